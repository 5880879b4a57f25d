/*
 * Shows a header whose colour and title come from AppConfig, with a back arrow, above a tab strip
 * and a swipeable pager holding two fixed fragments. onCreate sets up the header first, then
 * setupViewPager fills a TabAdapter and attaches it, and only then links the TabLayout to the
 * pager so the tabs can read the adapter's titles. TabAdapter keeps two parallel lists: the city
 * field of each MemberProfile entry is the tab title, and its state field is handed to the
 * matching fragment as the "myValue" argument.
 */
package prirenia.apps.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.data.AppConfig;
import app.data.MemberProfile;
import app.directory.OthersFragment;
import app.directory.OthersFragment2;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

public class RestaurantMenuActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index i in fragments pairs with index i in infos, and addFragment is the only method that
     * appends, so the two lists always grow together.
     */
    class TabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<MemberProfile> infos = new ArrayList<>();

        public TabAdapter(FragmentManager manager) {
            super(manager);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the name passed to addFragment, so position 0 shows "ONE".
            return infos.get(position).getCity();
        }


        /**
         * Returns the fragment stored by addFragment for the position, with its count attached.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            // Position 1 gets "myValue" = "22", the count given for OthersFragment2 in
            // setupViewPager.
            bundle.putString("myValue", infos.get(position).getState());
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * MemberProfile is used as a pair of strings: the name goes into city and becomes the tab
         * title, and the count goes into state and becomes the fragment argument.
         */
        public void addFragment(Fragment fragment, String name, String count) {
            fragments.add(fragment);
            MemberProfile info = new MemberProfile();
            info.setCity(name);
            info.setState(count);
            infos.add(info);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        // The order of these calls fixes tab order: OthersFragment at 0 titled "ONE",
        // OthersFragment2 at 1 titled "TWO".
        adapter.addFragment(new OthersFragment(), "ONE", "1");
        adapter.addFragment(new OthersFragment2(), "TWO", "22");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_menu);

        // Any exception here, such as parseColor rejecting headerColour, is printed and swallowed,
        // and the steps after it are skipped.
        try {

            RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            final ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            final TextView textView = (TextView) findViewById(R.id.tvCaption);
            textView.setText(AppConfig.pageTitle);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setPadding(40, 0, 0, 0);

            viewPager = (ViewPager) findViewById(R.id.viewpagerRestaurant);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabsRestaurant);
            // This must come after setupViewPager because setupWithViewPager builds its tabs from
            // the adapter already set on the pager.
            tabLayout.setupWithViewPager(viewPager);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
