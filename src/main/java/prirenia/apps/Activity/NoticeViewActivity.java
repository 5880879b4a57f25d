/*
 * Shows one notice passed in through intent extras, with its message text and an image fetched by
 * Glide, under the configured header colour. The header arrow and the device back button both just
 * finish the activity.
 */
package prirenia.apps.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.apps.HIC.R;

import base.BaseActivity;

import app.data.AppConfig;

public class NoticeViewActivity extends BaseActivity {

    TextView noticeText;
    ImageView noticeImage;
    /**
     * Both start empty and stay empty when the intent carries no extras, in which case the views
     * keep their layout defaults.
     */
    String noticeMessage="";
    String imageUrl="";

    @Override
    public void onBackPressed() {
        this.finish();
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeview);

        try {
        /* Header Color **/
            RelativeLayout llHeader = findViewById(R.id.rlHeaderView);
            llHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

        /* Back Button  **/
            ImageView ivBack = findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            noticeText = findViewById(R.id.tvNotice);
            noticeImage = findViewById(R.id.imNotice);
            /* Header Text  **/
            TextView tvMain = findViewById(R.id.tvCaption);
            tvMain.setText("Notice");
            tvMain.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvMain.setPadding(40, 0, 0, 0);

            Bundle data = getIntent().getExtras();
            if (data != null) {
                // Concatenating with "" turns a missing key into the text "null" instead of a null
                // reference. The same happens for image_url below, where that text is handed to
                // Glide as the address.
                noticeMessage = ""+data.getString("notice_message");
                noticeText.setText(noticeMessage);
                imageUrl = ""+data.getString("image_url");
                // DiskCacheStrategy.ALL caches both the source and the transformed image on disk,
                // so reopening the same image URL can load from disk. default_ is shown while
                // loading and whenever the load fails.
                Glide.with(NoticeViewActivity.this)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_)
                        .error(R.drawable.default_)
                        .into(noticeImage);



            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
