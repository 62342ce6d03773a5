package com.talvovo.views;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A text view showing the current time, optionally with seconds.
 *
 */
public class DigitalClock extends TextView {

	/**
	 * Reused on every tick. ClockTicker sets its time before formatting.
	 */
	Calendar calendar;
	private boolean showSeconds;
	String format;
	Handler handler = new Handler();

	/**
	 * Updates the displayed time once per second.
	 */
	Runnable ticker = new ClockTicker(this);
	boolean stopped = false;

	public DigitalClock(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
	}

	private void updateFormat() {
		boolean b24 = DateFormat.is24HourFormat(getContext());
		if (b24) {
			format = showSeconds ? "k:mm:ss" : "k:mm";
		} else {
			format = showSeconds ? "h:mm:ss aa" : "h:mm aa";
		}
	}

	public final void start() {
		stopped = false;

		// NB: the format can change midstream, so check it before each update.
		updateFormat();
		// Runs the first tick at once. The ticker then reposts itself until stopped.
		ticker.run();
	}

	public final void setShowSeconds(final boolean show) {
		showSeconds = show;
		updateFormat();
	}

	/**
	 * Stop the clock ticking.
	 */
	public final void stop() {
		// The ticker sees this flag on its next run and stops reposting.
		stopped = true;
	}
}
