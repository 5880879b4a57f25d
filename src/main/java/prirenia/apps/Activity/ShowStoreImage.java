/*
 * Full-screen swipeable viewer for a list of images passed in the intent, opening at a chosen
 * index. onCreate replaces the static storeImages list with the "storeImage" extra, then attaches
 * ImagePagerAdapter, whose page count is that list's size, and jumps to "image_position". Each
 * page is an ImagePageFragment that stores only its index. When its view is created, it reads its
 * entry from the static list, loads it with Glide and writes an "n/total" counter. The static
 * viewPager and storeImages are shared with the fragments, so onCreate must assign them before any
 * page is built.
 */
package prirenia.apps.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.data.AppConfig;
import app.data.StringHolder;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

import base.BaseActivity;

public class ShowStoreImage extends BaseActivity {

    /**
     * Static so that the static nested fragment can reach it. Each page's onViewCreated overwrites
     * it with that page's own counter view.
     */
    public static TextView imageCountView;
    public static ViewPager viewPager;
    ImagePagerAdapter adapter;
    public int imagePosition;
    public int screenWidth;
    /**
     * Replaced in onCreate, and read by both the adapter and every page fragment.
     */
    static ArrayList<StringHolder> storeImages = new ArrayList<StringHolder>();

    public static class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return storeImages.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return ImagePageFragment.newInstance(pos);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_store_image);
        try {
            RelativeLayout rlHeader = findViewById(R.id.rlHeaderView);
            rlHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            // Falls back to 0 when the key is absent from the extras.
            imagePosition = getIntent().getExtras().getInt("image_position", 0);
            storeImages = (ArrayList<StringHolder>) getIntent().getSerializableExtra("storeImage");
            adapter = new ImagePagerAdapter(getSupportFragmentManager());
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            // Called after setAdapter so the page count is known. For example, image_position 2
            // with 5 images opens on the third image, whose counter reads "3/5".
            viewPager.setCurrentItem(imagePosition);
            adapter.notifyDataSetChanged();
            screenWidth = AppConfig.screenWidth;
            final TextView tv = (TextView) findViewById(R.id.tvCaption);
            tv.setText(AppConfig.selectedAlbumName);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(40, 0, 0, 0);
            ImageView backView = findViewById(R.id.ivBack);
            // Insets the back arrow by 3% of the screen width, using integer maths: 1080 * 3 / 100
            // = 32 px.
            backView.setPadding(screenWidth * 3 / 100, 0, 0, 0);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static class ImagePageFragment extends Fragment {

        /**
         * The index is kept in the arguments bundle, so it survives when the fragment manager
         * recreates the fragment.
         */
        static ImagePageFragment newInstance(int pos) {
            ImagePageFragment f = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            f.setArguments(args);
            return f;
        }

        public int getPosition() {
            // Falls back to 0 if no position argument was set.
            return getArguments().getInt("position", 0);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            try {
                final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageCountView = (TextView) view.findViewById(R.id.tvGalleryImageCount);
                // The counter is 1-based: position 0 of 4 images shows "1/4".
                imageCountView.setText((getPosition() + 1) + "/" + storeImages.size());
                // Keeps the image counter text updated while the pager moves
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The text uses this fragment's own stored position, not the position
                        // argument passed to the callback.
                        imageCountView.setText((getPosition() + 1) + "/" + storeImages.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }
                });

                // Each entry's getValue is the load source. The default_ drawable shows both while
                // loading and on failure. The memory cache is skipped, but the disk cache stores
                // all variants.
                Glide.with(getActivity()).load(storeImages.get(getPosition()).getValue()).dontAnimate()
                        .placeholder(R.drawable.default_)
                        .error(R.drawable.default_)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The swipe_fragment layout must contain imageView and tvGalleryImageCount, which
            // onViewCreated looks up. It is not attached to the container here because the
            // fragment manager adds the view itself.
            return inflater.inflate(R.layout.swipe_fragment, container, false);
        }
    }

}
