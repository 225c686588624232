/*
 * Reads and writes Category records in Realm. Reads use the instance from RealmRepo.realm() and
 * return null when it is null. renewCategoryList writes through the Realm the caller passes in,
 * while deleteAll opens and closes the default instance.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm
import io.realm.Sort

class CategoryModel {

    fun allCateogoryList(): List<Category>? {
        return RealmRepo.realm()?.let {
            val list = it.where(Category::class.java)
            list.findAll()
        }
    }

    /**
     * categoryDep is matched against categoryNoLength, and the matching rows are returned sorted
     * by categoryName in ascending order.
     */
    fun getCagetoryList(categoryDep: Int): List<Category>? {
        return RealmRepo.realm()?.let {
            val list = it.where(Category::class.java)
                    .equalTo("categoryNoLength", categoryDep)
            list.findAll().sort("categoryName", Sort.ASCENDING)
        }
    }

    fun getCategory(dispNo: String): Category? {
        return RealmRepo.realm()?.let {
            it.where(Category::class.java)
                    .equalTo("categoryNo", dispNo)
                    .findFirst()
        }
    }

    /**
     * The caller owns and must close this Realm. Exceptions are not caught, so the method returns
     * true whenever it returns at all.
     */
    fun renewCategoryList(data: List<Category>, realm: Realm) = run {
        realm.executeTransaction { it.insertOrUpdate(data) }
        true
    }

    /**
     * Removes every Category row in one transaction, returning false instead of throwing on any
     * exception.
     */
    fun deleteAll() = try {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val list = realm.where(Category::class.java).findAll()
                list.deleteAllFromRealm()
            }
        }
        true
    } catch (e: Exception) {
        false
    }

}
