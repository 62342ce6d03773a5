/*
 * Tests the rules and error paths beneath the reader jobs: unreadable stored settings, page
 * clamping, chapter lookup, credit links without a browser, and failed shares. Each test seeds
 * state through the prefs file or a direct call, then starts activities with Robolectric and
 * JobsTest's helpers.
 */
package com.talvovo.book;

import static com.talvovo.book.JobsTest.prefs;
import static com.talvovo.book.JobsTest.startViewer;
import static com.talvovo.book.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;

import com.talvovo.compat.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	/**
	 * Stored values that don't parse as numbers read as the defaults. The summaries show Normal
	 * and 32-bit, and the viewer decodes pages as ARGB_8888 with unchanged colours, 0xFFFFC8C8 at
	 * the corner of the first page.
	 */
	@Test
	public void storedSettingsThatAreNotNumbersReadAsDefaults() {
		final Context app = RuntimeEnvironment.getApplication();
		prefs().edit().putString(app.getString(StringIds.colorModeKey), "dark")
				.putString(app.getString(StringIds.sizeKey), "big").commit();
		final SettingsActivity shown = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Normal", ((ListPreference) shown.findPreference(shown.getString(StringIds.colorModeKey))).getSummary());
		assertEquals("32-bit", ((ListPreference) shown.findPreference(shown.getString(StringIds.sizeKey))).getSummary());

		final ViewerActivity viewer = startViewer().get();
		assertEquals(Bitmap.Config.ARGB_8888, viewer.flipView.getBitmap().getConfig());
		assertEquals(0xFFFFC8C8, viewer.flipView.getBitmap().getPixel(0, 0));
	}

	/**
	 * A saved index of 99 is clamped to the last page, 5, labelled 6 / 6, and setPage(-4) is
	 * clamped to 0. The next button is GONE on the last page, and the previous button is GONE on
	 * the first.
	 */
	@Test
	public void pagesAreClampedAndStepButtonsHideAtEitherEnd() {
		prefs().edit().putInt("indx", 99).commit();
		final ViewerActivity viewer = startViewer().get();
		assertEquals(5, viewer.currentPage);
		assertEquals("6 / 6", text(viewer, ViewIds.pageNumber));
		assertEquals(View.GONE, viewer.nextButton.getVisibility());
		assertEquals(View.VISIBLE, viewer.prevButton.getVisibility());

		viewer.flipView.setPage(-4);
		assertEquals(0, viewer.currentPage);
		assertEquals(View.GONE, viewer.prevButton.getVisibility());
		assertEquals(View.VISIBLE, viewer.nextButton.getVisibility());
	}

	/**
	 * Chapters begin at pages 0, 2 and 4. Each page takes the last chapter that begins at or
	 * before it, so page 3 gets Noon and page 5 gets Night.
	 */
	@Test
	public void chapterTitleIsTheLastChapterStartingAtOrBeforeThePage() {
		final ViewerActivity viewer = startViewer().get();
		final String[] expected = { "Morning", "Morning", "Noon", "Noon", "Night", "Night" };
		for (int page = 0; page < expected.length; page++) {
			viewer.flipView.setPage(page);
			assertEquals(expected[page], text(viewer, ViewIds.chapterTitle));
		}
	}

	/**
	 * Clicking row 2 starts nothing and shows no toast.
	 */
	@Test
	public void creditsWithoutBrowserToastAndBlankLinkDoesNothing() {
		final CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		final ListView list = credits.getListView();
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(credits).getNextStartedActivity());

		// Row 1 has a link, but no browser is registered, so the browserNotFound toast shows and
		// nothing is started.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(credits.getString(StringIds.browserNotFound), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(credits).getNextStartedActivity());
	}

	/**
	 * A blank subject of two spaces is left off the send intent, and the share still returns true.
	 * A null subject makes share return false and show the shareFailed toast.
	 */
	@Test
	public void shareLeavesOutABlankSubjectAndToastsWhenItFails() {
		final ViewerActivity viewer = startViewer().get();
		assertTrue(Intents.share(viewer, "Share via", "  ", "text"));
		final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));

		assertFalse(Intents.share(viewer, "Share via", null, "text"));
		assertEquals(viewer.getString(StringIds.shareFailed), ShadowToast.getTextOfLatestToast());
	}
}
