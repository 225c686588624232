/*
 * Shows the logged-in user's books on a month calendar or in a list, in one of two modes: finished
 * books (isRead) or purchased books. getReadBookList fetches one month from ReadingLifeAPI, clears
 * the mode's caches with clearCal, and groups the books by day into mapRead or mapPur plus a date
 * set. setViewMode then redraws the calendar or the list from that state. Most methods read the
 * cached year/month strings of the active mode, and each mode keeps its own pair. The maps are
 * shared by reference with listManager, so list screens and onActivityResult see the same map
 * objects.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.NumberPicker
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.life.BDBLifeUtils
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.life.api.CalendarBook
import com.quavolio.ebook.fourth.ui.life.api.CalendarBookList
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.bdb_read_life_fragment.*

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

/**
 * All view access goes through synthetic ids from bdb_read_life_fragment, so the methods that
 * touch views only work while the fragment's view exists.
 */
class BDBReadLifeCalendarFragment : Fragment() {

    /**
     * Holds every API subscription. It is cleared, not disposed, in onDestroyView, so it can be
     * reused if the view is created again.
     */
    private lateinit var disposeBag: CompositeDisposable
    /**
     * Receives the same map instances as mapRead and mapPur on every fetch and clear, so readers
     * of listManager see the fragment's current grouping.
     */
    lateinit var listManager: BDBCalenderListManager

    /**
     * Selects the mode: true for finished books, false for purchases. Nearly every method branches
     * on it, so switching it must be followed by clearCal and a fetch.
     */
    internal var isRead = true
    /**
     * True while the list is shown instead of the calendar. setProgress and the error handlers
     * read it to choose what becomes visible.
     */
    internal var isList = false
    /**
     * Counts how often the finished-books hint toast has been shown; the toast appears only while
     * this is 0 or less.
     */
    var toastCount = 0
    /**
     * Becomes -1 when no user is logged in. setListViewMode needs a value above 0 before it shows
     * the list.
     */
    private var userNo = 0
    private lateinit var calVM: CalendarViewModel

    private lateinit var instance: BDBReadLifeCalendarFragment

    /**
     * These hold the days that have at least one book in the current month. The day binder tests
     * them before it reads the matching map with `!!`, so a date must never be in a set without an
     * entry in the map.
     */
    private val selectedReadDates = mutableSetOf<LocalDate>()
    private val selectedPurDates = mutableSetOf<LocalDate>()

    /**
     * Maps each day to the books read or bought on it. The list for a day is built in
     * getReadBookList.
     */
    private var mapRead: MutableMap<LocalDate, ArrayList<CalendarBook>> = mutableMapOf()       //날짜별 데이터를 처리
    private var mapPur: MutableMap<LocalDate, ArrayList<CalendarBook>> = mutableMapOf()       //날짜별 데이터를 처리
    /**
     * Keyed by month, but clearCal empties it before every fetch, so it holds at most the month
     * just loaded.
     */
    private var mapReadMonth: MutableMap<YearMonth, List<CalendarBook>> = mutableMapOf()        //월별로 데이터를 처리
    private var mapPurMonth: MutableMap<YearMonth, List<CalendarBook>> = mutableMapOf()       //월별로 데이터를 처리
    private var authToken: String = ""
    private val API =
        ReadingLifeAPI()
    private var bookPurchaseList: List<CalendarBook> = arrayListOf()
    private var bookReadList: List<CalendarBook> = arrayListOf()

    private var glide: RequestManager? = null
    /**
     * When true, the day binder sizes text relative to calendarView.width instead of using
     * dimension resources, so the cells scale with a captured image.
     */
    var isCapture = false
    internal var calendarScrollWidth = 0

    internal var calendarItemWidth = 0
    internal var calendarItemHeight = 0

    internal var isLandscape: Boolean = false

    /**
     * True until initCalendar runs and again after onDestroyView. It decides whether the month
     * range is updated in createCalendar, whether errors are toasted, and whether onResume delays
     * setData.
     */
    internal var isFirst: Boolean = true

    /**
     * Year and month strings of the read mode, such as "03" for March. They are parsed back with
     * toInt(), so they must hold digits once initialised.
     */
    internal var mCurReadMonth: String = ""
    internal var mCurReadYear: String = ""


    internal var mCurPurchaseMonth: String = ""
    internal var mCurPurchaseYear: String = ""

    /**
     * Created on the main thread in the field initialiser, so its posted runnables run on the main
     * looper.
     */
    var handler = Handler()

