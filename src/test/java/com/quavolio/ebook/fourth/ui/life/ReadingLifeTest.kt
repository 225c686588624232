/*
 * Exercises more of the reading-life hub under Robolectric: the report's monthly target, the notes
 * tab's book and day lists, how a note row bound to a hidden book drops the cover, and the taste
 * screen's limit of three picks. Each test signs in its own user, seeds through Realm and the
 * annotation sync, then polls the main looper with waitFor and hands results between activities
 * built separately. Unlike the pages test, this class does not reset FileProvider's cache, and its
 * row helper forces a layout pass that Robolectric can leave undone.
 */
package com.quavolio.ebook.fourth.ui.life

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.life.note.BDBNoteDetailListAdapter
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportTasteActivity
import com.quavolio.ebook.fourth.ui.life.report.BDBReportTargetSetActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel
import io.realm.Realm
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class ReadingLifeTest {

    @Before
    fun startStore() {
        // A fresh store for each test; every test signs in its own user on it.
        StoreServer.start()
    }

    /** Runs the main looper, its delayed posts included, until what is asked for is there. */
    private fun <T> waitFor(what: () -> T?): T {
        // The same polling as elsewhere: up to 200 rounds of 100 ms of looper time and 25 ms of
        // real sleep.
        repeat(200) {
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        throw AssertionError("not shown")
    }

    /** A row once laid out; a list whose layout pass Robolectric left pending is laid out in place. */
    private fun RecyclerView.row(position: Int): View = waitFor {
        // A list that is laid out but has no children is measured and laid out again at its own
        // current size and bounds, so its rows get created.
        findViewHolderForAdapterPosition(position)?.itemView ?: run {
            if (isLaidOut && childCount == 0) {
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                layout(left, top, right, bottom)
            }
            // Null makes waitFor advance the looper and try again.
            null
        }
    }

    /**
     * Returns the controller so a test can pause, restart or destroy the hub.
     */
    private fun hubAt(tab: Int) = Robolectric.buildActivity(BDBReadLifeActivity::class.java).setup().also {
        it.get().findViewById<TabLayout>(R.id.tab_purchase).getTabAt(tab)!!.select()
    }

    /** A book of the signed-in reader with one memo written at [written], synced to the store. */
    private fun bookWithMemo(code: Int, written: String, memo: String, hidden: Boolean = false) {
        val book = Purchase().apply {
            // Reads the signed-in user, so this must run after login; with no user, the !! fails.
            userNo = Model.login.loginedUser()!!.userNo
            isLock = hidden
            ebookCode = code
            ebookId = "E$code"
            setPrimaryKey()
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        // insertOrUpdate lets the same code be written again without a key clash.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }
        Model.annotation.insertAnnotation("memo-$code", "E$code", 0, AnnotationType.MEMO.type, 1, 42, "/ch1", "/ch1",
            null, "허생원은 장돌뱅이", memo, null, written, 0)
        // Blocks until the memo has reached the server, where the notes tab reads it.
        EbookPackageViewModel().syncAnnotation(book.pk, false).blockingGet()
    }

    @Test
    fun aTargetSetOnTheTargetScreenShowsOnTheReport() {
        LoginViewModel().login("life-target", "secret").blockingGet()
        val hub = hubAt(3)
        // no target yet: the report offers to set one
        val setTarget = waitFor { hub.get().findViewById<Button>(R.id.btn_MonthTargetSet).takeIf { it.isShown } }

        setTarget.performClick()
        val request = generateSequence { shadowOf(hub.get()).nextStartedActivityForResult }
            .first { it.intent.component?.className == BDBReportTargetSetActivity::class.java.name }
        // The hub is in the background while the target screen is open.
        hub.pause().stop()
        val target = Robolectric.buildActivity(BDBReportTargetSetActivity::class.java, request.intent).setup().get()
        // The target is five books.
        target.findViewById<EditText>(R.id.et_Report_Target_BookCount).setText("5")
        target.findViewById<Button>(R.id.btn_ReportTargetSetting).performClick()
        // the result the screen has when it closes is the one its caller gets
        assertEquals(Activity.RESULT_OK, waitFor { shadowOf(target).resultCode.takeIf { target.isFinishing } })

        // The target screen's result is handed to the hub by hand, then the restart reloads the
        // report.
        shadowOf(hub.get()).receiveResult(request.intent, shadowOf(target).resultCode, shadowOf(target).resultIntent)
        hub.restart().resume()
        // The frame for an existing target replaces the set button.
        waitFor { hub.get().findViewById<View>(R.id.TargetHaveFrame).takeIf { it.isShown } }
        assertEquals("5", hub.get().findViewById<TextView>(R.id.tv_Report_goal_count).text.toString())
    }

    @Test
    fun aNoteWrittenForADayIsListedOnThatDayAndInTheNotesTab() {
        LoginViewModel().login("life-notes", "secret").blockingGet()
        val written = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        bookWithMemo(5002, written, "a memo of the day")

        val notes = hubAt(1).get()
        val bookRow = notes.findViewById<RecyclerView>(R.id.rv_NoteBook).row(0)
        // The title comes from the server's book data for E5002, not from the local purchase,
        // which has none.
        assertEquals("메밀꽃 필 무렵", bookRow.findViewById<TextView>(R.id.tv_Note_List_Book_Title).text.toString())
        assertEquals("1", bookRow.findViewById<TextView>(R.id.tv_Note_List_Book_MemoCnt).text.toString())

        // Switches the notes tab from books to days.
        notes.findViewById<TextView>(R.id.tv_ReadLife_Note_Date).performClick()
        val dayRow = notes.findViewById<RecyclerView>(R.id.rv_NoteDay).row(0)
        assertEquals("a memo of the day", dayRow.findViewById<TextView>(R.id.tv_Note_Memo_Comment).text.toString())
        // The date is the first ten characters of written with dashes turned to dots, so
        // "yyyy-MM-dd HH:mm:ss" is shown as "yyyy.MM.dd".
        assertEquals(written.take(10).replace('-', '.'), dayRow.findViewById<TextView>(R.id.tv_Note_Memo_Date).text.toString())
    }

    @Test
    fun aDaysRowTakenForAHiddenBooksNoteShowsNoCoverOfTheBookBefore() {
        LoginViewModel().login("life-notes-hidden", "secret").blockingGet()
        val written = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // a memo of today in a shown book and in a hidden one
        listOf(5002 to false, 5003 to true).forEach { (code, hidden) -> bookWithMemo(code, written, "a memo", hidden) }

        val hub = hubAt(1)
        hub.get().findViewById<TextView>(R.id.tv_ReadLife_Note_Date).performClick()
        val list = hub.get().findViewById<RecyclerView>(R.id.rv_NoteDay)
        // Two rows, one for each book's memo.
        val rows = (0..1).map { list.row(it) }
        // The hidden book's title shows as its first letter and "...", which is how its row is
        // found.
        val hidden = rows.indexOfFirst { it.findViewById<TextView>(R.id.tv_NoteMark_Title).text.toString() == "봄..." }
        val cover = rows[1 - hidden].findViewById<ImageView>(R.id.iv_note_cover)
        // Waits until the shown book's row has loaded its cover.
        waitFor { cover.drawable }
        // the shown book's row is taken for the hidden book's memo, as a scrolled list does
        (list.adapter as BDBNoteDetailListAdapter).onBindViewHolder(list.getChildViewHolder(rows[1 - hidden]) as BDBNoteDetailListAdapter.Holder, hidden)
        // The cover is cleared for the hidden book, not left over from the earlier binding.
        assertEquals(null, cover.drawable)
        hub.pause().stop().destroy()
    }

    @Test
    fun theTasteScreenKeepsTheCategoriesPickedUpToThree() {
        LoginViewModel().login("life-taste", "secret").blockingGet()
        // The report hands over its most read category, which is offered as the choice.
        val taste = Robolectric.buildActivity(BDBReadLifeReportTasteActivity::class.java, Intent().putExtra("cateNo", "017001044")).setup().get()
        val grid = taste.findViewById<RecyclerView>(R.id.rv_TasteSelectList)
        // Waits for the categories to load.
        grid.row(0)
        val apply = taste.findViewById<Button>(R.id.btn_ReportTasteSetting)
        // Apply is enabled from the start, with the handed-over category already offered.
        assertTrue(apply.isEnabled)

        // Three picks; the limit is not reached yet.
        listOf(0, 2, 3).forEach { grid.row(it).performClick() }
        // (a screen of an earlier test may still toast its own answer here)
        assertNotEquals("최대 3개 까지 선택 가능합니다.", ShadowToast.getTextOfLatestToast())
        // A fourth pick is refused with the limit toast.
        grid.row(1).performClick()
        assertEquals("최대 3개 까지 선택 가능합니다.", ShadowToast.getTextOfLatestToast())
        apply.performClick()
        waitFor { taste.isFinishing.takeIf { it } }
        // Saving returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(taste).resultCode)

        // Opened without extras, so the marks shown come from what was saved.
        val again = Robolectric.buildActivity(BDBReadLifeReportTasteActivity::class.java).setup().get()
        val picked = again.findViewById<RecyclerView>(R.id.rv_TasteSelectList)
        // Rows 0, 2 and 3 stay marked and the refused row 1 does not.
        assertEquals(listOf(true, false, true, true), (0..3).map { picked.row(it).findViewById<View>(R.id.iv_taste_cover_grid).visibility == View.VISIBLE })
    }
}
