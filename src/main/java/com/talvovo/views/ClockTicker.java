/*
 * Formats the current time into a DigitalClock's text, then reposts itself on the clock's handler
 * every second until the clock is stopped.
 */
package com.talvovo.views;

import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockTicker implements Runnable {

	private DigitalClock clock;

	ClockTicker(final DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public final void run() {
		if (clock.stopped) {
			return;
		}
		long now = System.currentTimeMillis();
		clock.calendar.setTimeInMillis(now);
		clock.setText(DateFormat.format(clock.format, clock.calendar));
		clock.invalidate();
		long nextTick = SystemClock.uptimeMillis();
		// Rounds up to the next whole second of uptime: 12345 becomes 13000, and 12000 becomes
		// 13000.
		nextTick += 1000 - (nextTick % 1000);
		clock.handler.postAtTime(clock.ticker, nextTick);
	}
}
