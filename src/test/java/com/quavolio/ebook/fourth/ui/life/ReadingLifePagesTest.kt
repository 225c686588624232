/*
 * Drives the reading-life hub and the screens it opens under Robolectric, against a store server
 * started fresh before each test. Each test signs in its own user and seeds books, reads,
 * purchases, memos or reviews through the app's own request, Realm and sync paths. It then builds
 * the hub on one tab and polls the main looper with waitFor until the views fill in. Clicks that
 * open a screen only record an intent, so the test builds the next activity from that intent and
 * hands results back by hand. Shared state is reset here only for FileProvider's static folder
 * cache; the login model, the default Realm and BDBCalenderListManager's singleton map carry over
 * between tests.
 */
package com.quavolio.ebook.fourth.ui.life

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.life.calendar.BDBCalendarBookAddActivity
import com.quavolio.ebook.fourth.ui.life.calendar.BDBCalenderListManager
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalBookListActivity
import com.quavolio.ebook.fourth.ui.life.note.BDBNoteDetailActivity
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportTasteActivity
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity
import com.quavolio.ebook.fourth.ui.life.review.BDBReadLifeBookReviewDetailActivity
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewViewModel
import com.quavolio.ebook.fourth.viewModel.EbookPackageViewModel
import io.realm.Realm
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer

/** The calendar, review and report pages of the reading-life hub, each with its own user and books. */
@RunWith(RobolectricTestRunner::class)
class ReadingLifePagesTest {

    /**
     * JUnit creates a new instance for each test, so this is the first day of the month in which
     * that test's instance is created; every seeded read and every checked calendar cell uses day
     * 01 of it.
     */
    private val firstOfMonth = LocalDate.now().withDayOfMonth(1)

    /**
     * The cache is also cleared before the first test runs, so folders left by another test class
     * do not leak in.
     */
    @Before
    fun startStore() {
        StoreServer.start()
        forgetSharedFolders()
    }

    /** FileProvider keeps the folders of the first test that shared a file, where each test has its own. */
    @After
    fun forgetSharedFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Runs the main looper, its delayed posts included, until what is asked for is there. */
    private fun <T> waitFor(what: () -> T?): T {
        // Up to 200 rounds, each advancing the looper clock by 100 ms and sleeping 25 ms of real
        // time: at most about 20 s of simulated time and 5 s of wall time before the test fails.
        repeat(200) {
            // Checked before any idling, so a value that is already there comes back at once
            // without moving the clock.
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives threads outside the main looper, such as server responses, time
            // to post their results before the next check.
            Thread.sleep(25)
        }
        // Reached only when the lambda returned null on all 200 rounds.
        throw AssertionError("not shown")
    }

    /**
     * Waits until the RecyclerView has bound and laid out a holder for that adapter position; a
     * position that is never laid out makes waitFor fail.
     */
    private fun RecyclerView.row(position: Int): View = waitFor { findViewHolderForAdapterPosition(position)?.itemView }

