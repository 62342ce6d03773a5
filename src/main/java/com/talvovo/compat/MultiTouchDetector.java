/*
 * Tracks a two-pointer pinch and reports it to a ScaleListener. onTouchEvent is fed each
 * MotionEvent and starts a gesture when a second pointer goes down, unless a pointer lies within
 * the edge slop of the screen. While a gesture is active, each move whose summed pressure stays
 * above two thirds of the baseline's calls onScale. Listeners read focus and scale through the
 * getters, and the previous and current events are copies that the detector recycles itself.
 */
package com.talvovo.compat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two pointer scale detector that ignores gestures starting at the
 * screen edges.
 */
public final class MultiTouchDetector {
  private final Context context;
  private final ScaleListener listener;
  /**
   * Set from onScaleBegin's answer, cleared by reset, and selects which switch onTouchEvent runs.
   */
  private boolean inProgress;

  private float focusX;
  private float focusY;
  private float prevSpanX;
  private float prevSpanY;
  private float spanX;
  private float spanY;
  /**
   * prevSpan, currSpan and scaleFactor use -1 to mean not yet computed; updateState resets them
   * and getScaleFactor fills them lazily.
   */
  private float prevSpan;
  private float currSpan;
  private float scaleFactor;
  private long timeDelta;

  /**
   * Baseline for spans and time delta; it only advances when onScale returns true, so unconsumed
   * changes add up against it.
   */
  private MotionEvent prevEvent;
  private MotionEvent currEvent;
  private float currPressure;
  private float prevPressure;

  /**
   * Marks a touch where a pointer began inside the edge slop; onScaleBegin is deferred until both
   * pointers leave the border.
   */
  private boolean edgeTouch;
  /**
   * Screen width and height minus edgeSlop, recomputed on each second pointer down.
   */
  private float rightEdge;
  private float bottomEdge;
  final private float edgeSlop;

