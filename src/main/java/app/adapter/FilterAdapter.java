/*
 * Lists filter items in a plain list view, with each row showing the filter header. Each row also
 * binds the filter's hidden value to a text view that is always set to GONE. Items arrive through
 * addFilters, which appends to an internal list, and rows are recycled through a FilterHolder
 * stored as the view tag.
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

public class FilterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FilterItem> filters = new ArrayList<>();

    public FilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current items, so calling this twice with the same list keeps duplicates;
     * this method does not notify the adapter itself.
     */
    public void addFilters(ArrayList<FilterItem> filters) {
        this.filters.addAll(filters);

    }

    @Override
    public FilterItem getItem(int position) {
        return filters.get(position);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            // Inflated with a null parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.list_item_filter, null);
            holder = new FilterHolder();
            holder.headerView = (TextView) convertView.findViewById(R.id.tvFilterHeader);
            holder.hiddenValueView = (TextView) convertView.findViewById(R.id.tvFilterHiddenvalue);

            convertView.setTag(holder);

        } else {
            holder = (FilterHolder) convertView.getTag();
        }

        FilterItem item = filters.get(position);
        holder.headerView.setText(item.getHeader());
        holder.hiddenValueView.setText(item.getHiddenValue());
        // The value stays readable from the view but takes no space in the row.
        holder.hiddenValueView.setVisibility(View.GONE);


        return convertView;
    }

    public class FilterHolder {
        TextView headerView;
        TextView hiddenValueView;
    }

}
