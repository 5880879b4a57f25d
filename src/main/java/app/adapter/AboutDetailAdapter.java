/*
 * Backs a list of FilterItem rows that each show only the item's details text; addItems appends
 * data and getView binds each position, inflating aboutdetail_row only when no recycled row is
 * offered.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.FilterItem;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class AboutDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only ever appended to, so passing the same items twice shows them twice; addItems does not
     * notify, so an attached list refreshes only when the caller calls notifyDataSetChanged.
     */
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();

    public AboutDetailAdapter(Context context) {
        this.context = context;
    }

    public void addItems(ArrayList<FilterItem> items) {
        this.items.addAll(items);
    }

    public FilterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DetailViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.aboutdetail_row, null);

            holder = new DetailViewHolder();

            holder.detailsView 	= (TextView) view.findViewById(R.id.textViewInfoDetails);

            view.setTag(holder);
        } else {
            // A recycled row already carries its holder as tag, so findViewById runs once per
            // inflated row.
            holder = (DetailViewHolder) view.getTag();
        }

        holder.detailsView.setText(items.get(position).getDetails());
        return view;
    }

    public class DetailViewHolder {
        TextView detailsView;
    }
}