    /**
     * Removes both share images from the external cache and resets isFirst. Clearing the bag stops
     * pending API callbacks from touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        context!!
            .externalCacheDir.let {
                val file = File(it, "imageshare.png")
                if (file.exists()) {
                    file.delete()
                }
            }

        context!!
            .externalCacheDir.let {
                val file = File(it, "imageshare2.png")
                if (file.exists()) {
                    file.delete()
                }
            }
        isFirst = true

        disposeBag.clear()
    }

    /**
     * Reads the login state once here. onResume compares userNo again later to catch a change of
     * account.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        glide = Glide.with(this)
        disposeBag = CompositeDisposable()
        listManager = BDBCalenderListManager.getInstance()
        // A missing user gives -1. Calls to the API are still made with that value.
        userNo = Model.login.loginedUser()?.userNo ?: -1
        authToken = Model.login.loginedUser()?.auth_Token ?: ""
        calVM = CalendarViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bdb_read_life_fragment, container, false)

    /**
     * Shows the progress overlay and defers setup by 700 ms. bindUI runs first and fills the month
     * strings from BDBLifeUtils, then initCalendar overwrites them from YearMonth.now() and clears
     * isFirst.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setProgress( true )

        // onResume posts setData with the same 700 ms delay on the main looper when isFirst is
        // true. This runnable is posted earlier, so the calendar is set up before the first fetch.
        handler.postDelayed(
            {
                bindUI()
                initCalendar()

            },
            700
        )
    }

    /**
     * Configures calendarView once: a three-month range around the current month with weeks
     * starting on Sunday, plus the binder that draws each day from the active mode's set and map.
     */
    private fun initCalendar() {

        if (!isAdded) {
            return
        }

        // For current month M the range is M-1 to M+1. createCalendar later moves the range around
        // whatever month is chosen.
        val current = YearMonth.now()
        val startMonth = current.minusMonths(1) // You can adjust the start month as needed
        val endMonth = current.plusMonths(1) // You can adjust the end month as needed

        // Only reports a missing calendar view to Crashlytics and carries on with setup.
        if (requireView().findViewById<CalendarView>(R.id.calendarView) == null) {
            FirebaseCrashlytics.getInstance().log("calendarView null isAdded = $isAdded")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
        }

        //init Calendar View
        calendarView.setup(startMonth, endMonth, DayOfWeek.SUNDAY)
        // Both modes start on the current month, zero-padded. Year 2024, month 3 gives "2024" and
        // "03".
        mCurPurchaseYear = "%04d".format(current.year)
        mCurPurchaseMonth = "%02d".format(current.month.value)

        mCurReadYear = "%04d".format(current.year)
        mCurReadMonth = "%02d".format(current.month.value)
        isFirst = false

        calendarView.hasBoundaries = true

        // The calendar library recycles day containers, so every branch below must reset
        // visibility and Glide loads. Otherwise a cell could show a cover left over from another
        // date.
        calendarView.dayBinder = object : DayBinder<BDBReadLifeCalendarFragmentCalendarDayView> {
            override fun create(view: View) = BDBReadLifeCalendarFragmentCalendarDayView(this@BDBReadLifeCalendarFragment, view)

            // Only days owned by the shown month get content. A day with books shows one cover, a
            // lock when calCalendarItemSize's view model marks the ebook as hidden, and a "+N"
            // count for the extra books.
            override fun bind(container: BDBReadLifeCalendarFragmentCalendarDayView, day: CalendarDay) {
                val textView = container.textView
                val countView = container.countView
                val coverView = container.coverView
                val coverLockView = container.coverLockView

                container.day = day

                container.textView.text = day.date.dayOfMonth.toString()

                // During capture, a calendar 960 px wide gives day numbers of 40 px (width / 24).
                if (isCapture) {
                    container.textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        calendarView.width / 24f
                    )
                } else {
                    container.textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.calendar_day_size)
                    )
                }

                // Chosen on every bind, so switching isRead and calling notifyCalendarChanged
                // redraws all cells from the other mode's data.
                val select = if (isRead) selectedReadDates else selectedPurDates
                val mapDB = if (isRead) mapRead else mapPur

                // Cancels any pending or finished image load on the recycled cover before deciding
                // what to show.
                glide?.clear(coverView)

                if (day.owner == DayOwner.THIS_MONTH) {
                    if (select.contains(day.date)) {
                        // Safe only because getReadBookList always adds a date to the set and the
                        // map together.
                        val infoCalBookItems = mapDB[day.date]!!
                        var infoCalBookItem: CalendarBook? = null
                        for (i in infoCalBookItems.indices) {
                            // The comparison is case-sensitive (ignoreCase is false). Only an
                            // exact "Y" makes a book the preferred cover.
                            if (infoCalBookItems[i].finishImageYn.equals("Y", false)) {
                                infoCalBookItem = infoCalBookItems[i]
                                break
                            }
                        }
                        // With no "Y" book the first book of the day is used. This needs the list
                        // to be non-empty, which holds because a list is only created with one
                        // book added.
                        if (infoCalBookItem == null) {
                            infoCalBookItem = infoCalBookItems[0]
                        }
                        // Three books on a day give "+2". A single book hides the count.
                        if (infoCalBookItems.isNotEmpty() && infoCalBookItems.size > 1) {
                            if (isCapture) {
                                container.countView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    calendarView.width / 40f
                                )
                            } else {
                                container.countView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.calendar_count_size)
                                )
                            }

