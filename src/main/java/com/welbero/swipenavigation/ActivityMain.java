/*
 * Acts as the single activity: a menu swaps which of five screens fills R.id.content and turns
 * ServiceMain on or off, and every action picked in a screen's dialog comes back through
 * onActivityResult with request code 0, 1 or 2. The result is written under prefKey in the
 * prefsName file, or it is handed to the dock screen's addItem when that file is "action_dock".
 * After a gesture slot is written, the gesture screen's buttons and the running service are
 * refreshed, so the change takes effect without a restart.
 */
package com.welbero.swipenavigation;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hosts the five screens in one container and receives every action that DockActionDialogFragment
 * chooses for the slot named by prefsName and prefKey.
 */
public class ActivityMain extends AppCompatActivity {
    /**
     * Set by the screens before the action dialog is shown: the preferences file and the slot
     * ("0" to "9") that a chosen action goes to. "action_dock" adds a dock item instead.
     */
    String prefsName;
    String prefKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are applied before the layout and the first screen exist, so the first
        // GestureActionsFragment already shows them.
        ActionDefaults.applyDefaults(this, 1, false);
        setContentView(R.layout.activity_main);
        // On recreation, such as a rotation, the fragment manager restores the screen that was
        // shown. Adding one here would replace it and the dialog it had open.
        if (savedInstanceState == null) {
            showFragment(new GestureActionsFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // Uses replace, so only one screen is ever in the container, and
        // findFragmentById(R.id.content) in onActivityResult finds the current one.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // Advanced settings has no use for the floating button; the other screens set their own.
        findViewById(R.id.fab).setVisibility(fragment instanceof AdvancedSettingsFragment ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again each time the menu is invalidated, so the title shows whether the service is
        // running at that moment.
        menu.findItem(R.id.service).setTitle(ServiceHelper.isServiceRunning(this, ServiceMain.class)
                ? R.string.menu_stop_service : R.string.menu_start_service);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.gesture_actions:
                showFragment(new GestureActionsFragment());
                return true;
            case R.id.gesture_settings:
                showFragment(new GestureSettingsFragment());
                return true;
            case R.id.dock_actions:
                showFragment(new DockActionsFragment());
                return true;
            case R.id.dock_settings:
                showFragment(new DockSettingsFragment());
                return true;
            case R.id.advanced_settings:
                showFragment(new AdvancedSettingsFragment());
                return true;
            case R.id.service:
                toggleService();
                // Makes onPrepareOptionsMenu run again, so the title follows the new state.
                invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops a running ServiceMain, or starts it once overlays are allowed; auto_boot follows, so
     * that BootReceiver starts it again after a reboot.
     */
    private void toggleService() {
        Intent service = new Intent(this, ServiceMain.class);
        if (ServiceHelper.isServiceRunning(this, ServiceMain.class)) {
            stopService(service);
            setAutoBoot(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        } else {
            startService(service);
            setAutoBoot(true);
            ServiceHelper.showAccessibilityPrompt(this);
        }
    }

    private void setAutoBoot(boolean autoBoot) {
        getSharedPreferences("auto_boot", MODE_PRIVATE).edit().putBoolean("auto_boot", autoBoot).apply();
    }

    /**
     * Code 0 clears the slot, code 1 carries the command as the intent's action and its label as
     * "name", and code 2 is the result of an app's shortcut-creation screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the slot as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        // prefsName must already be set by the screen that opened the dialog. The editor is
        // applied only for gesture slots.
        SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
        if (requestCode == 0) {
            // Clearing drops both the command and its label, for example the keys "0" and "0_text"
            // in action_short.
            editor.remove(prefKey).remove(prefKey + "_text");
        } else {
            String command = data.getAction();
            String name = data.getStringExtra("name");
            if (requestCode == 2) {
                Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                // The shortcut is stored as an intent: URI string, which Intent.parseUri turns
                // back into the intent.
                command = shortcut.toUri(Intent.URI_INTENT_SCHEME);
                name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            }
            // Dock items are not keyed by slot: the dock screen appends the item itself. The
            // return skips the editor, the refresh and the prompt below.
            if (prefsName.equals("action_dock")) {
                ((DockActionsFragment) getFragmentManager().findFragmentById(R.id.content))
                        .addItem(name, command, requestCode == 2 ? shortcutIcon(data) : "");
                return;
            }
            // For example, choosing Home for slot 2 stores its command under "2" and "Home" under
            // "2_text".
            editor.putString(prefKey, command).putString(prefKey + "_text", name);
        }
        editor.apply();

        Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
        // Only the gesture screen shows slot labels that need redrawing.
        if (fragment instanceof GestureActionsFragment) {
            ((GestureActionsFragment) fragment).refreshActionButtons();
        }
        // Lets a service that is already running pick up the new slot.
        ServiceHelper.refreshServiceMain(this);
        ServiceHelper.showAccessibilityPrompt(this);
    }

    /**
     * The icon component of a shortcut in the forms IconLoader reads: a bitmap is saved as a file
     * in getFilesDir() and named by it, a resource becomes "package,resourceName".
     */
    private String shortcutIcon(Intent data) {
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap != null) {
            try {
                // createTempFile gives each icon a unique name, so a second shortcut never
                // overwrites the first. Only the name is returned, relative to getFilesDir().
                File file = File.createTempFile("icon", ".png", getFilesDir());
                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                return file.getName();
            } catch (IOException e) {
                // On failure, the code falls through to the resource form below.
                e.printStackTrace();
            }
        }
        Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (iconResource != null) {
            return iconResource.packageName + "," + iconResource.resourceName;
        }
        // With neither extra present the icon is empty, the same as for items that are not
        // shortcuts.
        return "";
    }
}
