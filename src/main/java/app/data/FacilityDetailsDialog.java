/*
 * Shows a full-screen dialog with a caption and a sub-caption, which closes when its content is
 * touched. newInstance packs the two strings into the fragment arguments, and onCreateView
 * inflates the layout. onViewCreated reads the arguments into the two text views and installs the
 * touch listener, and onActivityCreated sets the window animation style. onResume colours the
 * status bar from AppConfig. Errors while binding views or setting the colour are printed and
 * swallowed, so the dialog still shows.
 */
package app.data;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prirenia.apps.HIC.R;

public class FacilityDetailsDialog extends DialogFragment
{
    /**
     * Use this factory rather than the constructor: the strings go into the arguments Bundle,
     * which the fragment framework keeps when it re-creates the fragment, and onViewCreated reads
     * them back with empty-string defaults.
     */
    public static FacilityDetailsDialog newInstance(String caption, String subCaption ) {
        FacilityDetailsDialog frag = new FacilityDetailsDialog();
        Bundle args = new Bundle();
        args.putString("event_Caption", caption);
        args.putString("event_sub_Caption", subCaption);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getTheme() {
        // Overriding getTheme makes the DialogFragment apply this style to the dialog it builds.
        return R.style.FullScreenDialog;
    }


    @Override
    public void onResume() {
        // Runs on every resume, so the status bar colour is applied again after the user returns
        // from another screen.
        super.onResume();
        applyStatusBarColor();
    }


    @Override
    public void onViewCreated(View rootview, Bundle savedInstanceState) {
        super.onViewCreated(rootview, savedInstanceState);
        // Missing arguments or a missing view throw inside this block and are only printed, which
        // leaves the dialog without its captions or without the dismiss listener.
        try {
            String caption = getArguments().getString("event_Caption", "");
            String subCaption = getArguments().getString("event_sub_Caption", "");
            TextView tv_show_hide_Caption = (TextView) rootview.findViewById(R.id.tv_show_hide_Caption);
            tv_show_hide_Caption.setText(caption);
            TextView tv_show_hide_sub_Caption = (TextView) rootview.findViewById(R.id.tv_show_hide_sub_Caption);
            tv_show_hide_sub_Caption.setText(subCaption);

            Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
            final RelativeLayout RL_show_hide_FULL =  rootview.findViewById(R.id.RL_show_hide_FULL);
            final RelativeLayout rlFacilityDetails =  rootview.findViewById(R.id.rlFacilityDetails);
            // Any touch on this layout calls dismiss and returns false, so the touch is not consumed.
            rlFacilityDetails.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    FacilityDetailsDialog.this.dismiss();

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void applyStatusBarColor() {
        try {
            // On devices below API 23 this block is skipped, and the status bar keeps whatever
            // colour the theme gives it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ( getDialog().getWindow().getCurrentFocus() != null) {
                    View view =  getDialog().getWindow().getCurrentFocus();
                } else {
                    View view = getDialog().getWindow().getDecorView();

                }
                // Throws if AppConfig.statusBarColour cannot be parsed; the catch below prints and
                // ignores it.
                getDialog().getWindow().setStatusBarColor(Color.parseColor(AppConfig.statusBarColour));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because getDialog() returns the dialog only after it has been created; the
        // value selects the style resource for the window's enter and exit animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view becomes the dialog's content and is passed to onViewCreated, where the
        // text views and the touch listener are bound.
        return inflater.inflate(R.layout.dialog_facility_details, container);
    }

}
