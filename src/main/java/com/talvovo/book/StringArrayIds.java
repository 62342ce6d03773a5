/*
 * Gives the app's array resources short constant names. Each value is the identifier that the
 * generated R class assigns at build time, so code reads an array through these fields.
 */
package com.talvovo.book;

/**
 * Identifiers for the array resources of this application.
 *
 */
public final class StringArrayIds {
	/**
	 * Points at the pages array, whatever its name says.
	 */
	public static final int resourceIds = R.array.pages;
	public static final int colorModes = R.array.color_modes;
	public static final int sizeModes = R.array.size_modes;
	public static final int chapterPages = R.array.chapter_pages;
	public static final int chapterTitles = R.array.chapter_titles;
	public static final int tocImages = R.array.toc_images;
	/**
	 * These three arrays feed the credits rows: titles, subtitles and the links that a row opens.
	 */
	public static final int titles = R.array.credit_titles;
	public static final int subtitles = R.array.credit_subtitles;
	public static final int tags = R.array.credit_links;
}
