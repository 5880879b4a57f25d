/*
 * Feeds a ViewPager with one page per ServiceInfo. Each page shows an image loaded by Glide from
 * the slide's address plus two caption texts. instantiateItem inflates a new page view each time,
 * adds it to the container and returns the view itself as the page key, which isViewFromObject
 * matches and destroyItem removes. Tapping the image acts on the slide's type: phone dials the
 * note, email opens a mail chooser addressed to it, and website opens WebViewActivity on it. The
 * tap is then recorded with AppConfig.registerClick.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.data.AppConfig;
import app.data.ServiceInfo;
import com.bumptech.glide.Glide;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class SlidePagerAdapter extends PagerAdapter {

    private ArrayList<ServiceInfo> slides;
    private LayoutInflater inflater;
    private Context context;

    public SlidePagerAdapter(Context context, ArrayList<ServiceInfo> slides) {
        this.context = context;
        this.slides = slides;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // The object is the page view itself, as returned by instantiateItem, so it can be removed
        // directly.
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // A new page view is inflated for every instantiation, and none are reused.
        View imageLayout = inflater.inflate(R.layout.slide, viewGroup, false);

        ImageView imgDisplay = (ImageView) imageLayout.findViewById(R.id.image);
        TextView tvLink = (TextView) imageLayout.findViewById(R.id.img_link);
        TextView tvId = (TextView) imageLayout.findViewById(R.id.image_id);

        final ServiceInfo slide = slides.get(i);
        tvLink.setText(slide.getPhone());
        tvId.setText(slide.getName());

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Type matching ignores case, so "Phone" and "PHONE" both dial. Any other type
                    // does nothing here but is still recorded by registerClick below. A null type
                    // throws and is caught, which also skips registerClick.
                    if (slide.getType().equalsIgnoreCase("phone")) {
                        // The call uses the static AppConfig.currentActivity, not this adapter's
                        // context, so that field must be set before the tap.
                        AppConfig.callNumber(slide.getNote(), AppConfig.currentActivity);
                    } else if (slide.getType().equalsIgnoreCase("email")) {
                        // The note becomes a mailto address, and ACTION_SENDTO with a mailto URI
                        // limits the chooser to email apps.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", slide.getNote(), null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                    } else if (slide.getType().equalsIgnoreCase("website")) {
                        // The URL and title reach WebViewActivity through static AppConfig fields,
                        // so both are set before starting it.
                        AppConfig.webUrl = slide.getNote();
                        AppConfig.pageTitle = "DETAILS";
                        context.startActivity(new Intent(context, WebViewActivity.class));
                    }

                    AppConfig.registerClick(slide.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The address is the image source. default_ shows while loading and on failure, and
        // dontAnimate makes the image appear without a fade.
        Glide.with(context)
                .load(slide.getAddress())
                .dontAnimate()
                .placeholder(R.drawable.default_)
                .error(R.drawable.default_)
                .into(imgDisplay);

        // ViewPager does not attach the returned object itself, so the page must be added to the
        // container here.
        viewGroup.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view as its key, a view belongs to a key only
        // when they are the same object.
        return view.equals(object);
    }
}
