package com.talvovo.compat;

import android.app.Activity;
import android.os.Build;
import android.view.MenuItem;

import com.talvovo.SdkVersion;

/**
 * Base class defining the interface for the full-screen
 * compatibility objects instantiation and functionality.
 */
public abstract class FullscreenToggle {
  
  /**
   * Factory method to create instances of the item.
   */
  public static final FullscreenToggle create() {
    // The action bar exists from API level 11, so older levels get the class that only changes
    // window flags. Each call returns a new instance.
    return SdkVersion.sdkInt < Build.VERSION_CODES.HONEYCOMB ? 
        new LegacyFullscreen() : new ActionBarFullscreen();  
  }
  
  /**
   * Applies this fullscreen implementation to the respective context.
   * @param fullscreen if {@code true} fullscreen mode will be turned on,
   *        and if false, it will be turned off.
   * @param context the activity for which the mode should be set.
   * @param item the menu item whose title and icon are updated, may be null.
   */
  abstract public void apply(boolean fullscreen, Activity context,
      MenuItem item);
  
}
