package com.talvovo.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

/** Preferences screen */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Kept in fields so onPause can detach them when the screen closes.
	 */
	private Preference.OnPreferenceChangeListener themeListener = new ModePreferenceListener(this);
	private Preference.OnPreferenceChangeListener sizeListener = new SizePreferenceListener(this);
	private ListPreference themePreference;
	private ListPreference sizePreference;

	/**
	 * Default page size setting, read from resources
	 */
	public int defaultSize;

	/**
	 * Read color theme pref
	 * 
	 * @param context
	 *            Application context
	 * @return setting value
	 */
	public static final int getThemeSetting(final Context context) {
		// The value is stored as a string because ListPreference saves strings. A missing or
		// non-numeric value reads as 0.
		return parseIntOr(readStringPref(context, context.getString(StringIds.colorModeKey), String.valueOf(0)), 0);
	}

	/**
	 * Any value Integer.valueOf rejects, null included, gives fallback. For example, "abc" gives
	 * fallback. The stack trace is printed and not rethrown.
	 */
	private static int parseIntOr(final String val, final int fallback) {
		try {
			return Integer.valueOf(val);
		} catch (final Exception e) {
			e.printStackTrace();
			return fallback;
		}
	}

	/**
	 * Every read uses the "prefs" file, the same name onCreate gives the PreferenceManager, so
	 * this screen and the readers share storage.
	 */
	private static String readStringPref(final Context context, final String key, final String defaultValue) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	/**
	 * Save passed value to preferences
	 * 
	 * @param context
	 *            Application context
	 * @param val
	 *            value
	 * @return true on commit success
	 */
	public static final boolean saveIndex(final Context context, final int val) {
		final SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
		editor.putInt("indx", val);
		// commit() writes synchronously and reports success. ViewerActivity.loadPages reads "indx"
		// as the start page.
		return editor.commit();
	}

	/**
	 * Read specified boolean value
	 * 
	 * @param context
	 *            Application context
	 * @param name
	 *            Name of the preference
	 * @param defaultValue
	 *            Value to use when preference not found
	 * @return setting
	 */
	public static final boolean readBooleanPref(final Context context, final String name, final boolean defaultValue) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean(name, defaultValue);
	}

	/**
	 * Read page size setting
	 * 
	 * @param context
	 *            Application context
	 * @param backup
	 *            Backup value
	 * @return current preference
	 */
	public static final int getSizeSetting(final Context context, final int backup) {
		// A missing key and an unparsable value both give backup.
		return parseIntOr(readStringPref(context, context.getString(StringIds.sizeKey), String.valueOf(backup)),
				backup);
	}

	/**
	 * Update setting summary
	 * 
	 * @param pref
	 *            Preference element
	 * @param arrayId
	 *            Array of string options
	 * @param index
	 *            Value used
	 * @param fallback
	 *            Backup value
	 */
	public final void updateSummary(final Preference pref, final int arrayId, final String index, final int fallback) {
		final String[] arr = getResources().getStringArray(arrayId);
		// The parsed index, or fallback when parsing fails, must lie within the string array, or
		// the lookup throws.
		pref.setSummary(arr[parseIntOr(index, fallback)]);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PreferenceManager pm = getPreferenceManager();
		// Set before addPreferencesFromResource so the screen reads and writes the same "prefs"
		// file as the static readers.
		pm.setSharedPreferencesName("prefs");
		pm.setSharedPreferencesMode(Context.MODE_PRIVATE);

		super.addPreferencesFromResource(PreferencesRes.preferencesXml);
		// The defaultSize string must hold an integer; otherwise parseInt throws here.
		defaultSize = Integer.parseInt(getString(StringIds.defaultSize));
		final int compatLevel = getResources().getInteger(DrawableIds.compatLevel);

		if (compatLevel >= 3) {
			final PreferenceCategory landscapeRoot = (PreferenceCategory) findPreference(getString(StringIds.landscapeCategoryKey));
			getPreferenceScreen().removePreference(landscapeRoot);
		}

		// color theme
		final ListPreference themeP = (ListPreference) findPreference(getString(StringIds.colorModeKey));

		themeP.setOnPreferenceChangeListener(themeListener);
		final int theme = getThemeSetting(this);
		updateSummary(themeP, StringArrayIds.colorModes, String.valueOf(theme), 0);
		themePreference = themeP;

		// page size
		final ListPreference sizeP = (ListPreference) findPreference(getString(StringIds.sizeKey));
		sizeP.setOnPreferenceChangeListener(sizeListener);
		final int size = getSizeSetting(this, defaultSize);
		updateSummary(sizeP, StringArrayIds.sizeModes, String.valueOf(size), defaultSize);
		sizePreference = sizeP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are detached only when the screen is closing for good, not on an ordinary
		// pause.
		if (isFinishing()) {
			themePreference.setOnPreferenceChangeListener(null);
			sizePreference.setOnPreferenceChangeListener(null);
			themeListener = null;
			sizePreference = null;
		}
	}
}
