/*
 * Exercises the inquiry screens against a local store server. One test writes an inquiry about an
 * order, then sees it listed and opens its thread; another edits and then deletes an inquiry from
 * its thread. Each test starts the server, signs in as "core-qa", and builds activities one by one
 * from the intents the previous screen started. Network answers arrive on other threads, so await
 * and row keep running the main looper until the expected value shows. row also measures and lays
 * out a RecyclerView so that view holders exist before it looks one up.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class QaScreensTest {

    /** The stores keep their data for the whole run: the next test starts signed out. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /** Network answers arrive on other threads: run the main looper until the value is there. */
    private fun <T> await(value: () -> T?): T {
        // The looper is idled before each check, so work already queued is applied first; after
        // 200 tries 50 ms apart (about 10 s) the call fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Without measure and layout, the RecyclerView has no bound children and
     * findViewHolderForAdapterPosition returns null; running it inside await retries until the
     * adapter holds data.
     */
    private fun Activity.row(list: Int, position: Int): View = await {
        findViewById<RecyclerView>(list).run {
            // Both dimensions are EXACTLY specs, 1080 by 1920 px, so the list has a fixed size big
            // enough to bind its first rows.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(position)?.itemView
        }
    }

    @Test
    fun anInquiryWrittenAboutAnOrderIsSentAndListed() {
        val server = StoreServer.start()
        LoginViewModel().login("core-qa", "secret").blockingGet()
        // The server gets one purchase for the signed-in user's number, so the order-select screen
        // lists a single order with orderSeq 8801.
        server.setPurchases(Model.login.loginedUser()!!.userNo,
            listOf(mapOf("orderSeq" to 8801, "title" to "Ordered Book", "orderDate" to "2026-12-01 10:00:00")))

        val list = Robolectric.buildActivity(QaListActivity::class.java).setup().get()
        // The empty-state view shows once the list load has ended with no inquiries, so the row at
        // position 0 later on can only be the new one.
        await { list.findViewById<View>(R.id.ll_no_data).takeIf { it.visibility == View.VISIBLE } }
        list.findViewById<Button>(R.id.btn_create_qa).performClick()
        val write = Robolectric.buildActivity(QaWriteActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()

        write.findViewById<View>(R.id.fl_qa_type).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (write as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<QaTypeSelectFragment>().single()
            .requireView().findViewById<View>(R.id.rb_qa_type_book_club).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The label shows the book-club title only after the fragment's choice has been applied,
        // which is why the looper is idled first.
        assertEquals(QaViewModel.QaType.BOOK_CLUB.title, write.findViewById<TextView>(R.id.tv_qa_type).text.toString())

        // the order list as the server sends it
        write.findViewById<View>(R.id.tv_qa_order_select).performClick()
        // Position 0 is the only order the server was given.
        val orders = Robolectric.buildActivity(QaOrderSelectActivity::class.java, shadowOf(write).nextStartedActivity).setup().get()
        val order = orders.row(R.id.rv_qa_order_list, 0)
        assertEquals("Ordered Book", order.findViewById<TextView>(R.id.tv_qa_order_title).text.toString())
        order.performClick()
        orders.findViewById<Button>(R.id.btn_qa_order_select).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking the row and confirming returns the orderSeq to the write screen, shown as the
        // text "8801".
        assertEquals("8801", write.findViewById<EditText>(R.id.et_qa_order_no).text.toString())

        write.findViewById<EditText>(R.id.et_qa_title).setText("Missing pages")
        write.findViewById<EditText>(R.id.et_qa_content).setText("Chapter 3 is empty.")
        write.findViewById<Button>(R.id.btn_qa_register).performClick()
        // The first press must not finish the screen; the following click on ll_private_agree
        // gives the consent.
        assertTrue(!write.isFinishing)     // consent not given
        write.findViewById<View>(R.id.ll_private_agree).performClick()
        write.findViewById<Button>(R.id.btn_qa_register).performClick()
        // takeIf { it } turns false into null, so await keeps looping until the screen finishes.
        await { write.isFinishing.takeIf { it } }

        // back on the list, the inquiry is listed and opens its thread
        Robolectric.buildActivity(QaListActivity::class.java).setup().get().let { again ->
            val row = again.row(R.id.rv_qa_list, 0)
            assertEquals("Missing pages", row.findViewById<TextView>(R.id.tv_qa_title).text.toString())
            row.performClick()
            // The thread screen is built from the intent the row click started, which carries the
            // chosen inquiry.
            val thread = Robolectric.buildActivity(QaDetailListActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
            // the shared view model shows the thread opened before until this one is answered
            await { thread.findViewById<TextView>(R.id.tv_qa_title).text.toString().takeIf { it == "Missing pages" } }
            // Row 0 of the detail list carries the inquiry body; row retries until the row exists
            // and await until its text matches.
            assertEquals("Chapter 3 is empty.", await {
                thread.row(R.id.rv_qa_detail_list, 0).findViewById<TextView>(R.id.tv_qa_apl_desc).text.toString().takeIf { it == "Chapter 3 is empty." }
            })
        }
    }

    @Test
    fun anInquiryIsEditedAndDeletedFromItsThread() {
        StoreServer.start()
        LoginViewModel().login("core-qa", "secret").blockingGet()
        // the list screen makes the inquiry view model of the signed-in user
        Robolectric.buildActivity(QaListActivity::class.java).setup()
        // The inquiry is sent through the view model instance the list screen created;
        // blockingFirst waits for the server's answer before the list is built again.
        QaViewModel.getInstance()!!.insertMyQaDetail(ReqInsertMyQaDetail().apply {
            aplTtl = "Wrong cover"; aplDesc = "The cover is another book's."; aplGb = QaViewModel.QaType.EBOOK.value; aplEml = "reader@example.com"
        }).blockingFirst()
        val list = Robolectric.buildActivity(QaListActivity::class.java).setup().get()
        list.row(R.id.rv_qa_list, 0).performClick()
        // The intent is kept so the same thread can be opened again after the edit.
        val open = shadowOf(list).nextStartedActivity
        val thread = Robolectric.buildActivity(QaDetailListActivity::class.java, open).setup().get()
        // a received inquiry can still be edited
        val editIcon = thread.row(R.id.rv_qa_detail_list, 0).findViewById<View>(R.id.iv_qa_edit)
        assertEquals(View.VISIBLE, editIcon.visibility)
        editIcon.performClick()

        val edit = Robolectric.buildActivity(QaWriteActivity::class.java, shadowOf(thread).nextStartedActivity).setup().get()
        // The edit screen fills its fields asynchronously: the wait ends once the title has text,
        // and the extra idle lets the other fields settle before they are read.
        await { edit.findViewById<EditText>(R.id.et_qa_title).text.toString().takeIf { it.isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QaViewModel.QaType.EBOOK.title, edit.findViewById<TextView>(R.id.tv_qa_type).text.toString())
        assertEquals("reader@example.com", edit.findViewById<EditText>(R.id.et_qa_email).text.toString())
        edit.findViewById<EditText>(R.id.et_qa_title).setText("Wrong cover image")
        // Consent has to be given again for an edit before register takes effect.
        edit.findViewById<View>(R.id.ll_private_agree).performClick()
        edit.findViewById<Button>(R.id.btn_qa_register).performClick()
        await { edit.isFinishing.takeIf { it } }

        // Rebuilt from the saved intent, the thread loads again and should show the edited title.
        val again = Robolectric.buildActivity(QaDetailListActivity::class.java, open).setup().get()
        await { again.findViewById<TextView>(R.id.tv_qa_title).text.toString().takeIf { it == "Wrong cover image" } }
        again.row(R.id.rv_qa_detail_list, 0).findViewById<View>(R.id.iv_qa_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { again.isFinishing.takeIf { it } }
        val after = Robolectric.buildActivity(QaListActivity::class.java).setup().get()
        // The list shows its empty state again once the only inquiry is gone.
        await { after.findViewById<View>(R.id.ll_no_data).takeIf { it.visibility == View.VISIBLE } }
    }
}
