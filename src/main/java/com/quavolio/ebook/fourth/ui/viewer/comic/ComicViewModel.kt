/*
 * View model for an image-based comic viewer that turns a stored purchase into a page controller,
 * page navigation and bookmarks. The init block loads the purchase, prepares UnDrmHelper and
 * derives scroll and reverse modes, and initBook must then run to create the controller that every
 * page method relies on. Swipes and next/previous keys go through pageListener into changePage,
 * which moves the index, records it for undo and asks the controller to load bitmaps. Bookmarks
 * are annotations whose chapterNo holds the 1-based page number, and savePageState writes read
 * progress back to the purchase.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.app.Application
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent

import androidx.lifecycle.MutableLiveData

import com.lanbevia.DrmManager
import com.lanbevia.UnDrmHelper
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

/**
 * The view model for one book, loaded by pk in init. The controller is lateinit, so every
 * controller access must follow initBook. Reading an unassigned lateinit throws rather than
 * comparing equal to null.
 */
class ComicViewModel(pk: String, application : Application) : ViewerViewModel(pk, application) {
    /**
     * Copied from the purchase in init. Only DRM_TYPE_UNDRM lets init open the book and lets
     * cpubDrmHelper return file bytes.
     */
    var drmType: Int = DrmManager.DRM_TYPE_UNDRM
    /**
     * A value of 2 forces scroll mode, and a value of 1 sets isReverse when not scrolling, both
     * decided in init.
     */
    var readDirection : Int = 0
    /**
     * Assigned in init before any use. It is opened by unDrmHelper.initBook and becomes the book
     * directory in initBook.
     */
    var savePath : String

    /**
     * Starts from the preference, but init may overwrite it through postValue when readDirection
     * is 2.
     */
    var useScrollMode : MutableLiveData<Boolean> = MutableLiveData(PreferenceManager.getBoolean("KEY_CPUB_SCROLL_MODE", false))
    var useDualPage : MutableLiveData<Boolean> = MutableLiveData(PreferenceManager.getBoolean("KEY_CPUB_HORIZONTAL_2PAGE", false))

    var autoScrollTime : Long = 0
    lateinit var unDrmHelper: UnDrmHelper
    /**
     * Receives the page index once initBook or movePage has set it.
     */
    var loadFinished : MutableLiveData<Int> = MutableLiveData()
    var isReverse: MutableLiveData<Boolean> = MutableLiveData(false)
    var initBookResult: MutableLiveData<Long> = MutableLiveData()
    var autoScrollSpeedChange : MutableLiveData<Int> = MutableLiveData()
    var countDownTimer : CountDownTimer? = null
    var chapterNo = 0

    lateinit var btRet : ByteArray

    var timer = Timer()

    var useFixZoomPosition : MutableLiveData<Boolean> = MutableLiveData(PreferenceManager.getBoolean("KEY_COMIC_FIX_ZOOM_POSITION", false))
    /**
     * Falls back to true when the purchase leaves isDoublePage null.
     */
    var useDualPageCorrection :  MutableLiveData<Boolean> = MutableLiveData(purchase.isDoublePage ?: true)

    lateinit var controller :BDBImageController

    /**
     * Starts from the synced chapterNo, or 0 if there is none. With orientation 2 and dual page
     * on, the display mode is JOIN_PAGE. Every other case, including orientation 1, uses TWO_PAGE.
     */
    fun initBook(orientation: Int, listener: BDBImageController.onImageLoadListener) {
        chapterNo = purchase.syncInfo?.syncLastPage_chapterNo ?: 0
        var bookPath = ""
        val supportMode = BDBImageController.SUPPORT_MODE.DIRECTORY
        if (TextUtils.isEmpty("")) {
            val bookDir = File(savePath)
            bookPath = bookDir.absolutePath
        }

        val landscapeMode = if (orientation == 2 && useDualPage.value == true) BDBImageController.DISPLAY_MODE.JOIN_PAGE else BDBImageController.DISPLAY_MODE.TWO_PAGE
        controller = BDBImageController(
            bookPath,
            "",
            supportMode,
            if (orientation == 1) BDBImageController.DISPLAY_MODE.TWO_PAGE else landscapeMode,
            chapterNo,
            cpubDrmHelper,
            listener
        )

        // 마지막으로 읽은 페이지(1부터 시작)를 인덱스로 변환
        val startIndex = (purchase.syncInfo?.syncLastPage_chapterNo ?: 1) - 1
        // Reads the purchase flag directly rather than useDualPageCorrection, with the same true
        // default.
        controller?.setUseDualPageCorrection(purchase.isDoublePage ?: true)
        controller?.setIndex(startIndex)
        controller?.setScrollMode(useScrollMode.value!!)
        // Uses postValue, so observers see the start index on a later main-thread pass.
        loadFinished.postValue(startIndex)
    }

