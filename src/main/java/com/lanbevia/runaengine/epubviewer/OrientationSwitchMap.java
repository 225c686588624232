/*
 * A lookup table that turns a BDB_DEVICE_ORIENTATION ordinal into a case number: LANDSCAPE gives
 * 1, PORTRAIT gives 2, and any other ordinal gives 0.
 */
package com.lanbevia.runaengine.epubviewer;

// Maps BDB_DEVICE_ORIENTATION ordinals to switch case indexes.
final class OrientationSwitchMap {
	static final int[] CASE_BY_ORDINAL = new int[BDB_DEVICE_ORIENTATION.values().length];

	static {
		// If a constant is absent at run time, NoSuchFieldError is caught and its slot keeps 0.
		try {
			CASE_BY_ORDINAL[BDB_DEVICE_ORIENTATION.LANDSCAPE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[BDB_DEVICE_ORIENTATION.PORTRAIT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
