package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Test
    public void startShowsGestureActionsWithHardKeyPreset() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        LinearLayout rows = activity.findViewById(R.id.linearLayout);
        assertEquals(10, rows.getChildCount());
        assertEquals("Swipe up on the left", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Back", ((Button) rows.getChildAt(0).findViewById(R.id.button1)).getText().toString());
        assertEquals("Force stop", ((Button) rows.getChildAt(0).findViewById(R.id.button2)).getText().toString());
        assertEquals("None", ((Button) rows.getChildAt(9).findViewById(R.id.button1)).getText().toString());
    }
}
