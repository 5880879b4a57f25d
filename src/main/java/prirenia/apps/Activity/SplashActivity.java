/*
 * Shows the launch screen for the package the app runs under and then sends the user on to the
 * next activity. onCreate picks the splash drawable and AppConfig.associationCode from the package
 * name and saves the association key. It also sets shared AppConfig values: colours, update URL,
 * cache path, screen size and the menu icon map. When AppConfig.isAlma is set, buildTileGrid lays
 * out a tile grid, startTileAnimations scales the tiles in one at a time in random order, and the
 * center logo's animation end calls proceedToNextScreen; other packages call it from onCreate's
 * finally block. proceedToNextScreen either restores a saved login and opens a home or picker
 * screen, or calls fetchPrelaunchDetails to load branding text before MainActivity opens.
 */
package prirenia.apps.Activity;

import task.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import task.OnCompleteListener;

import base.BaseActivity;

import app.data.AppConfig;
import app.data.SessionPrefs;

public class SplashActivity extends BaseActivity {
    /**
     * Set to this in onCreate and used by the delayed runnables and HTTP callbacks to read
     * SessionPrefs and start activities; it is null until onCreate assigns it.
     */
    Context context;
    /**
     * Drawable chosen from the package name in onCreate; stays 0 if no name matches, and is shown
     * only when AppConfig.isAlma is false.
     */
    int splashResId = 0;
    /**
     * Row and column indexes whose crossings are left empty in the tile grid for the center logo.
     * A cell is skipped only when its row is in skipRows and its column is in skipColumns, so rows
     * 2,3 with columns 1,2 skip exactly four cells.
     */
    ArrayList<Integer> skipRows = new ArrayList<>();
    ArrayList<Integer> skipColumns = new ArrayList<>();
    /**
     * Filled by buildTileGrid and emptied by startTileAnimations through pickRandomTile, so the
     * grid must be built before animating and the list is empty afterwards.
     */
    ArrayList<ImageView> tiles = new ArrayList<>();
    /**
     * Next position in AppConfig.splashTiles. It advances once per placed tile, so that array
     * needs at least one entry per non-skipped cell: 20 for the 6 by 4 grid with four cells
     * skipped.
     */
    int tileIndex = 0;
    /**
     * Milliseconds each scale-in takes, and also the step added between successive start offsets.
     */
    int animationDuration = 100;
    int rowCount = 6;
    int columnCount = 4;
    ImageView splashImage;
    FrameLayout rootLayout;
    ImageView logoMiddle;

