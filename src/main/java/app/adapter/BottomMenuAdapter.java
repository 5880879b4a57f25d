/*
 * Draws the bottom tab bar and drives the menu and data refresh behind it. Tapping a home-type tab
 * calls checkAppVersion, which posts to the version endpoint and, while the user stays logged in,
 * calls syncAppData. A YES reply is saved as the home JSON, and loadMenus rebuilds the bottom,
 * side and share menus from it and opens the first footer screen. Other tabs open their screen
 * directly, and the meeting tab starts JistiListActivity. Every method here needs the context
 * field, which only onCreateViewHolder sets, and menus and settings pass through static fields of
 * HomeActivity and AppConfig.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.data.UserInfo;
import app.directory.HomeFragment;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.JistiListActivity;
import prirenia.apps.Activity.LoginActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomMenuAdapter  extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuHolder> {

    /**
     * Menu entries reuse MemberProfile: city holds the menu key, state the title, email the page
     * link, and the active flag marks the selected tab.
     */
    private List<MemberProfile> items;
    /**
     * Null until onCreateViewHolder runs. An adapter created by loadMenus gets its context only
     * when the RecyclerView builds its first holder, so the menu, dialog and network methods need
     * that to have happened first.
     */
    Context context;
    AppDatabase dataHelper;
    /**
     * Both version strings are cleared at the start of each syncAppData and filled from its
     * response.
     */
    String serverDataVersion ="";
    String storedData = "";
    String firstKey = "";
    /**
     * Never set back to true, so firstKey keeps the first footer key from the first loadMenus call
     * on this instance, even if later menu data lists its keys in another order.
     */
    boolean isFirst = true;

    public BottomMenuAdapter(List<MemberProfile> items) {
        this.items = items;
    }

    @Override
    public BottomMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom,parent,false);
        context= parent.getContext();
        return new BottomMenuHolder(view);
    }

    /**
     * Reads the saved home JSON and replaces HomeActivity.homeItems and sideItems with one entry
     * per footer or side key whose value is an object; other keys are skipped. It then installs a
     * fresh SideMenuAdapter, a fresh BottomMenuAdapter and a ShareAdapter, and opens the screen
     * for firstKey. Any exception skips every remaining step, including the adapters and
     * openScreen.
     */
    public void loadMenus() {
        try {
            JSONObject object =new JSONObject(SessionPrefs.getHomeJsonData(context));
            // getString returns the value as text, so this parses whether footer_menu is a nested
            // object or a string holding JSON.
            JSONObject footerMenu = new JSONObject(object.getString("footer_menu"));
            JSONObject sideMenu = new JSONObject(object.getString("side_menu"));

            JSONObject jsonObj = null;
            HomeActivity.homeItems =new ArrayList<
                    >();
            Iterator footerKeys = footerMenu.keys();

            while (footerKeys.hasNext()){
                String key = (String) footerKeys.next();
                if(footerMenu.get(key) instanceof JSONObject){
                    key = key+"";
                    jsonObj  = new JSONObject(footerMenu.getString(key.toLowerCase()));
                    // Each item's JSON gains a field named by its lowercased key, holding that
                    // same key.
                    jsonObj.put(key.toLowerCase(), key.toLowerCase());

                    HomeActivity.addHomeItem(jsonObj);

                    if(isFirst){
                        firstKey = key.toLowerCase();
                        isFirst = false;
                    }

                }
            }

            // The side list is rebuilt the same way as the footer list, without tracking a first
            // key.
            HomeActivity.sideItems=new ArrayList<
                    >();

            Iterator sideKeys = sideMenu.keys();
            while (sideKeys.hasNext()){
                String key = (String) sideKeys.next();
                if(sideMenu.get(key) instanceof JSONObject){
                    key = key+"";
                    jsonObj  = new JSONObject(sideMenu.getString(key.toLowerCase()));
                    jsonObj.put(key.toLowerCase(), key.toLowerCase());
                    HomeActivity.addSideItem(jsonObj);
                }
            }

            // Side menu rows: every side item except the social, review, share and logout keys,
            // which go to the share row instead.
            List<MemberProfile> items = new ArrayList<MemberProfile>();
            for(int i=0; i<HomeActivity.sideItems.size(); i++){
                if(!(HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("facebook") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("website") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("instagram") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("twitter") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("linkedin") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("review") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("app_share") ||
                        HomeActivity.sideItems.get(i).getCity().equalsIgnoreCase("logout")
                )){
                    MemberProfile menuItem = new MemberProfile();
                    menuItem.setCity(HomeActivity.sideItems.get(i).getCity());
                    menuItem.setState(HomeActivity.sideItems.get(i).getState());
                    menuItem.setPhoneNumber(HomeActivity.sideItems.get(i).getEmail());
                    items.add(menuItem);
                }else{
                    // Excluded keys are only logged here. The share loop below picks up exactly
                    // these keys.
                    AppConfig.log("ORIOLE_188", HomeActivity.sideItems.get(i).getCity());
                }
            }

            // Kept in AppConfig so syncAppData can refresh it after the colours change.
            AppConfig.sideMenuAdapter=new SideMenuAdapter(context,items);
            HomeActivity.sideMenuList.setAdapter(AppConfig.sideMenuAdapter);

            // The listener reads the key, link and caption back from the hidden text views that
            // SideMenuAdapter.getView fills, so a row acts on whatever was last bound to it.
            HomeActivity.sideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppConfig.webUrl=((TextView) view.findViewById(R.id.tvHiddenWebLinkUrl)).getText().toString();
                        // The chained assignment sets both currentTab and pageTitle to the row's
                        // caption.
                        AppConfig.currentTab=AppConfig.pageTitle  =   ((TextView) view.findViewById(R.id.tvCaption)).getText().toString();
                        String menuKey=""+((TextView) view.findViewById(R.id.tvHiddenValue)).getText().toString();
                        AppConfig.openScreen(menuKey);
                        AppConfig.setCurrentTab(menuKey);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A new adapter over the rebuilt homeItems replaces the attached one, so this instance
            // is no longer the bar's adapter, and the new one has no context until it creates a
            // holder.
            HomeActivity.bottomMenu.setAdapter(new BottomMenuAdapter(HomeActivity.homeItems));
            // Each share row holds the side item's key as its name and the side item's email as
            // its link.
            ArrayList<UserInfo> shareItems = new ArrayList<>();
            for(int j=0; j<HomeActivity.sideItems.size(); j++){
                if((HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("facebook") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("website") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("instagram") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("twitter") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("linkedin") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("review") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("app_share") ||
                        HomeActivity.sideItems.get(j).getCity().equalsIgnoreCase("logout")
                )){
                    UserInfo shareItem = new UserInfo();
                    shareItem.setName(HomeActivity.sideItems.get(j).getCity());
                    shareItem.setEmail(HomeActivity.sideItems.get(j).getEmail());
                    shareItems.add(shareItem);
                }
            }
            HomeActivity.shareLinkMenu.setAdapter(new ShareAdapter(shareItems));

            // If no footer value was an object, firstKey keeps its earlier value, which is empty
            // on a fresh instance.
            AppConfig.openScreen(firstKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the message centred as the dialog title, padded above and below by twice the 15dp
     * margin dimension. UPDATE opens AppConfig.appUpdateUrl in a viewing app and finishes the
     * current activity. A forced update gets no CANCEL button and cannot be cancelled; otherwise
     * CANCEL simply dismisses.
     */
    public void showUpdateDialog(String message, boolean forcedUpdate) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView textView = new TextView(context);
            textView.setText(""+message);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));

            int pad = context.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            textView.setPadding(0, pad, 0, pad);
            builder.setCustomTitle(textView);
            builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appUpdateUrl)));
                    AppConfig.currentActivity.finish();
                }
            });
            if (forcedUpdate) {
                // The listener does nothing. With setCancelable(false) below, back and outside
                // touches cannot cancel the dialog anyway.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setCancelable(true);
            }

            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Posts the user and association to the version endpoint, then calls syncAppData in finally
     * unless the login dialog has logged the user out. A network failure skips the sync as well.
     */
    public void checkAppVersion(final String menuKey){

        RequestParams params = new RequestParams();
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("device_type", "ANDROID");
        params.put("user_name", ""+SessionPrefs.getUserName(context));
        // The package prirenia.apps.ALL always sends "ALL" in place of the configured
        // association code.
        params.put("association_code", context.getPackageName().equalsIgnoreCase("prirenia.apps.ALL")? "ALL" :AppConfig.associationCode);

        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms, so a request waits up to 20 seconds before onFailure is called.
        client.setTimeout(20000);

        client.post(AppConfig.getBaseUrl(context, "")+ AppConfig.checkLatestAppPath, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte [] response) {
                String jsonResponse = new String(response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonResponse);

                    AppConfig.log("VERSION_786", jsonObject.toString()+" ");

                    // A reply without process_status or without live_app_version_details skips
                    // every check and goes straight to the finally.
                    if (jsonObject.has("process_status")) {
                        if (jsonObject.has("live_app_version_details")) {
                            String activeVersionDetails = jsonObject.getString("live_app_version_details");
                            JSONArray jArrValues = new JSONArray(activeVersionDetails);
                            // Only the first element is checked. An empty array throws here, the
                            // catch logs it, and the finally still runs.
                            JSONObject onjj = jArrValues.getJSONObject(0);

                                // A missing session field gives an empty string, which is not
                                // INVALID, so the checks go on.
                                AppConfig.sessionStatus = ""+onjj.optString("session");
                                if(AppConfig.sessionStatus.equalsIgnoreCase("INVALID")){
                                    showLoginDialog();
                                    // The finally below still runs, but skips the sync once
                                    // the login dialog has logged the user out.
                                    return;
                                }

                            // matches reads memberId as a regular expression that must cover the
                            // whole member_id. Any mismatch shows the login dialog.
                            if ((""+onjj.optString("member_id")).matches(""+AppConfig.memberId)) {
                                double liveVersion = onjj.getDouble("app_version");
                                // For example, an app_version of 3.1 is above 3.04 and shows the
                                // update dialog, while 3.04 itself does not.
                                double latestVersion = Double.parseDouble("3.04");

                                if (liveVersion > latestVersion) {
                                    showUpdateDialog("New Version available", onjj.getBoolean("mandatory"));
                                    // The return does not skip the finally, so a logged-in user is
                                    // still synced while the update dialog is showing.
                                    return;
                                }
                            }
                            else{
                                showLoginDialog();
                                return;
                            }

                        }
                    }

                }  catch (Exception e) {
                    e.printStackTrace();
                } finally{
                        if (SessionPrefs.getLoginStatus(context)) syncAppData(menuKey);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, java.lang.Throwable e) {

            }
        });
    }

    //Update Latest App Data from Server
    @SuppressLint("NotifyDataSetChanged")
    public void syncAppData(String menuKey){

        // Sends the association and access codes, plus the member and device ids when stored.
        // matches("") is true only for an empty string, so an empty id is left out rather than
        // sent blank.
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        if (!SessionPrefs.getMemberId(context).matches(""))
            params.put("memberid", SessionPrefs.getMemberId(context));
        if (!SessionPrefs.getDeviceId(context).matches(""))
            params.put("device_id", SessionPrefs.getDeviceId(context));

        serverDataVersion = "";
        storedData = "";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        // onFailure is empty, so a failed request leaves the saved JSON, menus and colours as they
        // were.
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.updateAppDataPath, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String jsonResponse = new String(response);
                JSONObject jsonObject;
                try {
                    AppConfig.log("ORIOLE_PRINT_VERSION_527",""+jsonResponse);

                    jsonObject = new JSONObject(jsonResponse);

                    // Only a YES response replaces the saved home JSON and rebuilds the menus; any
                    // other reply keeps the good menus already saved.
                    if (jsonObject.has("process_status") && jsonObject.getString("process_status").equalsIgnoreCase("YES")) {

                        // The whole response is saved before loadMenus runs, because loadMenus
                        // reads the menus back from SessionPrefs. Swapping these two lines would
                        // rebuild the menus from the previous data.
                        SessionPrefs.setHomeJsonData(context, jsonResponse);

                        loadMenus();

                        storedData = SessionPrefs.getEmployeeDataVersion(context);
                        // With no stored version (an empty string), nothing is compared or
                        // cleared, and data_version is not saved here.
                        if (jsonObject.has("data_version") && !storedData.matches("")) {
                            try {
                                serverDataVersion = jsonObject.getString("data_version");
                                dataHelper = new AppDatabase(context);

                                JSONObject serverVersionObj = new JSONObject(serverDataVersion);
                                JSONObject storedVersionObj = new JSONObject(storedData);

                                String table;
                                for (int i = 0; i < AppConfig.dataVersionKeys.length; i++) {
                                    table = AppConfig.dataVersionKeys[i];

                                    // A table key missing on either side is skipped. Example:
                                    // server 5 and stored 3 for a key clears that table, while an
                                    // equal or lower server number leaves it alone.
                                    if (serverVersionObj.has(table) && storedVersionObj.has(table)) {
                                        if (serverVersionObj.getInt(table) > storedVersionObj.getInt(table)) {//Server Version is Higher than Stored Version then Clear This table and Update New Data
                                            // The directory table is not cleared here.
                                            // forceRefresh is set instead.
                                            if (table.equalsIgnoreCase("directory")) {
                                                AppConfig.forceRefresh = true;
                                            } else dataHelper.clearTable(table);
                                        }
                                    }
                                }//Check version of all Tables
                                // Saved only after the loop finishes. An exception in the loop
                                // skips this save, so the same comparison runs again on the next
                                // sync.
                                SessionPrefs.setEmployeeDataVersion(context, jsonObject.getString("data_version"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the database whether or not the comparison threw.
                                if (dataHelper != null) dataHelper.close();
                            }
                        }
                        AppConfig.associationName = "" + jsonObject.optString("association_name");
                        // A colour is taken only if its text contains '#'. Otherwise the previous
                        // AppConfig value stays in use.
                        if(jsonObject.has("header_colour") && jsonObject.getString("header_colour").contains("#")){
                            AppConfig.headerColour = ""+jsonObject.optString("header_colour");
                        }
                        if(jsonObject.has("status_bar_colour") && jsonObject.getString("status_bar_colour").contains("#")){
                            AppConfig.statusBarColour = ""+jsonObject.optString("status_bar_colour");
                        }
                        //change ui colors

                        AppConfig.homeTabArr = jsonObject.optString("home_tab_arr");
                        // The response key is directory_filer_arr as spelled, and optString gives
                        // an empty string when it is missing.
                        AppConfig.filterJson = jsonObject.optString("directory_filer_arr");

                        HomeFragment.populateHomeTabs(AppConfig.homeTabArr);

                        try {
                            // Color.parseColor throws on text it cannot read. The catch then also
                            // skips the menu refreshes and the status bar step, since they share
                            // this try.
                            AppConfig.headerView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
                            AppConfig.sideMenuAdapter.notifyDataSetChanged();

                            // getAdapter returns the adapter that loadMenus just installed, which
                            // need not be this instance.
                            Objects.requireNonNull(HomeActivity.bottomMenu.getAdapter()).notifyDataSetChanged();

                            Window window = AppConfig.currentActivity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                            // The status bar colour is changed only for a non-empty value
                            // containing '#'. The window flag above is added even when it is not.
                            if (!AppConfig.statusBarColour.matches("") && AppConfig.statusBarColour.contains("#")) {
                                window.setStatusBarColor(Color.parseColor(AppConfig.statusBarColour));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, java.lang.Throwable e) {

            }
        });
    }

    /**
     * Shows the session-expired message in a dialog that cannot be cancelled, with a body that
     * scrolls when the text is long. AppConfig.logout runs right after show, before OK is tapped.
     * OK then opens LoginActivity and finishes the current activity.
     */
    public void showLoginDialog(){

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView textView = new TextView(context);
            textView.setText(AppConfig.sessionExpiredMessage);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            int pad = context.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            textView.setPadding(0, pad, 0, pad);
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(textView);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    context.startActivity(new Intent(context, LoginActivity.class));
                    AppConfig.currentActivity.finish();
                }
            });
            builder.show();
            AppConfig.logout(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(BottomMenuHolder holder, int position) {
        try {
            // If the holder has no adapter position (-1), get throws and the catch leaves this row
            // unbound.
            final int adapterPosition = holder.getAdapterPosition();
            final MemberProfile profile = items.get(adapterPosition);

            holder.title.setText(profile.getState());
            // A menu key with no menuIcons entry unboxes null and throws, and the catch then skips
            // the rest of the binding for that row.
            holder.icon.setImageResource(AppConfig.menuIcons.get(profile.getCity().toLowerCase()));

            // Splits the screen width evenly with integer division. For example, 1080 px over 5
            // tabs gives 216 px each, and 1080 over 7 gives 154, leaving 2 px unused.
            holder.container.getLayoutParams().width = (AppConfig.screenWidth / items.size());

            holder.icon.getLayoutParams().height = AppConfig.iconSize;
            holder.icon.getLayoutParams().width = AppConfig.iconSize;

            // parseColor throws on an unreadable headerColour, and the outer catch then skips
            // attaching the click listener.
            if(profile.isActive()){
                holder.title.setTextColor(Color.parseColor(AppConfig.headerColour));
                holder.icon.setColorFilter(Color.parseColor(AppConfig.headerColour));

            }else{
                holder.title.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
                holder.icon.clearColorFilter();

            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    try {
                        // Clears every flag first so that exactly one tab is active after the tap.
                        for(int i=0;i<items.size();i++){
                            items.get(i).setActive(false);
                        }
                        items.get(adapterPosition).setActive(true);
                        AppConfig.pageTitle=profile.getState();
                        notifyDataSetChanged();

                        // matches is case-sensitive and whole-string here, unlike the
                        // equalsIgnoreCase checks for the home keys below.
                        if(profile.getCity().matches("meeting")) {
                            if(AppConfig.isNetworkAvailable(context)){
                                context.startActivity(new Intent(context, JistiListActivity.class));
                                AppConfig.setCurrentTab(profile.getCity());
                            }else{
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }

                        }else {

                            // Link, title and tab are set before the branch, so both the home and
                            // the other screens see them.
                            AppConfig.webUrl = items.get(adapterPosition).getEmail();
                            AppConfig.currentTab=AppConfig.pageTitle  =   items.get(adapterPosition).getState();
                            AppConfig.setCurrentTab(profile.getCity());

                            // Home keys do not open a screen here. checkAppVersion leads to
                            // syncAppData, whose loadMenus opens firstKey on a YES reply, and
                            // without a network this branch does nothing further.
                            if (profile.getCity().equalsIgnoreCase("Home") ||
                                    profile.getCity().equalsIgnoreCase("home_nraik")
                                    || profile.getCity().equalsIgnoreCase("home_hic")
                            || profile.getCity().equalsIgnoreCase("home_ambica")
                            || profile.getCity().equalsIgnoreCase("home_event")) {

                                if(AppConfig.isNetworkAvailable(context)){
                                    checkAppVersion(profile.getCity());
                                }

                            } else {
                                AppConfig.openScreen(profile.getCity());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class BottomMenuHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        LinearLayout container;

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        public BottomMenuHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.ivBottmItem);
            title= (TextView) itemView.findViewById(R.id.tvBottmItem);
            container= (LinearLayout) itemView.findViewById(R.id.llBtm);
        }

    }

}
