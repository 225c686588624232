/*
 * Holds one book record as mutable properties with no behaviour of its own, so callers fill and
 * read it field by field. Every value is a String, even counts, dates, sizes and flags, so any
 * parsing into numbers or dates is left to the code that uses it. Most fields start empty, and a
 * few start at fixed non-empty values.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

class BookInfo {
    var bookshelfId: String = ""
    var downloadDate: String = ""
    var lastReadDate: String = ""
    var lastReadPercent: String = ""
    var favor: String = ""
    /**
     * These three finish-read fields are the only ones that default to null rather than a string,
     * so readers must handle null here.
     */
    var finishRead: String? = null
    var finishReadCount: String? = null
    var finishReadDate: String? = null
    var editAnnotationDate: String = ""
    var ebookSyncStatusCd: String = ""
    var ebookSyncLastUpdateDate: String = ""
    var ebookSyncRegDt: String = ""
    var lastPageSyncSeq: String = ""
    var chapterNo: String = ""
    var startPath: String = ""
    var startXPath: String = ""
    var startOffset: String = ""
    var syncType: String = ""
    var lastPageSyncStatusCd: String = ""
    var lastPageSyncLastUpdateDate: String = ""
    var lastPageSyncRegDt: String = ""
    var theme: String = ""
    var keepBookStyle: String = ""
    var fontSize: String = ""
    var lineHeight: String = ""
    var textMargin: String = ""
    var paragraphMargin: String = ""
    var paragraphIndent: String = ""
    var textAlign: String = ""
    var fontFamily: String = ""
    var bookClubEndPopupFlag: String = ""
    var lockPW: String = ""
    var purchaseListSeq: String = ""
    var orderSeq: String = ""
    var orderDetailSeq: String = ""
    var drmSellerSeq: String = ""
    var sellerOrderCd: String = ""
    var productType: String = ""
    var productCode: String = ""
    var ebookCode: String = ""
    var ebookId: String = ""
    var title: String = ""
    var contentsType: String = ""
    var saleType: String = ""
    var drmType: String = ""
    var categoryNo: String = ""
    var authorName: String = ""
    var publishingName: String = ""
    var description: String = ""
    var fileSize: String = ""
    var language: String = ""
    var rating: String = ""
    var serialNumber: String = ""
    /**
     * Unlike most fields, seriesCode starts as "0" rather than empty; rank and bookclubEndDate
     * below do the same.
     */
    var seriesCode: String = "0"
    var orderDate: String = ""
    var rentPeriod: String = ""
    var rentStartDate: String = ""
    var rentEndDate: String = ""
    var thumbnailUrl: String = ""
    var coverUrl: String = ""
    var parentCode: String = ""
    /**
     * savePath is nullable yet starts as an empty string, so it can hold null, empty or a path.
     */
    var savePath: String? = ""
    var userNo: String = ""
    var storeId: String = ""
    var uniqueId: String = ""
    var ebookSeq: String = ""
    var isCdnUpload: String = ""
    /**
     * tts, version and contentsSubType start at "1" and userSelected at "2", so an unset record
     * carries these values rather than empty ones.
     */
    var tts: String = "1"
    var readDirection: String = ""
    var rentTimeInterval: String = ""
    var version: String = "1"
    var contentsSubType: String = "1"
    var contentsModDate: String = ""
    var download: String = ""
    var userSelected: String = "2"
    var regDate: String = ""
    var ebookDate: String = ""
    var rank: String = "0"
    var bookclubEndDate: String = "0"
    var selectDate: String = ""
    var maCid: String = ""
    var maLicenseId: String = ""
    var maSpId: String = ""
}
