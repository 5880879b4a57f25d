/*
 * Turns Firebase data messages into system notifications that open SplashActivity, and saves
 * refreshed tokens to session preferences. onMessageReceived sets the per-message fields context,
 * iconResId and notificationId, then passes the payload to handleDataPayload. handleDataPayload
 * builds the tap intent and calls showNotification. showNotification downloads the optional icon
 * and image inside this callback, then picks a big-picture layout when the image decoded and a
 * big-text layout otherwise. Both layout methods read the fields set at the start, so
 * onMessageReceived has to run first.
 */
package prirenia.apps.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

import app.data.AppConfig;
import app.data.SessionPrefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final  String tag = MyFirebaseMessagingService.class.getSimpleName();
    Context context;
    /**
     * Both values are replaced at the start of each message; the ones given here are only the
     * starting values.
     */
    int iconResId = R.mipmap.app_icon_default, notificationId = 11111;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            AppConfig.log(tag, "From: " + message.getFrom());
            context = this;
            Random rn = new Random();
            // nextInt(998) + 1 gives an id from 1 to 998. Different messages usually stack, but a
            // repeated id replaces the earlier notification.
            notificationId = (rn.nextInt(998) + 1);
            String pkg = context.getPackageName();
            // The small icon is looked up from the package name, so builds with different packages
            // can show different icons.
            iconResId = AppConfig.getAppIconResId(pkg);
            // Check if message contains a data payload.
            if (message.getData().size() > 0) {
                AppConfig.log(tag, "Data_Payload: " + message.getData().toString());
                try {
                    // The data map's text form is parsed as JSON; if it fails, the message is
                    // logged and no notification is shown.
                    JSONObject payload = new JSONObject(message.getData().toString());
                    handleDataPayload(payload);
                } catch (Exception e) {
                    AppConfig.log(tag, "Exception: " + e.getMessage());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        try {
            // The string concatenation turns a null token into the text "null" instead of
            // throwing.
            String app_token = "" + s;
            SessionPrefs.setFirebaseToken(this, app_token);
            AppConfig.log(tag, "Refreshed_token_1 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDataPayload(JSONObject payload) {
        try {
            AppConfig.log(tag + "push_json_data_ ", " " + payload.toString());
            // Expects a nested "data" object; if it is absent, the next line throws and the catch
            // below only logs it.
            JSONObject data = payload.optJSONObject("data");

            String title = data.optString("title");
            String message = data.optString("message");
            String image = data.optString("image");
            String icon18dp = data.optString("icon");
            String timestamp = data.optString("timestamp");
            Intent resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
            // These flags do not last, because showNotification calls setFlags, which replaces
            // them.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("message", message);
            // An empty image is passed on as "", which showNotification's length check skips.
            if (TextUtils.isEmpty(image)) {
                showNotification(title, message, timestamp, resultIntent, "", icon18dp);
            } else {
                // image is present, show notification with image
                showNotification(title, message, timestamp,  resultIntent, image, icon18dp);
            }
        } catch (Exception e) {
            AppConfig.log(tag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Downloading bitmap for push notification
     * */
    public Bitmap downloadBitmap(String url) {
        // Blocks until the download finishes. It returns null on an IOException or when the bytes
        // do not decode as an image.
        Bitmap bitmap = null;
        try {
            URL imageURL = new URL(url);
            HttpURLConnection connection=(HttpURLConnection) imageURL.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" in the device's time zone to epoch milliseconds; empty or
     * malformed text gives 0.
     */
    public long parseTimestamp(String timestamp) {
        long ts = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(timestamp);
            ts =  date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * Shows the downloaded image expanded, with the HTML-rendered body as the summary.
     */
    private void showBigPictureNotification(Bitmap bigPicture, NotificationCompat.Builder mBuilder, Bitmap iconLarge,
                                            String title, String body, String timeStamp,
                                            PendingIntent resultPendingIntent, Uri alarmSound ){
        try {
            // Building big picture style notification
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(Html.fromHtml(body));
            bigPictureStyle.bigPicture(bigPicture);
            bigPictureStyle.bigLargeIcon(iconLarge);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is shared with the big-text layout; on Android O and later, an existing
            // channel keeps its first importance and vibration settings.
            String channelId = "101101010";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), importance);
                    // Configure the notification channel.
                    notificationChannel.enableVibration(true);
                    // Waits 100 ms, then vibrates and pauses in turn: 200 on, 300 off, 400 on, and
                    // so on.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // On Android O and later the builder passed in is replaced by a new one bound to
                // the channel.
                mBuilder = new NotificationCompat.Builder(context, channelId);
                Notification notification = mBuilder.setAutoCancel(false)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setSound(alarmSound)
                        .setStyle(bigPictureStyle)
                        .setWhen(parseTimestamp(timeStamp))
                        .setSmallIcon(iconResId)
                        .build();
                notificationManager.notify(notificationId, mBuilder.build());
            }else {
                // Below Android O, the builder made in showNotification is used as it was passed
                // in.
                Notification notification = mBuilder.setAutoCancel(false)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setSound(alarmSound)
                        .setStyle(bigPictureStyle)
                        .setWhen(parseTimestamp(timeStamp))
                        .setSmallIcon(iconResId)
                        .build();
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the HTML-rendered body when expanded and the raw body text when collapsed, with the
     * large icon.
     */
    private void showBigTextNotification(NotificationCompat.Builder mBuilder, Bitmap iconLarge,
                                         String title, String body, String timeStamp,
                                         PendingIntent resultPendingIntent, Uri alarmSound) {
        try {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(Html.fromHtml(body));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "101101010";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), importance);
                    // Configure the notification channel.
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                mBuilder = new NotificationCompat.Builder(context, channelId);
                Notification notification = mBuilder
                        .setAutoCancel(false)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setSound(alarmSound)
                        .setStyle(bigTextStyle)
                        .setWhen(parseTimestamp(timeStamp))
                        .setSmallIcon(iconResId)
                        .setLargeIcon(iconLarge)
                        .setContentText(body)
                        .build();
                notificationManager.notify(notificationId, mBuilder.build());
            }else {
                Notification notification = mBuilder
                        .setAutoCancel(false)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setSound(alarmSound)
                        .setStyle(bigTextStyle)
                        .setWhen(parseTimestamp(timeStamp))
                        .setSmallIcon(iconResId)
                        .setLargeIcon(iconLarge)
                        .setContentText(body)
                        .build();
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the icon and image when their URLs are long enough, falls back to the app icon,
     * then picks a layout.
     */
    public void showNotification(String title, String body, String timestamp, Intent intent, String imageUrl, String iconUrl) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT makes every notification share one
            // PendingIntent, so earlier notifications open with the newest message extra. Once the
            // app targets API 31 or later, this call also needs FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "101101010");
            // The sound is the raw resource named "notification" in this package.
            String path = "android.resource://" + context.getPackageName() + "/raw/notification";
            Uri alarm = Uri.parse(path);
            Bitmap iconLarge = null, bigBitmap = null;
            // A length above 4 skips "" and very short strings, so an absent "icon" field
            // (optString gives "") is never downloaded.
            if (iconUrl !=null && iconUrl.length() > 4) {
                iconLarge = downloadBitmap(iconUrl);
            }

            if (imageUrl != null && imageUrl.length() > 4) {
                bigBitmap = downloadBitmap(imageUrl);
            }
            if (iconLarge == null) {
                // When no icon was given or the download failed, the large icon is decoded from
                // the app's own icon resource.
                iconLarge = BitmapFactory.decodeResource(context.getResources(), iconResId);
            }

            // A failed or skipped image download leads to the big-text layout.
            if (bigBitmap != null) {
                showBigPictureNotification(bigBitmap, builder, iconLarge, title, body, timestamp, pendingIntent, alarm);
            } else {
                showBigTextNotification(builder, iconLarge, title, body, timestamp, pendingIntent, alarm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
