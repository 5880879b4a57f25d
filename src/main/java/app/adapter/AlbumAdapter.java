/*
 * Binds a list of albums to square grid cells, each half the screen width. Each cell shows the
 * album cover loaded with Glide and the album name, and keeps the album id in a hidden text view.
 * Tapping a cover records that album's id and name in shared AppConfig fields and then opens
 * GalleryAlbumActivity. The intent carries no extras, so the selection reaches the next screen
 * only through those static fields.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AlbumItem;
import app.data.AppConfig;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import prirenia.apps.Activity.GalleryAlbumActivity;
import prirenia.apps.HIC.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    Context context;
    /**
     * Held by reference, so changes made to this list show only after the adapter is notified.
     */
    private List<AlbumItem> albums;

    public AlbumAdapter(Context context, List<AlbumItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumHolder holder, int i) {

        try {

            // The position is read from the holder rather than from the i argument, and the click
            // listener below captures the album found here.
            final int position = holder.getAdapterPosition();
            final AlbumItem album = albums.get(position);

            // Example: a screenWidth of 1080 gives a 540 by 540 cell.
            holder.cardView.getLayoutParams().height = AppConfig.screenWidth / 2;
            holder.cardView.getLayoutParams().width = AppConfig.screenWidth / 2;

            // An OutOfMemoryError from the image load is caught here, so the name, the id and the
            // click listener are still bound.
            try {
                Glide.with(this.context)
                        .load(album.getImage()).dontAnimate()
                        .placeholder(R.drawable.default_)
                        .error(R.drawable.default_)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            holder.nameView.setText(album.getName());
            holder.hiddenValueView.setText(album.getId());

            holder.imageView.setOnClickListener(v -> {

                // Both fields are written before startActivity, so the selection is in place when
                // the activity is launched.
                AppConfig.selectedAlbumId = album.getId();
                AppConfig.selectedAlbumName = album.getName();

                Intent intentAlbum = new Intent(context, GalleryAlbumActivity.class);
                context.startActivity(intentAlbum);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row itself, while the parent is
        // still used to build the row's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery, parent, false);
        return new AlbumHolder(v);
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        CardView cardView;
        TextView nameView;
        TextView hiddenValueView;

        public AlbumHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cvGallery);
            imageView = (ImageView) itemView.findViewById(R.id.iv_Cat_Image);
            nameView = (TextView) itemView.findViewById(R.id.tv_Food_Name);
            hiddenValueView = (TextView) itemView.findViewById(R.id.tvHiddeValue);
        }
    }

}
