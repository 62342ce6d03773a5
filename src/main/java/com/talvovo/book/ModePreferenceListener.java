/*
 * Refreshes the color-mode summary from the chosen option, falling back to index 0. It returns
 * true so the preference framework stores the new value.
 */
package com.talvovo.book;

import android.preference.Preference;

final class ModePreferenceListener implements Preference.OnPreferenceChangeListener {

	private SettingsActivity settings;

	ModePreferenceListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		settings.updateSummary(preference, StringArrayIds.colorModes, newValue.toString(), 0);
		return true;
	}
}
