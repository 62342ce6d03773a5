/*
 * Builds the table of contents in one of two forms chosen by an integer resource. It is either a
 * plain list of chapter titles or an image list with a light theme. A tap maps the row to a start
 * page, saves it as the stored page index and relaunches the viewer. An unrecognized mode closes
 * the screen at once.
 */
package com.talvovo.book;

import android.app.ListActivity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvovo.compat.TransitionCompat;

/** Table of contents screen */
public class TocActivity extends ListActivity {
	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final Resources res = getResources();
		final int mode = res.getInteger(DrawableIds.tocMode);
		// The light theme must be applied before super.onCreate and setContentView, so that the
		// layout is inflated with it.
		if (mode == res.getInteger(DrawableIds.tocImages)) {
			setTheme(android.R.style.Theme_Light);
		}
		super.onCreate(savedInstanceState);
		super.setContentView(LayoutIds.tocLayout);

		if (mode == res.getInteger(DrawableIds.tocTitles)) {
			final String[] chaptersArr = res.getStringArray(StringArrayIds.chapterTitles);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					chaptersArr);
			setListAdapter(adapter);
		} else if (mode == res.getInteger(DrawableIds.tocImages)) {
			final TypedArray table = res.obtainTypedArray(StringArrayIds.tocImages);
			final DrawableAdapter adapter = new DrawableAdapter(this, table);
			setListAdapter(adapter);
		} else {
			// Any mode other than titles or images leaves nothing to list, so the screen closes.
			finish();
		}
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// convert list index to page number
		final int pageNumber = getResources().getIntArray(StringArrayIds.chapterPages)[position];
		// The page is written to the "indx" preference first, because the viewer reads it in
		// loadPages from onCreate or onNewIntent.
		SettingsActivity.saveIndex(this, pageNumber);
		ViewerActivity.launch(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TransitionCompat.overrideTransition(this, ThemeRes.fadeOut, ThemeRes.fadeIn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TransitionCompat.overrideTransition(this, ThemeRes.fadeIn, ThemeRes.fadeOut);
	}
}
