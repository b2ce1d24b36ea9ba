package com.welbero.swipenavigation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preferences in this screen live in their own shared-preferences file. While it is shown, a saved
 * change gives a running ServiceMain a new start command, so that its gesture overlay uses it.
 */
public class AdvancedSettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before addPreferencesFromResource so the preferences bind to
        // "advanced_settings" and not to the default file.
        getPreferenceManager().setSharedPreferencesName("advanced_settings");
        addPreferencesFromResource(R.xml.advanced_settings);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        ServiceHelper.refreshServiceMain(getActivity());
    }
}
