/*
 * Builds the side drawer rows from the list that loadMenus in BottomMenuAdapter prepares. Each row
 * shows the item's title and icon and keeps its menu key and link in hidden text views, which the
 * drawer's click listener reads back. The row whose key matches the current tab is tinted with the
 * header colour.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirenia.apps.HIC.R;

import java.util.List;

import app.data.AppConfig;
import app.data.MemberProfile;

public class SideMenuAdapter extends BaseAdapter {

    Context context;
    List<MemberProfile> items;

    public SideMenuAdapter(Context context, List<MemberProfile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data comes only from the views.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = null;
        try {
            // A recycled row is reused as is. Every field below is overwritten, so no stale text
            // carries over.
            if (convertView instanceof LinearLayout) {
                row=(LinearLayout) convertView;
            }else {
                row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_side_menu
                        , parent, false);
            }
            ((TextView)row.findViewById(R.id.tvHiddenValue)).setText(items.get(position).getCity());
            ((TextView)row.findViewById(R.id.tvHiddenWebLinkUrl)).setText(items.get(position).getPhoneNumber());
            ((TextView)row.findViewById(R.id.tvCaption)).setText((items.get(position).getState()));

            // A key with no menuIcons entry throws here. This inner catch skips only the icon and
            // tint, so the size lines after it still run.
            try{
                ((ImageView)row.findViewById(R.id.ivCaption)).setImageResource(AppConfig.menuIcons.get(items.get(position).getCity().toLowerCase()));
                AppConfig.log("kestrel_menu_68 ", AppConfig.currentTab.toLowerCase()+" >> fragment"+items.get(position).getCity().toLowerCase().trim());
                // Both sides are lowercased and trimmed. For key "events", a currentTab of
                // "FragmentEvents" becomes "fragmentevents" and the row is tinted. The right side
                // is read as a regular expression that must match the whole tab text.
                if(AppConfig.currentTab.toLowerCase().trim().matches("fragment"+items.get(position).getCity().toLowerCase().trim())){
                    ((TextView)row.findViewById(R.id.tvCaption)).setTextColor(Color.parseColor(AppConfig.headerColour));
                    ((ImageView)row.findViewById(R.id.ivCaption)).setColorFilter(Color.parseColor(AppConfig.headerColour));
                }else{
                    ((TextView)row.findViewById(R.id.tvCaption)).setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
                    ((ImageView)row.findViewById(R.id.ivCaption)).clearColorFilter();

                }
            }catch(Exception e){
                e.printStackTrace();
            }
            ((ImageView)row.findViewById(R.id.ivCaption)).getLayoutParams().height=AppConfig.iconSize;
            ((ImageView)row.findViewById(R.id.ivCaption)).getLayoutParams().width=AppConfig.iconSize;

        }catch(Exception e){
            e.printStackTrace();
        }

        // Null if inflating threw before a row was assigned.
        return row;
    }
}
