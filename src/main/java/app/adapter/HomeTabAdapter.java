/*
 * Draws a horizontal row of tab radio buttons from MemberProfile entries. Each entry's state is
 * the label, its active flag is the checked state, and its city is the key for the tab's content.
 * Tab widths split the screen width minus 80 evenly among all tabs. Tapping a tab makes it the
 * only active entry and rebinds all tabs. It then calls a static method on HomeFragment,
 * HomeEventFragment or HomeFragment2, picked by the type of the fragment passed in, to show that
 * city's content.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.MemberProfile;

import app.directory.HomeEventFragment;
import app.directory.HomeFragment;
import app.directory.HomeFragment2;

import prirenia.apps.HIC.R;

import java.util.List;

public class HomeTabAdapter extends RecyclerView.Adapter<HomeTabAdapter.TabHolder> {

    private List<MemberProfile> tabs;
    /**
     * Used only for its type, to choose which static handler a tap calls.
     */
    Fragment fragment;

    public HomeTabAdapter(Fragment fragment, List<MemberProfile> tabs) {
        this.tabs = tabs;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int i) {

        try {

            final int position = holder.getAdapterPosition();
            final MemberProfile tab = tabs.get(position);

            holder.radioButton.setText(tab.getState());
            // Example: a screenWidth of 1080 with 4 tabs gives (1080 - 80) / 4 = 250 pixels per
            // tab.
            holder.radioButton.getLayoutParams().width = (AppConfig.screenWidth - 80) / tabs.size();

            // Color.parseColor throws on a malformed headerColour; the outer catch then skips the
            // rest of the binding.
            holder.titleView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            holder.subtitleView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            // The active tab is filled with the header colour and has white text; the others get a
            // white background and black text.
            if (tab.isActive()) {
                holder.radioButton.setChecked(true);
                holder.radioButton.setTextColor(Color.WHITE);
                holder.radioButton.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            } else {
                holder.radioButton.setChecked(false);
                holder.radioButton.setTextColor(Color.BLACK);
                holder.radioButton.setBackgroundColor(AppConfig.appContext.getResources().getColor(R.color.colorWhite));
            }

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {

                    // All flags are cleared first, so exactly one tab is active after the tap.
                    for (int i = 0; i < tabs.size(); i++) {
                        tabs.get(i).setActive(false);
                    }

                    tabs.get(position).setActive(true);
                    // Rebinds every row, so the checked state and colours follow the new flags.
                    notifyDataSetChanged();

                    // The checks run in order and stop at the first match; a fragment of any other
                    // type changes the tabs but shows no content.
                    if (fragment instanceof HomeFragment) {
                        HomeFragment.showTabContent(tab.getCity());
                    } else if (fragment instanceof HomeEventFragment) {
                        HomeEventFragment.showSection(tab.getCity());
                    }else if (fragment instanceof HomeFragment2) {
                        HomeFragment2.showTabContent(tab.getCity());
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_tabs, parent, false);
        parent.getContext();
        return new TabHolder(v);
    }

    public class TabHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        TextView titleView;
        TextView subtitleView;

        public TabHolder(View itemView) {
            super(itemView);

            radioButton = (RadioButton) itemView.findViewById(R.id.radioHomeTabs);
            titleView = (TextView) itemView.findViewById(R.id.tvHomeTab);
            subtitleView = (TextView) itemView.findViewById(R.id.tvHomeTab2);

        }

    }

}
