/*
 * Lists MemberProfile entries as a caption and a logo. The caption comes from each profile's state
 * value, and the image is loaded by Glide from its signature value. Rows are recycled through a
 * holder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.MemberProfile;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class AssociationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor argument, so the adapter shows whatever the
	 * caller's list holds at each bind.
	 */
	ArrayList<MemberProfile> items = new ArrayList<MemberProfile>();

	public AssociationAdapter(Context context, ArrayList<MemberProfile> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssociationHolder holder;
		if (convertView == null) {
			holder = new AssociationHolder();
			convertView = inflater.inflate(R.layout.list_item_all_asso, parent,
					false);

			holder.caption = (TextView) convertView.findViewById(R.id.tvCaption);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_all_logo);

			convertView.setTag(holder);
		} else {
			holder = (AssociationHolder) convertView.getTag();
		}

		// The state value becomes the caption text.
		holder.caption.setText(items.get(position).getState());

		// thumbnail(0.5f) first shows a half-resolution version of the same image, then the full
		// one. The leadership drawable stands in while loading and when the load fails.
		com.bumptech.glide.Glide.with(context).load(items.get(position).getSignature()).thumbnail(0.5f).dontAnimate().placeholder(R.drawable.leadership).error(R.drawable.leadership).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.logo);

		return convertView;
	}

	/**
	 * Caches the two child views of an inflated row so recycled rows skip the findViewById calls.
	 */
	private class AssociationHolder {
		TextView caption;
		ImageView logo;
	}
}
