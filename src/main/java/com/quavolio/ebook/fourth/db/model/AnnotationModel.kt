/*
 * Reads and writes Annotation records in Realm, filtering them by ebook id, type, chapter and sync
 * status code. Most deletions are soft: they set the delete status and stamp lastUpdateDate, so
 * the row stays and upload queries such as selectUpSyncAnnotation can find it. Only the startPath
 * and no-argument deleteAll variants remove rows outright. Writes run in one of two ways. Some
 * queue an async transaction on the Realm from RealmRepo.realm() and close that Realm in both
 * callbacks. Others use a default instance inside use{} with a synchronous transaction and report
 * any exception as null or false. Methods that take a Realm parameter leave opening and closing it
 * to the caller.
 */
package com.quavolio.ebook.fourth.db.model

import com.lanbevia.runaengine.epubviewer.BDBePubAnnotationItem
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.util.TimeUtil

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Holds no state; every method opens a Realm, fetches one from RealmRepo or receives one per call.
 */
@Suppress("UNUSED")
class AnnotationModel {

    /**
     * These return null when RealmRepo.realm() yields null; otherwise the results are live and
     * bound to that Realm, which is not closed here.
     */
    fun all(): RealmResults<Annotation>? = RealmRepo.realm()?.where(Annotation::class.java)?.findAll()
    fun select(pk: String): Annotation? = RealmRepo.realm()?.where(Annotation::class.java)?.equalTo(PK, pk)?.findFirst()
    fun selectByEbookId(ebookId: String?): List<Annotation>? = RealmRepo.realm()?.where(Annotation::class.java)?.equalTo(EBOOK_ID, ebookId)?.findAll()

    /**
     * Returns the book's annotations whose type differs from the given one; with excludeDelete
     * true, rows carrying the delete status are dropped as well.
     */
    fun selectAnnotationIgnoreType(ebookId: String?, type:Int, excludeDelete:Boolean, realm:Realm) : List<Annotation> = realm.where(Annotation::class.java)
            .equalTo(EBOOK_ID, ebookId)
            .notEqualTo(TYPE, type)
            .let {
                // The let keeps the query chain fluent while adding the status filter only when
                // asked.
                if(excludeDelete) {
                    it.notEqualTo(STATUS_CD, Const.KEY_SYNC_STATUS_DELETE)
                } else {
                    it
                }
            }
            .findAll()

    /**
     * Chapter-scoped view for display: bookmarks and soft-deleted rows are excluded.
     */
    fun selectAnnotation(ebookId: String, chapterNo:Int, realm: Realm):List<Annotation> = realm.where(Annotation::class.java)
            .equalTo(EBOOK_ID, ebookId)
            .notEqualTo(TYPE, AnnotationType.BOOKMARK.type)
            .notEqualTo(STATUS_CD, Const.KEY_SYNC_STATUS_DELETE)
            .equalTo(CHAPTER_NO, chapterNo)
            .findAll()

    fun selectAnnotation(pk:String, realm: Realm):Annotation? = realm.where(Annotation::class.java)
            .equalTo(PK, pk)
            .findFirst()


    /**
     * Replaces every stored row of list[0]'s book with the given list in one transaction. It
     * assumes all items share that ebookId. The list must be non-empty: an empty list makes
     * list[0] throw inside the transaction. It returns true whenever no exception escapes.
     */
    fun renew(list: List<Annotation>, realm: Realm): Boolean {
        realm.executeTransaction {
            // Deleting first makes rows missing from the new list disappear; insertOrUpdate alone
            // would leave them in place.
            val itemsToDelete: RealmResults<Annotation>? = it.where(Annotation::class.java).equalTo(EBOOK_ID, list[0].ebookId).findAll()
            itemsToDelete?.deleteAllFromRealm()
            it.insertOrUpdate(list)
        }

        // Brings this caller-owned instance and its live results up to the just-committed version.
        realm.refresh()

        return true
    }

    fun selectBookmarks(ebookId:String): RealmResults<Annotation>? = getAnnotationEbookList(ebookId, AnnotationType.BOOKMARK.type)
    /**
     * When no Realm is available the safe call yields null, and null == false is false, so the
     * answer is false. An empty list also gives false.
     */
    fun isExistBookmark(ebookId:String): Boolean = getAnnotationEbookList(ebookId, AnnotationType.BOOKMARK.type)?.isNullOrEmpty() == false

