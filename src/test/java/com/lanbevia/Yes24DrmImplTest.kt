/*
 * Stores an EPUB purchase in the default Realm and asks the DRM implementation's initDrm for it. A
 * book with no drmType set yields its savePath unchanged. A DRM_TYPE_UNDRM book reaches the native
 * helper, whose shadow refuses every call. Its error message is the bracketed code followed by the
 * app's Error_drm_message03 text.
 */
package com.lanbevia

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class Yes24DrmImplTest {

    /**
     * setPrimaryKey must run before the SyncInfo is made, so that it copies the key just set.
     */
    private fun store(book: Purchase) = book.apply {
        contentsType = Const.CONTENT_TYPE_EPUB
        setPrimaryKey()
        syncInfo = SyncInfo().also { it.pk = pk }
        // Each store opens and closes its own Realm instance around one transaction.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(this) } }
    }

    @Test
    fun aUsersOwnBookOpensFromItsSavedPath() {
        val book = store(Purchase().apply { userNo = 0; ebookCode = 1; savePath = "/books/mine" })
        assertEquals("/books/mine", Yes24DrmImpl().initDrm(book.pk).blockingFirst())
    }

    @Test
    fun aDrmBookIsRefusedWithTheAppsDrmMessage() {
        val book = store(Purchase().apply { userNo = 11; ebookCode = 2; drmType = DrmManager.DRM_TYPE_UNDRM; savePath = "/books/drm" })
        // Waits at most 10 seconds and expects exactly one error.
        val error = Yes24DrmImpl().initDrm(book.pk).test().awaitDone(10, TimeUnit.SECONDS).errors().single()
        assertEquals("[0xC1120C00L]" + BravoApp.instance.getString(R.string.Error_drm_message03), error.message)
    }
}
