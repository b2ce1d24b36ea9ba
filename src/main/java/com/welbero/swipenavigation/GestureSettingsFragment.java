/*
 * Shows the gesture preference screen backed by the "gesture_settings" file. While the screen is
 * resumed, it keeps three things in step with that file: an on-screen preview of the gesture zone,
 * the titles of the two edge size settings, and a running ServiceMain. onResume registers the
 * change listener and builds the preview, and onPause undoes both. Each saved change rebuilds the
 * preview, retitles the edges and refreshes the service. The edge titles depend on the side the
 * bar sits on in the current orientation, so they are also redone on view creation and on
 * configuration change. The floating button lists the dock presets and copies the chosen one into
 * "dock_settings".
 */
package com.welbero.swipenavigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.View;

public class GestureSettingsFragment extends PreferenceFragment {
    /**
     * Shows the gesture zones while the screen is resumed. It reads the settings only when built,
     * so a saved change replaces it, as it does a running ServiceMain's overlay; the listener is a
     * field because preferences hold it weakly.
     */
    private GestureEdgeView edgeView;

    /**
     * Fires for every key in gesture_settings without checking which one, so any change pays for a
     * full preview rebuild and a service refresh.
     */
    SharedPreferences.OnSharedPreferenceChangeListener settingsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    showEdgeView();
                    // The changed key may be a side setting, so the edge titles are worked out
                    // again from the file.
                    updateEdgePreferences();
                    ServiceHelper.refreshServiceMain(getActivity());
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        // Changes saved while the screen is paused are not heard, but the preview is rebuilt here
        // anyway, so it reflects them on return.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(settingsListener);
        showEdgeView();
    }

    @Override
    public void onPause() {
        // Unregistering before hiding means no change arriving during teardown can rebuild the
        // preview after it is gone. super.onPause runs last.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(settingsListener);
        hideEdgeView();
        super.onPause();
    }

    private void hideEdgeView() {
        // Nulling the field makes repeat calls no-ops, so onPause and showEdgeView can both call
        // this without checking first.
        if (edgeView != null) {
            edgeView.hide();
            edgeView = null;
        }
    }

    private void showEdgeView() {
        // Hiding first keeps at most one preview on screen when a change rebuilds it.
        hideEdgeView();
        // Below Android 6.0 there is no runtime overlay grant to check. From 6.0 on, without the
        // draw-over-apps grant no preview is made and edgeView stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity())) {
            edgeView = new GestureEdgeView(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedSettings) {
        super.onCreate(savedSettings);
        // Set before inflating so every preference on this screen is stored in "gesture_settings",
        // the same file readGestureSide and the listener use.
        getPreferenceManager().setSharedPreferencesName("gesture_settings");
        addPreferencesFromResource(R.xml.gesture_settings);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait store separate sides, so a turn can move the bar and change which
        // ends the edge titles should name.
        updateEdgePreferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedSettings) {
        super.onViewCreated(view, savedSettings);
        // Preferences exist once the fragment is created, so the titles from the XML are
        // overwritten here for the current side.
        updateEdgePreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the activity button's listener while this screen is attached.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] presets = getResources().getStringArray(R.array.dock_presets);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(presets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = getActivity().getSharedPreferences("dock_settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        String key;
                        String defPackage = getActivity().getPackageName();
                        int resId;

                        key = "dock_icon_distant_size";
                        // Resource names follow preset<which>_<key>, so picking item 1 reads
                        // preset1_dock_speed and so on. A missing resource resolves to id 0, and
                        // reading it throws.
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        // The value comes back in pixels for this screen's density and is rounded
                        // to an int.
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_close_size";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_distant_margin";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_close_margin";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_spacing";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_text_margin";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_speed";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_size_strength";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_margin_strength";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_color_start";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "string", defPackage);
                        editor.putString(key, getResources().getString(resId));

                        key = "dock_color_end";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "string", defPackage);
                        editor.putString(key, getResources().getString(resId));

                        key = "dock_text_size";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_color_text";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "string", defPackage);
                        editor.putString(key, getResources().getString(resId));

                        key = "dock_color_text_background";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "string", defPackage);
                        editor.putString(key, getResources().getString(resId));

                        // All keys land in one edit, committed in memory at once and written to
                        // disk in the background.
                        editor.apply();
                    }
                });
                builder.show();
            }
        });
    }

    private int readGestureSide() {
        // Bottom is the fallback for any stored side other than left or right.
        int gestureSide = Gravity.BOTTOM;
        SharedPreferences prefs = getActivity().getSharedPreferences("gesture_settings", Context.MODE_PRIVATE);

        // Landscape reads gesture_landscape_side, while portrait and undefined orientations read
        // gesture_portrait_side. Each falls back to its own string resource default.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                String landscape = prefs.getString("gesture_landscape_side", getActivity().getResources().getString(R.string.default_gesture_landscape_side));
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

    public void updateEdgePreferences() {
        // The side is read fresh from the file rather than from a field, so it is current when the
        // change listener calls this right after a save.
        int gestureSide = readGestureSide();

        Preference leftEdge = findPreference("gesture_left_edge_size");
        Preference rightEdge = findPreference("gesture_right_edge_size");

        // findPreference gives null for a key not on this screen, so titles are changed only when
        // both edge settings exist.
        if (leftEdge != null && rightEdge != null) {
            // The stored keys stay left and right edge whatever the side. For a bar on the left,
            // the left edge setting is titled as the top edge and the right as the bottom. A bar
            // on the right swaps them, and bottom or any other side keeps left and right titles.
            switch (gestureSide) {
                case Gravity.LEFT:
                    leftEdge.setTitle(R.string.title_gesture_top_edge_size);
                    leftEdge.setSummary(R.string.summery_gesture_top_edge_size);
                    rightEdge.setTitle(R.string.title_gesture_bottom_edge_size);
                    rightEdge.setSummary(R.string.summery_gesture_bottom_edge_size);
                    break;
                case Gravity.RIGHT:
                    leftEdge.setTitle(R.string.title_gesture_bottom_edge_size);
                    leftEdge.setSummary(R.string.summery_gesture_bottom_edge_size);
                    rightEdge.setTitle(R.string.title_gesture_top_edge_size);
                    rightEdge.setSummary(R.string.summery_gesture_top_edge_size);
                    break;
                default:
                    leftEdge.setTitle(R.string.title_gesture_left_edge_size);
                    leftEdge.setSummary(R.string.summery_gesture_left_edge_size);
                    rightEdge.setTitle(R.string.title_gesture_right_edge_size);
                    rightEdge.setSummary(R.string.summery_gesture_right_edge_size);
                    break;
            }
        }
    }
}
