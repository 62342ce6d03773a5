/*
 * Callback that ImageZoomView fires on touch-down events received while not zooming.
 */
package com.talvovo.views.zoomview;

public interface TouchDownListener {
	public void onTouchDown();
}
