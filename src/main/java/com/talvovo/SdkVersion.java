package com.talvovo;

import android.os.Build;

/** Convenience holder for the current sdk api level integer value. */
public final class SdkVersion {
  /**
   * Parsed once, when the class loads, from the string form of the API level.
   */
  public static final int sdkInt = Integer.parseInt(Build.VERSION.SDK);
}
