/*
 * Refreshes the page-size summary from the chosen option, falling back to the settings screen's
 * default size. It returns true so the new value is stored.
 */
package com.talvovo.book;

import android.preference.Preference;

final class SizePreferenceListener implements Preference.OnPreferenceChangeListener {

	private SettingsActivity settings;

	SizePreferenceListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		settings.updateSummary(preference, StringArrayIds.sizeModes, newValue.toString(), settings.defaultSize);
		return true;
	}
}
