package com.talvovo.book;

/**
 * Text appearances of the viewer: light for the white background, dark for the black one.
 *
 */
public final class StyleIds {
	public static final int pageNumberLight = R.style.PageNumberLight;
	public static final int pageNumberDark = R.style.PageNumberDark;
	public static final int clockLight = R.style.ClockLight;
	public static final int clockDark = R.style.ClockDark;
	public static final int thumbTextLight = R.style.ThumbTextLight;
	public static final int thumbTextDark = R.style.ThumbTextDark;
}
