/*
 * Shows the reading-life notes tab, switching between a per-book list loaded for one year and a
 * per-day list loaded for a year and month. Tab clicks call setViewMode, which stores the mode,
 * hides both swipe areas and calls getList. getList starts one ReadingLifeAPI request, and its
 * success callback hands the result to setAdapter, which builds a fresh adapter and chooses
 * between the list frame and the empty frame. The selected period is kept in mCurBookYear,
 * mCurYear and mCurMonth, set in onCreateView and changed through listChange. Pull-to-refresh and
 * returning from the detail screen both reload through getList, and onDestroyView drops pending
 * requests and the refresh job.
 */
package com.quavolio.ebook.fourth.ui.life.note

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.life.BDBLifeUtils
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.life.PullToLifeRefreshView
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.life.api.UserNote
import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail
import com.quavolio.ebook.fourth.ui.life.calendar.CalendarViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 독서생활 기록 탭 프래그먼트
 */

class BDBReadLifeNoteFragment : Fragment() {

    /**
     * Holds -1 when no user is logged in, and is passed to the API calls unchanged.
     */
    var userNo = 0
    private lateinit var calendarViewModel : CalendarViewModel
    /**
     * Set only by the book-mode success callback, so setAdapter checks isInitialized in case no
     * request has succeeded yet.
     */
    lateinit var noteList : ArrayList<UserNote>
    lateinit var noteDateList : ArrayList<UserNoteBookDetail>

    /**
     * Created in onCreate and cleared at the start of each getList, so only the latest request's
     * subscription stays alive.
     */
    private lateinit var disposeBag: CompositeDisposable

    /**
     * Keeps the last pull-to-refresh coroutine so onDestroyView can cancel it; a new pull replaces
     * the reference.
     */
    private var refreshJob: Job? = null

    // API
    val API = ReadingLifeAPI()

    // 책단위인지 일단위인지
    private var isBookOrDAY = true

