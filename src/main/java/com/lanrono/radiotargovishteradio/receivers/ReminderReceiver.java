/*
 * Turns a received broadcast into a user notification announcing a show. onReceive first builds
 * the message from the optional showName extra into the showName field, then notifyUser creates
 * the notification channel on Android O and later, builds a notification that opens
 * SplashScreenActivity when tapped, and posts it through notify. The field must be set before
 * notifyUser runs, because the notification text reads it.
 */
package com.lanrono.radiotargovishteradio.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;

/**
 * Shows the reminder notification for an upcoming show.
 */
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Notification body text; stays as it was, empty on a new instance, when the broadcast carries
     * no showName extra.
     */
    private String showName = "";


    /**
     * Posts under the fixed id 1, so a newer reminder replaces one from this app still showing
     * under that id.
     */
    private static void notify(Context context, Notification notification) {

        //Get an instance of NotificationManager//

        NotificationManager mNotificationManager =

                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Issue the notification with the notification manager.

        mNotificationManager.notify(1, notification);

    }

    public void notifyUser(Context context) {

        Bitmap remote_picture = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.notification_banner_image);


        // On Android O and later the channel's own sound setting applies instead of this one.
        Uri sounduri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {
            String channelID = "com.example.simpleapp";
            // Channels exist only from Android O; re-creating one with the same id on each
            // reminder keeps its existing settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelID,
                        "My Background Service", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                assert manager != null;
                manager.createNotificationChannel(channel);
            }
            // Opens the app when the notification is tapped
            Intent intent = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK makes
            // the splash screen start a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 and no flags, so every reminder gets the same PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(context, channelID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notification) // required
                    .setContentTitle("Radio")
                    .setContentText(showName)  // required

                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setLargeIcon(remote_picture)
                    .setSound(sounduri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(showName))
                    .setContentIntent(pIntent)
                    .setAutoCancel(true).build();
            // Any exception while building or posting is printed and dropped, so no notification
            // appears.
            notify(context, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // Example: the extra "Morning Show" gives the text "It's time to start Morning Show."
        if (intent.getExtras().containsKey("showName"))
            showName = "It's time to start " + intent.getExtras().getString("showName", "") + ".";
        notifyUser(context);
    }
}
