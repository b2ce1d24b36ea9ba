/*
 * Lays out one row per gesture with a label, an icon and two buttons for its short and long
 * action, and lets the user apply a preset or edit a single action. The field gestureSide is read
 * from the orientation and the gesture settings, and it decides which gesture names appear and how
 * the icons are rotated. It is refreshed before the labels are redrawn, both on view creation and
 * on configuration change. refreshActionButtons fills the buttons from the action_short and
 * action_long files and tags each one with its file and slot. A click hands that pair to the
 * activity and opens the action dialog.
 */
package com.welbero.swipenavigation;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GestureActionsFragment extends Fragment {
    /**
     * Holds Gravity.LEFT, RIGHT or BOTTOM. getGestureNames and loadGestureIcons switch on it, so
     * it must be assigned before they run.
     */
    int gestureSide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_actions, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape and portrait keep separate side settings, so after a turn the side is read
        // again. The buttons are left as they are because their slots are numbered the same on
        // every side.
        gestureSide = readGestureSide();
        updateGestureLabels();
    }

    @Override
    public void onViewCreated(View view, Bundle savedSettings) {
        super.onViewCreated(view, savedSettings);

        gestureSide = readGestureSide();
        updateGestureLabels();
        refreshActionButtons();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] presets = getResources().getStringArray(R.array.gesture_presets);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(presets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in gesture_presets. Once the helper writes that
                        // preset's actions, the button labels are stale and are reloaded.
                        ActionDefaults.applyDefaults(getActivity(), which, true);

                        refreshActionButtons();

                        // A running overlay service picks up the new actions. The prompt then
                        // appears if the actions need accessibility while ServiceMain runs, or
                        // need none while ServiceAccessibility runs.
                        ServiceHelper.refreshServiceMain(getActivity());

                        ServiceHelper.showAccessibilityPrompt(getActivity());
                    }
                });
                builder.show();
            }
        });
    }

    private void updateGestureLabels() {
        LinearLayout layout = getActivity().findViewById(R.id.linearLayout);

        String[] gestures = getGestureNames();
        Drawable[] icons = loadGestureIcons();

        // Row i of the layout belongs to gesture i. The layout needs at least as many children as
        // there are names, and gesture_icons needs at least as many entries, or this loop fails.
        for (int i = 0, l = gestures.length; i < l; i++) {
            View entry = layout.getChildAt(i);
            TextView title = entry.findViewById(R.id.title);
            title.setText(gestures[i]);
            title.setCompoundDrawablesWithIntrinsicBounds(icons[i], null, null, null);
        }
    }

    private int readGestureSide() {
        int gestureSide = Gravity.BOTTOM;
        SharedPreferences prefs = getActivity().getSharedPreferences("gesture_settings", Context.MODE_PRIVATE);

        // Only landscape uses the landscape key; portrait and any other orientation value fall
        // through to the portrait key.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                String landscape = prefs.getString("gesture_landscape_side", getActivity().getResources().getString(R.string.default_gesture_landscape_side));
                // Any stored value other than left or right, such as bottom, keeps the
                // Gravity.BOTTOM default.
                switch (landscape) {
                    case "left":
                        gestureSide = Gravity.LEFT;
                        break;
                    case "right":
                        gestureSide = Gravity.RIGHT;
                        break;
                }
                break;
            default:
                String portrait = prefs.getString("gesture_portrait_side", getActivity().getResources().getString(R.string.default_gesture_portrait_side));
                switch (portrait) {
                    case "left":
                        gestureSide = Gravity.LEFT;
                        break;
                    case "right":
                        gestureSide = Gravity.RIGHT;
                        break;
                }
                break;
        }

        return gestureSide;
    }

    private String[] getGestureNames() {
        Resources res = getResources();

        String[] gestures;
        switch (gestureSide) {
            case Gravity.LEFT:
                gestures = res.getStringArray(R.array.gestures_left);
                break;
            case Gravity.RIGHT:
                gestures = res.getStringArray(R.array.gestures_right);
                break;
            default:
                gestures = res.getStringArray(R.array.gestures_bottom);
                break;
        }

        return gestures;
    }

    private Drawable[] loadGestureIcons() {
        Resources res = getResources();

        TypedArray typedArray = res.obtainTypedArray(R.array.gesture_icons);
        int len = typedArray.length();
        Drawable[] values = new Drawable[len];
        for (int i = 0; i < len; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, typedArray.getResourceId(i, 0));

            // A bottom side keeps the icon as decoded. Left turns it 90 degrees clockwise and
            // right turns it 90 degrees counterclockwise, and the true flag filters the rotated
            // pixels.
            switch (gestureSide) {
                case Gravity.LEFT:
                    Matrix left = new Matrix();
                    left.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), left, true);
                    break;
                case Gravity.RIGHT:
                    Matrix right = new Matrix();
                    right.postRotate(-90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), right, true);
                    break;
            }

            values[i] = new BitmapDrawable(res, bitmap);
        }
        // After recycle the TypedArray can't be read, so every id is taken inside the loop before
        // this call.
        typedArray.recycle();

        return values;
    }

    public void refreshActionButtons() {
        LinearLayout layout = getActivity().findViewById(R.id.linearLayout);
        Resources res = getResources();
        String none = res.getString(R.string.action_type_none);

        String[] gestures = getGestureNames();

        SharedPreferences shortActions = getActivity().getSharedPreferences("action_short", Context.MODE_PRIVATE);
        SharedPreferences longActions = getActivity().getSharedPreferences("action_long", Context.MODE_PRIVATE);

        for (int i = 0, l = gestures.length; i < l; i++) {
            View entry = layout.getChildAt(i);

            Button button1 = entry.findViewById(R.id.button1);
            // Each slot keeps its label under "<i>_text", e.g. 3_text for slot 3. A slot with no
            // label shows the none text.
            String action1 = shortActions.getString(String.valueOf(i) + "_text", none);
            button1.setText(action1);
            button1.setOnClickListener(actionClickListener);
            // The tag holds the file name and the slot separated by one space, and
            // actionClickListener splits it on that space, so a file name must not contain one.
            button1.setTag("action_short " + i);

            Button button2 = entry.findViewById(R.id.button2);
            String action2 = longActions.getString(String.valueOf(i) + "_text", none);
            button2.setText(action2);
            button2.setOnClickListener(actionClickListener);
            button2.setTag("action_long " + i);
        }
    }

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // e.g. the tag "action_long 4" splits into action_long and 4.
            String[] tag = view.getTag().toString().split(" ");

            // The cast requires the host to be ActivityMain. The pair is passed through its fields
            // because the dialog is created without arguments.
            ActivityMain activity = (ActivityMain) getActivity();
            activity.prefsName = tag[0];
            activity.prefKey = tag[1];

            new DockActionDialogFragment().show(getFragmentManager(), "");
        }
    };
}
