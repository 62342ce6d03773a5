/*
 * Holds int resource identifiers as constants: the first four as fixed literals, the last three
 * read from the generated R drawable class.
 */
package com.talvovo.book;

/**
 * Resource identifiers used by this application.
 *
 */
public final class DrawableIds {
	public static final int tocImages = 2131165185;
	public static final int tocTitles = 2131165184;
	public static final int tocMode = 2131165186;
	public static final int compatLevel = 2131165187;

	public static final int placeholder = R.drawable.placeholder;
	public static final int fullscreenOnIcon = R.drawable.fullscreen_on;
	public static final int fullscreenOffIcon = R.drawable.fullscreen_off;
}
