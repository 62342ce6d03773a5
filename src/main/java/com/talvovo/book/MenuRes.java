/*
 * Holds the menu resource identifier that the viewer inflates as its options menu.
 */
package com.talvovo.book;

public final class MenuRes {
	public static final int viewerMenu = 2131492864;
}
