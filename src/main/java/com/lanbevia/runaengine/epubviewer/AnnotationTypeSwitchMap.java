/*
 * Lookup table from annotation type to a small case number: HIGHLIGHT maps to 1, MEMO to 2,
 * BOOKMARK to 3, and any other constant stays 0.
 */
package com.lanbevia.runaengine.epubviewer;

final class AnnotationTypeSwitchMap {
    static final int[] CASE_BY_ORDINAL = new int[BDBEPUB_ANNOTATION_TYPE.values().length];

    static {
        // Each entry sits in its own try, so a constant absent at run time leaves only its own
        // slot at 0.
        try {
            CASE_BY_ORDINAL[BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[BDBEPUB_ANNOTATION_TYPE.MEMO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[BDBEPUB_ANNOTATION_TYPE.BOOKMARK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
