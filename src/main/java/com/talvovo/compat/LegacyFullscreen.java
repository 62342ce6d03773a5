package com.talvovo.compat;

import android.app.Activity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.talvovo.book.DrawableIds;
import com.talvovo.book.StringIds;

/**
 * Full-screen toggle for SDK versions below 11. Only the window flags
 * and the menu item are changed.
 */
public final class LegacyFullscreen extends FullscreenToggle {

  /**
   * Adds one flag and clears its opposite, so after a call the window never keeps both
   * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN. The menu item is only updated when given.
   */
  private static void applyFlags(Activity context, MenuItem item,
      int iconResId, int titleResId,
      int flagsToAdd, int flagsToClear) {
    context.getWindow().addFlags(flagsToAdd);
    context.getWindow().clearFlags(flagsToClear);
    if (null != item) {
      item.setTitle(titleResId);
      item.setIcon(iconResId);
    }    
  }

  /**
   * Leaving fullscreen sets FLAG_FORCE_NOT_FULLSCREEN instead of only clearing FLAG_FULLSCREEN.
   */
  @Override 
  public final void apply(boolean fullscreen, Activity context, MenuItem item) {
    if (fullscreen) {
      applyFlags(context, item, 
          DrawableIds.fullscreenOnIcon, 
          StringIds.fullscreenOnTitle,
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      // Set the icon and title for the menu item.
      applyFlags(context, item,
          DrawableIds.fullscreenOffIcon,
          StringIds.fullscreenOffTitle,
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }
  }
}
