package com.talvovo.compat;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Keeps the colour mode and dither setting the bitmap was decoded with. get() returns null once
 * the bitmap is collected.
 */
public final class BitmapRef extends SoftReference<Bitmap> {
  public final int colorMode;
  public final boolean dither;
  public BitmapRef(Bitmap referent, int colorMode, boolean dither) {
    super(referent);
    this.colorMode = colorMode;  
    this.dither = dither;
  }
}
