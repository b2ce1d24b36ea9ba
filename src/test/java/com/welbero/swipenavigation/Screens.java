/*
 * Static helpers the tests share to drive the app in Robolectric. start and open build
 * ActivityMain through its full setup, and open also clicks a menu item. idle runs the main
 * looper's queued tasks, which every UI step needs before its result can be read. running and
 * overlays set and read the shadow ActivityManager and WindowManager state of the single
 * application, and find searches a view tree.
 */
package com.welbero.swipenavigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would: start it, pick menu items, find views. */
final class Screens {
    private Screens() {
    }

    static ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    static ActivityMain open(int menuId) {
        ActivityMain activity = start();
        // Idle after the click so that the work the menu item posts has run before the caller
        // looks at the screen.
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Tells ActivityManager that these services run. */
    static void running(Class<?>... services) {
        // Each call replaces the whole list of running services, so the last call wins, and a call
        // with no arguments leaves none running.
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** The views that overlays of this type have added to the window manager. */
    static List<View> overlays(Class<?> type) {
        List<View> found = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (type.isInstance(view)) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Searches depth-first in child order: the view itself is returned if it matches, otherwise
     * the first match among its descendants, or null if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
