/*
 * Realm record of one library shelf and its purchased books. A new shelf gets a random UUID key, a
 * gradient thumbnail and the purchase type by default.
 */
package com.quavolio.ebook.fourth.db.data

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.util.Util
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.util.UUID

// 내 서재
open class Shelf() : RealmObject(){

    @PrimaryKey
    @Required
    var pk : String = UUID.randomUUID().toString()
    var name : String = "" // 서재명
    var thumbnailPath : String = Util.getUriToDrawable(R.drawable.gradient_01).toString() // 썸네일 경로
    var lock : Boolean = false // 잠금 상태
    var type : Int = ShelfType.PURCHASE.type // 서재유형
    var sequence: Int = 0// 순서
    var purchases = RealmList<Purchase>() // 구매 목록

    /**
     * Sets only these four fields; pk stays random, sequence 0 and purchases empty.
     */
    constructor(name: String, imageUri: String, lock: Boolean, type: Int) : this() {
        this.name = name
        this.thumbnailPath = imageUri
        this.lock = lock
        this.type = type
    }

    /**
     * Overrides the random UUID key.
     */
    fun setPrimaryKey(pk: String){
        this.pk = pk
    }

}
