/*
 * Shows the images of the album named by AppConfig.selectedAlbumId in a three-column grid.
 * onCreate sets the caption to AppConfig.selectedAlbumName, configures the RecyclerView and then
 * calls loadAlbums. loadAlbums queries AppDatabase.getGalleryImages and turns each result's
 * getCity value into both a FacilityDetails title and a StringHolder. It hands both lists to
 * StoreImageAdapter and closes the database in its finally block.
 */
package prirenia.apps.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import app.adapter.StoreImageAdapter;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityDetails;
import app.data.MemberProfile;
import app.data.StringHolder;

public class GalleryAlbumActivity extends BaseActivity {

    RecyclerView photoGrid;
    /**
     * loadAlbums appends to this list without clearing it, so onCreate resets it just before
     * calling loadAlbums.
     */
    ArrayList<FacilityDetails> albumItems = new ArrayList<FacilityDetails>();
    StoreImageAdapter albumAdapter;
    Context context;
    AppDatabase photoRepository;

    public void loadAlbums() {
        try {
            photoRepository = new AppDatabase(context);
            List<MemberProfile> imageList = photoRepository.getGalleryImages(AppConfig.selectedAlbumId);
            ArrayList<StringHolder> imageHolderList = new ArrayList<>();

            FacilityDetails selRes;
            // Both lists grow once per query result, so position i refers to the same image in
            // each; three results give two lists of three.
            for (MemberProfile inst : imageList) {
                selRes = new FacilityDetails();
                selRes.setTitle(inst.getCity());

                StringHolder holder = new StringHolder(inst.getCity());
                imageHolderList.add(holder);
                albumItems.add(selRes);
            }

            albumAdapter = new StoreImageAdapter(context, albumItems, imageHolderList);
            photoGrid.setAdapter(albumAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs whether the query or the adapter setup succeeds or throws.
            if (photoRepository != null)
                photoRepository.close();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_album_list);

        try {
            context = this;
            photoRepository = new AppDatabase(context);

            RelativeLayout headerView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            headerView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            TextView caption = (TextView) findViewById(R.id.tvCaption);
            caption.setText(AppConfig.selectedAlbumName);
            caption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            caption.setPadding(40, 0, 0, 0);

            ImageView backView = (ImageView) findViewById(R.id.ivBack);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            photoGrid = (RecyclerView) findViewById(R.id.recycler_view);
            albumItems = new ArrayList<FacilityDetails>();

            // use a three-column grid layout manager
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3);
            photoGrid.setLayoutManager(mLayoutManager);
            // albumAdapter is still null at this point, so the grid stays empty until loadAlbums
            // sets the filled adapter.
            photoGrid.setAdapter(albumAdapter);

            // Must follow the setLayoutManager call and the albumItems reset above, because
            // loadAlbums fills that list and attaches to this grid.
            loadAlbums();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
