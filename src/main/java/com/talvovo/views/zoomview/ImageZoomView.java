/*
 * Draws a bitmap scaled and scrolled by a ZoomState, and turns touches and keys into zoom, pan and
 * page-flip actions. Each touch event goes first to the multi-touch detector. The zooming and
 * panning flags then route it either to ZoomTouchListener, which drives ZoomController, or to a
 * GestureDetector. That detector's GestureHandler reads this view's package-private fields. The
 * view observes ZoomState, so each change calls update and forces a redraw. onDraw maps the
 * state's center and scale onto a source rectangle of the bitmap. Subclasses supply page flipping
 * through previousPage and nextPage.
 */
package com.talvovo.views.zoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.talvovo.compat.GestureCompat;
import com.talvovo.compat.MultiTouchDetector;
import com.talvovo.compat.ScaleListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Zoomable image view with long-press zoom, panning, fling page flipping
 * gestures and on-screen zoom controls.
 * 
 */
public class ImageZoomView extends View implements Observer {

	private Bitmap bitmap;
	
	private TouchDownListener touchDownListener;
	private View zoomIndicator;
	private View controlsOverlay;
	private View zoomInButton;
	private View zoomOutButton;
	
	private View hintOverlay;
	/**
	 * Both points are set on ACTION_DOWN, and latestPoint also on each ACTION_MOVE; GestureHandler
	 * compares them to tell a held finger from a drag.
	 */
	PointF downPoint = new PointF(0, 0);
	PointF latestPoint = new PointF(0, 0);
	private boolean zooming = false;
	/**
	 * While true, onTouchEvent skips move tracking and the gesture detector, and GestureHandler
	 * ignores long presses.
	 */
	boolean gestureLocked = false;
	boolean panning = false;
	/**
	 * Set only by onLayout, and only while a bitmap is shown; applyFitZoom reads them to detect a
	 * landscape view.
	 */
	private float viewWidth, viewHeight;
	
	private boolean controlsHidden = true;
	private boolean autoHide = true;
	
	private int backgroundColor = Color.WHITE;
	private final Paint backgroundPaint = new Paint();
	private final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * When true, setBitmap shows the given bitmap as is and recycleBitmap leaves it alone;
	 * setColorFilter sets it from needOriginals.
	 */
	private boolean keepSource = true;
	
	// Rectangles required for painting
	private final Rect sourceRect = new Rect();
	private final Rect destRect = new Rect();
	/**
	 * Holds the bitmap aspect divided by the view aspect, used both for the fit zoom and for the
	 * drawing ratios.
	 */
	private final Viewport viewport = new Viewport();
	
	// Variables for decoding
	protected BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	protected int colorMode = 0; // 0 = 32bpp, 1 = 16bpp
	protected boolean dither = true; // Use dithering
	protected boolean antiAlias = true; // Use anti-aliasing
	
	private GestureDetector.OnGestureListener gestureListener = new GestureHandler(this);
	private GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapHandler(this);
	private ScaleListener scaleListener = new DecodeCallback(this);
	
	private Runnable zoomUpdater = new ZoomUpdateRunnable(this);
	private Runnable hideRunnable = new HideControlsRunnable(this);
	private AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
	private AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
	private OnClickListener zoomInListener = new ZoomInClickListener(this);
	private OnClickListener zoomOutListener = new ZoomOutClickListener(this);

	/**
	 * Package-private so GestureHandler can check the zoom state before flipping a page.
	 */
	ZoomController zoomController = new ZoomController();
	private ZoomTouchListener touchListener;
	ZoomState zoomState;
	private GestureDetector gestureDetector;
	private MultiTouchDetector scaleDetector;
	
	public ImageZoomView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		// The touch listener must get the controller before any touch event arrives, since it
		// calls the controller on every action.
		touchListener = new ZoomTouchListener(context);
		touchListener.setController(zoomController);
		
		zoomState = zoomController.getZoomState();
		// Observing the zoom state makes every controller change repaint through update.
		zoomState.addObserver(this);
		invalidate();
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
		gestureDetector.setIsLongpressEnabled(true);
		
		// Multi-touch detector reporting to the scale listener
		scaleDetector = GestureCompat.createMultiTouchDetector(context, scaleListener);
		
