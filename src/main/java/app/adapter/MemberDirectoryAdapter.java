/*
 * Drives an expandable member directory. Each FacilityInfo is a group header, and each of its
 * AlbumItem entries is a child row of contact details. Headers show the code value, description
 * and name, with an image loaded by Glide. Child rows show date of birth, mobile, email and spouse
 * name, and each is hidden when empty. Row taps become actions through private helpers: a DOB tap
 * parses the date and calls insertCalendarEvent, a mobile tap asks before calling
 * AppConfig.callNumber, and an email tap opens a mail chooser. All lookups read the groups list,
 * which setGroups replaces with a copy before calling notifyDataSetChanged.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AlbumItem;
import app.data.AppConfig;
import app.data.FacilityInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import prirenia.apps.HIC.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MemberDirectoryAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Starts as the caller's own list, shared by reference. After setGroups it is a private copy.
     * Positions passed in by the list widget index straight into it.
     */
    private List<FacilityInfo> groups;

    public MemberDirectoryAdapter(Activity activity, List<FacilityInfo> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Parses a yyyy-MM-dd string as local midnight and books a one-hour event at that instant with
     * a reminder. For "2001-02-03" the event runs 00:00 to 01:00 on that day in 2001, not in the
     * current year. The lenient parser accepts out-of-range parts by rolling them over, so
     * "2001-02-30" lands on 2001-03-02. A string that does not match the pattern throws
     * ParseException, which is caught, and nothing is inserted.
     */
    private void addEventFromDate(String caption,String event_date) {
        try {
            long date = 0;
            SimpleDateFormat sdfTwo = new SimpleDateFormat("yyyy-MM-dd");

            Date parsedDate = sdfTwo.parse(event_date);

            date = parsedDate.getTime();

            AppConfig.log("OLD_Print_Data", "Date in milli :: " + date);

            // needSms is passed as true, so every event made here gets a reminder. The caption
            // gains a fixed suffix, and description and location are single spaces.
            insertCalendarEvent(activity,caption+" (from Riverside Society)"," "," ",0,date,true,false);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds an ACTION_SEND with the message/rfc822 type, so the chooser offers mail apps. The one
     * recipient is the given address, and the subject and body are fixed placeholder texts. A
     * failure to start is printed and otherwise ignored.
     */
    private void sendEmail(String item) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{item});
            i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            i.putExtra(Intent.EXTRA_TEXT, "Body");
            activity.startActivity(Intent.createChooser(i, "Riverside Society"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts into calendar 1 in the device time zone; the calendar permission must already
     * be granted. The isRecurrence flag is ignored.
     */
    public void insertCalendarEvent(final Activity activity, String title, String description, String location, int status, long startDate,boolean needSms, boolean isRecurrence) {
        // Failures anywhere below are printed by the catch and end the method. This includes a
        // missing permission, or a null URI from an insert the provider rejects, which makes
        // getLastPathSegment throw. A reminder is therefore never written without its event.
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);

            values.put(CalendarContract.Events.DTSTART, startDate);
            // DTEND is DTSTART plus 3,600,000 ms, which is one hour.
            values.put(CalendarContract.Events.DTEND, startDate + 60*60*1000);
            values.put(CalendarContract.Events.STATUS, status);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);

            Uri uri = activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), values);
            // The reminder row refers to the event by id, so the id is taken from the last path
            // segment of the URI that the event insert returned.
            long eventID = Long.parseLong(uri.getLastPathSegment());

            // Controls whether a reminder row is added. The reminder alerts on the device 5
            // minutes before the start.
            if(needSms) {
                values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.MINUTES, 5);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // hasStableIds returns true, so these hashCode-based ids must not change for an item while
        // it is shown.
        return groups.get(groupPosition).getItems().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        // A holder is built only for a freshly inflated row. Reused rows read it back from their
        // tag, which saves the eight lookups.
        if (convertView == null) {
            holder = new ChildHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_exp_child, parent, false);

            holder.dobText = (TextView) convertView.findViewById(R.id.tv_DOB);
            holder.mobileText = (TextView) convertView.findViewById(R.id.tv_MOBILE);
            holder.emailText = (TextView) convertView.findViewById(R.id.tv_EMAIL);
            holder.spouseText = (TextView) convertView.findViewById(R.id.tv_SPOUSENAME);

            holder.dobLayout = (LinearLayout) convertView.findViewById(R.id.ll_DOB);
            holder.mobileLayout = (LinearLayout) convertView.findViewById(R.id.ll_MOBILE);
            holder.emailLayout = (LinearLayout) convertView.findViewById(R.id.ll_EMAIL);
            holder.spouseLayout = (LinearLayout) convertView.findViewById(R.id.ll_SPOUSENAME);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        try {
            // Final so the click listeners can capture it. Each later bind of the row replaces
            // them.
            final AlbumItem album = groups.get(groupPosition).getItems().get(childPosition);

            // An empty value hides its row with GONE; any other value, even spaces, shows it. Each
            // visible row gets a new listener so a recycled view never keeps an old item's action.
            // A null value throws inside the shared try, and the fields after it are not bound.
            if (!album.getDob().matches("")) {
                holder.dobText.setText(album.getDob());
                holder.dobLayout.setVisibility(View.VISIBLE);

                holder.dobLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caption comes from the group's code value, looked up when the row is
                        // tapped.
                        FacilityInfo group = groups.get(groupPosition);
                        addEventFromDate(group.getCodeValue(),album.getDob());
                    }
                });

            } else {
                holder.dobLayout.setVisibility(View.GONE);
            }

            if (!album.getMobile().matches("")) {
                holder.mobileText.setText(album.getMobile());
                holder.mobileLayout.setVisibility(View.VISIBLE);

                holder.mobileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks before dialing; only the OK button calls AppConfig.callNumber with
                        // the captured number.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Do you want to call?")
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppConfig.callNumber(album.getMobile(), activity);
                                    }
                                });

                        // create alert dialog and show it
                        alertDialogBuilder.create().show();
                    }
                });


            } else {
                holder.mobileLayout.setVisibility(View.GONE);
            }

            if (!album.getEmail().matches("")) {
                holder.emailText.setText(album.getEmail());
                holder.emailLayout.setVisibility(View.VISIBLE);

                holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendEmail(album.getEmail());
                    }
                });

            } else {
                holder.emailLayout.setVisibility(View.GONE);
            }

            if (!album.getSpouseName().matches("")) {
                holder.spouseText.setText(album.getSpouseName());
                holder.spouseLayout.setVisibility(View.VISIBLE);
                holder.spouseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(activity,album.getSpouseName()+"",Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                holder.spouseLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must agree with getChild, since both read the same group's item list.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            // No holder for headers: a new view is inflated only when none is given, and its views
            // are found again on every bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_directory_image, parent, false);
            }
            TextView textViewTitle = (TextView) convertView.findViewById(R.id.lblListHeader);
            TextView textViewDescriptor = (TextView) convertView.findViewById(R.id.tvSubHeader);
            TextView tvZone = (TextView) convertView.findViewById(R.id.tvMemberId);
            textViewDescriptor.setVisibility(View.VISIBLE);
            FacilityInfo facilityInfo = groups.get(groupPosition);

            textViewTitle.setText(facilityInfo.getCodeValue());
            // This header puts the description under the title, and getName goes into the
            // member-id view.
            textViewDescriptor.setText(facilityInfo.getDescription());
            tvZone.setText(facilityInfo.getName());
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.ivMemberItem);

            // The zone value is the image URL or path. dontAnimate skips the fade when a cached
            // image appears on a reused header, member_default covers loading and errors, and all
            // variants are cached on disk.
            Glide.with(activity)
                    .load(facilityInfo.getZone())
                    .dontAnimate()
                    .placeholder(R.drawable.member_default)
                    .error(R.drawable.member_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(thumbnail);

        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Copies the given list into a new ArrayList, so the adapter no longer shares the caller's
     * list, then asks the widget to redraw. Null is ignored and the current groups stay in place.
     */
    public void setGroups(List<FacilityInfo> facilitiesList){
        if(facilitiesList != null) {
            try {
                groups = new ArrayList<>();
                groups.addAll(facilitiesList);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Row views cached once per inflated child view and kept in its tag.
     */
    static class ChildHolder {
        TextView dobText;
        TextView mobileText;
        TextView emailText;
        TextView spouseText;
        LinearLayout dobLayout;
        LinearLayout mobileLayout;
        LinearLayout emailLayout;
        LinearLayout spouseLayout;
    }
}