    /**
     * Divides the display into a rowCount by columnCount grid and adds one ImageView per cell at
     * absolute margins inside the FrameLayout, then lays the logo over the skipped block. On a
     * 1080 by 1920 display each tile is 270 by 320 pixels, and the tile at row 3, column 2 gets
     * left 540, top 960. Integer division drops any remainder, so a few pixels at the right and
     * bottom edges stay black.
     */
    private void buildTileGrid() {
        try {
            rootLayout.setBackgroundColor(Color.BLACK);
            Display display = AppConfig.currentActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int screenWidth = size.x;
            int screenHeight = size.y;
            int tileWidth = screenWidth / columnCount;
            int tileHeight = screenHeight / rowCount;

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    if (skipRows.contains(row) && skipColumns.contains(col)) {
                        continue;
                    }
                    ImageView tile = new ImageView(AppConfig.currentActivity);
                    // The params passed to addView below replace these, so each tile ends up
                    // tileWidth by tileHeight.
                    tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tile.setImageResource(AppConfig.splashTiles[tileIndex++]);
                    tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    tile.setBackgroundColor(Color.BLACK);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileWidth, tileHeight);
                    params.leftMargin = col * tileWidth;
                    params.topMargin = row * tileHeight;
                    tiles.add(tile);
                    rootLayout.addView(tile, params);
                }
            }

            // Center logo drawn on top
            int logoCols = skipColumns.size();
            // The logo spans as many tiles as there are skipped columns and rows: with two of each
            // on a 1080 by 1920 display it is 540 by 640 pixels.
            int logoRows = skipRows.size();
            int logoWidth = logoCols * tileWidth;
            int logoHeight = logoRows * tileHeight;
            logoMiddle = new ImageView(AppConfig.currentActivity);
            logoMiddle.setImageResource(R.drawable.splash_logo_middle);
            logoMiddle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoMiddle.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                    logoWidth,
                    logoHeight
            );
            // These margins put the logo at column 1, row 2, which lines up with the skipped cells
            // only for the lists onCreate sets; changing those lists means changing these offsets
            // as well.
            logoParams.leftMargin = tileWidth;
            logoParams.topMargin = tileHeight * 2;
            // Added after every tile, so it draws on top of them.
            rootLayout.addView(logoMiddle, logoParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts every tile's scale-in in random order, then the logo's, whose end triggers
     * navigation. total is read before the loop because pickRandomTile shrinks tiles on each pass.
     * With the defaults the tile offsets are 15, 115, 215 ms and so on; for 20 tiles the last
     * starts at 1915 ms, the logo at 2015 ms, and navigation begins near 2115 ms.
     */
    private void startTileAnimations() {
        try {
            int total = tiles.size();
            int delay = 15;
            for (int i = 0; i < total; i++) {
                ImageView tile = pickRandomTile();
                // Scales from zero to full size on both axes around the tile's own center.
                ScaleAnimation scale = new ScaleAnimation(
                        0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(animationDuration);
                scale.setStartOffset(delay);
                delay = delay + animationDuration;
                // All animations start in this loop at once; setStartOffset is what spaces them
                // out, not chained listeners.
                tile.startAnimation(scale);
            }

            // The center logo scales in last; when it ends the next screen follows
            ScaleAnimation finalScale = new ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            finalScale.setDuration(animationDuration);
            finalScale.setStartOffset(delay);
            finalScale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When AppConfig.isAlma is set, onCreate does not call proceedToNextScreen, so
                    // this callback is what leaves the splash screen.
                    proceedToNextScreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            logoMiddle.startAnimation(finalScale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes and returns a uniformly chosen remaining tile, so repeated calls never return the
     * same tile twice. Random.nextInt throws for a bound of zero, so callers must stop once tiles
     * is empty, as startTileAnimations does by counting to the starting size.
     */
    private ImageView pickRandomTile() {
        int size = tiles.size();
        int index = new Random().nextInt(size);
        ImageView tile = tiles.get(index);
        tiles.remove(tile);
        return tile;
    }

    /**
     * Chooses where to go after the splash. A saved login copies the access code and member id
     * into AppConfig and opens the next screen after 5000 ms. A logged-out device that is online
     * fetches prelaunch details first. A logged-out device that is offline waits 5000 ms and opens
     * MainActivity.
     */
    private void proceedToNextScreen() {
        try {
            if (SessionPrefs.getLoginStatus(context)) {
                AppConfig.accessCode = SessionPrefs.getAccessCode(context);
                AppConfig.memberId = SessionPrefs.getMemberId(context);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // matches with an empty pattern is true only for an empty string, so these
                        // tests split on whether an association key has been stored. With none
                        // stored, each of the two checked packages opens its own list activity;
                        // with one stored, it is copied into AppConfig.associationCode before
                        // HomeActivity opens.
                        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL") && SessionPrefs.getSelectedAssKey(context).matches("")) {
                            startActivity(new Intent(context, AllAssociationActivity.class));
                        } else if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL") && !SessionPrefs.getSelectedAssKey(context).matches("")) {
                            AppConfig.associationCode = SessionPrefs.getSelectedAssKey(context);
                            startActivity(new Intent(context, HomeActivity.class));
                        } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK") && SessionPrefs.getSelectedAssKey(context).matches("")) {
                            startActivity(new Intent(context, AllFranchiseNraikActivity.class));
                        } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK") && !SessionPrefs.getSelectedAssKey(context).matches("")) {
                            AppConfig.associationCode = SessionPrefs.getSelectedAssKey(context);
                            startActivity(new Intent(context, HomeActivity.class));
                        } else {
                            // Every other package goes straight to HomeActivity with the
                            // association code set in onCreate.
                            startActivity(new Intent(context, HomeActivity.class));
                        }
                        // finish takes the splash off the back stack, so Back does not return to
                        // it.
                        finish();
                    }
                }, 5000);
            } else if (AppConfig.isNetworkAvailable(context)) {
                // This path adds no delay of its own; the HTTP callbacks decide when MainActivity
                // opens.
                fetchPrelaunchDetails();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                }, 5000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // postDelayed and the HTTP post both return at once, so this runs before any
            // navigation happens, on every branch and after an exception.
            AppConfig.finishStartup(context);
        }
    }

    /**
     * Sets up branding and shared state, then hands off to navigation. The package-name chain must
     * run first, because the saved association key and the cache path below both use the code it
     * sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            context = this;
            splashImage = findViewById(R.id.ivSplash);
            rootLayout = findViewById(R.id.root);
            Log.d("PRINT_PAKAGE>> ", "" + context.getPackageName());
            AppConfig.statusBarColour = getResources().getString(R.string.colorStatusBar);
            AppConfig.headerColour = getResources().getString(R.string.colorHeaderView);
            if (getPackageName().equalsIgnoreCase("prirenia.apps.Hartley")) {
                splashResId = R.drawable.splash_hartley;
                AppConfig.associationCode = "Hartley";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NNS")) {
                splashResId = R.drawable.splash_nns;
                AppConfig.associationCode = "NNS";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.DI")) {
                splashResId = R.drawable.splash_di;
                AppConfig.associationCode = "DI";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.JPA")) {
                splashResId = R.drawable.splash_jpa;
                AppConfig.associationCode = "JPA";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.GAB")) {
                splashResId = R.drawable.splash_gab;
                AppConfig.associationCode = "GAB";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.DGC")) {
                splashResId = R.drawable.splash_dgc;
                AppConfig.associationCode = "DGC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.BGSP")) {
                splashResId = R.drawable.splash_bgsp;
                AppConfig.associationCode = "BGSP";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.ALSOC")) {
                splashResId = R.drawable.splash_alsoc;
                AppConfig.associationCode = "ALSOC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.OCLUB")) {
                splashResId = R.drawable.splash_oclub;
                AppConfig.associationCode = "OCLUB";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.SOUTHC")) {
                splashResId = R.drawable.splash_southc;
                AppConfig.associationCode = "SOUTHC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.CSC")) {
                splashResId = R.drawable.splash_csc;
                AppConfig.associationCode = "CSC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.KDW")) {
                splashResId = R.drawable.splash_kdw;
                AppConfig.associationCode = "KDW";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.PNCLUB")) {
                splashResId = R.drawable.splash_pnclub;
                AppConfig.associationCode = "PNCLUB";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.IPF")) {
                splashResId = R.drawable.splash_ipf;
                AppConfig.associationCode = "IPF";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.CCFC")) {
                splashResId = R.drawable.splash_ccfc;
                AppConfig.associationCode = "CCFC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
                splashResId = R.drawable.splash_nrai;
                AppConfig.associationCode = "NRAIK";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.AIAWA")) {
                splashResId = R.drawable.splash_aiawa;
                AppConfig.associationCode = "AIAWA";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.JAMES")) {
                splashResId = R.drawable.splash_james;
                AppConfig.associationCode = "JAMES";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.ARENA")) {
                splashResId = R.drawable.splash_arena;
                AppConfig.associationCode = "ARENA";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.TGC")) {
                splashResId = R.drawable.splash_tgc;
                AppConfig.associationCode = "TGC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.ASPEXS")) {
                splashResId = R.drawable.splash_aspexs;
                AppConfig.associationCode = "ASPEXS";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.COSMO")) {
                splashResId = R.drawable.splash_cosmo;
                AppConfig.associationCode = "COSMO";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.GCLUB")) {
                splashResId = R.drawable.splash_gclub;
                AppConfig.associationCode = "GCLUB";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.LIONS")) {
                splashResId = R.drawable.splash_lions;
                AppConfig.associationCode = "LIONS322B1";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
                splashResId = R.drawable.splash_all_ass;
                AppConfig.associationCode = "ALL";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
                splashResId = R.drawable.splash_hic;
                AppConfig.associationCode = "HIC";
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.AMBICA")) {
                splashResId = R.drawable.splash_ambica;
                AppConfig.associationCode = "AMBICA";
            } else if (getPackageName().equalsIgnoreCase("prirenia.alma")) {
                splashResId = R.drawable.splash_alma;
                AppConfig.associationCode = "ALMA";
                // Only this branch sets isAlma, which switches the screen to the animated tile
                // grid and moves the proceedToNextScreen call from the finally block to the logo
                // animation's end.
                AppConfig.isAlma = true;
            } else {
                // An unmatched package finishes the activity, but the statements below still run
                // in this call.
                finish();
            }
            // Save current association to local
            SessionPrefs.setAssociationKey(context, AppConfig.associationCode);
            // Configure Views
            if (AppConfig.isAlma) {
                rootLayout.setVisibility(View.VISIBLE);
                splashImage.setVisibility(View.GONE);
                // These indexes mark the 2 by 2 block at rows 2 and 3, columns 1 and 2, that
                // buildTileGrid leaves empty for the logo.
                skipRows.add(2);
                skipRows.add(3);
                skipColumns.add(1);
                skipColumns.add(2);
                // The grid must exist first, since startTileAnimations consumes the tiles list
                // that buildTileGrid fills.
                buildTileGrid();
                startTileAnimations();

            } else {
                // Other packages show one static image and hide the tile container.
                rootLayout.setVisibility(View.GONE);
                splashImage.setImageResource(splashResId);
                splashImage.setVisibility(View.VISIBLE);
            }
            // Keeps everything before the first ?id= and appends this package's id, so base?id=old
            // becomes base?id=<package name>&hl=en; with no ?id= in the string, the whole value is
            // kept as the base.
            AppConfig.appUpdateUrl = AppConfig.appUpdateUrl.split("\\?id=")[0] + "?id=" + getPackageName() + "&hl=en";
            // A per-association folder under the app's external cache, ending in a slash so
            // callers can append file names directly.
            AppConfig.cachePath = new File(getExternalCacheDir(), AppConfig.associationCode).getAbsolutePath() + "/";
            AppConfig.dataLoaded = false;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            AppConfig.screenHeight = displayMetrics.heightPixels;
            AppConfig.screenWidth = displayMetrics.widthPixels;
            populateIconMap();
            AppConfig.appLaunched = true;
            // The token fetch is asynchronous and separate from navigation; its result only goes
            // into SessionPrefs. On failure a fixed string is stored, so the token preference is
            // written on both outcomes.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> result) {
                    if (!result.isSuccessful()) {
                        AppConfig.log("Fetching FCM registration token failed", result.getException().toString());
                        SessionPrefs.setFirebaseToken(context, "dummy");
                        return;
                    }
                    // Get new FCM registration token
                    String token = result.getResult();
                    SessionPrefs.setFirebaseToken(context, token);
                }
            });
            // mkdirs also creates any missing parent folders.
            if (!new File(AppConfig.cachePath).exists()) {
                new File(AppConfig.cachePath).mkdirs();
            }
        } catch (Exception ex) {
            // Any exception in the setup above clears AppConfig.cachePath, even one thrown after
            // the folder was created.
            AppConfig.cachePath = "";
            ex.printStackTrace();
        } finally {
            // Runs even after an exception, so launches without tiles still move on; tile launches
            // move on from the logo animation instead.
            if (!AppConfig.isAlma) proceedToNextScreen();
        }
    }

    /**
     * Posts the association code to the prelaunch endpoint with a 20 second timeout. A reply whose
     * process_status is YES updates AppConfig branding and login text. Any reply that parses, with
     * or without YES, opens MainActivity after 3000 ms. Unparsable JSON or a failed request shows
     * AppConfig.errorMessage and opens MainActivity at once.
     */
    public void fetchPrelaunchDetails() {
        RequestParams params = new RequestParams();
        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            params.put("association_code", "ALL");
        } else {
            params.put("association_code", AppConfig.associationCode);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.prelaunchUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The String constructor decodes the bytes with the platform default charset.
                String response = new String(responseBody);
                try {
                    AppConfig.log("ALMA_PRINT_VERSION_430-i", "" + response);
                    AppConfig.log("ALMA_PRINT_VERSION_430-ii ", "" + AppConfig.associationCode);
                    AppConfig.log("ALMA_PRINT_VERSION_430-iii ", "" + getPackageName());
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("process_status") && obj.getString("process_status").equalsIgnoreCase("YES")) {
                        AppConfig.associationName = obj.optString("association_name");
                        // Server colours replace the resource defaults from onCreate only when
                        // they contain '#', so an empty or malformed value keeps the defaults.
                        if (obj.has("header_colour") && obj.getString("header_colour").contains("#")) {
                            AppConfig.headerColour = obj.optString("header_colour");
                        }
                        if (obj.has("status_bar_colour") && obj.getString("status_bar_colour").contains("#")) {
                            AppConfig.statusBarColour = obj.optString("status_bar_colour");
                        }
                        if (obj.has("prelaunch_details")) {
                            String preLogin = obj.optString("prelaunch_details");
                            try {
                                // prelaunch_details arrives as a JSON string nested inside the
                                // reply, so it is parsed a second time. Its own try block means a
                                // bad inner value is only logged and the navigation below still
                                // runs.
                                JSONObject preObj = new JSONObject(preLogin);
                                // optString yields an empty string for any missing key, so these
                                // fields are overwritten even when the server omits them.
                                AppConfig.welcomeText = preObj.optString("login_register_text");
                                AppConfig.registerUrl = preObj.optString("registerlink");
                                AppConfig.registrationType = preObj.optString("reg_link_type");
                                AppConfig.supportEmail = preObj.optString("helpemail");
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                    }
                    // Reached for every reply that parsed, whether or not process_status was YES.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }
                    }, 3000);
                } catch (Exception error) {
                    error.printStackTrace();
                    // If the outer response is not valid JSON, the error toast is shown and
                    // MainActivity opens at once, as on a failure.
                    Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A timeout, a non-success status or a network error lands here and opens
                // MainActivity without the delay.
                Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Rebuilds AppConfig.menuIcons from scratch on each call, mapping menu keys to drawables.
     * Several keys share one drawable; for example, every directory variant, spouse and the two
     * nraik directory keys map to the directory icon. Keys not listed here are absent from the
     * map, so looking them up returns null.
     */
    public void populateIconMap() {
        try {
            AppConfig.menuIcons = new HashMap<String, Integer>();
            AppConfig.menuIcons.put("about", R.drawable.about);
            AppConfig.menuIcons.put("advertise", R.drawable.advertise);
            AppConfig.menuIcons.put("contact", R.drawable.contact);
            AppConfig.menuIcons.put("directory", R.drawable.directory);
            AppConfig.menuIcons.put("directory_image", R.drawable.directory);
            AppConfig.menuIcons.put("directory_spouse", R.drawable.directory);
            AppConfig.menuIcons.put("directory_business", R.drawable.directory);
            AppConfig.menuIcons.put("directory_business_image", R.drawable.directory);
            AppConfig.menuIcons.put("events", R.drawable.events);
            AppConfig.menuIcons.put("events_grid", R.drawable.events);
            AppConfig.menuIcons.put("facebook", R.drawable.facebook);
            AppConfig.menuIcons.put("facilities", R.drawable.facilities);
            AppConfig.menuIcons.put("feedback", R.drawable.feedback);
            AppConfig.menuIcons.put("home", R.drawable.home);
            AppConfig.menuIcons.put("home_event", R.drawable.home);
            AppConfig.menuIcons.put("home_hic", R.drawable.home);
            AppConfig.menuIcons.put("home_nraik", R.drawable.home);
            AppConfig.menuIcons.put("nraik_mdir", R.drawable.directory);
            AppConfig.menuIcons.put("nraik_vdir", R.drawable.directory);
            AppConfig.menuIcons.put("home_ambica", R.drawable.home);
            AppConfig.menuIcons.put("form_view", R.drawable.form_view);
            AppConfig.menuIcons.put("form_add", R.drawable.form_add);
            AppConfig.menuIcons.put("product", R.drawable.website);
            AppConfig.menuIcons.put("website", R.drawable.website);
            AppConfig.menuIcons.put("weblink_one", R.drawable.website);
            AppConfig.menuIcons.put("weblink_two", R.drawable.website);
            AppConfig.menuIcons.put("weblink_three", R.drawable.website);
            AppConfig.menuIcons.put("instagram", R.drawable.instagram);
            AppConfig.menuIcons.put("twitter", R.drawable.twitter);
            AppConfig.menuIcons.put("leadership", R.drawable.leadership);
            AppConfig.menuIcons.put("linkedin", R.drawable.linkedin);
            AppConfig.menuIcons.put("logout", R.drawable.logout);
            AppConfig.menuIcons.put("notifications", R.drawable.notification);
            AppConfig.menuIcons.put("profile", R.drawable.profile);
            AppConfig.menuIcons.put("profile_business", R.drawable.profile);
            AppConfig.menuIcons.put("review", R.drawable.review);
            AppConfig.menuIcons.put("gallery", R.drawable.gallery);
            AppConfig.menuIcons.put("spouse", R.drawable.directory);
            AppConfig.menuIcons.put("prof_web", R.drawable.profile);
            AppConfig.menuIcons.put("affiliated_clubs", R.drawable.clubs);
            AppConfig.menuIcons.put("restaurant_menu", R.drawable.resturent);
            AppConfig.menuIcons.put("notice", R.drawable.notice);
            AppConfig.menuIcons.put("offers", R.drawable.offers);
            AppConfig.menuIcons.put("app_share", R.drawable.app_share);
            // meeting reuses the leadership icon rather than having its own.
            AppConfig.menuIcons.put("meeting", R.drawable.leadership);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
