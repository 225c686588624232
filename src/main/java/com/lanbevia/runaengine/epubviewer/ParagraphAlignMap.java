/*
 * Maps PARAGRAPH_ALIGN_MODE ordinals to case numbers 1 to 5 in the order LEFT, RIGHT, CENTER,
 * JUSTIFY, NONE. Any other constant gives 0. A constant missing at run time throws
 * NoSuchFieldError, which is caught, so its slot stays 0.
 */
package com.lanbevia.runaengine.epubviewer;

final class ParagraphAlignMap {
    /**
     * Indexed by ordinal, so the array length follows the enum size and every slot not set below
     * stays 0.
     */
    static final int[] CASE_BY_ORDINAL = new int[PARAGRAPH_ALIGN_MODE.values().length];

    static {
        try {
            CASE_BY_ORDINAL[PARAGRAPH_ALIGN_MODE.LEFT_ALIGN.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[PARAGRAPH_ALIGN_MODE.RIGHT_ALIGN.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[PARAGRAPH_ALIGN_MODE.CENTER_ALIGN.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[PARAGRAPH_ALIGN_MODE.JUSTIFY_ALIGN.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[PARAGRAPH_ALIGN_MODE.NONE_ALIGN.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
    }
}
