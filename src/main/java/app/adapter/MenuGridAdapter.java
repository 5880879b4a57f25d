/*
 * Fills a grid of menu cells from MemberProfile entries. Each entry's level gives the icon
 * resource id, its state gives the label, and its city is stored as the label's tag. Cells are
 * recycled through a MenuHolder tag. Any error during binding is caught, and the view is still
 * returned.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.MemberProfile;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {

    Context context;
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    ArrayList<MemberProfile> items = new ArrayList<>();

    public MenuGridAdapter(Context context, ArrayList<MemberProfile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MemberProfile getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // All items report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuHolder holder;
        View view = convertView;

        try {

            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent, so the layout params on the XML root are dropped.
                view = inflater.inflate(R.layout.list_item_home_grid_frag, null);

                holder = new MenuHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.iv_h_g_menu);
                holder.labelView = (TextView) view.findViewById(R.id.tv_h_g_menu);
                view.setTag(holder);

            } else {
                holder = (MenuHolder) view.getTag();
            }

            // getLevel() is used directly as a drawable resource id.
            holder.iconView.setImageResource(items.get(position).getLevel());
            holder.labelView.setText(items.get(position).getState());
            // The city is kept on the label's tag, so code handling the cell can read it from the
            // view.
            holder.labelView.setTag(items.get(position).getCity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class MenuHolder {
        ImageView iconView;
        TextView labelView;
    }

}
