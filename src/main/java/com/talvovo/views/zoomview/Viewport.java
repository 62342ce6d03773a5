package com.talvovo.views.zoomview;

import java.util.Observable;

/**
 * Viewport with {@link Observable} interface, used by the zoom components to
 * observe the viewport's properties.
 *
 */
public final class Viewport extends Observable {
	
	private float ratio;
	
	public final float getRatio() {
		return ratio;
	}
	
	public final void updateRatio(final float aWidth, final float aHeight,
			final float bWidth, final float bHeight) {
		// Bitmap aspect over view aspect. A 1000x1400 page in an 800x480 view gives about 0.43.
		final float value = bWidth / bHeight / (aWidth / aHeight);
		if (value != ratio) {
			ratio = value;
			setChanged();
		}
	}
}
