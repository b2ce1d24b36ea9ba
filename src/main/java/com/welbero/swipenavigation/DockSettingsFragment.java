/*
 * Shows the dock preference screen backed by the "dock_settings" file and lets the activity's
 * floating button overwrite that file with a preset. onCreate binds the screen to the file before
 * inflating it. onActivityCreated hooks the button: it lists the preset names, and a pick copies
 * the matching preset resources into the file in one batched edit.
 */
package com.welbero.swipenavigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class DockSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedSettings) {
        super.onCreate(savedSettings);
        // Must run before addPreferencesFromResource, so the inflated preferences read and write
        // "dock_settings" rather than the default preferences file.
        getPreferenceManager().setSharedPreferencesName("dock_settings");
        addPreferencesFromResource(R.xml.dock_settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button belongs to the activity, so setting its listener here replaces any listener
        // another fragment set while this one is attached.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] presets = getResources().getStringArray(R.array.dock_presets);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(presets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in dock_presets and selects the resource set:
                        // position 0 reads the preset0_ resources, and so on, so the array order
                        // must match the preset numbering.
                        SharedPreferences prefs = getActivity().getSharedPreferences("dock_settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        String key;
                        String defPackage = getActivity().getPackageName();
                        int resId;

                        key = "dock_icon_distant_size";
                        // Builds the resource name from the pick and the key, e.g. which 2 with
                        // dock_icon_distant_size gives preset2_dock_icon_distant_size, looked up
                        // as a dimen. getIdentifier yields 0 when no such resource exists, and
                        // reading id 0 throws, so every preset needs every key below.
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        // getDimension converts to pixels for the current density, so a 16dp value
                        // on a 2.5 density screen is stored as 40. The stored int is rounded
                        // pixels, not the unit written in the resource.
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

                        // Speed and the two strength values go through the same dimen lookup, so
                        // the unit in their resource gets the same conversion to pixels.
                        key = "dock_speed";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_size_strength";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        key = "dock_icon_margin_strength";
                        resId = getResources().getIdentifier("preset" + which + "_" + key, "dimen", defPackage);
                        editor.putInt(key, Math.round(getResources().getDimension(resId)));

                        // Colour keys are looked up among string resources and stored as that
                        // string, unchanged.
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

                        // apply commits every put above as one edit in memory at once and writes
                        // the file in the background, so the click doesn't wait on disk.
                        editor.apply();
                    }
                });
                builder.show();
            }
        });
    }
}
