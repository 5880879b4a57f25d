/*
 * Shows choice groups as an expandable list in which each header displays the group name and
 * expands to exactly one child. That child is a single-column RecyclerView that lists every option
 * of the group through a LeadershipAdapter. The RecyclerView, not the expandable list, therefore
 * draws each option's row. Child views are recycled through a ChildHolder cached in the view's
 * tag, and a new LeadershipAdapter is set on every bind. Group ids and child ids are taken from
 * the objects' hashCode values.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.Choice;
import app.data.ChoiceGroup;

import prirenia.apps.HIC.R;

import java.util.List;

public class ExpandableGroupAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<ChoiceGroup> groups;

    public ExpandableGroupAdapter(List<ChoiceGroup> groups, Activity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Because getChildrenCount returns 1, the list asks only for childPosition 0.
        return groups.get(groupPosition).getOptions().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the option's hashCode(), so two options with the same hash share an id.
        return groups.get(groupPosition).getOptions().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder holder;

        // On first use the child layout is inflated and its RecyclerView is set up once; later
        // binds reach it through the tag.
        if (convertView == null) {
            holder = new ChildHolder();
            // if it's not recycled, inflate a new layout
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_facility, parent, false);

            holder.recycler = (RecyclerView) convertView.findViewById(R.id.recycler_view);

            // A single column makes the grid behave as a vertical list.
            int columnCount = 1;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount);
            holder.recycler.setLayoutManager(layoutManager);
            holder.recycler.setItemAnimator(new DefaultItemAnimator());

            // cache the holder on the view
            convertView.setTag(holder);
        } else {
            // For a recycled view, the holder stored at inflation gives the RecyclerView without
            // another lookup.
            holder = (ChildHolder) convertView.getTag();
        }

        try {
            // A recycled child may have shown another group, so it is given this group's
            // options too.
            if (holder.recycler.getAdapter() == null) {

                // Both branches end with a new LeadershipAdapter over this group's options list.
                List<Choice> list = groups.get(groupPosition).getOptions();

                LeadershipAdapter adapter = new LeadershipAdapter(this.activity, list);
                holder.recycler.setAdapter(adapter);
            } else {
                holder.recycler.setAdapter(new LeadershipAdapter(this.activity, groups.get(groupPosition).getOptions()));
            }
        } catch (Exception e) {
            // Any failure while setting the adapter is logged, and the view is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The log shows the group's real option count, which differs from the single child
        // returned below.
        AppConfig.log("", "Child_for_group [" + groupPosition + "] is [" + groups.get(groupPosition).getOptions().size() + "]");
        // all options of a group are shown in a single RecyclerView child
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With hasStableIds true, the list relies on this hashCode staying the same for a group
        // across data changes.
        return groups.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Header rows reuse convertView when one is given and inflate only when it is null.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_exp_parent, parent, false);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_Collapse_Expand);
        lblListHeader.setText(groups.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on the child reach the list's child-click listener.
        return true;
    }

    static class ChildHolder {
        RecyclerView recycler;
    }

}
