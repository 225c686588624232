/*
 * Holds one annotation record as mutable text fields with no behaviour, so any parsing happens in
 * the code that fills or reads it.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

class BookAnnotation {
    /**
     * Only nullable field; the rest default to empty strings, so unset and empty look alike there.
     */
    var storeId: String? = null
    var seq: String = ""
    var ebookId: String = ""
    var ebookSeq: String = ""
    var startPath: String = ""
    var endPath: String = ""
    var startOffset: String = ""
    var endOffset: String = ""
    var selectedText: String = ""
    var regDt: String = ""
    var lastUpdateDate: String = ""
    var chapterNo: String = ""
    var backColor: String = ""
    var statusCd: String = ""
    var syncType: String = ""
    var memo: String = ""
    var pagePercent: String = ""
    var syncTypeCd: String = ""
    var temp_startPath: String = ""
    var temp_endPath: String = ""
    var annotationId: String = ""
    var pageNo: String = ""
    var x: String = ""
    var y: String = ""
    var width: String = ""
    var height: String = ""
}
