/*
 * Holds boolean resource identifiers for the viewer's clock-preference defaults.
 */
package com.talvovo.book;

public final class BoolRes {
	public static final int defaultShowSeconds = 2131361795;

	public static final int defaultShowClock = 2131361794;
}
