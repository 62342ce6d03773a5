package com.talvovo.compat;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Keeps index and pinned with the reference. get() returns null once the bitmap is collected.
 */
public final class BitmapRef extends SoftReference<Bitmap> {
  public final int index;
  public final boolean pinned;
  public BitmapRef(Bitmap referent, int index, boolean pinned) {
    super(referent);
    this.index = index;  
    this.pinned = pinned;
  }
}
