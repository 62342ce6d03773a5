/*
 * Hands a click of the zoom-in button on to the view's zoomIn, using the view it was built with.
 */
package com.talvovo.views.zoomview;

import android.view.View;

/**
 * Attached to the zoom-in button by ImageZoomView.setControls.
 */
final class ZoomInClickListener implements View.OnClickListener {
	
	private ImageZoomView view;
	
	ZoomInClickListener(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(final View clickedView) {
		view.zoomIn();
	}
}
