/*
 * Builds the add form screen: onCreate inflates the layout, looks up the input fields and the camp
 * date label, and tints the header bar with the shared header colour. It also wires the back icon
 * to close the screen and sets the caption to "Add".
 */
package prirenia.apps.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AppConfig;

import prirenia.apps.HIC.R;

import base.BaseActivity;

public class AddActivity extends BaseActivity {

    /**
     * Back closes this screen directly with finish and does not call the superclass version.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Any exception during setup is printed and swallowed, such as a header colour string that
        // Color.parseColor rejects. The screen then stays open with whatever views were configured
        // up to that point.
        try {
            EditText etName, etContactPerson, etGender, etAddress, etMobile, etEmail, etPincode, etUnit,
                    etSponsoring, etMobileVan;
            TextView tvCampDate;
            etName = (EditText) findViewById(R.id.et_name);
            etContactPerson = (EditText) findViewById(R.id.et_contact_person);
            etGender = (EditText) findViewById(R.id.et_gender);
            etAddress = (EditText) findViewById(R.id.et_address);
            etMobile = (EditText) findViewById(R.id.et_mobile);
            etEmail = (EditText) findViewById(R.id.et_email);
            etPincode = (EditText) findViewById(R.id.et_pincode);
            etUnit = (EditText) findViewById(R.id.et_unit);
            tvCampDate = (TextView) findViewById(R.id.tv_camp_date);
            etSponsoring = (EditText) findViewById(R.id.et_sponsoring);
            etMobileVan = (EditText) findViewById(R.id.et_mobile_van);

            RelativeLayout rlHeaderView = findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText("Add");
            tvCaption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The 40 left padding is in raw pixels, not dp, so the visible indent changes with
            // screen density.
            tvCaption.setPadding(40, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
