/*
 * Writes one of five gesture presets into two private SharedPreferences files, "action_short" and
 * "action_long", each with ten numbered slots. A slot stores its action under the key "N" and its
 * display label under "N_text". An action is a key code written as a decimal string, an intent
 * serialized with toUri, or a bare keyword such as "switch" or "locktask". applyDefaults picks one
 * private method per preset index. Each of those methods runs the same guarded edit twice, once
 * per file, writing "initialized" together with every slot. Nothing is cached between calls, and
 * the files are the only state the methods share.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyEvent;

/**
 * Holds only static methods and no fields. Each call opens the preference files again through the
 * Context it is given, so any Context of the same app reaches the same files.
 */
class ActionDefaults {

    /**
     * preset is a position in R.array.gesture_presets, and values outside 0 to 4 change nothing.
     * When overwrite is false, only a file that lacks "initialized" is written, so existing user
     * choices survive. The two files are checked separately, so one can be filled while the other
     * is kept.
     */
    static void applyDefaults(Context context, int preset, boolean overwrite) {
        // Presets 1 and 3 write identical long files and differ only in short slots 0 to 2.
        // Presets 2 and 4 leave short slots 3 to 9 empty. Any other preset value falls through the
        // switch without opening either file, so "initialized" is not set either.
        switch (preset) {
            case 0:
                clearActions(context, overwrite);
                break;
            case 1:
                applyHardKeyDefaults(context, overwrite);
                break;
            case 2:
                applyMinimalKeyDefaults(context, overwrite);
                break;
            case 3:
                applyAccessibilityDefaults(context, overwrite);
                break;
            case 4:
                applyAccessibilitySearchDefaults(context, overwrite);
                break;
        }
    }

    /**
     * Empties all ten slots but still sets "initialized". A later call with overwrite false
     * therefore leaves both files empty instead of filling in a preset.
     */
    private static void clearActions(Context context, boolean overwrite) {
        // getSharedPreferences creates the file on first use, so contains("initialized") is false
        // on a fresh install and the block below runs.
        SharedPreferences preferences = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        // "initialized" is written in the same edit as the slots, so the preset is applied only
        // once unless overwrite forces it again.
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // Removing a key that is not stored does nothing, so the list can name all ten slots
            // whatever the file currently holds.
            editor.remove("0");
            editor.remove("0_text");
            editor.remove("1");
            editor.remove("1_text");
            editor.remove("2");
            editor.remove("2_text");
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }

