/*
 * Opens the viewer from the boot screen when the delayed post runs.
 */
package com.talvovo.book;

final class StartViewerTask implements Runnable {
	private BootActivity activity;

	StartViewerTask(BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ViewerActivity.launch(activity);
	}
}
