/*
 * Drives the book app the way a reader would, with Robolectric standing in for the device. Each
 * test starts activities, acts through clicks, touches, keys and menu selections, then checks
 * views, started intents, toasts and the shared preferences file. The main looper runs on a
 * virtual clock, so delayed work runs only when a test calls idle. Such work includes the start
 * screen's wait, the hiding of the controls and long-press detection. RulesTest imports the static
 * helpers prefs, startViewer and text.
 */
package com.talvovo.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvovo.views.DigitalClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of the app (shared/JOBS.md), driven as a reader would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * setup runs create, start and resume. The zero-length idle then runs the tasks already due,
	 * so posts queued during startup are done before the test looks at the views.
	 */
	public static ActivityController<ViewerActivity> startViewer() {
		final ActivityController<ViewerActivity> controller = Robolectric.buildActivity(ViewerActivity.class).setup();
		idle(0);
		return controller;
	}

	/**
	 * Advances the main looper's clock by millis and runs each task that falls due by then. With
	 * idle(0), only tasks already due run. The tests use this to cross timed steps, such as the
	 * start screen's 1000 ms wait.
	 */
	public static void idle(final long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Builds a single-pointer event whose down time and event time are both now, with no meta
	 * state. The event is recycled after dispatch, so it must not be kept. A DOWN and an UP at one
	 * point make a tap.
	 */
	static void touch(final View view, final int action, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The id must name a TextView or the cast fails; the text is returned as a plain String so it
	 * can be compared with literals.
	 */
	static String text(final Activity activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the item from the options menu that Robolectric captured and calls
	 * onOptionsItemSelected directly, without going through the menu UI. The item is returned so a
	 * test can check the title and visibility that the handler set.
	 */
	static MenuItem select(final Activity activity, final int id) {
		final MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
		activity.onOptionsItemSelected(item);
		return item;
	}

	/** What a list preference's dialog does when an entry is picked. */
	static void choose(final ListPreference preference, final String value) {
		// The value is stored only when the change listener accepts it, so the preference must
		// have a listener.
		if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
			preference.setValue(value);
		}
	}

	/**
	 * The app's private file named prefs. The tests seed it and read back keys such as indx for
	 * the saved page and son for keep-screen-on.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/**
	 * The viewer is started only once 1000 ms have passed: there is nothing at 900 ms, and it
	 * appears after 100 ms more.
	 */
	@Test
	public void startScreenOpensTheViewerAfterOneSecondOrAtOnce() {
		final Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		idle(900);
		assertNull(shadowOf(boot).getNextStartedActivity());
		idle(100);
		final Intent next = shadowOf(boot).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());

		// With the fb extra set to true, the viewer is started during setup, with no idle at all.
		final Intent fast = new Intent(RuntimeEnvironment.getApplication(), BootActivity.class).putExtra("fb", true);
		final Activity quick = Robolectric.buildActivity(BootActivity.class, fast).setup().get();
		assertNotNull(shadowOf(quick).getNextStartedActivity());
	}

	/**
	 * Seeding indx = 2 opens the third page. The label counts from 1 over six pages, giving 3 / 6,
	 * and index 2 falls in the chapter Noon. The top-left pixel identifies which page was drawn.
	 */
	@Test
	public void viewerShowsTheSavedPageWithLabelAndChapter() {
		prefs().edit().putInt("indx", 2).commit();
		final ViewerActivity viewer = startViewer().get();
		final Bitmap page = viewer.flipView.getBitmap();
		assertEquals(Color.rgb(255, 255, 180), page.getPixel(0, 0));
		assertEquals("3 / 6", text(viewer, ViewIds.pageNumber));
		assertEquals("Noon", text(viewer, ViewIds.chapterTitle));

		// With no pages the viewer only closes.
		ReflectionHelpers.setField(viewer.getApplication(), "resourceIds", null);
		// Only create is run; isFinishing afterwards shows that the viewer called finish while it
		// was being created.
		assertTrue(Robolectric.buildActivity(ViewerActivity.class).create().get().isFinishing());
	}

	/**
	 * The next button moves from page 0 to page 1, and the label follows as 2 / 6.
	 */
	@Test
	public void buttonsSeekBarSwipeAndKeysTurnPages() {
		final ViewerActivity viewer = startViewer().get();
		viewer.findViewById(ViewIds.nextPage).performClick();
		assertEquals(1, viewer.flipView.getCurrentPage());
		assertEquals("2 / 6", text(viewer, ViewIds.pageNumber));

		// The seek bar sits in the control bar, so the bar is shown and the looper idled before
		// the touch. A tap at the bar's right end picks the last page, index 5, in the chapter
		// Night.
		viewer.toggleControls();
		idle(0);
		final SeekBar seek = viewer.pageSeek;
		final float y = seek.getHeight() / 2f;
		touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() - 1, y);
		touch(seek, MotionEvent.ACTION_UP, seek.getWidth() - 1, y);
		assertEquals(5, viewer.flipView.getCurrentPage());
		assertEquals("Night", text(viewer, ViewIds.chapterTitle));

		// A drag from x 40 to x 260 within 40 ms is a swipe to the right, which turns back one
		// page, from 5 to 4.
		final View flip = viewer.flipView;
		final long down = SystemClock.uptimeMillis();
		flip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 150, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 150, 150, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 260, 150, 0));
		assertEquals(4, viewer.flipView.getCurrentPage());

		// D-pad right turns forward from 4 to 5, the last page, labelled 6 / 6.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(5, viewer.flipView.getCurrentPage());
		assertEquals("6 / 6", text(viewer, ViewIds.pageNumber));
	}

	/**
	 * Each tap is checked only after 400 ms of idling, which gives any delayed tap handling time
	 * to run. A new touch down hides a shown bar at once.
	 */
	@Test
	public void tapTogglesTheControlBarTouchAndBackCloseIt() {
		final ViewerActivity viewer = startViewer().get();
		final View bar = viewer.findViewById(ViewIds.controlBar);
		touch(viewer.flipView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(viewer.flipView, MotionEvent.ACTION_UP, 100, 100);
		idle(400);
		assertEquals(View.VISIBLE, bar.getVisibility());
		touch(viewer.flipView, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(View.GONE, bar.getVisibility());
		touch(viewer.flipView, MotionEvent.ACTION_UP, 100, 100);
		idle(400);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// With the bar showing, back hides the bar and leaves the viewer open.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void zoomOverlayButtonsLongPressAndBackZoom() {
		// A tap shows the zoom controls at once. Zoom-out starts disabled at the base scale, one
		// zoom-in enables it, and 3000 ms without use hides the controls.
		final ViewerActivity viewer = startViewer().get();
		final View controls = viewer.findViewById(ViewIds.controls);
		final View zoomIn = viewer.findViewById(ViewIds.zoomIn);
		final View zoomOut = viewer.findViewById(ViewIds.zoomOut);
		touch(viewer.flipView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(viewer.flipView, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertFalse(zoomOut.isEnabled());
		zoomIn.performClick();
		assertTrue(zoomOut.isEnabled());
		idle(3000);
		assertEquals(View.GONE, controls.getVisibility());

		// Twenty steps in reach the maximum scale and disable zoom-in. Twenty steps out return to
		// the minimum. zoomOut posts its button update, so idle(20) lets that update run before
		// the buttons are checked.
		for (int i = 0; i < 20; i++) {
			zoomIn.performClick();
		}
		assertFalse(zoomIn.isEnabled());
		for (int i = 0; i < 20; i++) {
			zoomOut.performClick();
		}
		idle(20);
		assertFalse(zoomOut.isEnabled());
		assertTrue(zoomIn.isEnabled());

		// A finger held still for 1000 ms is a long press, which shows the zoom indicator.
		// Dragging up 100 px and lifting sets the indicator to INVISIBLE and leaves the page
		// zoomed, so zoom-out is enabled after the next tap.
		final long down = SystemClock.uptimeMillis();
		viewer.flipView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 200, 0));
		idle(1000);
		final View indicator = viewer.findViewById(ViewIds.zoomIndicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		viewer.flipView.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, 150, 100, 0));
		viewer.flipView.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 150, 100, 0));
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		touch(viewer.flipView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(viewer.flipView, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(zoomOut.isEnabled());

		// While zoomed, back resets the zoom instead of closing the viewer, and after the next
		// touch down zoom-out is disabled again.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		touch(viewer.flipView, MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(zoomOut.isEnabled());
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void fullscreenHidesTheActionBarAndRunsTheClock() {
		// The show-seconds preference is seeded, so the clock text must match hours, minutes and
		// seconds.
		prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(StringIds.showSecondsKey), true).commit();
		final ViewerActivity viewer = startViewer().get();
		final DigitalClock clock = (DigitalClock) viewer.findViewById(ViewIds.clock);
		// Entering fullscreen hides the action bar, sets FLAG_FULLSCREEN on the window, gives the
		// item the fullscreen-on title and shows the clock.
		final MenuItem item = select(viewer, ViewIds.menuFullscreen);
		assertTrue(item.isVisible());
		assertFalse(viewer.getActionBar().isShowing());
		assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(viewer.getString(StringIds.fullscreenOnTitle), item.getTitle().toString());
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertTrue(clock.getText().toString().matches("\\d+:\\d\\d:\\d\\d.*"));

		// Leaving fullscreen brings the action bar back, checked after 1000 ms, and hides the
		// clock.
		select(viewer, ViewIds.menuFullscreen);
		idle(1000);
		assertTrue(viewer.getActionBar().isShowing());
		assertEquals(viewer.getString(StringIds.fullscreenOffTitle), item.getTitle().toString());
		assertEquals(View.GONE, clock.getVisibility());
	}

	@Test
	public void keepScreenOnIsToggledAndRemembered() {
		final ViewerActivity viewer = startViewer().get();
		final MenuItem item = select(viewer, ViewIds.menuScreenOn);
		assertTrue(viewer.flipView.getKeepScreenOn());
		assertEquals(viewer.getString(StringIds.screenOnTitle), item.getTitle().toString());
		assertTrue(prefs().getBoolean("son", false));
		assertTrue(startViewer().get().flipView.getKeepScreenOn());
	}

	@Test
	public void infoStripOpensAndClosesOnClickKeyAndResume() {
		final ActivityController<ViewerActivity> controller = startViewer();
		final ViewerActivity viewer = controller.get();
		final View strip = viewer.findViewById(ViewIds.thumbStrip);
		select(viewer, ViewIds.menuThumbnails);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.performClick();
		assertEquals(View.GONE, strip.getVisibility());
		select(viewer, ViewIds.menuThumbnails);
		viewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, strip.getVisibility());
		select(viewer, ViewIds.menuThumbnails);
		controller.pause().resume();
		assertEquals(View.GONE, strip.getVisibility());
	}

	/**
	 * Settings open in their own activity. Color mode 2 shows the summary Inverted and size 1
	 * shows 16-bit.
	 */
	@Test
	public void settingsAreSavedAndAppliedOnReturn() {
		final ActivityController<ViewerActivity> controller = startViewer();
		final ViewerActivity viewer = controller.get();
		select(viewer, ViewIds.menuSettings);
		final Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		final ListPreference color = (ListPreference) settings.findPreference(settings.getString(StringIds.colorModeKey));
		final ListPreference size = (ListPreference) settings.findPreference(settings.getString(StringIds.sizeKey));
		assertEquals("Normal", color.getSummary());
		choose(color, "2");
		choose(size, "1");
		assertEquals("Inverted", color.getSummary());
		assertEquals("16-bit", size.getSummary());

		// On resume the viewer applies the new settings: the page becomes RGB_565 with a red
		// channel near 0 at the corner, and the page number turns white.
		controller.pause().resume();
		final Bitmap page = viewer.flipView.getBitmap();
		assertEquals(Bitmap.Config.RGB_565, page.getConfig());
		assertTrue(Color.red(page.getPixel(0, 0)) < 10);
		assertEquals(Color.WHITE, ((TextView) viewer.findViewById(ViewIds.pageNumber)).getCurrentTextColor());
	}

	/**
	 * The table of contents lists three chapters. Clicking row 2, Night, starts a new viewer
	 * intent that opens on page 4, where that chapter begins.
	 */
	@Test
	public void tableOfContentsOpensTheViewerOnTheChosenChapter() {
		final ViewerActivity viewer = startViewer().get();
		select(viewer, ViewIds.menuToc);
		final Intent intent = shadowOf(viewer).getNextStartedActivity();
		final TocActivity toc = Robolectric.buildActivity(TocActivity.class, intent).setup().get();
		final ListView list = toc.getListView();
		assertEquals(3, list.getCount());
		assertEquals("Night", list.getItemAtPosition(2));
		list.performItemClick(list.getChildAt(2), 2, 2);
		final Intent back = shadowOf(toc).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), back.getComponent().getClassName());
		final ViewerActivity reopened = Robolectric.buildActivity(ViewerActivity.class, back).setup().get();
		assertEquals(4, reopened.flipView.getCurrentPage());
		assertEquals("Night", text(reopened, ViewIds.chapterTitle));
	}

	@Test
	public void creditsRowOpensItsLinkInABrowser() {
		final ViewerActivity viewer = startViewer().get();
		select(viewer, ViewIds.menuCredits);
		final Intent intent = shadowOf(viewer).getNextStartedActivity();
		final CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, intent).setup().get();
		// A browser entry is registered for the link and the text/html type that the first row is
		// expected to send. After the click, the link opens and no toast is shown.
		final Intent browse = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://example.com/story"), "text/html");
		final ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(credits.getPackageManager()).addResolveInfoForIntent(browse, browser);
		final ListView list = credits.getListView();
		final View row = list.getChildAt(0);
		assertEquals("Story", ((TextView) row.findViewById(android.R.id.text1)).getText());
		list.performItemClick(row, 0, 0);
		final Intent opened = shadowOf(credits).getNextStartedActivity();
		assertEquals(Uri.parse("https://example.com/story"), opened.getData());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Share wraps a text/plain send intent in a chooser. The subject is the app name, and the text
	 * is the store link built from the package.
	 */
	@Test
	public void shareOffersTheStoreLinkWithTheAppName() {
		final ViewerActivity viewer = startViewer().get();
		select(viewer, ViewIds.menuShare);
		final Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("Picture Book", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://market.android.com/details?id=com.talvovo.book", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * On pause, the page is saved to indx as 3. Recreating the activity keeps the page, the very
	 * same bitmap object and fullscreen mode.
	 */
	@Test
	public void placeIsKeptOverPauseRestartAndRotation() {
		final ActivityController<ViewerActivity> controller = startViewer();
		final ViewerActivity viewer = controller.get();
		viewer.flipView.setPage(3);
		select(viewer, ViewIds.menuFullscreen);
		final Bitmap page = viewer.flipView.getBitmap();
		controller.pause();
		assertEquals(3, prefs().getInt("indx", 0));

		controller.resume();
		controller.recreate();
		final ViewerActivity rotated = controller.get();
		assertNotEquals(viewer, rotated);
		assertEquals(3, rotated.flipView.getCurrentPage());
		assertSame(page, rotated.flipView.getBitmap());
		assertFalse(rotated.getActionBar().isShowing());

		// An indx changed while the activity is paused is read back when a new intent resumes the
		// same activity. A viewer started after destroy opens on it as well.
		controller.pause();
		prefs().edit().putInt("indx", 1).commit();
		controller.newIntent(new Intent(rotated, ViewerActivity.class)).resume();
		assertEquals(1, rotated.flipView.getCurrentPage());

		controller.pause().stop().destroy();
		assertEquals(1, startViewer().get().flipView.getCurrentPage());
	}
}