        // preferences is reassigned here, so everything below touches only action_long. The short
        // file's editor was already handed to apply() above, so the two files are written in
        // separate edits.
        preferences = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            editor.remove("0");
            editor.remove("0_text");
            editor.remove("1");
            editor.remove("1_text");
            editor.remove("2");
            editor.remove("2_text");
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            // apply() updates the in-memory values at once and writes to disk in the background. A
            // read through the same file right after this call therefore already sees the emptied
            // slots.
            editor.apply();
        }
    }

    /**
     * Preset 2 writes key codes for back, home and recents into short slots 0 to 2. In the long
     * file it writes menu, an assist action and "switch" into slots 0 to 2, plus lock-task
     * keywords in slots 5 to 7 on API 21 and up. Long slots 3, 4, 8 and 9 are left empty.
     */
    private static void applyMinimalKeyDefaults(Context context, boolean overwrite) {
        // Labels are read from resources in the locale active at call time and stored as plain
        // text. A later language change does not alter labels that are already saved.
        Resources res = context.getResources();
        SharedPreferences preferences = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // Key codes are stored as text, so they must be parsed back when read.
            // KeyEvent.KEYCODE_BACK is 4, so key "0" gets the value "4".
            editor.putString("0", String.valueOf(KeyEvent.KEYCODE_BACK));
            editor.putString("0_text", res.getString(R.string.action_back));
            editor.putString("1", String.valueOf(KeyEvent.KEYCODE_HOME));
            editor.putString("1_text", res.getString(R.string.action_home));
            editor.putString("2", String.valueOf(KeyEvent.KEYCODE_APP_SWITCH));
            editor.putString("2_text", res.getString(R.string.action_recents));
            // Every slot the preset does not use is removed explicitly. Otherwise, reapplying with
            // overwrite would leave values from an earlier preset in place.
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }

        preferences = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // KEYCODE_MENU is 82, so the long press on slot 0 stores "82". This differs from the
            // short file, where slot 0 holds back.
            editor.putString("0", String.valueOf(KeyEvent.KEYCODE_MENU));
            editor.putString("0_text", res.getString(R.string.action_menu));
            // On API 23 and up, slot 1 holds the assist key code as a number. Below that, it holds
            // an ACTION_ASSIST intent serialized with URI_INTENT_SCHEME, which is a string
            // starting with "intent:". So the same slot can hold either form depending on the
            // device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editor.putString("1", String.valueOf(KeyEvent.KEYCODE_ASSIST));
                editor.putString("1_text", res.getString(R.string.action_google_now_on_tap));
            } else {
                Intent intent = new Intent(Intent.ACTION_ASSIST);
                editor.putString("1", intent.toUri(Intent.URI_INTENT_SCHEME));
                editor.putString("1_text", res.getString(R.string.action_assist));
            }
            // "switch" is neither a number nor an intent uri. It is a third, keyword form that
            // whatever reads these slots has to recognise.
            editor.putString("2", "switch");
            editor.putString("2_text", res.getString(R.string.action_switch));
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            // Lock-task keywords are written only on API 21 and up. Below that, slots 5 to 7 are
            // removed so an overwrite cannot keep them from an earlier preset. Slots 5 and 6 both
            // get "locktask", so two gestures trigger the same action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editor.putString("5", "locktask");
                editor.putString("5_text", res.getString(R.string.action_lock_task));
                editor.putString("6", "locktask");
                editor.putString("6_text", res.getString(R.string.action_lock_task));
                editor.putString("7", "unlocktask");
                editor.putString("7_text", res.getString(R.string.action_unlock_task));
            } else {
                editor.remove("5");
                editor.remove("5_text");
                editor.remove("6");
                editor.remove("6_text");
                editor.remove("7");
                editor.remove("7_text");
            }
            // Slots 8 and 9 are emptied on every branch. No preset in this class writes them, so
            // they stay empty after any reapply.
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }
    }

    /**
     * Preset 1 writes five key codes into short slots 0 to 4: back 4, home 3, recents 187, search
     * 84 and menu 82. In the long file it fills slots 0 to 4 with a mix of keywords and intents,
     * and slots 5 to 7 with lock-task keywords on API 21 and up.
     */
    private static void applyHardKeyDefaults(Context context, boolean overwrite) {
        Resources res = context.getResources();
        SharedPreferences preferences = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            editor.putString("0", String.valueOf(KeyEvent.KEYCODE_BACK));
            editor.putString("0_text", res.getString(R.string.action_back));
            editor.putString("1", String.valueOf(KeyEvent.KEYCODE_HOME));
            editor.putString("1_text", res.getString(R.string.action_home));
            editor.putString("2", String.valueOf(KeyEvent.KEYCODE_APP_SWITCH));
            editor.putString("2_text", res.getString(R.string.action_recents));
            editor.putString("3", String.valueOf(KeyEvent.KEYCODE_SEARCH));
            editor.putString("3_text", res.getString(R.string.action_search));
            editor.putString("4", String.valueOf(KeyEvent.KEYCODE_MENU));
            editor.putString("4_text", res.getString(R.string.action_menu));
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }

        preferences = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // "forcestop" is another bare keyword, stored with no key code or intent behind it.
            editor.putString("0", "forcestop");
            editor.putString("0_text", res.getString(R.string.action_force_stop));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editor.putString("1", String.valueOf(KeyEvent.KEYCODE_ASSIST));
                editor.putString("1_text", res.getString(R.string.action_google_now_on_tap));
            } else {
                Intent intent = new Intent(Intent.ACTION_ASSIST);
                editor.putString("1", intent.toUri(Intent.URI_INTENT_SCHEME));
                editor.putString("1_text", res.getString(R.string.action_assist));
            }
            editor.putString("2", "switch");
            editor.putString("2_text", res.getString(R.string.action_switch));
            // This declaration is legal because the intent in the else branch above is scoped to
            // that block. Unlike assist, the search long-press intent is written on every API
            // level and stored as an "intent:" uri.
            Intent intent = new Intent(Intent.ACTION_SEARCH_LONG_PRESS);
            editor.putString("3", intent.toUri(Intent.URI_INTENT_SCHEME));
            editor.putString("3_text", res.getString(R.string.action_search_long_press));
            // "inputmethod" is a keyword action, here on long slot 4. Preset 4 puts the same
            // keyword on long slot 2.
            editor.putString("4", "inputmethod");
            editor.putString("4_text", res.getString(R.string.action_input_method));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editor.putString("5", "locktask");
                editor.putString("5_text", res.getString(R.string.action_lock_task));
                editor.putString("6", "locktask");
                editor.putString("6_text", res.getString(R.string.action_lock_task));
                editor.putString("7", "unlocktask");
                editor.putString("7_text", res.getString(R.string.action_unlock_task));
            } else {
                editor.remove("5");
                editor.remove("5_text");
                editor.remove("6");
                editor.remove("6_text");
                editor.remove("7");
                editor.remove("7_text");
            }
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }
    }

    /**
     * Preset 3 writes the long file exactly as preset 1 does. Only short slots 0 to 2 differ: they
     * hold "accessibility_" keywords instead of key codes. Short slots 3 and 4 keep the search and
     * menu key codes.
     */
    private static void applyAccessibilityDefaults(Context context, boolean overwrite) {
        Resources res = context.getResources();
        SharedPreferences preferences = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // The labels reuse the back, home and recents strings of the key code presets. So the
            // settings list shows the same text while the stored action is a keyword rather than a
            // number.
            editor.putString("0", "accessibility_back");
            editor.putString("0_text", res.getString(R.string.action_back));
            editor.putString("1", "accessibility_home");
            editor.putString("1_text", res.getString(R.string.action_home));
            editor.putString("2", "accessibility_recents");
            editor.putString("2_text", res.getString(R.string.action_recents));
            editor.putString("3", String.valueOf(KeyEvent.KEYCODE_SEARCH));
            editor.putString("3_text", res.getString(R.string.action_search));
            editor.putString("4", String.valueOf(KeyEvent.KEYCODE_MENU));
            editor.putString("4_text", res.getString(R.string.action_menu));
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }

        preferences = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            editor.putString("0", "forcestop");
            editor.putString("0_text", res.getString(R.string.action_force_stop));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editor.putString("1", String.valueOf(KeyEvent.KEYCODE_ASSIST));
                editor.putString("1_text", res.getString(R.string.action_google_now_on_tap));
            } else {
                Intent intent = new Intent(Intent.ACTION_ASSIST);
                editor.putString("1", intent.toUri(Intent.URI_INTENT_SCHEME));
                editor.putString("1_text", res.getString(R.string.action_assist));
            }
            editor.putString("2", "switch");
            editor.putString("2_text", res.getString(R.string.action_switch));
            // This is the same search long-press intent as in preset 1, so both presets store the
            // same uri string in long slot 3.
            Intent intent = new Intent(Intent.ACTION_SEARCH_LONG_PRESS);
            editor.putString("3", intent.toUri(Intent.URI_INTENT_SCHEME));
            editor.putString("3_text", res.getString(R.string.action_search_long_press));
            editor.putString("4", "inputmethod");
            editor.putString("4_text", res.getString(R.string.action_input_method));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editor.putString("5", "locktask");
                editor.putString("5_text", res.getString(R.string.action_lock_task));
                editor.putString("6", "locktask");
                editor.putString("6_text", res.getString(R.string.action_lock_task));
                editor.putString("7", "unlocktask");
                editor.putString("7_text", res.getString(R.string.action_unlock_task));
            } else {
                editor.remove("5");
                editor.remove("5_text");
                editor.remove("6");
                editor.remove("6_text");
                editor.remove("7");
                editor.remove("7_text");
            }
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }
    }

    /**
     * Preset 4's short file matches preset 3 in slots 0 to 2, with slots 3 to 9 removed. Its long
     * file has only three slots. Unlike presets 1 to 3, it stores the ACTION_ASSIST intent on
     * every API level, with no version check and no lock-task entries.
     */
    private static void applyAccessibilitySearchDefaults(Context context, boolean overwrite) {
        Resources res = context.getResources();
        SharedPreferences preferences = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            editor.putString("0", "accessibility_back");
            editor.putString("0_text", res.getString(R.string.action_back));
            editor.putString("1", "accessibility_home");
            editor.putString("1_text", res.getString(R.string.action_home));
            editor.putString("2", "accessibility_recents");
            editor.putString("2_text", res.getString(R.string.action_recents));
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            editor.apply();
        }

        preferences = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        if (overwrite || !preferences.contains("initialized")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("initialized", true);
            // The search long-press intent moves to long slot 0 here, where presets 1 and 3 put
            // "forcestop".
            Intent intent = new Intent(Intent.ACTION_SEARCH_LONG_PRESS);
            editor.putString("0", intent.toUri(Intent.URI_INTENT_SCHEME));
            editor.putString("0_text", res.getString(R.string.action_search_long_press));
            // intent is reassigned rather than redeclared. toUri has already produced slot 0's
            // string, so replacing the object does not change it, and slot 1 gets the assist uri.
            intent = new Intent(Intent.ACTION_ASSIST);
            editor.putString("1", intent.toUri(Intent.URI_INTENT_SCHEME));
            editor.putString("1_text", res.getString(R.string.action_assist));
            // Slots 3 to 9 are removed below, so after an overwrite from preset 1 or 3 the
            // lock-task and force-stop entries disappear.
            editor.putString("2", "inputmethod");
            editor.putString("2_text", res.getString(R.string.action_input_method));
            editor.remove("3");
            editor.remove("3_text");
            editor.remove("4");
            editor.remove("4_text");
            editor.remove("5");
            editor.remove("5_text");
            editor.remove("6");
            editor.remove("6_text");
            editor.remove("7");
            editor.remove("7_text");
            editor.remove("8");
            editor.remove("8_text");
            editor.remove("9");
            editor.remove("9_text");
            // Both files of this preset are committed with apply(), the same way as in the other
            // preset methods.
            editor.apply();
        }
    }

}
