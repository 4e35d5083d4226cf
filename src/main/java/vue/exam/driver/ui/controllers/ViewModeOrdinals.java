/*
 * Maps ViewMode ordinals to case numbers: CANDIDATE to 1, AUTHOR to 2, and any other mode stays 0.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;

// Maps ViewMode ordinals to switch case numbers
class ViewModeOrdinals {
	static final int[] viewModes = new int[ViewMode.values().length];

	static {
		// Each entry is guarded on its own, so a NoSuchFieldError for one constant skips only that
		// entry.
		try {
			viewModes[ViewMode.CANDIDATE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			viewModes[ViewMode.AUTHOR.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
