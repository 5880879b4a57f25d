/*
 * Shows one row per PlaceListing: its title, code and district as text, its category value as a
 * logo image, and a variable number of tappable email and phone rows built at bind time. The
 * constructor prepares two white-tinted, scaled icons once, and every generated row reuses them.
 * Tapping the district text stores it and a page title in static AppConfig fields, then opens
 * WebViewActivity. Tapping an email row opens a mail chooser, and tapping a phone row goes through
 * AppConfig.callNumber. setItems swaps in a fresh copy of the data and redraws the list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.data.AppConfig;
import app.data.PlaceListing;

import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

public class AffiliatedClubAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by setItems. getView reads it by position on every bind and again inside
	 * click handlers.
	 */
	private ArrayList<PlaceListing> items;
	private Context context;
    /**
     * Built once in the constructor and shared by every email and phone TextView that getView
     * creates.
     */
    Drawable emailIcon,phoneIcon;
	private LayoutInflater inflater;
	public AffiliatedClubAdapter(Context context, ArrayList<PlaceListing> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
        // SRC_ATOP paints white only where the icon has pixels, so the transparent background
        // stays transparent.
        PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;
        // The cast requires email_7 (and phone_7 below) to load as a BitmapDrawable; any other
        // drawable type throws ClassCastException here, before the adapter exists.
        BitmapDrawable emailDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.email_7);
        Bitmap emailBitmap = emailDrawable.getBitmap();
        // Scaled to fixed pixel sizes: 60x60 for email and 60x45 for phone. Filtering is on, so
        // the downscale is smoothed.
        emailIcon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(emailBitmap, 60, 60, true));
        emailIcon.setColorFilter(Color.WHITE, tintMode);
        BitmapDrawable phoneDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.phone_7);
        Bitmap phoneBitmap = phoneDrawable.getBitmap();
        phoneIcon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(phoneBitmap, 60, 45, true));
        phoneIcon.setColorFilter(Color.WHITE, tintMode);
	}
	/**
	 * The rows go into a new ArrayList, so later adds or removes on the caller's list don't change
	 * this adapter's rows. The PlaceListing objects themselves are shared, not copied.
	 */
	public void setItems(List<PlaceListing> items){
		this.items = new ArrayList<>();
		this.items.addAll(items);
		notifyDataSetChanged();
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
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Any exception while binding is printed and the view is returned as far as it got. If
		// inflation itself fails, convertView is still null when it is returned.
		try {
			  ClubHolder holder;
			// Holder pattern: child views are looked up only when a new row is inflated, and
			// recycled rows take them from the tag.
			if (convertView == null) {
				holder = new ClubHolder();
				convertView = inflater.inflate(R.layout.list_item_affiliated_clubs, parent, false);
	
				
				holder.logo = (ImageView) convertView.findViewById(R.id.ivAffiLogo);
				holder.name = (TextView) convertView.findViewById(R.id.tvAffiName);
				holder.address = (TextView) convertView.findViewById(R.id.tvAffiAddress);
				holder.website = (TextView) convertView.findViewById(R.id.tvAffiWsLink);
				holder.emailLayout=(LinearLayout)convertView.findViewById(R.id.llAffiEmail);
				holder.mobileLayout=(LinearLayout)convertView.findViewById(R.id.llAffiMobile);
				convertView.setTag(holder);
			} else {
				holder = (ClubHolder) convertView.getTag();
			}
			holder.name.setText(items.get(position).getTitle());
			// Code fills the address view and district fills the website view. The district value
			// is also the URL opened on tap.
			holder.address.setText(items.get(position).getCode());
			holder.website.setText(items.get(position).getDistrict());
			// Glide loads the category value as the image source, shows default_ while loading and
			// on failure, and caches both the original and the transformed image on disk.
			com.bumptech.glide.Glide.with(context).load(items.get(position).getCategory()).dontAnimate().placeholder(R.drawable.default_).error(R.drawable.default_).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.logo);
			// The listener is replaced on every bind, so a recycled row opens the URL of its
			// current position, not its earlier one.
			holder.website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (AppConfig.isNetworkAvailable(context)) {
							// The URL and title are handed over through static AppConfig fields,
							// not Intent extras. They are set before startActivity so they are in
							// place when the activity is launched.
							AppConfig.webUrl = items.get(position).getDistrict();
							AppConfig.pageTitle = AppConfig.affiliatedClubsPage;

							context.startActivity(new Intent(context, WebViewActivity.class));
						} else {
							Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});
			// Recycled rows still hold the previous item's email views, so they are cleared before
			// new ones are added. Without this, the rows would pile up.
			holder.emailLayout.removeAllViews();
			if (items.get(position).getRemarks().contains(",")) {
				String[] emList = items.get(position).getRemarks().split(",");
				for (int i = 0; i < emList.length; i++) {
					// Each address gets its own TextView and listener, and the listener reads the
					// address back from that view's text.
					final TextView emailView = new TextView(context);
					emailView.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT));
					emailView.setPadding(2, 2, 2, 2);
					
                    emailView.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);
					
					emailView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					
					emailView.setText(emList[i]);
					emailView.setTextColor(context.getResources().getColor(R.color.text_color_white));
					
					emailView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                         try {
	                        	 if (!emailView.getText().toString().matches("")) {
		                        	 // ACTION_SENDTO with a mailto: URI limits the handlers to
		                        	 // mail apps and pre-fills the recipient.
		                        	 Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                                     "mailto",emailView.getText().toString(), null));
		                                 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		                                 emailIntent.putExtra(Intent.EXTRA_TEXT, "Details...");
		                                 context.startActivity(Intent.createChooser(emailIntent, "Send Email... " +emailView.getText().toString()));
	                        	 }
	               		     
	                        } catch (Exception e) {
	                        e.printStackTrace();
	                        }
	                    }
	               });
					holder.emailLayout.addView(emailView);
				}
			} else {
				// With no comma, a row is made only if the text contains "@". Any other remarks
				// value leaves the email area empty.
				if (items.get(position).getRemarks().contains("@")) {
					final TextView emailView = new TextView(context);
					emailView
							.setLayoutParams(new ViewGroup.LayoutParams(
			                        ViewGroup.LayoutParams.MATCH_PARENT,
			                        ViewGroup.LayoutParams.WRAP_CONTENT));
					emailView.setPadding(2, 2, 2, 2);
					emailView.setCompoundDrawablesWithIntrinsicBounds
                            (emailIcon, null,
                                    null, null);
					
					emailView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					
					emailView.setText(items.get(position).getRemarks());
					emailView.setTextColor(context.getResources().getColor(R.color.text_color_white));
					
					emailView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                         try {
	                        	 if (!emailView.getText().toString().matches("")) {
		                        	 Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		                                     "mailto",emailView.getText().toString(), null));
		                                 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		                                 emailIntent.putExtra(Intent.EXTRA_TEXT, "Details...");
		                                 context.startActivity(Intent.createChooser(emailIntent, "Send Email... " +emailView.getText().toString()));
	                        	 }
	               		     
	                        } catch (Exception e) {
	                        e.printStackTrace();
	                        }
	                    }
	               });
					holder.emailLayout.addView(emailView);
				}

				
			}


			// Same clearing as for the email area, for the same reason.
			holder.mobileLayout.removeAllViews();
			// Phones follow the email rule: "111,222" gives two tappable rows. Entries are not
			// trimmed, and there is no "@"-style check.
			if (items.get(position).getPhone().contains(",")) {
				String[] mobList = items.get(position).getPhone().split(",");
				for (int i = 0; i < mobList.length; i++) {
					final TextView phoneCall = new TextView(context);
					phoneCall.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT));
					phoneCall.setPadding(2, 2, 2, 2);
					phoneCall.setText(mobList[i]);
					phoneCall.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null,null, null);
					phoneCall.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					phoneCall.setTextColor(context.getResources().getColor(R.color.text_color_white));	
					phoneCall.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                         try {
	                        	 if (!phoneCall.getText().toString().matches("")) {
	                        		 
	                        		 // The call uses AppConfig.appContext, not the adapter's
	                        		 // context.
	                        		 AppConfig.callNumber(phoneCall.getText().toString(), AppConfig.appContext);
	                        	 }
	               		     
	                        } catch (Exception e) {
	                        e.printStackTrace();
	                        }
	                    }
	               });
					holder.mobileLayout.addView(phoneCall);
				}
			} else {
				// A single phone value gets a row whenever it is non-empty, whatever characters it
				// holds.
				if (!items.get(position).getPhone().matches("")) {
					final TextView phoneCall = new TextView(context);
					phoneCall.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT));
					phoneCall.setPadding(2, 2, 2, 2);
					phoneCall.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null,null, null);
					phoneCall.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					phoneCall.setText(items.get(position).getPhone());	
					phoneCall.setTextColor(context.getResources().getColor(R.color.text_color_white));	
					
					phoneCall.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                         try {
	                        	 if (!phoneCall.getText().toString().matches("")) {
	                        		 
	                        		 AppConfig.callNumber(phoneCall.getText().toString(), AppConfig.appContext);
	                        	 }
	               		     
	                        } catch (Exception e) {
	                        e.printStackTrace();
	                        }
	                    }
	               });
					holder.mobileLayout.addView(phoneCall);
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned even when binding threw, so the list shows the row as it was left.
		return convertView;
	}

	/**
	 * Holds the views looked up when a row is inflated. It is stored as the row's tag and read
	 * back for recycled rows.
	 */
	private class ClubHolder {
		LinearLayout emailLayout, mobileLayout ;
		ImageView logo;
		TextView name, address, website;
	}
}
