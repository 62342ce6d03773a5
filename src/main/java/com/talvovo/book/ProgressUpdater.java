/*
 * Runs on the UI thread to sync the control bar with the viewer's current page: seekbar position,
 * one-based page number, chapter title and page-button visibility.
 */
package com.talvovo.book;

import android.view.View;

final class ProgressUpdater implements Runnable {

	private ViewerActivity viewer;

	ProgressUpdater(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		int page = viewer.currentPage;
		viewer.pageSeek.setProgress(page);
		viewer.showPageNumber(page + 1);
		int previousVisibility = viewer.currentPage > 0 ? View.VISIBLE : View.GONE;
		// The seekbar maximum is the page count minus one, so with 10 pages, index 9 hides the
		// next button and index 0 hides the previous one.
		int nextVisibility = viewer.currentPage >= viewer.pageSeek.getMax() ? View.GONE : View.VISIBLE;
		viewer.prevButton.setVisibility(previousVisibility);
		viewer.nextButton.setVisibility(nextVisibility);
		viewer.showChapterTitle(viewer.currentPage);
	}
}
