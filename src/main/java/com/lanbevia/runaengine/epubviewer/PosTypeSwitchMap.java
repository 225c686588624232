/*
 * A lookup table that turns a BDB_EPUB_POS_TYPE ordinal into a case number: XPATH gives 1, CFI
 * gives 2, and any other ordinal gives 0.
 */
package com.lanbevia.runaengine.epubviewer;

// Maps BDB_EPUB_POS_TYPE ordinals to switch case indexes.
final class PosTypeSwitchMap {
	static final int[] CASE_BY_ORDINAL = new int[BDB_EPUB_POS_TYPE.values().length];

	static {
		// A NoSuchFieldError for a missing constant is swallowed, leaving that slot at 0.
		try {
			CASE_BY_ORDINAL[BDB_EPUB_POS_TYPE.XPATH.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[BDB_EPUB_POS_TYPE.CFI.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
