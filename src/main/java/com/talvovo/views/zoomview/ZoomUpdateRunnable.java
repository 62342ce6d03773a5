package com.talvovo.views.zoomview;

/**
 * Posted by ImageZoomView.zoomOut: once the step is applied, brings the zoom buttons and the
 * drawing up to date with the zoom state.
 */
final class ZoomUpdateRunnable implements Runnable {
	
	private ImageZoomView view;
	
	ZoomUpdateRunnable(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.showControls();
		view.invalidate();
	}
}
