/*
 * Fills a list view's rows with birthday and anniversary entries taken from a list of PlaceDetails
 * records. getView inflates the row layout only when no recycled view is offered, caches the child
 * views in a BirthdayHolder kept as the view's tag, then sets the date, label, kind and value and
 * picks an icon from the kind. Dates pass through formatDate, which turns a yyyy-MM-dd string into
 * a short weekday form whose pattern depends on the global AppConfig.associationCode.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.PlaceDetails;

import prirenia.apps.HIC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Binds each PlaceDetails record to a birthday or anniversary row, reading the date from
 * getCode, the label from getCategory, the kind from getDistrict and the value from getPhone.
 */
public class BirthdayAdapter extends BaseAdapter
{
    /**
     * Obtained from the context's system service in the constructor and reused for every inflated
     * row.
     */
    private LayoutInflater inflater;
    ArrayList<PlaceDetails> events = new ArrayList<PlaceDetails>();

    public BirthdayAdapter(Context c, ArrayList<PlaceDetails> events)
    {
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.events = events;
    }

    /**
     * Parses with the yyyy-MM-dd formatter and re-formats with the weekday pattern; when parsing
     * fails it prints the stack trace and returns null, so the date view receives null.
     */
    public String formatDate(String inDate)
    {
        String formatString = " yy";

        // For association "JPA" the year suffix is dropped, so "2024-03-05" shows as "Tue, 05 Mar"
        // instead of "Tue, 05 Mar 24".
        if (AppConfig.associationCode.equalsIgnoreCase("JPA")) {
            formatString = "";
        }

        String dateString = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Both formatters are built on each call with the default locale, so weekday and month
        // names follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM" + formatString);

        try
        {
            Date date = df.parse(inDate);
            dateString = sdf.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return dateString;
    }

    @Override
    public int getCount()
    {
        return events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return events.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        BirthdayHolder holder;

        // Only a fresh row inflates the layout and looks up its seven child views; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null)
        {
            holder = new BirthdayHolder();
            convertView = inflater.inflate(R.layout.list_birthday, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.eventView = (TextView) convertView.findViewById(R.id.event);
            holder.locationView = (TextView) convertView.findViewById(R.id.location);
            holder.valueView = (TextView) convertView.findViewById(R.id.tvPwValue);
            holder.typeView = (TextView) convertView.findViewById(R.id.tvPwType);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivBdayAnni);
            convertView.setTag(holder);
        }
        else
            holder = (BirthdayHolder) convertView.getTag();


        holder.dateView.setText(formatDate(events.get(position).getCode()));
        // Hidden on every bind, so these rows show only the date, label, kind and value.
        holder.timeView.setVisibility(View.GONE);
        holder.locationView.setVisibility(View.GONE);
        holder.eventView.setText(events.get(position).getCategory());
        holder.typeView.setText(events.get(position).getDistrict());
        holder.valueView.setText(events.get(position).getPhone());

        // getDistrict must be non-null or this throws; the match ignores case, so "bday" also gets
        // the birthday icon.
        if (events.get(position).getDistrict().equalsIgnoreCase("BDAY"))
        {
            holder.iconView.setImageResource(R.drawable.birthday);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else if (events.get(position).getDistrict().equalsIgnoreCase("ANNIVERSARY"))
        {
            holder.iconView.setImageResource(R.drawable.anniversary);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Any other kind keeps the icon's space but hides it; every branch sets visibility
            // because a recycled row may still show the icon of the entry it held before.
            holder.iconView.setImageResource(R.drawable.anniversary);
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView does not search the layout again when a row is
     * recycled.
     */
    private class BirthdayHolder
    {
        TextView eventView, locationView, timeView, dateView;
        TextView valueView, typeView;
        ImageView iconView;
    }
}