    /**
     * Picks rows of one type whose status is anything but the synced status, deleted ones
     * included, so pending creates, updates and deletions can all be uploaded.
     */
    fun selectUpSyncAnnotation(ebookId:String, type:Int, realm: Realm): List<Annotation> = realm.where(Annotation::class.java)
            .equalTo(EBOOK_ID, ebookId)
            .equalTo(TYPE, type)
            .notEqualTo(STATUS_CD, Const.KEY_SYNC_STATUS_SYNC)
            .findAll()

    /**
     * Yields an empty list instead of null when no Realm is available.
     */
    fun selectAnnotation(ebookId:String, order:AnnotationOrder, type:Int):List<Annotation> = RealmRepo.realm()?.run {
        var itemList = where(Annotation::class.java)
                .equalTo(EBOOK_ID, ebookId)
                .notEqualTo(STATUS_CD, Const.KEY_SYNC_STATUS_DELETE)
                .equalTo(TYPE, type)
                .findAll()

        // RealmResults.sort returns a new sorted result rather than reordering in place, hence the
        // reassignment.
        itemList = when(order) {
            // DATE puts the newest regDt first, with lastUpdateDate breaking ties.
            AnnotationOrder.DATE -> itemList.sort(arrayOf(DATE, UPDATE_DATE), arrayOf(Sort.DESCENDING, Sort.DESCENDING))
            // PAGE sorts ascending by percent, then pageNo, then chapterNo. For example, two rows
            // at percent 10 with pageNo 5 and 3 come out as pageNo 3 first.
            AnnotationOrder.PAGE -> itemList.sort(arrayOf(PERCENT, PAGE_NO, CHAPTER_NO), arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING))
        }

