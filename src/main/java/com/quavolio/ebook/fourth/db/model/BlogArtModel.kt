/*
 * Reads and writes BlogArt records in Realm. The read methods query the instance from
 * RealmRepo.realm() and return null when that is null. renewBlogArtList instead opens the default
 * instance and closes it through use.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.BlogType
import com.quavolio.ebook.fourth.db.data.BlogArt
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm

class BlogArtModel {

    fun allBlogArtList(): List<BlogArt>? {
        return RealmRepo.realm()?.let {
            it.where(BlogArt::class.java)
                    .findAll()
        }
    }

    fun getBlogArtList(type: BlogType? = null): List<BlogArt>? {
        return RealmRepo.realm()?.let {
            it.where(BlogArt::class.java)
                    .let {
                        // With a null type no filter is added, so every BlogArt row is returned,
                        // as in allBlogArtList.
                        var rtn = it
                        type?.let {
                            rtn = rtn.equalTo("blogType", it.type)
                        }
                        rtn
                    }.findAll()
        }
    }

    /**
     * Inserts new rows and overwrites those whose primary key already exists. Any exception is
     * turned into false.
     */
    fun renewBlogArtList(data: List<BlogArt>) = try {
        Realm.getDefaultInstance()
                .use { realm ->
                    realm.executeTransaction { realm.insertOrUpdate(data) }
                }
        true
    } catch (e: Exception) {
        false
    }

    fun getBlogArt(pk: String): BlogArt? {
        return RealmRepo.realm()?.let {
            it.where(BlogArt::class.java)
                    .equalTo("pk", pk)
                    .findFirst()
        }
    }

}