    /**
     * 선택된 연월
     */
    private var mCurMonth = ""
    /**
     * Day mode uses mCurYear, while book mode uses the separate mCurBookYear, so switching tabs
     * keeps each mode's own year.
     */
    private var mCurYear = ""
    private var mCurBookYear = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeBag = CompositeDisposable()
        // Falls back to -1 when there is no logged-in user.
        userNo = Model.login.loginedUser()?.userNo ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result is split on "." with the year before the dot and the month after it; text
        // without a dot would make index 1 throw.
        val result = BDBLifeUtils.getCurrentMonth(requireActivity(),true)
        mCurBookYear = result.split(".")[0]
        mCurYear = result.split(".")[0]
        mCurMonth = result.split(".")[1]
        // Both modes start on the current year, and day mode also starts on the current month.
        return inflater.inflate(R.layout.bdb_read_life_note_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view model is made for each view and shared with whichever adapter setAdapter
        // builds.
        calendarViewModel = CalendarViewModel()
        bindUI()
        val newUserNo = Model.login.loginedUser()?.userNo ?: -1
        // Whichever branch runs, userNo ends up equal to the current login's number, so a login
        // change after onCreate is picked up.
        if (newUserNo < 0 || userNo != newUserNo) {
            userNo = newUserNo
        }
        // isBookOrDAY starts true, so the first display is book mode; a recreated view reuses the
        // last mode the field holds.
        setViewMode(isBookOrDAY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1000 is the one used to open the note detail screen, so returning from it reloads
        // the list; resultCode is not checked.
        if (requestCode == 1000) getList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing pending requests stops their callbacks from calling requireView after the view
        // is gone, where it would throw.
        disposeBag.clear()
        // The refresh coroutine calls getList and finishSync, which also need the view, so it is
        // cancelled here too.
        refreshJob?.cancel()
    }

    private fun setViewMode(bool: Boolean) {
        // The progress shown here is dismissed by setAdapter or by the request's error callback.
        ProgressUtil.show(requireActivity())

        // Both swipe areas stay hidden until a response arrives and one of them is made visible
        // again.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).visibility = View.INVISIBLE
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).visibility = View.INVISIBLE

        isBookOrDAY = bool
        if(bool){
            requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Book).isSelected = true
            requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Date).isSelected = false
            // Only the other mode's frame is hidden here; setAdapter decides whether the current
            // mode's frame is shown.
            requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
        }else if(!bool){
            requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Book).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Date).isSelected = true
            requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
        }
        getList()
    }

    fun getList(){
        // Clearing first drops any request still running, so a late response for the previous mode
        // or period cannot replace the new list.
        disposeBag.clear()

        // The header shows only the year in book mode and "year.month" in day mode.
        requireView().findViewById<TextView>(R.id.tv_CurYear_Month_Note).text = if(isBookOrDAY) mCurBookYear else "${mCurYear}.${mCurMonth}"

        if(isBookOrDAY){
            // 책단위 >>> List<UserNote>
            var disposable = API.GetUserNoteBookList(userNo, mCurBookYear)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The cast requires the API to deliver an ArrayList; any other List type
                    // throws here.
                    noteList = it as ArrayList<UserNote>
                    setAdapter()
                }, {
                    // On failure the active swipe area and the empty frame are shown, so the user
                    // can pull to try again, and the progress is closed.
                    if(isBookOrDAY){
                        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).visibility = View.VISIBLE
                    }
                    requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.VISIBLE
                    ProgressUtil.dismiss(requireActivity())
                })
            // Ties the subscription to disposeBag so clear() and onDestroyView can dispose it.
            disposable.disposeBy(disposeBag)
        }else{
            // 일단위 >>> List<UserNoteBookDetail>
            var disposable = API.GetUserNoteDateList(userNo, mCurYear, mCurMonth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same cast requirement as in book mode, for the per-day list.
                    noteDateList = it as ArrayList<UserNoteBookDetail>
                    setAdapter()
                }, {
                    if(isBookOrDAY){
                        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).visibility = View.VISIBLE
                    }
                    requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.VISIBLE
                    ProgressUtil.dismiss(requireActivity())
                })
            disposable.disposeBy(disposeBag)
        }
    }

    /**
     * Runs only from success callbacks, and reads isBookOrDAY as it is when the response arrives.
     */
    private fun setAdapter(){
        if(isBookOrDAY){
            // 책단위 리스트
            if(::noteList.isInitialized && noteList.isNotEmpty()){

                // 빈뷰와 일단위 프레임 숨김
                requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE

                // 어뎁터 데이터 연결
                var adapter = BDBNoteListAdapter(requireContext(), noteList, calendarViewModel) {
                    // 책별 메모 상세화면 "BDBNoteDetailActivity"로 이동
                    val intent = Intent(context, BDBNoteDetailActivity::class.java)
                    // The detail screen gets the book's id, name and image, and is opened with
                    // code 1000 so onActivityResult reloads on return.
                    intent.putExtra("ebookId", it.ebookId)
                    intent.putExtra("goodsNm", it.goodsNm)
                    intent.putExtra("imageUrl", it.imageUrl)
                    startActivityForResult(intent, 1000)
                }

                requireView().findViewById<RecyclerView>(R.id.rv_NoteBook).adapter = adapter

                // layout manager
                var llm = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // These are the LinearLayoutManager defaults, so the list runs top to bottom
                // starting from the first item.
                llm.reverseLayout = false
                llm.stackFromEnd = false
                requireView().findViewById<RecyclerView>(R.id.rv_NoteBook).layoutManager = llm
                requireView().findViewById<RecyclerView>(R.id.rv_NoteBook).setHasFixedSize(true)

                // The adapter is new and already attached, so this only forces a full bind.
                adapter.notifyDataSetChanged()

                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.GONE
            }else{

                // 빈뷰 보여줌
                requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.VISIBLE
                // An empty or missing list leaves only the empty frame visible.
                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
            }
        }else{
            // 일단위 리스트
            if(::noteDateList.isInitialized && noteDateList.isNotEmpty()){

                requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE

                // 어뎁터 데이터 연결
                var adapter = BDBNoteDetailListAdapter(requireContext(), noteDateList, true, calendarViewModel) {
                    // 날짜별 메모 클릭 시 동작 없음
                }

                requireView().findViewById<RecyclerView>(R.id.rv_NoteDay).adapter = adapter

                // layout manager
                var llm = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                llm.reverseLayout = false
                llm.stackFromEnd = false
                requireView().findViewById<RecyclerView>(R.id.rv_NoteDay).layoutManager = llm
                requireView().findViewById<RecyclerView>(R.id.rv_NoteDay).setHasFixedSize(true)

                adapter.notifyDataSetChanged()

                // The empty frame was already hidden above, so only the day frame needs to be
                // shown here.
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.VISIBLE

            }else{

                // 빈뷰 보여줌
                requireView().findViewById<View>(R.id.Note_list_empty_Frame).visibility = View.VISIBLE
                // Same empty-state handling as in book mode.
                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
            }
        }

        // Only the active mode's swipe area is made visible, and the other one is removed from the
        // layout.
        if(isBookOrDAY){
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).visibility = View.VISIBLE
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).visibility = View.GONE
        }else{
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).visibility = View.VISIBLE
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).visibility = View.GONE
        }

        // Pairs with the show call in setViewMode, listChange or onRefresh.
        ProgressUtil.dismiss(requireActivity())
    }

    /**
     * In book mode only the year is stored and the month argument is ignored; day mode stores both
     * before reloading.
     */
    fun listChange(year:String, month:String) {
        ProgressUtil.show(requireActivity())
        if(isBookOrDAY){
            mCurBookYear = year
        }else{
            mCurYear = year
            mCurMonth = month
        }
        // Both frames are hidden during the reload, and setAdapter shows the right one afterwards.
        requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
        getList()
    }

    private fun bindUI() {
        requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Book).setOnClickListener {
            // The period selector is hidden in book mode and shown again when the day tab is
            // picked.
            requireView().findViewById<LinearLayout>(R.id.Note_ChangeYearMonuth_Container).visibility = View.GONE
            setViewMode(true)
        }

        requireView().findViewById<TextView>(R.id.tv_ReadLife_Note_Date).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.Note_ChangeYearMonuth_Container).visibility = View.VISIBLE
            setViewMode(false)
        }

        // This click opens the host activity's calendar popup with the active mode's year and
        // mCurMonth, and shows the month picker only in day mode; the cast requires the host to be
        // BDBReadLifeActivity.
        requireView().findViewById<LinearLayout>(R.id.Note_ChangeYearMonuth_Container).setOnClickListener {
            (activity as BDBReadLifeActivity).setYearMonth((if(isBookOrDAY) mCurBookYear else mCurYear).toInt(),mCurMonth.toInt(), true)
            (activity as BDBReadLifeActivity).findViewById<View>(R.id.readlife_calender_popup_frame).visibility = View.VISIBLE
            (activity as BDBReadLifeActivity).findViewById<NumberPicker>(R.id.picker_month).visibility = if(isBookOrDAY) View.GONE else View.VISIBLE
        }

        // 책단위 pull refresh
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).enableTopProgressBar(false)
        // A custom head view is used in place of the library's top progress bar, which is turned
        // off on the line above.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).setCustomHeadview(PullToLifeRefreshView(requireContext(), 0))
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).setOnRefreshListener(object :
            CustomSwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                ProgressUtil.show(requireActivity())
                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
                // The coroutine runs on the main thread and waits 1000 ms before reloading.
                // finishSync runs as soon as getList has started the request, so the pull
                // indicator closes before the data arrives.
                refreshJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    getList()
                    finishSync()
                }
            }
        })

        // 일단위 pull refresh
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).enableTopProgressBar(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).setCustomHeadview(PullToLifeRefreshView(requireContext(), 0))
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).setOnRefreshListener(object :
            CustomSwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                ProgressUtil.show(requireActivity())
                requireView().findViewById<ConstraintLayout>(R.id.NoteBookListFrame).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.NoteDayListFrame).visibility = View.GONE
                // Same delayed reload as in book mode, for the per-day swipe area.
                refreshJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    getList()
                    finishSync()
                }
            }
        })
    }

    /**
     * Ends the refresh on the swipe area of whichever mode is active when the method is called.
     */
    fun finishSync() {
        if(isBookOrDAY){
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_book_area).refreshComplete()
        }else{
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.sr_note_day_area).refreshComplete()
        }
    }
}
