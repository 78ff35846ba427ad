/*
 * Builds the settings screen from R.xml.preferences; PreferenceActivity saves each edited value,
 * and ShowMap reads it the next time it opens.
 */
package com.mivitra.trackaweek;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings, pref_unit and pref_minhalttime, kept in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
