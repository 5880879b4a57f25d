/*
 * Shows store images as square cells a third of the screen wide, each loaded with Glide from the
 * entry's title value. The number of cells follows the categories list. Tapping a cell opens
 * ShowStoreImage with the whole storeImages list and the tapped position, so position i in
 * categories stands for entry i in storeImages.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.FacilityDetails;
import app.data.StringHolder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import prirenia.apps.Activity.ShowStoreImage;
import prirenia.apps.HIC.R;

import java.io.Serializable;
import java.util.List;

public class StoreImageAdapter extends RecyclerView.Adapter<StoreImageAdapter.ImageHolder> {

    Context context;
    private List<FacilityDetails> categories;
    /**
     * Not drawn in the grid; it is handed as a whole to the viewer on each tap.
     */
    List<StringHolder> storeImages;

    public StoreImageAdapter(Context context, List<FacilityDetails> categories, List<StringHolder> storeImages) {
        this.context = context;
        this.categories = categories;
        this.storeImages = storeImages;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int i) {

        try {

            final int position = holder.getAdapterPosition();
            final FacilityDetails category = categories.get(position);

            // Example: a screenWidth of 1080 gives 360 by 360 cells.
            holder.cardView.getLayoutParams().height = AppConfig.screenWidth / 3;
            holder.cardView.getLayoutParams().width = AppConfig.screenWidth / 3;

            // An OutOfMemoryError from the load is caught, so the click listener below is still
            // attached.
            try {
                Glide.with(context)
                        .load(category.getTitle()).dontAnimate()
                        .placeholder(R.drawable.default_)
                        .error(R.drawable.default_)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            holder.imageView.setOnClickListener(v -> {

                Intent intentPhoto = new Intent(context, ShowStoreImage.class);
                // The list is cast to Serializable so it can travel as an extra, which requires
                // its runtime class to be serializable.
                intentPhoto.putExtra("storeImage", (Serializable) storeImages);
                // The tapped index travels with the list under the key image_position.
                intentPhoto.putExtra("image_position", position);
                context.startActivity(intentPhoto);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_album, parent, false);
        return new ImageHolder(v);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        CardView cardView;

        public ImageHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cvGallery);
            imageView = (ImageView) itemView.findViewById(R.id.iv_Cat_Image);
        }
    }

}
