/*
 * Shows one product category as a list. newInstance puts the category in the fragment arguments,
 * and onViewCreated reads it back, queries AppDatabase.searchProductCategories once, and shows
 * either the rows or a "No products." text. The inner adapter reads the products and context
 * fields set in onViewCreated. Each row shows a product's sub-category above its description, with
 * the row's views cached in a ProductHolder on its tag.
 */
package product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.AppDatabase;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

/**
 * One tab of the products screen: the stored products whose category matches the tab's title,
 * each shown as its sub-category with the description under it.
 */
public class ProductFragment extends Fragment {

    private static final String ARG_CATEGORY = "category";

    Context context;
    TextView emptyText;
    ListView productList;
    /**
     * Replaced by the query result in onViewCreated; the adapter reads this field anew on each
     * call.
     */
    ArrayList<ProductItem> products = new ArrayList<ProductItem>();

    /**
     * Keeping the category in the arguments Bundle means it is still there when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(String category) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same notice layout as the offer tabs; tvNo and lvNotice are the only views used.
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // A failure anywhere in this block is printed, and the inflated layout is left with
        // neither visibility switched.
        try {
            context = getActivity();
            emptyText = (TextView) rootView.findViewById(R.id.tvNo);
            productList = (ListView) rootView.findViewById(R.id.lvNotice);

            // Opened for the one query and closed before the adapter is attached, so rows are
            // drawn from the returned list alone.
            AppDatabase db = new AppDatabase(context);
            products = db.searchProductCategories(getArguments().getString(ARG_CATEGORY));
            db.close();

            if (products.size() == 0) {
                emptyText.setText("No products.");
                emptyText.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
                productList.setAdapter(new ProductListAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; positions, not ids, identify products.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder;
            // New rows inflate the caption layout and keep their two text views on the tag, while
            // recycled rows reuse them. Both texts are overwritten on every call, so no stale text
            // remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_all_room, parent, false);
                holder = new ProductHolder();
                holder.subCategory = (TextView) convertView.findViewById(R.id.tvCaption);
                holder.description = (TextView) convertView.findViewById(R.id.tvCaptionDetails);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            holder.subCategory.setText(products.get(position).getSubCategory());
            holder.description.setText(products.get(position).getDescription());
            return convertView;
        }
    }

    static class ProductHolder {
        TextView subCategory, description;
    }
}
