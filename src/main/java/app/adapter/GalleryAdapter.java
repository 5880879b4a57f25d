/*
 * Shows the gallery as an expandable list in which every group, one per ItemGroup, has exactly one
 * child. That child is a RecyclerView laid out as a two-column grid. Each time the child is bound,
 * a new AlbumAdapter is built over the group's album list and set on it. Group headers show the
 * group's name, and the group list is used as passed in, without copying.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AlbumItem;
import app.data.ItemGroup;

import prirenia.apps.HIC.R;

import java.util.List;

/**
 * Shows each ItemGroup (a gallery year) as one header row with a single child row; that child
 * hosts a RecyclerView with the group's album tiles, two per line.
 */
public class GalleryAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<ItemGroup> groups;

    public GalleryAdapter(List<ItemGroup> groups, Activity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the hashCode of the album at childPosition. Because there is one child per
        // group, this is asked only for position 0, and a group with an empty album list makes
        // get(0) throw.
        return groups.get(groupPosition).getItems().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder holder;

        // The layout manager and animator are set only when the child view is created. A recycled
        // child view keeps them and only receives a new adapter below.
        if (convertView == null) {
            holder = new ChildHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_facility, parent, false);

            holder.recycler = (RecyclerView) convertView.findViewById(R.id.recycler_view);

            // Two columns, matching AlbumAdapter's half-screen-wide tiles.
            int columnCount = 2;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, columnCount);
            holder.recycler.setLayoutManager(layoutManager);
            holder.recycler.setItemAnimator(new DefaultItemAnimator());

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The adapter is rebuilt on every bind, so a recycled child shows the albums of the group
        // now bound. If this throws, the trace is printed and the view is returned still holding
        // its earlier adapter.
        try {
            List<AlbumItem> list = groups.get(groupPosition).getItems();

            AlbumAdapter adapter = new AlbumAdapter(this.activity, list);
            holder.recycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // all albums of a group are shown in a single RecyclerView child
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
        // Group and child ids are the objects' hashCodes, and hasStableIds reports true. The list
        // therefore treats an id as fixed for as long as the same objects stay in it.
        return groups.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused as it is; only its label text is rewritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_exp_parent, parent, false);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(groups.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ChildHolder {
        RecyclerView recycler;
    }

}
