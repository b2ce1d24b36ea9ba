/*
 * Started service that shows an ongoing foreground notification and hosts a GestureView, and it
 * refuses binding. onCreate creates the notification channel on Android O and later, then enters
 * the foreground. Each onStartCommand releases any existing gesture view and builds a new one if
 * overlays are allowed. onDestroy releases the view and deletes the channel.
 */
package com.welbero.swipenavigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

public class ServiceMain extends Service {
    private GestureView gestureView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from O on; on earlier versions the channel id given to
        // the builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel("service_channel",
                        "NotificationChannel", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        // This id must match the channel created above for the notification to be shown on O and
        // later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "service_channel");

        notificationBuilder.setContentTitle(getText(R.string.app_name));
        notificationBuilder.setContentText(getText(R.string.notification_more_options));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        Intent intent = new Intent(this, ActivityMain.class);
        // Tapping the notification opens ActivityMain, and FLAG_UPDATE_CURRENT reuses an existing
        // matching PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            notificationBuilder.setShowWhen(false);
        }

        notificationBuilder.setOngoing(true);
        // startForeground needs a nonzero id, and 1 meets that.
        startForeground(1, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        if (gestureView != null) {
            gestureView.release();
            gestureView = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The next onCreate creates the channel again, so deleting it here loses nothing
                // needed later.
                notificationManager.deleteNotificationChannel("service_channel");
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing before rebuilding means repeated start requests never leave two gesture views
        // alive.
        if (gestureView != null) {
            gestureView.release();
            gestureView = null;
        }

        // Same overlay rule as in the accessibility service: always allowed below M, and from M on
        // only with the overlay permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Settings.canDrawOverlays(getApplicationContext()))) {
            gestureView = new GestureView(this);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
