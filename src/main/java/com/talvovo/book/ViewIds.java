/*
 * Names the views of the viewer layout and the items of its options menu as constants taken from
 * the generated R class. The tests find views through findViewById with these fields, and find
 * menu items through the captured options menu.
 */
package com.talvovo.book;

/**
 * Identifiers for the views of the viewer layout and the items of the viewer menu.
 *
 */
public final class ViewIds {
	public static final int flipView = R.id.flip_view;
	/**
	 * Shown while a long press zooms the page, and made invisible again when the finger lifts.
	 */
	public static final int zoomIndicator = R.id.zoom_indicator;
	public static final int hintView = R.id.hint_view;
	/**
	 * Holds the zoom in and zoom out buttons; a tap shows it, and it hides after a pause.
	 */
	public static final int controls = R.id.controls;
	public static final int zoomIn = R.id.zoom_in;
	public static final int zoomOut = R.id.zoom_out;
	public static final int pageSeek = R.id.page_seek;
	public static final int clock = R.id.clock;
	/**
	 * Holds the seek bar; a tap on the page shows this bar and a touch down hides it.
	 */
	public static final int controlBar = R.id.control_bar;
	public static final int chapterTitle = R.id.chapter_title;
	/**
	 * Shows the one-based page label, such as 3 / 6.
	 */
	public static final int pageNumber = R.id.page_number;
	/**
	 * The thumbnail strip opened from menuThumbnails; it closes on a click, on the menu key, or on
	 * pause and resume.
	 */
	public static final int thumbStrip = R.id.thumb_strip;
	public static final int thumbStripTitle = R.id.thumb_strip_title;
	public static final int thumbStripText = R.id.thumb_strip_text;
	public static final int thumbStripHint = R.id.thumb_strip_hint;
	public static final int previousPage = R.id.previous_page;
	public static final int nextPage = R.id.next_page;
	/**
	 * Menu items are looked up in the options menu, not in the layout.
	 */
	public static final int menuFullscreen = R.id.menu_fullscreen;
	public static final int menuScreenOn = R.id.menu_screen_on;
	public static final int menuSettings = R.id.menu_settings;
	public static final int menuToc = R.id.menu_toc;
	public static final int menuCredits = R.id.menu_credits;
	public static final int menuShare = R.id.menu_share;
	public static final int menuThumbnails = R.id.menu_thumbnails;
}
