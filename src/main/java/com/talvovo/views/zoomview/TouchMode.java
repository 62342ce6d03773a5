/*
 * Modes that ZoomTouchListener switches on; any mode other than ZOOM pans on move.
 */
package com.talvovo.views.zoomview;

public enum TouchMode {
	PAN,
	UNDEFINED,
	ZOOM
}
