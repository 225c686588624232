/*
 * Abstract base view model for the book viewer that loads the Purchase row for pk from Model at
 * construction and keeps the reader's state as LiveData seeded from PreferenceManager. Page
 * movement, bookmarks, annotation recalculation and auto-scroll are left to subclasses, while this
 * class holds a short page-history stack and sync helpers. The sync helpers compare a server
 * LastRead with purchase.syncInfo and write read status and last-read data back through Model. Rx
 * subscriptions go into disposeBag and are cleared when the view model is cleared.
 */
package com.quavolio.ebook.fourth.ui.viewer

import android.app.Application
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lanbevia.DrmInterface
import com.lanbevia.runaengine.epubviewer.BDBePubViewTheme
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.NavigationCommand
import com.quavolio.ebook.fourth.ui.SingleLiveEvent
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements the key listener only through onMenu, which toggles the menu.
 */
abstract class ViewerViewModel(val pk: String, application: Application) : AndroidViewModel(application), Yes24Activity.onKeyPressedListener {
    /** 동기화 여부 */
    var isAlreadySync = false

    companion object {
        /**
         * Held in the companion object, so one value is shared by every viewer instance, and
         * nothing in this class assigns it.
         */
        var drmInterface: DrmInterface? = null
    }

    /**
     * Throws NullPointerException during construction when Model has no purchase for pk.
     */
    @JvmField var purchase:Purchase = Model.purchase.select(pk)!!
    /** 뷰어 */
    val viewerTheme: BDBePubViewTheme = BDBePubViewTheme()

    /** 현재 페이지 */
    @JvmField val currentPage: MutableLiveData<Int> = MutableLiveData(0)

    /** 전체 페이지 */
    @JvmField var totalPage: MutableLiveData<Int> = MutableLiveData(0)

    /** 메뉴 활성화 */
    @JvmField var isShowMenu: MutableLiveData<Boolean> = MutableLiveData(false)

