/*
 * Shows a list of strings, one row per string. addItems appends to an internal list, and getCount
 * and getItem read that list by position. getView inflates a row layout only when no recycled view
 * is given, and keeps the row's text view in a ViewHolder stored as the view's tag. On each bind
 * it sets the background returned by AppConfig.getListBackground(), the item text and a fixed text
 * size of 18.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.AppConfig;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class AboutAdapter extends BaseAdapter {

    private Context context;

    public AboutAdapter(Context context){
        this.context=context;
    }

    /**
     * Appended to by addItems and never cleared here, so repeated calls add up rows; positions
     * given to getItem and getView index into this list.
     */
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Passing null throws a NullPointerException from addAll.
     */
    public void addItems(ArrayList<String> items){
        this.items.addAll(items);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    public class ViewHolder {
        TextView textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // attached; otherwise the holder saved earlier is reused, which avoids a findViewById on
        // every bind.
        if (vi == null) {
            vi = inflater.inflate(R.layout.child_about, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = vi.findViewById(R.id.textViewInfo);
            LinearLayout ll = vi.findViewById(R.id.llAbout);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // Background, text and size are set on every bind, reused views included, so a recycled
        // row never keeps the previous item's values.
        viewHolder.textView.setBackground(AppConfig.getListBackground());
        viewHolder.textView.setText(items.get(i));
        viewHolder.textView.setTextSize(18);
        return vi;
    }
}
