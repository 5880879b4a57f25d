/*
 * Shows a home screen with an advert slider above a grid of five tiles; each tile opens an
 * AppConfig screen by its key. Advert JSON comes from AppConfig.sliderResponse when it is cached,
 * and otherwise from a POST request. loadAdverts parses it into the shared adverts list, then
 * setupSlider binds that list to the ViewPager and draws one dot per page. A Timer posts through a
 * Handler every 3 s to advance currentPage, which the page-change listener also updates. onResume
 * shows HomeActivity's caption image and onPause switches back to the caption text.
 */
package app.directory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.adapter.MenuGridAdapter;
import app.adapter.SlidePagerAdapter;
import app.data.AppConfig;
import app.data.MemberProfile;
import app.data.ServiceInfo;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSliderFragment extends Fragment {

    private Activity activity;

    private SlidePagerAdapter sliderAdapter;

    private ViewPager pager;

    private GridView menuGrid;

    private ProgressDialog progressDialog;

    /**
     * The list is final but refilled on every view creation, so it is cleared before the five
     * tiles are added.
     */
    private final ArrayList<MemberProfile> directoryItems = new ArrayList<>();

    /**
     * The timer runnable and the page-change listener both write this. The Handler was created in
     * onViewCreated, so both run on the main thread.
     */
    private int currentPage = 0;

    private Timer sliderTimer;
    /**
     * This list is cleared and refilled by loadAdverts. The same object is passed to the slide
     * adapter and to updateDots.
     */
    final ArrayList<ServiceInfo> adverts = new ArrayList<>();

    /**
     * The array is rebuilt on every updateDots call and holds one dot per advert.
     */
    private  TextView[] dotViews;
    private LinearLayout dotsLayout;

    public HomeSliderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("home_nraik");
        // The caption is switched to image mode here and switched back in onPause.
        HomeActivity.captionImage.setVisibility(View.VISIBLE);
        HomeActivity.captionText.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_grid_nraik, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {

            activity = this.getActivity();

            // A new dialog is made for each view. showProgress uses it without a null check, so
            // fetchAdverts must only run after this line.
            progressDialog = new ProgressDialog(activity);

            // The shared forwardLayout is cleared and hidden. This fragment never shows it again,
            // so it stays hidden on this screen.
            HomeActivity.forwardLayout.removeAllViews();
            HomeActivity.forwardLayout.setVisibility(View.INVISIBLE);

            if(AppConfig.pageTitle.trim().matches(""))
                AppConfig.pageTitle = getResources().getString(R.string.app_name);

            pager = view.findViewById(R.id.vp_slider);
            dotsLayout = (LinearLayout)view.findViewById(R.id.ll_dots);

            menuGrid = view.findViewById(R.id.gv_home_grid);

            MenuGridAdapter adapter = new MenuGridAdapter(activity, directoryItems);


            directoryItems.clear();
            MemberProfile item1 = new MemberProfile();
            // As in the other home grid, city holds the screen key, state holds the label with a
            // line break, and level holds the drawable id.
            item1.setCity("nraik_mdir");
            item1.setState("Member's\nDirectory");
            item1.setLevel(R.drawable.nraik_dir);
            directoryItems.add(item1);

            MemberProfile item2 = new MemberProfile();
            item2.setCity("nraik_vdir");
            item2.setState("Vendor's\nDirectory");
            item2.setLevel(R.drawable.nraik_vdir);
            directoryItems.add(item2);

            MemberProfile item3 = new MemberProfile();
            item3.setCity("events");
            item3.setState("Event's\nCalendar");
            item3.setLevel(R.drawable.nraik_event);
            directoryItems.add(item3);

            MemberProfile item4 = new MemberProfile();
            item4.setCity("notifications");
            item4.setState("Government\nNotification");
            item4.setLevel(R.drawable.nraik_noti);
            directoryItems.add(item4);

            MemberProfile item5 = new MemberProfile();
            item5.setCity("Discussion_Forum");
            item5.setState("Discussion\nForum");
            item5.setLevel(R.drawable.nraik_dis);
            directoryItems.add(item5);


            menuGrid.setAdapter(adapter);

            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if(!AppConfig.isNetworkAvailable(activity)){
                        Toast.makeText(activity, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }else{
                        // Here newlines become spaces, so "Member's\nDirectory" gives the title
                        // "Member's Directory".
                        AppConfig.pageTitle = directoryItems.get(position).getState().replace("\n", " ");
                        // All five tiles go straight to openScreen; this grid opens no web pages.
                        AppConfig.openScreen(directoryItems.get(position).getCity());
                    }
                }
            });

            // A cached response is parsed with no network call. If there is no cache and no
            // network, loadAdverts never runs, so the pager gets no adapter and no dots.
            if(!AppConfig.sliderResponse.matches("")){
                loadAdverts(AppConfig.sliderResponse);
            }else if(AppConfig.isNetworkAvailable(activity))
                fetchAdverts();

            // Advances the slider to the next page, wrapping to the first after the last
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // With 3 adverts, pages from 0 go 1, 2, 0, 1 and so on: the last index wraps
                    // back to the first.
                    if (currentPage == adverts.size() - 1) {
                        currentPage = 0;
                    } else {
                        currentPage++;
                    }
                    pager.setCurrentItem(currentPage, true);
                }
            };

            // The first tick comes after 100 ms and then one every 3000 ms. The timer runs on a
            // background thread, so it posts to the Handler to change the pager on the main
            // thread. Each view creation starts a new timer, and onDestroyView cancels it.
            sliderTimer = new Timer();
            sliderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 100, 3000);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void loadAdverts(String advertsStr){
        // The list is emptied first, so a bad or non-YES response leaves no adverts.
        adverts.clear();

        JSONObject jsonObj;
        try{
            jsonObj = new JSONObject(advertsStr);

            // getString throws JSONException when the key is missing. The catch below handles it,
            // and any adverts parsed before the failure stay in the list.
            String processStatus = jsonObj.getString("process_status");

            // Any status other than "YES", compared without regard to case, leaves the list empty.
            if(processStatus.equalsIgnoreCase("YES")){
                JSONArray advertArray = jsonObj.getJSONArray("advertisement_list");

                for(int i = 0; i < advertArray.length(); i++){
                    ServiceInfo advert =  new ServiceInfo();
                    JSONObject advertObj = advertArray.getJSONObject(i);

                    // optString returns an empty string for a missing key, so a missing field does
                    // not stop parsing.
                    String id = advertObj.optString("id");
                    String image = advertObj.optString("image");
                    String link = advertObj.optString("link");
                    String contactType = advertObj.optString("contact_type");
                    String contactValue = advertObj.optString("contact_value");
                    String phone = advertObj.optString("phone");
                    String email = advertObj.optString("email");
                    String webLink = advertObj.optString("web_link");

                    // The JSON fields are stored in ServiceInfo setters with other names: id goes
                    // to name, image to address, link to phone, phone to email, email to fax,
                    // web_link to website, contact_type to type and contact_value to note. Code
                    // that reads these objects must use the same mapping.
                    advert.setName(id);
                    advert.setAddress(image);
                    advert.setPhone(link);
                    advert.setEmail(phone);
                    advert.setFax(email);
                    advert.setWebsite(webLink);
                    advert.setType(contactType);
                    advert.setNote(contactValue);

                    adverts.add(advert);
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // The slider is set up even after a parse failure, so the pager gets an adapter that
            // may be empty.
            setupSlider(adverts);
        }
    }

    private void  setupSlider(final ArrayList<ServiceInfo> adverts){
        try{

            // Each call builds a new adapter over the shared list and resets the dots to the first
            // page.
            sliderAdapter = new SlidePagerAdapter(activity, adverts);

            pager.setAdapter(sliderAdapter);

            updateDots(0, adverts);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeping currentPage in step lets the timer continue from the page the user
                    // swiped to, not from its own count.
                    currentPage = position;
                    updateDots(position, adverts);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateDots(int index, ArrayList<ServiceInfo> adverts){
        try{
            // The dots are rebuilt from scratch each time rather than restyled, so their count
            // always matches the current list size.
            dotViews = new TextView[adverts.size()];

            dotsLayout.removeAllViews();

            for(int i = 0; i < dotViews.length; i++){
                dotViews[i] = new TextView(activity);
                dotViews[i].setGravity(Gravity.CENTER);
                // A normal dot is a 16×16 white circle with a 2 px black border.
                applyDotStyle(dotViews[i], Color.WHITE, Color.BLACK, "solid");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                params.setMargins(2, 0, 2, 0);
                dotViews[i].setLayoutParams(params);
                dotsLayout.addView(dotViews[i]);
            }

            // The current page's dot is larger and filled with the primary colour
            if(dotViews.length > 0){
                // "non_solid" gives a stroke width of 0, so the current dot is a 20×20 circle in
                // the primary colour with no visible border.
                applyDotStyle(dotViews[index], getResources().getColor(R.color.colorPrimary), Color.BLACK, "non_solid");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(2, 0, 2, 0);
                dotViews[index].setLayoutParams(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void applyDotStyle(TextView view, int bgColor, int strokeColor, String state){
        try{
            int stroke = 0;
            // Both gradient stops are the same colour, so the oval is a flat fill.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgColor,bgColor});
            gd.setShape(GradientDrawable.OVAL);

            // Only "solid" gives a 2 px border, compared without regard to case; any other value
            // gives 0.
            if(state.equalsIgnoreCase("solid"))
                stroke = 2;

            gd.setStroke(stroke, strokeColor);

            view.setBackground(gd);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissProgress(){
        // This is null-checked because it is called from network callbacks.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void fetchAdverts(){
        showProgress();

        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);


        // Make RESTful webservice call using AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();
        // The request times out after 20 000 ms, and a timeout is handled by onFailure.
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(activity, "") + AppConfig.sliderPath, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String response = new String(responseBody);
                try {
                    // The response is parsed here only to check and log it. Invalid JSON throws
                    // before loadAdverts runs and before the cache is set, and the finally block
                    // still closes the dialog.
                    JSONObject json = new JSONObject(response);
                    AppConfig.log("SLIDER_100", json.toString() + " ");
                    loadAdverts(response);
                    // The response is cached only after a successful parse, so later views of this
                    // screen skip the request.
                    AppConfig.sliderResponse = response;
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // Hide Progress Dialog
                dismissProgress();
            }
        });
    }

    public void showProgress(){
        // A dialog that is already showing is dismissed before show is called again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Set Progress Dialog Style
        // The dialog cannot be cancelled by the user; only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled with the view so that ticks stop being posted to a pager that is
        // gone. Each onViewCreated starts a new timer.
        if (sliderTimer != null) sliderTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the caption switch made in onResume, so other screens show the text caption.
        HomeActivity.captionImage.setVisibility(View.GONE);
        HomeActivity.captionText.setVisibility(View.VISIBLE);
    }
}
