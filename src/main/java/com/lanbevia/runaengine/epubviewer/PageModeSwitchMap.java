/*
 * A lookup table that turns a BDB_EPUB_PAGE_MODE ordinal into a case number: SINGLE_PAGE gives 1,
 * DOUBLE_PAGE gives 2, and others give 0.
 */
package com.lanbevia.runaengine.epubviewer;

// Maps BDB_EPUB_PAGE_MODE ordinals to switch case indexes.
final class PageModeSwitchMap {
	static final int[] CASE_BY_ORDINAL = new int[BDB_EPUB_PAGE_MODE.values().length];

	static {
		// A constant missing at run time raises NoSuchFieldError, which is ignored, so its slot
		// stays 0.
		try {
			CASE_BY_ORDINAL[BDB_EPUB_PAGE_MODE.SINGLE_PAGE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[BDB_EPUB_PAGE_MODE.DOUBLE_PAGE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
