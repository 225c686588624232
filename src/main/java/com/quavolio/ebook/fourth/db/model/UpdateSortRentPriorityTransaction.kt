/*
 * Demotes expired high-priority rentals. Among purchases that are neither series nor set entries,
 * have a rent end date and are not already marked "D", each one that TimeUtil reports as expired
 * gets low sort priority. Expired book-club titles are also marked removed. Downloaded ones lose
 * their download fields after an unmanaged copy is added to removeFileList for the caller.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.TimeUtil

import io.realm.Realm


class UpdateSortRentPriorityTransaction(private val removeFileList: MutableList<Purchase>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
            .equalTo("sortRentPriority", Const.SORT_RENT_HIGH_PRIORITY)
            .notEqualTo("isSeriesMeta", true)
            .notEqualTo("isSetMeta", true)
            .notEqualTo("rentEndDate", "")
            .notEqualTo("purchaseStatusCd", "D")
            .findAll().forEach {
                if (TimeUtil.isRentExpire(it)) {
                    // 기간이 만료된 북클럽 도서는 바로 서재에서 지우기
                    if(it.saleType == Const.SALE_TYPE_BOOK_CLUB)
                        it.purchaseStatusCd = "D"

                    if (it.isDownload) {
                        // The copy is taken before the fields below are cleared, so it still
                        // carries the savePath.
                        removeFileList.add(realm.copyFromRealm(it))
                        it.isDownload = false
                        it.downloadDate = ""
                        it.savePath = ""
                    }

                    it.sortRentPriority = Const.SORT_RENT_LOW_PRIORITY
                }
            }
    }
}
