package com.talvovo.book;

import android.view.View;

/**
 * Toggles controlbar visibility. When the controls are displayed, page
 * indicator must also be updated.
 */
final class ControlsToggleListener implements View.OnClickListener {

	private ViewerActivity viewer;

	ControlsToggleListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v) {
		viewer.toggleControls();
		// Refresh on show so the bar reflects the current page at once.
		if (viewer.controlsVisible) {
			viewer.refreshPage();
		}
	}
}
