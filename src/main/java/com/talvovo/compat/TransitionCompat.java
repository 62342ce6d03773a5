/*
 * Applies a custom activity transition on API level 5 and above. It looks up
 * overridePendingTransition by reflection, so no direct call to it is linked on older platforms
 * where the method is absent.
 */
package com.talvovo.compat;

import android.app.Activity;
import android.os.Build;

import com.talvovo.SdkVersion;

import java.lang.reflect.Method;

public final class TransitionCompat {
  public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
    if(SdkVersion.sdkInt >= Build.VERSION_CODES.ECLAIR) {
      try{
        Method method = Activity.class.getMethod("overridePendingTransition", 
            new Class[] {int.class, int.class});
          method.invoke(activity , new Object[] {enterAnim, exitAnim});
      } catch (Exception e) {
        // The transition is optional, failures are ignored.
      }
    }
  }
}
