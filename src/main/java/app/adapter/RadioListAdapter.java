/*
 * Shows MemberProfile entries as a single-choice RecyclerView list. Each item's active flag
 * decides whether its radio button is checked. Tapping a row clears the flag on every item, sets
 * it on the tapped one, and redraws the whole list. getItems returns the same list object, so a
 * caller reads the selection from the active flags.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MemberProfile;

import prirenia.apps.HIC.R;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.RadioHolder> {
    /**
     * The caller's list is kept as is, and the active flags are written straight into its items.
     */
    private List<MemberProfile> items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MemberProfile> getItems() {
        return items;
    }

    public RadioListAdapter(List<MemberProfile> items) {
        this.items = items;
    }

    @Override
    public RadioListAdapter.RadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_radio, parent, false);
        parent.getContext();
        return new RadioHolder(view);
    }

    @Override
    public void onBindViewHolder(final RadioHolder holder, int position) {
        try {
            // The holder's adapter position is used instead of the position argument. If it is
            // NO_POSITION (-1), items.get throws, and the catch below just prints the error.
            final int adapterPosition = holder.getAdapterPosition();
            final MemberProfile item = items.get(adapterPosition);
            holder.title.setText(item.getState());
            // The checked state is set explicitly both ways, because a recycled holder keeps the
            // previous row's state.
            if (item.isActive())
                holder.radio.setChecked(true);
            else
                holder.radio.setChecked(false);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clearing every flag before setting one keeps at most one item active.
                        // For example, tapping row 2 of four leaves only item 2 true.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setActive(false);
                        }
                        items.get(adapterPosition).setActive(true);
                        // A full refresh is needed because the previously checked row, wherever it
                        // is, must rebind to unchecked.
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the title text, the radio button and the clickable row layout. The whole row takes the
     * tap, not just the button.
     */
    public class RadioHolder extends RecyclerView.ViewHolder {
        TextView title;
        RadioButton radio;
        LinearLayout layout;

        public RadioHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tv_add_item_name);
            TextView idView = view.findViewById(R.id.tv_add_item_id);
            this.radio = view.findViewById(R.id.cb_Check_UnCheck);
            this.layout = view.findViewById(R.id.llCheckBox);
        }
    }
}
