/*
 * Lists MemberProfile entries as two lines of text: the email value as the caption and the phone
 * number as the details line. Rows are recycled through a holder stored in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.MemberProfile;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class RoomAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Overwritten by the constructor with the caller's list, with no copy made.
	 */
	ArrayList<MemberProfile> items = new ArrayList<MemberProfile>();
	public RoomAdapter(Context context, ArrayList<MemberProfile> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomHolder holder;
		if (convertView == null) {
			holder = new RoomHolder();
			convertView = inflater.inflate(R.layout.list_item_all_room, parent, false);
			holder.caption = (TextView) convertView.findViewById(R.id.tvCaption);
			holder.details = (TextView) convertView.findViewById(R.id.tvCaptionDetails);

			convertView.setTag(holder);
		} else {
			holder = (RoomHolder) convertView.getTag();
		}
		// Email goes in the caption and phone number in the details line.
		holder.caption.setText(items.get(position).getEmail());
		holder.details.setText(items.get(position).getPhoneNumber());
		
		return convertView;
	}

	/**
	 * Caches the caption and details TextViews of an inflated row.
	 */
	private class RoomHolder {
		TextView caption,details;
	}
}
