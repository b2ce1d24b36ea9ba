/*
 * Static helpers that compare the saved gesture actions with which services are running.
 * usesAccessibilityActions scans the short and long action files for global accessibility actions,
 * and isServiceRunning looks up a service class in the running list. showAccessibilityPrompt
 * combines the two to offer the accessibility settings when they disagree. refreshServiceMain
 * resends a start command only to a ServiceMain already running.
 */
package com.welbero.swipenavigation;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ServiceHelper {
    static void showAccessibilityPrompt(final Context context) {
        // A dialog appears in two cases: the actions need accessibility but ServiceMain is
        // running, or they need none but ServiceAccessibility is running. In every other case
        // nothing is shown.
        if (usesAccessibilityActions(context)) {
            if (isServiceRunning(context, ServiceMain.class)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.dialog_title_service);
                builder.setMessage(R.string.dialog_text_accessibility_service);
                // Yes only opens the system accessibility settings list, and No just closes the
                // dialog, so the user makes the change there.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } else if (isServiceRunning(context, ServiceAccessibility.class)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_title_service);
            builder.setMessage(R.string.dialog_text_service);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    // True when an initialized short or long action set uses a global accessibility action
    static boolean usesAccessibilityActions(Context context) {
        // Only these seven values count. Any other stored value, including the empty default for a
        // missing slot, counts as not needing accessibility.
        String[] globalActions = new String[]{
                "accessibility_back",
                "accessibility_home",
                "accessibility_recents",
                "accessibility_expandnotifications",
                "accessibility_expandsettings",
                "accessibility_powermenu",
                "accessibility_splitscreen"
        };
        Set<String> actions = new HashSet<>(Arrays.asList(globalActions));

        SharedPreferences shortPrefs = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        // Slots 0 to 9 are checked, so a value stored under a higher slot is ignored. Because &&
        // binds tighter than ||, the test reads: not initialized, or none of the ten slots holds a
        // global action. Example: an initialized file with slot 4 set to accessibility_home makes
        // this false, so the method returns true without reading the long file.
        if (!shortPrefs.contains("initialized") ||
                !actions.contains(shortPrefs.getString("0", "")) &&
                !actions.contains(shortPrefs.getString("1", "")) &&
                !actions.contains(shortPrefs.getString("2", "")) &&
                !actions.contains(shortPrefs.getString("3", "")) &&
                !actions.contains(shortPrefs.getString("4", "")) &&
                !actions.contains(shortPrefs.getString("5", "")) &&
                !actions.contains(shortPrefs.getString("6", "")) &&
                !actions.contains(shortPrefs.getString("7", "")) &&
                !actions.contains(shortPrefs.getString("8", "")) &&
                !actions.contains(shortPrefs.getString("9", ""))
                ) {
            SharedPreferences longPrefs = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
            if (!longPrefs.contains("initialized") ||
                    !actions.contains(longPrefs.getString("0", "")) &&
                    !actions.contains(longPrefs.getString("1", "")) &&
                    !actions.contains(longPrefs.getString("2", "")) &&
                    !actions.contains(longPrefs.getString("3", "")) &&
                    !actions.contains(longPrefs.getString("4", "")) &&
                    !actions.contains(longPrefs.getString("5", "")) &&
                    !actions.contains(longPrefs.getString("6", "")) &&
                    !actions.contains(longPrefs.getString("7", "")) &&
                    !actions.contains(longPrefs.getString("8", "")) &&
                    !actions.contains(longPrefs.getString("9", ""))
                    ) {
                // Reached only when neither file has both the initialized key and a global action.
                return false;
            }
        }

        return true;
    }

    /**
     * Gives a running ServiceMain a new start command, on which it rebuilds its gesture overlay with
     * the saved settings. A stopped ServiceMain is not started.
     */
    static void refreshServiceMain(Context context) {
        if (isServiceRunning(context, ServiceMain.class)) {
            context.startService(new Intent(context, ServiceMain.class));
        }
    }

    /**
     * Compares full class names, so a class with the same simple name in another package does not
     * match.
     */
    static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // With no ActivityManager available the answer is false.
        if (manager != null) {
            // Integer.MAX_VALUE asks for the whole list rather than a capped count. On Android 8.0
            // and later this call returns only the caller's own services.
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : serviceList) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }
}
