/*
 * Shows the book's pages in a flip view and manages the overlays around it: a control bar with
 * seekbar, page buttons, page number and chapter title, plus a thumbnail strip and a clock. The
 * small listener classes share currentPage and controlsVisible with this activity. They call back
 * refreshPage, toggleControls and toggleThumbnails. The start page comes from the "indx"
 * preference, which is written on every pause and by the table of contents. Display preferences
 * are reread on each resume. Across configuration changes, the page cache and fullscreen flag pass
 * through onRetainNonConfigurationInstance and are read back in onCreate.
 */
package com.talvovo.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvovo.BookApp;
import com.talvovo.SdkVersion;
import com.talvovo.compat.BitmapRef;
import com.talvovo.compat.FullscreenToggle;
import com.talvovo.compat.Intents;
import com.talvovo.compat.TransitionCompat;
import com.talvovo.pages.PageLoader;
import com.talvovo.views.DigitalClock;
import com.talvovo.views.zoomview.FlipView;
import com.talvovo.views.zoomview.PageListener;
import com.talvovo.views.zoomview.TouchDownListener;

/** Viewer screen, handles page display and related menu control. */
public final class ViewerActivity extends Activity {

	/**
	 * Main display
	 */
	protected FlipView flipView;

	/**
	 * Page seekbar
	 */
	protected SeekBar pageSeek;

	/**
	 * Previous and next page buttons
	 */
	protected ImageView prevButton, nextButton;

	/**
	 * Control panel
	 */
	LinearLayout controlBar;

	/**
	 * Current page index
	 */
	protected int currentPage;

	/**
	 * Starts the viewer, clearing any activities above it
	 * 
	 * @param context
	 *            Application context
	 */
	public static final void launch(final Context context) {
		final Intent intent = new Intent(context, ViewerActivity.class);
		// Clears the activities above an existing viewer in the task, so returning from the boot
		// or contents screen does not stack a second viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private boolean fullscreen;
	private boolean keepScreenOn;
	private boolean antiAlias;
	private boolean dither;
	private boolean showClock;
	private boolean showSeconds;
	/**
	 * Chooses the window pixel format in onResume and is passed to the flip view as its color
	 * mode.
	 */
	private int sizeMode;
	/**
	 * 1 selects grayscale, 2 inverts colors, and 0 or any other value keeps normal colors.
	 */
	private int colorMode;

	/**
	 * Preference key for the keep-screen-on toggle. It is written only from the menu and read on
	 * every resume.
	 */
	private final static String SCREEN_ON_PREF = "son";

	// color effects

	private ColorMatrixColorFilter normalFilter;
	private ColorMatrixColorFilter grayFilter;
	private ColorMatrixColorFilter invertFilter;
	/**
	 * A 4x5 color matrix in which each of the three color rows weights red, green and blue by 0.3,
	 * 0.59 and 0.11. Those weights sum to 1.0, and the alpha row passes through.
	 */
	private final float[] grayscaleMatrix = { 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0, };
	/**
	 * Maps each color channel c to 255 - c, so 200 becomes 55, and leaves alpha unchanged.
	 */
	private final float[] invertMatrix = { -1.0f, 0, 0, 0, 255.0f, 0, -1.0f, 0, 0, 255.0f, 0, 0, -1.0f, 0, 255.0f, 0, 0, 0, 1.0f, 0, };

	/**
	 * Format string that receives the one-based page number and then the total page count.
	 */
	private String pageCountFormat;

	private DigitalClock clockView;
	private TextView pageNumberView;
	private TextView chapterView;

	private LinearLayout thumbStrip;

	/**
	 * Flipped only by toggleControls. The listener classes read it to decide whether indicators
	 * need refreshing.
	 */
	protected boolean controlsVisible = false;

	/**
	 * The listeners are built in field initializers and keep a reference to this activity. Those
	 * on the views are detached again in onRetainNonConfigurationInstance.
	 */
	private View.OnClickListener controlsListener = new ControlsToggleListener(this);
	private View.OnClickListener pageStepListener = new PageStepListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);
	private TouchDownListener zoomListener = new ZoomListener(this);
	private PageListener pageChangeListener = new PageChangeListener(this);
	private Runnable progressUpdater = new ProgressUpdater(this);

