/*
 * Shows one offer category as a list. newInstance stores the category in the fragment arguments,
 * and onViewCreated reads it back, loads the matching offers from AppDatabase once, then shows
 * either the list or a "No offers." text. The inner adapter reads the fragment's offers and
 * context fields, so both are set before setAdapter. Each row is built from an OfferItem, and its
 * phone text is wired to AppConfig.callNumber. OfferHolder keeps a row's views on the row's tag,
 * so recycled rows skip the lookups.
 */
package prirenia.apps.Offer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.data.AppConfig;
import app.data.AppDatabase;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

/**
 * One tab of the offers screen: the stored offers whose category matches the tab's title.
 */
public class OfferFragment extends Fragment {

    /**
     * Key shared by newInstance and onViewCreated. OffersTest.page also finds each tab's fragment
     * by this argument name, so renaming it breaks that lookup.
     */
    private static final String ARG_CATEGORY = "category";

    Context context;
    TextView emptyText;
    ListView offerList;
    /**
     * Replaced wholesale by the database result in onViewCreated. The adapter reads this field on
     * every call, so it always sees the current list.
     */
    ArrayList<OfferItem> offers = new ArrayList<OfferItem>();

    /**
     * The category travels in the arguments Bundle so that it is still there when the system
     * recreates the fragment, which constructor parameters would not survive.
     */
    public static Fragment newInstance(String category) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the notice layout; only its tvNo text and lvNotice list are used here.
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Any exception during the load or the view setup is printed, and the inflated layout
        // stays as it is, with neither visibility switched.
        try {
            context = getActivity();
            emptyText = (TextView) rootView.findViewById(R.id.tvNo);
            offerList = (ListView) rootView.findViewById(R.id.lvNotice);

            // The database is opened for this one query and closed before anything is shown, so
            // the adapter works from the returned ArrayList alone.
            AppDatabase db = new AppDatabase(context);
            offers = db.getOffersByCategory(getArguments().getString(ARG_CATEGORY));
            db.close();

            // Exactly one of the text and the list ends up VISIBLE. GONE rather than INVISIBLE
            // lets the other one take the whole space.
            if (offers.size() == 0) {
                emptyText.setText("No offers.");
                emptyText.setVisibility(View.VISIBLE);
                offerList.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                offerList.setVisibility(View.VISIBLE);
                offerList.setAdapter(new OfferListAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per offer: logo, name, location, description, and the phone text, which calls the
     * offer's phone when tapped.
     */
    private class OfferListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not tell offers apart; getItem by position is the
            // way to reach one.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OfferHolder holder;
            // A null convertView means a new row: it is inflated and its five views are cached in
            // a holder on the tag. Otherwise the recycled row's holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_offer, parent, false);
                holder = new OfferHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.ivOfferLogo);
                holder.name = (TextView) convertView.findViewById(R.id.tvOfferName);
                holder.location = (TextView) convertView.findViewById(R.id.tvOfferLocation);
                holder.description = (TextView) convertView.findViewById(R.id.tvOfferDescription);
                holder.phone = (TextView) convertView.findViewById(R.id.tvOfferPhone);
                convertView.setTag(holder);
            } else {
                holder = (OfferHolder) convertView.getTag();
            }
            final OfferItem offer = offers.get(position);
            // The default drawable shows while the logo loads and again if loading fails, so a
            // recycled row does not keep showing the previous offer's logo.
            Glide.with(context)
                    .load(offer.getLogo())
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(holder.logo);
            holder.name.setText(offer.getName());
            holder.location.setText(offer.getLocation());
            holder.description.setText(offer.getDescription());
            // Both branches set visibility because a recycled row may arrive in either state. A
            // GONE phone view keeps its old listener but cannot be tapped.
            if (AppConfig.isValidPhone(offer.getPhone())) {
                holder.phone.setVisibility(View.VISIBLE);
                holder.phone.setText(offer.getPhoneText());
                holder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // offer is final, so each listener captures the offer its row was bound to
                        // when the listener was set.
                        AppConfig.callNumber(offer.getPhone(), context);
                    }
                });
            } else {
                holder.phone.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class OfferHolder {
        ImageView logo;
        TextView name, location, description, phone;
    }
}