    /** 회전 잠금 여부, 현재 회전 여부 */
    @JvmField var isRotateLock: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData(
        Pair(PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
    )

    /** 배경테마 */
    var bgTheme = MutableLiveData("#ffffff")

    /** 글자테마 */
    var tintColor = MutableLiveData("#000000")

    var isAutoScroll: MutableLiveData<Boolean> = MutableLiveData(false)

    /** 자동 스크롤 셋팅 (페이지자동 넘김, 스크롤모드) */
    var useAutoScrollChange = MutableLiveData<AutoScrollFragment.AutoScrollStatus>()

    /** 자동 스크롤 활성화 상태 (페이지자동 넘김, 스크롤모드) */
    abstract fun setUseAutoScroll(status: AutoScrollFragment.AutoScrollStatus)

    /** 자동 스크롤 속도 변경 (페이지자동 넘김, 스크롤모드) */
    abstract fun setAutoScrollSpeed(value: Int)

    var navigationCommand: SingleLiveEvent<NavigationCommand> = SingleLiveEvent()

    var title: MutableLiveData<String> = MutableLiveData()

    val percent: MutableLiveData<Int> = MutableLiveData()

    /** 저장된 터치 영역 (없으면 LTOR) */
    var touchArea: MutableLiveData<TouchAreaHelper.TOUCH_AREA> = MutableLiveData(
        PreferenceManager.preference.getInt(
            Const.KEY_TOUCH_AREA,
            -1
        ).let {
            // Maps the stored ordinal back to the enum: the default -1 gives LTOR, while a stored
            // value past the last constant would throw ArrayIndexOutOfBoundsException.
            if (it >= 0) TouchAreaHelper.TOUCH_AREA.values()[it] else TouchAreaHelper.TOUCH_AREA.LTOR
        }
    )

    /**
     * Read once when the view model is built, so later preference changes are not seen here.
     */
    var isAutoReadFinish = PreferenceManager.getBoolean("KEY_ALTER_FINISH_BOOK", false)

    var isKeepScreenOn = MutableLiveData(PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

    //Rx
    var disposeBag = CompositeDisposable()

    /** 마지막 세트된 페이지 AutoScroll 모드 OR 스크롤 모드 용 */
    var isSetAppbarOffset = false
    var lastAppbarOffset = 0

    var ttsLimitPage = MutableLiveData(0)
    @JvmField var ttsLimitTime = MutableLiveData<Long?>(0)
    @JvmField var ttsLimitTimeString = MutableLiveData("")
    @JvmField val ttsProgressMaxValue = MutableLiveData<Double>()
    @JvmField var ttsTimerReserved = MutableLiveData(false)
    @JvmField var ttsPageReserved = MutableLiveData(false)
    /** 특정 페이지로 이동 후 페이지 표시*/
    var currentBookmark = MutableLiveData<Any>()

    /**
     * Mutated in place by the undo methods, which post the same list so observers are notified.
     */
    var undoStack: MutableLiveData<ArrayList<Int>?> = MutableLiveData(ArrayList())
    /**
     * 페이지 이동 이력 추가
     */
    fun pushUndoStack(page: Int) {
        // Throws if the value was set to null. The oldest entry is dropped only when size exceeds
        // 5, so the stack holds at most 6 pages: [1,2,3,4,5,6] plus 7 becomes [2,3,4,5,6,7].
        val stack = undoStack.value as ArrayList<Int>
        if (stack.size > 5) stack.removeAt(0)
        stack.add(page)
        undoStack.postValue(stack)
    }

    /**
     * 뒤로 가기 눌렀을 때 호출되는 함수
     */
    fun popUndoStack(): Int? {
        val stack = undoStack.value as ArrayList<Int>
        // Discards the top entry and returns the one beneath it, removing both. For example,
        // [3,8,12] returns 8 and leaves [3]. With fewer than two entries it returns null and
        // leaves the stack untouched.
        val result = if (stack.size > 1) {
            stack.removeAt(stack.size-1)
            val last = stack.removeAt(stack.size-1)
            undoStack.postValue(stack)
            last
        } else { null }
        return result
    }

    /**
     * undo stack 초기화
     */
    fun clearUndoStack() {
        val stack = undoStack.value as ArrayList<Int>
        stack.clear()
        undoStack.postValue(stack)
    }

    /**
     * tts media control 상태와 커맨드
     */
    enum class MediaState {
        ACTIVE,
        DEACTIVE,
        CHANGE,
        COMPLETE,
    }
    var mediaState: MutableLiveData<MediaState> = MutableLiveData()

    /** 현재 page > total page -5 일 경우 true 리턴, 아닐 경우 false 리턴 */
    open fun isCheckFinishStatus(): Boolean {
        // Example: with total 100, page 96 gives true and page 95 gives false. With both still at
        // their initial 0, the result is true because 0 > -5.
        val current = currentPage.value!!
        val total = totalPage.value!!
        return current > total - 5
    }

    var useRepeatPlay = false
    var repeatStartTime: Int = -1
    var repeatEndTime: Int = -1

    /**
     * 직전에 마지막으로 사용한 annotation type
     */
    var lastAnnotationType = AnnotationType.BOOKMARK

    /**
     * 직전에 마지막으로 사용한 annotation listState
     */
    var lastAnnotationListState: Parcelable? = null

    /**
     * 직전에 마지막으로 사용한 annotation tabIndex
     */
    var lastAnnotationTabIndex = 0

    /**
     * 직전에 마지막으로 사용한 검색어
     */
    var lastSearchText: String? = null

    /**
     * 직전에 마지막으로 사용한 검색 탭
     */
    var lastSearchTabIndex = Const.SEARCH_MODE_MAIN_TEXT

    /**
     * 직전에 마지막으로 사용한 검색 listState
     */
    var lastSearchListState: Parcelable? = null

    /**
     * A PublishSubject only delivers events to subscribers that exist at emission time.
     */
    var scrollModeSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * False when syncInfo is null, because null never equals the status value.
     */
    val isReadAll:Boolean
        get() = purchase.syncInfo?.syncEbookList_finishRead == ReadStatus.READ_ALL.value!!

    /**
     * dispose leaves the bag unusable, while onCleared only clears it so it can still accept new
     * subscriptions.
     */
    fun finalize() {
        disposeBag.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        disposeBag.clear()
    }

    /**
     * 해당 book의 최근 뷰어 정보와 diff 확인
     */
    fun isSameLastRead(lastRead: LastRead, isEpub: Boolean): Boolean {
        if (isEpub) {
            // For EPUB, a non-empty server startPath with a different chapter is an immediate
            // mismatch. Otherwise the result depends only on startPath equality, so a null path
            // and an empty path count as different.
            val isNull = lastRead.startPath?.isEmpty() ?: true
            val isValid = purchase.syncInfo?.syncLastPage_chapterNo == lastRead.chapterNo
            if(!isNull && !isValid) return false
            return purchase.syncInfo?.syncLastPage_startPath==lastRead.startPath
        } else {
            // Elvis binds tighter than <=, so a null syncInfo counts as chapter 0. The result is
            // true when both chapters are at most 1 or when they are equal: stored 0 against
            // server 1 is true, and stored 2 against server 1 is false.
            return purchase.syncInfo?.syncLastPage_chapterNo ?: 0 <= 1 &&
                    lastRead.chapterNo <= 1 ||
                    purchase.syncInfo?.syncLastPage_chapterNo == lastRead.chapterNo
        }
    }

    fun updateFinishRead(status: ReadStatus) {
        Model.sycnInfo.updateReadStatus(purchase,status)

    }

    fun initNextSeriesLastRead(pk:String) {
        // Acts on the given pk rather than this viewer's purchase, writing zeros, an empty string
        // and the current time formatted with the default locale.
        Model.purchase.renewLastReadInfo(pk,0,"",0.0, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
    }

    override fun onMenu(): Boolean {
        // A null value is treated like true and posts false; the method always returns true.
        isShowMenu.postValue(isShowMenu.value==false)
        return true
    }

    abstract fun toggleBookmark()

    abstract fun recalAnnotation()

    fun updateDoublePage(value:Boolean) {
        Model.purchase.updateIsDoublePage(purchase.pk,value)
    }

    fun navigateEvaluate(isFirstPage:Boolean, pk:String) {
        // Skips posting the evaluate navigation when the resource flag is false.
        if(getApplication<Application>().resources.getBoolean(R.bool.show_evaluate_dialog).not()) return
        navigationCommand.postValue(NavigationCommand.ToEvaluate(isFirstPage,pk))
    }

    /** 페이지 이동 */
    abstract fun movePage(page: Int)

    /** 서버에 저장된 위치로 이동 */
    abstract fun moveServerPage(chapterNo: Int, startPath: String, percent: Double)
}
