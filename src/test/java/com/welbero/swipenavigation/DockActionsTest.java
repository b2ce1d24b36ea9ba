/*
 * Exercises the dock items screen: three items, stored as "|"-joined action, title and icon
 * strings, are dragged, renamed and deleted through touches and dialogs. After each step the
 * action_dock preferences are checked.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DockActionsTest {
    /**
     * Rows are found by vertical offset rather than by child order. The row whose translationY
     * equals index times the first row's height is at that position, so moves done by translation
     * are followed.
     */
    private static View item(ActivityMain activity, int index) {
        ViewGroup scrollView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) scrollView.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Math.round(rows.getChildAt(i).getTranslationY()) == index * rows.getChildAt(0).getHeight()) {
                return ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float rawY) {
        // The same value is used as y and raw y, which lets a window coordinate be passed. x is
        // one pixel inside the right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() - 1, rawY, 0));
    }

    private static void chooseForItem(ActivityMain activity, int index, int row) {
        item(activity, index).performClick();
        Screens.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        Screens.idle();
    }

    @Test
    public void itemsAreReorderedRenamedAndDeleted() {
        SharedPreferences dock = Screens.app().getSharedPreferences("action_dock", 0);
        // Three items with empty icons, since "||" splits into three empty fields.
        dock.edit().putString("action", "a|b|c").putString("title", "A|B|C").putString("icon", "||").commit();
        ActivityMain activity = Screens.open(R.id.dock_actions);

        View first = item(activity, 0);
        int[] location = new int[2];
        ((View) first.getParent().getParent()).getLocationInWindow(location);
        float height = first.getHeight();
        touch(first, MotionEvent.ACTION_DOWN, location[1] + height / 2);
        // Drags the first row down one row height from its centre, which moves it below the
        // second.
        touch(first, MotionEvent.ACTION_MOVE, location[1] + height * 1.5F);
        touch(first, MotionEvent.ACTION_UP, location[1] + height * 1.5F);
        // Lets pending work finish before the stored order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("b|a|c", dock.getString("action", null));

        chooseForItem(activity, 1, 1); // Rename
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // "|" separates the stored fields, so the "New|Name" typed here is expected back as
        // "NewName".
        Screens.find(rename.getWindow().getDecorView(), EditText.class).setText("New|Name");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("B|NewName|C", dock.getString("title", null));

        // Deleting position 0 removes that position from all three lists, so the icons shrink to
        // "|", meaning two empty fields.
        chooseForItem(activity, 0, 0); // Delete
        assertEquals("a|c", dock.getString("action", null));
        assertEquals("NewName|C", dock.getString("title", null));
        assertEquals("|", dock.getString("icon", null));
    }
}
