/*
 * Reads the "auto_boot" flag that ActivityMain's service toggle writes and, when it is true,
 * starts ServiceMain through ContextCompat. A missing flag counts as false, so nothing starts
 * until the user has started the service once.
 */
package com.welbero.swipenavigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Starts ServiceMain after a reboot when it ran before, as the "auto_boot" flag records.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getSharedPreferences("auto_boot", Context.MODE_PRIVATE).getBoolean("auto_boot", false)) {
            ContextCompat.startForegroundService(context, new Intent(context, ServiceMain.class));
        }
    }
}
