/*
 * Binds facility entries to list rows that show either an expanded caption panel or a bottom
 * strip, chosen by each entry's favorite flag. The image is loaded with Glide from the entry's
 * title value, the name comes from its code, and the two caption lines come from its time and
 * address. A static selectedPosition marks the one row whose panels animate as they switch; it is
 * reset to -1 whenever an adapter is built. Tapping the image opens a FacilityDetailsDialog with
 * the time and address, shown through HomeActivity's static fragment manager.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.FacilityDetails;
import app.data.FacilityDetailsDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {

    Context context;
    private List<FacilityDetails> categories;

    /**
     * Both animations are loaded once per adapter and shared by every row.
     */
    Animation slideUpAnimation, slideDownAnimation;
    /**
     * Static, so all instances share it; -1 matches no row, so while it holds -1 no row is
     * animated.
     */
    private static int selectedPosition = -1;

    public CategoryAdapter2(Context context, List<FacilityDetails> categories) {
        this.context = context;
        this.categories = categories;
        // Reset on construction, so a position left by an earlier adapter does not carry over
        // through the shared field.
        selectedPosition = -1;
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.up);
        slideDownAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bottom);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int i) {
        try {
            // Taken from the holder; the click listener captures the entry at this position.
            final int position = holder.getAdapterPosition();
            final FacilityDetails category = categories.get(position);

            // The image source is the entry's getTitle() value, and the default drawable serves as
            // both placeholder and error image.
            Glide.with(context)
                    .load(category.getTitle()).dontAnimate()
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);


            holder.name.setText(category.getCode());
            // The cost text is cleared on every bind, so a recycled row never keeps old text.
            holder.cost.setText("");


            // Each branch sets all four visibilities because rows are recycled and may still carry
            // the other state.
            if (categories.get(position).isFavorite()) {

                holder.fullLayout.setVisibility(View.VISIBLE);
                holder.caption.setVisibility(View.VISIBLE);
                holder.subCaption.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the strip's space in the layout, so the row
                // does not change height when it switches.
                holder.bottomLayout.setVisibility(View.INVISIBLE);

                holder.caption.setText(category.getTime());
                holder.subCaption.setText(category.getAddress());

                // Only the selected row animates: the full panel slides up and the bottom strip
                // slides down.
                if (selectedPosition == position) {
                    holder.fullLayout.startAnimation(slideUpAnimation);
                    holder.bottomLayout.startAnimation(slideDownAnimation);
                }
            } else {

                holder.fullLayout.setVisibility(View.INVISIBLE);
                holder.caption.setVisibility(View.INVISIBLE);
                holder.subCaption.setVisibility(View.INVISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);

                // The reverse pair of animations for the non-favorite state.
                if (selectedPosition == position) {
                    holder.fullLayout.startAnimation(slideDownAnimation);
                    holder.bottomLayout.startAnimation(slideUpAnimation);
                }

            }

            holder.image.setOnClickListener(v-> {

                FacilityDetailsDialog dialog = FacilityDetailsDialog.newInstance(category.getTime(),category.getAddress());

                // Shown through a static fragment manager on HomeActivity, which must already be
                // set when the image is tapped.
                dialog.show(HomeActivity.fragmentManager, "fragment_edit_name");
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_category_list, parent, false);
        return new CategoryHolder(v);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        TextView name;
        TextView cost;
        RelativeLayout fullLayout;
        RelativeLayout bottomLayout;
        TextView caption;
        TextView subCaption;

        public CategoryHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_Cat_Image);

            ImageView imageView_Add = (ImageView) itemView.findViewById(R.id.iv_cart_Plus);
            ImageView imageView_Minus = (ImageView) itemView.findViewById(R.id.iv_cart_Minus);
            ImageView foodType = (ImageView) itemView.findViewById(R.id.iv_Food_Type);

            TextView quantity = (TextView) itemView.findViewById(R.id.tv_cart_item_Selected);
            caption = (TextView) itemView.findViewById(R.id.tv_show_hide_Caption);
            subCaption = (TextView) itemView.findViewById(R.id.tv_show_hide_sub_Caption);

            name = (TextView) itemView.findViewById(R.id.tv_Food_Name);
            cost = (TextView) itemView.findViewById(R.id.tv_Food_Cost);

            RelativeLayout rLayout = (RelativeLayout) itemView.findViewById(R.id.RL_root);
            fullLayout = (RelativeLayout) itemView.findViewById(R.id.RL_show_hide_FULL);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.RL_show_hide_BOTTOM);
        }

    }


}