		fadeIn.setDuration(500);
		fadeOut.setDuration(500);
		backgroundPaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Runs the same animation on both overlays and sets their visibility; a null overlay is
	 * skipped.
	 */
	private void animateControls(final AlphaAnimation animation, final int visibility) {
		if (controlsOverlay != null) {
			controlsOverlay.startAnimation(animation);
			controlsOverlay.setVisibility(visibility);
		}
		if (hintOverlay != null) {
			hintOverlay.startAnimation(animation);
			hintOverlay.setVisibility(visibility);
		}
	}
	
	/**
	 * Entering pan switches the touch listener to PAN and clears the zooming flag. Leaving pan
	 * only clears the flag, because ZoomTouchListener resets its own mode when the gesture ends.
	 */
	void setPanning(final boolean panning) {
		if (!this.panning && panning) {
			touchListener.setMode(TouchMode.PAN);
			this.panning = true;
			zooming = false;
		} else if (this.panning && !panning) {
			this.panning = false;
		}
	}
	
	/**
	 * In a landscape view the base zoom is 1/ratio. Example: a 1000x1500 page in a 1280x800 view
	 * gives ratio 0.4167 and base zoom 2.4. onDraw then scales both axes by 1.28, so the page
	 * fills the width.
	 */
	private void applyFitZoom() {
		float baseZoom = 1f;
		
		if (bitmap != null) {
			if (viewHeight < viewWidth) {
				baseZoom = 1f / viewport.getRatio();
			}
			
			// Set zoom level
			zoomController.resetZoom(baseZoom);
		}
	}
	
