package com.talvovo.compat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.talvovo.book.StringIds;

import java.util.List;

public final class Intents {
  
  /**
   * Opens the url directly on the device's web browser.
   * 
   * @param context  the context to be used to launch the browser.
   * @param url      the url to be opened
   * @return         {@code true} if the browser could be launched,
   *                 {@code false} if no activity can open the url.
   */
  public static final boolean openInBrowser(final Context context, 
                                            final Uri url) {
    boolean result = true;
    // The text/html type narrows matches to activities that view web pages. The query below uses
    // this same intent, so the check matches the launch.
    final Intent browserIntent = 
        new Intent(Intent.ACTION_VIEW).setDataAndType(url, "text/html");
    final List<ResolveInfo> 
        receivers = context.getPackageManager()
          .queryIntentActivities(browserIntent, 
                                 PackageManager.MATCH_DEFAULT_ONLY);
    try {
      // Checking receivers first avoids relying on the exception. The catch still handles a launch
      // that fails after the query.
      if (receivers.size() > 0) {
        // If the target activity is already in the task, the activities above it are closed.
        browserIntent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(browserIntent);
      } else {
        // There is no activity to open the link. 
        Toast.makeText(context, StringIds.browserNotFound, Toast.LENGTH_SHORT)
            .show();
        result = false;
      }
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(context, StringIds.browserNotFound, Toast.LENGTH_SHORT)
          .show();
      result = false;
    }
    return result;
  }
  
  /**
   * Shares a text over android generic intent channels.
   * 
   * @param context          a context object to use for launching the intents.
   * @param shareTextTitle   the title to be used in the share intent.
   * @param shareSubject     the subject of the intent. If empty, we don't add
   *                         it as a parameter.
   * @param textToShare      the text to add to the intent. If empty, we don't
   *                         add it as a parameter.
   * @return                 {@code false} if the share chooser could not be
   *                         launched.
   */
  public static final boolean share(final Context context,
                                    final String shareTextTitle, 
                                    final String shareSubject, 
                                    final String textToShare) {
    boolean result = true;
    try {
      final Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      // Both strings must be non-null. On null, trim() throws, and that exception is caught below
      // and reported as a failed share. Blank strings are left out.
      if (shareSubject.trim().length() > 0) {
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
      }
      if (textToShare.trim().length() > 0) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
      }
      // The chooser shows every app that accepts text/plain, titled with shareTextTitle.
      context.startActivity(Intent.createChooser(shareIntent, shareTextTitle));
    } catch (Exception ex) {
      Toast.makeText(context, StringIds.shareFailed, Toast.LENGTH_SHORT)
          .show();
      result = false;
    }
    return result;
  }
}
