/*
 * Enumerates annotation kinds, each with a fixed Int code, NONE being 0.
 */
package com.quavolio.ebook.fourth.db

/**
 * @fileoverview AnnotationType
 * Annotation타입
 */

enum class AnnotationType(val type: Int) {
    NONE(0),
    BOOKMARK(1),
    HIGHLIGHT(2),
    MEMO(3),
    UNIDOCS_PDF(4)
}
