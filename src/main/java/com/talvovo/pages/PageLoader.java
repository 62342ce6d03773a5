package com.talvovo.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Handles loading of pages from resources into bitmaps */
public final class PageLoader {

	private final Resources resources;
	/**
	 * Kept as passed, not copied; page i is always pageIds[i], so the array order is the page
	 * order.
	 */
	private final int[] pageIds;

	/**
	 * Construct a new page loader using given application context an array of
	 * drawable resource IDs.
	 * 
	 * @param context
	 *            Reference to application context
	 * @param pageIds
	 *            Array of resource IDs to load
	 */
	public PageLoader(final Context context, final int[] pageIds) {
		resources = context.getResources();
		this.pageIds = pageIds;
	}

	/**
	 * Get total number of available pages
	 * 
	 * @return Number of pages
	 */
	public final int getPageCount() {
		return pageIds.length;
	}

	/**
	 * Load bitmap at specified index
	 * 
	 * @param index
	 *            Index of the bitmap
	 * @param options
	 *            Bitmap decoding options
	 * @return Decoded bitmap, null if the image could not be decoded.
	 */
	public final Bitmap decodePage(final int index, final BitmapFactory.Options options) {
		// index must be 0..getPageCount()-1. Outside that range the array access throws rather
		// than returning null.
		return BitmapFactory.decodeResource(resources, pageIds[index], options);
	}
}
