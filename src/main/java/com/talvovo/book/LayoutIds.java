package com.talvovo.book;

/**
 * Identifiers for the layout resources of this application.
 *
 */
public final class LayoutIds {
	/**
	 * Hard-coded layout IDs. They must match the values assigned in the resource table.
	 */
	public static final int bootLayout = 2130903040;
	public static final int viewerLayout = 2130903042;
	public static final int tocLayout = 2130903046;
	public static final int imageItemLayout = 2130903047;
}
