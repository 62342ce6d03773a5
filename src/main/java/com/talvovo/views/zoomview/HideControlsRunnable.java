package com.talvovo.views.zoomview;

/**
 * Posted by ImageZoomView.showControls to hide the zoom controls after a delay.
 */
final class HideControlsRunnable implements Runnable {
	
	private ImageZoomView view;
	
	HideControlsRunnable(final ImageZoomView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.hideControls();
	}
}
