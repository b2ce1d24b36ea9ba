/*
 * Tests the preference screens that ActivityMain shows in R.id.content and what they store. The
 * helpers chain together: screen finds the PreferenceFragment, openDialog clicks a
 * DialogPreference and returns its AlertDialog, close presses a button and idles so the stored
 * value can be read, and choosePreset opens the floating button's preset list and picks a row. The
 * tests cover the gesture edge preview overlays, the numeric seek bar dialog and its range, the
 * four-bar color dialog, the gesture and dock presets, and the separate advanced_settings file.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static PreferenceFragment screen(ActivityMain activity) {
        // Whatever fragment is in R.id.content is cast, so this works only while a preference
        // screen is shown there.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    private static AlertDialog openDialog(ActivityMain activity, String key) {
        PreferenceFragment fragment = screen(activity);
        // Clicking the preference with its screen shows its dialog, which getDialog then returns.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        return (AlertDialog) ((DialogPreference) fragment.findPreference(key)).getDialog();
    }

    private static void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idle so that whatever the button's click posted has run before the caller reads
        // preferences.
        Screens.idle();
    }

    private static void choosePreset(ActivityMain activity, int row) {
        activity.findViewById(R.id.fab).performClick();
        Screens.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        Screens.idle();
    }

    @Test
    public void gestureSettingsShowTheZonesAndFollowChanges() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.gesture_settings);
        Screens.idle();
        List<View> edges = Screens.overlays(GestureEdgeView.class);
        assertEquals(1, edges.size());
        // The preview's thickness is the sensitivity plus 40: at sensitivity 20 it is 60, and
        // after the change to 30 below it is 70.
        assertEquals(20 + 40, edges.get(0).getLayoutParams().height);

        SharedPreferences settings = activity.getSharedPreferences("gesture_settings", 0);
        settings.edit().putInt("gesture_sensitivity", 30).commit();
        List<View> now = Screens.overlays(GestureEdgeView.class);
        assertEquals(1, now.size());
        // A committed change replaces the preview with a new view rather than resizing the old
        // one.
        assertNotSame(edges.get(0), now.get(0));
        assertEquals(30 + 40, now.get(0).getLayoutParams().height);

        // With the left side the zone is vertical, so the same thickness shows as width, and the
        // two edge size preferences are retitled for the ends of that side.
        settings.edit().putString("gesture_portrait_side", "left").commit();
        assertEquals(30 + 40, Screens.overlays(GestureEdgeView.class).get(0).getLayoutParams().width);
        assertEquals("Top end size", screen(activity).findPreference("gesture_left_edge_size").getTitle().toString());
        assertEquals("Bottom end size", screen(activity).findPreference("gesture_right_edge_size").getTitle().toString());

        controller.pause();
        assertTrue(Screens.overlays(GestureEdgeView.class).isEmpty());
    }

    @Test
    public void leftEdgeZonesLieOnTheScreenEdge() {
        // Only the side and the distance are set; the sensitivity keeps whatever default the view
        // reads.
        Screens.app().getSharedPreferences("gesture_settings", 0).edit()
                .putString("gesture_portrait_side", "left").putInt("gesture_distance", 40).commit();
        GestureEdgeView view = new GestureEdgeView(Screens.app());
        view.layout(0, 0, 60, 1200);
        final List<RectF> blue = new ArrayList<>();
        final List<RectF> zones = new ArrayList<>();
        // The Canvas subclass records each drawRect call instead of drawing, and sorts the
        // rectangles by paint color.
        view.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                (paint.getColor() == 0x640000FF ? blue : zones).add(new RectF(left, top, right, bottom));
            }
        });
        // With distance 40, the rectangle of the separated color fills x 20 to 60, while all five
        // zones lie in x 0 to 20 against the left edge of the 60-wide view.
        assertEquals(new RectF(20, 0, 60, 1200), blue.get(0));
        assertEquals(5, zones.size());
        for (RectF zone : zones) {
            assertEquals(0, zone.left, 0);
            assertEquals(20, zone.right, 0);
        }
    }

    @Test
    public void seekBarKeepsForcedRangeAndStoresOnOkOnly() {
        ActivityMain activity = Screens.open(R.id.gesture_settings);
        SharedPreferences settings = activity.getSharedPreferences("gesture_settings", 0);

        AlertDialog dialog = openDialog(activity, "gesture_sensitivity");
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText("9999");
        // A typed 9999 shows on the bar as progress 399, that is 400 - 1; cancelling with the
        // negative button leaves the stored 20 untouched.
        assertEquals(400 - 1, Screens.find(dialog.getWindow().getDecorView(), SeekBar.class).getProgress());
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(20, settings.getInt("gesture_sensitivity", -1));

        dialog = openDialog(activity, "gesture_sensitivity");
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText("0");
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        // A typed 0 is stored as 1 on OK.
        assertEquals(1, settings.getInt("gesture_sensitivity", -1));

        dialog = openDialog(activity, "gesture_distance");
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText("9999");
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        // The distance dialog stores 9999 as typed, so the clamp seen for sensitivity does not
        // apply to it.
        assertEquals(9999, settings.getInt("gesture_distance", -1));

        final List<Object> offered = new ArrayList<>();
        // The listener records the offered value and refuses it: the value arrives as the Integer
        // 50, and the refusal leaves 9999 stored.
        screen(activity).findPreference("gesture_distance").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                offered.add(value);
                return false;
            }
        });
        dialog = openDialog(activity, "gesture_distance");
        Screens.find(dialog.getWindow().getDecorView(), EditText.class).setText("50");
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.<Object>singletonList(50), offered);
        assertEquals(9999, settings.getInt("gesture_distance", -1));
    }

    @Test
    public void colorDialogStoresItsFourBars() {
        ActivityMain activity = Screens.open(R.id.dock_settings);
        AlertDialog dialog = openDialog(activity, "dock_color_text");
        // The bars are found as children of the first SeekBar's parent; children that are not
        // SeekBars are skipped, and the values go to the bars in child order.
        ViewGroup bars = (ViewGroup) Screens.find(dialog.getWindow().getDecorView(), SeekBar.class).getParent();
        int[] values = {128, 255, 0, 16};
        int bar = 0;
        for (int i = 0; i < bars.getChildCount(); i++) {
            if (bars.getChildAt(i) instanceof SeekBar) {
                ((SeekBar) bars.getChildAt(i)).setProgress(values[bar++]);
            }
        }
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        // Each bar gives two hex digits in bar order: 128, 255, 0 and 16 become 80, FF, 00 and 10,
        // stored after "#" in upper case.
        assertEquals("#80FF0010", activity.getSharedPreferences("dock_settings", 0).getString("dock_color_text", null));
    }

    @Test
    public void gesturePresetsWriteTheirTables() {
        ActivityMain activity = Screens.start();
        // Expected values per preset row: the back command under key "0" of action_short, with row
        // 0 leaving none, and the label of the fourth row's search button.
        String[] backCommands = {null, "4", "4", "accessibility_back", "accessibility_back"};
        String[] searchLabels = {"None", "Search", "None", "Search", "None"};
        Button search = ((LinearLayout) activity.findViewById(R.id.linearLayout)).getChildAt(3).findViewById(R.id.button1);
        for (int row = 0; row < backCommands.length; row++) {
            // Presets are applied one after another on the same activity, so each row's check
            // reads what that row wrote over the row before.
            choosePreset(activity, row);
            assertEquals(backCommands[row], activity.getSharedPreferences("action_short", 0).getString("0", null));
            assertEquals(searchLabels[row], search.getText().toString());
        }
        assertEquals("Voice search", activity.getSharedPreferences("action_long", 0).getString("0_text", null));
    }

    @Test
    public void dockPresetsFillTheKeysDockViewReads() {
        ActivityMain activity = Screens.open(R.id.dock_settings);
        SharedPreferences settings = activity.getSharedPreferences("dock_settings", 0);
        String[] textColors = {"#FFFFFFFF", "#FF000000"};
        int[] speeds = {50, 80};
        for (int row = 0; row < textColors.length; row++) {
            choosePreset(activity, row);
            assertEquals(textColors[row], settings.getString("dock_color_text", null));
            assertEquals(speeds[row], settings.getInt("dock_speed", -1));
        }
        // The icon close size and the text background are checked only after the last row has been
        // applied.
        assertEquals(88, settings.getInt("dock_icon_close_size", -1));
        assertEquals("#E0FFFFFF", settings.getString("dock_color_text_background", null));
    }

    @Test
    public void advancedSettingsAreStoredInTheirOwnFile() {
        ActivityMain activity = Screens.open(R.id.advanced_settings);
        SharedPreferences settings = activity.getSharedPreferences("advanced_settings", 0);
        // The defaults passed here are the opposite of the expected values, so these pass only if
        // false and "default" are already stored in advanced_settings once the screen is open.
        assertFalse(settings.getBoolean("advanced_above_everything", true));
        assertEquals("default", settings.getString("advanced_root_context", null));
        ((CheckBoxPreference) screen(activity).findPreference("advanced_above_everything")).setChecked(true);
        ((ListPreference) screen(activity).findPreference("advanced_root_context")).setValue("shell");
        assertTrue(settings.getBoolean("advanced_above_everything", false));
        assertEquals("shell", settings.getString("advanced_root_context", null));
    }
}
