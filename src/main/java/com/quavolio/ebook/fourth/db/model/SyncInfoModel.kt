/*
 * Keeps the Realm-stored SyncInfo records in step with server sync responses and with read-status
 * changes made on the device. Some methods work inside a Realm the caller passes in, while others
 * open the default Realm themselves and close it through use. Every write runs inside
 * executeTransaction. Values applied from the server set syncEbookList_statusCd to "S", and local
 * read-status changes set it to "C" or "U" depending on syncEbookList_seq. lastRead copies the
 * stored last-page fields back out into a LastRead.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.Ebook
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.api.response.ResBookSyncList
import com.quavolio.ebook.fourth.api.response.ResEbookReadList
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.util.TimeUtil
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.io.use

class SyncInfoModel {
    /**
     * Returns the first SyncInfo whose pk field equals pk, or null when no row matches.
     */
    fun select(pk: String, realm: Realm): SyncInfo? {
        return realm.where(SyncInfo::class.java)
            .equalTo(SyncInfo::pk.name, pk)
            .findFirst()
    }

    fun updateSync(resBookSyncList: ResBookSyncList, pk: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Throwing inside executeTransaction makes Realm cancel the transaction and
                // rethrow, so nothing is written when no SyncInfo has this pk.
                val info = select(pk, realm) ?: throw Errors.noPurchsePkError

                // Each entry overwrites the same fields of one SyncInfo, so only the last entry's
                // values remain. An empty list leaves the record unchanged, and a null
                // syncEbookList throws a NullPointerException through !!.
                resBookSyncList.syncEbookList!!.forEach { list ->
                    info.syncEbookList_favor = list.favor
                    info.syncStatusList_lastReadPercent_lastUpdateDate = list.lastUpdateDate
                    info.syncEbookList_seq = list.seq
                    info.syncEbookList_statusCd = list.statusCd
                    info.syncEbookList_regDt = list.regDt
                    info.syncEbookList_finishRead = list.finishRead
                    info.syncEbookList_finishReadCount = list.finishReadCount
                    info.syncEbookList_finishReadDate = list.finishReadDate
                }
            }
        }
    }

    /**
     * Resolves the Purchase by pk and delegates to the Purchase overload. Returns false only when
     * no purchase is found.
     */
    fun update(pk: String, ebook: Ebook, realm: Realm): Boolean {
        Model.purchase.select(pk, realm)?.let {
            return update(it, ebook, realm)
        } ?: return false
    }

    fun updateLastReadDefault(pk: String, lastRead: LastRead, realm: Realm): Boolean {
        Model.purchase.select(pk, realm)?.let { purchase ->
            realm.executeTransaction {
                purchase.syncInfo?.also {
                    it.syncLastPage_seq = lastRead.seq
                    it.syncLastPage_syncType = lastRead.syncType
                    it.syncLastPage_statusCd = lastRead.statusCd
                    it.syncLastPage_regDt = lastRead.regDt
                    it.syncStatusList_syncLastPage_lastUpdateDate = lastRead.lastUpdateDate
                }
            }
            return true
        } ?: return false
    }

    /**
     * Returns true whether or not syncInfo exists. When syncInfo is null, the block is skipped and
     * insertOrUpdate is not called.
     */
    fun update(purchase: Purchase, ebook: Ebook, realm: Realm): Boolean {
        realm.executeTransaction {
            purchase.syncInfo?.apply {
                syncEbookList_seq = ebook.seq
                syncEbookList_statusCd = "S"
                syncEbookList_favor = ebook.favor
                syncEbookList_finishRead = ebook.finishRead
                syncEbookList_finishReadCount = ebook.finishReadCount
                syncEbookList_finishReadDate = ebook.finishReadDate
                syncStatusList_lastReadPercent_lastUpdateDate = ebook.lastReadPercent_lastUpdateDate
                syncStatusList_favor_lastUpdateDate = ebook.favor_lastUpdateDate
                syncStatusList_finishReadDate_lastUpdateDate = ebook.finishReadDate_lastUpdateDate
                // Here it is the transaction's Realm, so the purchase is written back within the
                // same transaction as the field changes.
                it.insertOrUpdate(purchase)
            }
        }
        return true
    }

    /**
     * Without a syncInfo, the returned LastRead keeps its default field values. A null
     * lastUpdateDate becomes an empty string.
     */
    fun lastRead(purchase: Purchase): LastRead = LastRead().apply {
        purchase.syncInfo?.also {
            seq = it.syncLastPage_seq
            syncType = it.syncLastPage_syncType
            statusCd = it.syncLastPage_statusCd
            chapterNo = it.syncLastPage_chapterNo
            startPath = it.syncLastPage_startPath
            startOffset = it.syncLastPage_startOffset
            regDt = it.syncLastPage_regDt
            lastUpdateDate = it.syncStatusList_syncLastPage_lastUpdateDate ?: ""
        }
    }

    /**
     * setList entries are paired with ebookIds by position, so ebookIds needs at least as many
     * entries as setList. Otherwise an IndexOutOfBoundsException cancels the whole transaction.
     * Every purchase returned for an id gets the same values.
     */
    fun updateFinishRead(ebookIds: List<String>, resEbookReadList: ResEbookReadList) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                resEbookReadList.setList.forEachIndexed { index, set ->
                    Model.purchase.getPurchaseList(ebookIds[index], realm).forEach { purchase ->
                        purchase?.also {
                            it.syncInfo?.apply {
                                // The ordinal is stored, not the received value. A finishRead
                                // matching none of the three values leaves lastReadDate and
                                // syncEbookList_finishRead unchanged, but the lines after the when
                                // still apply.
                                when (set.finishRead) {
                                    ReadStatus.UN_READ.value -> {
                                        purchase.lastReadDate = ""
                                        syncEbookList_finishRead = ReadStatus.UN_READ.ordinal
                                    }
                                    ReadStatus.READING.value -> {
                                        // The timestamp is formatted in the device's default time
                                        // zone.
                                        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                                        purchase.lastReadDate = time
                                        syncEbookList_finishRead = ReadStatus.READING.ordinal
                                    }
                                    ReadStatus.READ_ALL.value -> {
                                        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                                        purchase.lastReadDate = time
                                        syncEbookList_finishRead = ReadStatus.READ_ALL.ordinal
                                    }
                                }
                                syncEbookList_finishReadCount = set.finishReadCount
                                syncEbookList_statusCd = "S"
                                syncEbookList_seq = set.seq
                                syncEbookList_finishReadDate = set.finishReadDate
                                syncStatusList_finishReadDate_lastUpdateDate = TimeUtil.now()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens its own default Realm and edits the syncInfo reached through the given purchase inside
     * that Realm's transaction.
     */
    private fun updateReadStatus(purchase: Purchase, readStatus: ReadStatus, finishReadDate: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                purchase.syncInfo?.apply {
                    // Only UN_READ clears lastReadDate. READING and READ_ALL change
                    // syncEbookList_finishRead alone, and any other ReadStatus changes neither
                    // field.
                    when (readStatus) {
                        ReadStatus.UN_READ -> {
                            purchase.lastReadDate = ""
                            syncEbookList_finishRead = ReadStatus.UN_READ.ordinal
                        }
                        ReadStatus.READING -> {
                            syncEbookList_finishRead = ReadStatus.READING.ordinal
                        }
                        ReadStatus.READ_ALL -> {
                            syncEbookList_finishRead = ReadStatus.READ_ALL.ordinal
                        }
                        else -> {

                        }
                    }
                    // A seq of 0 gives "C" and any other seq, for example 12, gives "U".
                    syncEbookList_statusCd = when (syncEbookList_seq == 0) {
                        true -> "C"
                        else -> "U"
                    }
                    syncEbookList_finishReadDate = finishReadDate
                    syncStatusList_finishReadDate_lastUpdateDate = TimeUtil.now()
                }
            }
        }
    }

    /**
     * Uses the current time in "yyyy-MM-dd HH:mm:ss" form as the finish-read date before
     * delegating.
     */
    fun updateReadStatus(purchase: Purchase, readStatus: ReadStatus) {
        val finishReadDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
        updateReadStatus(purchase, readStatus, finishReadDate)
    }

    /**
     * Removes every SyncInfo row in the default Realm within a single transaction.
     */
    fun deleteAll() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.where(SyncInfo::class.java).findAll().deleteAllFromRealm()
            }
        }
    }
}
