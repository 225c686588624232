/*
 * Maps PAGE_ANIMATION_EFFECT ordinals to case numbers: NONE gives 1, CURL gives 2, and any other
 * constant gives 0. A constant missing at run time throws NoSuchFieldError, which is caught, so
 * its slot stays 0.
 */
package com.lanbevia.runaengine.epubviewer;

final class PageAnimationEffectMap {
    static final int[] CASE_BY_ORDINAL = new int[PAGE_ANIMATION_EFFECT.values().length];

    static {
        try {
            CASE_BY_ORDINAL[PAGE_ANIMATION_EFFECT.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            CASE_BY_ORDINAL[PAGE_ANIMATION_EFFECT.CURL.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
    }
}
