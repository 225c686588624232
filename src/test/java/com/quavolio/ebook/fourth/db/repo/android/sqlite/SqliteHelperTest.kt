/*
 * Checks that the old app's SQLite database is moved into the Realm-backed Model when
 * SqliteHelper.DBOpenHelper opens it at version 30, and that books move only when
 * SqliteHelper.migBookInfo is called. The @Before step empties the default Realm.
 * writeLegacyDatabase then builds the old tables with fixed rows. The results are read back
 * through Model and PreferenceManager. Finally the same file is opened again at version 30, and
 * the test checks that the migration does not run a second time.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqliteHelperTest {

    /**
     * A getter rather than a stored value, so every access returns the Robolectric application of
     * the test that is running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun emptyStore() {
        // Deletes every object in the default Realm inside one transaction, so that assertions
        // expecting null, `single()` or exact lists see only what this test writes.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    /** A database of the old app (version 29) with one user, one shelf, one memo and one downloaded book. */
    private fun writeLegacyDatabase(name: String) {
        // getDatabasePath resolves the same file that DBOpenHelper later opens by name. The
        // databases directory may not exist yet, so it is created before SQLite opens the file.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("create table UserInfo (userId text, userNo text, storeId text)")
            // userNo is stored as text "77", and the test expects the Int 77 after migration. The
            // storeId "old" is expected to be replaced.
            db.execSQL("insert into UserInfo values (?, ?, ?)", arrayOf("reader", "77", "old"))
            db.execSQL("create table BookShelf (bookshelfId text, name text, sequence text, type text)")
            // The name is 29 characters long. Only its first 20 characters, "A shelf with a very "
            // with the trailing space, are expected to survive.
            db.execSQL("insert into BookShelf values (?, ?, ?, ?)", arrayOf("shelf-1", "A shelf with a very long name", "0", "0"))
            db.execSQL("create table BookAnnotation (annotationId text, ebookId text, seq text, syncTypeCd text, memo text, chapterNo text)")
            // The syncTypeCd "3" should become type 3. The seq "not a number" should become 0. The
            // memo is later found through ebookId "E501".
            db.execSQL("insert into BookAnnotation values (?, ?, ?, ?, ?, ?)", arrayOf("n1", "E501", "not a number", "3", "a memo", "2"))
            db.execSQL("create table FontInfo (fontName text, fontFamily text, path text)")
            db.execSQL("create table BookInfo (bookshelfId text, userNo text, ebookCode text, productCode text, productType text, " +
                "saleType text, seriesCode text, title text, savePath text, lastReadPercent text, ebookSeq text)")
            // The ebookCode 501, productCode 5, saleType 1 and userNo 77 here make up the key
            // "501,5,1,,77" used to select the purchase below: those fields in that order, with an
            // empty field before the user number.
            db.execSQL("insert into BookInfo values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("shelf-1", "77", "501", "5", "0", "1", "0", "Old book", "/books/501", "57.5", "12"))
            // Marks the file as version 29, so opening it at version 30 counts as an upgrade from
            // the old schema.
            db.version = 29
        }
    }

    @Test
    fun theLegacyDatabaseMovesIntoTheModelsOnce() {
        // commit writes the "pref" file before returning, so the values exist before the helper
        // runs. The default of true at the check below proves that the stored false was read.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("device_uuid", "legacy-uuid").putBoolean("KEY_SYNC_AUTO", false).commit()
        writeLegacyDatabase("legacy.db")

        // opening the old database at the current version runs the upgrade: settings, users, shelves, notes
        SqliteHelper._dbHelper = SqliteHelper.DBOpenHelper(app, "legacy.db", null, 30)

        assertEquals("legacy-uuid", PreferenceManager.getString("device_uuid"))
        assertFalse(PreferenceManager.getBoolean("KEY_SYNC_AUTO", true))
        Model.login.loginedUser()!!.run {
            assertEquals("reader", userId)
            assertEquals(77, userNo)
            // The migrated user gets this store id whatever the old row held.
            assertEquals("keph_yes24", storeId)
        }
        // The migrated user's number is also recorded as the last login.
        assertEquals(77, PreferenceManager.getInt("KEY_LAST_LOGIN_USER_NO"))
        assertEquals("A shelf with a very ", Model.shelf.getShelf("shelf-1")!!.name)
        Model.annotation.getAnnotationEbookList("E501")!!.single().run {
            assertEquals(3, type)
            assertEquals("a memo", memo)
            // a value the old app stored that is not a number becomes 0
            assertEquals(0, seq)
        }

        // the books follow when the library asks for them
        var done: Boolean? = null
        // The result arrives through a callback. Asserting right after the call shows that here it
        // is delivered before migBookInfo returns.
        SqliteHelper.migBookInfo { done = it }
        assertEquals(true, done)
        val book = Model.purchase.select("501,5,1,,77")!!
        assertTrue(book.isDownload)
        // The text columns lastReadPercent "57.5" and ebookSeq "12" become numbers in the
        // purchase's syncInfo.
        assertEquals(57.5, book.syncInfo!!.syncEbookList_lastReadPercent, 0.0)
        assertEquals(12, book.syncInfo!!.syncEbookList_seq)
        assertEquals(listOf("Old book"), Model.shelf.getShelfPurchaseList("shelf-1")!!.map { it.title })
        // Each migrated book is also expected on the default shelf, in addition to its own shelf
        // "shelf-1".
        assertEquals(listOf("Old book"), Model.shelf.getShelf(ShelfType.DEFAULT.type)!!.purchases.map { it.title })

        // a database already at the current version is left as it is
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
        // The Realm was emptied just above. A null user afterwards therefore shows that nothing
        // was copied when the database version already equals 30.
        SqliteHelper.DBOpenHelper(app, "legacy.db", null, 30)
        assertEquals(null, Model.login.loginedUser())
    }
}
