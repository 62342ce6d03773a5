/*
 * Click listener for the thumbnail strip that shows or hides it through the viewer.
 */
package com.talvovo.book;

import android.view.View;

final class ThumbnailToggleListener implements View.OnClickListener {

	private ViewerActivity viewer;

	ThumbnailToggleListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v) {
		viewer.toggleThumbnails();
	}
}
