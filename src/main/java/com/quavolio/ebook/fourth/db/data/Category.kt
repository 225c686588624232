/*
 * Realm entity for a category, with the categoryNo string as primary key, so each category number
 * is stored once.
 */
package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class Category : RealmObject() {
    var categoryNoLength: Int = 0

    @PrimaryKey
    @Required
    var categoryNo: String

    var categoryName: String

    /**
     * Non-null String properties must start with a value, so both start empty.
     */
    init {
        categoryNo = String()
        categoryName = String()
    }

}
