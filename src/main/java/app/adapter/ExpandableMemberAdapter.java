/*
 * Drives an expandable list whose groups are FacilityInfo headers showing code value, region and
 * name, and whose children are AlbumItem rows with date of birth, mobile, email and spouse name.
 * Every accessor indexes into the one groups list, set by the constructor or replaced by
 * setGroups. Each non-empty child field is shown and wired to an action: a calendar entry, a
 * confirm-then-call dialog, an email chooser or a toast. The calendar path runs addDateEvent,
 * which parses the date and hands off to insertCalendarEvent.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AlbumItem;
import app.data.AppConfig;
import app.data.FacilityInfo;

import prirenia.apps.HIC.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ExpandableMemberAdapter extends BaseExpandableListAdapter {
    /**
     * Serves as the Context for inflating, dialogs and toasts and as the starter of the email
     * chooser, so it must stay a live Activity while rows can be tapped.
     */
    private Activity activity;
    /**
     * Starts as the caller's own list object; after setGroups it is a fresh copy, so later edits
     * to the caller's list no longer show.
     */
    private List<FacilityInfo> groups;

    public ExpandableMemberAdapter(Activity activity, List<FacilityInfo> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone, so the event starts at local midnight
     * of that day. A null or unparseable date throws inside the try and is only printed, so no
     * event is created.
     */
    private void addDateEvent(String description, String dateInString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(dateInString);
            long milli = d.getTime();
            AppConfig.log("OLD_Print_Data", "Date in milli :: " + milli);

            // Appends a fixed suffix to the title, passes status 0 and single-space description
            // and location, and asks for a reminder.
            insertCalendarEvent(activity, description + " (from Riverside Society)", " ", " ", 0, milli, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a send intent filtered to message/rfc822 handlers with the recipient filled in and
     * placeholder subject and body; any exception from starting the chooser is printed, not
     * rethrown.
     */
    private void sendEmail(String recipient) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ recipient});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Body");
            activity.startActivity(Intent.createChooser(emailIntent, "Riverside Society"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one event row into calendar 1 of the system calendar provider and, when set_reminder
     * is true, one alert reminder for it. Any exception, for example from missing calendar
     * permission, is printed and swallowed, so callers get no sign of failure.
     */
    public void insertCalendarEvent(Activity ctx, String title, String description, String location,int status,long startMilis, boolean set_reminder, boolean isRecurrence) {

        try {
            // event insert
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);

            values.put(CalendarContract.Events.DTSTART, startMilis);
            // 3600000 ms is 60 × 60 × 1000, so each event ends one hour after its start.
            values.put(CalendarContract.Events.DTEND, startMilis+3600000);
            values.put(CalendarContract.Events.STATUS, status);
            // Uses the device's current default zone, the same zone addDateEvent parses in, so the
            // stored start keeps its local midnight.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);

            // The returned Uri ends in the new event's row id, which the reminder needs; if the
            // provider returns null the next step throws and no reminder is written.
            Uri uri = ctx.getApplicationContext().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            // get the event ID that is the last element in the Uri
            long eventID = Long.parseLong(uri.getLastPathSegment());

            // reminders insert
            if (set_reminder) {
                values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.MINUTES, 5);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                uri = ctx.getApplicationContext().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes group then child with no bounds checks, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return this.groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the item's hashCode, which hasStableIds declares stable; items with equal
        // hash codes share an id.
        return this.groups.get(groupPosition).getItems().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        // Only a freshly inflated row gets a new holder with its eight views looked up; a recycled
        // row hands its holder back through the tag.
        if (convertView == null) {
            holder = new ChildViewHolder();

            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_exp_child, parent, false);

            holder.dobView = (TextView) convertView.findViewById(R.id.tv_DOB);
            holder.mobileView = (TextView) convertView.findViewById(R.id.tv_MOBILE);
            holder.emailView = (TextView) convertView.findViewById(R.id.tv_EMAIL);
            holder.spouseView = (TextView) convertView.findViewById(R.id.tv_SPOUSENAME);

            holder.dobLayout = (LinearLayout) convertView.findViewById(R.id.ll_DOB);
            holder.mobileLayout = (LinearLayout) convertView.findViewById(R.id.ll_MOBILE);
            holder.emailLayout = (LinearLayout) convertView.findViewById(R.id.ll_EMAIL);
            holder.spouseLayout = (LinearLayout) convertView.findViewById(R.id.ll_SPOUSENAME);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        try {
            // Final so each click listener acts on the child bound at this moment, not on whatever
            // the recycled row shows later.
            final AlbumItem child = this.groups.get(groupPosition).getItems().get(childPosition);

            // matches("") is a regex test true only for the empty string, so a blank field hides
            // its row; a null field throws, the catch prints it, and later fields in this bind are
            // skipped.
            if (!child.getDob().matches("")) {
                holder.dobView.setText(child.getDob());
                holder.dobLayout.setVisibility(View.VISIBLE);
                holder.dobLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacilityInfo group = groups.get(groupPosition);
                        // The group's code value becomes the event title, so the calendar entry
                        // names the group, not the child.
                        addDateEvent(group.getCodeValue(), child.getDob());
                    }
                });
            }
            else
                holder.dobLayout.setVisibility(View.GONE);

            if (!child.getMobile().matches("")) {
                holder.mobileView.setText(child.getMobile());
                holder.mobileLayout.setVisibility(View.VISIBLE);
                holder.mobileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks before dialling; only OK hands the mobile number to
                        // AppConfig.callNumber, while NO just dismisses.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Do you want to call?");

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppConfig.callNumber(child.getMobile(), activity);
                            }

                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }
            else
                holder.mobileLayout.setVisibility(View.GONE);


            if (!child.getEmail().matches("")) {
                holder.emailView.setText(child.getEmail());
                holder.emailLayout.setVisibility(View.VISIBLE);
                holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmail(child.getEmail());
                    }
                });
            }
            else
                holder.emailLayout.setVisibility(View.GONE);


            if (!child.getSpouseName().matches("")) {
                holder.spouseView.setText(child.getSpouseName());
                holder.spouseLayout.setVisibility(View.VISIBLE);
                holder.spouseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, ""+child.getSpouseName(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else
                holder.spouseLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).getItems().size();
    }

    /**
     * Being static, a holder keeps no reference to the adapter; one exists per inflated child row,
     * stored as its tag.
     */
    static class ChildViewHolder {
        TextView dobView, mobileView, emailView, spouseView;
        LinearLayout dobLayout, mobileLayout, emailLayout, spouseLayout;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.groups.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_exp_parent, parent, false);
            }

            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            final TextView tvSubHeader = (TextView) convertView.findViewById(R.id.tvSubHeader);
            final TextView tvMemberId = (TextView) convertView.findViewById(R.id.tvMemberId);
            // Forced visible on every bind so the subheader shows whatever its state was in the
            // inflated or recycled row.
            tvSubHeader.setVisibility(View.VISIBLE);

            FacilityInfo headerTitle = this.groups.get(groupPosition);
            lblListHeader.setText(headerTitle.getCodeValue());
            tvSubHeader.setText(headerTitle.getRegion());

            tvMemberId.setText(headerTitle.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Ignores null; otherwise copies pGroups into a new list and tells the list to rebuild, so
     * later changes to pGroups are not seen.
     */
    public void setGroups(List<FacilityInfo> pGroups) {
        try {
            if (pGroups != null) {
                groups = new ArrayList<>();
                this.groups.addAll(pGroups);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
}
