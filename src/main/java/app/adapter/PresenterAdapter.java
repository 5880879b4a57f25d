/*
 * Lists DetailItem entries by name and designation. Each row has call, SMS and email areas that
 * act on that item's phone or email. Each action first checks the value with an AppConfig
 * validator and shows a "Not available" toast when it fails. Listeners are reattached on every
 * bind so they always act on the row's current position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.DetailItem;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

public class PresenterAdapter extends BaseAdapter {
	private final Context context;

	/**
	 * The constructor replaces this initial empty list with the caller's list.
	 */
	private ArrayList<DetailItem> items = new ArrayList<DetailItem>();

	public PresenterAdapter(Context context, ArrayList<DetailItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the data is only reachable through the list passed
		// to the constructor.
		return null;
	}

	@Override
	public long getItemId(int i) {
		// The id is 0 for every row.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root means the parent's layout params are not applied to the
			// row's root view.
			convertView = inflater.inflate(R.layout.list_item_presenter_list, null);
			PresenterHolder holder = new PresenterHolder();
			holder.memberName = (TextView) convertView.findViewById(R.id.tvMember);
			holder.designation = (TextView) convertView.findViewById(R.id.tv_designation);
			holder.callLayout = (LinearLayout) convertView.findViewById(R.id.ll_call);
			holder.smsLayout = (LinearLayout) convertView.findViewById(R.id.ll_sms);
			holder.emailLayout = (LinearLayout) convertView.findViewById(R.id.ll_email);
			convertView.setTag(holder);
		}
		// Read from the tag on both paths: just set for new rows, and left over from inflation for
		// recycled ones.
		PresenterHolder holder = (PresenterHolder) convertView.getTag();
		holder.memberName.setText(items.get(position).getName());
		holder.designation.setText(items.get(position).getDesignation());
		// The phone is read again when tapped, not captured at bind time, so it reflects the list
		// at that moment.
		holder.callLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (AppConfig.isValidPhone(items.get(position).getPhone()))
						AppConfig.callNumber(items.get(position).getPhone(), context);
					else
						Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		holder.smsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (AppConfig.isValidPhone(items.get(position).getPhone())) {
						// ACTION_VIEW with an sms: URI opens a messaging app addressed to the
						// phone number.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", items.get(position).getPhone(), null));
						context.startActivity(sendIntent);
					} else
						Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.emailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Only addresses that AppConfig.isValidEmail accepts start a mail; any other
					// value shows the toast.
					if (AppConfig.isValidEmail(items.get(position).getEmail())) {
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						// The mail MIME type, so the chooser lists the mail apps.
						emailIntent.setType("message/rfc822");
						// EXTRA_EMAIL takes a String array, even for a single recipient.
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {items.get(position).getEmail()});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");
						context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

					} else
						Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class PresenterHolder {
		TextView memberName, designation;
		LinearLayout callLayout, smsLayout, emailLayout;
	}
}
