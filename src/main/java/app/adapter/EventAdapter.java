/*
 * Binds EventItem entries into list_notice rows, caching the four labels in a holder stored in
 * each row's tag. Each bind also attaches a fresh click listener that starts EventDetailsActivity
 * for that row's event. Entries reach the views in the order of the list handed to the
 * constructor; nothing is filtered or sorted here.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.EventItem;

import prirenia.apps.Activity.EventDetailsActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

/**
 * List adapter for upcoming-event rows (date, start time, name, venue); tapping a row opens the
 * event by its id.
 */
public class EventAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list,
     * kept by reference.
     */
    ArrayList<EventItem> items = new ArrayList<EventItem>();

    public EventAdapter(Context context, ArrayList<EventItem> items) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventHolder holder;
        // On a row's first use, the labels are looked up once and kept in the tag, so later binds
        // skip findViewById.
        if (convertView == null) {
            holder = new EventHolder();
            convertView = inflater.inflate(R.layout.list_notice, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.event = (TextView) convertView.findViewById(R.id.event);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder) convertView.getTag();
        }
        // The item is final because the click listener below captures it. A new listener replaces
        // the old one on each bind, so a recycled row opens the event it now shows, not the one it
        // first held.
        final EventItem item = items.get(position);
        holder.date.setText(item.getDate());
        holder.time.setText(item.getStartTime());
        // Visibility is set again on every bind, so a reused row always shows its time and venue
        // labels whatever state it was left in.
        holder.time.setVisibility(View.VISIBLE);
        holder.event.setText(item.getName());
        holder.event.setMaxLines(2);
        holder.location.setText(item.getVenue());
        holder.location.setVisibility(View.VISIBLE);
        // A row with the server's event hands it on; EventDetailsActivity loads an event given
        // only by "eventid" from the local table.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventDetailsActivity.class);
                intent.putExtra("eventid", item.getEventId());
                if (item.getDetails() != null) intent.putExtra("event_details", item.getDetails());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class EventHolder {
        TextView date, time, event, location;
    }
}
