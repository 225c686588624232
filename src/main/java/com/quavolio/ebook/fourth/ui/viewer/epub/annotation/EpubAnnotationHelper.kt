/*
 * Converts annotations between the reader engine's BDBePubAnnotationItem and the app's stored
 * Annotation rows. renewEpubAnnotation builds a row from an engine item through
 * makeBookAnnotation, merges bookkeeping fields from any row already stored under the same id, and
 * writes the result with Model.annotation. makeEpubAnnotationItem goes the other way: it
 * normalizes the stored color, picks which path fields feed the engine's XPaths, and reports
 * whether the normalized color differs from the stored one.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.text.TextUtils

import com.lanbevia.runaengine.epubviewer.BDBEPUB_ANNOTATION_TYPE
import com.lanbevia.runaengine.epubviewer.BDBePubAnnotationItem
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase

import java.text.SimpleDateFormat
import java.util.Date

object EpubAnnotationHelper {

    /**
     * A new id gets seq 0, the given status, and a registration date equal to its update date. An
     * existing id keeps its seq, status and percent. When its syncType is 0, the given status
     * wins, and a non-empty stored memo is kept or, failing that, a non-empty stored selected
     * text.
     */
    fun renewEpubAnnotation(purchase: Purchase, item: BDBePubAnnotationItem, totalPageCnt: Int, StatusCD: String) {
        val oldAnnotation = Model.annotation.select(item.AnnotationId)
        val newAnnotation = makeBookAnnotation(item, totalPageCnt, purchase.ebookId.toString())

        if (oldAnnotation == null) {
            newAnnotation.seq = 0
            newAnnotation.statusCd = StatusCD
            newAnnotation.regDt = getCurrentDateString()
            newAnnotation.lastUpdateDate = newAnnotation.regDt
        } else {
            newAnnotation.seq = oldAnnotation.seq
            newAnnotation.statusCd = oldAnnotation.statusCd
            if (oldAnnotation.syncType == 0) {
                newAnnotation.statusCd = StatusCD

                if (!TextUtils.isEmpty(oldAnnotation.memo)) {
                    newAnnotation.memo = oldAnnotation.memo
                } else if (!TextUtils.isEmpty(oldAnnotation.selectedText)) {
                    newAnnotation.selectedText = oldAnnotation.selectedText
                }
            }
            newAnnotation.percent = oldAnnotation.percent
        }

        Model.annotation.insertAnnotation(newAnnotation)
    }

    /**
     * The Boolean is true when the color sent to the engine differs from backColor, which includes
     * the case where backColor is null.
     */
    fun makeEpubAnnotationItem(annotation: Annotation): Pair<BDBePubAnnotationItem, Boolean> {
        val annotationItem = BDBePubAnnotationItem()

        annotationItem.type = BDBEPUB_ANNOTATION_TYPE.fromInteger(annotation.type)
        annotationItem.Version = annotation.syncType.toString()
        annotationItem.AnnotationId = annotation.annotationId
        annotationItem.SpineId = annotation.chapterNo.toString()
        annotationItem.StartPosition = annotation.startPath
        annotationItem.EndPosition = annotation.endPath
        annotationItem.Color = annotation.backColor ?: ""
        // Null or empty becomes the yellow key. A color not starting with '#' gets one, so "FF0"
        // becomes "#FF0". Runs of '#' then collapse, so "##FF0" becomes "#FF0". The underline key
        // gets no prefix but still has its '#' runs collapsed.
        if (annotationItem.Color.isNullOrEmpty()) {
            annotationItem.Color = Const.KEY_COLOR_YELLOW
        }
        if (annotationItem.Color != Const.KEY_COLOR_UNDERLINE) {
            if (annotationItem.Color!!.indexOf("#") != 0) {
                annotationItem.Color = "#" + annotationItem.Color
            }
        }
        annotationItem.Color = annotationItem.Color.replace(regx, "#")
        // Compared against the raw stored value, before the trim below.
        val colorUpdate = !annotation.backColor.equals(annotationItem.Color)
        annotationItem.Color = annotationItem.Color.trim()

        annotationItem.SelectedText = annotation.selectedText
        annotationItem.Memo = annotation.memo
        // For syncType 0, the start and end paths stand in for the XPaths only when either XPath
        // is empty. Other sync types copy the XPaths as stored, empty or not.
        if (annotation.syncType == 0) {
            if (!TextUtils.isEmpty(annotation.startXPath) && !TextUtils.isEmpty(annotation.endXPath)) {
                annotationItem.StartXPath = annotation.startXPath
                annotationItem.EndXPath = annotation.endXPath
            } else {
                annotationItem.StartXPath = annotation.startPath
                annotationItem.EndXPath = annotation.endPath
            }
        } else {
            annotationItem.StartXPath = annotation.startXPath
            annotationItem.EndXPath = annotation.endXPath
        }

        annotationItem.StartXPathOffset = annotation.startOffset
        annotationItem.EndXPathOffset = annotation.endOffset

        return Pair(annotationItem, colorUpdate)
    }

    /**
     * Percent is ceil(PageNo / totalPageCnt * 100) when the page is within the book, so page 3 of
     * 200 gives 1.5, rounded up to 2. A page past totalPageCnt gives 0. The negative-page clamp
     * affects only that comparison; the division and the stored pageNo use item.PageNo.
     */
    private fun makeBookAnnotation(item: BDBePubAnnotationItem, totalPageCnt: Int, ebookID: String?): Annotation {
        val type = item.type.ordinal
        var percent: Int

        val pageNo = if (item.PageNo < 0) {
            1
        } else {
            item.PageNo
        }

        if (pageNo > totalPageCnt) {
            percent = 0
        } else {
            percent = 100
            percent = Math.ceil((item.PageNo.toDouble() / totalPageCnt.toDouble() * percent).toDouble()).toInt()
        }

        val annotation = Annotation().apply {
            this.ebookId = ebookID!!
            this.percent = percent
            // Version and SpineId are parsed as integers, so a non-numeric value throws
            // NumberFormatException.
            this.syncType = item.Version.toInt()
            this.annotationId = item.AnnotationId
            this.chapterNo = item.SpineId.toInt()
            this.type = type
            this.startPath = item.StartPosition
            this.endPath = item.EndPosition
            this.backColor = item.Color
            this.selectedText = item.SelectedText
            this.memo = item.Memo

            // Bookmarks store their selected text as the memo, replacing the engine's memo.
            if (AnnotationType.BOOKMARK.type == type) {
                this.memo = this.selectedText
            }

            this.pageNo = item.PageNo
            this.lastUpdateDate = getCurrentDateString()
            this.startXPath = item.StartXPath
            this.endXPath = item.EndXPath
            this.startOffset = item.StartXPathOffset
            this.endOffset = item.EndXPathOffset

            // Called last, after every field has been assigned.
            this.setPrimaryKey()
        }

        return annotation
    }

    private fun getCurrentDateString(): String {
        // Local wall-clock time in the default time zone and locale, to the second.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(Date(System.currentTimeMillis()))
    }

    /**
     * Matches one or more consecutive '#' characters, so replacing each match with "#" collapses
     * any run to a single one.
     */
    val regx = "#+".toRegex()
}
