/*
 * Realm record of reading sync state for one item: the last page position, ebook list status such
 * as read state, percent and favorite, and the last update date of each synced field.
 */
package com.quavolio.ebook.fourth.db.data

import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class SyncInfo : RealmObject() {

    companion object {
        const val NEVER_SYNC = 0
    }
    var syncLastPage_syncType = 1

    var syncLastPage_seq = 0
    var syncLastPage_startPath: String = ""
    var syncLastPage_startOffset = 0
    var syncLastPage_chapterNo = 0
    var syncLastPage_statusCd: String = "S"
    var syncLastPage_regDt: String = ""

    var syncEbookList_seq = 0
    /**
     * Stored as the enum ordinal, so reordering ReadStatus changes the meaning of saved values.
     */
    var syncEbookList_finishRead = ReadStatus.UN_READ.ordinal
    var syncEbookList_finishReadDate: String? = ""
    var syncEbookList_finishReadCount = 0
    var syncEbookList_lastReadPercent = 0.00
    var syncEbookList_favor = 0
    var syncEbookList_statusCd: String? = ""
    var syncEbookList_regDt: String? = ""

    var syncStatusList_syncLastPage_lastUpdateDate: String? = ""
    var syncStatusList_lastReadPercent_lastUpdateDate: String? = ""
    var syncStatusList_favor_lastUpdateDate: String? = ""
    var syncStatusList_finishReadDate_lastUpdateDate: String? = ""

    /**
     * Defaults to empty, so assign it before saving.
     */
    @PrimaryKey
    @Required
    var pk: String = ""
}
