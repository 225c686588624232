package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm
import io.realm.Sort
import java.util.Date
import kotlin.io.use

/**
 * SearchHistoryModel : 검색 기록
 */

class SearchHistoryModel {

    /**
     * 전체 검색 기록 가져오기
     *
     * @return [List<SearchHistory>]
     */
    fun allHistory(): List<SearchHistory> {
        val realm = RealmRepo.realm()

        // With no instance available the caller gets an empty list, not an error.
        if (realm != null) {
            val query = realm.where(SearchHistory::class.java)
            query.sort("date", Sort.DESCENDING)
            return query.findAll()
        }

        return emptyList()
    }

    /**
     * 특정 타입의 검색 기록 가져오기.
     * @param type : 검색 타입
     * @return [List<SearchHistory>]
     */
    fun getHistory(type: Int): List<SearchHistory> {
        val realm = RealmRepo.realm()

        if (realm != null) {
            val query = realm.where(SearchHistory::class.java)
            query.equalTo("type", type)
            query.sort("date", Sort.DESCENDING)
            return query.findAll()
        }

        return emptyList()
    }

    /**
     * 검색 기록 추가하기
     *
     * @param text
     * @param type
     * @param maxCount : 최대 기록 개수. 최신 순.
     * @return [Boolean] : true : 성공, false : 실패
     */
    fun addHistory(text: String, type: Int, maxCount: Int = 10): Boolean {
        return try {
            // use closes this instance afterwards. A failure inside the transaction cancels it and
            // reaches the catch below, which returns false.
            Realm.getDefaultInstance().use { realm->
                realm.executeTransaction {
                    val history = SearchHistory()
                    history.date = Date()
                    history.title = text
                    history.type = type
                    // insertOrUpdate replaces a row with the same primary key instead of adding
                    // another, so the key must be set before inserting.
                    history.setPrimaryKey()
                    realm.insertOrUpdate(history)

                    // The cap counts entries of every type, since allHistory has no type filter.
                    // Only the single oldest entry goes per call, so a list already more than one
                    // over maxCount shrinks by one per add.
                    val list = allHistory()
                    if (list.size > maxCount) {
                        //최신순으로 되어 있으므로. 제일 예전 것 삭제
                        list.last().deleteFromRealm()
                    }

                }
            }
            true
        } catch (e: Exception) {
            Log.e("yes24ebook", e.toString())
            false
        }
    }

    /**
     * 검색 기록 한 개 삭제하기
     * @param pk : PK
     * @return [Boolean] : true : 성공, false : 실패
     */
    fun removeHistory(pk: String): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm->
                realm.executeTransaction {
                    val results = realm.where(SearchHistory::class.java).equalTo("pk", pk).findAll()
                    // If the results are not valid nothing is deleted, yet the call still returns
                    // true.
                    if (results.isValid()) {
                        //결과가 유효하면
                        results.deleteAllFromRealm()
                    }
                }
            }
            // Also true when no entry matched pk.
            true
        } catch (e: Exception) {
            Log.e("yes24ebook", e.toString())
            false
        }
    }

    /**
     * 검색 기록 전체 삭제하기
     * @return [Boolean] : true : 성공, false : 실패
     */
    fun removeAllHistory(): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm->
                realm.executeTransaction {
                    //모든 기록 전부 삭제
                    realm.where(SearchHistory::class.java)
                        .findAll()
                        .deleteAllFromRealm()
                }
            }
            true
        } catch (e: Exception) {
            Log.e("yes24ebook", e.toString())
            false
        }
    }

    /**
     * 특정 검색 타입의 검색 기록 전체 삭제하기
     * @param type : 검색 타입
     * @return [Boolean] : true : 성공, false : 실패
     */
    fun removeAllHistory(type: Int): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm->
                realm.executeTransaction {
                    //특정 타입의 기록만 전부 삭제
                    realm.where(SearchHistory::class.java)
                        .equalTo("type", type)
                        .findAll()
                        .deleteAllFromRealm()
                }
            }
            true
        } catch (e: Exception) {
            Log.e("yes24ebook", e.toString())
            false
        }
    }
}
