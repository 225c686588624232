/*
 * Fetches one FAQ page from the local StoreServer with NoticeViewModel and checks that
 * Model.blogArt then holds exactly that article with the fields the server sent. blockingGet waits
 * for the result, so no looper polling is needed.
 */
package com.quavolio.ebook.fourth.ui.setting

import com.quavolio.ebook.fourth.db.BlogType
import com.quavolio.ebook.fourth.db.Model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class NoticeViewModelTest {

    @Test
    fun theFaqPageAnsweredByTheStoreIsStoredWithItsFields() {
        StoreServer.start()
        assertTrue(NoticeViewModel(BlogType.faq).getEbookBlogArtList(1, 1).blockingGet())
        val faq = Model.blogArt.getBlogArtList(BlogType.faq)!!
        // Exactly one article, with key 2-2, is stored for the faq type.
        assertEquals(listOf("2-2"), faq.map { it.pk })
        assertEquals("2024-02-10 11:00:00", faq[0].artRegDate)
        assertEquals(88, faq[0].artReadCnt)
        assertTrue(faq[0].artTitle.isNotEmpty() && faq[0].artContent.isNotEmpty())
    }
}
