/*
 * A broadcast receiver that posts a reminder notification each time it fires; tapping the
 * notification opens MainActivity and dismisses it. onReceive takes the notification id from the
 * "notification-id" extra, defaulting to 0, so repeated broadcasts with the same id replace the
 * shown notification rather than stacking.
 */
package com.jalvador.workout.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID_EXTRA = "notification-id";
    /**
     * Rebuilt on every buildNotification call; it carries no state between broadcasts.
     */
    Notification.Builder builder;
    String channelId = "veevapps_fitness_for_women_id";
    String channelName = "Sample Studio Fitness For Women";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    private Notification buildNotification(Context context) {

        Intent resultIntent = new Intent(context, MainActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                0);

        // API 26 and later need a channel; creating one with an id that already exists does not
        // add a second channel, so repeating this per broadcast keeps a single channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

            mNotificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.reminder_title));
        builder.setContentText(context.getString(R.string.reminder_content));
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Only the default sound is requested; title and text come from string resources.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(resultPendingIntent);

        return builder.build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0), buildNotification(context));
    }
}
