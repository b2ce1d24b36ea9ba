/*
 * Drives ActivityMain under Robolectric through the action dialogs as a user would, clicking rows
 * of the latest alert dialog. Each test checks what lands in the action_short, action_long or
 * action_dock preferences and on the slot buttons. The cases cover setting and clearing a gesture
 * slot across a rotation, the key code list, a launcher app stored as an intent URI, and a
 * shortcut-creation result that becomes a dock item with a saved icon.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActionResultTest {
    /**
     * Each child of R.id.linearLayout is one slot row. The assertions show that button1 writes
     * action_short and button2 writes action_long.
     */
    private static Button button(Activity activity, int row, int id) {
        return ((LinearLayout) activity.findViewById(R.id.linearLayout)).getChildAt(row).findViewById(id);
    }

    /** Clicks the rows of the dialogs that each click opens, as a user would. */
    private static void choose(int... rows) {
        // Idling first lets the dialog opened by the previous click appear before its rows are
        // clicked, and each click may open the next dialog.
        Screens.idle();
        for (int row : rows) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
            Screens.idle();
        }
    }

    @Test
    public void gestureSlotsAreSetAndClearedThroughTheDialogs() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        SharedPreferences shortActions = activity.getSharedPreferences("action_short", 0);

        button(activity, 2, R.id.button1).performClick();
        // Rotating with the dialog open recreates the activity, and the pick made afterwards must
        // still land in slot 2.
        RuntimeEnvironment.setQualifiers("+land"); // a rotation with the dialog open
        controller.configurationChange();
        choose(1, 0); // Actions, Home
        // The command is parsed back into an intent, so the check tests for the home category
        // rather than an exact string.
        Intent home = Intent.parseUri(shortActions.getString("2", null), Intent.URI_INTENT_SCHEME);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("Home", shortActions.getString("2_text", null));
        assertEquals("Home", button(activity, 2, R.id.button1).getText().toString());

        button(activity, 6, R.id.button2).performClick();
        choose(2, 0); // Root actions, Back
        // The root pick is stored as the plain text "4", not as an intent URI.
        assertEquals("4", activity.getSharedPreferences("action_long", 0).getString("6", null));
        assertEquals("Back", button(activity, 6, R.id.button2).getText().toString());

        button(activity, 0, R.id.button1).performClick();
        // The None row clears the slot: both keys go and the button reads None again.
        choose(0); // None
        assertFalse(shortActions.contains("0"));
        assertFalse(shortActions.contains("0_text"));
        assertEquals("None", button(activity, 0, R.id.button1).getText().toString());
    }

    @Test
    public void keyCodeRowOpensTheKeyCodeList() {
        ActivityMain activity = Screens.start();
        button(activity, 5, R.id.button1).performClick();
        // The last row of the root actions opens a list of key codes.
        choose(2, activity.getResources().getStringArray(R.array.root_actions).length - 1);
        // There is one row per key code from 0 to getMaxKeyCode(), so the count is the maximum
        // plus one.
        assertEquals(KeyEvent.getMaxKeyCode() + 1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // The row index equals the key code, so the last row stores the maximum as its decimal
        // string.
        choose(KeyEvent.getMaxKeyCode());
        assertEquals(String.valueOf(KeyEvent.getMaxKeyCode()), activity.getSharedPreferences("action_short", 0).getString("5", null));
    }

    @Test
    public void launcherAppIsStoredAsItsIntent() throws Exception {
        ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
        // Gives the shadow package manager one launcher activity, so the Apps list has a known
        // entry.
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Screens.app().getPackageManager()).addIntentFilterForActivity(app, filter);

        ActivityMain activity = Screens.start();
        button(activity, 1, R.id.button1).performClick();
        choose(5); // Apps
        Adapter apps = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        PackageManager pm = activity.getPackageManager();
        String label = pm.getActivityInfo(app, 0).loadLabel(pm).toString();
        // The row is found by the app's label rather than assumed to be at a fixed position.
        int row = 0;
        while (!((TextView) apps.getView(row, null, null)).getText().toString().equals(label)) {
            row++;
        }
        choose(row);
        Intent stored = Intent.parseUri(activity.getSharedPreferences("action_short", 0).getString("1", null), Intent.URI_INTENT_SCHEME);
        // The stored intent names the component and keeps the launcher category.
        assertEquals(app, stored.getComponent());
        assertTrue(stored.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void shortcutResultAddsADockItemWithItsIcon() {
        ComponentName creator = new ComponentName("com.example.app", "com.example.app.CreateShortcut");
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(creator);
        // An ACTION_CREATE_SHORTCUT filter makes this activity appear in the Shortcuts list.
        shadowOf(Screens.app().getPackageManager()).addIntentFilterForActivity(creator, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));

        ActivityMain activity = Screens.open(R.id.dock_actions);
        activity.findViewById(R.id.fab).performClick();
        choose(3, 0); // Shortcuts, the only one
        // Choosing a shortcut starts the creator for a result instead of storing anything. Its
        // result is then fed back by hand, the way the app would return it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(creator, request.getComponent());

        Intent result = new Intent();
        Intent shortcut = new Intent(Intent.ACTION_VIEW).setClassName("com.example.app", "com.example.app.Open");
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Open it");
        // A bitmap icon takes the path that saves a PNG in the files directory.
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);

        SharedPreferences dock = activity.getSharedPreferences("action_dock", 0);
        // Dock items live under the keys action, title and icon. With a single item, each key
        // holds only that item's value.
        assertEquals(shortcut.toUri(Intent.URI_INTENT_SCHEME), dock.getString("action", null));
        assertEquals("Open it", dock.getString("title", null));
        assertTrue(new File(activity.getFilesDir(), dock.getString("icon", "")).isFile());
    }
}
