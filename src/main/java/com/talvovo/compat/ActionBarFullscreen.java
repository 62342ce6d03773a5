/*
 * apply picks the on or off resources and window flag pair, then applyFlags adds one flag and
 * clears its opposite. After each call exactly one of FLAG_FULLSCREEN and
 * FLAG_FORCE_NOT_FULLSCREEN is set by this class. The menu item's title and icon are updated to
 * match.
 */
package com.talvovo.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.talvovo.book.DrawableIds;
import com.talvovo.book.StringIds;

/**
 * Full-screen toggle for SDK 11 and above, which also hides and shows
 * the action bar.
 */
final class ActionBarFullscreen extends FullscreenToggle {
  
  /**
   * A null item still gets the window flags changed, only the menu update is skipped.
   */
  private static void applyFlags(Window window, MenuItem item,
                                 int iconResId, int titleResId,
                                 int flagsToAdd, int flagsToClear) {
    window.addFlags(flagsToAdd);
    window.clearFlags(flagsToClear);
    if (null != item) {
      item.setTitle(titleResId);
      item.setIcon(iconResId);
    }    
  }
  
  @Override 
  public final void apply(boolean fullscreen, Activity context, MenuItem item) {
    // The action bar is hidden or shown without a null check, so the activity is expected to have
    // one.
    ActionBar actionBar = context.getActionBar();
    if (fullscreen) {
      actionBar.hide();
      // The else branch swaps both the flag pair and the icon and title resources.
      applyFlags(context.getWindow(), item, 
          DrawableIds.fullscreenOnIcon, 
          StringIds.fullscreenOnTitle,
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      actionBar.show();
      // Set the icon and title for the menu item.
      applyFlags(context.getWindow(), item,
          DrawableIds.fullscreenOffIcon,
          StringIds.fullscreenOffTitle,
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    }
  }
}
