/*
 * Turns an annotation-sync response into a local triple of book state, last-read position and
 * annotations. parse reads only the first synced book. It first scans the book's status list to
 * pick one last-update date per sync type, then builds an Ebook and converts bookmark, highlight,
 * memo and XFDF PDF entries into Annotation objects stamped with their type's date. Last, it
 * builds a LastRead whose percent is copied from that Ebook.
 */
package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_SYNC
import com.quavolio.ebook.fourth.api.response.Ebook
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.util.DateUtil.getPdfDateString
import java.util.UUID

class AnnotationParser {

    /**
     * Returns three nulls when the book list is null or empty or the first book has no status
     * list. Otherwise the Ebook and the list are non-null (the list may be empty), and LastRead is
     * null when there is no last-page entry.
     */
    fun parse(json : ResAnnotatePageSync) : Triple<Ebook?, LastRead?, List<Annotation>?> {
        val syncEbookList = json.syncEbookList
        if (syncEbookList != null && syncEbookList.size > 0) {
            // Only the first book is read; later entries in syncEbookList are ignored.
            syncEbookList.first().run {
                val book = this
                // 동기화 상태 목록이 없으면 빈 결과
                val statusList = book.syncStatusList ?: return Triple(null, null, null)
                // Each date stays an empty string when its sync type is absent from the status
                // list.
                var last_readpercent_lastupdate : String = ""
                var favor_lastupdate :String = ""
                var finishread_lastupdate : String = ""

                var bookmark_lastupdate : String = ""
                var highlight_lastupdate : String = ""
                var memo_lastupdate : String = ""
                var pdf_lastupdate : String = ""
                var lastpage_lastupdate : String = ""

                var device_name : String = ""
                var device_id : String = ""

                var defaultRegDt = ""

                // 가장 최신의 데이터가 올라온값 SET
                statusList.forEach { status ->
                    val type = status.syncTypeCd
                    val date = status.lastUpdateDate ?: ""
                    // Codes outside 0 to 7 have no effect. If a code appears twice, the later
                    // entry wins, because each branch simply overwrites.
                    when (type) {
                        0   // 마지막 읽은 페이지
                                -> {
                            // Device name and id come only from the type 0 status and end up on
                            // the LastRead built below.
                            lastpage_lastupdate = date
                            device_name = status.LastUpdateDeviceName ?: ""
                            device_id = status.lastUpdateDeviceId ?: ""
                        }
                        1         // 북마크
                                -> bookmark_lastupdate = date
                        2         // 밑줄
                                -> highlight_lastupdate = date
                        3              // 메모
                                -> memo_lastupdate = date
                        4       // PDF
                                -> pdf_lastupdate = date
                        5 // 마지막 읽은 퍼센트
                                -> last_readpercent_lastupdate = date
                        6   // 관심도서
                                -> favor_lastupdate = date
                        7   // 완독
                                -> finishread_lastupdate = date
                    }
                }

                // The three *_lastUpdateDate fields come from the status scan above, not from the
                // book entry.
                val ebook = Ebook()
                ebook.seq = book.seq
                ebook.ebookId = book.ebookId ?: ""
                ebook.favor = book.favor
                ebook.lastReadPercent = book.lastReadPercent
                ebook.finishRead = book.finishRead
                ebook.finishReadCount = book.finishReadCount
                ebook.finishReadDate = book.finishReadDate ?: ""

                ebook.lastReadPercent_lastUpdateDate = last_readpercent_lastupdate
                ebook.favor_lastUpdateDate = favor_lastupdate
                ebook.finishReadDate_lastUpdateDate = finishread_lastupdate

                // 주석 설정 id
                val bookId = ebook.ebookId

                // Annotations are appended in a fixed order: bookmarks, highlights, memos, then
                // PDF annotations.
                val annotations = arrayListOf<Annotation>()

                // 북마크 세팅
                book.syncBookmarkList?.forEach {dic ->
                    val ann = makeBookmark( bookId, dic)
                    // Every bookmark gets the single type 1 date rather than a per-item date;
                    // highlights, memos and PDF entries likewise share their own type's date.
                    ann.lastUpdateDate = bookmark_lastupdate
                    annotations.add(ann)
                }
                // 하이라이트
                book.syncHighlightList?.forEach {dic->
                    val ann = makeHighlight( bookId, dic)
                    ann.lastUpdateDate = highlight_lastupdate
                    annotations.add(ann)
                }
                // 메모
                book.syncMemoList?.forEach {dic->
                    val ann = makeMemo( bookId, dic)
                    ann.lastUpdateDate = memo_lastupdate
                    annotations.add(ann)
                }
                // 유니독스
                book.syncUnidocsPdf?.apply {
                    // awt keeps the PDF container so its seq stays reachable inside the nested
                    // lambdas, where it shadows nothing.
                    val awt = this
                    message?.let {
                        var pdfAnnotations : List<XfdfAnnotation>? = null
                        // The parsed list is stored in pdfAnnotations and null-checked in one
                        // expression. A null parse result adds no PDF annotations, and a null
                        // message skips the block entirely.
                        if ( XfdfAnnotationParser.parse(it).also { pdfAnnotations = it } != null) {
                            pdfAnnotations?.forEach {pdfAnnotation ->
                                val ann = Annotation()
                                // All annotations from one XFDF message share the container's seq.
                                ann.seq = awt.seq
                                // Unlike the other types, the id comes from the XFDF annotation's
                                // name rather than a fresh UUID, so reparsing the same XFDF gives
                                // the same id.
                                ann.annotationId = pdfAnnotation.name   // 무조건 PDF
                                ann.ebookId = bookId
                                ann.type = pdfAnnotation.type
                                ann.statusCd = KEY_SYNC_STATUS_SYNC
                                ann.regDt = getPdfDateString(pdfAnnotation.date)
                                // XFDF pages count from zero while chapterNo is one-based, so page
                                // 0 becomes chapterNo 1.
                                ann.chapterNo = pdfAnnotation.page + 1
                                ann.backColor = pdfAnnotation.backColor
                                ann.memo = pdfAnnotation.contentsText ?: ""
                                ann.ezpdfAnnotation = pdfAnnotation.toString()
                                ann.lastUpdateDate = pdf_lastupdate
                                ann.setPrimaryKey()
                                annotations.add(ann)
                            }
                        }
                    }
                }

                // 마지막 페이지
                var lastRead : LastRead? = null
                book.syncLastpage?.apply {
                    val lastpage = this@apply
                    val last = LastRead()
                    last.ebookId = bookId
                    last.seq = lastpage.seq
                    last.syncType = lastpage.syncType
                    last.statusCd = lastpage.statusCd ?: ""
                    last.chapterNo = lastpage.chapterNo
                    last.startPath = lastpage.startPath ?: ""
                    last.startOffset = lastpage.startOffset
                    // defaultRegDt is never reassigned, so a missing regDt takes its initial
                    // value.
                    last.regDt = lastpage.regDt ?: defaultRegDt
                    last.lastUpdateDate = lastpage_lastupdate
                    // percent is taken from the book's lastReadPercent, not from the last-page
                    // entry.
                    last.percent = ebook.lastReadPercent
                    last.deviceName = device_name
                    last.deviceId = device_id
                    lastRead = last
                }

                // This return leaves parse itself, because run is inline.
                return Triple(ebook, lastRead, annotations)
            }
        }
        return Triple(null, null, null)
    }

