package com.talvovo.views.zoomview;

/**
 * A generic interface for post-page-flip callbacks.
 *
 */
public interface PageListener {

	/**
	 * Receive a callback after a page flip.
	 *
	 * @param index The index of the page that was flipped to.
	 */
	void onPageChanged(int index);
}
