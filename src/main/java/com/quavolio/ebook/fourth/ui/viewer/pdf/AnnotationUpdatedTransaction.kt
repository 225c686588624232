/*
 * Copies an edited XFDF annotation onto its stored Realm record inside a transaction and marks the
 * record for update sync. The record is found by the annotation's name, and the serialized XFDF is
 * stored next to the separate fields.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.util.DateUtil
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

class AnnotationUpdatedTransaction(private val xfdfAnnotation: XfdfAnnotation) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val annotation = Model.annotation.selectAnnotation(xfdfAnnotation.name, realm) // get RealmObject with annotation id

        // An annotation with no matching record is ignored.
        if (annotation != null) {
            annotation.statusCd = Const.KEY_SYNC_STATUS_UPDATE
            annotation.type = xfdfAnnotation.type
            // regDt comes from the annotation's own date, while lastUpdateDate below comes from
            // the current clock.
            annotation.regDt = DateUtil.getPdfDateString(xfdfAnnotation.date)
            // The XFDF page is shifted by one, so page 0 is stored as chapter 1.
            annotation.chapterNo = xfdfAnnotation.page + 1
            annotation.backColor = xfdfAnnotation.backColor
            annotation.memo = xfdfAnnotation.contentsText
            annotation.ezpdfAnnotation = xfdfAnnotation.toString()

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDate = sdf.format(Date(System.currentTimeMillis()))
            annotation.lastUpdateDate = currentDate
        }
    }
}
