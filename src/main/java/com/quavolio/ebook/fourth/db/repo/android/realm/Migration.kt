/*
 * Upgrades stored Realm data in steps keyed on oldVersion; newVersion is never read. Each block
 * other than the first tests oldVersion below a threshold, so a database several versions behind
 * runs every later step in order. Most steps change the dynamic schema by adding fields to
 * Purchase, Lib and SyncInfo. Others rewrite rows: they rename and retype the default shelf, move
 * downloaded purchases onto a new shelf, trim titles and turn the read percent from int to double.
 */
package com.quavolio.ebook.fourth.db.repo.android.realm

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.util.Util
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import java.util.UUID

class Migration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema

        // Unlike the later blocks, this step runs only when upgrading from exactly version 1.
        if (oldVersion == 1L) {
            schema["Purchase"]?.addField("downloadedRentEndDate", String::class.java, FieldAttribute.REQUIRED)
        }

        if (oldVersion < 3) {
            // Matches the old name without a space and stores it with one.
            val defaultLibraryShelf = realm.where("Shelf").equalTo("name", "기본책장").findFirst()
            defaultLibraryShelf?.setInt("type", ShelfType.DEFAULT.ordinal)
            defaultLibraryShelf?.setString("name", "기본 책장")
        }

        // From version 2, step 3 runs first, so the shelf it marked DEFAULT is found here and
        // retyped as PURCHASE.
        if (oldVersion < 4) {
            val defaultLibraryShelf = realm.where("Shelf").equalTo("type", ShelfType.DEFAULT.ordinal).findFirst()
            defaultLibraryShelf?.setInt("type", ShelfType.PURCHASE.ordinal)

            // Collects downloaded purchases not owned by either OtherUsers entry; a shelf is
            // created only if at least one exists.
            realm.where("Purchase")
                    .equalTo("isDownload", true)
                    .notEqualTo("userNo", PurchaseFreeViewModel.OtherUsers.USER.userNo)
                    .notEqualTo("userNo", PurchaseFreeViewModel.OtherUsers.LOG.userNo)
                    .findAll().takeIf { it.isNotEmpty() }?.let {
                        realm.createObject("Shelf", UUID.randomUUID().toString()).apply {
                            setString("name", BravoApp.res.getString(R.string.default_shelf))
                            setString("thumbnailPath", Util.getRandomBasicShelfImage().toString())
                            setInt("type", ShelfType.DEFAULT.type)
                            // Example: a largest sequence of 4 gives the new shelf 5; if max
                            // returns null, sequence keeps its default.
                            realm.where("Shelf").max("sequence")?.let {
                                setInt("sequence", it.toInt() + 1)
                            }
                            // Here it is the purchase results from the outer let, not the sequence
                            // value.
                            getList("purchases").addAll(it)
                        }
                    }


        }

        if (oldVersion < 5L) {
            schema["Purchase"]?.addField("confirmContentsModify", Boolean::class.java, FieldAttribute.REQUIRED)
        }

        //제목 앞뒤 공백 제거
        if (oldVersion < 6) {
            // Rewrites every Purchase title trimmed, e.g. " Title " becomes "Title".
            realm.where("Purchase").findAll()?.let {
                it.map {
                    val title = it.getString("title")
                    it.setString("title", title.trim())
                }
            }
        }

        if (oldVersion < 7) {
            // The field is made nullable, so rows that already exist hold null.
            schema["Purchase"]?.addField("isDoublePage", Boolean::class.java)?.setNullable("isDoublePage", true)
        }

        if (oldVersion < 8) {
            schema["Lib"]?.addField("libSecretKey", String::class.java, FieldAttribute.REQUIRED)
        }

        //정수형 읽은 비율을 실수형 필드로 변환
        if (oldVersion < 9) {
            // The type changes by copying each row into a temporary Double field, then removing
            // the old field and renaming the temporary one, e.g. 42 becomes 42.0.
            schema["SyncInfo"]?.addField("temp_percent", Double::class.java)
                    ?.transform {
                        it.setDouble("temp_percent", it.getInt("syncEbookList_lastReadPercent").toDouble())
                    }?.removeField("syncEbookList_lastReadPercent")
                    ?.renameField("temp_percent", "syncEbookList_lastReadPercent")
        }
    }
}
