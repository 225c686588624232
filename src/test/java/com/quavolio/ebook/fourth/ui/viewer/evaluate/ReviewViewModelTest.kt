/*
 * Calls ReviewViewModel directly against a local store server, with no screen. A logged-in user's
 * purchase is stored in Realm and the view model is built with its key. Once the goods number
 * arrives, a four-star review is saved. The first page of the review list must then hold exactly
 * that review, with the user's member number.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.os.Looper
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class ReviewViewModelTest {

    @Before
    fun startStore() {
        StoreServer.start()
    }

    @Test
    fun aReviewIsWrittenAndListed() {
        LoginViewModel().login("review-reader", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        val purchase = Purchase().apply {
            userNo = user.userNo
            ebookCode = 5003
            ebookId = "E5003"
            setPrimaryKey()
            // The SyncInfo takes the pk that setPrimaryKey has just set.
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }

        // Built directly from the purchase key, without an activity.
        val viewModel = ReviewViewModel(purchase.pk)
        // The goods number of the book arrives on the main thread.
        repeat(100) {
            // Up to 100 rounds of a 50 ms sleep and a looper drain while goodsNo is 0. Once it is
            // non-zero, the remaining rounds do nothing. Unlike a timed wait, this loop never
            // fails on its own.
            if (viewModel.goodsNo == 0) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        viewModel.starRate = 4
        assertTrue(viewModel.saveReview("Buckwheat flowers under the moon", false).blockingGet().success)

        val listed = viewModel.getReviewList(1).blockingGet()
        // The total count must be exactly 1, the review just saved.
        assertEquals(1, listed.totCnt)
        val review = listed.reviewList!!.single()
        assertEquals("Buckwheat flowers under the moon", review.COMMENT)
        assertEquals(4, review.STAR_RATE)
        assertEquals(user.userNo, review.MEM_NO)
    }
}
