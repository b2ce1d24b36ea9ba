/*
 * Builds a chooser dialog whose menu depends on the fragment's tag. Each final pick becomes an
 * Intent whose action string holds the chosen value (an intent URI, a command word, an
 * accessibility name, a decimal key code or "dock") and whose "name" extra holds the shown label.
 * That Intent is passed straight to the host's onActivityResult with request code 1. The
 * second-level dialogs look up the clicked entry's string resource id in a switch, and an id the
 * switch does not know opens the full key code list instead. Shortcut picks differ: they start the
 * chosen activity for a result with request code 2. activityMain is set in onCreateDialog, and
 * every later click handler relies on it.
 */
package com.welbero.swipenavigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Collections;
import java.util.List;

/**
 * Nested menus are separate AlertDialogs built on activityMain, not children of this fragment's
 * dialog, so each one outlives the menu that opened it.
 */
public class DockActionDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateDialog by casting getActivity(), so the hosting activity must be an
     * ActivityMain or that cast throws ClassCastException; every click handler below reads it.
     */
    ActivityMain activityMain;

    /**
     * Maps a string resource id from R.array.actions to the value that gets stored. Most entries
     * become an intent URI; for example action_home yields the URI of an ACTION_MAIN intent with
     * CATEGORY_HOME. action_input_method yields the bare word "inputmethod", and any other id,
     * including the -1 default, yields null.
     */
    private String getDockIntentUri(int actionNameId) {
        String dockIntentUri;
        switch (actionNameId) {
            case R.string.action_assist:
                dockIntentUri = new Intent(Intent.ACTION_ASSIST).toUri(Intent.URI_INTENT_SCHEME);
                break;
            case R.string.action_home:
                dockIntentUri = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).toUri(Intent.URI_INTENT_SCHEME);
                break;
            case R.string.action_music_search:
                dockIntentUri = new Intent("com.google.android.googlequicksearchbox.MUSIC_SEARCH").toUri(Intent.URI_INTENT_SCHEME);
                break;
            case R.string.action_search_long_press:
                dockIntentUri = new Intent(Intent.ACTION_SEARCH_LONG_PRESS).toUri(Intent.URI_INTENT_SCHEME);
                break;
            case R.string.action_input_method:
                dockIntentUri = "inputmethod";
                break;
            default:
                dockIntentUri = null;
        }

        return dockIntentUri;
    }

    private void showDockActionsDialog() {
        // The labels and the TypedArray read on click come from the same array resource, so index
        // which picks both the shown text and its resource id.
        final String[] actions = activityMain.getResources().getStringArray(R.array.actions);

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The TypedArray is obtained on each click and recycled as soon as the id has been
                // read, before any further dialog opens.
                TypedArray actionNameIds = activityMain.getResources().obtainTypedArray(R.array.actions);
                String dockIntentUri = getDockIntentUri(actionNameIds.getResourceId(which, -1));

                actionNameIds.recycle();

                // For key codes
                if (dockIntentUri == null) {
                    showKeyCodesDialog();
                } else {
                    // Intent(String) makes the value the Intent's action. The result is delivered
                    // by calling onActivityResult directly with request code 1 and RESULT_OK, not
                    // through the framework.
                    Intent data = new Intent(dockIntentUri);
                    data.putExtra("name", actions[which]);

                    activityMain.onActivityResult(1, Activity.RESULT_OK, data);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Key events are stored as decimal key code strings, for example action_back gives "4"
     * (KEYCODE_BACK), and the remaining entries become command words. The same resource id can map
     * differently per list: action_home is a key code here but an intent URI in getDockIntentUri.
     */
    private String getRootActionCommand(int actionNameId) {
        String rootActionCommand;
        switch (actionNameId) {
            case R.string.action_back:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_BACK);
                break;
            case R.string.action_menu:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_MENU);
                break;
            case R.string.action_recents:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_APP_SWITCH);
                break;
            case R.string.action_home:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_HOME);
                break;
            case R.string.action_power:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_POWER);
                break;
            case R.string.action_search:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_SEARCH);
                break;
            case R.string.action_google_now_on_tap:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_ASSIST);
                break;
            case R.string.action_play_pause_media:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            case R.string.action_next_media:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case R.string.action_previous_media:
                rootActionCommand = String.valueOf(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case R.string.action_unlock_task:
                rootActionCommand = "unlocktask";
                break;
            case R.string.action_unlock_current_task:
                rootActionCommand = "unlockcurrenttask";
                break;
            case R.string.action_expand_notifications:
                rootActionCommand = "expandnotifications";
                break;
            case R.string.action_expand_settings:
                rootActionCommand = "expandsettings";
                break;
            case R.string.action_switch:
                rootActionCommand = "switch";
                break;
            case R.string.action_reboot:
                rootActionCommand = "reboot";
                break;
            case R.string.action_quick_reboot:
                rootActionCommand = "quickreboot";
                break;
            case R.string.action_reboot_recovery:
                rootActionCommand = "rebootrecovery";
                break;
            case R.string.action_force_stop:
                rootActionCommand = "forcestop";
                break;
            case R.string.action_lock_task:
                rootActionCommand = "locktask";
                break;
            case R.string.action_shutdown:
                rootActionCommand = "shutdown";
                break;
            default:
                rootActionCommand = null;
        }

        return rootActionCommand;
    }

    /**
     * Works like showDockActionsDialog, but uses R.array.root_actions and getRootActionCommand, so
     * ids missing from that switch fall back to the key code list.
     */
    private void showRootActionsDialog() {
        final String[] actions = activityMain.getResources().getStringArray(R.array.root_actions);

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TypedArray actionNameIds = activityMain.getResources().obtainTypedArray(R.array.root_actions);
                String rootActionCommand = getRootActionCommand(actionNameIds.getResourceId(which, -1));

                actionNameIds.recycle();

                // For key codes
                if (rootActionCommand == null) {
                    showKeyCodesDialog();
                } else {
                    Intent data = new Intent(rootActionCommand);
                    data.putExtra("name", actions[which]);

                    activityMain.onActivityResult(1, Activity.RESULT_OK, data);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each known id maps to a name with the "accessibility_" prefix, which keeps these values
     * apart from the root command words with similar suffixes. Unknown ids return null.
     */
    private String getAccessibilityActionName(int actionNameId) {
        String accessibilityActionName;
        switch (actionNameId) {
            case R.string.action_back:
                accessibilityActionName = "accessibility_back";
                break;
            case R.string.action_home:
                accessibilityActionName = "accessibility_home";
                break;
            case R.string.action_recents:
                accessibilityActionName = "accessibility_recents";
                break;
            case R.string.action_power_menu:
                accessibilityActionName = "accessibility_powermenu";
                break;
            case R.string.action_expand_notifications:
                accessibilityActionName = "accessibility_expandnotifications";
                break;
            case R.string.action_expand_settings:

                accessibilityActionName = "accessibility_expandsettings";
                break;
            case R.string.action_split_screen:
                accessibilityActionName = "accessibility_splitscreen";
                break;
            default:
                accessibilityActionName = null;
        }

        return accessibilityActionName;
    }

    /**
     * Same flow as the other action lists, driven by R.array.accessibility_actions, with null from
     * getAccessibilityActionName leading to the key code chooser.
     */
    private void showAccessibilityActionsDialog() {
        final String[] actions = activityMain.getResources().getStringArray(R.array.accessibility_actions);

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TypedArray actionNameIds = activityMain.getResources().obtainTypedArray(R.array.accessibility_actions);
                String accessibilityActionName = getAccessibilityActionName(actionNameIds.getResourceId(which, -1));

                actionNameIds.recycle();

                // For key codes
                if (accessibilityActionName == null) {
                    showKeyCodesDialog();
                } else {
                    Intent data = new Intent(accessibilityActionName);
                    data.putExtra("name", actions[which]);

                    activityMain.onActivityResult(1, Activity.RESULT_OK, data);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showKeyCodesDialog() {
        // The array has maxKeyCode + 1 slots so that the list index equals the key code, which
        // lets the click handler use which directly as the code.
        final int maxKeyCode = KeyEvent.getMaxKeyCode();
        final String[] keyCodes = new String[maxKeyCode + 1];

        for (int keyCode = 0; keyCode <= maxKeyCode; keyCode++) {
            // Turns the constant name into a label: KEYCODE_VOLUME_UP becomes "VOLUME UP", then
            // "Volume up" after the first character is kept and the rest lower-cased; code 0 shows
            // as "Unknown".
            String keyString = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "").replace("_", " ");
            keyCodes[keyCode] = keyString.substring(0, 1) + keyString.substring(1).toLowerCase();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setItems(keyCodes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The key code is stored as its decimal string, the same format
                // getRootActionCommand uses for key events.
                Intent data = new Intent(String.valueOf(which));
                data.putExtra("name", keyCodes[which]);

                activityMain.onActivityResult(1, Activity.RESULT_OK, data);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showShortcutsDialog() {
        final PackageManager packageManager = activityMain.getPackageManager();

        // Finds every activity that answers ACTION_CREATE_SHORTCUT. Sorting happens before the
        // arrays are filled so that the adapter rows and the package and class arrays share one
        // order.
        final List<ResolveInfo> shortcuts = packageManager.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);

        Collections.sort(shortcuts, new ResolveInfo.DisplayNameComparator(packageManager));

        final int shortcutCount = shortcuts.size();
        final ActivityInfo shortcutActivityInfos[] = new ActivityInfo[shortcutCount];
        final String[] packageNames = new String[shortcutCount];
        final String[] classNames = new String[shortcutCount];

        // The package and class names are copied into final arrays so the anonymous click listener
        // can rebuild the exact component for the row at index which.
        for (int i = 0; i < shortcutCount; i++) {
            shortcutActivityInfos[i] = shortcuts.get(i).activityInfo;
            packageNames[i] = shortcuts.get(i).activityInfo.packageName;
            classNames[i] = shortcuts.get(i).activityInfo.name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setAdapter(new AppAdapter(activityMain, packageManager, shortcutActivityInfos), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                shortcutIntent.setComponent(new ComponentName(packageNames[which], classNames[which]));

                // Unlike every other pick, no result is passed on here; the shortcut activity is
                // launched and its reply comes back to activityMain through the normal result path
                // with request code 2.
                activityMain.startActivityForResult(shortcutIntent, 2);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showLauncherAppsDialog() {
        final PackageManager packageManager = activityMain.getPackageManager();

        // A null data URI with ACTION_MAIN and CATEGORY_LAUNCHER matches the entries a home screen
        // would list.
        Intent launcherAppsIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> appShortcuts = packageManager.queryIntentActivities(launcherAppsIntent, 0);

        Collections.sort(appShortcuts, new ResolveInfo.DisplayNameComparator(packageManager));

        final int appsCount = appShortcuts.size();
        final ActivityInfo[] activityInfos = new ActivityInfo[appsCount];
        final String[] labels = new String[appsCount];
        final String[] packageNames = new String[appsCount];
        final String[] classNames = new String[appsCount];

        for (int i = 0; i < appsCount; i++) {
            activityInfos[i] = appShortcuts.get(i).activityInfo;
            // Labels are loaded for every app up front because the click handler needs the chosen
            // app's label as the "name" extra.
            labels[i] = appShortcuts.get(i).activityInfo.loadLabel(packageManager).toString();
            packageNames[i] = appShortcuts.get(i).activityInfo.packageName;
            classNames[i] = appShortcuts.get(i).activityInfo.name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        builder.setAdapter(new AppAdapter(activityMain, packageManager, activityInfos), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent launcherAppIntent = new Intent(Intent.ACTION_MAIN);
                launcherAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherAppIntent.setComponent(new ComponentName(packageNames[which], classNames[which]));

                // The explicit launch intent is serialised as an intent URI and carried as the
                // action string, in the same form as the dock intent URIs.
                Intent data = new Intent(launcherAppIntent.toUri(Intent.URI_INTENT_SCHEME));
                data.putExtra("name", labels[which]);

                activityMain.onActivityResult(1, Activity.RESULT_OK, data);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This must run before any click handler fires, since they all dereference activityMain.
        activityMain = (ActivityMain) getActivity();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // The tag passed when the fragment was shown selects the menu; switching on a String
        // throws NullPointerException if the fragment was shown without a tag.
        final String fragmentTag = getTag();
        switch (fragmentTag) {
            case "dock":
                String[] dockActionTypes = getResources().getStringArray(R.array.dock_action_types);

                dialogBuilder.setItems(dockActionTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions follow R.array.dock_action_types, so reordering that array
                        // requires reordering these cases; the dock menu has no empty choice and
                        // no "dock" entry.
                        switch (which) {
                            case 0:
                                showDockActionsDialog();
                                break;
                            case 1:
                                showRootActionsDialog();
                                break;
                            case 2:
                                showAccessibilityActionsDialog();
                                break;
                            case 3:
                                showShortcutsDialog();
                                break;
                            case 4:
                                showLauncherAppsDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                // Every tag other than "dock" gets this longer menu, whose positions are shifted
                // by one compared with the dock menu because of the extra first entry.
                String[] actionTypes = getResources().getStringArray(R.array.action_types);

                dialogBuilder.setItems(actionTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Position 0 reports request code 0 with an empty Intent, which
                                // carries neither an action nor a "name" extra.
                                activityMain.onActivityResult(0, Activity.RESULT_OK, new Intent());
                                break;
                            case 1:
                                showDockActionsDialog();
                                break;
                            case 2:
                                showRootActionsDialog();
                                break;
                            case 3:
                                showAccessibilityActionsDialog();
                                break;
                            case 4:
                                showShortcutsDialog();
                                break;
                            case 5:
                                showLauncherAppsDialog();
                                break;
                            case 6:
                                // Only the non-dock menu offers this entry; it stores the literal
                                // action "dock" with the action_type_dock label.
                                Intent data = new Intent("dock");
                                data.putExtra("name", activityMain.getResources().getString(R.string.action_type_dock));

                                activityMain.onActivityResult(1, Activity.RESULT_OK, data);
                                break;
                            default:
                                break;
                        }
                    }
                });
        }

        // The returned dialog shows only the first-level menu; each deeper list is created on
        // demand by the handlers above.
        return dialogBuilder.create();
    }
}
