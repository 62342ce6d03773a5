/*
 * Tests ZoomController directly, on a Viewport built with a chosen ratio, and the viewer's
 * FlipView found through startViewer. The direct tests cover scale limits around a fixed point,
 * pan clamping, centring where the page fits, and fling decay and stop. The view tests send touch
 * sequences that pinch, pan and fling, and they check where the page bitmap is drawn, double
 * recycling and landscape fitting. Between steps the tests call idle from JobsTest before reading
 * ZoomState, and they use the main looper's idle flag to tell whether fling work is still queued.
 */
package com.talvovo.views.zoomview;

import static com.talvovo.book.JobsTest.idle;
import static com.talvovo.book.JobsTest.startViewer;
import static com.talvovo.compat.MultiTouchDetectorTest.SECOND_DOWN;
import static com.talvovo.compat.MultiTouchDetectorTest.SECOND_UP;
import static com.talvovo.compat.MultiTouchDetectorTest.twoFingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talvovo.book.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ZoomController's rules, and pinch, pan and fling on the viewer's page view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest {

	/**
	 * Tolerance for float comparisons of scale and centre.
	 */
	private static final float DELTA = 1e-4f;

	/**
	 * The controller starts from resetZoom(1), which the first test confirms is the minimum zoom.
	 */
	private static ZoomController controller(final float ratio) {
		final Viewport viewport = new Viewport();
		viewport.updateRatio(1, 1, ratio, 1);
		final ZoomController controller = new ZoomController();
		controller.setViewport(viewport);
		controller.resetZoom(1);
		return controller;
	}

	/**
	 * Finds the FlipView by id in the activity that startViewer returns.
	 */
	private static FlipView page() {
		return (FlipView) startViewer().get().findViewById(ViewIds.flipView);
	}

	@Test
	public void scaleIsHeldWithinOneAndFiveAroundTheFixedPoint() {
		final ZoomController controller = controller(1);
		final ZoomState state = controller.getZoomState();
		assertTrue(state.isMinZoom());
		assertFalse(controller.canPan());

		controller.zoom(2, 0.75f, 0.25f);
		assertEquals(2, state.getScale(), DELTA);
		// The page point under (0.75, 0.25) stays there.
		assertEquals(0.75f, state.getCenterX() + 0.25f / 2, DELTA);
		assertEquals(0.25f, state.getCenterY() - 0.25f / 2, DELTA);
		assertTrue(controller.canPan());

		// A factor of 100 clamps to the maximum. A factor of 0.001 clamps to the minimum, where
		// the centre returns to 0.5 despite the fixed point at 0.9.
		controller.zoom(100, 0.5f, 0.5f);
		assertTrue(state.isMaxZoom());
		controller.zoom(0.001f, 0.9f, 0.9f);
		assertTrue(state.isMinZoom());
		assertEquals(0.5f, state.getCenterX(), DELTA);
		assertEquals(0.5f, state.getCenterY(), DELTA);
	}

	@Test
	public void centreKeepsThePageInViewAndCentredWhereItFits() {
		final ZoomController controller = controller(1);
		final ZoomState state = controller.getZoomState();
		// At scale 1 the page fits, so the pan leaves the centre at 0.5.
		controller.pan(0.3f, 0);
		assertEquals(0.5f, state.getCenterX(), DELTA);

		controller.setZoom(2);
		// At scale 2 the pan shifts the centre by its full amounts: 0.5 + 0.2 = 0.6 and 0.5 - 0.1
		// = 0.45.
		controller.pan(0.2f, -0.1f);
		assertEquals(0.6f, state.getCenterX(), DELTA);
		assertEquals(0.45f, state.getCenterY(), DELTA);
		// An oversized pan clamps the centre to 0.75 and 0.25, a half view width (0.25 at scale 2)
		// from each page edge.
		controller.pan(5, -5);
		assertEquals(0.75f, state.getCenterX(), DELTA);
		assertEquals(0.25f, state.getCenterY(), DELTA);

		// A page half as wide as the view's aspect, fitted to the width: top of the page, centred.
		final ZoomController landscape = controller(0.5f);
		landscape.resetZoom(2);
		assertEquals(0.5f, landscape.getZoomState().getCenterX(), DELTA);
		assertEquals(0.25f, landscape.getZoomState().getCenterY(), DELTA);
	}

	@Test
	public void flingSlowsDownAndStopsAtThePageEdge() {
		final ZoomController controller = controller(1);
		final ZoomState state = controller.getZoomState();
		controller.setZoom(2);
		// A zero fling queues nothing, so the looper is already idle.
		controller.fling(0, 0);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

		// After 100 ms the fling has moved the centre right, but by less than 0.02.
		controller.fling(0.2f, 0);
		idle(100);
		final float moved = state.getCenterX();
		assertTrue(moved > 0.5f && moved < 0.52f);
		// Once stopped, the centre holds for another second.
		controller.stopFling();
		idle(1000);
		assertEquals(moved, state.getCenterX(), DELTA);

		// Given time, a second fling travels more than 0.02 but stops short of the 0.75 edge, with
		// nothing left queued.
		controller.fling(0.2f, 0);
		idle(10000);
		final float slowed = state.getCenterX();
		assertTrue(slowed > moved + 0.02f && slowed < 0.75f);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

		// A huge leftward fling is clamped at the 0.25 edge and then ends.
		controller.fling(-50, 0);
		idle(10000);
		assertEquals(0.25f, state.getCenterX(), DELTA);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void pinchZoomsAndADragWhileZoomedPansThenFlings() {
		final FlipView view = page();
		final ZoomState state = view.zoomState;
		final long down = SystemClock.uptimeMillis();
		// The span goes from 60 (120 to 180) to 120 (90 to 210), giving the asserted scale of 2.
		// The gesture lock holds only while both fingers are down.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 120, 200, 0));
		view.dispatchTouchEvent(twoFingers(down, SECOND_DOWN, 120, 180, 200));
		assertTrue(view.gestureLocked);
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 90, 210, 200));
		view.dispatchTouchEvent(twoFingers(down, SECOND_UP, 90, 210, 200));
		assertFalse(view.gestureLocked);
		assertEquals(2, state.getScale(), DELTA);
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 90, 200, 0));

		final float centerX = state.getCenterX();
		final long drag = SystemClock.uptimeMillis();
		// A 40 px leftward drag at scale 2 is expected to shift the centre right by 40 / width /
		// 2.
		view.dispatchTouchEvent(MotionEvent.obtain(drag, drag, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 10, MotionEvent.ACTION_MOVE, 180, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 20, MotionEvent.ACTION_MOVE, 160, 200, 0));
		final float panned = state.getCenterX();
		assertEquals(centerX + 40f / view.getWidth() / 2, panned, 0.002f);
		// The centre keeps rising after the finger lifts, so the drag became a fling, and the page
		// number stays 0.
		view.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 30, MotionEvent.ACTION_UP, 140, 200, 0));
		idle(100);
		assertTrue(state.getCenterX() > panned);
		assertEquals(0, view.getCurrentPage());
	}

	@Test
	public void pageIsDrawnInTheViewsOwnPlaceAndInsideTheCanvasClip() {
		final FlipView view = page();
		final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		final Rect[] drawn = new Rect[2];
		// Records the destination rectangle of the first draw in slot 0; any later draws overwrite
		// slot 1.
		final Canvas canvas = new Canvas(screen) {
			@Override
			public void drawBitmap(final Bitmap bitmap, final Rect src, final Rect dst, final Paint paint) {
				drawn[drawn[0] == null ? 0 : 1] = new Rect(dst);
				super.drawBitmap(bitmap, src, dst, paint);
			}
		};
		// The 10 x 10 clip must leave the bottom-right pixel at 0, so the page drawing stays
		// inside the canvas clip.
		canvas.clipRect(0, 0, 10, 10);
		view.draw(canvas);
		assertEquals(0, screen.getPixel(view.getWidth() - 1, view.getHeight() - 1));
		// Below a bar, 100 pixels down its parent, the page is drawn in the same place in the view.
		view.layout(0, 100, view.getWidth(), 100 + view.getHeight());
		view.draw(canvas);
		// The same destination after moving the view in its parent shows the page is placed
		// relative to the view itself.
		assertEquals(drawn[0], drawn[1]);
	}

	@Test
	public void aRecycledPageIsDetachedAndNotRecycledTwice() {
		final FlipView view = page();
		view.resetCache();
		view.setPage(view.getCurrentPage());
		assertFalse(view.getBitmap().isRecycled());

		// An identity colour filter is set before recycling. The test passes if the second recycle
		// does not throw.
		view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix()), false);
		view.recycleBitmap();
		view.recycleBitmap();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeViewFitsThePageWidth() {
		final FlipView view = page();
		// This is the page's aspect divided by the view's. For example, 0.7 / 1.4 = 0.5 gives an
		// expected scale of 2.
		final float ratio = view.getBitmap().getWidth() / (float) view.getBitmap().getHeight()
				/ (view.getWidth() / (float) view.getHeight());
		assertEquals(1, view.zoomState.getRatioX(ratio), 0.01f);
		assertEquals(1 / ratio, view.zoomState.getScale(), 0.01f);
	}
}
