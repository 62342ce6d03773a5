package com.talvovo.views.zoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.talvovo.compat.BitmapRef;
import com.talvovo.pages.PageLoader;

import java.lang.ref.SoftReference;

/**
 * An {@link ImageZoomView} that shows pages from a page source and flips
 * between them, caching the decoded page bitmaps.
 *
 */
public class FlipView extends ImageZoomView {
	
	private PageLoader pageSource;
	private BitmapRef[] pageCache;
	private int currentPage;
	private PageListener pageListener;
	private View.OnClickListener clickListener = null;
	
	public FlipView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Decodes at 32 bits by default, matching colorMode 0. setColorMode switches this.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inDither = dither;
	}
	
	/**
	 * Decodes the current page if its cache slot is empty or stale, then shows it. pageCache must
	 * be set whenever a page source is set.
	 */
	private void showCurrentPage() {
		// Local variables to refer to page cache and source bitmap
		BitmapRef ref;
		Bitmap bmp = null;
		
		if (pageSource != null) {
			// If the current page is inside the boundaries of the cache
			// array, retrieve the bitmap from there.
			if (currentPage < pageCache.length) {
				// A cached bitmap is reused only if it was decoded with the current settings:
				// ref.dither is compared with dither and ref.colorMode with colorMode.
				ref = pageCache[currentPage];
				// Retrieve bitmap from cache
				if (ref != null)
					bmp = ref.get();
				// If the cached bitmap is missing, recycled or was decoded
				// with other settings, decode a new one.
				if (bmp == null || bmp.isRecycled() ||
						ref.dither != dither || ref.colorMode != colorMode) {
					// Recycle the stale bitmap
					if (bmp != null && !bmp.isRecycled()) {
						// The stale pixels are freed before the replacement is decoded.
						bmp.recycle();
					}
					// Decode a new bitmap
					bmp = pageSource.decodePage(currentPage, decodeOptions);
					// Store the bitmap in cache
					pageCache[currentPage] = new BitmapRef(bmp, colorMode, dither);
				}
			}
			// Show the bitmap (null if the page is outside the cache)
			setBitmap(bmp);
		}
	}
	
	private void recycleCache() {
		Bitmap bmp;
		// Requires BitmapRef to be a SoftReference<Bitmap>.
		for (SoftReference<Bitmap> ref : pageCache) {
			if (ref != null) {
				bmp = ref.get();
				if (bmp != null) {
					// Release the bitmaps that aren't recycled already
					bmp.recycle();
				}
				// Clear the reference
				ref.clear();
			}
		}
	}
	
	@Override
	public final void release() {
		super.release();
		// Detaches the bitmap before the cache recycles it, so onDraw won't draw a recycled
		// bitmap.
		setBitmap(null);
		recycleCache();
	}
	
	public final void setPage(final int index) {
		// The same index still reloads when nothing is shown, for example after release().
		if (currentPage != index || getBitmap() == null) {
			// If index is larger than 0, retrieve page count from page source
			if (pageSource != null && index > 0) {
				// Clamps to the last page. With 10 pages, setPage(15) shows page 9. An index of
				// zero or less, or no source, gives page 0.
				currentPage = Math.min(index, pageSource.getPageCount() - 1);
			}
			else {
				currentPage = 0;
			}
			// Decode and show the page.
			showCurrentPage();
			// Post a message to the listener, if a listener has been set
			if (pageListener != null) {
				// The listener receives the clamped index, not the requested one.
				pageListener.onPageChanged(currentPage);
			}
		}
	}
	
	@Override
	public final void setColorFilter(final ColorMatrixColorFilter filter, final boolean needOriginals) {
		// The parent only stores the filter. Showing the page again applies it through setBitmap.
		super.setColorFilter(filter, needOriginals);
		// Set color filter and re-decode bitmap
		showCurrentPage();
	}
	
	public final void setPageSource(final PageLoader pageSource) {
		this.pageSource = pageSource;
		// The cache is not resized here. Call resetCache so its length matches the new page count.
		this.currentPage = 0;
	}
	
	public final void setPageListener(final PageListener listener) {
		// Set the listener to be notified of page changes
		this.pageListener = listener;
	}
	
	public final void setAntiAlias(final boolean enabled) {
		if (antiAlias != enabled) {
			antiAlias = enabled;
			invalidate();
		}
	}
	
	public final void setPageCache(final BitmapRef[] pageCache) {
		this.pageCache = pageCache;
	}
	
	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final void setColorMode(final int mode) {
		if (colorMode != mode) {
			// Mode 1 decodes as RGB_565 and any other mode as ARGB_8888. The cached page then
			// fails the colour mode check and is decoded again.
			colorMode = mode;
			
			// Need to set 16-bit mode here
			decodeOptions.inPreferredConfig = mode == 1
					? Bitmap.Config.RGB_565
					: Bitmap.Config.ARGB_8888;
			
			// Re-decode and show bitmap
			showCurrentPage();
			invalidate();
		}
	}
	
	public final void setDither(final boolean enabled) {
		if (dither != enabled) {
			// The changed dither makes the cached page stale, so showCurrentPage decodes it again.
			dither = enabled;
			
			// Set the dither setting
			decodeOptions.inDither = enabled;
			
			// Re-decode and show bitmap
			showCurrentPage();
			invalidate();
		}
	}
	
	@Override
	protected final boolean previousPage() {
		// Returns false at the first page, so the key or fling counts as unhandled.
		boolean retValue = pageSource != null && currentPage > 0;
		if (retValue) {
			setPage(currentPage - 1);
		}
		return retValue;
	}
	
	@Override
	protected final boolean nextPage() {
		boolean retValue = pageSource != null && currentPage < pageSource.getPageCount() - 1;
		if (retValue) {
			setPage(currentPage + 1);
		}
		return retValue;
	}
	
	public final BitmapRef[] getPageCache() {
		return pageCache;
	}
	
	public final void resetCache() {
		if (pageSource != null) {
			int pageCount = pageSource.getPageCount();
			// If the page cache already exists, recycle all bitmaps in the cache
			if (pageCache != null) {
				// Detaches the shown page first, as release does, so a recycled bitmap isn't drawn.
				setBitmap(null);
				recycleCache();
			}
			// The new cache is sized to the current page count, with every slot empty.
			pageCache = new BitmapRef[pageCount];
		}
	}
	
	@Override
	public boolean performClick() {
		// Only the listener given to setOnClickListener is called. Returns false when none is set.
		if (clickListener != null) {
			clickListener.onClick(this);
			return true;
		}
		return false;
	}
	
	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}
}
