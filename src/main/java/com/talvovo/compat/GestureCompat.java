package com.talvovo.compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talvovo.SdkVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GestureCompat {
  
  /**
   * Creates a {@link MultiTouchDetector} instance when running on
   * API level 8 or higher with multitouch pointer events available.
   * Returns {@code null} otherwise.
   */
  static public MultiTouchDetector createMultiTouchDetector(Context context, 
      ScaleListener listener) {
    MultiTouchDetector result = null;
    // The level check and the field lookup must both pass. Any failure returns null, so callers
    // must handle a missing detector.
    if (SdkVersion.sdkInt >= Build.VERSION_CODES.FROYO) {
      try {
        // Probes for the multitouch pointer constant. The returned field itself is not used.
        MotionEvent.class.getField("ACTION_POINTER_1_DOWN");
        Log.d("Compatibility", "Looks like multitouch is supported.");
        result = new MultiTouchDetector(context, listener);
      } catch (SecurityException se) {
        Log.d("Compatibility", se.getMessage(), se);
      } catch (NoSuchFieldException nse) {
        Log.d("Compatibility", nse.getMessage(), nse);
      }
    }
    return result;
  }
  
  /**
   * Returns the api for the max fling velocity, or uses a fallback 
   * method when the api method is not present.
   */
  static public int getMaxFlingVelocity(Context context) {
    int result = 0;
    try {
      // Looked up by reflection so this runs where the method is absent. Every reflection failure
      // takes the fallback.
      Method m = ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity");
      result = 
        ((Integer)m.invoke(ViewConfiguration.get(context))).intValue();
    } catch (SecurityException e) {
      result = fallbackFlingVelocity(context);
    } catch (NoSuchMethodException e) {
      result = fallbackFlingVelocity(context);
    } catch (IllegalArgumentException e) {
      result = fallbackFlingVelocity(context);
    } catch (IllegalAccessException e) {
      result = fallbackFlingVelocity(context);
    } catch (InvocationTargetException e) {
      result = fallbackFlingVelocity(context);
    }
    return result;
  }
  
  /**
   * Example: at density 1.5 this gives 4000 * 1.5 + 0.5 = 6000.5, truncated to 6000.
   */
  private static int fallbackFlingVelocity(Context context) {
    // 4000 scaled by the screen density, rounded.
    return (int) (4000 * context.getResources().getDisplayMetrics().density + 0.5f);
  }

}
