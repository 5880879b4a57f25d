/*
 * Shows the about entries selected by the INFO_SR_NO extra. It queries AppDatabase for matching
 * rows, puts the first row's text in the caption and hands all rows to an AboutDetailAdapter for
 * the list. The whole setup sits in one outer try block. A failure before the inner query block,
 * such as a malformed header color string, therefore skips the rest of the screen, including the
 * list and the back icon.
 */
package prirenia.apps.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AboutDetailAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;

import model.FilterItem;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

import base.BaseActivity;

public class AboutDetailsActivity extends BaseActivity {

    ListView listView;
    TextView caption;
    AboutDetailAdapter infoAdapter;

    @Override
    public void onBackPressed() {
        // Finishes the activity directly; the back icon below routes through this method too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutdetail_page);
        try {

            RelativeLayout rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            listView = (ListView) findViewById(R.id.infolist);
            caption = (TextView) findViewById(R.id.tvCaption);
            caption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The padding is in pixels: 40 on the left and none on the other sides.
            caption.setPadding(40,0,0,0);

            Bundle extras = getIntent().getExtras();
            String infoSr_no = null;
            if (extras != null) {
                infoSr_no = extras.getString("INFO_SR_NO");
            }

            ArrayList<FilterItem> listItem = new ArrayList<>();
            // The database is opened for this query only and is closed in the finally block,
            // whether the query and caption succeed or not.
            AppDatabase appDatabase = new AppDatabase(this);

            try {

                listItem.addAll(appDatabase.getAboutByButtonText(infoSr_no));

                // The caption comes from the first row. An empty result (IndexOutOfBoundsException)
                // or a missing extra (the null argument makes the query throw) is caught here like
                // an SQL error, so the caption stays blank while the list and the back button are
                // still set up below.
                String captionStr = listItem.get(0).getText();

                caption.setText(captionStr.toString());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                appDatabase.close();
            }

            infoAdapter = new AboutDetailAdapter(this);
            // The adapter gets whatever rows were added before any failure. Since addAll is the
            // only step that fills the list, that is either every returned row or none.
            infoAdapter.addItems(listItem);
            listView.setAdapter(infoAdapter);

            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
