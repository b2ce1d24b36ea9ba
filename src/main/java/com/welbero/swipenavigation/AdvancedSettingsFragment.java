package com.welbero.swipenavigation;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preferences in this screen live in their own shared-preferences file.
 */
public class AdvancedSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before addPreferencesFromResource so the preferences bind to
        // "advanced_settings" and not to the default file.
        getPreferenceManager().setSharedPreferencesName("advanced_settings");
        addPreferencesFromResource(R.xml.advanced_settings);
    }
}