    /**
     * A true argument steps back and false steps forward. In scroll mode nothing happens.
     * Otherwise it changes the index, checks the memory cache, pushes the new index for undo, then
     * loads bitmaps in the same direction.
     */
    private fun changePage(bLeftOrRight: Boolean) {
        Log.e(">>>>", "ChanagePage")
        if (controller != null) {
            val bIsScrollMode: Boolean = useScrollMode.value!!
            if (!bIsScrollMode) {
                 if (bLeftOrRight) {
                  if (controller != null) {
                     controller!!.setDecreaseIndex()
                  }
               }
               else {
                  if (controller != null) {
                     controller!!.setIncreaseIndex()
                  }
               }

               var currentIndex = controller!!.currentIndex
               val bIsScroll : Boolean = useScrollMode.value!!
               if (!bIsScroll) {
                  controller!!.getBitmapFromMemCache(controller!!.currentIndex)
               }
               // The undo entry is the index after the step.
               pushUndoStack(controller!!.currentIndex)
               if (controller != null) {
                  controller!!.loadBitmap(bLeftOrRight)
               }
            }
        }
    }

    override fun setUseAutoScroll(state: AutoScrollFragment.AutoScrollStatus) {
        useAutoScrollChange.value = state

    }

    override fun setAutoScrollSpeed(speed: Int) {
        PreferenceManager.setInt("KEY_AUTO_SCROLL_COMIC_SPEED", speed)
        autoScrollSpeedChange.postValue(getAutoScrollTime_2())
    }

    /**
     * Each speed step above 1 takes 1000 ms off a 30 s base. For example, speed 1 gives 30000 and
     * speed 5 gives 26000.
     */
    fun getAutoScrollTime_2(): Int {
        var correction =
            (PreferenceManager.getInt("KEY_AUTO_SCROLL_COMIC_SPEED", AutoScrollFragment.COMIC_DEFAULT_SPEED) - 1)
        return ((30f - correction * 1) * 1000).toInt()
    }

    /**
     * Jumps to an absolute index. The undo entry is the requested index, and bitmaps always load
     * with the forward flag.
     */
    fun changePage(pageIndex: Int) {
        if (controller == null) {
            return
        }

        if (controller != null) {
            controller?.setIndex(pageIndex)
        }

        if (!useScrollMode.value!!) {
            controller?.getBitmapFromMemCache(controller?.currentIndex ?: 0)
        }

        pushUndoStack(pageIndex)
        if (controller != null) {
            controller?.loadBitmap(false)
        }
    }


    /**
     * When a bookmark is shown, it is deleted from the database only if still valid and then
     * cleared either way. Otherwise a bookmark is inserted at the current index and posted.
     */
    override fun toggleBookmark() {
        val book = currentBookmark.value

        if (book is Annotation) {
            // 이미 북마크 중이라면
            if (book.isValid) {
                Model.annotation.delete(book.annotationId)
            }
            currentBookmark.postValue(null)

        } else {
            currentBookmark.postValue(Model.annotation.insertBookmark(purchase, controller.currentIndex))
        }
    }

    /**
     * JOIN_PAGE shows two pages, so the next page is checked too, and the current page's bookmark
     * wins if both exist.
     */
    fun checkBookmark() {
        val pageIndex = controller.currentIndex

        when(controller.displayMode) {
            // 두 페이지 보기일 때는 다음 페이지의 책갈피도 확인
            BDBImageController.DISPLAY_MODE.JOIN_PAGE -> {
                var book = getBookAnnotation(pageIndex)
                if (book != null) {
                    currentBookmark.postValue(book)
                } else {
                    book = getBookAnnotation(pageIndex +1)
                    if (book != null) {
                        currentBookmark.postValue(book)
                    } else {
                        currentBookmark.postValue(null)
                    }
                }
            }

            else -> {
                currentBookmark.postValue(getBookAnnotation(pageIndex))
            }
        }
    }

    /**
     * Scans all annotations of the ebook and returns the first one that is not marked sync-deleted
     * and has chapterNo equal to pageIndex + 1. For example, index 4 matches chapterNo 5.
     */
    private fun getBookAnnotation(pageIndex: Int): Annotation? {
        val books = Model.annotation.selectByEbookId(purchase.ebookId)
        books?.forEach { book ->
            if (!book.statusCd.equals(Const.KEY_SYNC_STATUS_DELETE) && book.chapterNo > -1 && book.chapterNo == pageIndex + 1) {
                return book
            }
        }

        return null
    }

    override fun recalAnnotation() {
        checkBookmark()
    }

    /**
     * Converts the server's 1-based page to an index. startPath and percent are not used.
     */
    override fun moveServerPage(chapterNo: Int, startPath: String, percent: Double) {
        movePage(chapterNo - 1)
    }

    fun getThumbnail(index: Int, width: Int): Bitmap? {
        return controller!!.LoadThumbBitmap(index, width)
    }
    
