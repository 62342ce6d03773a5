package com.talvovo.book;

import com.talvovo.views.zoomview.TouchDownListener;

/**
 * Hides the control bar if it is visible.
 */
final class ZoomListener implements TouchDownListener {

	private ViewerActivity viewer;

	ZoomListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onTouchDown() {
		// A touch on the page closes the control bar if it is open.
		if (viewer.controlsVisible) {
			viewer.toggleControls();
		}
	}
}
