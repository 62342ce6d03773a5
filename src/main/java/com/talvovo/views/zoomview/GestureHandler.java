/*
 * Gesture callbacks for an ImageZoomView: a horizontal fling flips pages and a long press turns on
 * zoom mode. The callbacks read the view's package-private fields and do nothing else. Every other
 * callback returns false, so the detector treats those events as unhandled.
 */
package com.talvovo.views.zoomview;

import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

final class GestureHandler implements GestureDetector.OnGestureListener {
	
	private ImageZoomView view;
	
	GestureHandler(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final boolean onDown(final MotionEvent e) {
		return false;
	}
	
	@Override
	public final boolean onFling(final MotionEvent e1,
			final MotionEvent e2, final float velocityX,
			final float velocityY) {
		// isOffCenter compares only centerX with 0.5, so after any horizontal pan no fling flips a
		// page.
		if (!view.zoomController.getZoomState().isOffCenter()) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > 250) return false;      // Ignore mostly vertical swipes
				
				// Example: a swipe from x 400 to x 250 moves 150 px left at over 100 px/s, so it
				// goes to the next page.
				if (e1.getX() - e2.getX() > 120
						&& Math.abs(velocityX) > 100)
				{
					return view.nextPage();
				} else if (e2.getX() - e1.getX() > 120
						&& Math.abs(velocityX) > 100)
				{
					return view.previousPage();
				}
			} catch (final Exception e) {
				Log.d("ImageZoomView", e.getMessage(), e);
			}
		}
		
		return false;
	}
	
	@Override
	public final void onLongPress(final MotionEvent e) {
		if (!view.gestureLocked) {
			// Zoom starts only when not panning, or when the finger has stayed within 10 px of the
			// down point on both axes.
			if (!view.panning || (Math.abs(view.downPoint.x - view.latestPoint.x) < 10 && Math.abs(view.downPoint.y - view.latestPoint.y) < 10)) {
				view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				view.setZooming(true);
			}
		}
	}
	
	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return false;
	}
	
	@Override
	public final void onShowPress(final MotionEvent e) {
	}
	
	@Override
	public final boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}
}
