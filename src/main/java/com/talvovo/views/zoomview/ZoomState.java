package com.talvovo.views.zoomview;

import java.util.Observable;

/**
 * Observable zoom state holding the current center position and zoom scale,
 * so that other components can render an up-to-date view of it.
 *
 */
public final class ZoomState extends Observable {

	private float baseScale = 1;
	private float centerX, centerY, scale;

	/**
	 * Starts centred at (0.5, 0.5) with scale 1.
	 */
	public ZoomState() {
		setCenterX(0.5F);
		setCenterY(0.5F);
		setScale(baseScale);
		notifyObservers();
	}

	/**
	 * @return The original (base) scale used as a "minimum" scale.
	 */
	public float getBaseScale() {
		return baseScale;
	}

	/**
	 * Sets the X scroll position.
	 *
	 * @param centerX The X scroll position, where 0 <code>==</code> left and
	 * 1 <code>==</code> right.
	 */
	public void setCenterX(final float centerX) {
		// Setters only mark a change. Observers hear of it only when notifyObservers is called.
		if (centerX != this.centerX) {
			this.centerX = centerX;
			setChanged();
		}
	}

	/**
	 * @return The X scroll position, where 0 <code>==</code> left and 1
	 * <code>==</code> right.
	 */
	public float getCenterX() {
		return centerX;
	}

	/**
	 * Sets the Y scroll position.
	 *
	 * @param centerY The Y scroll position, where 0 <code>==</code> top and
	 * 1 <code>==</code> bottom.
	 */
	public void setCenterY(final float centerY) {
		if (centerY != this.centerY) {
			this.centerY = centerY;
			setChanged();
		}
	}

	/**
	 * @return The Y scroll position, where 0 <code>==</code> top and 1
	 * <code>==</code> bottom.
	 */
	public float getCenterY() {
		return centerY;
	}

	/**
	 * Sets the zoom scale.
	 *
	 * @param scale The zoom scale. 1 <code>==</code> no zoom.
	 */
	public void setScale(final float scale) {
		if (scale != this.scale) {
			this.scale = scale;
			setChanged();
		}
	}

	/**
	 * @return The zoom scale. 1 <code>==</code> no zoom.
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * @return The X scaling ratio.
	 */
	public float getRatioX(final float ratio) {
		// ratio is bitmap aspect over view aspect. At scale 2 with ratio 0.5, X gives 1 and Y
		// gives 2.
		return Math.min(scale, scale * ratio);
	}

	/**
	 * @return The Y scaling ratio.
	 */
	public float getRatioY(final float ratio) {
		return Math.min(scale, scale / ratio);
	}
	
	public boolean isOffCenter() {
		// Only the X centre is checked, so a vertical scroll alone still counts as centred.
		return (centerX != 0.5F);
	}

	public ZoomState resetToScale(float newBaseScale) {
		this.baseScale = newBaseScale;
		// Resets the centre to (0, 0), unlike the constructor's (0.5, 0.5).
		setCenterX(0F);
		setCenterY(0F);
		setScale(newBaseScale);
		notifyObservers();
		return this;
	}

	public boolean isZoomed() {
		return (scale != 1F);
	}

	public boolean isMinZoom() {
		// Exact comparisons: a scale near 1 or 5, but not equal, counts as neither limit.
		return (scale == 1F);
	}

	public boolean isMaxZoom() {
		return (scale == 5F);
	}
}