	/**
	 * Page drawable IDs from the application. Their length is the page count used by the seekbar,
	 * page-number text and next-button logic.
	 */
	private int[] pageIds;
	private FullscreenToggle fullscreenToggle;

	/**
	 * Set only when the contents screen shows titles. While null, showChapterTitle does nothing.
	 */
	private int[] chapterStarts;
	private String[] chapterTitles;

	/**
	 * Returns false when the application supplies no page IDs, or an empty array, and both callers
	 * then finish. On success, currentPage is taken unchanged from "indx", defaulting to 0.
	 */
	private boolean loadPages() {
		pageIds = ((BookApp) getApplication()).getResourceIds();
		boolean success = false;
		if (pageIds != null && pageIds.length != 0) {
			final SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			currentPage = prefs.getInt("indx", 0);
			success = true;
		}
		return success;
	}

	/**
	 * Routes the update through runOnUiThread so listeners can ask for it from any thread. On the
	 * UI thread it runs at once.
	 */
	protected final void refreshPage() {
		runOnUiThread(progressUpdater);
	}

	public final void showPageNumber(final int number) {
		// With page number 3 and 10 pages, the format string receives (3, 10).
		pageNumberView.setText(String.format(pageCountFormat, number, pageIds.length));
	}

	/**
	 * Update chapter title, if visible. Iterate through chapters in bottom-up
	 * order until first chapter with page number <= currentPage is found. TOC
	 * is assumed to be sorted in ascending order.
	 * 
	 * @param currentPage
	 */
	public final void showChapterTitle(final int currentPage) {
		// Scans from the last chapter down. With starts {0, 5, 12} and page 7, index 2 fails (12 >
		// 7) and index 1 matches. A page before every start leaves the text unchanged.
		if (chapterStarts != null) {
			for (int i = chapterStarts.length - 1; i >= 0; i--) {
				if (chapterStarts[i] <= currentPage) {
					chapterView.setText(chapterTitles[i]);
					break;
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getLastNonConfigurationInstance() {
		return super.getLastNonConfigurationInstance();
	}

	/** {@inheritDoc} */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		// The title feature must be requested before the content view is set, and it is removed
		// only on versions below Honeycomb.
		if (SdkVersion.sdkInt < Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		super.onCreate(savedInstanceState);
		super.setContentView(LayoutIds.viewerLayout);

		// load options from prefs

		if (!loadPages()) {
			// Returning here keeps the rest of setup from touching empty page IDs or unbound
			// views.
			finish();
			return;
		}
		pageCountFormat = getString(StringIds.pageCountFormat);

		// A new ColorMatrix is the identity, so normal mode draws pages unchanged.
		final ColorMatrix normalMatrix = new ColorMatrix();
		normalFilter = new ColorMatrixColorFilter(normalMatrix);

		final ColorMatrix grayMatrix = new ColorMatrix(grayscaleMatrix);
		grayMatrix.setSaturation(0);
		grayFilter = new ColorMatrixColorFilter(grayMatrix);

		invertFilter = new ColorMatrixColorFilter(invertMatrix);

		// setFullscreen does nothing while this is null, as it is after the retain handoff clears
		// it.
		fullscreenToggle = FullscreenToggle.create();

		// The flip view gets its page source, touch, page-change and click listeners, zoom
		// indicator, hint view and zoom controls before any page is set.
		final PageLoader pageLoader = new PageLoader(this, pageIds);
		flipView = (FlipView) findViewById(ViewIds.flipView);
		flipView.setTouchDownListener(zoomListener);
		flipView.setPageSource(pageLoader);
		final View indicator = findViewById(ViewIds.zoomIndicator);
		flipView.setZoomIndicator(indicator);
		flipView.setPageListener(pageChangeListener);
		flipView.setOnClickListener(controlsListener);
		final View hintView = findViewById(ViewIds.hintView);
		flipView.setHintView(hintView);

		final View controls = findViewById(ViewIds.controls);
		final View zoomInButton = controls.findViewById(ViewIds.zoomIn);
		final View zoomOutButton = controls.findViewById(ViewIds.zoomOut);
		flipView.setControls(controls, zoomInButton, zoomOutButton);

		pageSeek = (SeekBar) findViewById(ViewIds.pageSeek);
		pageSeek.setOnSeekBarChangeListener(seekListener);
		// A maximum of count minus one makes progress equal the zero-based page index: 10 pages
		// give 0 to 9.
		pageSeek.setMax(pageIds.length - 1);
		pageSeek.setProgress(currentPage);

		clockView = (DigitalClock) findViewById(ViewIds.clock);

		controlBar = (LinearLayout) findViewById(ViewIds.controlBar);
		chapterView = (TextView) findViewById(ViewIds.chapterTitle);
		pageNumberView = (TextView) findViewById(ViewIds.pageNumber);
		// chapter titles are shown only when the table of contents is a list of titles
		final Resources r = getResources();
		// The page number is aligned right to make room for the chapter title when titles are
		// shown, and centered when they are not.
		final RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) pageNumberView.getLayoutParams();
		if (r.getInteger(DrawableIds.tocMode) == r.getInteger(DrawableIds.tocTitles)) {
			chapterStarts = getResources().getIntArray(StringArrayIds.chapterPages);
			chapterTitles = r.getStringArray(StringArrayIds.chapterTitles);
			chapterView.setVisibility(View.VISIBLE);
			lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			chapterView.setVisibility(View.GONE);
			lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		thumbStrip = (LinearLayout) findViewById(ViewIds.thumbStrip);
		thumbStrip.setOnClickListener(new ThumbnailToggleListener(this));

		prevButton = (ImageView) findViewById(ViewIds.previousPage);
		prevButton.setOnClickListener(pageStepListener);

		nextButton = (ImageView) findViewById(ViewIds.nextPage);
		nextButton.setOnClickListener(pageStepListener);

		// The retained array is [fullscreen flag, page cache], in the order
		// onRetainNonConfigurationInstance builds it. Without it, the cache starts empty and
		// fullscreen keeps its default of false.
		final Object[] previous = (Object[]) getLastNonConfigurationInstance();
		if (previous != null) {
			fullscreen = ((Boolean) previous[0]).booleanValue();
			final BitmapRef[] refs = (BitmapRef[]) previous[1];
			flipView.setPageCache(refs);
		} else {
			flipView.resetCache();
		}
		// Shows the stored page and then syncs the seekbar, page number, buttons and chapter
		// title.
		flipView.setPage(currentPage);
		refreshPage();
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(MenuRes.viewerMenu, menu);

		// The fullscreen item is shown only below Honeycomb or when the compatibility level is 0,
		// and its title reflects the current state.
		if (SdkVersion.sdkInt < Build.VERSION_CODES.HONEYCOMB || getResources().getInteger(DrawableIds.compatLevel) == 0) {
			final MenuItem toggleFullscreenItem = menu.findItem(ViewIds.menuFullscreen);
			toggleFullscreenItem.setTitle(fullscreen ? StringIds.fullscreenOnTitle : StringIds.fullscreenOffTitle);
			toggleFullscreenItem.setVisible(true);
		}
		// Passing false for update only refreshes the item and leaves the stored preference alone.
		setKeepScreenOption(menu.findItem(ViewIds.menuScreenOn), keepScreenOn, false);
		return true;
	}

	/**
	 * Handles the back and center keys for the overlays and the page view
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;

		// While the thumbnail strip is open, any key closes it and is reported as handled.
		if (thumbStrip.getVisibility() == View.VISIBLE) {
			toggleThumbnails();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back closes the controls first. The flip view may consume it next. Otherwise the
				// default handling runs.
				if (controlsVisible) {
					return toggleControls();
				} else if (flipView.onKeyDown(keyCode, event)) {
					return result;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				openOptionsMenu();
				return result;
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Sets the page background and the text styles of the page number, chapter title, clock and
	 * the three thumbnail-strip labels for the chosen color mode.
	 */
	private boolean applyTheme(final int flipViewBg, final int pageNumberColor, final int clockColor, final int thumbnailColor) {
		flipView.setBackgroundColor(flipViewBg);
		pageNumberView.setTextAppearance(this, pageNumberColor);
		chapterView.setTextAppearance(this, pageNumberColor);
		clockView.setTextAppearance(this, clockColor);
		((TextView) thumbStrip.findViewById(ViewIds.thumbStripTitle)).setTextAppearance(this, thumbnailColor);
		((TextView) thumbStrip.findViewById(ViewIds.thumbStripText)).setTextAppearance(this, thumbnailColor);
		((TextView) thumbStrip.findViewById(ViewIds.thumbStripHint)).setTextAppearance(this, thumbnailColor);
		return true;
	}

	private void updateMenuItem(final MenuItem item, final int icon, final int titleId) {
		// Applies keepScreenOn to the flip view on every call. The item may be null when called
		// outside the menu, and then only this part runs.
		flipView.setKeepScreenOn(keepScreenOn);
		if (item != null) {
			item.setTitle(titleId);
			item.setIcon(icon);
		}
	}

	@Override
	protected final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// A relaunch that reaches this instance rereads "indx", which the contents screen has just
		// written, and jumps there.
		if (!loadPages()) {
			finish();
			return;
		}
		flipView.setPage(currentPage);
		refreshPage();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		boolean result = true;

		if (id == ViewIds.menuFullscreen) {
			// Returns false without changing anything when no fullscreen toggle is available.
			result = setFullscreen(item, !fullscreen);
		} else if (id == ViewIds.menuScreenOn) {
			result = setKeepScreenOption(item, !keepScreenOn, true);
		} else if (id == ViewIds.menuSettings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == ViewIds.menuToc) {
			startActivity(new Intent(this, TocActivity.class));
		} else if (id == ViewIds.menuCredits) {
			startActivity(new Intent(this, CreditsActivity.class));
		} else if (id == ViewIds.menuShare) {
			final Context app = getApplication();
			// The share text links to the store listing built from the lowercased package name.
			Intents.share(this, getResources().getString(StringIds.shareTitle), app.getResources().getString(StringIds.appName),
					"http://market.android.com/details?id=" + app.getPackageName().toLowerCase());
		} else if (id == ViewIds.menuThumbnails) {
			toggleThumbnails();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// The current page is saved as the start index that loadPages reads. This happens on every
		// pause.
		SettingsActivity.saveIndex(this, flipView.getCurrentPage());

		clockView.setVisibility(View.GONE);
		clockView.stop();
		// The flip view is released only when the activity is finishing. On a configuration
		// change, its cache is handed to the next instance instead.
		if (isFinishing()) {
			flipView.release();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final void onResume() {
		TransitionCompat.overrideTransition(this, ThemeRes.fadeIn, ThemeRes.fadeOut);
		super.onResume();

		// The thumbnail strip always starts hidden when the screen returns.
		thumbStrip.setVisibility(View.GONE);

		// Preferences are reread on every resume, so changes made in settings apply as soon as the
		// viewer is shown again.
		keepScreenOn = SettingsActivity.readBooleanPref(this, SCREEN_ON_PREF, false);

		colorMode = SettingsActivity.getThemeSetting(this);
		sizeMode = SettingsActivity.getSizeSetting(this, Integer.parseInt(getString(StringIds.defaultSize)));
		dither = SettingsActivity.readBooleanPref(this, getString(StringIds.ditherKey), true);

		// read real clock pref
		showClock = SettingsActivity.readBooleanPref(this, getString(StringIds.showClockKey),
				getResources().getBoolean(BoolRes.defaultShowClock));
		// read seconds in real clock pref
		showSeconds = SettingsActivity.readBooleanPref(this, getString(StringIds.showSecondsKey),
				getResources().getBoolean(BoolRes.defaultShowSeconds));

		showChapterTitle(currentPage);
		// Reapplies the current fullscreen flag with no menu item, which also shows and starts the
		// clock when it is enabled.
		setFullscreen(null, fullscreen);

		// Inverted mode uses a black background with dark text styles. Grayscale and normal both
		// use white with light styles.
		switch (colorMode) {
		case 2:
			flipView.setColorFilter(invertFilter, false);
			applyTheme(Color.BLACK, StyleIds.pageNumberDark, StyleIds.clockDark, StyleIds.thumbTextDark);
			break;
		case 1:
			flipView.setColorFilter(grayFilter, false);
			applyTheme(Color.WHITE, StyleIds.pageNumberLight, StyleIds.clockLight, StyleIds.thumbTextLight);
			break;
		case 0:
		default:
			flipView.setColorFilter(normalFilter, true);
			applyTheme(Color.WHITE, StyleIds.pageNumberLight, StyleIds.clockLight, StyleIds.thumbTextLight);
			break;
		}

		// window pixel format depends on the size setting
		final Window win = getWindow();
		// Size mode 0 uses a 32-bit RGBA window with dithering. Any other mode leaves the format
		// unknown and clears dithering.
		if (sizeMode == 0) {
			win.setFormat(PixelFormat.RGBA_8888);
			win.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		} else {
			win.setFormat(PixelFormat.UNKNOWN);
			win.clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
		}
		flipView.setAntiAlias(antiAlias);
		flipView.setDither(dither);
		flipView.setColorMode(sizeMode);
		// Applies the stored keep-screen-on value to the flip view without writing it back.
		setKeepScreenOption(null, keepScreenOn, false);
	}

	/** {@inheritDoc} */
	@Override
	public final Object onRetainNonConfigurationInstance() {
		// The cache is taken before the flip view is detached. Every listener, source and view
		// reference is then cleared so the old instance's objects no longer point at each other.
		final BitmapRef[] refs = flipView.getPageCache();
		flipView.recycleBitmap();
		flipView.setPageCache(null);
		flipView.setKeepScreenOn(false);
		flipView.setTouchDownListener(null);
		flipView.setPageSource(null);
		flipView.setZoomIndicator(null);
		flipView.setPageListener(null);
		flipView.setOnClickListener(null);
		flipView.setHintView(null);
		flipView.setControls(null, null, null);

		pageSeek.setOnSeekBarChangeListener(null);
		thumbStrip.setOnClickListener(null);
		prevButton.setOnClickListener(null);
		nextButton.setOnClickListener(null);

		flipView = null;
		pageSeek = null;
		thumbStrip = null;
		prevButton = null;
		nextButton = null;
		controlBar = null;

		clockView = null;
		pageNumberView = null;
		chapterView = null;

		chapterStarts = null;
		chapterTitles = null;
		normalFilter = null;
		grayFilter = null;
		invertFilter = null;
		fullscreenToggle = null;
		System.gc();

		// onCreate depends on this order: the fullscreen flag first, then the page cache.
		return new Object[] { Boolean.valueOf(fullscreen), refs };
	}

	/**
	 * Raising the bar keeps it drawn above the flip view. The constant true lets onKeyDown report
	 * the back key as handled.
	 */
	final boolean toggleControls() {
		controlsVisible = !controlsVisible;
		if (controlsVisible) {
			controlBar.bringToFront();
			controlBar.setVisibility(View.VISIBLE);
			controlBar.invalidate();
		} else {
			controlBar.setVisibility(View.GONE);
		}
		return true;
	}

	private boolean setKeepScreenOption(final MenuItem item, final boolean value, final boolean update) {
		keepScreenOn = value;
		// update is true only for a menu selection, which commits the new value under
		// SCREEN_ON_PREF.
		if (update) {
			final SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(SCREEN_ON_PREF, keepScreenOn);
			editor.commit();
		}
		if (keepScreenOn) {
			updateMenuItem(item, IconIds.screenOn, StringIds.screenOnTitle);
		} else {
			updateMenuItem(item, IconIds.screenOff, StringIds.screenOffTitle);
		}
		return true;
	}

	/**
	 * The parameter shadows the field. The clock shows only in fullscreen and only when enabled,
	 * and the seconds setting is applied before it starts.
	 */
	private boolean setFullscreen(final MenuItem item, final boolean fullscreen) {
		boolean result = false;
		if (fullscreenToggle != null) {
			this.fullscreen = fullscreen;
			fullscreenToggle.apply(fullscreen, this, item);
			if (!this.fullscreen) {
				clockView.stop();
				clockView.setVisibility(View.GONE);
			} else {
				clockView.setShowSeconds(showSeconds);
				if (showClock) {
					clockView.setVisibility(View.VISIBLE);
					clockView.start();
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Showing the strip raises it above the page view first, so it is drawn on top.
	 */
	final void toggleThumbnails() {
		final boolean visible = thumbStrip.getVisibility() == View.VISIBLE;
		if (visible) {
			thumbStrip.setVisibility(View.GONE);
		} else {
			thumbStrip.bringToFront();
			thumbStrip.setVisibility(View.VISIBLE);
			thumbStrip.invalidate();
		}
	}
}
