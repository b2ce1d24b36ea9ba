/*
 * Accessibility service whose only work is owning a GestureView for its lifetime, and it ignores
 * accessibility events. On creation it stops ServiceMain if that is running, since ServiceMain
 * also hosts a GestureView, and stores false under "auto_boot". It then listens to four preference
 * files and, on any change, releases and rebuilds the gesture view so the new settings take
 * effect. The view is created only when overlays may be drawn. In onDestroy the listener is
 * removed before the view is released.
 */
package com.welbero.swipenavigation;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

public class ServiceAccessibility extends AccessibilityService {
    private GestureView gestureView;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener passed inline could be garbage-collected.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String s) {
                    // The view is rebuilt only if one already exists, so a service started without
                    // overlay permission does not gain one through a settings change.
                    if (gestureView != null) {
                        gestureView.release();
                        // ServiceAccessibility.this is passed as the context, because inside the
                        // listener plain this refers to the listener.
                        gestureView = new GestureView(ServiceAccessibility.this);
                    }
                }
            };

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only one of the two services is left hosting a gesture view, and auto_boot set to false
        // is persisted asynchronously by apply.
        if (ServiceHelper.isServiceRunning(this, ServiceMain.class)) {
            stopService(new Intent(getApplicationContext(), ServiceMain.class));

            SharedPreferences preferences = getSharedPreferences("auto_boot",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("auto_boot", false);
            editor.apply();
        }

        getSharedPreferences("action_short", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("action_long", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("gesture_settings", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("advanced_settings", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(preferenceListener);

        // Below M, drawing overlays needs no runtime grant; from M on, canDrawOverlays must be
        // true, or gestureView stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Settings.canDrawOverlays(getApplicationContext()))) {
            gestureView = new GestureView(this);
        }
    }

    @Override
    public void onDestroy() {
        getSharedPreferences("action_short", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("action_long", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("gesture_settings", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        getSharedPreferences("advanced_settings", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);

        // The view is released after the listener is removed, so a late preference change cannot
        // rebuild it during teardown.
        if (gestureView != null) {
            gestureView.release();
            gestureView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }
}
