/*
 * Tests the app's services and boot receiver through Robolectric shadows: which services were
 * started or stopped, which foreground notification ServiceMain shows, and how many GestureView
 * overlays the window manager holds. Settings are changed by committing SharedPreferences. The
 * tests check that a change replaces the overlay, and that it restarts ServiceMain only when
 * ServiceMain is reported running.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Before
    public void allowOverlays() {
        // Runs before each test so that every test has overlay permission granted.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void serviceMainShowsItsNotificationAndOneGestureView() {
        // Started with start id 1; the second start command below, with id 2, must not add a
        // second GestureView.
        ServiceController<ServiceMain> controller = Robolectric.buildService(ServiceMain.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        assertEquals(1, Screens.overlays(GestureView.class).size());

        controller.startCommand(0, 2);
        assertEquals(1, Screens.overlays(GestureView.class).size());
        // Destroying the service must remove the overlay it added.
        controller.destroy();
        assertEquals(0, Screens.overlays(GestureView.class).size());
    }

    @Test
    public void accessibilityServiceStopsServiceMainAndFollowsSettings() {
        // ServiceMain is reported running and auto_boot is set before the accessibility service is
        // created, so creating it is expected to stop ServiceMain and turn auto_boot off.
        Screens.running(ServiceMain.class);
        Screens.app().getSharedPreferences("auto_boot", 0).edit().putBoolean("auto_boot", true).commit();
        ServiceAccessibility service = Robolectric.buildService(ServiceAccessibility.class).create().get();
        assertEquals(ServiceMain.class.getName(), shadowOf(service).getNextStoppedService().getComponent().getClassName());
        assertFalse(service.getSharedPreferences("auto_boot", 0).getBoolean("auto_boot", true));

        // The listed GestureView now belongs to the accessibility service; a committed sensitivity
        // change replaces it with a new view whose height equals the sensitivity, 50.
        View first = Screens.overlays(GestureView.class).get(0);
        service.getSharedPreferences("gesture_settings", 0).edit().putInt("gesture_sensitivity", 50).commit();
        List<View> now = Screens.overlays(GestureView.class);
        assertEquals(1, now.size());
        assertNotSame(first, now.get(0));
        assertEquals(50, now.get(0).getLayoutParams().height);
    }

    @Test
    public void savedGestureAndAdvancedSettingsRestartOnlyARunningServiceMain() {
        ActivityMain activity = Screens.open(R.id.gesture_settings);
        activity.getSharedPreferences("gesture_settings", 0).edit().putInt("gesture_sensitivity", 30).commit();
        // With no running service reported, a saved setting starts nothing.
        assertNull(shadowOf(activity).getNextStartedService());

        Screens.running(ServiceMain.class);
        activity.getSharedPreferences("gesture_settings", 0).edit().putInt("gesture_sensitivity", 40).commit();
        // getNextStartedService consumes the record, so each assertion sees only the start caused
        // by the commit just before it.
        assertEquals(ServiceMain.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.advanced_settings);
        Screens.idle();
        activity.getSharedPreferences("advanced_settings", 0).edit().putString("advanced_root_context", "shell").commit();
        // A change in the advanced settings file restarts ServiceMain the same way.
        assertEquals(ServiceMain.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootReceiverStartsServiceMainOnlyWhenAutoBootIsSet() {
        Application app = Screens.app();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Without auto_boot the boot broadcast starts nothing; once auto_boot is true, the same
        // broadcast starts ServiceMain.
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences("auto_boot", 0).edit().putBoolean("auto_boot", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ServiceMain.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
