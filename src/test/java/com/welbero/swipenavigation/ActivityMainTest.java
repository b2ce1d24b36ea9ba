/*
 * Checks ActivityMain's screens and menu under Robolectric. The first start shows ten gesture rows
 * with their defaults, a stored initialized flag keeps the user's label, and each menu item shows
 * its screen along with the floating button and its dialog. The service item asks for the overlay
 * permission before it starts or stops ServiceMain and writes auto_boot.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /** The service item's title as the action bar's menu shows it. */
    private static String serviceTitle(ActivityMain activity) {
        // The menu is on the Toolbar in the window's view tree, so the title is read from there.
        Toolbar bar = Screens.find(activity.getWindow().getDecorView(), Toolbar.class);
        return bar.getMenu().findItem(R.id.service).getTitle().toString();
    }

    @Test
    public void startShowsGestureActionsWithHardKeyPreset() {
        ActivityMain activity = Screens.start();
        LinearLayout rows = activity.findViewById(R.id.linearLayout);
        // Ten rows, one for each gesture slot from 0 to 9.
        assertEquals(10, rows.getChildCount());
        assertEquals("Swipe up on the left", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Back", ((Button) rows.getChildAt(0).findViewById(R.id.button1)).getText().toString());
        assertEquals("Force stop", ((Button) rows.getChildAt(0).findViewById(R.id.button2)).getText().toString());
        assertEquals("None", ((Button) rows.getChildAt(9).findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void laterStartKeepsTheUsersChoice() {
        // Only action_short is marked initialized and given a label for slot 0. After start that
        // label shows, while slot 0's long button still shows its default.
        Screens.app().getSharedPreferences("action_short", 0).edit()
                .putBoolean("initialized", true).putString("0_text", "Mine").commit();
        ActivityMain activity = Screens.start();
        LinearLayout rows = activity.findViewById(R.id.linearLayout);
        assertEquals("Mine", ((Button) rows.getChildAt(0).findViewById(R.id.button1)).getText().toString());
        assertEquals("Force stop", ((Button) rows.getChildAt(0).findViewById(R.id.button2)).getText().toString());
    }

    @Test
    public void menuShowsEachScreenAndItsButton() {
        int[] items = {R.id.gesture_settings, R.id.dock_actions, R.id.dock_settings, R.id.advanced_settings, R.id.gesture_actions};
        Class<?>[] screens = {GestureSettingsFragment.class, DockActionsFragment.class, DockSettingsFragment.class,
                AdvancedSettingsFragment.class, GestureActionsFragment.class};
        // These counts are checked only when the screen is a PreferenceFragment.
        int[] preferences = {15, 0, 19, 2, 0};
        // The first row of the dialog that each screen's floating button opens. Null marks the
        // advanced settings screen, which hides the button.
        String[] firstRows = {"Standard", "Actions", "Standard", null, "Clear all"};
        ActivityMain activity = Screens.start();
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Screens.idle();
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content);
            assertEquals(screens[i], fragment.getClass());
            // The button is visible exactly when a first row is expected, which matches
            // showFragment's check.
            assertEquals(firstRows[i] != null, activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
            if (fragment instanceof PreferenceFragment) {
                assertEquals(preferences[i], ((PreferenceFragment) fragment).getPreferenceScreen().getPreferenceCount());
            }
            if (firstRows[i] != null) {
                activity.findViewById(R.id.fab).performClick();
                Screens.idle();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(firstRows[i], dialog.getListView().getAdapter().getItem(0).toString());
                // Dismissed, so the next screen's dialog is the latest one found.
                dialog.dismiss();
            }
        }
    }

    @Test
    public void serviceItemAsksForOverlayPermissionFirst() {
        // With overlays denied, the toggle may only open the settings page.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityMain activity = Screens.open(R.id.service);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
        // No service is started and auto_boot stays unset while the permission is missing.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(activity.getSharedPreferences("auto_boot", 0).getBoolean("auto_boot", false));
    }

    @Test
    public void serviceItemStartsAndStopsServiceMain() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityMain activity = Screens.start();
        assertEquals("Start service", serviceTitle(activity));
        shadowOf(activity).clickMenuItem(R.id.service);
        assertEquals(ServiceMain.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("auto_boot", 0).getBoolean("auto_boot", false));
        // The title follows isServiceRunning, not the start call, so Screens.running sets the
        // running state before the title is read again.
        Screens.running(ServiceMain.class);
        Screens.idle();
        assertEquals("Stop service", serviceTitle(activity));

        shadowOf(activity).clickMenuItem(R.id.service);
        assertEquals(ServiceMain.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("auto_boot", 0).getBoolean("auto_boot", false));
        // With nothing running, the title goes back to Start service.
        Screens.running();
        Screens.idle();
        assertEquals("Start service", serviceTitle(activity));
    }
}
