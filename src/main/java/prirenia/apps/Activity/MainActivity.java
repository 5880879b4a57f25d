/*
 * Entry screen that initialises the app database, colours the header and picks a logo by comparing
 * the running package name against a fixed list. It then wires three actions. A "Cant Login?" link
 * opens an email chooser addressed to AppConfig.supportEmail. The login button replaces this
 * screen with LoginActivity. The register button opens one of two registration screens, depending
 * on AppConfig.registrationType. All setup runs inside one try block, so an exception anywhere
 * stops the rest of the setup and is only printed.
 */
package prirenia.apps.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prirenia.apps.HIC.R;

import base.BaseActivity;

import app.data.AppDatabase;
import app.data.AppConfig;

public class MainActivity extends BaseActivity {

    /**
     * Set at the start of onCreate. The click listeners use it later to build intents, so it must
     * be assigned before any tap can fire.
     */
    Context context;
    TextView loginButton,registerButton;

    @Override
    public void onBackPressed() {
        // Finishes this activity and the activities below it in the task that share its affinity,
        // so back from the entry screen leaves the app instead of revealing earlier screens.
        finishAffinity();

}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // Assigned first because the database constructor and the TextView built in code below
            // both need it.
            context = MainActivity.this;
            /* Create App Database **/
            new AppDatabase(context);

            RelativeLayout llHeader = findViewById(R.id.rlHeaderView);
            // Color.parseColor throws on a malformed colour string. That would jump to the catch
            // and skip everything below, including the button listeners.
            llHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            ImageView ivBack = findViewById(R.id.ivBack);
            // This is the first screen, so the back arrow is hidden and the forward slot is shown
            // instead to hold the contact link.
            ivBack.setVisibility(View.GONE);
            RelativeLayout rlForward = findViewById(R.id.rlForward);
            rlForward.setVisibility(View.VISIBLE);
            // The link is built in code and added to rlForward. The click listener is set on
            // rlForward itself, so a tap anywhere in that container opens the email, not just a
            // tap on the text.
            TextView tvContactUs = new TextView(context);
            tvContactUs.setText("Cant Login?");
            tvContactUs.setTextColor(Color.parseColor(AppConfig.headerColour));
            tvContactUs.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tvContactUs.setTextSize(14f);
            tvContactUs.setPadding(10,0,10,0);
            tvContactUs.setGravity(Gravity.CENTER);
            rlForward.addView(tvContactUs);
            rlForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_SENDTO with a mailto URI targets email apps, with the subject and
                        // body prefilled. Any exception while starting the chooser is printed, and
                        // the tap then does nothing more.
                        Intent intent = new Intent(
                                Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto",AppConfig.supportEmail, null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Cannot log into the app");
                        intent.putExtra(Intent.EXTRA_TEXT, "Details...");
                        startActivity(Intent.createChooser(intent, "Send Email..."));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            TextView tvWelcome = findViewById(R.id.tvTEXT);
            ImageView ivAssociation = findViewById(R.id.ivMain);


            // An empty welcome text leaves the layout's own text in place. Otherwise the text is
            // parsed as HTML, so tags in the configured string render as formatting.
            if (!AppConfig.welcomeText.equalsIgnoreCase("")) {
                tvWelcome.setText(Html.fromHtml(AppConfig.welcomeText));
            }

            // Each branch compares the package name case-insensitively and sets the matching logo,
            // and the first match wins. An unrecognised package calls finish(), which only
            // schedules the close, so the caption and button listeners below are still set up.
            if (getPackageName().equalsIgnoreCase("prirenia.apps.Hartley")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_hartly);
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NNS")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_nns);
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.DI")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_di);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.JPA")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_jpa);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.GAB")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_gab);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.DGC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_dgc_);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.BGSP")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_bgsp);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.ALSOC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_alsoc);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.OCLUB")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_oclub);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.SOUTHC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_southc);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.CSC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_csc);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.KDW")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_kdw);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.PNCLUB")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_pnclub);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.IPF")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_ipf);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.CCFC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_ccfc);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_nrai);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.AIAWA")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_aiawa);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.JAMES")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_james);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.ARENA")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_arena);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.TGC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_tgc);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.ASPEXS")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_aspexs);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.COSMO")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_cosmo);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.GCLUB")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_gclub);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.LIONS")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_lions);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_all_ass);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_hic);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.apps.AMBICA")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_ambica);
            }
            else if (getPackageName().equalsIgnoreCase("prirenia.alma")) {
                ivAssociation.setImageResource(R.mipmap.app_icon_alma);
            } else {
                finish();
            }

            /** Header Text  **/
            TextView tvMain = findViewById(R.id.tvCaption);
            tvMain.setText("Login / Rregister");
            tvMain.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvMain.setPadding(40, 0, 0, 0);

            // finish() removes this screen from the back stack, so back from the login screen does
            // not return here.
            loginButton = findViewById(R.id.tvContinueL);
            /* Login Button Click */
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent regintent = new Intent(context, LoginActivity.class);
                    startActivity(regintent);
                    finish();
                }
            });

            registerButton = findViewById(R.id.tvContinueR);
            /* Register Button Click */
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent regintent;
                // "DYNAMIC", in any letter case, opens the native registration form, and any other
                // value opens the web-based one. Unlike login, this screen is not finished, so
                // back returns here.
                if (AppConfig.registrationType.equalsIgnoreCase("DYNAMIC")) {
                    regintent = new Intent(context, RegistrationDynamickActivity.class);

                }else{
                    regintent = new Intent(context, RegisterWebViewActivity.class);
                }

                startActivity(regintent);
                }
            });

        } catch (Exception e) {
            // Any failure during setup is only printed. The screen stays open with whatever was
            // set up before the exception.
            e.printStackTrace();
        }
    }


}
