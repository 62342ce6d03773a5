package com.talvovo.views.zoomview;

import com.talvovo.compat.MultiTouchDetector;
import com.talvovo.compat.ScaleListener;

/**
 * Zooms the view with a two-finger pinch. While the pinch lasts, the view's single-touch
 * gestures are locked.
 */
final class DecodeCallback implements ScaleListener {
	
	private ImageZoomView view;
	
	DecodeCallback(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final boolean onScaleBegin() {
		view.gestureLocked = true;
		return true;
	}
	
	@Override
	public final boolean onScale(final MultiTouchDetector detector) {
		view.zoomController.zoom(detector.getScaleFactor(),
				detector.getFocusX() / view.getWidth(), detector.getFocusY() / view.getHeight());
		return true;
	}
	
	@Override
	public final void onScaleEnd() {
		view.gestureLocked = false;
	}
}
