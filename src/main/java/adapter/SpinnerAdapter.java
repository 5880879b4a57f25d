/*
 * Feeds a Spinner from a list of MemberProfile entries, labelling each with its state value. The
 * closed field and the open dropdown both go through one binding helper and differ only in the
 * platform layout it inflates. The list is kept by reference, so getItems hands the caller back
 * the same entries the spinner shows.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.MemberProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of a dynamic form field: each option shows its label (state) and keeps its value in
 * city; the active flag marks the chosen option.
 */
public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MemberProfile> items;

    /**
     * The inflater comes from the activity's system service. The list is stored as given, so later
     * changes to it appear after notifyDataSetChanged.
     */
    public SpinnerAdapter(Activity activity, ArrayList<MemberProfile> items) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public List<MemberProfile> getItems() {
        return items;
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
        // The position doubles as the id, so an entry's id shifts when entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * A recycled view is reused unchanged and only its text1 label is rewritten, so both platform
     * layouts must keep a TextView with that id. A position outside the list makes items.get
     * throw.
     */
    private View bindLabel(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getState());
        return convertView;
    }
}
