/*
 * Click listener that ImageZoomView attaches to its zoom-out button; each click calls the view's
 * zoomOut.
 */
package com.talvovo.views.zoomview;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	
	private ImageZoomView view;
	
	ZoomOutClickListener(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(final View clickedView) {
		view.zoomOut();
	}
}