        itemList
    } ?: emptyList()


    /**
     * Unfiltered: includes soft-deleted rows and every type, unlike the two-argument overload
     * below.
     */
    fun getAnnotationEbookList(ebookId: String): RealmResults<Annotation>? {
        return RealmRepo.realm()?.where(Annotation::class.java)
                ?.equalTo(EBOOK_ID, ebookId)
                ?.findAll()
    }

    fun getAnnotationEbookList(ebookId: String, type: Int): RealmResults<Annotation>? {
        return RealmRepo.realm()?.where(Annotation::class.java)
                ?.equalTo(EBOOK_ID, ebookId)
                ?.notEqualTo(STATUS_CD, Const.KEY_SYNC_STATUS_DELETE)
                ?.equalTo(TYPE, type)
                ?.findAll()
    }

    /**
     * Writes through a fresh default instance that use{} closes afterwards. On success it returns
     * the same unmanaged object that was passed in; on any exception it returns null.
     */
    fun insertAnnotation(annotation: Annotation): Annotation? {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.insertOrUpdate(annotation)
                }
            }
        }catch (e: Exception) {
            return  null
        }

        return annotation
    }

    /**
     * Builds a new row with syncType 1 and status "C". A null color is stored as "". A null
     * lastUpdateDate leaves both regDt and lastUpdateDate as "". Returns the generated pk, or null
     * if the write throws.
     */
    fun insertAnnotation(annotationId: String, ebookId: String, seq: Int, type: Int, chapterNo: Int, percent: Int, startPath: String, endPath: String, color: String?, selectedText: String, memo: String?, xml: String?, lastUpdateDate: String?, pageNo: Int): String? {
        var pk = ""
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val annotation = Annotation()
                    annotation.annotationId = annotationId
                    annotation.type = type
                    annotation.ebookId = ebookId
                    annotation.seq = seq
                    annotation.syncType = 1
                    annotation.statusCd = "C"
                    annotation.chapterNo = chapterNo
                    annotation.percent = percent
                    annotation.startPath = startPath
                    annotation.endPath = endPath
                    annotation.backColor = color ?: ""
                    annotation.selectedText = selectedText
                    annotation.memo = memo
                    annotation.ezpdfAnnotation = xml
                    annotation.pageNo = pageNo
                    annotation.regDt = lastUpdateDate ?: ""
                    annotation.lastUpdateDate = lastUpdateDate ?: ""
                    annotation.setPrimaryKey()
                    // The key is read after setPrimaryKey so that the returned value matches the
                    // stored row.
                    pk = annotation.pk
                    realm.insertOrUpdate(annotation)
                }
            }
        }catch (e: Exception) {
            return null
        }

        return pk
    }

    /**
     * Stores the title as selectedText with an empty endPath, color and memo, pageNo 0 and a fresh
     * random annotationId. Delegates to the field-wise insert, so it returns the pk or null.
     */
    fun insertAudioBookmark(ebookId: String, seq: Int, chapterNo: Int, title: String, startPath: String, percent: Int): String? {
        val uuid = UUID.randomUUID().toString()
        return insertAnnotation(uuid, ebookId, seq, AnnotationType.BOOKMARK.type, chapterNo, percent, startPath, "", "", title, "", null, TimeUtil.now(), 0)
    }

    /**
     * Page bookmarks are 1-based: pageIndex 0 becomes chapterNo 1 and startPath "1". Timestamps
     * use local time in yyyy-MM-dd HH:mm:ss.
     */
    fun insertBookmark(purchase: Purchase, pageIndex: Int): Annotation? {
        val annotation = Annotation()
        annotation.annotationId = UUID.randomUUID().toString()
        annotation.seq = 0
        annotation.ebookId = purchase.ebookId.toString()
        annotation.chapterNo = pageIndex + 1
        annotation.statusCd = Const.KEY_SYNC_STATUS_CREATE
        annotation.startPath = (pageIndex + 1).toString()
        annotation.startOffset = 0
        annotation.syncType = 1
        annotation.type = AnnotationType.BOOKMARK.type
        annotation.regDt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
        annotation.lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
        annotation.setPrimaryKey()

        return insertAnnotation(annotation)
    }

    /**
     * Soft-deletes by annotationId rather than pk. It returns true as soon as the transaction is
     * queued, before it runs, and false only when no Realm is available. A missing row makes the
     * transaction a no-op.
     */
    fun delete(annotationId:String): Boolean {
        RealmRepo.realm()?.run{
            executeTransactionAsync(Realm.Transaction {
                it.where(Annotation::class.java)
                        .equalTo(ANNOTATION_ID, annotationId)
                        .findFirst()?.apply {
                            statusCd = Const.KEY_SYNC_STATUS_DELETE
                            lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
            }, Realm.Transaction.OnSuccess {
                // Both callbacks close the Realm obtained from RealmRepo once the queued write
                // finishes or fails.
                close()
            }, Realm.Transaction.OnError {
                close()
            })

            return true
        }

        return false
    }

    /**
     * Marks as deleted every row of the book with syncType 1 whose chapterNo equals pageIndex.
     * Returns false on any exception and true otherwise, even if nothing matched.
     */
    fun deleteBookmark(purchase: Purchase, pageIndex: Int): Boolean {
        try {
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                realm.where(Annotation::class.java)
                        .equalTo(EBOOK_ID, purchase.ebookId)
                        .equalTo(SYNC_TYPE, 1)
                        .equalTo(CHAPTER_NO, pageIndex)
                        .findAll().forEach {
                            it.statusCd = Const.KEY_SYNC_STATUS_DELETE
                            it.lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
            }
            }
        }catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Each item's AnnotationId is matched against the pk field; items with no matching row are
     * skipped. Returns true once the transaction is queued.
     */
    fun updateColor(annotationItemList: List<BDBePubAnnotationItem>):Boolean {
        RealmRepo.realm()?.run{
            executeTransactionAsync(Realm.Transaction {
                annotationItemList.forEach { item ->

                    it.where(Annotation::class.java)
                            .equalTo(PK, item.AnnotationId)
                            .findFirst()?.apply {
                                backColor = item.Color
                                // A row still pending creation stays create, so sync sends it as
                                // new; any other status becomes update.
                                statusCd =
                                        if (statusCd == Const.KEY_SYNC_STATUS_CREATE) Const.KEY_SYNC_STATUS_CREATE
                                        else Const.KEY_SYNC_STATUS_UPDATE
                                lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                            }
                }
            }, Realm.Transaction.OnSuccess {
                close()
            }, Realm.Transaction.OnError {
                close()
            })

            return true
        }
        return false
    }

    /**
     * Single-row form of the list version above, with the same status rule and the same
     * asynchronous return.
     */
    fun updateColor(annotationId: String, color:String):Boolean {
        RealmRepo.realm()?.run{
            executeTransactionAsync(Realm.Transaction {
                it.where(Annotation::class.java)
                        .equalTo(PK, annotationId)
                        .findFirst()?.apply {
                            backColor = color
                            statusCd =
                                    if (statusCd == Const.KEY_SYNC_STATUS_CREATE) Const.KEY_SYNC_STATUS_CREATE
                                    else Const.KEY_SYNC_STATUS_UPDATE
                            lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
            }, Realm.Transaction.OnSuccess {
                close()
            }, Realm.Transaction.OnError {
                close()
            })

            return true
        }
        return false
    }

    /**
     * Turns the row into a memo with the given text and color. With isChangeType, the old entry is
     * first preserved as a deleted copy. For example, changing a synced highlight leaves a deleted
     * copy under a random pk plus the original row, now pending create with seq 0.
     */
    fun updateMemo(annotationId:String, memo: String, color: String, isChangeType:Boolean):Boolean {
        RealmRepo.realm()?.run{
            executeTransactionAsync({
                it.where(Annotation::class.java)
                        .equalTo(PK, annotationId)
                        .findFirst()?.apply {
                            if(isChangeType) {
                                // keep a deleted copy of the old entry under a new key for sync
                                val copy = it.copyFromRealm(this)
                                copy.pk = UUID.randomUUID().toString()
                                copy.statusCd = Const.KEY_SYNC_STATUS_DELETE
                                copy.lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                                it.insertOrUpdate(copy)
                                // Setting create here makes the common status rule below keep
                                // create instead of switching to update.
                                statusCd = Const.KEY_SYNC_STATUS_CREATE
                                this.seq = 0
                            }
                            type = AnnotationType.MEMO.type
                            this.memo = memo
                            backColor = color
                            statusCd =
                                    if (statusCd == Const.KEY_SYNC_STATUS_CREATE) Const.KEY_SYNC_STATUS_CREATE
                                    else Const.KEY_SYNC_STATUS_UPDATE
                            lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
            }, Realm.Transaction.OnSuccess {
                close()
            }, Realm.Transaction.OnError {
                close()
            })

            return true
        }
        return false
    }

    /**
     * Writes the status verbatim without touching lastUpdateDate. An unknown pk is a no-op that
     * still returns true; only an exception returns false.
     */
    fun updateAnnotationStatus(pk: String, status: String): Boolean {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.where(Annotation::class.java)
                            .equalTo(PK, pk)
                            .findFirst()?.apply {
                                statusCd = status
                            }
                }
            }
        }catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Physically removes every row with this startPath across all books; nothing is left with a
     * delete status for sync to find.
     */
    fun deleteAll(startPath: String):Boolean {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.where(Annotation::class.java)
                            .equalTo("startPath", startPath)
                            .findAll()?.deleteAllFromRealm()
                }
            }
        }catch (e: Exception) {
            return false
        }

        return true
    }


    /**
     * Soft-deletes all rows of one type for the book, asynchronously and with no result reported
     * to the caller.
     */
    fun deleteAll(ebookId: String, type: Int) {
        RealmRepo.realm()?.run{
            executeTransactionAsync(Realm.Transaction {
                it.where(Annotation::class.java)
                        .equalTo("ebookId", ebookId)
                        .equalTo("type", type)
                        .findAll()
                        ?.forEach { item ->
                            item.statusCd = Const.KEY_SYNC_STATUS_DELETE
                            item.lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
            }, Realm.Transaction.OnSuccess {
                close()
            }, Realm.Transaction.OnError {
                close()
            })
        }
    }

    /**
     * Physically removes every annotation of every book without leaving delete-status rows behind.
     */
    fun deleteAll() {
        RealmRepo.realm()?.run{
            executeTransactionAsync(Realm.Transaction {
                it.where(Annotation::class.java)
                        .findAll()
                        ?.deleteAllFromRealm()
            }, Realm.Transaction.OnSuccess {
                close()
            }, Realm.Transaction.OnError {
                close()
            })
        }
    }

    /**
     * Realm resolves these field names by string at runtime, so each must match an Annotation
     * property exactly. DATE maps to regDt and UPDATE_DATE to lastUpdateDate.
     */
    companion object {
        const val PK = "pk"
        const val DATE = "regDt"
        const val PERCENT = "percent"
        const val PAGE_NO = "pageNo"
        const val CHAPTER_NO = "chapterNo"
        const val TYPE = "type"
        const val EBOOK_ID = "ebookId"
        const val SYNC_TYPE = "syncType"
        const val ANNOTATION_ID = "annotationId"
        const val UPDATE_DATE = "lastUpdateDate"
        const val STATUS_CD = "statusCd"
    }
}