    /**
     * Reads the text of the TextView with that id under this view; a missing id ends in a null
     * dereference, not an assertion.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects this view and every descendant carrying the id, depth first in child order;
     * calendar day cells repeat the same ids, so this finds them all across the grid.
     */
    private fun View.all(id: Int): List<View> =
        listOfNotNull(takeIf { it.id == id }) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(id) } else emptyList()

    /**
     * setup() takes the hub through create, start and resume before the tab is selected; the tests
     * use index 0 for the calendar, 1 for notes, 2 for reviews and 3 for the report. The
     * controller is returned so a test can drive the lifecycle further.
     */
    private fun hubAt(tab: Int) = Robolectric.buildActivity(BDBReadLifeActivity::class.java).setup().also {
        it.get().findViewById<TabLayout>(R.id.tab_purchase).getTabAt(tab)!!.select()
    }

    /**
     * Drains the intents started for a result in order until one targets the given class; the ones
     * before it are consumed and dropped, and if none matches, first() throws.
     */
    private fun Activity.started(type: Class<*>) =
        generateSequence { shadowOf(this).nextStartedActivityForResult }.first { it.intent.component?.className == type.name }

    /**
     * Blocks until the sign-in completes, then returns the user the login model now holds; the !!
     * fails the test if sign-in left no user.
     */
    private fun login(userId: String) = LoginViewModel().login(userId, "secret").blockingGet().let { Model.login.loginedUser()!! }

    /**
     * Writes a purchase straight into the default Realm: code 5011 gives ebookId "E5011", and
     * hidden is stored as isLock. insertOrUpdate makes a second call with the same key overwrite
     * the first.
     */
    private fun purchase(userNo: Int, code: Int, title: String, hidden: Boolean = false) = Purchase().apply {
        this.userNo = userNo
        isLock = hidden
        ebookCode = code
        ebookId = "E$code"
        this.title = title
        // Must run before the next line, which copies pk into the sync info.
        setPrimaryKey()
        syncInfo = SyncInfo().also { it.pk = pk }
    }.also { book -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } } }

    /**
     * Marks the given books with READ_ALL on day 01 of the month of first, with the year padded to
     * four digits and the month to two, so month 3 is sent as "03". It blocks until the request
     * completes.
     */
    private fun readOnFirstOfMonth(vararg ebookIds: String, first: LocalDate = firstOfMonth) = RequestBuilder.doEbookReadList(ebookIds.toList(),
        "%04d".format(first.year), "%02d".format(first.monthValue), "01", ReadStatus.READ_ALL).blockingGet()

    /**
     * Takes the share button turning visible as the sign that the calendar has finished loading.
     */
    private fun loadedCalendar(hub: Activity): Activity {
        waitFor { hub.findViewById<View>(R.id.btn_share_readingLifeCal).takeIf { it.visibility == View.VISIBLE } }
        return hub
    }

    @Test
    fun theBooksReadOnADayShowOnThatDayOfTheCalendarAndInItsList() {
        // Signs in before seeding, since the seeding calls take no user and the following queries
        // are per user.
        login("life-calendar")
        readOnFirstOfMonth("E5004", "E5005")

        val hub = hubAt(0).get()
        val calendar = hub.findViewById<CalendarView>(R.id.calendarView)
        // the day's cell: one cover, and "+1" for the other book of the day
        val count = waitFor { calendar.all(R.id.calendarDayCount).firstOrNull { it.visibility == View.VISIBLE } as TextView? }
        // The day cell that takes the click is the count view's grandparent in the inflated
        // layout.
        val cell = count.parent.parent as View
        // Two books on one day: one cover is drawn and the other book shows as "+1".
        assertEquals("+1", count.text.toString())
        assertEquals("1", cell.text(R.id.calendarDayText))
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.calendarDayImg).visibility)

        cell.performClick()
        // Robolectric only records the started intent, so the day list is built from that intent
        // here.
        val day = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java, hub.started(BDBReadLifeCalBookListActivity::class.java).intent).setup().get()
        val books = day.findViewById<RecyclerView>(R.id.rv_Review_Detail_list)
        // The order of the two rows is not fixed by this check, so titles are compared as a set.
        assertEquals(setOf("날개", "진달래꽃"), (0..1).map { books.row(it).text(R.id.tv_Cal_Book_ListItem_Title) }.toSet())
        assertEquals("독서한 책 2권", day.window.decorView.text(R.id.tv_Cal_BookCount))
    }

    /**
     * Builds the day list as the calendar would start it, with the date as the ISO text of
     * firstOfMonth and isRead choosing the read list.
     */
    private fun openDay(isRead: Boolean = true) = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java,
        Intent().putExtra("isRead", isRead).putExtra("date", firstOfMonth.toString())).setup().get()

    /**
     * Asks the server for the user's read books on day 01 of this month; tests poll this to see a
     * change reach the server.
     */
    private fun readOnFirstOfMonthOf(userNo: Int) =
        ReadingLifeAPI().GetReadBookList(userNo, "%04d".format(firstOfMonth.year), "%02d".format(firstOfMonth.monthValue), "01").blockingGet().bookList

    /**
     * Assumes the newest dialog is an AlertDialog; the idle runs whatever the positive button's
     * handler posted.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDayOfThePurchaseCalendarShowsTheBooksBoughtThatDay() {
        val user = login("life-bought")
        // start() also returns the running store, used here to seed the user's purchases on the
        // server side.
        val store = StoreServer.start()
        // The order date is firstOfMonth at 10:00, so the purchase falls on day 1 of the shown
        // month.
        store.setPurchases(user.userNo, listOf(mapOf("ebookId" to "E5001", "ebookCode" to 5001, "title" to "운수 좋은 날", "authorName" to "현진건",
            "thumnailUrl" to store.address + "/images/90001", "orderDate" to "$firstOfMonth 10:00:00", "purchaseListSeq" to 1, "orderSeq" to 77)))

        val hub = hubAt(0).get()
        waitFor { hub.findViewById<View>(R.id.btn_share_readingLifeCal).takeIf { it.visibility == View.VISIBLE } }
        // Switches the loaded calendar from read books to purchases.
        hub.findViewById<View>(R.id.tv_ReadingLife_Purchase).performClick()
        val calendar = hub.findViewById<CalendarView>(R.id.calendarView)
        // With a single book the day shows only a cover and no count, so the cell is found through
        // its visible cover.
        val cover = waitFor { calendar.all(R.id.calendarDayImg).firstOrNull { it.visibility == View.VISIBLE } }
        val cell = cover.parent.parent as View
        assertEquals("1", cell.text(R.id.calendarDayText))

        cell.performClick()
        val day = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java, hub.started(BDBReadLifeCalBookListActivity::class.java).intent).setup().get()
        assertEquals("구매한 책 1권", day.window.decorView.text(R.id.tv_Cal_BookCount))
        assertEquals("운수 좋은 날", day.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0).text(R.id.tv_Cal_Book_ListItem_Title))
    }

    @Test
    fun theBookChosenAsTheDaysCoverStaysChosen() {
        val user = login("life-cover")
        readOnFirstOfMonth("E5012", "E5001")
        // Waiting on row 1 also waits for both rows to load; whichever book is second is the one
        // chosen.
        val chosen = openDay().findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(1)
        val title = chosen.text(R.id.tv_Cal_Book_ListItem_Title)
        chosen.findViewById<View>(R.id.Cal_Book_ListItem_Select).performClick()
        // The server marks the day's cover book with finishImageYn "Y"; exactly one book must
        // carry it before reopening.
        waitFor { readOnFirstOfMonthOf(user.userNo).singleOrNull { it.finishImageYn == "Y" } }

        // A fresh screen, so the mark shown comes from reloading and not from the first screen's
        // memory.
        val rows = openDay().findViewById<RecyclerView>(R.id.rv_Review_Detail_list)
        val marked = (0..1).map { rows.row(it) }.filter { it.findViewById<View>(R.id.iv_Cal_Book_ListItem_SetMain).isSelected }
        // Exactly one row is marked, and it is the one chosen.
        assertEquals(listOf(title), marked.map { it.text(R.id.tv_Cal_Book_ListItem_Title) })
    }

    @Test
    fun aBookChosenOnADayReloadedWithOtherBooksIsTheOneTheCalendarKeeps() {
        val user = login("life-cover-swap")
        readOnFirstOfMonth("E5012", "E5001")
        // The first screen stays open while the day's books change underneath it.
        val first = openDay().also { it.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(1) }
        // one of the day's books is swapped for another, so the day comes back as long as before
        RequestBuilder.doEbookReadList(listOf("E5001"), "%04d".format(firstOfMonth.year), "%02d".format(firstOfMonth.monthValue), "01", ReadStatus.UN_READ).blockingGet()
        readOnFirstOfMonth("E5003")
        val again = openDay()
        val rows = again.findViewById<RecyclerView>(R.id.rv_Review_Detail_list)
        (0..1).map { rows.row(it) }.first { it.text(R.id.tv_Cal_Book_ListItem_Title) == "봄·봄" }.findViewById<View>(R.id.Cal_Book_ListItem_Select).performClick()
        waitFor { readOnFirstOfMonthOf(user.userNo).singleOrNull { it.finishImageYn == "Y" } }

        // the day's books the calendar draws its cover from
        val day = org.threeten.bp.LocalDate.parse(firstOfMonth.toString())
        // Waits until the shared singleton's entry for the day holds exactly one book flagged as
        // the cover.
        assertEquals("E5003", waitFor { BDBCalenderListManager.getInstance().mapReadCalender[day]!!.singleOrNull { it.finishImageYn == "Y" } }.ebookId)
        // Both day screens opened in this test are closed through their toolbars.
        listOf(first, again).forEach { it.findViewById<View>(R.id.iv_toolbar_close).performClick() }
    }

    @Test
    fun aBookTakenOffTheDayIsNoLongerListedOnIt() {
        val user = login("life-remove")
        readOnFirstOfMonth("E5003")
        // Deleting asks first; confirm() answers the dialog.
        openDay().findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0).findViewById<View>(R.id.Cal_Book_LIstItem_Del).performClick()
        confirm()
        // Waits until the server's read list for the day is empty, so the reopened screen loads
        // nothing.
        waitFor { readOnFirstOfMonthOf(user.userNo).takeIf { it.isEmpty() } }

        val again = openDay()
        waitFor { again.findViewById<TextView>(R.id.tv_Cal_BookCount).text.toString().takeIf { it == "독서한 책 0권" } }
    }

    @Test
    fun sharingTheCalendarPreviewsItsImageAndSendsIt() {
        login("life-share")
        val hub = hubAt(0).get()
        // The button is clicked only once it is visible, after the calendar has loaded.
        waitFor { hub.findViewById<View>(R.id.btn_share_readingLifeCal).takeIf { it.visibility == View.VISIBLE } }.performClick()
        // Each poll consumes one started intent; intents for other screens are dropped until the
        // capture screen's intent appears.
        val preview = waitFor { shadowOf(hub).nextStartedActivity?.takeIf { it.component?.className == BDBCaptureImageActivity::class.java.name } }
        // The month is handed over zero-padded, so March goes as "03".
        assertEquals("%02d".format(firstOfMonth.monthValue), preview.getStringExtra("mCurMonth"))

        val capture = Robolectric.buildActivity(BDBCaptureImageActivity::class.java, preview).setup().get()
        // The expected title has two spaces before the last word and a zero-padded month, exactly
        // as the screen formats it.
        assertEquals("${firstOfMonth.year}년 %02d월  독서 캘린더".format(firstOfMonth.monthValue), capture.window.decorView.text(R.id.tv_Capture_Date))
        // shared once the image is shown
        waitFor { capture.findViewById<View>(R.id.iv_Capture).takeIf { it.width > 0 && it.height > 0 } }
        // The share opens a chooser wrapping the ACTION_SEND intent under EXTRA_INTENT.
        capture.findViewById<View>(R.id.btn_Capture_Share).performClick()
        val chooser = shadowOf(capture).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The image is written to the external cache as captureimage.png before sending; an empty
        // file fails here.
        assertTrue(java.io.File(capture.externalCacheDir, "captureimage.png").length() > 0)
        // The stream's authority is the package name plus ".fileprovider", which resolves through
        // the FileProvider cache cleared around each test.
        assertEquals(capture.packageName + ".fileprovider", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun leavingTheCalendarJustAfterTappingShareClosesItQuietly() {
        login("life-share-leave")
        val hub = hubAt(0)
        loadedCalendar(hub.get())
        // the calendar once its days are sized
        waitFor { hub.get().findViewById<CalendarView>(R.id.calendarView).takeIf { it.dayWidth > 0 } }
        hub.get().findViewById<View>(R.id.btn_share_readingLifeCal).performClick()
        // Only 100 ms pass, so the work the share posts is still pending when the activity is torn
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        hub.pause().stop().destroy()
        // what the app would crash on reaches the main thread's handler of uncaught errors
        val crashes = mutableListOf<Throwable>()
        // The thread's current handler is saved so it can be put back in finally, even when the
        // idle throws.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) } finally { thread.uncaughtExceptionHandler = handler }
        // Any throwable caught during the second after destruction fails the test.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aBooksNotesAreListedOnItsNotePageAndDeletingThemAllEmptiesIt() {
        val user = login("life-note-detail")
        // The book's row carries the user number, so it is written after login.
        val book = purchase(user.userNo, 5011, "종의 기원")
        // The memo is dated now, in the same text format the annotation store is given.
        val written = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        Model.annotation.insertAnnotation("memo-5011", "E5011", 0, AnnotationType.MEMO.type, 1, 42, "/ch1", "/ch1",
            null, "자연 선택", "a memo on selection", null, written, 0)
        // Syncing the book's annotations pushes the memo to the server before the hub loads the
        // notes tab.
        EbookPackageViewModel().syncAnnotation(book.pk, false).blockingGet()
        // opened from the book's row of the notes tab
        val hub = hubAt(1)
        hub.get().findViewById<RecyclerView>(R.id.rv_NoteBook).row(0).performClick()
        val request = hub.get().started(BDBNoteDetailActivity::class.java)
        // The hub is paused and stopped while the note screen is in front, as it would be on a
        // device.
        hub.pause().stop()

        val notes = Robolectric.buildActivity(BDBNoteDetailActivity::class.java, request.intent).setup().get()
        val row = notes.findViewById<RecyclerView>(R.id.rv_Note_Detail_list).row(0)
        assertEquals("a memo on selection", row.text(R.id.tv_Note_Memo_Comment))
        assertEquals("총 1개", notes.window.decorView.text(R.id.tv_Note_ListCount))

        notes.findViewById<View>(R.id.btn_ListNoteAllDel).performClick()
        confirm()
        // The count drops at once, after confirm() has idled the looper.
        assertEquals("총 0개", notes.window.decorView.text(R.id.tv_Note_ListCount))
        // the deletion reaches the server with the book's sync
        waitFor { ReadingLifeAPI().GetUserNoteBookDetailList(user.userNo, "E5011").blockingGet().takeIf { it.totCnt == 0 } }

        // back on the tab, the book is no longer listed
        notes.findViewById<View>(R.id.iv_toolbar_close).performClick()
        // Robolectric does not route results between activities built separately, so the note
        // screen's result is handed to the hub here.
        shadowOf(hub.get()).receiveResult(request.intent, shadowOf(notes).resultCode, shadowOf(notes).resultIntent)
        // Restarting and resuming the hub is what makes it reload the notes tab.
        hub.restart().resume()
        waitFor { hub.get().findViewById<View>(R.id.Note_list_empty_Frame).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aPurchasedBookPickedOnTheAddScreenIsListedOnTheDay() {
        val user = login("life-add")
        // Two purchases, so the add screen lists two books before any search.
        purchase(user.userNo, 5006, "하늘과 바람과 별과 시")
        purchase(user.userNo, 5001, "운수 좋은 날")
        val day = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java,
            Intent().putExtra("isRead", true).putExtra("date", firstOfMonth.toString())).setup().get()
        val count = day.findViewById<TextView>(R.id.tv_Cal_BookCount)
        // The day starts empty, so the one book added later is the only row.
        waitFor { count.text.toString().takeIf { it == "독서한 책 0권" } }

        day.findViewById<View>(R.id.Cal_Book_LIst_Add_Book).performClick()
        val request = day.started(BDBCalendarBookAddActivity::class.java)
        val add = Robolectric.buildActivity(BDBCalendarBookAddActivity::class.java, request.intent).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.rv_add_purchase_list)
        // a title typed narrows the list; the book picked there stays picked once the search is cleared
        val search = add.findViewById<EditText>(R.id.et_add_purchase_search)
        // The three characters of the search text put the caret position 3 at its end.
        search.setText("하늘과")
        // a backspace leaves "하늘": the clear button stays while the field holds text
        search.setSelection(3)
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("하늘", search.text.toString())
        // The idle lets the list filter apply to the shortened text.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first purchase still matches the two-character search.
        assertEquals(1, list.adapter!!.itemCount)
        list.row(0).performClick()
        add.findViewById<View>(R.id.iv_add_book_search_clear).also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        // Clearing the search brings both purchases back.
        assertEquals(2, list.adapter!!.itemCount)
        add.findViewById<Button>(R.id.btn_add_purchase_selected_list).performClick()
        // Waits until the add screen is finishing, then reads the result it set.
        assertEquals(Activity.RESULT_OK, waitFor { shadowOf(add).resultCode.takeIf { add.isFinishing } })

        // The result is dispatched into the day screen with the original request code and no data,
        // which is enough to make it reload.
        shadowOf(day).internalCallDispatchActivityResult(null, request.requestCode, Activity.RESULT_OK, null)
        waitFor { count.text.toString().takeIf { it == "독서한 책 1권" } }
        assertEquals("하늘과 바람과 별과 시", day.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0).text(R.id.tv_Cal_Book_ListItem_Title))
    }

    @Test
    fun aOneLineReviewIsCountedUnderItsStarsAndShownWithThem() {
        val user = login("life-reviews")
        // The review model is built on the stored purchase's primary key.
        val review = ReviewViewModel(purchase(user.userNo, 5010, "명상록").pk)
        // goodsNo starts at 0 and is filled in asynchronously; the review is saved only after
        // that.
        waitFor { review.goodsNo.takeIf { it != 0 } }
        review.starRate = 4
        review.saveReview("마음을 다스리는 글", false).blockingGet()

        val hub = hubAt(2).get()
        val fourStars = waitFor { hub.findViewById<View>(R.id.Review_Star4_TotalCountContainer).takeIf { it.visibility == View.VISIBLE } }
        // The four-star group counts the one book reviewed.
        assertEquals("총 1권", hub.window.decorView.text(R.id.tv_Review_Star4_TotalCount))

        fourStars.performClick()
        // The detail screen is started without a result, so it is taken from nextStartedActivity,
        // dropping other intents.
        val opened = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == BDBReadLifeBookReviewDetailActivity::class.java.name }
        val detail = Robolectric.buildActivity(BDBReadLifeBookReviewDetailActivity::class.java, opened).setup().get()
        val row = detail.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0)
        assertEquals("명상록", row.text(R.id.tv_reviewDetail_Title))
        // Tapping a row shows the review's comment in a popup on the same screen.
        row.performClick()
        waitFor { detail.findViewById<View>(R.id.Review_Detail_Popup_Frame).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("마음을 다스리는 글", detail.window.decorView.text(R.id.tv_reviewDetail_Popup_comment))
    }

    @Test
    fun theBooksReadMakeTheReportsAuthorsAndTheYearsVolume() {
        login("life-report-read")
        readOnFirstOfMonth("E5007", "E5008", "E5009")

        val hub = hubAt(3).get()
        // The author list has no adapter until the report's answer arrives.
        val authors = waitFor { hub.findViewById<RecyclerView>(R.id.rv_Author_List).takeIf { it.adapter != null } }
        // The first author row counts two of the three books read.
        val top = authors.row(0)
        assertEquals("제인 오스틴", top.text(R.id.tv_Report_Author_List_Name))
        assertEquals("2권", top.text(R.id.tv_Report_Author_List_BookCount))
        // each part of the report comes with its own answer
        waitFor { hub.window.decorView.text(R.id.tv_report_Title).takeIf { it == "오늘까지 읽은 책은\n3권 입니다." } }
        waitFor { hub.window.decorView.text(R.id.tv_SectionOneName).takeIf { it == "소설" } }

        hub.findViewById<View>(R.id.RecentDetailListFrame).performClick()
        val opened = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == RecentReadListDetailActivity::class.java.name }
        val year = Robolectric.buildActivity(RecentReadListDetailActivity::class.java, opened).setup().get()
        // The month list's first row is the current month, holding all three reads of day 01.
        val thisMonth = year.findViewById<RecyclerView>(R.id.rv_MonthList_RecentReadListDetail).row(0)
        assertEquals(firstOfMonth.monthValue.toString(), thisMonth.text(R.id.tv_ReadBookCount_List_Month))
        assertEquals("3", thisMonth.text(R.id.BookCountList_CurReadBookCount))
        assertEquals("3권", year.window.decorView.text(R.id.tv_ReadBookYearCount_RecentReadListDetail))
    }

    @Test
    fun theMostReadCategoryTakenOnTheTasteScreenBringsItsBooksToTheReport() {
        login("life-taste-books")
        // One book read, which the report shows as the most read category.
        readOnFirstOfMonth("E5006")
        val hub = hubAt(3)
        waitFor { hub.get().window.decorView.text(R.id.tv_SectionOneName).takeIf { it == "시/에세이" } }

        hub.get().findViewById<View>(R.id.TasteDetail_Container).performClick()
        val request = hub.get().started(BDBReadLifeReportTasteActivity::class.java)
        // The hub is put in the background while the taste screen is in front.
        hub.pause().stop()
        val taste = Robolectric.buildActivity(BDBReadLifeReportTasteActivity::class.java, request.intent).setup().get()
        // Waiting on the first row makes sure the categories have loaded before applying.
        taste.findViewById<RecyclerView>(R.id.rv_TasteSelectList).row(0)
        // the category read most is the one picked
        taste.findViewById<Button>(R.id.btn_ReportTasteSetting).performClick()
        // The taste screen finishes once its setting is saved.
        waitFor { taste.isFinishing.takeIf { it } }

        // As above, the result is handed to the hub by hand, then the hub is restarted to reload.
        shadowOf(hub.get()).receiveResult(request.intent, shadowOf(taste).resultCode, shadowOf(taste).resultIntent)
        hub.restart().resume()
        val books = waitFor { hub.get().findViewById<RecyclerView>(R.id.rv_Taste_List).adapter?.takeIf { it.itemCount > 0 } }
        // The taste list shows two books for the picked category.
        assertEquals(2, books.itemCount)
        assertEquals("추천도서가 변경 되었습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theListModeShowsTheMonthsBooksByDayAndAHiddenBookByItsFirstLetter() {
        val user = login("life-list")
        // The hidden purchase is stored locally with isLock set.
        purchase(user.userNo, 5009, "변신", hidden = true)
        readOnFirstOfMonth("E5009", "E5010")
        val hub = loadedCalendar(hubAt(0).get())

        // Switches the calendar to its list mode, which shows the month's books as rows.
        hub.findViewById<View>(R.id.btn_list_view_mode_readingLife).performClick()
        // Two rows for the two books read on day 01.
        val rows = hub.findViewById<RecyclerView>(R.id.CalenderRecyclerView).let { list -> (0..1).map { list.row(it) } }
        // The hidden book shows only its first letter followed by "...".
        assertEquals(setOf("변...", "명상록"), rows.map { it.text(R.id.tv_Cal_Book_ListItem_Title) }.toSet())
        // one day label for the two books of the day
        assertEquals("1", rows[0].text(R.id.tv_Cal_DayList_Book_DayNum))
        // The second row of the same day keeps the label's space but hides it.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.tv_Cal_DayList_Book_DayNum).visibility })
    }

    @Test
    fun aMonthPickedInTheDatePopupBringsItsBooksToTheCalendar() {
        login("life-month")
        // The book is read in the previous month, so the current month shows no cover.
        val earlier = firstOfMonth.minusMonths(1)
        readOnFirstOfMonth("E5011", first = earlier)
        val hub = loadedCalendar(hubAt(0).get())
        val calendar = hub.findViewById<CalendarView>(R.id.calendarView)
        // Confirms the current month is empty before switching.
        assertEquals(null, calendar.all(R.id.calendarDayImg).firstOrNull { it.visibility == View.VISIBLE })

        hub.findViewById<View>(R.id.Readlife_ChangeYearMonuth_Container).performClick()
        // the wheels turned one step back, as a swipe down turns them; they turn as they are drawn
        val months = waitFor { hub.findViewById<NumberPicker>(R.id.picker_month).takeIf { it.height > 0 } }
        // The year wheel is turned only when the previous month falls in the previous year, as it
        // does from January.
        val wheels = listOfNotNull(hub.findViewById<NumberPicker>(R.id.picker_year).takeIf { earlier.year != firstOfMonth.year }, months)
        // An accessibility scroll-backward moves a NumberPicker one value down, through its
        // accessibility node provider.
        wheels.forEach { it.accessibilityNodeProvider.performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null) }
        // computeScroll advances the wheels' scroll animation on each round until the month wheel
        // settles on the earlier month.
        waitFor { wheels.forEach { it.computeScroll() }; months.value.takeIf { it == earlier.monthValue } }
        hub.findViewById<View>(R.id.btn_select_date_finish_popup).performClick()

        val cover = waitFor { calendar.all(R.id.calendarDayImg).firstOrNull { it.visibility == View.VISIBLE } }
        assertEquals("1", (cover.parent.parent as View).text(R.id.calendarDayText))
        // The header shows the picked month as a four-digit year, a dot and a zero-padded month.
        assertEquals("%04d.%02d".format(earlier.year, earlier.monthValue), hub.window.decorView.text(R.id.tv_CurYear_Month))
    }

    @Test
    fun sharingTheReportPreviewsItsImageAndSendsIt() {
        login("life-report-share")
        readOnFirstOfMonth("E5001")
        val hub = hubAt(3).get()
        // The report title counts the one book read once loaded.
        waitFor { hub.window.decorView.text(R.id.tv_report_Title).takeIf { it.contains("1권") } }

        hub.findViewById<View>(R.id.btn_ReportShare).performClick()
        // the button left out of the image is there again for another share
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.btn_ReportShare).visibility)
        // The capture screen's intent is found among the started intents, dropping others.
        val preview = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == BDBCaptureImageActivity::class.java.name }
        val capture = Robolectric.buildActivity(BDBCaptureImageActivity::class.java, preview).setup().get()
        // The report title has no zero padding on the month and one space, unlike the calendar's.
        assertEquals("${firstOfMonth.year}년 ${firstOfMonth.monthValue}월 독서 리포트", capture.window.decorView.text(R.id.tv_Capture_Date))
        // shared once the image is shown
        waitFor { capture.findViewById<View>(R.id.iv_Capture).takeIf { it.width > 0 && it.height > 0 } }
        capture.findViewById<View>(R.id.btn_Capture_Share).performClick()
        val send = shadowOf(capture).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(java.io.File(capture.externalCacheDir, "captureimage.png").length() > 0)
    }

    @Test
    fun signingOutWhileTheHubIsOpenOffersTheSignInAndClosesTheHub() {
        login("life-signout")
        val hub = loadedCalendar(hubAt(0).get())

        // Signing out while the hub is open makes it show an alert.
        Model.login.logout()
        // screens left open by earlier tests hear the sign-out too: take the hub's own alert
        fun android.content.Context.activity(): Activity? = this as? Activity ?: (this as? android.content.ContextWrapper)?.baseContext?.activity()
        // Takes the last showing alert whose context leads to this hub, skipping alerts from
        // screens of earlier tests.
        val alert = waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.context.activity() === hub } }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the alert finishes the hub.
        assertTrue(hub.isFinishing)
        // The sign-in screen must have been started; first() throws if it was not.
        generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun theYearBeforeShowsItsOwnVolumeAndOffersTheWayBack() {
        login("life-last-year")
        // A book read a year back, on day 01 of this month.
        val lastYear = firstOfMonth.minusYears(1)
        readOnFirstOfMonth("E5004", first = lastYear)
        // as the report opens it, on this year
        val year = Robolectric.buildActivity(RecentReadListDetailActivity::class.java, Intent().putExtra("yearNow", firstOfMonth.year.toString())).setup().get()
        waitFor { year.window.decorView.text(R.id.tv_YearNow_RecentReadListDetail).takeIf { it == "${firstOfMonth.year}년" } }
        val next = year.findViewById<View>(R.id.btn_nextYear_RecentReadListDetail)
        // The next-year button is gone while the current year is shown.
        assertEquals(View.GONE, next.visibility)

        year.findViewById<View>(R.id.btn_lastYear_RecentReadListDetail).performClick()
        waitFor { year.window.decorView.text(R.id.tv_YearNow_RecentReadListDetail).takeIf { it == "${lastYear.year}년" } }
        // The previous year counts the one book read then.
        assertEquals("1권", year.window.decorView.text(R.id.tv_ReadBookYearCount_RecentReadListDetail))
        // Once an earlier year is shown, the way forward comes back.
        assertEquals(View.VISIBLE, next.visibility)
    }
}
