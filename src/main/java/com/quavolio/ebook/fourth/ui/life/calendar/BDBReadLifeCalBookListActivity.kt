/*
 * Shows the books for one calendar day, either books read or books purchased, depending on the
 * "isRead" extra, and lets the user set which book is that day's image. onCreate parses the "date"
 * extra, then bindUI wires the buttons and getDayList fills the list. Read mode fetches the day
 * from ReadingLifeAPI, while purchase mode uses the day already held in the shared
 * BDBCalenderListManager. Both paths end in setAdapter, which builds the adapter and dismisses the
 * progress dialog that getDayList showed. The adapter's image callback sends the choice to the
 * server and then updates the cached day's finishImageYn flags.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.CalendarBook
import com.quavolio.ebook.fourth.ui.life.api.CalendarBookList
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_bdb_read_life_cal_book_list.*

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class BDBReadLifeCalBookListActivity : Yes24Activity() {
    /**
     * Shared instance whose mapReadCalender and mapPurchaseCalender map each LocalDate to that
     * day's book list, so edits made here are seen by other screens that use the same instance.
     */
    lateinit private var listMgr: BDBCalenderListManager
    lateinit private var disposeBag: CompositeDisposable

    lateinit private var calendarViewModel : CalendarViewModel
    /**
     * Stays null when no intent is present, and each cache write checks it first.
     */
    private var transTime: LocalDate? = null
    /**
     * The list the adapter shows; it is replaced when a fetch succeeds.
     */
    private var curDayList: MutableList<CalendarBook> = mutableListOf<CalendarBook>()
    private var isRead: Boolean = true

    private val lifeAPI = ReadingLifeAPI()
    /**
     * Stays -1 when no user is logged in; that value is still passed to the API.
     */
    var userNo: Int = -1
    var date: String = ""

    private var selectedYear: String = ""
    private var selectedMonth: String = ""
    private var selectedDay: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bdb_read_life_cal_book_list)

        userNo = Model.login.loginedUser()?.userNo ?: -1
        disposeBag = CompositeDisposable()

        listMgr = BDBCalenderListManager.getInstance()
        calendarViewModel = CalendarViewModel()

        val intent: Intent? = getIntent()
        if (intent != null) {
            // Expects an ISO date in the form year-month-day, which is parsed here and split
            // below.
            date = intent.getStringExtra("date").toString()
            isRead = intent.getBooleanExtra("isRead", true)
            transTime = LocalDate.parse(date, DateTimeFormatter.ISO_DATE)

            // The three parts keep their text as given, including any leading zeros, and are
            // reused for the title and for every date string sent to the API.
            selectedYear = date.split("-")[0]
            selectedMonth = date.split("-")[1]
            selectedDay = date.split("-")[2]

            tv_Cal_BookCount.text = if(isRead) "독서한 책" else "구매한 책"
            tv_toolbar_title.text =
                String.format("%s년 %s월 %s일", selectedYear, selectedMonth, selectedDay)

            // Purchase mode reads the cached day instead of calling the network; if the day is not
            // cached, the list stays empty and shows a count of zero.
            if(!isRead) {
                val curr = listMgr.mapPurchaseCalender

                if(transTime != null) {
                    if(curr.get(transTime!!) != null) {

                        // toMutableList copies the list, but the copy holds the same CalendarBook
                        // objects as the cache.
                        curDayList = curr.get(transTime!!)!!.toMutableList()
                    }
                }

            }

        }

        bindUI()
        getDayList()
    }

    private fun getDayList() {
        // Success paths rely on setAdapter to dismiss this dialog, and the read-mode error path
        // dismisses it directly.
        ProgressUtil.show(this@BDBReadLifeCalBookListActivity)

        if(isRead) {
            lifeAPI.GetReadBookList(
                userNo,
                selectedYear, selectedMonth, selectedDay
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: CalendarBookList ->
                        curDayList = result.bookList

                        if(transTime != null) {
                            // The cached day is always replaced by the fresh list, so the cache
                            // holds the same book objects the list shows and edits.
                            listMgr.mapReadCalender.put(transTime!!, curDayList as ArrayList<CalendarBook>)
                        }

                        // Rebuilds the adapter on every successful fetch, including the refresh
                        // that follows adding a book.
                        setAdapter(curDayList)

                        Cal_Book_LIst_Add_Book.visibility = View.VISIBLE
                        tv_Cal_BookCount.text = "독서한 책 " + Extension.getNumberFormat(curDayList.size) + "권"

                    },
                    { e: Throwable ->
                        e.message?.let {
                            Toast.makeText(
                                this@BDBReadLifeCalBookListActivity,
                                it,
                                Toast.LENGTH_LONG
                            ).show()

                        }

                        // On failure the list is not rebuilt, so the count shows the size of
                        // whatever list was already loaded.
                        tv_Cal_BookCount.text = "독서한 책 " + Extension.getNumberFormat(curDayList.size) + "권"

                        ProgressUtil.dismiss(this@BDBReadLifeCalBookListActivity)
                    }
                ).disposeBy(disposeBag)
        } else {
            // Purchase mode hides the add button, because books can only be added to the read
            // list.
            setAdapter(curDayList)

            Cal_Book_LIst_Add_Book.visibility = View.GONE
            tv_Cal_BookCount.text = "구매한 책 " + Extension.getNumberFormat(curDayList.size) + "권"
        }
    }

    fun bindUI() {
        Cal_Book_LIst_Add_Book.setOnClickListener {
            val intent = Intent(this, BDBCalendarBookAddActivity::class.java)

            val formedSelDate = String.format(
                "%s-%s-%s",
                selectedYear, selectedMonth, selectedDay
            )

            intent.putExtra("SEL_DATE", formedSelDate)

            // Request code 1111 is matched in onActivityResult to reload the day.
            startActivityForResult(intent, 1111)
        }

        iv_toolbar_close.setOnClickListener {
            // Returns the day's date so the calling screen can tell which day to refresh.
            setResult(Activity.RESULT_OK, Intent().putExtra("date", date))
            finish()
        }
    }

    private fun setAdapter(arr: MutableList<CalendarBook>) {
        val formedSelDate = String.format(
            "%s-%s-%s",
            selectedYear, selectedMonth, selectedDay
        )

        // The trailing lambda runs when a book's image is chosen and receives that book as it.
        val adapter = BDBCalenderDayListAdapter(
            this,
            arr,
            isRead,
            formedSelDate,
            calendarViewModel,
            {
                ProgressUtil.show(this@BDBReadLifeCalBookListActivity)

                val cal = Calendar.getInstance()
                val curCalDate = String.format(
                    "%s-%s-%s",
                    selectedYear, selectedMonth, selectedDay
                )

                // The last argument tells the server which calendar the image belongs to: "1" for
                // purchases and "0" for reads.
                lifeAPI.SetEbookCalendarImage(
                    userNo,
                    it.ebookId!!,
                    curCalDate,
                    it.finishImageYn!!,
                    if(!isRead) "1" else "0"
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Inside this subscribe lambda, it is the emitted response rather than the
                        // book, so ebookId and imageInsertYn come from the server reply.
                        val date = LocalDate.parse(curCalDate, DateTimeFormatter.ISO_DATE)

                        if (isRead == true) {
                            val listTemp = listMgr.mapReadCalender.get(date)
                            if (listTemp != null) {
                                var size = listTemp.size
                                // Only books whose ebookId equals the response's ebookId take its
                                // imageInsertYn, and every other book is set to "N", so one image
                                // per day is kept in the cache.
                                for (i in 0..size - 1) {
                                    val book = listTemp.get(i)
                                    if (book.ebookId.equals(it.ebookId)) {
                                        book.finishImageYn = it.imageInsertYn
                                    } else {
                                        book.finishImageYn = "N"
                                    }
                                    listTemp.set(i, book)
                                }
                                listMgr.mapReadCalender.put(date, listTemp)
                            }
                        } else {
                            // Purchase mode edits curDayList directly, and because the adapter
                            // holds the same list object, the shown books change as well.
                            var size = curDayList.size
                            for (i in 0..size - 1) {
                                val book = curDayList.get(i)
                                if (book.ebookId.equals(it.ebookId)) {
                                    book.finishImageYn = it.imageInsertYn
                                } else {
                                    book.finishImageYn = "N"
                                }
                                curDayList.set(i, book)
                            }

                            // Writes the edited list back into the purchase cache for this date.
                            listMgr.mapPurchaseCalender.put(date, curDayList as ArrayList<CalendarBook>)
                        }

                        ProgressUtil.dismiss(this@BDBReadLifeCalBookListActivity)
                    }, {
                        // A failed image update only closes the dialog, and the cached flags are
                        // left unchanged.
                        ProgressUtil.dismiss(this@BDBReadLifeCalBookListActivity)
                    })
                    .disposeBy(disposeBag)
            })

        rv_Review_Detail_list.adapter = adapter
        // Orientation 1 is LinearLayoutManager.VERTICAL, so the books are laid out top to bottom.
        var layoutManager = LinearLayoutManager(
            this, 1, false
        )

        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false

        rv_Review_Detail_list.layoutManager = layoutManager
        rv_Review_Detail_list.setHasFixedSize(true)

        ProgressUtil.dismiss(this@BDBReadLifeCalBookListActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks do not touch views after the screen is
        // gone.
        disposeBag.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads only after the add screen opened by bindUI returns RESULT_OK, and in read mode
        // this fetches the new book from the server.
        if(resultCode == Activity.RESULT_OK && requestCode == 1111) {
            getDayList()
            Toast.makeText(this@BDBReadLifeCalBookListActivity, "책이 추가 되었습니다. ", Toast.LENGTH_SHORT).show()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
