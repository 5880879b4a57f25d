/*
 * Shows gallery albums grouped into an ExpandableListView whose groups stay expanded, reading from
 * the local gallery table and filling it from the server when the table is empty. onViewCreated
 * chooses among loadAlbums for stored rows, the empty view when offline, and a POST whose success
 * handler passes the body to parseGallery. parseGallery replaces the gallery table with the images
 * listed under each key of gallery_details and then calls loadAlbums from a finally block.
 * loadAlbums builds one ItemGroup for each row from getGalleryYears, with AlbumItems from
 * getGalleryAlbums. Each step opens its own AppDatabase in the shared database field.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.GalleryAdapter;
import app.data.AlbumItem;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ItemGroup;
import app.data.MemberProfile;

public class GalleryFragment extends Fragment {

    AppDatabase database;
    ExpandableListView galleryList;
    Context context;

    ProgressDialog progressDialog;
    View emptyView;
    TextView emptyCustomText;
    TextView emptyGotoHomeText;
    ImageView emptyImage;
    /**
     * Rebuilt on each call to loadAlbums; its size decides whether the empty view is shown.
     */
    List<ItemGroup> albums = new ArrayList<>();

    /**
     * Passes both strings to the ItemGroup constructor in the same order.
     */
    private static ItemGroup createAlbumGroup(String year, String gallery_year) {
        ItemGroup album = new ItemGroup(year, gallery_year);
        return album;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            HomeActivity.forwardLayout.removeAllViews();

            //empty view
            emptyView = view.findViewById(R.id.empty_view);
            emptyGotoHomeText = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyCustomText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.gallery);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyCustomText.setText(AppConfig.appName + " not available");
            emptyGotoHomeText.setPaintFlags(emptyGotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });
            // Used here only to check for stored rows. The request callback runs later and opens
            // its own instance, so the close in this method's finally block does not affect it.
            database = new AppDatabase(context);

            galleryList = (ExpandableListView) view.findViewById(R.id.lvExp);
            //check if data exists in the database
            if (database.hasRows("gallery")) {
                loadAlbums();
            } else {
                if (!AppConfig.isNetworkAvailable(context)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    showProgressDialog();
                    //request parameters for the gallery endpoint
                    RequestParams params = new RequestParams();
                    params.put("association_code", AppConfig.associationCode);
                    params.put("theaccesscode", AppConfig.accessCode);
                    // Logs the request URL and then the association code under the same tag.
                    AppConfig.log("association_code", AppConfig.getBaseUrl(context, "") + AppConfig.galleryEndpoint);
                    AppConfig.log("association_code", AppConfig.associationCode);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(20000);

                    client.post(AppConfig.getBaseUrl(context, "") + AppConfig.galleryEndpoint, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = new String(responseBody);
                            try {
                                AppConfig.log("GALLERY_100", "" + response);
                                // parseGallery loads the list synchronously before it returns, so
                                // the list is filled before the dialog below closes.
                                parseGallery(response);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // On failure the dialog closes and the empty view is not shown on this
                            // path.
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path through onViewCreated. On the stored-rows path, loadAlbums has
            // already reassigned and closed the field, so this call closes that same instance
            // again.
            if (database != null) database.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("Gallery");
    }

    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    /**
     * Initial values for these two locals; both are overwritten inside the loop.
     */
    protected void parseGallery(String itemsData) {
        JSONObject galleryByYear = new JSONObject();
        JSONArray yearImages =  new JSONArray();
        try {
            database = new AppDatabase(context);
            try {
                JSONObject jsonObject = new JSONObject(itemsData);
                // If process_status is missing or not "yes", the table is left unchanged and the
                // finally block still reloads from it.
                if (jsonObject.has("process_status")) {
                    String process_status = jsonObject.getString("process_status");
                    if (process_status.equalsIgnoreCase("yes")) {
                        // The table is cleared before gallery_details is parsed, so a malformed
                        // value leaves the table empty and loadAlbums then shows the empty view.
                        database.clearTable("gallery");
                        String response = jsonObject.getString("gallery_details");
                        galleryByYear = new JSONObject(response);
                        //run the iterator on the json object
                        Iterator keys = galleryByYear.keys();
                        String key_year = "";
                        //loop through keys
                        while(keys.hasNext()) {
                            //get the key
                            key_year = ""+keys.next();
                            //Get json array from response with a particular key_year
                            yearImages = new JSONArray( galleryByYear.getString(key_year));
                               //loop through jsonarray to access sub items
                               for (int i = 0; i < yearImages.length(); i++) {
                                JSONObject object = yearImages.getJSONObject(i);
                                // getString throws on any missing field, which ends the loop
                                // through the JSONException catch; rows inserted before that stay
                                // in the table.
                                database.insertGalleryImage(object.getString("album_name")
                                        , object.getString("album_id")
                                        , object.getString("gallery_image_link")
                                        , object.getString("image_id")
                                        , object.getString("gallery_year")
                                );
                            }
                        }
                    }
                }
            }catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // Closed before loadAlbums, which opens its own instance.
                if (database != null) database.close();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Runs after success and after every caught exception, so the screen always reflects
            // what is stored in the table.
            loadAlbums();
        }
    }

    private void loadAlbums() {
        //get album details from database
        try {
            database = new AppDatabase(context);
            // Starts from an empty list so the groups from an earlier load are dropped.
            albums = new ArrayList<>();

            //get all the albums gallery_years form database
            List<MemberProfile> years      = database.getGalleryYears();

            //iterate and assign albums to each gallery_years
            for (MemberProfile member : years) {
                // getCity and getState here hold the values passed as the group's two
                // constructor arguments, the first of which also selects that group's albums.
                ItemGroup album = createAlbumGroup(member.getCity(), member.getState()); //get an album object and set gallery_year
                //get all the items in that fetched gallery_years
                List<MemberProfile> albumsData = database.getGalleryAlbums(member.getCity());
                //list for Items in a particular year's list (for AlbumItems)
                List<AlbumItem> albumItems = new ArrayList<>();
                for (MemberProfile mems : albumsData) {
                    // Each album row supplies getCity, getState and getPhoneNumber, in that order,
                    // as the three AlbumItem constructor arguments.
                    AlbumItem albumItem = new AlbumItem(mems.getCity(), mems.getState(), mems.getPhoneNumber());//get an item object
                    albumItems.add(albumItem);
                }
                album.setItems(albumItems); //send item list to the group class(album)
                albums.add(album);//send album to the main list
            }
            //set adapter
            GalleryAdapter listAdapter = new GalleryAdapter(albums, getActivity());
            galleryList.setAdapter(listAdapter);

            //loop through the adpater groups and expand all
            for (int i=0; i < galleryList.getExpandableListAdapter().getGroupCount(); i++) {
                galleryList.expandGroup(i);
            }
            //prevent collapser
            galleryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the group click, so the user cannot collapse a
                    // group.
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Counts groups, not images, so a group with no albums still hides the empty view.
            // Because this runs in finally, an exception part way through still shows or hides the
            // empty view based on the groups added so far.
            if (albums.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (database != null) database.close();
        }
    }

}