    /**
     * Each call draws a random UUID as annotationId, so the same bookmark parsed twice gets two
     * different ids. The bookmark text is copied from the item's memo into selectedText, and no
     * end path or offset is set.
     */
    private fun makeBookmark(  bookId :String, item : ResAnnotatePageSync.AnnotateEbookInfo.SyncBookmarkList) : Annotation {
        val annotation = Annotation()
        annotation.annotationId =UUID.randomUUID().toString()
        annotation.ebookId = bookId
        annotation.seq = item.seq
        annotation.chapterNo = item.chapterNo
        annotation.statusCd = item.statusCd ?: ""
        annotation.type = AnnotationType.BOOKMARK.type
        annotation.regDt = item.regDt ?: ""
        annotation.selectedText = item.memo ?: ""
        annotation.syncType = item.syncType
        annotation.percent = item.pagePercent
        annotation.startPath = item.startPath ?: ""
        annotation.startOffset = item.startOffset
        annotation.setPrimaryKey()
        return annotation
    }

    /**
     * The id is a random UUID, as with bookmarks, and the start and end path and offset pairs mark
     * the highlighted range.
     */
    private fun makeHighlight(  bookId : String,  item : ResAnnotatePageSync.AnnotateEbookInfo.SyncHighlightList) : Annotation {

        val annotation = Annotation()
        annotation.annotationId =UUID.randomUUID().toString()
        annotation.ebookId = bookId
        annotation.seq = item.seq
        annotation.chapterNo = item.chapterNo
        annotation.statusCd = item.statusCd ?: ""
        annotation.type = AnnotationType.HIGHLIGHT.type
        annotation.regDt = item.regDt ?: ""
        annotation.backColor = item.backColor ?: ""
        annotation.selectedText = item.selectedText ?: ""
        annotation.syncType = item.syncType
        annotation.percent = item.pagePercent
        annotation.startPath = item.startPath ?: ""
        annotation.endPath = item.endPath ?: ""
        annotation.startOffset = item.startOffset
        annotation.endOffset = item.endOffset
        annotation.setPrimaryKey()
        return annotation
    }

    /**
     * Same mapping as makeHighlight, plus the memo text.
     */
    private fun makeMemo(  bookId : String,  item : ResAnnotatePageSync.AnnotateEbookInfo.SyncMemoList) : Annotation {
        val annotation = Annotation()
        annotation.annotationId =UUID.randomUUID().toString()
        annotation.ebookId = bookId
        annotation.seq = item.seq
        annotation.chapterNo = item.chapterNo
        annotation.statusCd = item.statusCd ?: ""
        annotation.type = AnnotationType.MEMO.type
        annotation.regDt = item.regDt ?: ""
        annotation.backColor = item.backColor ?: ""
        annotation.selectedText = item.selectedText ?: ""
        annotation.syncType = item.syncType
        annotation.percent = item.pagePercent
        annotation.startPath = item.startPath ?: ""
        annotation.endPath = item.endPath ?: ""
        annotation.startOffset = item.startOffset
        annotation.endOffset = item.endOffset
        annotation.memo = item.memo
        annotation.setPrimaryKey()
        return annotation
    }
}
