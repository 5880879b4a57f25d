/*
 * Lists DetailItem entries as rows of title and value, each with an optional call icon and an
 * optional link on the value. getView reuses rows through a holder kept in the view tag. It sets
 * both the icon state and the link state on every bind, because a recycled row may still carry the
 * previous item's state. Taps go through AppConfig: a valid phone is dialed with callNumber, and a
 * valid link is handed to WebViewActivity through the static AppConfig.webUrl and pageTitle
 * fields.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.DetailItem;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class MemberDetailsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor replaces this with the caller's list, kept by reference. getCount and every
     * click handler read that list at the moment they run.
     */
    private ArrayList<DetailItem> items = new ArrayList<>();

    public MemberDetailsAdapter(Context context, ArrayList<DetailItem> detailsItems) {
        this.context = context;
        this.items = detailsItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        DetailsHolder holder;
        // Only a new row gets a holder. Recycled rows already carry one in their tag, which is
        // read back below in both cases.
        if (view == null) {
            //Get layout from xml and inflate
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_member_details_list, null);

            //init and set controls to holder
            holder = new DetailsHolder();
            holder.memberName = (TextView) rowView.findViewById(R.id.tvMember);
            holder.captionValue = (TextView) rowView.findViewById(R.id.tvCaptionValue);
            holder.captionIcon = (LinearLayout) rowView.findViewById(R.id.ivCaption);
            LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.llMemberDetails);

            rowView.setTag(holder);
        }

        // Get holder from the row's tag
        holder = (DetailsHolder) rowView.getTag();
        holder.memberName.setText(items.get(i).getTitle());
        holder.captionValue.setText(items.get(i).getValue());
        // A phone that passes AppConfig.isValidPhone shows the icon. Otherwise the icon is
        // INVISIBLE, not GONE, so it still takes up space and rows keep the same layout.
        if (AppConfig.isValidPhone(items.get(i).getPhone())) {
            holder.captionIcon.setVisibility(View.VISIBLE);
            holder.captionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The listener reads items.get(i) at tap time and checks the phone again,
                        // so the number is validated against the list as it is when tapped.
                        if (AppConfig.isValidPhone(items.get(i).getPhone())) {
                            AppConfig.callNumber(items.get(i).getPhone(), context);
                        } else {
                            Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.captionIcon.setVisibility(View.INVISIBLE);
        }

        // A null or empty link means plain text. Setting the paint flags to 0 drops any underline
        // a recycled row may still show, and removing the listener stops taps.
        if (items.get(i).getLink() == null || items.get(i).getLink().matches("")) {
            holder.captionValue.setPaintFlags(0);
            holder.captionValue.setOnClickListener(null);
        } else {
            holder.captionValue.setPaintFlags(holder.captionValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.captionValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The target is passed through static AppConfig fields rather than
                            // intent extras, so both fields are set before the activity starts. A
                            // link that fails isValidUrl only shows a toast.
                            if (AppConfig.isValidUrl(items.get(i).getLink())) {
                                AppConfig.webUrl = items.get(i).getLink();
                                AppConfig.pageTitle = items.get(i).getTitle();
                                context.startActivity(new Intent(context, WebViewActivity.class));
                            } else {
                                Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
        return rowView;
    }

    /**
     * Holds the three views of one row, stored in the row's tag.
     */
    static class DetailsHolder {
        TextView memberName;
        TextView captionValue;
        LinearLayout captionIcon;
    }
}
