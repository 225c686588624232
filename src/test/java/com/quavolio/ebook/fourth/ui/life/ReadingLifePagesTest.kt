package com.quavolio.ebook.fourth.ui.life

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.ui.life.calendar.BDBCalendarBookAddActivity
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalBookListActivity
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity
import com.quavolio.ebook.fourth.ui.life.review.BDBReadLifeBookReviewDetailActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewViewModel
import io.realm.Realm
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

/** The calendar, review and report pages of the reading-life hub, each with its own user and books. */
@RunWith(RobolectricTestRunner::class)
class ReadingLifePagesTest {

    private val firstOfMonth = LocalDate.now().withDayOfMonth(1)

    @Before
    fun startStore() {
        StoreServer.start()
    }

    /** Runs the main looper, its delayed posts included, until what is asked for is there. */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(200) {
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        throw AssertionError("not shown")
    }

    private fun RecyclerView.row(position: Int): View = waitFor { findViewHolderForAdapterPosition(position)?.itemView }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.all(id: Int): List<View> =
        listOfNotNull(takeIf { it.id == id }) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(id) } else emptyList()

    private fun hubAt(tab: Int) = Robolectric.buildActivity(BDBReadLifeActivity::class.java).setup().also {
        it.get().findViewById<TabLayout>(R.id.tab_purchase).getTabAt(tab)!!.select()
    }

    private fun Activity.started(type: Class<*>) =
        generateSequence { shadowOf(this).nextStartedActivityForResult }.first { it.intent.component?.className == type.name }

    private fun login(userId: String) = LoginViewModel().login(userId, "secret").blockingGet().let { Model.login.loginedUser()!! }

    private fun purchase(userNo: Int, code: Int, title: String) = Purchase().apply {
        this.userNo = userNo
        ebookCode = code
        ebookId = "E$code"
        this.title = title
        setPrimaryKey()
        syncInfo = SyncInfo().also { it.pk = pk }
    }.also { book -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } } }

    private fun readOnFirstOfMonth(vararg ebookIds: String) = RequestBuilder.doEbookReadList(ebookIds.toList(),
        "%04d".format(firstOfMonth.year), "%02d".format(firstOfMonth.monthValue), "01", ReadStatus.READ_ALL).blockingGet()

    @Test
    fun theBooksReadOnADayShowOnThatDayOfTheCalendarAndInItsList() {
        login("life-calendar")
        readOnFirstOfMonth("E5004", "E5005")

        val hub = hubAt(0).get()
        val calendar = hub.findViewById<CalendarView>(R.id.calendarView)
        // the day's cell: one cover, and "+1" for the other book of the day
        val count = waitFor { calendar.all(R.id.calendarDayCount).firstOrNull { it.visibility == View.VISIBLE } as TextView? }
        val cell = count.parent.parent as View
        assertEquals("+1", count.text.toString())
        assertEquals("1", cell.text(R.id.calendarDayText))
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.calendarDayImg).visibility)

        cell.performClick()
        val day = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java, hub.started(BDBReadLifeCalBookListActivity::class.java).intent).setup().get()
        val books = day.findViewById<RecyclerView>(R.id.rv_Review_Detail_list)
        assertEquals(setOf("날개", "진달래꽃"), (0..1).map { books.row(it).text(R.id.tv_Cal_Book_ListItem_Title) }.toSet())
        assertEquals("독서한 책 2권", day.window.decorView.text(R.id.tv_Cal_BookCount))
    }

    @Test
    fun aPurchasedBookPickedOnTheAddScreenIsListedOnTheDay() {
        val user = login("life-add")
        purchase(user.userNo, 5006, "하늘과 바람과 별과 시")
        val day = Robolectric.buildActivity(BDBReadLifeCalBookListActivity::class.java,
            Intent().putExtra("isRead", true).putExtra("date", firstOfMonth.toString())).setup().get()
        val count = day.findViewById<TextView>(R.id.tv_Cal_BookCount)
        waitFor { count.text.toString().takeIf { it == "독서한 책 0권" } }

        day.findViewById<View>(R.id.Cal_Book_LIst_Add_Book).performClick()
        val request = day.started(BDBCalendarBookAddActivity::class.java)
        val add = Robolectric.buildActivity(BDBCalendarBookAddActivity::class.java, request.intent).setup().get()
        add.findViewById<RecyclerView>(R.id.rv_add_purchase_list).row(0).performClick()
        add.findViewById<Button>(R.id.btn_add_purchase_selected_list).performClick()
        assertEquals(Activity.RESULT_OK, waitFor { shadowOf(add).resultCode.takeIf { add.isFinishing } })

        shadowOf(day).internalCallDispatchActivityResult(null, request.requestCode, Activity.RESULT_OK, null)
        waitFor { count.text.toString().takeIf { it == "독서한 책 1권" } }
        assertEquals("하늘과 바람과 별과 시", day.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0).text(R.id.tv_Cal_Book_ListItem_Title))
    }

    @Test
    fun aOneLineReviewIsCountedUnderItsStarsAndShownWithThem() {
        val user = login("life-reviews")
        val review = ReviewViewModel(purchase(user.userNo, 5010, "명상록").pk)
        waitFor { review.goodsNo.takeIf { it != 0 } }
        review.starRate = 4
        review.saveReview("마음을 다스리는 글", false).blockingGet()

        val hub = hubAt(2).get()
        val fourStars = waitFor { hub.findViewById<View>(R.id.Review_Star4_TotalCountContainer).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("총 1권", hub.window.decorView.text(R.id.tv_Review_Star4_TotalCount))

        fourStars.performClick()
        val opened = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == BDBReadLifeBookReviewDetailActivity::class.java.name }
        val detail = Robolectric.buildActivity(BDBReadLifeBookReviewDetailActivity::class.java, opened).setup().get()
        val row = detail.findViewById<RecyclerView>(R.id.rv_Review_Detail_list).row(0)
        assertEquals("명상록", row.text(R.id.tv_reviewDetail_Title))
        row.performClick()
        waitFor { detail.findViewById<View>(R.id.Review_Detail_Popup_Frame).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("마음을 다스리는 글", detail.window.decorView.text(R.id.tv_reviewDetail_Popup_comment))
    }

    @Test
    fun theBooksReadMakeTheReportsAuthorsAndTheYearsVolume() {
        login("life-report-read")
        readOnFirstOfMonth("E5007", "E5008", "E5009")

        val hub = hubAt(3).get()
        val authors = waitFor { hub.findViewById<RecyclerView>(R.id.rv_Author_List).takeIf { it.adapter != null } }
        val top = authors.row(0)
        assertEquals("제인 오스틴", top.text(R.id.tv_Report_Author_List_Name))
        assertEquals("2권", top.text(R.id.tv_Report_Author_List_BookCount))
        assertEquals("오늘까지 읽은 책은\n3권 입니다.", hub.window.decorView.text(R.id.tv_report_Title))

        hub.findViewById<View>(R.id.RecentDetailListFrame).performClick()
        val opened = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className == RecentReadListDetailActivity::class.java.name }
        val year = Robolectric.buildActivity(RecentReadListDetailActivity::class.java, opened).setup().get()
        val thisMonth = year.findViewById<RecyclerView>(R.id.rv_MonthList_RecentReadListDetail).row(0)
        assertEquals(firstOfMonth.monthValue.toString(), thisMonth.text(R.id.tv_ReadBookCount_List_Month))
        assertEquals("3", thisMonth.text(R.id.BookCountList_CurReadBookCount))
        assertEquals("3권", year.window.decorView.text(R.id.tv_ReadBookYearCount_RecentReadListDetail))
    }
}
