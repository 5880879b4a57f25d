/*
 * Renders PlaceDetails rows into the list_notice layout. The code value is shown as a reformatted
 * date, the category as event text, and the district and phone values as a type/value pair. The
 * time and location views are hidden on every bind. A tagged holder lets recycled rows skip view
 * lookups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.PlaceDetails;

import prirenia.apps.HIC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor swaps in the caller's list and keeps no copy.
	 */
	ArrayList<PlaceDetails> items = new ArrayList<PlaceDetails>();
	public NoticeAdapter(Context context, ArrayList<PlaceDetails> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Expects a year-month-day string and returns it as abbreviated weekday, day, abbreviated
	 * month and two-digit year, in the default locale.
	 */
	public String formatDate(String date) {
		 SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");

		    SimpleDateFormat outFormat = new SimpleDateFormat("EEE, dd MMM yy");
		    String formatted = null;
		    try {
		    	// Lenient parsing lets invalid day or month numbers roll into the next month or
		    	// year instead of throwing.
		    	formatted = outFormat.format(inFormat.parse(date));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		    // Null when the input can't be parsed, which shows as a blank date.
		    return formatted;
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
		// Every position has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder;
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = inflater.inflate(R.layout.list_notice, parent, false);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.event = (TextView) convertView.findViewById(R.id.event);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.pwValue = (TextView) convertView.findViewById(R.id.tvPwValue);
			holder.pwType= (TextView) convertView.findViewById(R.id.tvPwType);

			
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		// A new pair of formatters is built for each bind.
		holder.date.setText(formatDate(items.get(position).getCode()));
		// Set on every bind, since a recycled row carries over whatever visibility it had.
		holder.time.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		holder.event.setText(items.get(position).getCategory());
		// The event text is limited to two lines.
		holder.event.setMaxLines(2);
		// District feeds the type label and phone feeds the value.
		holder.pwType.setText(items.get(position).getDistrict());
		holder.pwValue.setText(items.get(position).getPhone());
		
		return convertView;
	}

	/**
	 * Caches the six TextViews of a list_notice row.
	 */
	private class NoticeHolder {
		TextView date,time,event, pwType, pwValue, location;
	}
}
