/*
 * Flags a stored annotation for deletion sync inside a Realm transaction. The record found by the
 * XFDF annotation's name gets the delete status and a fresh last-update time, and is not removed
 * from the database.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

class AnnotationRemovedTransaction(private val xfdfAnnotation: XfdfAnnotation) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val annotation = Model.annotation.selectAnnotation(xfdfAnnotation.name, realm) // get RealmObject with annotation id

        // When no record matches the name, the transaction changes nothing.
        if (annotation != null) {
            annotation.statusCd = Const.KEY_SYNC_STATUS_DELETE

            // Formats the current time in the default time zone as a zero-padded 24-hour string.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentDate = sdf.format(Date(System.currentTimeMillis()))
            annotation.lastUpdateDate = currentDate
        }
    }
}
