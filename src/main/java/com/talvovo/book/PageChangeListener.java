/*
 * Receives page changes from the flip view, stores the new index in the viewer and schedules an
 * indicator refresh.
 */
package com.talvovo.book;

import com.talvovo.views.zoomview.PageListener;

final class PageChangeListener implements PageListener {

	private ViewerActivity viewer;

	PageChangeListener(final ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onPageChanged(final int page) {
		viewer.currentPage = page;
		viewer.refreshPage();
	}
}
