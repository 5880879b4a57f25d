/*
 * Fills home-grid cells from MemberProfile entries. A cell shows either a photo and name or, for
 * an overflow entry, a "+N" count. The views are cached in a holder kept in the cell's tag. The
 * whole bind sits in one try block, so any exception is printed and the cell is returned as far as
 * it got.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.data.MemberProfile;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

/**
 * Grid of the members attending the upcoming event: city holds the member id, state the image URL
 * and phoneNumber the name. A cell whose websiteUrl is set shows that count of further members
 * instead of a photo.
 */
public class MemberGridAdapter extends BaseAdapter {

    Context context;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list,
     * kept by reference.
     */
    ArrayList<MemberProfile> items = new ArrayList<>();

    public MemberGridAdapter(Context context, ArrayList<MemberProfile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MemberProfile getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MemberHolder holder;
        View view = convertView;

        try {

            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflating with a null parent means the parent's layout rules are not applied to
                // the root's layout_* attributes.
                view = inflater.inflate(R.layout.list_item_home_grid_frag, null);

                holder = new MemberHolder();
                holder.photoView = (ImageView) view.findViewById(R.id.iv_h_g_menu);
                holder.labelView = (TextView) view.findViewById(R.id.tv_h_g_menu);
                view.setTag(holder);

            } else {
                holder = (MemberHolder) view.getTag();
            }

            MemberProfile member = items.get(position);
            // matches("") is true only for an empty string, so websiteUrl "" takes the photo
            // branch. A null websiteUrl throws here, and the catch leaves the cell's views as they
            // were.
            if (member.getWebsiteUrl().matches("")) {
                // The photo is made visible again because a recycled cell may last have been an
                // overflow cell.
                holder.photoView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(member.getState())
                        .placeholder(R.drawable.member_default)
                        .error(R.drawable.member_default)
                        .into(holder.photoView);
                holder.labelView.setText(member.getPhoneNumber());
            } else {
                // INVISIBLE keeps the photo's space, so an overflow cell stays the same size as a
                // member cell. For example, websiteUrl "5" shows "+5".
                holder.photoView.setVisibility(View.INVISIBLE);
                holder.labelView.setText("+" + member.getWebsiteUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class MemberHolder {
        ImageView photoView;
        TextView labelView;
    }

}
