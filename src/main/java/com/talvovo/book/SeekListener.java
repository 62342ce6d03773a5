/*
 * Tracks the page seekbar. While the user drags, only the page number and chapter title preview
 * the target. The viewer's page changes only on release.
 */
package com.talvovo.book;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	private ViewerActivity viewer;

	SeekListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Programmatic setProgress calls from ProgressUpdater arrive with fromUser false and are
		// skipped here.
		if (fromUser) {
			viewer.showPageNumber(progress + 1);
			viewer.showChapterTitle(progress);
			viewer.controlBar.invalidate();
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		viewer.controlBar.invalidate();
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// If the thumb is released on the page already shown, nothing is reloaded. Otherwise the
		// new index is stored, the flip view moves there and the indicators refresh.
		if (seekBar.getProgress() != viewer.currentPage) {
			viewer.currentPage = seekBar.getProgress();
			viewer.flipView.setPage(viewer.currentPage);
			viewer.refreshPage();
		}
		viewer.controlBar.invalidate();
	}
}
