/*
 * Turns one touch gesture into ZoomController calls. Movement is measured as a fraction of the
 * view size, and a zoom is centered on the down point. A velocity tracker lives for one gesture.
 * At the end of each gesture the mode drops to UNDEFINED, so the caller must set it again.
 */
package com.talvovo.views.zoomview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.talvovo.compat.GestureCompat;

public final class ZoomTouchListener implements View.OnTouchListener {
	
	private ZoomController controller;
	
	private final int maxVelocity;
	// Touch mode
	private TouchMode mode = TouchMode.ZOOM;
	
	private float downX;
	private float downY;
	
	private float lastX;
	private float lastY;
	
	private VelocityTracker velocityTracker;
	
	public ZoomTouchListener(Context context) {
		maxVelocity = GestureCompat.getMaxFlingVelocity(context);
	}
	
	public final void setMode(final TouchMode mode) {
		this.mode = mode;
	}
	
	public final void setController(final ZoomController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		// Obtained lazily on the first event and recycled when the gesture ends.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				controller.stopFling();
				downX = x;
				downY = y;
				lastX = x;
				lastY = y;
				return false;
			
			case MotionEvent.ACTION_MOVE:
				// Example: a 100 px move on a 1000 px wide view gives dx 0.1.
				float dx = (x - lastX) / view.getWidth();
				float dy = (y - lastY) / view.getHeight();
				if (mode == TouchMode.ZOOM) {
					// Dragging up a tenth of the height gives 20^0.1, about 1.35, which zooms in.
					controller.zoom((float) Math.pow(20, -dy),
							downX / view.getWidth(), downY / view.getHeight());
				} else {
					controller.pan(-dx, -dy);
				}
				lastX = x;
				lastY = y;
				break;
			
			case MotionEvent.ACTION_UP:
				if (mode == TouchMode.PAN) {
					
					// Velocity is in pixels per second, clamped to the platform maximum, then
					// divided by the view size for the controller.
					velocityTracker.computeCurrentVelocity(1000);
					float vX, vY;
					
					vX = velocityTracker.getXVelocity();
					if (vX < 0) {
						vX = Math.max(vX, -maxVelocity);
					} else {
						vX = Math.min(vX, maxVelocity);
					}
					vY = velocityTracker.getYVelocity();
					if (vY < 0) {
						vY = Math.max(vY, -maxVelocity);
					} else {
						vY = Math.min(vY, maxVelocity);
					}
					controller.fling(-vX / view.getWidth(), -vY / view.getHeight());
				} else {
					controller.fling(0, 0);
				}
				// Flow through!
			
			default:
				velocityTracker.recycle();
				velocityTracker = null;
				mode = TouchMode.UNDEFINED;
				break;
		}
		
		return true;
	}
}
