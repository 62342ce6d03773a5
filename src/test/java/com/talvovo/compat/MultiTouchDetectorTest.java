/*
 * Drives the multi-touch detector built by GestureCompat with synthetic two-finger MotionEvents
 * and checks the order and values of its callbacks. A listener appends each callback to one shared
 * string, so one assertion can compare a whole gesture. The event helper and the action constants
 * are static so ZoomTest can reuse them.
 */
package com.talvovo.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A two-finger pinch starts, scales and ends; one that starts at the screen's edge waits. */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchDetectorTest {

	/**
	 * Shared log: each callback appends a token, so the expected string encodes call order, scale
	 * factor and focus x together.
	 */
	private final StringBuilder calls = new StringBuilder();

	private final MultiTouchDetector detector = GestureCompat.createMultiTouchDetector(RuntimeEnvironment.getApplication(),
			new ScaleListener() {
				@Override
				public boolean onScaleBegin() {
					calls.append("begin ");
					return true;
				}

				@Override
				public boolean onScale(final MultiTouchDetector d) {
					// The factor and focus are read from the detector at the time of the call, so
					// they reflect the event just sent.
					calls.append("scale ").append(d.getScaleFactor()).append(' ').append(d.getFocusX()).append(' ');
					return true;
				}

				@Override
				public void onScaleEnd() {
					calls.append("end");
				}
			});

	/** A two-finger event at (x0, y) and (x1, y), pressed firmly. */
	public static MotionEvent twoFingers(final long down, final int action, final float x0, final float x1, final float y) {
		// Pointer ids are 0 and 1 and both fingers share one y, so the span between them is simply
		// x1 - x0.
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		final float[] xs = { x0, x1 };
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
			coords[i].pressure = 1;
		}
		// The event time is the current uptime, while the down time comes from the caller so that
		// events of one gesture can share it. Meta state, button state, device, edge flags, source
		// and flags are all 0, and both precisions are 1.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void send(final int action, final float x0, final float x1) {
		// Each call takes a fresh uptime as its down time and puts both fingers at y 200.
		detector.onTouchEvent(twoFingers(SystemClock.uptimeMillis(), action, x0, x1, 200));
	}

	/**
	 * The pointer index 1 goes into the action's index bits, so the event reports the second
	 * finger: 5 | (1 << 8) = 261, and 6 | 256 = 262 for the lift.
	 */
	public static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	public static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@Test
	public void pinchBeginsScalesAroundItsMidpointAndEnds() {
		// The fingers start 100 apart with their midpoint at 150.
		send(SECOND_DOWN, 100, 200);
		assertTrue(detector.isInProgress());
		// The span grows to 150, so the factor is 150 / 100 = 1.5, and the focus stays at (75 +
		// 225) / 2 = 150.
		send(MotionEvent.ACTION_MOVE, 75, 225);
		send(SECOND_UP, 75, 225);
		assertFalse(detector.isInProgress());
		assertEquals("begin scale 1.5 150.0 end", calls.toString());
	}

	@Test
	public void pinchAtTheEdgeBeginsOnlyOnceBothFingersLeaveIt() {
		// The first finger starts at x 2, at the screen's left edge.
		send(SECOND_DOWN, 2, 200);
		send(MotionEvent.ACTION_MOVE, 5, 200);
		assertEquals("", calls.toString());
		assertFalse(detector.isInProgress());
		// Only "begin " is expected, because this move starts the gesture rather than logging a
		// scale step.
		send(MotionEvent.ACTION_MOVE, 60, 200);
		assertTrue(detector.isInProgress());
		assertEquals("begin ", calls.toString());

		// One finger lifts from an edge start and the other moves on alone.
		send(MotionEvent.ACTION_CANCEL, 60, 200);
		send(SECOND_DOWN, 2, 200);
		send(SECOND_UP, 2, 200);
		final long now = SystemClock.uptimeMillis();
		// A single-pointer move, from the six-argument obtain, after the second finger has lifted.
		detector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 200, 0));
		assertFalse(detector.isInProgress());
	}
}
