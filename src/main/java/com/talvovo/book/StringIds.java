/*
 * Gives the app's string resources short constant names. Each value is an identifier from the
 * generated R class, and code turns it into text with getString.
 */
package com.talvovo.book;

/**
 * Identifiers for the string resources of this application.
 *
 */
public final class StringIds {
	public static final int appName = R.string.app_name;
	/**
	 * Text of the toast shown when a credits link finds no browser, as RulesTest checks.
	 */
	public static final int browserNotFound = R.string.browser_not_found;
	/**
	 * Text of the toast shown when sharing fails.
	 */
	public static final int shareFailed = R.string.share_failed;
	public static final int shareTitle = R.string.share_title;
	public static final int pageCountFormat = R.string.page_count_format;
	/**
	 * These four strings become the menu item titles once the fullscreen and keep-screen-on modes
	 * are toggled.
	 */
	public static final int fullscreenOnTitle = R.string.fullscreen_on_title;
	public static final int fullscreenOffTitle = R.string.fullscreen_off_title;
	public static final int screenOnTitle = R.string.screen_on_title;
	public static final int screenOffTitle = R.string.screen_off_title;
	public static final int defaultSize = R.string.default_size;
	/**
	 * The keys are resolved with getString before use, and the results serve both as
	 * SharedPreferences keys and as the keys for findPreference in the settings screen.
	 */
	public static final int colorModeKey = R.string.color_mode_key;
	public static final int sizeKey = R.string.size_key;
	public static final int ditherKey = R.string.dither_key;
	public static final int showClockKey = R.string.show_clock_key;
	public static final int showSecondsKey = R.string.show_seconds_key;
	public static final int landscapeCategoryKey = R.string.landscape_category_key;
}
