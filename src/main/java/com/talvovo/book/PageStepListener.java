/*
 * Moves the viewer one page forward or back for the next and previous buttons and sends the flip
 * view there. Indicators are refreshed only while the controls are visible.
 */
package com.talvovo.book;

import android.view.View;

final class PageStepListener implements View.OnClickListener {

	private ViewerActivity viewer;

	PageStepListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewIds.nextPage) {
			viewer.currentPage++;
		} else if (id == ViewIds.previousPage) {
			viewer.currentPage--;
		}
		viewer.flipView.setPage(viewer.currentPage);
		if (viewer.controlsVisible) {
			viewer.refreshPage();
		}
	}
}
