/*
 * Shows one event's details, filled either from a JSON intent extra or from a local database row,
 * then asks the server for this member's status (button text, bookmark state, going and interested
 * lists, whether the event is over). Bookmark and attendance taps post updates to the server. A
 * successful update schedules or cancels a local AlarmManager reminder whose id is a numeric
 * prefix joined to the event id's digits. Other actions add the event to the device calendar
 * (after the write-calendar permission check), share it, open maps, or open web pages through the
 * static AppConfig.webUrl. Reminders and calendar entries read the date and time back from the
 * text views, so onCreate must fill those views before any of them run.
 */
package prirenia.apps.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Class.AlarmReceiver;
import prirenia.apps.HIC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;

import app.adapter.OptionListAdapter;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.PermissionChecker;
import app.data.SessionPrefs;

public class EventDetailsActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate. Every toast, dialog and intent below uses it as its
     * Context.
     */
    Activity activityContext;
    AppDatabase eventDbHelper;
    TextView venueText, dateText, timeText, descriptionText;
    ProgressDialog progressDialog;
    TextView nameText;
    ImageView noticeImage, bookmarkImage;
    /**
     * buttonsJson is the raw event button array from the intent or the database. attendeeListJson
     * is the whole last successful status response, kept so it can be handed to the attendee list
     * screen.
     */
    String buttonsJson = "", imageUrl = "", eventId = "", attendeeListJson = "";
    LinearLayout bottomLayout, feedbackLayout;
    TextView attendButton, goingCountText, interestedCountText;
    /**
     * "REMOVE" means the event is currently bookmarked, so a tap offers removal, and "ADD" means
     * it is not. It starts as "REMOVE" until loadEventStatus sets it from the server's
     * has_bookmarked flag.
     */
    String bookmarkStatus = "REMOVE";
    /**
     * eventOver is "YES", "NO" or empty, as last reported by the server. It decides both the
     * bottom bar layout and what the attend button does.
     */
    String eventOver = "", feedbackUrl = "";
    String goingButtonText = "GOING?";

    /**
     * Builds the same broadcast PendingIntent that scheduleReminder used, with the same request
     * code and target receiver, and cancels it. AlarmManager matches by request code and intent
     * filter, not by extras, so the rebuilt intent finds the alarm that was set earlier.
     */
    private void cancelEventAlarm(int idPrefix) {
        try {
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(activityContext, AlarmReceiver.class);
            Date alarmDate = new SimpleDateFormat("MMMM dd, yyyy").parse(dateText.getText().toString());
            Calendar fireTime = Calendar.getInstance();
            // The "0" prefix turns an empty result from formatDate (a time that failed to parse)
            // into 0 instead of a NumberFormatException. For example, "07:30 PM" gives "19", then
            // "019", then 19.
            fireTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0"+formatDate(timeText.getText().toString(), "HH")));
            fireTime.set(Calendar.MINUTE, Integer.parseInt("0"+formatDate(timeText.getText().toString(), "mm")));
            fireTime.set(Calendar.DAY_OF_MONTH, alarmDate.getDate());
            // The id is the prefix followed by the digits of the event id. Prefix 22 and event id
            // "EV-1045" give "221045", which becomes 221045. A digit string too long for an int
            // throws, and the catch skips the cancel.
            int notiid = Integer.parseInt(idPrefix+eventId.replaceAll("[\\D]",""));
            alarmIntent.putExtra("notiID", ""+notiid);
            alarmIntent.putExtra("setContentText", dateText.getText().toString()+" "+timeText.getText().toString());
            alarmIntent.putExtra("setContentTitle", nameText.getText().toString());
            // The request code equals the notification id, so the bookmark reminder (prefix 22)
            // and the attendance reminder (prefix 11) for the same event are separate alarms that
            // can be set and cancelled independently.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, notiid, alarmIntent, 0);
            alarmManager.cancel(pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by the attendance flow with prefix 11. It builds the same id and PendingIntent as
     * scheduleReminderAndLog and cancels that alarm only, leaving any prefix-22 bookmark alarm in
     * place.
     */
    private void cancelEventReminder(int idPrefix) {
        try {
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(activityContext, AlarmReceiver.class);
            Date alarmDate = new SimpleDateFormat("MMMM dd, yyyy").parse(dateText.getText().toString());
            Calendar fireTime = Calendar.getInstance();
            fireTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0"+formatDate(timeText.getText().toString(), "HH")));
            fireTime.set(Calendar.MINUTE, Integer.parseInt("0"+formatDate(timeText.getText().toString(), "mm")));
            fireTime.set(Calendar.DAY_OF_MONTH, alarmDate.getDate());
            int notiid = Integer.parseInt(idPrefix+eventId.replaceAll("[\\D]",""));
            alarmIntent.putExtra("notiID", ""+notiid);
            alarmIntent.putExtra("setContentText", dateText.getText().toString()+" "+timeText.getText().toString());
            alarmIntent.putExtra("setContentTitle", nameText.getText().toString());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, notiid, alarmIntent, 0);
            alarmManager.cancel(pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Request code 333 is the value onRequestPermissionsResult checks before adding the event to
     * the calendar.
     */
    private void requestCalendarPermission() {
        ActivityCompat.requestPermissions(this,  new String[]{Manifest.permission.WRITE_CALENDAR}, 333);
    }
    /**
     * Sets an exact wake-up alarm three hours before the event's date and time, taken from the
     * date and time text views. AlarmReceiver receives it with the notification id, title and text
     * as extras. Any parse failure is caught and no alarm is set.
     */
    private void scheduleReminder(int idPrefix){
        try {
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(activityContext, AlarmReceiver.class);
            Date alarmDate = new SimpleDateFormat("MMMM dd, yyyy").parse(dateText.getText().toString());
            Calendar fireTime = Calendar.getInstance();
            // Hour in 24-hour form and minute come from the displayed "hh:mm aa" time. Seconds and
            // milliseconds stay at the current clock values.
            int setTime=Integer.parseInt("0"+formatDate(timeText.getText().toString(), "HH"));
            fireTime.set(Calendar.HOUR_OF_DAY, setTime);
            int setMin=Integer.parseInt("0"+formatDate(timeText.getText().toString(), "mm"));
            fireTime.set(Calendar.MINUTE, setMin);
            // Year, month and day are all copied from the event date, so the reminder falls on the
            // event's own day, whatever the month or year.
            fireTime.set(alarmDate.getYear() + 1900, alarmDate.getMonth(), alarmDate.getDate());
            fireTime.add(Calendar.HOUR_OF_DAY, -3);// three hours before the event

            // The undelayed event time, built the same way as fireTime but without the three-hour
            // shift.
            Calendar hasCheckFireTime = Calendar.getInstance();
            hasCheckFireTime.set(Calendar.HOUR_OF_DAY, setTime);
            hasCheckFireTime.set(Calendar.MINUTE, setMin);
            hasCheckFireTime.set(alarmDate.getYear() + 1900, alarmDate.getMonth(), alarmDate.getDate());
            // The alarm is set only if the reminder time is still ahead. With an event at 07:30
            // PM, a check at 05:00 PM the same day finds the 04:30 PM reminder already past and
            // sets nothing. The second condition always holds when the first does, because the
            // event time is three hours after fireTime.
            if(fireTime.getTimeInMillis()>System.currentTimeMillis() &&
                    System.currentTimeMillis() < hasCheckFireTime.getTimeInMillis()) {
                int notiid = Integer.parseInt(idPrefix + eventId.replaceAll("[\\D]", ""));
                alarmIntent.putExtra("notiID", "" + notiid);
                alarmIntent.putExtra("setContentText", dateText.getText().toString() + " " + timeText.getText().toString());
                alarmIntent.putExtra("setContentTitle", nameText.getText().toString());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, notiid, alarmIntent, 0);
                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. setExact fires at
                // that instant rather than in a batched window.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireTime.getTimeInMillis(), pendingIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same scheduling as scheduleReminder but used by the attendance flow with prefix 11. It also
     * logs the two computed times even when no alarm was set.
     */
    private void scheduleReminderAndLog(int idPrefix){
        try {
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(activityContext, AlarmReceiver.class);
            Date alarmDate = new SimpleDateFormat("MMMM dd, yyyy").parse(dateText.getText().toString());

            Calendar fireTime = Calendar.getInstance();
            int setTime=Integer.parseInt("0"+formatDate(timeText.getText().toString(), "HH"));
            fireTime.set(Calendar.HOUR_OF_DAY, setTime);
            int setMin=Integer.parseInt("0"+formatDate(timeText.getText().toString(), "mm"));
            fireTime.set(Calendar.MINUTE, setMin);
            // Date.getYear counts from 1900, hence the +1900. getMonth is already zero-based, as
            // Calendar expects.
            fireTime.set(alarmDate.getYear() + 1900, alarmDate.getMonth(), alarmDate.getDate());
            fireTime.add(Calendar.HOUR_OF_DAY, -3);// three hours before the event

            Calendar hasCheckFireTime = Calendar.getInstance();
            hasCheckFireTime.set(Calendar.HOUR_OF_DAY, setTime);
            hasCheckFireTime.set(Calendar.MINUTE, setMin);
            hasCheckFireTime.set(alarmDate.getYear() + 1900, alarmDate.getMonth(), alarmDate.getDate());
            if(fireTime.getTimeInMillis()>System.currentTimeMillis() &&
                    System.currentTimeMillis() < hasCheckFireTime.getTimeInMillis()) {
                int notiid = Integer.parseInt(idPrefix + eventId.replaceAll("[\\D]", ""));
                alarmIntent.putExtra("notiID", "" + notiid);
                alarmIntent.putExtra("setContentText", dateText.getText().toString() + " " + timeText.getText().toString());
                alarmIntent.putExtra("setContentTitle", nameText.getText().toString());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, notiid, alarmIntent, 0);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireTime.getTimeInMillis(), pendingIntent);
            }
            // Logged after the if, so both values appear whether or not the alarm was scheduled.
            AppConfig.log("tracer_575",""+fireTime.getTimeInMillis());
            AppConfig.log("tracer_575_",""+hasCheckFireTime.getTimeInMillis());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shown after the calendar permission is denied. OK opens this app's system settings page in a
     * new task so the user can grant the permission there.
     */
    private void showPermissionDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(EventDetailsActivity.this);
        builder.setMessage(""+message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        settingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingIntent);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
        // Back presses and taps outside do not close the dialog, so OK is the only way out.
        dialog.setCancelable(false);
    }

    /**
     * Parses a date with a full month name, two-digit day and four-digit year, using the default
     * locale and time zone, and returns midnight of that day in epoch milliseconds. Returns 0 when
     * parsing fails, which addToCalendar treats as no date.
     */
    public long parseEventDate(String eventDate){
        long eventTime =0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
            Date fdate = formatter.parse(eventDate);
            eventTime = fdate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return eventTime;
    }
    /**
     * Opens the calendar app's edit screen pre-filled with the event. The start time is the date's
     * midnight plus the time-of-day offset from parseTime. Any exception, such as no activity
     * handling the intent, is caught and printed.
     */
    public void addToCalendar(long date){
        try {
            if(date>0) {
                // parseTime returns milliseconds since midnight UTC. For "07:30 PM" that is 19.5
                // hours, or 70,200,000 ms, added to the local-midnight value from parseEventDate.
                long setEndTime = date + parseTime(timeText.getText().toString());
                Intent calenderIntent = new Intent(Intent.ACTION_EDIT);
                calenderIntent.setType("vnd.android.cursor.item/event");
                // Begin and end are set to the same instant, so the entry has zero length. The
                // RRULE below makes it repeat yearly.
                calenderIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, setEndTime);
                calenderIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                calenderIntent.putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY");
                calenderIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, setEndTime);
                calenderIntent.putExtra(CalendarContract.Events.TITLE, nameText.getText().toString());
                calenderIntent.putExtra(CalendarContract.Events.DESCRIPTION, descriptionText.getText().toString());
                calenderIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, venueText.getText().toString());
                calenderIntent.putExtra(CalendarContract.Events.HAS_ALARM, true);
                startActivity(calenderIntent);
            }else{
                Toast.makeText(activityContext, nameText.getText().toString()+" date not available", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the event and member ids to the attendee-list endpoint and updates the screen from the
     * reply. The progress spinner is dismissed on both success and failure. With no network it
     * only shows a toast, and the bottom bars keep their layout defaults.
     */
    public void loadEventStatus() {
        try {
            if (!AppConfig.isNetworkAvailable(activityContext)) {
                Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            } else {
                showProgress();
                RequestParams requestParams = new RequestParams();
                requestParams.put("association_code", AppConfig.associationCode);
                requestParams.put("theaccesscode", AppConfig.accessCode);
                requestParams.put("event_id", eventId);
                requestParams.put("member_id", SessionPrefs.getMemberId(activityContext));
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds: 20 seconds.
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(activityContext, "")+AppConfig.attendeeListEndpoint, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            AppConfig.log("EVENT_ATTEN_LIST", "" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String processStatus = jsonObject.getString("process_status");
                            if (processStatus.equalsIgnoreCase("yes")) {
                                // An empty display_button_text keeps the button's current label.
                                goingButtonText = ""+jsonObject.optString("display_button_text");
                                if(!goingButtonText.matches("")){
                                    attendButton.setText(goingButtonText);
                                }
                                eventOver = jsonObject.optString("event_over");
                                feedbackUrl = jsonObject.optString("event_feedback_url");
                                // Any has_bookmarked value other than YES (case-insensitive),
                                // including a missing key, counts as not bookmarked and sets the
                                // state to "ADD".
                                if (jsonObject.optString("has_bookmarked").equalsIgnoreCase("YES")) {
                                    bookmarkStatus = "REMOVE";
                                    bookmarkImage.setImageResource(R.drawable.bookmark_black_done);
                                }else{
                                    bookmarkImage.setImageResource(R.drawable.bookmark_black);
                                    bookmarkStatus = "ADD";
                                }
                                // Only the lengths of the going and interested arrays are shown
                                // here. The full lists reach the list screen through
                                // attendeeListJson.
                                String responseString = jsonObject.getString("going");
                                JSONArray responseJsonArray = new JSONArray(responseString);
                                goingCountText.setText("" + responseJsonArray.length());

                                String responseString2 = jsonObject.getString("interested");
                                responseJsonArray = new JSONArray(responseString2);
                                interestedCountText.setText("" + responseJsonArray.length());

                                // Saved only after both arrays parsed. A parse error earlier in
                                // the block leaves the previous value, initially empty.
                                attendeeListJson = response;
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        } finally {
                            // Runs even when the response failed to parse, so the layout follows
                            // whatever eventOver holds. Before the first successful reply that is
                            // empty, which hides both bars.
                            ScrollView sv_event_details = (ScrollView) findViewById(R.id.sv_event_details);
                            // When the event is over, the attendance bar is replaced by the
                            // feedback bar, and 75 px of bottom padding keeps the scroll content
                            // clear of it.
                            if(eventOver.equalsIgnoreCase("YES")) {
                                bottomLayout.setVisibility(View.GONE);
                                feedbackLayout.setVisibility(View.VISIBLE);
                                sv_event_details.setPadding(0,0,0,75);
                            }else if(eventOver.equalsIgnoreCase("NO")) {
                                bottomLayout.setVisibility(View.VISIBLE);
                                feedbackLayout.setVisibility(View.GONE);
                                sv_event_details.setPadding(0,0,0,0);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                                feedbackLayout.setVisibility(View.GONE);
                            }
                        }
                        // Sits after the finally block, so an exception thrown inside finally (for
                        // example a null view) would skip this dismissal.
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /**
     * optionsJson is a JSON array string taken from the attend button's tag. Each entry's
     * attaining_display_text and the_web_link are carried in a MemberProfile's city and state
     * fields for OptionListAdapter.
     */
    public void showAttainingOptions(String optionsJson) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            ArrayList<MemberProfile> memberArrayList = new ArrayList<MemberProfile>();
            // A tag that is not a JSON array throws here, and the catch shows no dialog.
            JSONArray jsonArray = new JSONArray(optionsJson);
            for(int i =0;i<jsonArray.length();i++){
                JSONObject optionJson = jsonArray.getJSONObject(i);
                MemberProfile member = new MemberProfile();
                member.setCity(optionJson.optString("attaining_display_text"));
                member.setState(optionJson.optString("the_web_link"));
                memberArrayList.add(member);
            }
            View view =  activityContext.getLayoutInflater().inflate(R.layout.dialog_list_view, null);
            builder.setView(view);
            final Dialog dialog = builder.create();
            dialog.show();
            ListView dialogListView = (ListView) dialog.findViewById(R.id.lv_dialog);
            OptionListAdapter listAdapter = new OptionListAdapter(activityContext, memberArrayList);
            dialogListView.setAdapter(listAdapter);
            // The tapped row's caption and hidden value become the attendance status and follow-up
            // URL. The dialog stays open when the network is down.
            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(AppConfig.isNetworkAvailable(activityContext)) {
                        TextView tvDialogName = (TextView) view.findViewById(R.id.tvCaption);
                        TextView tvDialogWebPage = (TextView) view.findViewById(R.id.tvHiddenValue);
                        updateAttendance(tvDialogName.getText().toString(), tvDialogWebPage.getText().toString());
                        dialog.dismiss();
                    }else{
                        Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one spinner exists at a time. Any showing dialog is dismissed before the field is
     * replaced, so the network callbacks' progressDialog.dismiss() always acts on the latest one.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * WebViewActivity reads its URL from the static AppConfig.webUrl, so this value must be
     * set before the start.
     */
    public void openWebPage(String url) {
        if(AppConfig.isNetworkAvailable(activityContext)) {
            AppConfig.webUrl = url;
            Intent intent = new Intent(activityContext, WebViewActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts a "hh:mm:ss aa" time to "hh:mm aa", for example "07:30:00 PM" to "07:30 PM", the
     * form formatDate and parseTime later expect. On a parse failure it returns the input
     * unchanged.
     */
    public String formatTime(String time){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss aa");
            Date value = formatter.parse(time);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm aa");
            time = dateFormatter.format(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Asks for confirmation before removal. YES dismisses the dialog and calls
     * updateBookmark("REMOVE"). NO only dismisses.
     */
    public void confirmRemoveBookmark(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            TextView textView = new TextView(activityContext);
            String issueMsg = "Do you want to remove this bookmark?";
            textView.setText(""+ issueMsg);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
            textView.setTextSize(14);
            textView.setPadding(0,getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp)*2,0, getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp)*2);
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(textView);
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    updateBookmark("REMOVE");
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The tapped view's tag becomes event_list_type. The list screen gets the saved status
     * response, which is an empty string if loadEventStatus never succeeded.
     */
    public void eventGoingOrInterested(View view){
        if(AppConfig.isNetworkAvailable(activityContext)) {
            Intent intent = new Intent(EventDetailsActivity.this, EventListActivity.class);
            intent.putExtra("event_list_type", "" + view.getTag());
            intent.putExtra("event_atten_list", "" + attendeeListJson);
            startActivity(intent);
        }else{
            Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Adding happens at once. Removing goes through a confirmation dialog first.
     */
    public void event_bookmark(View view) {
        if (bookmarkStatus.equalsIgnoreCase("REMOVE")) {
            confirmRemoveBookmark();
        }else{
            updateBookmark("ADD");
        }
    }
    /**
     * The feedback URL comes from the last status response. The page title is the event name, set
     * in the static fields WebViewActivity reads.
     */
    public void event_feedback(View view) {
        if (AppConfig.isNetworkAvailable(activityContext)) {
            AppConfig.webUrl = feedbackUrl;
            AppConfig.pageTitle = nameText.getText().toString();
            Intent intent = new Intent(activityContext, WebViewActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Passes the venue text as the destination address and pins the intent to the Google Maps
     * activity by component name.
     */
    public void event_navigate(View view) {
        if(AppConfig.isValid(""+venueText.getText().toString())){
            Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + venueText.getText().toString()));
            navigation.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
            startActivity(navigation);
        }else{
            Toast.makeText(activityContext, "Address not available...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * From API 23 (M) calendar writing is a runtime permission. When it is missing, the request is
     * made and onRequestPermissionsResult finishes the job. Below M the permission is granted at
     * install, so the event is added directly.
     */
    public void event_notification(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new PermissionChecker(this).hasWriteCalendarPermission()) {
                addToCalendar(parseEventDate("" + dateText.getText().toString()));
            } else {
                requestCalendarPermission();
            }
        } else {
            addToCalendar(parseEventDate("" + dateText.getText().toString()));
        }
    }
    /**
     * Shares plain text containing the event name, description and the signed-in member's name.
     * The app name is the subject, and the system chooser picks the target app.
     */
    public void event_share(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String body = "Hi, \n "+nameText.getText().toString()+" \n "+descriptionText.getText().toString()+" \n Regards, \n "+ SessionPrefs.getMemberName(activityContext)+".";
        String sub = getResources().getString(R.string.app_name);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Parses a "hh:mm aa" time and re-formats it with the given pattern. "07:30 PM" with "HH"
     * gives "19", and with "mm" gives "30". Returns "" when the time does not parse.
     */
    public String formatDate(String time, String format){
        String dateFormatted = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
            Date date = formatter.parse(time);
            SimpleDateFormat formatterStr = new SimpleDateFormat(format);
            dateFormatted = formatterStr.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormatted;
    }

    /**
     * Returns the time of day as milliseconds since midnight, or 0 when parsing fails. A 0 adds
     * nothing, so the calendar entry starts at midnight.
     */
    public long parseTime(String notificationTime){
        long dateInMilliSeconds =0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
            // In UTC the parsed value is exactly hours and minutes from the epoch, with no
            // local-offset shift, so it can be added as a pure offset.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date fdate = formatter.parse(notificationTime);
            dateInMilliSeconds = fdate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInMilliSeconds;
    }
    /**
     * Posts ADD or REMOVE for this member and event to the bookmark endpoint. Only a reply with
     * process_status "yes" changes the local state, icon and reminder. Failures or other replies
     * just dismiss the spinner.
     */
    public void updateBookmark(final String status) {
        try {
            if (!AppConfig.isNetworkAvailable(activityContext)) {
                Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            } else {
                showProgress();
                RequestParams requestParams = new RequestParams();
                requestParams.put("association_code", AppConfig.associationCode);
                requestParams.put("theaccesscode", AppConfig.accessCode);
                requestParams.put("event_id", eventId);
                requestParams.put("member_id", SessionPrefs.getMemberId(activityContext));
                requestParams.put("add_remove_status", status);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(activityContext, "")+AppConfig.bookmarkEndpoint, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            AppConfig.log("EVENT_UPDATE_BOOKMARK", "" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String processStatus = jsonObject.getString("process_status");
                            if (processStatus.equalsIgnoreCase("yes")) {
                                Toast.makeText(activityContext, jsonObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                                // Adding schedules the prefix-22 reminder. Removing cancels that
                                // alarm and clears any notification it already posted.
                                if(status.equalsIgnoreCase("ADD")){
                                    bookmarkStatus = "REMOVE";
                                    bookmarkImage.setImageResource(R.drawable.bookmark_black_done);
                                    scheduleReminder(22);
                                }else {
                                    bookmarkImage.setImageResource(R.drawable.bookmark_black);
                                    bookmarkStatus = "ADD";
                                    cancelEventAlarm(22);
                                    NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                    // The notification id is the alarm id (prefix 22 and the
                                    // event-id digits), the id AlarmReceiver posts under, so the
                                    // reminder's notification is cleared.
                                    notificationManager.cancel(Integer.parseInt(22+eventId.replaceAll("[\\D]","")));
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /**
     * Posts the chosen attendance option for this event. On success, a status of "YES" schedules
     * the prefix-11 reminder and any other status cancels it. A non-empty URL then opens in
     * WebViewActivity. Finally the activity finishes.
     */
    public void updateAttendance(final String status, final String url) {
        try {
            if (!AppConfig.isNetworkAvailable(activityContext)) {
                Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            } else {
                showProgress();
                RequestParams requestParams = new RequestParams();
                requestParams.put("association_code", AppConfig.associationCode);
                requestParams.put("theaccesscode", AppConfig.accessCode);
                // The member id here comes from AppConfig.memberId, while the status and bookmark
                // requests read it from SessionPrefs.
                requestParams.put("member_id", AppConfig.memberId);
                requestParams.put("attainding_status", status);
                requestParams.put("event_id", ""+eventId);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(activityContext, "")+AppConfig.attendanceEndpoint, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            AppConfig.log("EVENT_STATUS", "" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String processStatus = jsonObject.getString("process_status");
                            if (processStatus.equalsIgnoreCase("yes")) {
                                Toast.makeText(activityContext, jsonObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                                if(status.equalsIgnoreCase("YES")){
                                    scheduleReminderAndLog(11);
                                } else {
                                    cancelEventReminder(11);
                                }
                                // The URL is the option's web link from the options dialog. A
                                // blank link skips the web page, and the activity still finishes.
                                if (!url.trim().matches("")) {
                                    if (AppConfig.isNetworkAvailable(activityContext)) {
                                        AppConfig.webUrl = url;
                                        AppConfig.pageTitle = status;
                                        Intent intent = new Intent(activityContext, WebViewActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Closes the details screen after every accepted update. Coming
                                // back re-runs onCreate, which reloads the status and counts.
                                finish();
                            } else {
                                // A reply whose process_status is not "yes" shows the same message
                                // as having no network.
                                Toast.makeText(activityContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /**
     * Back simply finishes this activity, and the header's back arrow calls this same method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Fills the views from one of two sources, loads the event image, configures the attend button
     * from the button array, and then, in the finally block, closes the database and requests the
     * server status. Any exception in setup is caught, so the status request still runs on a
     * partly filled screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        try{
            activityContext = this;
            // The resources section is hidden in every path this method takes.
            LinearLayout eventResSec=(LinearLayout)findViewById(R.id.llEventResSec);
            eventResSec.setVisibility(View.GONE);
            eventDbHelper = new AppDatabase(activityContext);
            RelativeLayout rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView labelTextView = (TextView) findViewById(R.id.tvCaption);
            labelTextView.setText("Event Detais");
            labelTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            labelTextView.setPadding(40, 0, 0, 0);
            venueText = (TextView) findViewById(R.id.tvEventVanue);
            dateText = (TextView) findViewById(R.id.tvEventDate);
            timeText = (TextView) findViewById(R.id.tvEventTime);
            descriptionText = (TextView) findViewById(R.id.tvEventDescription);
            nameText = (TextView) findViewById(R.id.tvEventName);
            noticeImage = (ImageView) findViewById(R.id.imNotice);
            bookmarkImage = (ImageView) findViewById(R.id.iv_Event_Bookmark);
            attendButton = (TextView) findViewById(R.id.tv_Events);
            bottomLayout = (LinearLayout) findViewById(R.id.llEventBottom);
            feedbackLayout = (LinearLayout) findViewById(R.id.llFeedback);
            goingCountText = (TextView) findViewById(R.id.tvEventGoing);
            interestedCountText = (TextView) findViewById(R.id.tvEventInterested);
            // When the event is over, the tag is treated as a web link and opened with the
            // button's text as the title. Otherwise the tag is parsed as the attendance options
            // JSON.
            attendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventOver.equalsIgnoreCase("YES")) {
                        AppConfig.pageTitle = "" + attendButton.getText().toString();
                        openWebPage(attendButton.getTag().toString());
                    } else {
                        showAttainingOptions(attendButton.getTag().toString());
                    }
                }
            });
            // An event_details extra holds the full event as JSON, and its time is converted from
            // "hh:mm:ss aa" by formatTime. Without that extra, the event is looked up in the local
            // database by the eventid extra.
            if(getIntent().hasExtra("event_details")) {
                JSONObject dataObject = new JSONObject(getIntent().getStringExtra("event_details"));
                dateText.setText(dataObject.getString("date_for_heading"));
                timeText.setText(formatTime(dataObject.getString("time")));
                nameText.setText(dataObject.getString("eventname"));
                venueText.setText(dataObject.getString("venue"));
                descriptionText.setText(dataObject.getString("description"));
                imageUrl = dataObject.getString("eventimage");
                eventId = dataObject.optString("eventid");
                buttonsJson = dataObject.optString("event_button_array");
            }else{
                // A missing eventid extra becomes the string "null", which then goes to both the
                // lookup and later requests.
                eventId = ""+getIntent().getStringExtra("eventid");
                List<MemberProfile> profileList = eventDbHelper.getEventById(eventId);
                // The database row reuses MemberProfile fields: phone number holds the time,
                // company the name, district the description, nickname the date, street the image
                // URL and middle name the buttons JSON. get(0) throws when no row matches, and
                // control jumps to the catch.
                timeText.setText(profileList.get(0).getPhoneNumber());
                nameText.setText(profileList.get(0).getCompany());
                descriptionText.setText(profileList.get(0).getDistrict());
                dateText.setText(profileList.get(0).getNickname());
                // The venue is read from the row's country field.
                venueText.setText(profileList.get(0).getCountry());
                imageUrl = profileList.get(0).getStreet();
                buttonsJson = profileList.get(0).getMiddleName();
            }
            // Glide caches the image on disk and shows the default drawable while loading and when
            // the URL is empty or fails.
            Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(noticeImage);
            try {
                // An empty or non-array buttonsJson throws JSONException, and the catch hides the
                // button just as an empty array does.
                JSONArray jsonArray = new JSONArray(buttonsJson);
                if (jsonArray.length() > 0) {
                    attendButton.setVisibility(View.VISIBLE);
                    // Every entry overwrites the same tag, so only the last entry's attendance
                    // array or web link survives. Entries with event_attain_arr store that array's
                    // text, and the others store their weblink.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject keyObject = jsonArray.getJSONObject(i);
                        if(keyObject.has("event_attain_arr")){
                            attendButton.setTag(keyObject.optString("event_attain_arr"));
                        }else{
                            attendButton.setTag(keyObject.optString("weblink"));
                        }
                    }
                } else {
                    attendButton.setVisibility(View.GONE);
                    eventResSec.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                attendButton.setVisibility(View.GONE);
                eventResSec.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
        // Closed here because the database is only needed for the lookup above. The null check
        // covers a failure before it was created.
        if(eventDbHelper!=null) {
            eventDbHelper.close();
        }
        // Started from finally, so the status request is sent even when setup threw. The eventId
        // it posts may then be empty.
        loadEventStatus();
            AppConfig.log("eventid_205", ""+eventId);
        }
    }

    /**
     * Handles only the calendar request made by requestCalendarPermission with code 333.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 333) {
            // One permission was requested, so one result is expected. Any other count, such as an
            // empty array when the request was interrupted, asks again. A denial points the user
            // to the settings page.
            if (grantResults.length == 1) {
                boolean isPermissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (isPermissionGranted) {
                    addToCalendar(parseEventDate(""+dateText.getText().toString()));
                } else {
                    showPermissionDialog("You need to allow this permission. Goto \n Settings > Permissions");
                }
            } else {
                requestCalendarPermission();
            }
        }
    }
}
