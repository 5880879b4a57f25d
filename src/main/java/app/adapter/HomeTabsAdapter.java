/*
 * Shows MemberProfile entries as a row of radio-button tabs, each sized to an equal share of the
 * screen width and coloured with the shared header colour. Active entries look checked; tapping a
 * tab makes it the only active entry, redraws every tab and asks the leadership fragment to load
 * data for that entry's city.
 */
package app.adapter;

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
import app.directory.LeadershipFragment;

import prirenia.apps.HIC.R;

import java.util.List;

public class HomeTabsAdapter extends RecyclerView.Adapter<HomeTabsAdapter.HomeTabViewHolder> {
    private List<MemberProfile> tabs;
    /**
     * Must be a LeadershipFragment, since a tab click casts it to that type.
     */
    Fragment fragment;

    public HomeTabsAdapter(Fragment frag_leadership, List<MemberProfile> tabs) {
        this.tabs = tabs;
        this.fragment = frag_leadership;
    }

    @Override
    public HomeTabsAdapter.HomeTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_tabs, parent, false);
        parent.getContext();
        return new HomeTabViewHolder(v);
    }


    public class HomeTabViewHolder extends RecyclerView.ViewHolder {
        RadioButton tabRadio;
        TextView tabLabel, tabLabelAlt;

        public HomeTabViewHolder(View itemView) {
            super(itemView);
            tabRadio = (RadioButton) itemView.findViewById(R.id.radioHomeTabs);
            tabLabel = (TextView) itemView.findViewById(R.id.tvHomeTab);
            tabLabelAlt = (TextView) itemView.findViewById(R.id.tvHomeTab2);
        }
    }

    @Override
    public void onBindViewHolder(final HomeTabViewHolder holder, int posi) {
        try {
            // Uses the holder's current adapter position rather than the passed index; the click
            // listener keeps this value.
            final int position = holder.getAdapterPosition();
            final MemberProfile model = tabs.get(position);
            holder.tabRadio.setText(model.getState());
            // Width is (screenWidth - 50) / tab count with integer division: a 1080 px screen and
            // 3 tabs gives 1030 / 3 = 343 px per tab. With no tabs nothing is bound, so no
            // division by zero occurs here.
            holder.tabRadio.getLayoutParams().width = ((AppConfig.screenWidth - 50) / tabs.size());

            // AppConfig.headerColour must be a string Color.parseColor accepts, or the exception is
            // caught and the rest of the bind is skipped.
            holder.tabLabel.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            holder.tabLabelAlt.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            if (model.isActive()) {
                holder.tabRadio.setChecked(true);
                holder.tabRadio.setTextColor(Color.WHITE);
                holder.tabRadio.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            }
            else {
                holder.tabRadio.setChecked(false);
                holder.tabRadio.setTextColor(Color.BLACK);
                // Inactive tabs take the white colour resource through the application context
                // held in AppConfig.
                holder.tabRadio.setBackgroundColor(AppConfig.appContext.getResources().getColor(R.color.colorWhite));
            }

            holder.tabRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting the tapped one leaves a single active
                    // tab; notifyDataSetChanged then rebinds all tabs to repaint their checked
                    // state before the fragment loads the city.
                    for (int ii = 0; ii < tabs.size(); ii++) {
                        tabs.get(ii).setActive(false);
                    }
                    tabs.get(position).setActive(true);
                    notifyDataSetChanged();
                    ((LeadershipFragment) fragment).loadLeaderboard(model.getCity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

}