	/**
	 * Entering zoom shows the indicator and sets the listener to ZOOM. setPanning(false) then only
	 * clears the panning flag.
	 */
	void setZooming(final boolean zooming) {
		if (!this.zooming && zooming) {
			touchListener.setMode(TouchMode.ZOOM);
			if (zoomIndicator != null) {
				zoomIndicator.setVisibility(View.VISIBLE);
			}
			this.zooming = true;
			setPanning(false);
		} else if (this.zooming && !zooming) {
			this.zooming = false;
			if (zoomIndicator != null) {
				zoomIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * After this the zoom state no longer repaints this view.
	 */
	public void release() {
		zoomState.deleteObservers();
	}
	
	/**
	 * With keepSource false, the bitmap is copied as a mutable bitmap in the decode config, and
	 * the source is drawn over it through the filter paint. The view then holds and later recycles
	 * the copy, not the argument. After that the viewport ratio is recomputed from the current
	 * view size, and the fit zoom is reset.
	 */
	public final void setBitmap(final Bitmap bmp) {
		if (bmp != null) {
			Bitmap bmp2 = bmp;
			// Work on a filtered copy unless the source is kept as is
			if (!keepSource) {
				bmp2 = bmp.copy(decodeOptions.inPreferredConfig, true);
				// Draw the source bitmap onto the copy through the filter
				final Canvas filterCanvas = new Canvas(bmp2);
				filterCanvas.drawBitmap(bmp, 0, 0, filterPaint);
			}
			// Store the (processed) bitmap
			this.bitmap = bmp2;
			
			viewport.updateRatio(this.getWidth(), this.getHeight(),
					bitmap.getWidth(), bitmap.getHeight());
			zoomController.setViewport(viewport);
			viewport.notifyObservers();
			applyFitZoom();
		} else {
			this.bitmap = null;
		}
		invalidate();
	}
	
	/**
	 * Only stores the filter and the mode; they take effect at the next setBitmap, which
	 * FlipView's override triggers at once.
	 */
	public void setColorFilter(final ColorMatrixColorFilter filter,
			final boolean needOriginals) {
		filterPaint.setColorFilter(filter);
		keepSource = needOriginals;
	}
	
	public final void setZoomIndicator(final View indicator) {
		zoomIndicator = indicator;
	}
	
	/**
	 * The overlay starts GONE, and showControls fades it in later.
	 */
	public final void setControls(final View controlsOverlay,
			final View zoomInButton, final View zoomOutButton) {
		this.controlsOverlay = controlsOverlay;
		if (this.controlsOverlay != null) {
			this.controlsOverlay.setVisibility(GONE);
		}
		this.zoomInButton = zoomInButton;
		if (this.zoomInButton != null) {
			this.zoomInButton.setOnClickListener(zoomInListener);
		}
		this.zoomOutButton = zoomOutButton;
		if (this.zoomOutButton != null) {
			this.zoomOutButton.setOnClickListener(zoomOutListener);
		}
	}
	
	public final void setTouchDownListener(
			final TouchDownListener touchDownListener) {
		this.touchDownListener = touchDownListener;
	}
	
	public final void setHintView(final View hintOverlay) {
		this.hintOverlay = hintOverlay;
		if (this.hintOverlay != null) {
			this.hintOverlay.setVisibility(GONE);
		}
	}
	
	/**
	 * Returns whether the page changed; onKeyDown and GestureHandler pass the result on as the
	 * event's handled flag.
	 */
	protected boolean previousPage() {
		return false;
	}
	
	protected boolean nextPage() {
		return false;
	}
	
	/**
	 * The field is cleared before recycling, so onDraw never draws a recycled bitmap. Only a
	 * filtered copy owned by this view is recycled.
	 */
	public final void recycleBitmap() {
		final Bitmap bmp = bitmap;
		bitmap = null;
		// If source bitmap is being kept, don't attempt to recycle here
		if (!keepSource && bmp != null) {
			bmp.recycle();
		}
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * 20^0.05 is about 1.16 per click. The focus works out to 0.5, 0.5 (the center) for any
	 * nonzero view size.
	 */
	public final void zoomIn() {
		zoomController.zoom((float) Math.pow(20, 0.05f),
				getWidth() / 2f / getWidth(), getHeight() / 2f / getHeight());
		showControls();
		invalidate();
	}
	
	/**
	 * Each click multiplies the scale by about 0.86.
	 */
	public final void zoomOut() {
		zoomController.zoom((float) Math.pow(20, -0.05f), getWidth() / 2f
				/ getWidth(), getHeight() / 2f / getHeight());
		showControls();
		postDelayed(zoomUpdater, 10);
		invalidate();
	}
	
	/**
	 * The buttons are enabled from the zoom state: zoom in until scale 5, zoom out until scale 1.
	 * Removing the pending hide callback first means each call restarts the three-second delay.
	 */
	public final void showControls() {
		if (zoomInButton != null) {
			zoomInButton.setEnabled(!zoomState.isMaxZoom());
		}
		if (zoomOutButton != null) {
			zoomOutButton.setEnabled(!zoomState.isMinZoom());
		}
		if (controlsHidden) {
			animateControls(fadeIn, VISIBLE);
			controlsHidden = false;
		}
		if(autoHide){
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, 3000);
		}
	}
	
	public final void hideControls() {
		controlsHidden = true;
		animateControls(fadeOut, GONE);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		// ratioX and ratioY are screen pixels per bitmap pixel. The source rectangle is the bitmap
		// area centered on (cx, cy) that fills the view. Example: with ratio 1.28 on a 1000x1500
		// bitmap, a center of 0.5 and a 1280x800 view, the source is x 0 to 1000 and y 437 to
		// 1062.
		if (bitmap != null && zoomState != null) {
			final float ratio = viewport.getRatio();
			final int actualWidth = getWidth();
			final int actualHeight = getHeight();
			final int bitmapWidth = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();
			final float cx = zoomState.getCenterX();
			final float cy = zoomState.getCenterY();
			final float ratioX = zoomState.getRatioX(ratio) * actualWidth
					/ bitmapWidth;
			final float ratioY = zoomState.getRatioY(ratio) * actualHeight
					/ bitmapHeight;
			sourceRect.left = (int) (cx * bitmapWidth - actualWidth
					/ (ratioX * 2f));
			sourceRect.top = (int) (cy * bitmapHeight - actualHeight
					/ (ratioY * 2f));
			sourceRect.right = (int) (sourceRect.left + actualWidth / ratioX);
			sourceRect.bottom = (int) (sourceRect.top + actualHeight / ratioY);
			destRect.left = 0;
			destRect.top = 0;
			destRect.right = actualWidth;
			destRect.bottom = actualHeight;
			// A source edge past the bitmap is trimmed by the same amount, scaled into screen
			// pixels, on the destination. This keeps the bitmap from stretching, and the
			// background shows in the gap.
			if (sourceRect.left < 0) {
				destRect.left += -sourceRect.left * ratioX;
				sourceRect.left = 0;
			}
			if (sourceRect.right > bitmapWidth) {
				destRect.right -= (sourceRect.right - bitmapWidth) * ratioX;
				sourceRect.right = bitmapWidth;
			}
			if (sourceRect.top < 0) {
				destRect.top += -sourceRect.top * ratioY;
				sourceRect.top = 0;
			}
			if (sourceRect.bottom > bitmapHeight) {
				destRect.bottom -= (sourceRect.bottom - bitmapHeight) * ratioY;
				sourceRect.bottom = bitmapHeight;
			}
			// The whole view is painted with the background first.
			canvas.clipRect(0, 0, actualWidth, actualHeight, Region.Op.INTERSECT);
			backgroundPaint.setColor(backgroundColor);
			canvas.drawRect(0, 0, actualWidth, actualHeight, backgroundPaint);
			canvas.clipRect(destRect.left, destRect.top, destRect.right,
					destRect.bottom, Region.Op.INTERSECT);
			// The paint flags are read at each draw, so the setters need only invalidate.
			drawPaint.setDither(dither);
			drawPaint.setAntiAlias(antiAlias);
			canvas.drawBitmap(bitmap, sourceRect, destRect, drawPaint);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean retValue;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				retValue = previousPage();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				retValue = nextPage();
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back resets the zoom to the base scale and consumes the key; only at base scale
				// does it reach the default handling.
				if (zoomState.getBaseScale() != zoomState.getScale()) {
					setZooming(false);
					setPanning(false);
					zoomController.setZoom(zoomState.getBaseScale());
					retValue = true;
				} else {
					retValue = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				retValue = super.onKeyDown(keyCode, event);
				break;
		}
		
		return retValue;
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Without a bitmap the size is not recorded, so viewWidth and viewHeight keep their
		// earlier values.
		if (bitmap != null) {
			viewWidth = right - left;
			viewHeight = bottom - top;
			viewport.updateRatio(viewWidth, viewHeight, bitmap.getWidth(),
					bitmap.getHeight());
			viewport.notifyObservers();
			applyFitZoom();
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean retValue = true;
		// Feed the multi-touch detector if one was created
		if (scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
		}
		
		final int actionCode = event.getAction();
		
		// On lifting the finger after zoom or pan, the touch listener must see ACTION_UP before
		// the flags clear so that it can start a fling.
		if ((zooming || panning) && actionCode == MotionEvent.ACTION_UP) {
			touchListener.onTouch(this, event);
			setZooming(false);
			setPanning(false);
			retValue = gestureDetector.onTouchEvent(event);
		} else if (zooming) {
			retValue = touchListener.onTouch(this, event);
		} else if (actionCode == MotionEvent.ACTION_DOWN) {
			if(touchDownListener != null)
				touchDownListener.onTouchDown();
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			latestPoint.x = downPoint.x;
			latestPoint.y = downPoint.y;
			
			final int selectedAreaPercent;
			
			if (this.getHeight() > 0) {
				selectedAreaPercent = (int)((event.getY() / this.getHeight()) * 100);
			} else {
				selectedAreaPercent = 0;
			}

			if (selectedAreaPercent < 85)
				showControls();
			// Both receivers get the down event: the detector for long press and fling, and the
			// touch listener to record the start point and stop a running fling.
			gestureDetector.onTouchEvent(event);
			touchListener.onTouch(this, event);
		} else {
			if (!gestureLocked && actionCode == MotionEvent.ACTION_MOVE) {
				Log.d("ImageZoomView", "LatestX = " + event.getX() + " / LatestY = " + event.getY());
				latestPoint.x = event.getX();
				latestPoint.y = event.getY();
				// A move starts panning only when the controller allows it; the touch listener's
				// result is then returned directly.
				if (zoomController.canPan()) {
					gestureDetector.onTouchEvent(event);
					setPanning(true);
					return touchListener.onTouch(this, event);
				}
				setPanning(false);
			}
			
			if (!gestureLocked)
				retValue = gestureDetector.onTouchEvent(event);
		}

		return retValue;
	}
	
	@Override
	public void setBackgroundColor(final int color) {
		backgroundColor = color;
		invalidate();
	}
	
	@Override
	public void update(final Observable o, final Object arg) {
		invalidate();
	}
}
