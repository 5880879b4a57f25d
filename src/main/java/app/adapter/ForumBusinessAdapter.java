/*
 * Shows business names in a plain list view, with one text row per string. The names list is kept
 * by reference. Each row view caches its text view in a BusinessHolder tag, so recycled rows skip
 * the lookup.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.AppConfig;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class ForumBusinessAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    ArrayList<String> names = new ArrayList<>();
    private LayoutInflater inflater;

    public ForumBusinessAdapter(Context context, ArrayList<String> names) {
        // The inflater is fetched once here and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are read only from the names list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        BusinessHolder holder;

        if (view == null) {

            holder = new BusinessHolder();
            view = inflater.inflate(R.layout.forum_business_child_layout, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.FBname);
            view.setTag(holder);

        } else {
            holder = (BusinessHolder) view.getTag();
        }

        try {
            // A null entry throws here; the catch logs it, and the row keeps whatever text it had
            // before.
            String name = names.get(position).toString();
            AppConfig.log("ForumBusinesslist", "ForumBusinessList >>>>" + name);
            holder.nameView.setText(name);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    private class BusinessHolder {
        TextView nameView;
    }
}
