package com.talvovo.book;

/** Preferences XML resource IDs. */
public final class PreferencesRes {
	/**
	 * This value is used as an XML resource ID and must match the app's resources.
	 */
	public static final int preferencesXml = 2131034112;
}
