/*
 * Turns an alarm broadcast into a status-bar notification. It reads the id, title and text from
 * the intent's string extras and builds an immutable pending intent that reopens the app at
 * SplashActivity. On Android 8.0 and later it first makes sure the notification channel exists,
 * then posts the notification under that id. Any error, such as a missing or non-numeric notiID,
 * is printed, and no notification is shown.
 */
package prirenia.apps.Class;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;

import app.data.AppConfig;

/**
 * Fired by the birthday and event-reminder alarms: posts the notification described by the
 * extras notiID (notification id), setContentTitle and setContentText. Tapping it opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // notiID arrives as a string and must parse as an int. It serves as both the
            // notification id and the pending intent's request code, so alarms with different ids
            // get separate notifications and separate pending intents. A repeated id replaces the
            // earlier notification.
            int notificationId = Integer.parseInt(intent.getStringExtra("notiID"));
            String title = intent.getStringExtra("setContentTitle");
            String text = intent.getStringExtra("setContentText");

            Intent resultIntent = new Intent(context, SplashActivity.class);
            // Together these flags reuse a SplashActivity already at the top of the task instead
            // of stacking a new copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every alarm uses this one fixed channel id, so all of them share a single channel.
            String channelId = "101101010";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only on first use; later alarms find it and keep any
                // settings the user has changed.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId,
                            context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // The big-text style lets a long text expand instead of being cut to one line, and
            // auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(AppConfig.getAppIconResId(context.getPackageName()))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
