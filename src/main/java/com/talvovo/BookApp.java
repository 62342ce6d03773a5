/*
 * Reads an array resource of resource ids once, at application start, into an int array that is
 * shared through getResourceIds. Entries that hold no resource id become the placeholder drawable.
 */
package com.talvovo;

import android.app.Application;
import android.content.res.TypedArray;

import com.talvovo.book.DrawableIds;
import com.talvovo.book.StringArrayIds;

public class BookApp extends Application {
  
  /** Application scope resource id array. */
  private int[] resourceIds;
  
  /**
   * Returns null until onCreate has run.
   */
  public final int[] getResourceIds() {
    return resourceIds;
  }
  
  @Override public void onCreate() {
    super.onCreate();
    TypedArray ar = getResources().obtainTypedArray(StringArrayIds.resourceIds);
    final int len = ar.length();
    resourceIds = new int[len];
    for (int i = 0 ; i < len; i++) {
      resourceIds[i] = ar.getResourceId(i, DrawableIds.placeholder);
    }
    ar.recycle();
  }
  
}
