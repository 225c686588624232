package com.lanbevia.runaengine.epubviewer;

/**
 * The trailing numbers match ordinal(). Inserting or reordering constants shifts them.
 */
public enum BDBEPUB_LOAD_SEQ {
	// Nothing
	BDBEPUB_LOAD_SEQ_NONE, // 0
	// Load index-based seeking.
	BDBEPUB_LOAD_SEQ_PAGEINDEX, // 1
	// Do percent-based seeking
	BDBEPUB_LOAD_SEQ_PERCENT, // 2
	// Do anchor-based seeking
	BDBEPUB_LOAD_SEQ_ANCHOR, // 3
	// Do CFI(canonical fragment identifier)-based seeking
	BDBEPUB_LOAD_SEQ_CFI, // 4
	// Do XPath-based seeking
	BDBEPUB_LOAD_SEQ_XPATH; // 5
}
