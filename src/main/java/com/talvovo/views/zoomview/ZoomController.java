package com.talvovo.views.zoomview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Changes the {@link ZoomState} that the view observes: zoom around a point, pan, and a kinetic
 * pan after a fling. Scale is held within 1 and 5, and the centre is held so the page stays in
 * view. Positions and distances are fractions of the view (centre: fractions of the page).
 */
final class ZoomController implements Runnable {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 5f;
	/** Share of the fling speed left after one second. */
	private static final float FLING_FRICTION = 0.05f;
	/** A fling slower than this, in views per second, stops. */
	private static final float FLING_STOP = 0.01f;
	private static final long FRAME_MS = 16;

	private final ZoomState state = new ZoomState();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Viewport viewport;

	private float flingX, flingY;
	private long flingTime;

	ZoomState getZoomState() {
		return state;
	}

	void setViewport(final Viewport viewport) {
		this.viewport = viewport;
	}

	private float ratio() {
		return viewport == null ? 1f : viewport.getRatio();
	}

	/**
	 * Multiplies the scale by factor, keeping the page point under (x, y) where it is.
	 */
	void zoom(final float factor, final float x, final float y) {
		final float ratio = ratio();
		final float oldX = state.getRatioX(ratio);
		final float oldY = state.getRatioY(ratio);
		final float scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, state.getScale() * factor));
		state.setScale(scale);
		final float newX = state.getRatioX(ratio);
		final float newY = state.getRatioY(ratio);
		state.setCenterX(state.getCenterX() + (x - 0.5f) * (1f / oldX - 1f / newX));
		state.setCenterY(state.getCenterY() + (y - 0.5f) * (1f / oldY - 1f / newY));
		limitAndNotify();
	}

	void pan(final float dx, final float dy) {
		final float ratio = ratio();
		state.setCenterX(state.getCenterX() + dx / state.getRatioX(ratio));
		state.setCenterY(state.getCenterY() + dy / state.getRatioY(ratio));
		limitAndNotify();
	}

	void setZoom(final float scale) {
		state.setScale(scale);
		limitAndNotify();
	}

	void resetZoom(final float baseScale) {
		state.resetToScale(baseScale);
		limitAndNotify();
	}

	/**
	 * @return true when the page is larger than the view on either axis.
	 */
	boolean canPan() {
		final float ratio = ratio();
		return state.getRatioX(ratio) > 1f || state.getRatioY(ratio) > 1f;
	}

	void fling(final float velocityX, final float velocityY) {
		stopFling();
		if (velocityX != 0 || velocityY != 0) {
			flingX = velocityX;
			flingY = velocityY;
			flingTime = SystemClock.uptimeMillis();
			handler.postDelayed(this, FRAME_MS);
		}
	}

	void stopFling() {
		handler.removeCallbacks(this);
		flingX = 0;
		flingY = 0;
	}

	/** One step of the fling: pans by the time passed, slows down, and stops at the page edges. */
	@Override
	public void run() {
		final long now = SystemClock.uptimeMillis();
		final float seconds = (now - flingTime) / 1000f;
		flingTime = now;
		final float startX = state.getCenterX();
		final float startY = state.getCenterY();
		pan(flingX * seconds, flingY * seconds);
		// An axis that could not move has reached the edge.
		if (state.getCenterX() == startX) {
			flingX = 0;
		}
		if (state.getCenterY() == startY) {
			flingY = 0;
		}
		final float decay = (float) Math.pow(FLING_FRICTION, seconds);
		flingX *= decay;
		flingY *= decay;
		if (Math.abs(flingX) > FLING_STOP || Math.abs(flingY) > FLING_STOP) {
			handler.postDelayed(this, FRAME_MS);
		} else {
			stopFling();
		}
	}

	private void limitAndNotify() {
		final float ratio = ratio();
		state.setCenterX(limit(state.getCenterX(), state.getRatioX(ratio)));
		state.setCenterY(limit(state.getCenterY(), state.getRatioY(ratio)));
		state.notifyObservers();
	}

	/**
	 * A page larger than the view (zoom over 1) keeps its edges outside the view; one that fits
	 * stays centred.
	 */
	private static float limit(final float center, final float zoom) {
		if (zoom > 1f) {
			final float half = 0.5f / zoom;
			return Math.max(half, Math.min(1f - half, center));
		}
		return 0.5f;
	}
}
