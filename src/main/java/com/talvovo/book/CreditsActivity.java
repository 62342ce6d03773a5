/*
 * Lists credit entries through a two-line adapter and opens a row's link in the browser when it is
 * tapped. Like the other screens, it sets fade transitions on resume and on pause.
 */
package com.talvovo.book;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talvovo.compat.Intents;
import com.talvovo.compat.TransitionCompat;

/** View list with credit/reference titles and links */
public class CreditsActivity extends ListActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TwoLineAdapter adapter = new TwoLineAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// The link is taken from the clicked row's view tag, so each row needs its URL stored
		// there. A missing tag or one with only whitespace makes the click do nothing.
		final String url = (String) v.getTag();
		if (url != null && url.trim().length() > 0) {
			Intents.openInBrowser(this, Uri.parse(url));
		}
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
