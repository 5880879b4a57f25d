/*
 * Shows a list of MemberProfile rows, each with its state text as the caption and a check box that
 * mirrors its active flag. Tapping a row flips that profile's active flag in the shared list and
 * redraws every row, so a caller reads the selections back through getItems.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import prirenia.apps.HIC.R;

import java.util.List;

import app.data.MemberProfile;

public class AddOnsAdapter extends RecyclerView.Adapter<AddOnsAdapter.AddOnHolder>{
    /**
     * Kept by reference, so toggles made here show up in the list the caller passed in, and
     * getItems returns this same list.
     */
    private List<MemberProfile> items;

    public AddOnsAdapter(List<MemberProfile> items) {
        this.items = items;
    }

    @Override
    public AddOnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_ons,parent,false);
        parent.getContext();
        return new AddOnHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MemberProfile> getItems(){
        return this.items;
    }

    @Override
    public void onBindViewHolder(AddOnHolder holder, int position) {
        try {
            // If the holder has no adapter position (-1), get throws and the catch leaves this
            // row's text, check box and listener unset.
            final int adapterPosition = holder.getAdapterPosition();
            final MemberProfile profile=items.get(adapterPosition);

            holder.title.setText(profile.getState());

            if(profile.isActive()) {
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            // The position is fixed when the row is bound. The notifyDataSetChanged call below
            // rebinds every row, which redraws each check box from its flag and installs fresh
            // listeners.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    try{

                        // Flips only the tapped profile. The others keep their flags, so any
                        // number of rows can be checked at once.
                        if(items.get(adapterPosition).isActive()){
                            items.get(adapterPosition).setActive(false);
                        }else{
                            items.get(adapterPosition).setActive(true);
                        }

                        notifyDataSetChanged();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class AddOnHolder extends RecyclerView.ViewHolder{
        TextView title;
        CheckBox checkBox;
        LinearLayout container;

        public AddOnHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.tv_add_item_name);
            TextView jsonVal= (TextView) itemView.findViewById(R.id.tv_add_item_id);
            checkBox= (CheckBox) itemView.findViewById(R.id.cb_Check_UnCheck);
            container= (LinearLayout) itemView.findViewById(R.id.llCheckBox);
        }
    }
}
