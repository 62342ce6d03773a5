package com.talvovo.views.zoomview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes a confirmed single tap on as a click of the view.
 */
final class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {
	
	private ImageZoomView view;
	
	DoubleTapHandler(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		return view.performClick();
	}
	
	@Override
	public final boolean onDoubleTap(final MotionEvent e) {
		return false;
	}
	
	@Override
	public final boolean onDoubleTapEvent(final MotionEvent e) {
		return false;
	}
}
