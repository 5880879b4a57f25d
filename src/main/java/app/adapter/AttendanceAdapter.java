/*
 * Shows PlaceDetails entries as dated rows. The code value is reformatted as the date, the
 * category is the event text, and the district and phone values form a label/value pair. The time
 * and location views in the layout are hidden on every bind. Views are reused through a holder
 * kept in each row's tag.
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

public class AttendanceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor's list, so changes to the caller's list show up once the list is
	 * redrawn.
	 */
	ArrayList<PlaceDetails> items = new ArrayList<PlaceDetails>();
	public AttendanceAdapter(Context context, ArrayList<PlaceDetails> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Parses the text as year-month-day and rewrites it as short weekday, two-digit day, short
	 * month name and two-digit year. Both formats use the device's default locale.
	 */
	public String formatDate(String date) {
		 SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");

		    SimpleDateFormat outFormat = new SimpleDateFormat("EEE, dd MMM yy");
		    String formatted = null;
		    try {
		    	// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
		    	// over into a real date instead of failing.
		    	formatted = outFormat.format(inFormat.parse(date));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		    // Null when parsing failed, so setText then shows an empty date.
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
		// The id is 0 for every row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceHolder holder;
		if (convertView == null) {
			holder = new AttendanceHolder();
			convertView = inflater.inflate(R.layout.list_attendance, parent, false);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.event = (TextView) convertView.findViewById(R.id.event);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.pwValue = (TextView) convertView.findViewById(R.id.tvPwValue);
			holder.pwType= (TextView) convertView.findViewById(R.id.tvPwType);

			
			convertView.setTag(holder);
		} else {
			holder = (AttendanceHolder) convertView.getTag();
		}
		// The date is re-parsed on every bind, with two new SimpleDateFormat objects each time.
		holder.date.setText(formatDate(items.get(position).getCode()));
		// Hidden on each bind, not just at inflation, so recycled rows stay consistent.
		holder.time.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		holder.event.setText(items.get(position).getCategory());
		// The event text is capped at two lines.
		holder.event.setMaxLines(2);
		// District is the label and phone is the value shown beside it.
		holder.pwType.setText(items.get(position).getDistrict());
		holder.pwValue.setText(items.get(position).getPhone());
		
		return convertView;
	}

	/**
	 * Caches all six child views of the list_attendance row.
	 */
	private class AttendanceHolder {
		TextView date,time,event, pwType, pwValue, location;
	}
}
