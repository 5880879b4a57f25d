/*
 * Binds MemberProfile entries into side-menu rows, with a holder cached in each row's tag. Each
 * bind writes the caption and the hidden link and hides the icon.
 */
package app.adapter;

import android.app.Activity;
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

/**
 * Attending options of an event: city holds the text shown in tvCaption, state the web link kept
 * in the hidden tvHiddenValue, both read back by the caller's click handler.
 */
public class OptionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<MemberProfile> items = new ArrayList<MemberProfile>();
	public OptionListAdapter(Activity activity, ArrayList<MemberProfile> items) {
		inflater = (LayoutInflater) activity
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
		// Every row reports id 0, so the caller tells options apart through the row's text views,
		// not the id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionHolder holder;
		if (convertView == null) {
			holder = new OptionHolder();
			convertView = inflater.inflate(R.layout.list_item_side_menu, parent, false);
			holder.caption = (TextView) convertView.findViewById(R.id.tvCaption);
			holder.hiddenValue = (TextView) convertView.findViewById(R.id.tvHiddenValue);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivCaption);

			convertView.setTag(holder);
		} else {
			holder = (OptionHolder) convertView.getTag();
		}
		// Both texts are rewritten on every bind, so a recycled row never keeps the previous
		// option's link.
		holder.caption.setText(items.get(position).getCity());
		holder.hiddenValue.setText(items.get(position).getState());
		// GONE removes the icon's space as well, and it is applied on every bind, so the caption
		// sits where the icon would be in each row.
		holder.icon.setVisibility(View.GONE);

		return convertView;
	}

	private class OptionHolder {
		TextView caption, hiddenValue;
		ImageView icon;
	}
}