                            // During capture the count uses width / 40, so a 960 px calendar gives
                            // 24 px text.
                            container.countView.text =
                                "+" + (infoCalBookItems.size - 1).toString()
                            container.countView.visibility = View.VISIBLE
                        } else {
                            container.countView.visibility = View.GONE
                        }
                        if (infoCalBookItem.imgUrl!!.isNotEmpty()) {
                            glide?.clear(coverView)
                            glide?.clear(coverLockView)
                            // Hidden ebooks get a lock and a flat background instead of their
                            // cover image. The cover view is still made visible below.
                            if (calVM.checkHidden(infoCalBookItem.ebookId!!)) {
                                container.coverLockView.visibility = View.VISIBLE
                                coverView.setBackgroundResource(R.color.sub_t_02)
                            } else {
                                container.coverLockView.visibility = View.INVISIBLE
                                coverView.setImageUrl(
                                    infoCalBookItem.imgUrl,
                                    R.drawable.img_info_1,
                                    false,
                                    R.color.sub_t_04_30,
                                    5f
                                )
                            }
                            container.coverView.visibility = View.VISIBLE
                        } else {
                            glide?.clear(container.coverView)
                            glide?.clear(container.coverLockView)
                            container.coverView.visibility = View.INVISIBLE
                        }
                    } else {
                        // On days without books, Sundays get red text. Other weekdays only lose
                        // any background and keep their text colour.
                        if (day.date.dayOfWeek == DayOfWeek.SUNDAY) {
                            textView.setTextColor(Color.RED)
                        } else {
                            textView.setBackground(null)
                        }
                        glide?.clear(coverView)
                        glide?.clear(coverLockView)
                        container.coverView.visibility = View.INVISIBLE
                        container.countView.visibility = View.GONE
                    }
                    container.textView.visibility = View.VISIBLE
                } else {
                    // Days from the adjacent months stay in the grid but are fully blanked,
                    // including the day number.
                    glide?.clear(coverView)
                    glide?.clear(coverLockView)
                    container.coverView.visibility = View.INVISIBLE
                    container.countView.visibility = View.GONE
                    container.textView.visibility = View.INVISIBLE
                }
            }
        }

        // Month headers are drawn by a separate binder class that receives nothing from this
        // fragment.
        calendarView.monthHeaderBinder = BDBReadLifeCalendarFragmentInitCalendarMonthBinder()
    }

    /**
     * Refetches on every month change caused by scrolling. The check against the active mode's
     * stored month stops a fetch when the scroll lands on the month already loaded.
     */
    fun setCalendarViewScrollListener() {
        // Scroll listener로 월별 데이터 선언 및 보기
        calendarView.monthScrollListener = { calendarMonth ->
            var mCurYM_Year = ""
            var mCurYM_Month = ""

            if (isRead) {
                mCurYM_Year = mCurReadYear
                mCurYM_Month = mCurReadMonth
            } else {
                mCurYM_Year = mCurPurchaseYear
                mCurYM_Month = mCurPurchaseMonth
            }
            if (mCurYM_Year != calendarMonth.year.toString()
                || mCurYM_Month != BDBLifeUtils.addZero(calendarMonth.month)
            ) {
                // Example: stored "2024"/"03" and a scroll to April gives a mismatch, so the
                // header becomes "2024.04" and April is requested.
                val year = calendarMonth.year.toString()
                val month = BDBLifeUtils.addZero(calendarMonth.month)

                tv_CurYear_Month.text = "$year.$month"

                // Clears only the active mode's caches and points listManager at the emptied map
                // before the new month arrives.
                if (isRead) {
                    mCurReadYear = year
                    mCurReadMonth = month
                    mapRead.clear()
                    listManager.mapReadCalender = mapRead
                    selectedReadDates.clear()
                    mapReadMonth.clear()
                } else {
                    mCurPurchaseYear = year
                    mCurPurchaseMonth = month
                    mapPur.clear()
                    listManager.mapPurchaseCalender = mapPur
                    selectedPurDates.clear()
                    mapPurMonth.clear()
                }

                // Redraws immediately so covers from the previous month are not shown while the
                // fetch is running.
                calendarView.notifyCalendarChanged()

                (activity as BDBReadLifeActivity).setYearMonth(
                    year.toInt(),
                    month.toInt(),
                    false
                )

                // getReadBookList sets the progress overlay and stores year and month again when
                // the response or error arrives.
                instance.getReadBookList(year, month)
            }
        }
    }
    /**
     * Moves the visible range to one month either side of the target, except on the very first
     * call while initCalendar's range still applies. It then scrolls there and hides the progress
     * overlay.
     */
    private fun createCalendar(year: Int, month: Int) {
        val yearMonth = YearMonth.of(year, month)
        if (!isFirst) {
            val startMonth =
                yearMonth.minusMonths(1) // You can adjust the start month as needed
            val endMonth = yearMonth.plusMonths(1) // You can adjust the end month as needed

            calendarView.updateMonthRange(startMonth, endMonth)
        }

        // Scroll listener로 월별 데이터 선언 및 보기
        if (calendarView.monthScrollListener == null)
            // Attached lazily, on the first calendar-mode redraw, so the scroll to the initial
            // month does not trigger a fetch before the listener exists.
            setCalendarViewScrollListener()

        // scrollToMonth can fire the scroll listener. When the month matches the stored strings,
        // that listener does nothing.
        calendarView.scrollToMonth(yearMonth)
        calendarView.notifyMonthChanged(yearMonth)
        setProgress( false )
    }

    /**
     * Sets the toggle buttons and visibility for list (true) or calendar (false), then rebuilds
     * that view from the cached data.
     */
    internal fun setViewMode(mode: Boolean) {
        isList = mode
        if (mode) {
            btn_list_view_mode_readingLife.isSelected = true
            btn_gallview_mode_readingLife.isSelected = false

            cl_view_calendar_area.visibility = View.INVISIBLE
        } else if (!mode) {
            btn_list_view_mode_readingLife.isSelected = false
            btn_gallview_mode_readingLife.isSelected = true

            cl_view_calendar_area.visibility = View.VISIBLE
            CalenderRecyclerView.visibility = View.INVISIBLE
        }

        setListViewMode(mode)
    }

    /**
     * In list mode a new adapter is built from the last fetched month every time. In calendar mode
     * the drawing is left to createCalendar.
     */
    private fun setListViewMode(mode: Boolean) {
        if (mode) {
            val items = getArray()

            // An anonymous user (userNo -1 or 0) or an empty month shows the empty container
            // instead of the list.
            if (userNo > 0 && items.size > 0) {
                Calender_list_empty_Container.visibility = View.INVISIBLE
                // asReversed gives a reversed view of the fetched list, not a copy, so the adapter
                // shows the books in the opposite order to the API response.
                CalenderRecyclerView.adapter = BDBCalenderListAdapter(
                    context!!,
                    (items as MutableList<CalendarBook>).asReversed(),
                    isRead,
                    calVM
                ) { }

                val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                linearLayoutManager.reverseLayout = false
                linearLayoutManager.stackFromEnd = false
                CalenderRecyclerView.layoutManager = linearLayoutManager
                CalenderRecyclerView.setHasFixedSize(true)

                CalenderRecyclerView.adapter?.notifyDataSetChanged()
                CalenderRecyclerView.visibility = View.VISIBLE
            } else {
                getEmptyContainer()
            }
            // The empty container branch also hides progress through getEmptyContainer, so calling
            // it twice is harmless.
            setProgress(false)
        } else if (!mode) {
            cl_view_calendar_area.visibility = View.VISIBLE
            Calender_list_empty_Container.visibility = View.INVISIBLE
            // The stored strings must be numeric here. bindUI and initCalendar set them before any
            // click can reach this code.
            if (isRead) {
                createCalendar(
                    mCurReadYear.toInt(),
                    mCurReadMonth.toInt()
                )
            } else {
                createCalendar(
                    mCurPurchaseYear.toInt(),
                    mCurPurchaseMonth.toInt()
                )
            }
        }
    }

    /**
     * A rotation changes the calendar area's size, so progress is shown and the item sizes are
     * recalculated after the next layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setProgress(true)
        calCalendarItemSize()
    }

    /**
     * Defers work to a global layout callback on the calendar area. The listener gets this
     * fragment and the observer it is registered on.
     */
    private fun calCalendarItemSize() {

        if (!isAdded) {
            return
        }

        // The observer is captured at registration time and handed to the listener together with
        // the fragment.
        val viewTreeObserver: ViewTreeObserver =
            cl_view_calendar_area.getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(BDBReadLifeCalendarFragmentCalCalendarItemSizeOnGlobalLayoutListener( this, viewTreeObserver ))
    }

    /**
     * Sets the header text and month strings from BDBLifeUtils.getCurrentMonth, then wires the
     * share, view-mode, mode-tab and month-picker clicks.
     */
    private fun bindUI() {

        if (!isAdded) {
            return
        }

        calCalendarItemSize()

        // The result is split on "." and both parts are used, so it must have the form year.month,
        // such as "2024.03".
        val ym = BDBLifeUtils.getCurrentMonth(activity!!, false)
        val info = ym
        tv_CurYear_Month.text = info
        // On first setup (isFirst true) both modes take the same month. Later only the active
        // mode's month is replaced.
        if (!isFirst && userNo >= 0) {
            if (isRead) {
                mCurReadYear = info.split(".")[0]
                mCurReadMonth = info.split(".")[1]
            } else {
                mCurPurchaseYear = info.split(".")[0]
                mCurPurchaseMonth = info.split(".")[1]
            }
        } else {
            mCurReadYear = info.split(".")[0]
            mCurReadMonth = info.split(".")[1]

            mCurPurchaseYear = info.split(".")[0]
            mCurPurchaseMonth = info.split(".")[1]
        }

        // Both view-mode buttons also hide or show the share button and its divider, because
        // sharing is only available for the calendar.
        btn_share_readingLifeCal.setOnClickListener(
            BDBReadLifeCalendarFragmentBindUIOnClickListener(this)
        )

        //리스트 버튼 onCickListener
        btn_list_view_mode_readingLife.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                btn_share_readingLifeCal.visibility = View.GONE
                iv_divider.visibility = View.GONE
                setViewMode(true)
            }
        })

        //달력 버튼 onCickListener
        btn_gallview_mode_readingLife.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                btn_share_readingLifeCal.visibility = View.VISIBLE
                iv_divider.visibility = View.VISIBLE

                setViewMode(false)
            }
        })

        // Switches to purchases: clearCal runs after isRead changes, so it empties the purchase
        // caches, and the redraw blanks the cells before the purchase month is fetched.
        tv_ReadingLife_Purchase.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Must be set before clearCal and getReadBookList, since both branch on isRead.
                isRead = false
                clearCal()
                calendarView.notifyCalendarChanged()
                tv_ReadingLife_Purchase.isSelected = true
                tv_ReadingLife_Read.isSelected = false

                getReadBookList(
                    mCurPurchaseYear,
                    mCurPurchaseMonth
                )
            }
        })

        // The read tab starts selected, matching isRead's initial value.
        tv_ReadingLife_Read.isSelected = true
        tv_ReadingLife_Read.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the purchase tab, no notifyCalendarChanged is done here. The cells are
                // redrawn when the response calls setViewMode.
                isRead = true
                clearCal()

                tv_ReadingLife_Purchase.isSelected = false
                tv_ReadingLife_Read.isSelected = true

                getReadBookList(
                    mCurReadYear,
                    mCurReadMonth
                )
            }

        })

        // Hands the active mode's month to the activity before showing the activity's year/month
        // popup, so the pickers start on that month.
        Readlife_ChangeYearMonuth_Container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isRead) {
                    (activity as BDBReadLifeActivity).setYearMonth(
                        mCurReadYear.toInt(),
                        mCurReadMonth.toInt(),
                        false
                    )
                } else {
                    (activity as BDBReadLifeActivity).setYearMonth(
                        mCurPurchaseYear.toInt(),
                        mCurPurchaseMonth.toInt(),
                        false
                    )
                }

                val popup =
                    (activity as BDBReadLifeActivity).findViewById<View>(R.id.readlife_calender_popup_frame)
                (activity as BDBReadLifeActivity).findViewById<NumberPicker>(R.id.picker_month).visibility =
                    View.VISIBLE
                popup.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Refetches the month currently stored for the active mode. It is used from onResume so data
     * is refreshed each time the fragment comes back.
     */
    private fun setData() {

        if (!isAdded) {
            return
        }

        var mCurYM_Year = ""
        var mCurYM_Month = ""
        if (isRead) {
            mCurYM_Year = mCurReadYear
            mCurYM_Month = mCurReadMonth
        } else {
            mCurYM_Year = mCurPurchaseYear
            mCurYM_Month = mCurPurchaseMonth
        }
        // Blank strings fall back to the header text, which has the form year.month.
        if (mCurYM_Year.isNullOrBlank()) {
            mCurYM_Year = tv_CurYear_Month.text.split(".")[0]
        }
        if (mCurYM_Month.isNullOrBlank()) {
            mCurYM_Month = tv_CurYear_Month.text.split(".")[1]
        }

        //화면에 보여지는 데이터만
        getReadBookList(
            mCurYM_Year,
            mCurYM_Month
        )
    }


    /**
     * Besides the progress overlay, this controls the share button: it is hidden while loading and
     * in list mode, and shown only in calendar mode when loading ends.
     */
    private fun setProgress(loading: Boolean) {

        if (loading) {
            ProgressUtil.show(activity!!)
            btn_share_readingLifeCal.visibility = View.GONE
        } else {
            ProgressUtil.dismiss(activity!!)
            if (isList) {
                btn_share_readingLifeCal.visibility = View.GONE
            } else {
                btn_share_readingLifeCal.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads one month for the active mode and rebuilds that mode's date set and day map. Success
     * or error always ends in setViewMode or the empty container, and then hides progress.
     */
    fun getReadBookList(year: String, month: String) {

        setProgress( true )

        // Blank arguments fall back to the header, and the header is then rewritten with the
        // values actually requested.
        var mYear = if (year.isNullOrBlank()) {

            tv_CurYear_Month.text.split(".")[0]
        } else {
            year
        }

        var mMonth = if (month.isNullOrBlank()) {
            tv_CurYear_Month.text.split(".")[1]
        } else {
            month
        }

        tv_CurYear_Month.text = "$mYear.$mMonth"

        // isRead is read once when the request is made. The callbacks still use the values
        // captured here.
        if (isRead) {
                val observer = API.GetReadBookList(
                    userNo,
                    mYear,
                    mMonth,
                    ""
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<CalendarBookList> { it ->
                            mCurReadYear = mYear
                            mCurReadMonth = mMonth

                            // The raw list is kept for the list adapter (getArray), while the maps
                            // serve the calendar.
                            bookReadList = it.bookList
                            // Runs with the current isRead. If the user has switched tabs since
                            // the request, this clears the purchase caches while the read maps are
                            // being filled.
                            clearCal()

                            val yearMonth = YearMonth.of(mCurReadYear.toInt(), mCurReadMonth.toInt())

                            // Grouping relies on books with the same date arriving next to each
                            // other. An already-known date appends to the list created last. Dates
                            // A, A, B give A → [b1, b2], B → [b3]. Dates A, B, A would put the
                            // third book into B's list.
                            var bookInfos = arrayListOf<CalendarBook>()
                            for (i in bookReadList.indices) {
                                val bookInfo = bookReadList[i]
                                var calDate = BDBAudioUtils.calenderTransTime(bookInfo.finishReadDts)
                                val date = LocalDate.parse(calDate, DateTimeFormatter.ISO_DATE)

                                // The date comes from finishReadDts through calenderTransTime.
                                // parse with ISO_DATE throws if that string is not an ISO date
                                // such as "2024-03-05".
                                if (selectedReadDates.contains(date)) {  //이미 동일 날짜가 있을 때 처리
                                    bookInfos.add(bookInfo)
                                    mapRead.put(date, bookInfos)
                                } else {                              //아예 처음인 경우 처리
                                    bookInfos = arrayListOf()
                                    bookInfos.add(bookInfo)
                                    selectedReadDates.add(date)
                                    mapRead.put(date, bookInfos)
                                }
                                // Reassigns the same map object on every pass, so listManager ends
                                // up holding mapRead.
                                listManager.mapReadCalender = mapRead
                            }

                            // mapReadMonth was just emptied by clearCal, so after this it holds
                            // only this month.
                            mapReadMonth.put(yearMonth, bookReadList)

                            // The hint toast is shown at most once per fragment instance, on the
                            // first successful read fetch.
                            if (toastCount <= 0) {
                                Toast.makeText(
                                    activity,
                                    "다 읽은 책으로 설정된 도서가 캘린더에 표시 됩니다.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                toastCount++
                            }

                            // Redraws whichever view is active from the new data, and in calendar
                            // mode this goes through createCalendar.
                            setViewMode(isList)

                            setProgress(false)
                        }, Consumer<Throwable> { error ->
                            mCurReadYear = mYear
                            mCurReadMonth = mMonth

                            // Errors are toasted only during first setup. After that, the list
                            // falls back to the empty container or the calendar is redrawn,
                            // keeping the caches as they were before the call.
                            if (isFirst) {
                                if (error.message != null) {
                                    Toast.makeText( context, error.message!!, Toast.LENGTH_LONG ).show()
                                } else if (userNo <= 0) {
                                    Toast.makeText(
                                        context,
                                        "로그인을 해야 이용 가능합니다. ",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            } else {
                                // Here the failed month still becomes the stored month, so later
                                // scroll comparisons treat it as loaded.
                                if (isList) {
                                    getEmptyContainer()
                                } else {
                                    setViewMode(isList)
                                }
                            }

                            setProgress(false)
                        })
                // Tied to disposeBag, so the callbacks are dropped once onDestroyView clears the
                // bag.
                observer.disposeBy(disposeBag)
        } else {
            //구매한 책 모아보기
                val observer = API.GetPurchaseBookList(
                    userNo,
                    mYear,
                    mMonth
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<CalendarBookList> { it ->
                            mCurPurchaseYear = mYear
                            mCurPurchaseMonth = mMonth

                            // Stored for the list adapter. Purchase dates are grouped into mapPur
                            // and selectedPurDates below, with the same adjacency rule as the read
                            // branch.
                            bookPurchaseList = it.bookList

                            clearCal()

                            val yearMonth = YearMonth.of(mCurPurchaseYear.toInt(), mCurPurchaseMonth.toInt())

                            var bookInfos = arrayListOf<CalendarBook>()
                            for (i in bookPurchaseList.indices) {
                                val bookInfo = bookPurchaseList[i]
                                var calDate = ""
                                // isRead is checked when the response arrives, so the order date
                                // is used as long as the purchase tab is still active.
                                if (isRead) {
                                    calDate =
                                        BDBAudioUtils.calenderTransTime(bookInfo.finishReadDts)
                                } else {
                                    calDate = BDBAudioUtils.calenderTransTime(bookInfo.orderDts)
                                }
                                val date = LocalDate.parse(calDate, DateTimeFormatter.ISO_DATE)

                                // An already-known date appends to the list built most recently.
                                // Same-day purchases therefore need to be consecutive in
                                // bookPurchaseList.
                                if (selectedPurDates.contains(date)) {  //이미 동일 날짜가 있을 때 처리
                                    bookInfos.add(bookInfo)
                                    mapPur.put(date, bookInfos)

                                } else {                              //아예 처음인 경우 처리
                                    bookInfos = arrayListOf()
                                    bookInfos.add(bookInfo)
                                    selectedPurDates.add(date)
                                    mapPur.put(date, bookInfos)
                                }
                                listManager.mapPurchaseCalender = mapPur
                            }

                            mapPurMonth.put(yearMonth, bookPurchaseList)

                            setViewMode(isList)

                            setProgress(false)
                        }, Consumer<Throwable> { error ->
                            mCurPurchaseYear = mYear
                            mCurPurchaseMonth = mMonth

                            // Unlike the read branch, a purchase error always updates the visible
                            // area, even during first setup. It toasts only during first setup and
                            // only when a message exists.
                            if (isFirst) {
                                if (error.message != null) {
                                    Toast.makeText( context, error.message!!, Toast.LENGTH_LONG ).show()
                                }
                            }

                            // getEmptyContainer also sets its texts from isRead at the time of the
                            // error.
                            if (isList) {
                                getEmptyContainer()
                            } else {
                                setViewMode(isList)
                            }

                            setProgress(false)
                        })
                observer.disposeBy(disposeBag)
        }
    }

    /**
     * Copies the drawing cache of the scroll container before turning caching off, because
     * switching it off releases the cached bitmap.
     */
    internal fun getBitmapCalendarVisibleArea() =
        calendar_scroll.run {
            isDrawingCacheEnabled = true
            // The copy made by createBitmap stays valid after the cache is released.
            Bitmap.createBitmap(drawingCache).also {
                isDrawingCacheEnabled = false
            }
        }

    // 비트맵 생성
    private fun getBitmapFromView(view: View): Bitmap =
        if (Build.VERSION.SDK_INT < 28) {
            // Before API 28 the drawing cache is copied; from API 28 the view is drawn into a new
            // bitmap instead. A view with zero width or height makes createBitmap throw
            // IllegalArgumentException.
            Bitmap.createBitmap(view.run {
                isDrawingCacheEnabled = true
                drawingCache
            }).apply { view.isDrawingCacheEnabled = false }
        } else {
            // An ARGB_8888 bitmap the size of the view, filled by drawing the view onto a Canvas
            // that wraps it.
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                .apply { view.draw(Canvas(this)) }
        }

    // 공유
    internal fun captureViewAndShare(view: View): Uri? {
        // Writes the capture to a PNG in the external cache and returns a shareable Uri, or null
        // if writing fails. Read and purchase captures use separate files, which onDestroyView
        // removes.
        getBitmapFromView(view)?.let { bitmap ->
            Log.e(">>>>", "calendar width = ${view.width} height = ${view.height}");
            // the previous capture is removed before the new one is written
            val uri = if (isRead) {
                // The File is built again after the delete, so the same path is reused for the new
                // capture.
                File(activity!!.externalCacheDir, "imageshare.png")
                    .takeIf(File::exists)
                    ?.delete()
                File(activity!!.externalCacheDir, "imageshare.png")
            } else {
                File(activity!!.externalCacheDir, "imageshare2.png")
                    .takeIf(File::exists)
                    ?.delete()
                File(activity!!.externalCacheDir, "imageshare2.png")
            }.let {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                try {
                    FileOutputStream(it).use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                } catch (e: Exception) {
                    Log.e("IMAGE_SHARE", "${e.message}")
                    // Returns from captureViewAndShare itself, not just from the lambda, because
                    // the lambdas are inline.
                    return null
                }
                when {
                    // Below API 21 a plain file Uri is returned. Otherwise FileProvider gives a
                    // content Uri with the authority packageName + ".fileprovider", which must
                    // match a provider declared in the manifest.
                    Build.VERSION.SDK_INT < 21 -> Uri.fromFile(it)
                    else -> try {
                        FileProvider.getUriForFile(
                            activity!!, "%s.fileprovider".format(
                                activity!!.packageName
                            ), it
                        )
                    } catch (e: Exception) {
                        // A missing or misconfigured provider is turned into an Error with a
                        // readable message. Any other failure is rethrown unchanged.
                        when {
                            e.message?.contains("ProviderInfo.loadXmlMetaData") == true -> throw Error(
                                "FileProvider is not set or doesn't have needed permissions"
                            )
                            else -> throw e
                        }
                    }
                }
            }
            return uri
        }
        // Reached only if the let block does not run, which cannot happen because
        // getBitmapFromView returns a non-null Bitmap.
        return null
    }

    /**
     * When the logged-in user differs from the one cached, all six caches of both modes are
     * dropped before refetching, so one account's books are never drawn for another.
     */
    override fun onResume() {
        super.onResume()
        val curUserId =
            Model.login.loginedUser()?.userNo ?: -1
        // Logging out gives -1, which also counts as a change from a logged-in user number.
        if (userNo != curUserId) {
            userNo = curUserId
            selectedReadDates.clear()
            selectedPurDates.clear()
            mapRead.clear()
            mapPur.clear()
            mapReadMonth.clear()
            mapPurMonth.clear()
        }
        // The first resume waits 700 ms so that the setup posted by onViewCreated runs before
        // setData.
        if (!isFirst) {
            setData()
        } else {
            // Uses a fresh main-thread Handler, not the handler field. The delay still lines up
            // with onViewCreated's post.
            Handler().postDelayed(
                {
                    setData()
                },
                700
            )
        }
    }

    /**
     * Lets the host set the orientation flag directly instead of deriving it from the
     * configuration.
     */
    fun setOrientation(isLand: Boolean) {
        isLandscape = isLand
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reads the system-wide configuration, not the activity's. Any value other than portrait
        // or landscape gives false.
        val orientation = Resources.getSystem().configuration.orientation
        isLandscape = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            false
        } else {
            orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Handles only RESULT_OK with request code 1111. For those results it may adopt listManager's
     * map for the active mode and then redraws the active view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                val clickDate = data?.getStringExtra("date")
                // The "date" extra is parsed as an ISO date. A blank or missing extra gives null,
                // and the maps are then left alone.
                val date = if (!clickDate.isNullOrBlank()) {
                    LocalDate.parse(clickDate, DateTimeFormatter.ISO_DATE)
                } else {
                    null
                }
                setProgress( true)
                if (date != null) {
                    if (isRead) {
                        // Replaces the fragment's own map with the instance held by listManager.
                        // From then on both names refer to whatever map listManager held.
                        mapRead = listManager.mapReadCalender
                    } else {
                        mapPur = listManager.mapPurchaseCalender
                    }
                }
                // Progress shown above is hidden by setListViewMode, either directly in list mode
                // or through createCalendar.
                setViewMode( isList )
            }
        }
        // Called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides the calendar and list, fills the empty-state texts for the active mode, and ends the
     * progress overlay.
     */
    private fun getEmptyContainer() {
        cl_view_calendar_area.visibility = View.INVISIBLE
        Calender_list_empty_Container.visibility = View.VISIBLE
        tv_list_empty_title.text = if (isRead) {
            "다 읽은 책이 없어요."
        } else {
            "구매한 책이 없어요."
        }

        tv_list_empty_explain.text = if (isRead) {
            "내 서재에서 다 읽은 책을 캘린더에서 확인할 수 있고 \n내가 원하는 책도 추가 할 수 있어요."
        } else {
            "ExampleBooks닷컴에서 구매한 책을  날짜 별로 한 눈에 볼 수 있어요."
        }
        CalenderRecyclerView.visibility = View.GONE

        setProgress(false)
    }

    /**
     * Returns the raw list from the last successful fetch of the active mode, which is empty
     * before any fetch.
     */
    private fun getArray() = if (isRead) bookReadList else bookPurchaseList

    /**
     * Empties only the active mode's set and maps, keeping the date set and the day map in step
     * for the binder's `!!` lookup.
     */
    private fun clearCal() {
        if (isRead) {
            mapRead.clear()
            // Reassigns the same cleared instance so that listManager and the fragment keep
            // sharing one map.
            listManager.mapReadCalender = mapRead
            selectedReadDates.clear()
            mapReadMonth.clear()
        } else {
            mapPur.clear()
            listManager.mapPurchaseCalender = mapPur
            selectedPurDates.clear()
            mapPurMonth.clear()
        }
    }
}
