/*
 * Binds PlaceDetails entries into attendee rows, caching the three views in a holder kept in each
 * row's tag. Each bind rewrites both texts and starts a Glide load of the row photo. The photo
 * shows member_default while loading and when the load fails.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.data.PlaceDetails;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

/**
 * List adapter for the members going to or interested in an event. Each PlaceDetails carries the
 * member id in title, the name in category and the image URL in remarks; the id is kept in the
 * row's tvEventMemberId, which the list's click handler reads.
 */
public class EventAttendeeAdapter extends BaseAdapter {
    private final Activity activity;
    private LayoutInflater inflater;
    /**
     * The empty list is only a starting value; the constructor swaps in the caller's list by
     * reference.
     */
    ArrayList<PlaceDetails> items = new ArrayList<PlaceDetails>();

    public EventAttendeeAdapter(Activity activity, ArrayList<PlaceDetails> items) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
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
        // Every row reports id 0, so the click handler must read the member id from the row view,
        // not from the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeHolder holder;
        // The views are looked up only when a row is first inflated; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new AttendeeHolder();
            convertView = inflater.inflate(R.layout.list_item_event_attendee, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.ivEventMember);
            holder.name = (TextView) convertView.findViewById(R.id.tvEventMemberName);
            holder.memberId = (TextView) convertView.findViewById(R.id.tvEventMemberId);
            convertView.setTag(holder);
        } else {
            holder = (AttendeeHolder) convertView.getTag();
        }
        PlaceDetails item = items.get(position);
        holder.memberId.setText(item.getTitle());
        holder.name.setText(item.getCategory());
        // Glide ties the request to the activity's lifecycle. Loading into a reused ImageView
        // replaces any earlier request for that view, so a recycled row does not end up with the
        // previous member's photo.
        Glide.with(activity)
                .load(item.getRemarks())
                .placeholder(R.drawable.member_default)
                .error(R.drawable.member_default)
                .into(holder.image);
        return convertView;
    }

    private class AttendeeHolder {
        ImageView image;
        TextView name, memberId;
    }
}
