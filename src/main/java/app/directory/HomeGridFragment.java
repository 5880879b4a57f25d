/*
 * Builds a home screen with two grids of menu tiles, each tile a MemberProfile whose city field
 * holds a key, state holds the label and level holds a drawable resource id. A tap first checks
 * the network, then either puts a page address and title into the static AppConfig fields and
 * starts WebViewActivity, or passes the tile key to AppConfig.openScreen. The fragment also takes
 * over HomeActivity's static forwardLayout: it clears and hides it, then, if setup gets to the
 * end, shows a notification icon there that opens the notifications screen.
 */
package app.directory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.MenuGridAdapter;
import app.data.AppConfig;
import app.data.MemberProfile;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class HomeGridFragment extends Fragment {

    /**
     * Set in onViewCreated and used by every click handler for network checks, toasts and Intents.
     */
    private Activity activity;

    private GridView menuGrid;
    private GridView secondaryGrid;

    /**
     * These lists live as long as the fragment instance, not just its view, so onViewCreated
     * clears them before adding tiles. Without the clear, each new view would add another set of
     * tiles.
     */
    private ArrayList<MemberProfile> menuItems = new ArrayList<>();
    private ArrayList<MemberProfile> secondaryItems = new ArrayList<>();

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * empty.
     */
    public HomeGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment resumes, including returns from
        // WebViewActivity.
        AppConfig.trackScreen("home_hic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_grid_hic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All setup is inside one try block. An exception is only printed, and the remaining steps
        // are skipped, so the screen can be left half built with forwardLayout still hidden.
        try {

            activity = this.getActivity();

            // forwardLayout is a static view owned by HomeActivity and shared with other
            // fragments. It is emptied and hidden first so that views left by a previous screen do
            // not stay there; it is shown again near the end of this method.
            HomeActivity.forwardLayout.removeAllViews();
            HomeActivity.forwardLayout.setVisibility(View.INVISIBLE);

            // After trimming, matches("") is true only for an empty string, so a blank title
            // becomes the app name.
            if(AppConfig.pageTitle.trim().matches(""))
                AppConfig.pageTitle = getResources().getString(R.string.app_name);

            menuGrid = view.findViewById(R.id.gv_home_grid);
            secondaryGrid = view.findViewById(R.id.gv_home_grid_2);

            // The adapter is created over the same list object before the list is filled; the
            // tiles are added before setAdapter is called below.
            MenuGridAdapter adapter = new MenuGridAdapter(activity, menuItems);

            menuItems.clear();
            MemberProfile item1 = new MemberProfile();
            // The city value is the key the click handlers compare against, and it is also what
            // openScreen receives.
            item1.setCity("leadership");
            // In the fall-through branch the newline is removed but the spaces around it stay, so
            // this label becomes the title "Executive  Committees" with two spaces.
            item1.setState("Executive \n Committees");
            item1.setLevel(R.drawable.hic_excommittee);
            menuItems.add(item1);

            MemberProfile item2 = new MemberProfile();
            item2.setCity("subcommittee");
            item2.setState("Sub Committees");
            item2.setLevel(R.drawable.hic_subcommittee);
            menuItems.add(item2);

            MemberProfile item3 = new MemberProfile();
            item3.setCity("directory_image");
            item3.setState("Members");
            item3.setLevel(R.drawable.hic_member);
            menuItems.add(item3);

            MemberProfile item4 = new MemberProfile();
            item4.setCity("facilities");
            item4.setState("Club Facilities");
            item4.setLevel(R.drawable.hic_facility);
            menuItems.add(item4);

            MemberProfile item5 = new MemberProfile();
            item5.setCity("fandb");
            item5.setState("F&B");
            item5.setLevel(R.drawable.hic_fb);
            menuItems.add(item5);

            MemberProfile item6 = new MemberProfile();
            item6.setCity("notice");
            item6.setState("Notice");
            item6.setLevel(R.drawable.hic_notice);
            menuItems.add(item6);

            MemberProfile item7 = new MemberProfile();
            item7.setCity("events");
            item7.setState("Events");
            item7.setLevel(R.drawable.hic_event);
            menuItems.add(item7);

            MemberProfile item8 = new MemberProfile();
            item8.setCity("club_varta");
            item8.setState("Club Varta");
            item8.setLevel(R.drawable.hic_barta);
            menuItems.add(item8);

            MemberProfile item9 = new MemberProfile();
            item9.setCity("rooms");
            item9.setState("Rooms");
            item9.setLevel(R.drawable.hic_room);
            menuItems.add(item9);

            MemberProfile item10 = new MemberProfile();
            item10.setCity("ledger");
            item10.setState("Ledger");
            item10.setLevel(R.drawable.hic_ledger);
            menuItems.add(item10);

            MemberProfile item11 = new MemberProfile();
            item11.setCity("affiliated_clubs");
            item11.setState("Affiliated Club");
            item11.setLevel(R.drawable.hic_affilatedclub);
            menuItems.add(item11);

            MemberProfile item12 = new MemberProfile();
            item12.setCity("more");
            item12.setState("More");
            item12.setLevel(R.drawable.hic_more);
            menuItems.add(item12);

            menuGrid.setAdapter(adapter);


            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // When offline, a tap only shows a toast and nothing opens.
                    if(!AppConfig.isNetworkAvailable(activity)){
                        Toast.makeText(activity, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }else{
                        // The keys contain only letters and underscores, so matches acts as an
                        // exact, case-sensitive equality test.
                        if(menuItems.get(position).getCity().matches("subcommittee")){
                            // The address and title go into static AppConfig fields before the
                            // activity starts; the Intent itself carries no extras.
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/subcommittee.php";
                            AppConfig.pageTitle = "sub-committee";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(menuItems.get(position).getCity().matches("rooms")){
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/rooms.php";
                            AppConfig.pageTitle = "rooms";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(menuItems.get(position).getCity().matches("fandb")){
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/fandb.php";
                            AppConfig.pageTitle = "F&B";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(menuItems.get(position).getCity().matches("club_varta")){
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/club_varta.php";
                            AppConfig.pageTitle = "club varta";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(menuItems.get(position).getCity().matches("ledger")){
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/ledger.php";
                            AppConfig.pageTitle = "Ledger";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(menuItems.get(position).getCity().matches("more")){
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "HIC/weblink/more.php";
                            AppConfig.pageTitle = "more";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else{
                            // This branch takes the leadership, directory_image, facilities,
                            // notice, events and affiliated_clubs tiles. It takes the title from
                            // the label with newlines removed, then opens the screen by key.
                            AppConfig.pageTitle = menuItems.get(position).getState().replace("\n", "");
                            AppConfig.openScreen(menuItems.get(position).getCity());
                        }
                    }
                }
            });

            // A second, two-tile grid uses its own list and adapter and has its own click handler.
            secondaryItems.clear();

            MemberProfile mItem = new MemberProfile();
            mItem.setCity("Order_Food_Online");
            mItem.setState("Order Food Online");
            mItem.setLevel(R.drawable.hic_fb);
            secondaryItems.add(mItem);

            mItem = new MemberProfile();
            mItem.setCity("Birthday_Anniversary");
            mItem.setState("Birthday\nAnniversary");
            mItem.setLevel(R.drawable.bday);
            secondaryItems.add(mItem);

            MenuGridAdapter adapter2 = new MenuGridAdapter(activity, secondaryItems);
            secondaryGrid.setAdapter(adapter2);

            secondaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // This handler reads the key from the tag on the tile's tv_h_g_menu view, not
                    // from secondaryItems by position, and compares it without regard to case.
                    String selectionCode = ((TextView)v.findViewById(R.id.tv_h_g_menu)).getTag().toString();

                    if(!AppConfig.isNetworkAvailable(activity)){
                        Toast.makeText(activity, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }else{
                        if(selectionCode.equalsIgnoreCase("Order_Food_Online")){
                            // Only spaces in the member id are escaped. A member id of "A 12" is
                            // sent as "A%2012".
                            AppConfig.webUrl = AppConfig.getBaseUrl(activity, "") + "restaurant_menu/index.php?association_code="+AppConfig.associationCode+"&memberid="+AppConfig.memberId.replace(" ", "%20");
                            AppConfig.pageTitle = "food online";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }else if(selectionCode.equalsIgnoreCase("Birthday_Anniversary")){
                            // Unlike the other pages, this address does not use getBaseUrl or
                            // AppConfig.associationCode; the host and association code are fixed
                            // in the string.
                            AppConfig.webUrl = "http://app.example/profile/show_birthday_and_anniversary.php?association_code=HIC&memberid="+AppConfig.memberId.replace(" ", "%20");
                            AppConfig.pageTitle = "Birthday & Anniversary";
                            startActivity(new Intent(activity, WebViewActivity.class));
                        }
                    }
                }
            });

            // The layout is made visible again only when setup reaches this point without an
            // exception.
            HomeActivity.forwardLayout.setVisibility(View.VISIBLE);

            // The notification icon is tinted white and given 5 px padding on each side.
            ImageView img = new ImageView(activity);
            img.setImageResource(R.drawable.notification);
            img.setColorFilter(Color.WHITE);
            img.setPadding(5,5,5,5);
            HomeActivity.forwardLayout.addView(img);

            // The listener is on the whole forwardLayout, not just the image, and it replaces any
            // listener an earlier screen set.
            HomeActivity.forwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception from openScreen is caught here so the tap cannot crash the app.
                    try{
                        AppConfig.pageTitle = "Notifications";
                        AppConfig.openScreen("notifications");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Nothing is undone on pause; forwardLayout keeps the icon and listener until another
        // screen clears it.
        super.onPause();

    }
}