    /**
     * Sets the index without loading bitmaps, so observers of loadFinished must redraw.
     */
    override fun movePage(pageIndex: Int) {
        pushUndoStack(pageIndex)
        controller.currentIndex = pageIndex
        loadFinished.postValue(pageIndex)
    }

    /**
     * For example, index 9 of 20 pages gives (10 / 20) * 100 = 50.0 percent. The timestamp uses
     * the device's default time zone.
     */
    fun savePageState() {
        val readPer = ((controller.currentIndex + 1).toDouble() / controller.total) * 100;

        Model.purchase.renewLastReadInfo(
            purchase.pk,
            controller.getCurrentIndexToNumber(),
            "",
            readPer,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
        )
    }
    
    /**
     * Because && binds tighter than ||, the end is reached at the last index, or at the
     * second-to-last index in JOIN_PAGE. With 10 pages that is index 9, or index 8 when joined. At
     * the end, navigateEvaluate(false) runs instead of paging.
     */
    val pageListener = object: BDBImageView.onPageEventListener {
        override fun onRightToLeft() {
            if (controller!=null) {
                if (controller.currentIndex + 1 == controller.total || controller.currentIndex + 2 == controller.total && controller.displayMode == BDBImageController.DISPLAY_MODE.JOIN_PAGE) {
                    navigateEvaluate(false, purchase.pk)
                } else {
                    changePage(false)
                }
            }
        }

        override fun onLeftToRight() {
            if (controller!=null) {
                // At the first page, backward navigation hands off to navigateEvaluate(true).
                if (controller.currentIndex == 0) {
                    navigateEvaluate(true, purchase.pk)
                } else {
                    changePage(true)
                }
            }
        }

        override fun onOverlay() {
            // Toggles the menu. A null value counts as shown, so false is posted.
            isShowMenu.postValue(isShowMenu.value == false)
        }
    }

    /**
     * Supplies page bytes to the controller. It returns null for an empty path or any drmType
     * other than DRM_TYPE_UNDRM.
     */
    private val cpubDrmHelper : IBDBCPubDrmHelper = object : IBDBCPubDrmHelper {
        override fun isDrm(): Boolean {
            return drmType == DrmManager.DRM_TYPE_UNDRM
        }

        override fun getFileContent(path: String): ByteArray? {
            return if (path.length == 0 || unDrmHelper == null) {
                null
            } else {
                if (drmType == DrmManager.DRM_TYPE_UNDRM) {
                    // Keeps the last read bytes in btRet before returning them.
                    btRet = unDrmHelper.getFileContent(path)
                    btRet
                } else {
                    null
                }
            }
        }

    }

    /**
     * Returns false so media keys stay unhandled here.
     */
    public override fun onMedia(keyEvent: KeyEvent): Boolean {
        return false
    }

    /**
     * Next-page keys map to the forward swipe, so end-of-book handling applies.
     */
    public override fun onNextPage(): Boolean {
        pageListener.onRightToLeft()
        return true
    }

    public override fun onPreviousPage(): Boolean {
        pageListener.onLeftToRight()
        return true
    }

    /**
     * Cancels the timer before the base class clears its own state.
     */
    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }

    /**
     * Runs after the property initializers above it. The !! throws if pk has no purchase row.
     */
    init {
        disposeBag = CompositeDisposable()
        purchase = Model.purchase.select(pk)!!
        drmType = purchase.drmType
        savePath = purchase.savePath

        unDrmHelper = UnDrmHelper()
        unDrmHelper.setContext(getApplication<Application>())
        unDrmHelper.setDeviceID(DeviceUtil.getDeviceId())

        // An init result is posted only for DRM_TYPE_UNDRM books.
        if (drmType == DrmManager.DRM_TYPE_UNDRM) {
            val result = unDrmHelper.initBook(savePath, "CPUB", false, false, false)
            initBookResult.postValue(result.toLong())
        }


        title.postValue(purchase.title)

        readDirection = purchase.readDirection
        val bScrollEnable = PreferenceManager.getBoolean("KEY_CPUB_SCROLL_MODE", false)
        // readDirection 2 or the scroll preference turns on scroll mode. Otherwise readDirection 1
        // sets isReverse synchronously, which LiveData allows only on the main thread.
        if (readDirection == 2 || bScrollEnable) {
            useScrollMode.postValue(true)
        } else {
            useScrollMode.postValue(false)
            if (readDirection == 1) {
                isReverse.value = true
            }
        }

        // Both colors come from the same theme preference, with "noTheme" as the default key.
        tintColor.postValue(Util.getThemeTintColor(Util.getThemeIndex(PreferenceManager.getString("KEY_COMIC_THEME", "noTheme"))))
        bgTheme.postValue(Util.getThemeBackColor(Util.getThemeIndex(PreferenceManager.getString("KEY_COMIC_THEME", "noTheme"))))
    }
}
