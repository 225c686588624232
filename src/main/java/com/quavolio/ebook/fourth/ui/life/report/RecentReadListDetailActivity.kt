/*
 * Shows one year of reading totals and a month-by-month list for the logged-in user, starting from
 * the year passed in the launching intent. The previous and next buttons reset the text views to
 * dash placeholders, hide the list, show the progress indicator and call getYearGoal. getYearGoal
 * fetches the year's data and handles the result on the main thread: it stores the totals in
 * fields, then calls bindUI and setAdapter. The next button is hidden at or past the current
 * calendar year, and the next step is capped there.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_recent_read_detail_list.*

import java.util.Calendar

class RecentReadListDetailActivity : Yes24Activity() {

    /**
     * Filled once in onCreate from the device calendar. These fields bound the year navigation and
     * trim future months.
     */
    var mCurYear = 0
    var mCurMonth = 0
    /**
     * Totals from the last successful fetch. bindUI reads them, and shows a dash for any value
     * that is zero or below.
     */
    var readTotCnt = 0
    var readTotPer = 0
    var readTotTargetPer = 0

    lateinit var readYearInfoList: MutableList<ReadBookGoalMonth>

    lateinit var BDBReportBookCountAdapter: BDBReportBookCountAdapter

    var yearNow = "2020"

    val API = ReadingLifeAPI()

    var scrollStop = true

    private lateinit var disposeBag: CompositeDisposable

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.clear()
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_read_detail_list)

        disposeBag = CompositeDisposable()

        mCurYear = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so this holds 0 to 11, and setAdapter adds one before
        // comparing.
        mCurMonth = Calendar.getInstance().get(Calendar.MONTH)

        ProgressUtil.show(this)

        yearNow = intent.getStringExtra("yearNow").toString()
        getYearGoal(yearNow)

        btn_lastYear_RecentReadListDetail.setOnClickListener {
            ProgressUtil.show(this)
            tv_YearNow_RecentReadListDetail.text = " - 년"
            tv_YearNow_Read_Book_RecentReadListDetail.text = " - 년 독서량"
            tv_ReadBookYearCount_RecentReadListDetail.text = " - "
            tv_MonthTargetPercent_RecentReadListDetail.text = " - "
            tv_MonthBookCount_RecentReadListDetail.text = " - "
            rv_MonthList_RecentReadListDetail.visibility = View.GONE
            yearNow = (yearNow.toInt() - 1).toString()
            getYearGoal(yearNow)
        }

        btn_nextYear_RecentReadListDetail.setOnClickListener {
            ProgressUtil.show(this)
            tv_YearNow_RecentReadListDetail.text = " - 년"
            tv_YearNow_Read_Book_RecentReadListDetail.text = " - 년 독서량"
            tv_ReadBookYearCount_RecentReadListDetail.text = " - "
            tv_MonthTargetPercent_RecentReadListDetail.text = " - "
            tv_MonthBookCount_RecentReadListDetail.text = " - "
            rv_MonthList_RecentReadListDetail.visibility = View.GONE

            // Adds one year but never passes the current year. A year two before the current one
            // moves up by one, and the year just before it moves to the current year.
            val yInt = if ((yearNow.toInt() + 1) < mCurYear) yearNow.toInt() + 1 else mCurYear
            yearNow = yInt.toString()
            getYearGoal(yearNow)
        }

        tv_toolbar_title.text = "독서량 상세"
        iv_toolbar_close.setOnClickListener { finish() }

    }

    fun bindUI() {
        tv_YearNow_RecentReadListDetail.text = "${yearNow}년"
        tv_YearNow_Read_Book_RecentReadListDetail.text = "${yearNow}년 독서량"
        // Each count gets the unit suffix only when positive, so zero and negative values both
        // render as the dash placeholder.
        tv_ReadBookYearCount_RecentReadListDetail.text =
            if (readTotCnt > 0) Extension.getNumberFormat(readTotCnt).toString() + "권" else " - "
        tv_MonthBookCount_RecentReadListDetail.text =
            if (readTotPer > 0) Extension.getNumberFormat(readTotPer).toString() + "권" else " - "
        tv_MonthTargetPercent_RecentReadListDetail.text =
            if (readTotTargetPer > 0) readTotTargetPer.toString() + "%" else " - "
    }

    private fun setAdapter() {

        // 현재 년도의 목표 검사 시, 미래의 달은 제외함.

        if (mCurYear.toString() == yearNow) {
            // Iterates from the end so that removeAt does not shift indices that are still to be
            // visited. For example, if the current month is June (MONTH is 5), entries with
            // readMonth above 6 are removed. Only the current year is trimmed.
            for (i in readYearInfoList.size - 1 downTo 0) {
                if (readYearInfoList[i].readMonth.toInt() > (mCurMonth + 1)) {
                    readYearInfoList.removeAt(i)
                }
            }
        }

        // asReversed gives the adapter the trimmed list in the opposite order to how it was
        // received.
        BDBReportBookCountAdapter = BDBReportBookCountAdapter(this, readYearInfoList.asReversed()) {
        }

        rv_MonthList_RecentReadListDetail.adapter = BDBReportBookCountAdapter
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        manager.reverseLayout = false
        manager.stackFromEnd = false
        rv_MonthList_RecentReadListDetail.layoutManager = manager
        rv_MonthList_RecentReadListDetail.setHasFixedSize(true)

        rv_MonthList_RecentReadListDetail.visibility = View.VISIBLE

        listRefresh()

    }

    @SuppressLint("CheckResult")
    private fun getYearGoal(year: String) {

        // Hides the next button whenever the requested year is the current year or later, so the
        // user cannot navigate past it.
        if (year.toInt() >= mCurYear) {
            // 오늘날 년도는 다음년도 버튼 제거
            btn_nextYear_RecentReadListDetail.visibility = View.GONE
        } else {
            btn_nextYear_RecentReadListDetail.visibility = View.VISIBLE
        }

        val loginedUser = Model.login.loginedUser()
        // Without a logged-in user the request is still sent, using -1 as the user number.
        val uid = loginedUser?.userNo ?: -1

        // 년도 데이터 가져오기
        yearNow = year
        // The dash placeholders are set again before the result is read. If the returned month
        // list is empty, bindUI and setAdapter are skipped, so the placeholders stay on screen.
        API.GetReadBookGoalMore(uid, year)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                tv_YearNow_RecentReadListDetail.text = " - 년"
                tv_YearNow_Read_Book_RecentReadListDetail.text = " - 년 독서량"
                tv_ReadBookYearCount_RecentReadListDetail.text = " - "
                tv_MonthTargetPercent_RecentReadListDetail.text = " - "
                tv_MonthBookCount_RecentReadListDetail.text = " - "

                readYearInfoList = it.readInfoList
                readTotCnt = it.readTotCnt
                readTotPer = it.readTotPer
                readTotTargetPer = it.readTotTargetPer
                if (readYearInfoList.size > 0) {
                    bindUI()
                    setAdapter()
                }
                // The progress indicator is dismissed on both the success path and the error path.
                ProgressUtil.dismiss(this)
            }, {
                tv_ReadBookYearCount_RecentReadListDetail.text = " - "
                tv_MonthTargetPercent_RecentReadListDetail.text = " - "
                tv_MonthBookCount_RecentReadListDetail.text = " - "
                // On error, the list is hidden and the year labels keep whatever text they already
                // had.
                rv_MonthList_RecentReadListDetail.visibility = View.GONE
                ProgressUtil.dismiss(this)
            }).disposeBy(compositeDisposable)

    }

    private fun listRefresh() {
        // Clears the views the list has already laid out, then sets the same adapter again so that
        // every row is bound again from the current list.
        rv_MonthList_RecentReadListDetail.removeAllViewsInLayout()
        rv_MonthList_RecentReadListDetail.adapter = BDBReportBookCountAdapter
    }

}
