/*
 * Shows a form screen with the configured header colour, a back arrow and the caption "Form". Its
 * input fields are looked up in onCreate.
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

import prirenia.apps.HIC.R;

import base.BaseActivity;

import app.data.AppConfig;

public class FormActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        // Any exception is printed and the remaining steps are skipped.
        try {
            EditText etName = (EditText) findViewById(R.id.et_name);
            EditText etAge = (EditText) findViewById(R.id.et_age);
            EditText etGender = (EditText) findViewById(R.id.et_gender);
            EditText etAddress = (EditText) findViewById(R.id.et_address);
            EditText etMobile = (EditText) findViewById(R.id.et_mobile);
            EditText etEmail = (EditText) findViewById(R.id.et_email);
            EditText etBloodGroup = (EditText) findViewById(R.id.et_blood_group);

            RelativeLayout mHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            // Color.parseColor throws on an unparsable AppConfig.headerColour. The catch below
            // then leaves the back arrow and caption unset.
            mHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText("Form");
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // setPadding takes pixels, so the 40 left inset varies in size with screen density.
            tvCaption.setPadding(40, 0, 0, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
