/*
 * Holds one timed event: a time in milliseconds, an arbitrary data object, a label and a display
 * colour. equals and hashCode use the colour, time and data but not the label. So two events that
 * differ only in label are equal and have the same hash code.
 */
package app.event;

import android.graphics.Color;

public class Event   {

    String label = "";
    /**
     * Color.argb packs alpha 255 with red 169, green 68 and blue 65 into one ARGB int, which
     * getColor returns.
     */
    private int color = Color.argb(255,169,68,65);
    private long timeInMillis;
    private Object data;

    public Event(long timeInMillis, Object data, String color, String label, String p, String p1, String p2, String label1, String s, String s1)
    {
        // Only the time, the data and the eighth argument are kept.
        this.timeInMillis = timeInMillis;
        this.data = data;
        this.label = label1;
    }

    public int getColor() {
        return color;
    }

    public Object getData() {
        return data;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }
    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event eventItem = (Event) o;

        if (color != eventItem.color) return false;
        if (timeInMillis != eventItem.timeInMillis) return false;
        // Data is compared with its own equals, and two null data values count as equal.
        return data != null ? data.equals(eventItem.data) : eventItem.data == null;

    }

    @Override
    public int hashCode() {
        int result = color;
        // Folds the 64-bit time into 32 bits by XORing its high half into its low half, the same
        // way Long.hashCode does, so times that differ only above bit 31 still hash differently.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Event{" +
                "color=" + color +
                ", timeInMillis=" + timeInMillis +
                ", data=" + data +
                '}';
    }
}
