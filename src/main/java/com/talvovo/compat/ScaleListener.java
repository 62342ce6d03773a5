package com.talvovo.compat;

/**
 * Receives gesture callbacks from MultiTouchDetector. onScaleEnd is only called for a gesture
 * whose onScaleBegin returned true.
 */
public interface ScaleListener {
  
  /**
   * Callback method that is called when a scaling operation is about
   * to begin.
   *
   * @return {@code false} to disregard this scaling operation, or
   *         {@code true} to continue processing events of this operation.
   */
  boolean onScaleBegin();
  
  /**
   * Callback method to indicate a scaling change.
   * 
   * @param detector the multitouch detector instance.
   * 
   * @return {@code true} if the change was consumed, so that the next
   *         scale factor is measured from the current event, or
   *         {@code false} to keep measuring from the previous event.
   */
  boolean onScale(final MultiTouchDetector detector);
  
  /**
   * Callback method to indicate that the scaling gesture is done.
   */
  void onScaleEnd();
}
