/*
 * Realm record of one search, keyed by its text and type.
 */
package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.util.Date

open class SearchHistory : RealmObject(){
    var title: String = "" // 검색명
    var date:Date = Date() // 검색일시
    var type:Int = 0 // 검색유형
    @PrimaryKey
    @Required
    var pk: String = ""

    /**
     * Gives "title,type", e.g. "kotlin,2"; call after setting both, else pk stays empty.
     */
    fun setPrimaryKey(){
        pk = "$title,$type"
    }
}
