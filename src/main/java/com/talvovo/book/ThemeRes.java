/*
 * Holds the animation identifiers that the screens pass to their transition overrides.
 */
package com.talvovo.book;

/** Transition animation resources */
public final class ThemeRes {
	public static final int fadeIn = 2130968580;
	public static final int fadeOut = 2130968581;
}
