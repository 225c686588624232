/*
 * Writes a one-line review on the review-writing screen, then checks that the book's review list
 * screen shows it, all under Robolectric against a local store server. A user logs in, and a
 * purchase row for that user is stored in Realm. The write activity opens with that row's key. The
 * test waits for the view model's goods number, taps the fourth star, enters the comment and
 * applies it. Once the write activity finishes, a list activity opened with the same key must show
 * the comment with four stars in a laid-out row.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.rows
import com.quavolio.ebook.fourth.ui.purchase.texts
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer

/** A one-line review written on the write screen is listed on the book's review screen. */
@RunWith(RobolectricTestRunner::class)
class ReviewScreensTest {
    /**
     * A getter, so the application is read from Robolectric on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStore() {
        // Runs before each test; the login and review calls below go to this server.
        StoreServer.start()
    }

    /**
     * Each round drains the main looper, then checks the condition, then sleeps 20 ms so
     * background work can post its result. After 400 rounds, which is at least 8 seconds of
     * sleeping, the test fails.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    @Test
    fun aReviewWrittenIsListedOnTheReviewScreen() {
        // blockingGet waits for the login, so loginedUser() below is non-null.
        LoginViewModel().login("screen-reader", "secret").blockingGet()
        val book = Purchase().apply {
            userNo = Model.login.loginedUser()!!.userNo; ebookCode = 5002; ebookId = "E5002"; title = "Moon"
            // setPrimaryKey runs before the SyncInfo is built, so the pk copied into it is the one
            // just set.
            setPrimaryKey(); syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }

        // setup() takes the activity through create, start and resume; KEY_PK tells it which
        // stored purchase to review.
        val write = Robolectric.buildActivity(ReviewWriteActivity::class.java, Intent(app, ReviewWriteActivity::class.java).putExtra("KEY_PK", book.pk)).setup()
        // With the activity as owner, this returns the same ReviewViewModel the activity already
        // holds, not a fresh one.
        val model = ViewModelProviders.of(write.get()).get(ReviewViewModel::class.java)
        // The goods number arrives asynchronously; rating and applying start only once it is
        // non-zero.
        idleUntil { model.goodsNo != 0 }
        // four stars: a tap on the fourth
        val stars = write.get().findViewById<View>(R.id.ll_star_avg)
        val fourth = write.get().findViewById<ImageView>(R.id.iv_star_04)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN goes to the star row container, not to the star itself. x is the
        // fourth star's centre in its parent's coordinates: for example, left 120 and width 40
        // give 140. y is 5 px from the row's top.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fourth.left + fourth.width / 2f, 5f, 0))
        // Stars 1 to 4 must be selected and star 5 not, in id order.
        assertEquals(listOf(true, true, true, true, false), (1..5).map { write.get().findViewById<View>(listOf(R.id.iv_star_01, R.id.iv_star_02, R.id.iv_star_03, R.id.iv_star_04, R.id.iv_star_05)[it - 1]).isSelected })
        write.get().findViewById<EditText>(R.id.et_review).setText("Buckwheat flowers under the moon")
        write.get().findViewById<View>(R.id.btn_apply).performClick()
        // Finishing the write activity marks a successful save. On timeout, the failure message
        // reports the latest toast, the dialog and its message, the rate and the goods number. It
        // also reports the outcome of one more saveReview call made on the spot.
        try { idleUntil { write.get().isFinishing } } catch (e: AssertionError) {
            fail("toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " rate=" + model.starRate + " goods=" + model.goodsNo + " " + (org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text) + " again=" + (try { model.saveReview("again", false).blockingGet().message } catch (t: Throwable) { t.toString() + " " + t.message }))
        }
        // The save must end with this exact toast text.
        assertEquals("한줄평을 등록했습니다.", ShadowToast.getTextOfLatestToast())

        // A second activity with the same key lists the book's reviews.
        val reviews = Robolectric.buildActivity(ReviewActivity::class.java, Intent(app, ReviewActivity::class.java).putExtra("KEY_PK", book.pk)).setup()
        val list = reviews.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Reads the adapter's data on each call, so the wait below sees the list once its load
        // arrives.
        fun listed() = (list.adapter as ReviewActivity.ReviewListAdapter).data
        idleUntil { listed().isNotEmpty() }
        // Only the one review, with its comment and four stars.
        assertEquals(listOf("Buckwheat flowers under the moon" to 4), listed().map { it.COMMENT to it.STAR_RATE })
        assertEquals(View.VISIBLE, list.visibility)
        // and shown: the list lays out its row
        assertEquals(listOf(true), list.rows().map { "Buckwheat flowers under the moon" in it.texts() })
        // closed, so that a later answer of its reload lays out no window in the next test's set-up
        reviews.pause().stop().destroy()
    }
}
