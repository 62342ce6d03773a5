package com.talvovo.book;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.talvovo.compat.TransitionCompat;

/**
 * Boot activity shows a start screen and opens the viewer after a short
 * delay, or at once when the "fb" extra is set.
 */
public class BootActivity extends Activity {
	private Handler handler = new Handler();
	/**
	 * Built from a field initializer so the task holds this activity until the delayed post runs,
	 * or until onDestroy removes it.
	 */
	private Runnable startViewerTask = new StartViewerTask(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(LayoutIds.bootLayout);
		// With the "fb" extra the viewer opens at once and no delayed task is posted.
		if (getIntent().getBooleanExtra("fb", false)) {
			ViewerActivity.launch(this);
		} else {
			handler.postDelayed(startViewerTask, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume passes the same two animations in the opposite order.
		TransitionCompat.overrideTransition(this, ThemeRes.fadeOut, ThemeRes.fadeIn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TransitionCompat.overrideTransition(this, ThemeRes.fadeIn, ThemeRes.fadeOut);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(startViewerTask);
	}
}
