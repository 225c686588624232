/*
 * Holds one EPUB annotation's position, as start/end strings and XPath-plus-offset pairs, with its
 * text, on-screen box, color and memo.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import com.lanbevia.runaengine.epubviewer.BDBEPUB_ANNOTATION_TYPE

/**
 * Only type, color and memo can change after creation, and data-class equality and hashing include
 * them.
 */
data class EpubAnnotationItem(
        var type: BDBEPUB_ANNOTATION_TYPE,
        val annotationId: String,
        val spineId: Int,
        val start: String,
        val end: String,
        val startXPath: String,
        val startXPathOffset: Int,
        val endXPath: String,
        val endXPathOffset: Int,
        val text: String,
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int,
        var color: String,
        var memo: String
) {
}
