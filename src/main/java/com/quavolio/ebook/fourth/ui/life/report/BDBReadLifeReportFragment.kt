/*
 * Builds a reading report for the logged-in user: a monthly goal with a circular progress
 * indicator, the total books read, recently read books, top reading categories, taste picks and
 * recommended authors. Each onResume hides the scroll container, shows ProgressUtil's progress,
 * starts five independent ReadingLifeAPI requests in bindSubject and sets the click listeners in
 * bindUI. Responses arrive on the main thread in any order. Each one stores its data in fields and
 * usually calls setAdapterData with its list type. The report is revealed when the best-read
 * categories are bound, come back empty or fail, or by getEmptyContainer when the goal request
 * fails. Captured report images go through one cache file, which onDestroyView deletes.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.BDBCaptureImageActivity
import com.quavolio.ebook.fourth.ui.life.BDBLifeUtils
import com.quavolio.ebook.fourth.ui.life.PullToLifeRefreshView
import com.quavolio.ebook.fourth.ui.life.api.ALotReadingCategory
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.life.api.RecommendAuthorBook
import com.quavolio.ebook.fourth.ui.life.api.TasteBook
import com.quavolio.ebook.fourth.ui.life.api.TasteCategory
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileOutputStream

class BDBReadLifeReportFragment: Fragment() {
    /**
     * Holds the error from the goal request, which also switches the screen to the empty layout.
     */
    private lateinit var isNetWorkError: Throwable
    /**
     * Created in onCreate and cleared, not disposed, in onDestroyView, so the same bag keeps
     * accepting subscriptions each time the view is recreated.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Set in bindSubject from the logged-in user, or -1 when there is none, and sent to the goal,
     * author, best-read and year-goal requests.
     */
    private var userNo: Int = 0
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the goal
     * screen's result from the taste screen's result.
     */
    private val TARGET_SET = 1000
    private val TASTE_SET = 2000
    /**
     * Set from the taste screen's result and consumed by the next taste-list response, which shows
     * a toast once if the list is non-empty and clears the flag either way.
     */
    private var TASTE_CHANGE = false
    /**
     * Filled from the goal response; a blank month falls back to BDBLifeUtils.getMonth. yearNow
     * feeds the year-goal request, the recent-list detail screen and the share screen, and stays
     * empty until that response arrives.
     */
    private var monthNow = ""
    private var yearNow = ""

    // 슬라이드 type : 구분위해
    private var RECENT_READ = 0 // 최근 읽은 책 리스트
    /**
     * setAdapterData only compares against these values, so each must stay distinct.
     */
    private var BEST_READ = 1 // 많이 읽은 책 리스트
    private var TASTE = 2 // 취향 도서 추천 리스트
    private var AUTHOR = 3 // 추천 작가 책 리스트
    /**
     * Display name used in the report titles; it falls back to the user id when the name is empty,
     * and its length places the highlight in changeColorText.
     */
    private var user_Nm = ""
    /**
     * Shared by both expander listeners and kept across resumes, so bindUI restores the button's
     * selected state from it.
     */
    private var isExpanderList = true

    // response data
    private var readTotCntMore = 0 // 기간 선택 총 읽은책
    /**
     * This value and the next are written only by the year-goal response, alongside
     * readTotCntMore.
     */
    private var readTotPerMore = 0
    private var readTotTargetPerMore = 0
    private var readTotCnt = 0 // 올해 총 읽은책
    private var targetCnt = 0 // 목표
    /**
     * Shown as the goal percent text; after a new goal is saved it is recomputed as 0.
     */
    private var readPer = 0 // 목표 진행도
    /**
     * Shown in the remaining-count text and subtracted from targetCnt for the indicator value;
     * saving a new goal sets it equal to that goal.
     */
    private var readAddCnt = 0
    /**
     * Written into tv_Report_read_book_count, from which listRefresh later parses it back to set
     * the indicator.
     */
    private var readCnt = 0
    /**
     * Sent as the "type" extra to the capture screen.
     */
    private var TYPE_REPORT = 2 // 이미지 공유를 위한 type

    private var isLandscape = false

    /**
     * Kept so listRefresh can reattach the recent-list adapter; listRefresh checks it with
     * isInitialized, because reading an unset lateinit throws.
     */
    lateinit var bestReadAdapter: BDBReportBestReadAdapter
    lateinit var bookCountAdapter: BDBReportBookCountAdapter
    /**
     * Shown through a reversed view, so the adapter reads this same list rather than a copy.
     */
    lateinit var readInfoList: MutableList<ReadBookGoalMonth>
    lateinit var readYearInfoList: List<ReadBookGoalMonth>
    lateinit var authorInfoList: List<RecommendAuthorBook>
    /**
     * Index 0 supplies the highlighted category sentence and the cateNo sent to the taste screen.
     */
    lateinit var aLotReadingCategoryList: List<ALotReadingCategory>
    lateinit var cateList: List<TasteCategory>
    lateinit var cateGoodsList: List<TasteBook>

    lateinit var mHandler: Handler
    private var mRunnable: Runnable? = null

    // API
    val API = ReadingLifeAPI()
    private var scrollStop = true

    /**
     * Deletes the shared report image and clears all pending subscriptions, so no late response
     * reaches requireView after the view is gone, where it would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val file = File(requireContext().externalCacheDir, "reportimage.png")
        if (file.exists()) file.delete()

        disposeBag.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, before any view exists, so every later subscription
        // has a bag to join.
        disposeBag = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bdb_read_life_report, container, false)
    }

    /**
     * Runs on every return to the fragment, including after the goal and taste screens, so all
     * data is fetched again and the listeners are set again. Hiding the container first keeps
     * partial results unseen until the best-read step reveals it.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<ScrollView>(R.id.ReportAllContainer).visibility = View.INVISIBLE
        ProgressUtil.show(requireActivity())

        bindSubject()
        bindUI()
    }

    /**
     * Starts the goal, taste-list, taste-category, author and best-read requests. Each subscriber
     * runs on the main thread and touches views through requireView. Failures of the taste and
     * author requests are dropped, leaving their lists as previously bound. Also called by
     * pull-to-refresh, without hiding the report.
     */
    internal fun bindSubject() {
        // Get Login User(JWT) Info
        val user = Model.login.loginedUser()
        // With no logged-in user the token is empty and userNo becomes -1; the token goes only to
        // the two taste requests.
        val auth_Token = user?.auth_Token ?: ""
        user_Nm = user?.user_Nm ?: ""
        if (user_Nm.isEmpty()) user_Nm = user?.userId ?: ""
        userNo = user?.userNo ?: -1

        // 1. 최근 읽은 리스트
        val disposable = API.GetReadBookGoal(userNo)
            .observeOn(AndroidSchedulers.mainThread()) // UI thread 로 작동
            .subscribe({
                // targetSetting and readTotCntSetting read these fields, so every field is
                // assigned before either helper runs.
                readInfoList = it.readInfoList // 최근 읽은 책 리스트
                readAddCnt = it.readAddCnt
                readTotCnt = it.readTotCnt
                targetCnt = it.targetCnt
                readPer = it.readPer
                monthNow = it.monthNow
                yearNow = it.yearNow
                readCnt = it.readCnt

                // getYearGoal is started only from here because it needs the yearNow that this
                // response supplies.
                targetSetting()
                readTotCntSetting()

                if(readInfoList.size >= 0) {
                    setAdapterData(RECENT_READ)
                    getYearGoal(API, userNo)
                }
            }) {
                    // On failure the whole report switches to the empty layout; the progress is
                    // still dismissed only by the best-read handling.
                    e -> isNetWorkError = e

                getEmptyContainer()
            }

        disposable disposeBy disposeBag

        // 2. 취향 도서
        val disposable1 = API.GetTasteBookList(auth_Token)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // Replaced on each response, but the adapter is rebuilt only for a non-empty list,
                // so an empty answer leaves the previous taste list on screen.
                cateGoodsList = it

                if(cateGoodsList.isNotEmpty()) {
                    // 취향 도서가 변경된 경우 Toast 로 알려주기 위해 처리
                    if (TASTE_CHANGE){
                        Toast.makeText(activity, "추천도서가 변경 되었습니다.", Toast.LENGTH_SHORT).show()
                        TASTE_CHANGE = false
                    }

                    setAdapterData(TASTE)
                } else {
                    // 도서 변경사항만 체크하기 위한 코드
                    if (TASTE_CHANGE){
                        TASTE_CHANGE = false
                    }
                }
            }, { })

        // The safe call skips registration when no observable was returned.
        disposable1?.let { it disposeBy disposeBag }

        // 3. 취향 도서 -> CategoryList
        val disposable2 = API.GetTasteCategoryList(auth_Token)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                cateList = it
            }, { })

        disposable2?.let { it disposeBy disposeBag }

        // 4. 추천 작가 도서
        val disposable3 = API.GetRecommentAuthorList(userNo)
            .observeOn(AndroidSchedulers.mainThread()) // UI thread 로 작동
            .subscribe({
                // 리스트가 빈 경우도 존재할 가능성을 고려
                authorInfoList = it

                // An empty author list keeps whatever adapter the list already had, or none.
                if (authorInfoList.isNotEmpty()) setAdapterData(AUTHOR)
            }, { })

        disposable3 disposeBy disposeBag

        // 5. 많이 읽은 도서
        val disposable4 = API.GetALotReadingCategoryList(userNo)
            .observeOn(AndroidSchedulers.mainThread()) // UI thread 로 작동
            .subscribe({
                // Stored as a new list, so the adapter and the slot texts work on this response's
                // data.
                aLotReadingCategoryList = it.toMutableList()

                // 리스트가 0인 경우 처리
                if(aLotReadingCategoryList.isEmpty()){
                    // An empty list leaves the adapter unset and shows " - " in all three slots;
                    // the report is revealed and the progress ended as the best-read binding does.
                    requireView().findViewById<TextView>(R.id.tv_SectionOneName).text = " - "
                    requireView().findViewById<TextView>(R.id.tv_SectionTwoName).text = " - "
                    requireView().findViewById<TextView>(R.id.tv_SectionThreeName).text = " - "
                    requireView().findViewById<ScrollView>(R.id.ReportAllContainer).visibility = View.VISIBLE
                    ProgressUtil.dismiss(requireActivity())
                }
                else {
                    setAdapterData(BEST_READ)
                }

            }) {
                // The best-read list is the one that reveals the report. On its failure the
                // report is revealed and the progress is dismissed here, or they would stay as is.
                requireView().findViewById<ScrollView>(R.id.ReportAllContainer).visibility = View.VISIBLE
                ProgressUtil.dismiss(requireActivity())
            }

        disposable4 disposeBy disposeBag
    }

    /**
     * Builds a fresh adapter and LinearLayoutManager for the list named by type and attaches them.
     * Every call then posts a scroll to the top; only BEST_READ also reveals the report, dismisses
     * the progress and runs listRefresh.
     */
    private fun setAdapterData(type: Int) {
        // type 별 리스트 어댑터 설정
        if (type == RECENT_READ){
            // 1, 최근 읽은 목록 어댑터 setting
            // 리스트를 역순으로 표시
            val bdbBookCountAdapter = BDBReportBookCountAdapter(requireContext(), readInfoList.asReversed(), { })
            // asReversed returns a view, not a copy, so the adapter reads readInfoList from last
            // to first; [A, B, C] is shown as C, B, A.
            bookCountAdapter = bdbBookCountAdapter
            requireView().findViewById<RecyclerView>(R.id.rv_Recent_List).adapter = bookCountAdapter
            val mLayoutManager =  LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Both flags keep their defaults, so the on-screen order comes only from the reversed
            // list.
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd =  false
            requireView().findViewById<RecyclerView>(R.id.rv_Recent_List).layoutManager = mLayoutManager
            // Declares that adapter changes do not change the RecyclerView's own size, so it skips
            // re-measuring for them.
            requireView().findViewById<RecyclerView>(R.id.rv_Recent_List).setHasFixedSize(true)
        } else if (type == BEST_READ){


            // 많이 읽은 도서 Text 색 변경
            changeColorText()

            // 상위 3개 카테고리 텍스트 값으로 대체하기 위해
            for(i in 0 until aLotReadingCategoryList.size){
                // Index 0 fills slot one and resets slots two and three to "-", so any slot with
                // no category keeps "-". For two categories the slots show the first, the second
                // and "-". Indices past 2 match no branch, and blank names show "-".
                when(i){
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_SectionOneName).text = if (aLotReadingCategoryList[0].cateNm.isBlank()) "-" else aLotReadingCategoryList[0].cateNm
                        requireView().findViewById<TextView>(R.id.tv_SectionTwoName).text = "-"
                        requireView().findViewById<TextView>(R.id.tv_SectionThreeName).text = "-"
                    }
                    1 -> { requireView().findViewById<TextView>(R.id.tv_SectionTwoName).text = if(aLotReadingCategoryList[1].cateNm.isBlank()) "-" else aLotReadingCategoryList[1].cateNm }
                    2 -> { requireView().findViewById<TextView>(R.id.tv_SectionThreeName).text = if (aLotReadingCategoryList[2].cateNm.isBlank()) "-" else aLotReadingCategoryList[2].cateNm }
                }
            }


            // The adapter receives the whole list, not only the three shown in the slots.
            val bestAdapter = BDBReportBestReadAdapter(requireContext(), aLotReadingCategoryList, { })
            bestReadAdapter = bestAdapter

            requireView().findViewById<RecyclerView>(R.id.Report_Read_Best_Section_List_Container).adapter = bestReadAdapter
            val mLayoutManager =  LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd =  false
            requireView().findViewById<RecyclerView>(R.id.Report_Read_Best_Section_List_Container).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(R.id.Report_Read_Best_Section_List_Container).setHasFixedSize(true)
        } else if (type == TASTE){
            val tasteBookAdapter = BDBReportTasteAdapter(requireContext(), cateGoodsList, { })
            requireView().findViewById<RecyclerView>(R.id.rv_Taste_List).adapter = tasteBookAdapter
            // Taste picks scroll horizontally; the other three lists scroll vertically.
            val mLayoutManager =  LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd =  false
            requireView().findViewById<RecyclerView>(R.id.rv_Taste_List).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rv_Taste_List).setHasFixedSize(true)
        } else if (type == AUTHOR){
            val bookAdapter = BDBReportAuthorAdapter(requireContext(), authorInfoList, { })

            requireView().findViewById<RecyclerView>(R.id.rv_Author_List).adapter = bookAdapter
            val mLayoutManager =  LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            mLayoutManager.reverseLayout = false
            mLayoutManager.stackFromEnd =  false
            requireView().findViewById<RecyclerView>(R.id.rv_Author_List).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rv_Author_List).setHasFixedSize(true)
        }

        // post runs after the pending layout pass, so fullScroll sees the measured children.
        // Because every type scrolls up, the report ends at its top whichever response arrives
        // last.
        requireView().findViewById<ScrollView>(R.id.ReportAllContainer).post {
            requireView().findViewById<ScrollView>(R.id.ReportAllContainer).fullScroll(ScrollView.FOCUS_UP)
            if (type == BEST_READ){
                requireView().findViewById<ScrollView>(R.id.ReportAllContainer).visibility = View.VISIBLE
                ProgressUtil.dismiss(requireActivity())
                listRefresh()
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this on every resume does not
     * stack handlers.
     */
    private fun bindUI() {

        // 목표 설정
        requireView().findViewById<Button>(R.id.btn_MonthTargetSet).setOnClickListener {
            // The goal screen receives the current goal as "targetCnt" and returns the new goal
            // under the same key to onActivityResult.
            val intent = Intent(context, BDBReportTargetSetActivity::class.java)
            intent.putExtra("targetCnt", targetCnt)
            startActivityForResult(intent, TARGET_SET)
        }

        // Tapping the frame opens the goal screen exactly like the button.
        requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).setOnClickListener {
            val intent = Intent(context, BDBReportTargetSetActivity::class.java)
            intent.putExtra("targetCnt", targetCnt)
            startActivityForResult(intent, TARGET_SET)
        }

        // 최근 읽은 도서 전체 보기
        requireView().findViewById<LinearLayout>(R.id.RecentDetailListFrame).setOnClickListener {
            // yearNow is still empty if the goal response has not arrived.
            val intent = Intent(context, RecentReadListDetailActivity::class.java)
            intent.putExtra("yearNow", yearNow)
            startActivity(intent)
        }

        requireView().findViewById<ImageButton>(R.id.btn_expanderList).isSelected = isExpanderList

        // The header and the button toggle the same flag. Expanded shows the section container and
        // hides the title line; collapsed does the reverse.
        requireView().findViewById<ConstraintLayout>(R.id.Report_Best_Read_Frame).setOnClickListener {
            isExpanderList = !isExpanderList
            if (isExpanderList){
                requireView().findViewById<LinearLayout>(R.id.Report_Read_Best_Section_Container).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_Report_Best_Read_Title_Line).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.view_Report_Best_Read_Title_Line).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.Report_Read_Best_Section_Container).visibility = View.GONE
            }
            requireView().findViewById<ImageButton>(R.id.btn_expanderList).isSelected = isExpanderList
        }

        requireView().findViewById<ImageButton>(R.id.btn_expanderList).setOnClickListener {
            isExpanderList = !isExpanderList
            if (isExpanderList){
                requireView().findViewById<LinearLayout>(R.id.Report_Read_Best_Section_Container).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_Report_Best_Read_Title_Line).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.view_Report_Best_Read_Title_Line).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.Report_Read_Best_Section_Container).visibility = View.GONE
            }
            requireView().findViewById<ImageButton>(R.id.btn_expanderList).isSelected = isExpanderList
        }

        requireView().findViewById<LinearLayout>(R.id.TasteDetail_Container).setOnClickListener {
            // Does nothing until the best-read list has arrived non-empty. Otherwise it sends the
            // top category's cateNo, and the screen's TASTE_CHANGE result returns through
            // onActivityResult.
            if (::aLotReadingCategoryList.isInitialized && aLotReadingCategoryList.isNotEmpty()) {
                val intent = Intent(context, BDBReadLifeReportTasteActivity::class.java)
                intent.putExtra("cateNo", aLotReadingCategoryList[0].cateNo)
                startActivityForResult(intent, TASTE_SET)
            }
        }

        // 리포트 이미지 저장 -> 이미지 공유 Activity로 넘기기 위해
        requireView().findViewById<ImageButton>(R.id.btn_ReportShare).setOnClickListener {
            // The goal and share buttons are hidden and the background swapped only around the
            // synchronous capture, so the image shows neither button. Both are restored afterwards
            // whether or not the capture worked.
            requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).visibility = View.INVISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_ReportShare).visibility = View.INVISIBLE

            // 배경색 변경 후 캡쳐
            requireView().findViewById<ConstraintLayout>(R.id.TargetFrame).setBackgroundColor(resources.getColor(Extension.getResourceId(requireActivity(), R.attr.attr_background_color)))

            // 이미지 캡쳐
            val screenShot = captureViewAndShare(requireView().findViewById(R.id.TargetFrame))

            // 캡쳐 이미지를 공유 Activity 로 전달
            if (screenShot != null) {
                // A null Uri means the PNG could not be written, and then no share screen opens.
                // The Uri is passed as a string extra.
                val intent = Intent(context, BDBCaptureImageActivity::class.java)
                intent.putExtra("mCurYear", yearNow)
                intent.putExtra("mCurMonth", monthNow)
                intent.putExtra("imageUri", screenShot.toString())
                intent.putExtra("type", TYPE_REPORT)
                startActivity(intent)
            }

            // 배경색 원래색(짙은 회색)으로 변경
            requireView().findViewById<ConstraintLayout>(R.id.TargetFrame).setBackgroundColor(resources.getColor(Extension.getResourceId(requireActivity(), R.attr.attr_bg01_1a1a1a)))
            requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_ReportShare).visibility = View.VISIBLE
        }

        // Requires the host to be Yes24Activity, otherwise the cast throws; the click is forwarded
        // to the bottom market tab.
        requireView().findViewById<Button>(R.id.btn_ReportGoLib).setOnClickListener {
            (activity as Yes24Activity).findViewById<FrameLayout>(R.id.fl_bottom_market).performClick()
        }


        // 당겨서 새로고침 설정
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_report_area).enableTopProgressBar(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_report_area).setCustomHeadview(PullToLifeRefreshView(requireContext(), 2))
        // Restarts the requests and ends the pull animation at once, not when the responses
        // arrive. The report stays visible meanwhile, since only onResume hides it.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_report_area).setOnRefreshListener {
            bindSubject()
            finishSync()
        }
    }

    /**
     * Chooses between the goal view and the empty-goal view by targetCnt, where 0 or less counts
     * as no goal. Both paths show the list frame and the month title.
     */
    private fun targetSetting() {

        if (monthNow.isBlank()) monthNow = BDBLifeUtils.getMonth(requireActivity())
        if (targetCnt > 0){
            requireView().findViewById<ConstraintLayout>(R.id.TargetHaveFrame).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).visibility = View.VISIBLE // 목표 설정 버튼
            requireView().findViewById<ConstraintLayout>(R.id.Report_List_Frame).visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.TargetEmptyFrame).visibility =  View.GONE
            requireView().findViewById<TextView>(R.id.tv_Report_goal_count).text = targetCnt.toString()
            requireView().findViewById<TextView>(R.id.tv_Month_Target).text = "${monthNow}월 독서 목표"
        } else {
            // 빈 처리 프레임 처리
            requireView().findViewById<ConstraintLayout>(R.id.TargetEmptyFrame).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Report_List_Frame).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).visibility = View.GONE // 목표 설정 버튼
            requireView().findViewById<ConstraintLayout>(R.id.TargetHaveFrame).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_Month_Target).text = "${monthNow}월 독서 목표"
        }
    }

    /**
     * Fills the total title, the goal numbers and the indicator, and shows the four sections. A
     * negative total hides those sections and the share button. Called from the goal response and
     * after a new goal is saved.
     */
    private fun readTotCntSetting() {
        // 오늘까지 읽은 책은 #권 입니다.
        if (readTotCnt >= 0){
            // 천 단위 구분 쉼표 추가: 2500 becomes "2,500" and 1234567 "1,234,567".
            val readTotCntString = Extension.getNumberFormat(readTotCnt)

            val top_text = "오늘까지 읽은 책은\n${readTotCntString}권 입니다."
            val spannable = SpannableStringBuilder(top_text)

            // The first line has ten characters and a newline, so the count starts at index 11,
            // and the text after the count is six characters long. For 2,500 the text is 22 long
            // and bold covers 11 to 16, exactly "2,500". Changing either fixed part requires
            // changing these offsets.
            spannable.setSpan(StyleSpan(Typeface.BOLD), 11, top_text.length - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            requireView().findViewById<TextView>(R.id.tv_report_Title).text = spannable

            // 컨테이너 표시
            requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Read_Frame).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Best_Read_Frame).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Recent_Read_Frame).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Author_Frame).visibility = View.VISIBLE

            // 목표 진행 상태 및 그래프
            val remindBook = targetCnt - readAddCnt
            // The indicator's maximum is the goal and its value is targetCnt - readAddCnt: a goal
            // of 10 with readAddCnt 4 shows 6 of 10. listRefresh later replaces the value with
            // readCnt when the best-read list is bound.
            requireView().findViewById<TextView>(R.id.tv_Report_remind_book_count).text = readAddCnt.toString()
            requireView().findViewById<TextView>(R.id.tv_Report_read_book_count).text = readCnt.toString()
            requireView().findViewById<TextView>(R.id.tv_Target_progress_percent).text = readPer.toString()
            requireView().findViewById<CircularProgressIndicator>(R.id.progress_ReportTarget).apply { setMaxProgress(targetCnt.toDouble()) }
            requireView().findViewById<CircularProgressIndicator>(R.id.progress_ReportTarget).setCurrentProgress(remindBook.toDouble())

            // Uses the name resolved in bindSubject, or the user id if the name was empty.
            requireView().findViewById<TextView>(R.id.tv_Report_Taste_Read_Title).text = "${user_Nm}님의 취향 저격 추천 도서"

        } else {
            requireView().findViewById<ImageButton>(R.id.btn_ReportShare).visibility = View.GONE

            // 컨테이너 숨기기
            requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Read_Frame).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Best_Read_Frame).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Recent_Read_Frame).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Author_Frame).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tv_Report_Taste_Read_Title).text = " 취향 저격 추천 도서"
        }
    }

    /**
     * The parameter API shadows the field of the same name. yearNow must already be set, so this
     * runs from the goal response. Results are only stored in the year fields, and a failure is
     * logged.
     */
    private fun getYearGoal(API: ReadingLifeAPI, userNo: Int){
        val disposable = API.GetReadBookGoalMore(userNo, yearNow)
            .observeOn(AndroidSchedulers.mainThread()) // UI thread 로 작동
            .subscribe({
                readYearInfoList = it.readInfoList // 최근 읽은 책 리스트
                readTotCntMore = it.readTotCnt
                readTotPerMore = it.readTotPer
                readTotTargetPerMore = it.readTotTargetPer
            }, {
                Log.e("GetReadBookGoalMore", "${it.message}")
            })

        disposable disposeBy disposeBag
    }

    /**
     * Builds the sentence naming the top category and colors the quoted name. With an empty list
     * or a blank name the text stays empty and no span is set, since the offsets would fall
     * outside it.
     */
    private fun changeColorText() {
        // 가장 많이 읽은 카테고리 문구
        var top_text = ""

        if (aLotReadingCategoryList.isNotEmpty()){
            if (aLotReadingCategoryList[0].cateNm.isNotBlank()){
                top_text = "${user_Nm}님은 \"${aLotReadingCategoryList[0].cateNm}\" 책을 가장 많이 읽었습니다."
            }
        }

        val spannable = SpannableStringBuilder(top_text)

        // 상위1 Text
        val highlightColor = ContextCompat.getColor(requireContext(),R.color.key_01)
        if (top_text.isNotEmpty()) {
            // The span starts right after the two characters following the name and ends fifteen
            // characters before the end. For name "kim" and category "SF" the text is 26 long and
            // the span covers 5 to 11: the space, the quoted "SF" and the following space.
            spannable.setSpan(ForegroundColorSpan(highlightColor), user_Nm.length + 2, top_text.length - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        requireView().findViewById<TextView>(R.id.tv_UserRead_Best).text = spannable
    }

    // 도서 목표 설정 -> 기록 같이 업데이트
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Android delivers this before onResume, which fetches everything again, so the values set
        // here show only until fresh goal data arrives.
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK){
            // requestCode 구분
            if (requestCode == TARGET_SET){
                // With RESULT_OK the goal screen must return an Intent; a missing key reads as 0.
                targetCnt = data!!.getIntExtra("targetCnt", 0) // 설정목표
                // A goal of 0 leaves readAddCnt and readPer unchanged. Any other goal sets
                // readAddCnt to it and readPer to 0; for a goal of 5 the remaining text shows 5
                // and the indicator 0 of 5.
                if (targetCnt != 0){
                    readAddCnt = targetCnt
                    readPer = ((0f / targetCnt.toFloat()) * 100).toInt() // 초기화
                }

                // 텍스트에 변화가 있어야 하므로 다시 적용
                requireView().findViewById<TextView>(R.id.tv_Report_goal_count).text = targetCnt.toString()
                // 데이터 값 레이블 Title userTotalCnt 반영

                readTotCntSetting()
            } else if (requestCode == TASTE_SET){ // 취향 도서 변경 알림 문구 출력 위해
                // Read by the next taste-list response, which comes from the fetch started in the
                // following onResume.
                TASTE_CHANGE = data!!.getBooleanExtra("TASTE_CHANGE", false)
            }
        }
    }

    /**
     * Renders the view as it is currently drawn; both branches return a bitmap.
     */
    private fun getBitmapFromView(view: View): Bitmap? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            view.isDrawingCacheEnabled = true
            // Copied because disabling the drawing cache on the next line releases the cached
            // bitmap.
            val bitmap: Bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            bitmap
        } else {
            //Create a bitmap backed canvas to draw the view into
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            view.draw(canvas)

            bitmap
        }
    }

    // 뷰 캡처 후 이미지를 캐시 폴더에 저장하고 공유용 Uri 반환
    private fun captureViewAndShare(view: View): Uri? {
        val bmp = getBitmapFromView(view)
        var imageUri: Uri? = null

        if (bmp != null) {
            // The fixed name means each capture overwrites the previous one, and onDestroyView can
            // find the file to delete it.
            val screenShotDirectory = File(requireContext().externalCacheDir, "reportimage.png")
            if (screenShotDirectory.exists()) screenShotDirectory.delete()
            val imagePath = File(requireContext().externalCacheDir, "reportimage.png")

            try {
                val fos = FileOutputStream(imagePath)
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
            } catch (e: Exception) {
                Log.e("IMAGE_SHARE", "${e.message}")
                // A write failure returns null, and the caller then skips the share screen.
                return null
            }

            // Share, if SDK version is 21 or above, use FileProvider
            imageUri = if (Build.VERSION.SDK_INT < 21) Uri.fromFile(imagePath)
            else {
                // The authority is the package name plus ".fileprovider"; package a.b gives
                // "a.b.fileprovider". It must match a provider declared for the app whose paths
                // cover the external cache.
                try {
                    FileProvider.getUriForFile(requireContext(), String.format("%s.fileprovider", requireContext().packageName), imagePath)
                } catch (e: Exception) {
                    // Both branches throw out of the share click listener; a missing provider
                    // setup surfaces as an Error.
                    if (e.message != null && e.message!!.contains("ProviderInfo.loadXmlMetaData")) {
                        throw Error("FileProvider is not set or doesn't have needed permissions")
                    } else { throw e }

                }
            }
        }

        return imageUri
    }

    /**
     * Resets the indicator, then sets it to the read count parsed from its TextView and rebuilds
     * the recent list's rows. It runs only from the posted BEST_READ step.
     */
    private fun listRefresh() {
        // progress init
        requireView().findViewById<CircularProgressIndicator>(R.id.progress_ReportTarget).setCurrentProgress(0.0)

        var readCnt = 0.0 // 0으로 시작
        if (!requireView().findViewById<TextView>(R.id.tv_Report_read_book_count).text.isNullOrBlank()){
            readCnt = requireView().findViewById<TextView>(R.id.tv_Report_read_book_count).text.toString().toDouble()
        }
        requireView().findViewById<CircularProgressIndicator>(R.id.progress_ReportTarget).setCurrentProgress(readCnt)

        // Removing the child views and setting the same adapter again makes the RecyclerView build
        // every row afresh.
        if (::bookCountAdapter.isInitialized){
            // 어답터 새로고침
            requireView().findViewById<RecyclerView>(R.id.rv_Recent_List).removeAllViewsInLayout()
            requireView().findViewById<RecyclerView>(R.id.rv_Recent_List).adapter = bookCountAdapter
        }
    }

    /**
     * Ends the pull-to-refresh animation; it is called right after bindSubject starts the
     * requests.
     */
    internal fun finishSync(){ requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_report_area).refreshComplete() }

    /**
     * Switches the report to the no-data layout after the goal request fails. It hides the goal,
     * list, section frames and share button, and sets a fixed title. It reveals the container but
     * leaves the progress to be dismissed by the best-read handling.
     */
    private fun getEmptyContainer() {
        // total View visibility
        requireView().findViewById<ConstraintLayout>(R.id.TargetEmptyFrame).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.Report_Empty_List_Frame).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.Report_List_Frame).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.TargetSetFrame).visibility = View.GONE // 목표 설정 버튼
        requireView().findViewById<ConstraintLayout>(R.id.TargetHaveFrame).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_report_Title).text = "하루에 한 권씩,\n독서 타임 어떠세요?"
        requireView().findViewById<ImageButton>(R.id.btn_ReportShare).visibility = View.GONE

        // Gone Container SET
        requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Read_Frame).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.Report_Best_Read_Frame).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.Report_Recent_Read_Frame).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.Report_Taste_Author_Frame).visibility = View.GONE

        // The month falls back to the local value because the failed response supplied none.
        if (monthNow.isBlank()) monthNow = BDBLifeUtils.getMonth(requireActivity())
        requireView().findViewById<TextView>(R.id.tv_Month_Target).text = "${monthNow}월 독서 목표"
        requireView().findViewById<TextView>(R.id.tv_Report_Taste_Read_Title).text = "취향 저격 추천 도서"
        requireView().findViewById<ScrollView>(R.id.ReportAllContainer).visibility = View.VISIBLE
    }

    fun setOrientation(isLand: Boolean){
        isLandscape = isLand
    }
}
