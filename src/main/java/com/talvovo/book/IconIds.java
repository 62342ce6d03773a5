package com.talvovo.book;

/**
 * Identifiers for the menu icons of this application.
 *
 */
public final class IconIds {
	public static final int screenOn = R.drawable.screen_on;
	public static final int screenOff = R.drawable.screen_off;
}