  MultiTouchDetector(final Context context, final ScaleListener listener) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    this.context = context;
    this.listener = listener;
    this.edgeSlop = configuration.getScaledEdgeSlop();
  }

  // Approximates the raw screen coordinates of the second pointer.
  private static float getSecondRawX(MotionEvent event) {
    // Adds pointer 0's raw-minus-view offset to pointer 1's view x, for example raw 500, x 100 and
    // x(1) 300 give 700.
    return event.getRawX() - event.getX() + event.getX(1);
  }

  private static float getSecondRawY(MotionEvent event) {
    return event.getRawY() - event.getY() + event.getY(1);
  }

  /**
   * Requires prevEvent to be set and both events to have at least two pointers. Spans are pointer
   * 1 minus pointer 0, and the focus is their midpoint, so x 100 and 300 give focusX 200.
   */
  private void updateState(MotionEvent event) {
    if (currEvent != null) currEvent.recycle();
    currEvent = MotionEvent.obtain(event);
    currSpan = -1;
    prevSpan = -1;
    scaleFactor = -1;
    MotionEvent prev = prevEvent;

    final float px0 = prev.getX(0);
    final float py0 = prev.getY(0);
    final float px1 = prev.getX(1);
    final float py1 = prev.getY(1);
    final float cx0 = event.getX(0);
    final float cy0 = event.getY(0);
    final float cx1 = event.getX(1);
    final float cy1 = event.getY(1);

    final float cvx = cx1 - cx0;
    final float cvy = cy1 - cy0;
    prevSpanX = px1 - px0;
    prevSpanY = py1 - py0;

    spanX = cvx;
    spanY = cvy;
    focusX = cvx * 0.5f + cx0;
    focusY = cvy * 0.5f + cy0;
    timeDelta = event.getEventTime() - prev.getEventTime();
    currPressure = event.getPressure(0) + event.getPressure(1);
    prevPressure = prev.getPressure(0) + prev.getPressure(1);
  }

  private void reset() {
    if (prevEvent != null) {
      prevEvent.recycle();
      prevEvent = null;
    }
    if (currEvent != null) {
      currEvent.recycle();
      currEvent = null;
    }
    edgeTouch = false;
    inProgress = false;
  }

  public final boolean isInProgress() {
    return inProgress;
  }

  /**
   * Always returns true, consuming every event it is given.
   */
  public final boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();

    if (!inProgress) {
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN: {
          // Clears any leftover copies before taking a new baseline, so the first updateState
          // compares the event with itself.
          reset();
          final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
          rightEdge = displayMetrics.widthPixels-edgeSlop;
          bottomEdge = displayMetrics.heightPixels-edgeSlop;
          prevEvent = MotionEvent.obtain(event);
          timeDelta = 0;

          updateState(event);

          boolean p0edge = (event.getRawX() < edgeSlop) ||
              (event.getRawY() < edgeSlop) ||
              (event.getRawX() > rightEdge) ||
              (event.getRawY() > bottomEdge);
          boolean p1edge = (getSecondRawX(event) < edgeSlop) ||
              (getSecondRawY(event) < edgeSlop) ||
              (getSecondRawX(event) > rightEdge) ||
              (getSecondRawY(event) > bottomEdge);
          // With both pointers at the edge the focus is -1,-1, with one at the edge it follows the
          // other pointer, and otherwise the listener decides whether the gesture starts.
          if (p0edge && p1edge) {
            edgeTouch = true;
            focusX = -1;
            focusY = -1;
          } else if (p0edge) {
            edgeTouch = true;
            focusX = event.getX(1);
            focusY = event.getY(1);
          } else if (p1edge) {
            edgeTouch = true;
            focusX = event.getX(0);
            focusY = event.getY(0);
          } else {
            inProgress = listener.onScaleBegin();
          }
          break;
        }

        case MotionEvent.ACTION_POINTER_UP:
          if (edgeTouch) {
            // The pointer index is packed into the action bits; the focus moves to whichever of
            // pointers 0 and 1 stays.
            int skipIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            focusX = event.getX(skipIndex==0 ? 1 : 0);
            focusY = event.getY(skipIndex==0 ? 1 : 0);
            // With one finger left there is no second pointer to track.
            edgeTouch = event.getPointerCount() > 2;
          }
          break;

        case MotionEvent.ACTION_MOVE:
          // A pending edge touch starts the gesture as soon as both pointers are away from the
          // edges.
          if (edgeTouch) {
            boolean p0edge = (event.getRawX() < edgeSlop) ||
                (event.getRawY() < edgeSlop) ||
                (event.getRawX() > rightEdge) ||
                (event.getRawY() > bottomEdge);
            boolean p1edge = (getSecondRawX(event) < edgeSlop) ||
                (getSecondRawY(event) < edgeSlop) ||
                (getSecondRawX(event) > rightEdge) ||
                (getSecondRawY(event) > bottomEdge);
            if (p0edge && p1edge) {
              focusX = -1;
              focusY = -1;
            } else if (p0edge) {
              focusX = event.getX(1);
              focusY = event.getY(1);
            } else if (p1edge) {
              focusX = event.getX(0);
              focusY = event.getY(0);
            } else {
              edgeTouch = false;
              inProgress = listener.onScaleBegin();
            }
          }
          break;
      }
    } else {
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_CANCEL:
          if (!edgeTouch) {
            listener.onScaleEnd();
          }
          reset();
          break;
        case MotionEvent.ACTION_POINTER_UP:
          // The focus is moved to the remaining pointer before onScaleEnd, and reset then recycles
          // both event copies.
          updateState(event);
          
          // Set focus point to the remaining finger.
          int skipIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
              MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          focusX = event.getX(skipIndex==0 ? 1 : 0);
          focusY = event.getY(skipIndex==0 ? 1 : 0);
          
          if (!edgeTouch) {
            listener.onScaleEnd();
          }
          reset();
          break;
        case MotionEvent.ACTION_MOVE:
          updateState(event);
          // A summed pressure of 0.6 against 1.0 gives 0.6, below 0.67, so onScale is skipped and
          // the baseline stays.
          if (currPressure / prevPressure > 0.67f) {
            if (listener.onScale(this)) {
              prevEvent.recycle();
              prevEvent = MotionEvent.obtain(event);
            }
          }
          break;
      }
    }
    return true;
  }

  public final float getFocusX() {
    return focusX;
  }
  public final float getFocusY() {
    return focusY;
  }
  /**
   * Cached until the next updateState; a previous span of 100 and a current span of 150 give 1.5.
   */
  public final float getScaleFactor() {
    if (scaleFactor == -1) {
      if (currSpan == -1) {
        currSpan = FloatMath.sqrt(spanX * spanX + spanY * spanY);
      }
      if (prevSpan == -1) {
        prevSpan = FloatMath.sqrt(prevSpanX * prevSpanX + prevSpanY * prevSpanY);
      }
      scaleFactor = currSpan / prevSpan;
    }
    return scaleFactor;
  }
}
