/*
 * Shows the preference screen from R.xml.preferences, where the wifi settings usewifi, key_ip,
 * key_port and key_pass are edited. Changes are saved to the default shared preferences that the
 * other screens read.
 */
package org.melnotra.irremotemag250;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings of the wifi connection: usewifi, key_ip, key_port and key_pass, as RemoteFragment
 * reads them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
