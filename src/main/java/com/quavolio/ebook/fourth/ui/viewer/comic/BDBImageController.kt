/*
 * Loads comic page images from a directory of image files or from one image file, decodes them on
 * background threads into an LRU cache sized in kilobytes, and tracks which page and half-page the
 * viewer shows. The navigation methods (setIndex, setIncreaseIndex, setDecreaseIndex, SetOption)
 * move currentIndex according to display mode and orientation. The loadBitmap overloads then fill
 * REQUEST_BACKGROUND_LIST with a window of page indices and pass it to a BitmapWorkerTask, which
 * decodes each page still requested, caches it and calls onLoadFinish. getBitmapFromMemCache reads
 * pages back and, in JOIN_PAGE mode, joins two neighbouring pages side by side. The request list
 * and the CACHE_COUNT estimate are shared between the caller's thread and the worker tasks, and
 * the constructor must finish loading the file list before navigation or loading is used.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.AsyncTask
import android.os.Build
import android.util.DisplayMetrics
import androidx.collection.LruCache
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.util.Util
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilenameFilter

/**
 * startPage is 1-based and becomes the 0-based currentIndex. In FILE and DIRECTORY mode the
 * constructor reads the image or the directory listing right away.
 */
class BDBImageController(directoryPath: String, filePath: String, mode: SUPPORT_MODE, displayMode: DISPLAY_MODE, startPage: Int, listener: IBDBCPubDrmHelper, mImageLoadListener: onImageLoadListener) {

    /**
     * Called with a page index once that page is in the cache. BitmapWorkerTask calls it from its
     * background thread, and loadBitmap(direction) calls it on the caller's thread.
     */
    interface onImageLoadListener {
        fun onLoadFinish(index: Int)
    }

    /**
     * TWO_PAGE and JOIN_PAGE read mBitmapData through bitmapData, and ONE_PAGE returns one half of
     * a split image chosen by currentSubIndex. In JOIN_PAGE, getBitmapFromMemCache pairs
     * currentIndex with the page after it.
     */
    enum class DISPLAY_MODE {
        ONE_PAGE,
        TWO_PAGE,
        JOIN_PAGE
    }

    /**
     * Decides whether setIncreaseIndex raises or lowers currentIndex; RIGHT_TO_LEFT treats a
     * higher index as the next page.
     */
    enum class ORIENTATION_MODE {
        RIGHT_TO_LEFT,
        LEFT_TO_RIGHT
    }

    /**
     * Inner class, so it reads the controller's cache, file list and request list directly.
     * loadBitmap(requset) starts a new task for each request.
     */
    inner class BitmapWorkerTask : AsyncTask<ArrayList<String>, Void, Int?>() {

        lateinit var request: ArrayList<String>

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: ArrayList<String>): Int? {
            // The copy is taken under the controller lock, so the shared list can be cleared or
            // refilled while this task walks its own snapshot. The @Synchronized loadBitmap
            // methods hold the same lock, so the copy waits until they have finished filling the
            // list.
            request = synchronized(this@BDBImageController) { ArrayList<String>(params[0]) }
            var max_size = request.size
            // Once the LRU has evicted pages, shrinks the estimate to the number of pages it
            // actually kept. An empty cache sets CACHE_COUNT to 0, which means "not estimated",
            // so the next decoded page estimates it again.
            if (mMemoryCache.evictionCount() > 0 && mMemoryCache.snapshot().keys.size < CACHE_COUNT) { // 캐시된 개수가 CACHE_COUNT 보다 작을 경우
                CACHE_COUNT = mMemoryCache.snapshot().keys.size
                REQUEST_BACKGROUND_MAX_SIZE = CACHE_COUNT
            }
            for (j in 0 until max_size) {
                val index: Int
                index = try {
                    // A non-numeric entry ends the whole task, so later pages in the same request
                    // are not decoded.
                    request[j].toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    return null
                }

                // Windows built by loadBitmap can contain the value total itself. Because those
                // windows ascend from currentIndex, that entry comes last and ends the task after
                // the real pages are done.
                if (index > total - 1 || index < 0)
                    return null

                // Entries past the estimated capacity are dropped from the shared list and
                // skipped. Example: with CACHE_COUNT 5 and a 9-entry window, positions 5 to 8 are
                // removed, so a later contains() check treats them as not requested. A one-entry
                // request is never dropped, because position 0 is below any non-zero CACHE_COUNT.
                if (j >= CACHE_COUNT && CACHE_COUNT != 0) { // 캐시 개수보다 현재 요청 순번이 크면 요청 목록에서 제거
                    synchronized(this@BDBImageController) { REQUEST_BACKGROUND_LIST.remove(request[j]) }
                    continue
                }

                if (mMemoryCache.get(index) != null) { // 이미 로딩된 이미지가 있으면 완료 통지 후 넘어간다.
                    mImageLoadListener!!.onLoadFinish(index)
                    continue
                }

                var mNewfile: File? = null
                // When the file list is null or shorter than the index, nothing is decoded and no
                // notification is sent for this page.
                if (mSortFileList != null && mSortFileList!!.size > index) {
                    mNewfile = mSortFileList!![index]
                }
                if (mNewfile != null) {
                    val bitmapData: ByteArray?
                    val mFileList = mNewfile
                    // Pages are decoded only while a listener is present. isDrm decides whether
                    // the bytes come through the listener or straight from the file.
                    if (mFileList.absolutePath.isNotEmpty() && mListener != null) {
                        if (mListener!!.isDrm) { // DRM 전자책
                            bitmapData = mListener!!.getFileContent(mFileList.absolutePath)
                        } else { // 일반 전자책
                            bitmapData = FileUtil.readByte(mFileList.absolutePath)
                        }

                        // Two-pass decode. The bounds-only pass fills outWidth/outHeight without
                        // allocating pixels, then the sample size is chosen for the screen.
                        // Each page decodes with its own options, so no other page's sample
                        // size carries over.
                        val mBitmapOptions = BitmapFactory.Options()
                        mBitmapOptions.inDither = this@BDBImageController.mBitmapOptions.inDither
                        mBitmapOptions.inPreferredConfig = this@BDBImageController.mBitmapOptions.inPreferredConfig
                        mBitmapOptions.inJustDecodeBounds = true
                        mBitmapOptions.inSampleSize = 1
                        var test = BitmapFactory.decodeByteArray(bitmapData!!, 0, bitmapData.size, mBitmapOptions)
                        // The target size is the screen size in pixels from dm, so the sample size
                        // depends on the device display, not on the view.
                        val dscale = Util.calculateInSampleSize(mBitmapOptions, dm.widthPixels, dm.heightPixels)
                        mBitmapOptions.inSampleSize = dscale
                        mBitmapOptions.inJustDecodeBounds = false

                        test = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, mBitmapOptions)

                        if (test != null) {
                            if (CACHE_COUNT == 0) {
                                // mCacheSize and byteCount/1024 are both in kilobytes, so this is
                                // how many pages of this size fit. Example: maxMemory of 262144 KB
                                // gives mCacheSize 131072; a 1080×1920 ARGB_8888 page is 8294400
                                // bytes, or 8100 KB, so CACHE_COUNT = 131072 / 8100 = 16.
                                CACHE_COUNT = mCacheSize / (test.byteCount / 1024)
                                if (CACHE_COUNT != 0) {
                                    REQUEST_BACKGROUND_MAX_SIZE = CACHE_COUNT
                                } else // 캐시에 한 장도 들어가지 않으면 dscale * 2 로 다시 로딩해서 메모리를 줄여본다.
                                {
                                    // Doubling the sample size halves each dimension, so the page
                                    // needs about a quarter of the memory. CACHE_COUNT is
                                    // recomputed from that smaller bitmap, while
                                    // REQUEST_BACKGROUND_MAX_SIZE keeps its previous value in this
                                    // branch.
                                    mBitmapOptions.inSampleSize = dscale * 2
                                    test = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, mBitmapOptions)
                                    CACHE_COUNT = mCacheSize / (test.byteCount / 1024)
                                }
                            }
                            // A newer loadBitmap call may have cleared or replaced the window
                            // since this task copied it. A page no longer listed is dropped
                            // without caching or notification.
                            if (synchronized(this@BDBImageController) { REQUEST_BACKGROUND_LIST.contains(index.toString()) }) {
                                addBitmapToMemoryCache(index, test)
                                // mBitmapData is updated only when the decoded page is the page
                                // being shown at that moment.
                                if (currentIndex == index) {
                                    mBitmapData = test
                                }
                                mImageLoadListener!!.onLoadFinish(index)
                            }
                        }
                    }
                }
            }
            return 1
        }
    }

    /**
     * Only FILE and DIRECTORY load anything in the constructor. For any other mode the file lists
     * stay empty and total stays 0.
     */
    enum class SUPPORT_MODE {
        CPUB,  //cpub (default mode)
        ZIP,  //zip
        FILE,  //원본 파일
        DIRECTORY  //디렉토리 단일 파일 필독본
    }

    var supportMode: SUPPORT_MODE = SUPPORT_MODE.CPUB  // 지원모드 cpub zip 이미지파일리스트
    var displayMode: DISPLAY_MODE = DISPLAY_MODE.TWO_PAGE // 보기모드
    /**
     * Sets the JOIN_PAGE pairing. With correction, pairs start at even indices (0+1, 2+3). Without
     * it, page 0 stands alone and pairs start at odd indices (1+2, 3+4). Its initial value is
     * false, so the alignment in init always uses the uncorrected rule.
     */
    var mDualPageCorrection: Boolean = false
    var orientMode: ORIENTATION_MODE = ORIENTATION_MODE.RIGHT_TO_LEFT // 오리엔테이션모드
        /**
         * Changed only through SetOption, so it is RIGHT_TO_LEFT for the whole constructor.
         */
        private set
    var rootPath: String = ""
    private var mListener: IBDBCPubDrmHelper? = null

    // 원본 파일 전체 경로
    var filePath: String = ""

    private var mBitmapData: Bitmap? = null

    /**
     * bitmapDataLeft and bitmapDataRight are the two halves of the single image split by
     * LoadSingleBitmap in ONE_PAGE mode.
     */
    private var bitmapDataLeft: Bitmap? = null

    private var bitmapDataRight: Bitmap? = null

    /**
     * When true, combineImages draws its second argument on the left. loadBitmap(setInverse,
     * direction) sets it.
     */
    private var setImageInverse: Boolean = false

    /**
     * 0-based page index. In JOIN_PAGE it is the first page of the shown pair, and its parity
     * follows mDualPageCorrection.
     */
    var currentIndex: Int = 0
    var total: Int = 0
        private set
    /**
     * 0 or 1, selecting the left or right half in ONE_PAGE mode. The page index changes only when
     * this wraps.
     */
    var currentSubIndex: Int = 0
        private set

    /**
     * Page files, sorted after loading. The value of total matches the count of entries added to
     * it in LoadFileListFromDir.
     */
    var mSortFileList: MutableList<File>? = ArrayList()
    /**
     * Files whose path contains ".thum" after its first character. When there are none, it holds
     * the page files instead.
     */
    var mSortThumbFileList: MutableList<File> = ArrayList()
    var mIsScrollMode: Boolean = false

    /**
     * Both values are in kilobytes, the same unit as sizeOf, and the cache may use half of the
     * heap limit.
     */
    internal val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    internal val mCacheSize = maxMemory / 2

    /**
     * 0 means "not yet estimated"; the first decoded page sets it. REQUEST_BACKGROUND_MAX_SIZE is
     * the window length, 9 until then. REQUEST_PREV_ITEM_SIZE sets how far from the window's end
     * reaching a page starts a new window. The list holds page indices as strings, and contains()
     * and remove() compare those strings.
     */
    var CACHE_COUNT: Int = 0
    var REQUEST_BACKGROUND_MAX_SIZE: Int = 9
    val REQUEST_PREV_ITEM_SIZE: Int = 2
    val REQUEST_BACKGROUND_LIST: ArrayList<String> = ArrayList()

    private val mMemoryCache: LruCache<Int, Bitmap>
    internal var mImageLoadListener: onImageLoadListener
    internal var mBitmapOptions: BitmapFactory.Options
    val dm: DisplayMetrics

    init {
        this.mImageLoadListener = mImageLoadListener
        // These defaults are replaced by the constructor arguments below, except orientMode, which
        // stays RIGHT_TO_LEFT.
        supportMode = SUPPORT_MODE.CPUB // 지원모드 cpub zip 이미지파일리스트
        this.displayMode = DISPLAY_MODE.TWO_PAGE // 보기모드
        orientMode = ORIENTATION_MODE.RIGHT_TO_LEFT // 오리엔테이션모드
        rootPath = ""
        this.filePath = ""

        mBitmapOptions = BitmapFactory.Options()
        mBitmapOptions.inDither = true // 이미지 디더링
        mBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888 // 이미지 칼라 설정


        dm = BravoApp.res.displayMetrics

        mMemoryCache = object : LruCache<Int, Bitmap>(mCacheSize) {
            override// The cache size will be measured in kilobytes rather than
            // number of items.
            fun sizeOf(key: Int, bitmap: Bitmap): Int {
                return bitmap.byteCount / 1024
            }

            override fun entryRemoved(evicted: Boolean, key: Int, oldValue: Bitmap, newValue: Bitmap?) {
                super.entryRemoved(evicted, key, oldValue, newValue)
            }
        }

        mListener = listener
        rootPath = directoryPath
        this.filePath = filePath
        this.supportMode = mode
        this.displayMode = displayMode
        // A startPage of 0 or less is treated as the first page.
        currentIndex = if (startPage > 0) startPage - 1 else 0
        // Uses the uncorrected rule, since mDualPageCorrection is still false here. Example:
        // startPage 5 gives index 4, which becomes 3; startPage 1 gives 0, then -1, which is
        // clamped back to 0.
        if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
            // 홀수로 세팅.
            if (mDualPageCorrection) {
                if ((currentIndex % 2) > 0) {
                    currentIndex -= 1
                }
            } else {
                if ((currentIndex % 2) == 0) {
                    currentIndex -= 1
                }
            }
            if (currentIndex < 0) {
                currentIndex = 0
            }
        }
        if (this.supportMode == SUPPORT_MODE.FILE) {
            LoadSingleBitmap() // 원본 파일 로딩
            // Set after LoadSingleBitmap, so even a failed decode leaves total at 1.
            total = 1
        } else if (this.supportMode == SUPPORT_MODE.DIRECTORY) {
            LoadFileListFromDir() // 필독본 이미지 파일 로딩
        }
    }

    /**
     * Only drops the references; the cache is untouched.
     */
    private fun CleanBitmap() {
        mBitmapData = null
        bitmapDataLeft = null
        bitmapDataRight = null
    }

    /**
     * Does not realign currentIndex; the next setIndex, or a SetOption that switches into
     * JOIN_PAGE, applies the new parity.
     */
    fun setUseDualPageCorrection(usage: Boolean) {
        mDualPageCorrection = usage
    }

    private fun LoadFileListFromDir() {
        try {
            // Accepts directories and five image extensions in any letter case. Directories that
            // come back are skipped in the loop below.
            val filter = FilenameFilter { dir, name ->
                val f = File(dir, name)
                if (f.isDirectory)
                // keep directories
                    true
                else {
                    // check extension
                    val lower = name.toLowerCase()
                    (lower.endsWith(".bmp") || lower.endsWith(".jpeg") || lower.endsWith(".jpg")
                            || lower.endsWith(".png") || lower.endsWith(".gif"))
                }
            }
            val fileList = FileUtil.getFileList(rootPath, filter)

            for (file in fileList!!) {
                val filename = file.absolutePath
                if (file.isDirectory) {
                    continue
                }

                // indexOf returns -1 when the text is missing, and 0 when the path starts with it;
                // neither counts as a thumbnail.
                if (filename.indexOf(".thum") > 0) {
                    mSortThumbFileList.add(file)
                } else {
                    mSortFileList!!.add(file)
                    total++
                }
            }
            // Runs from the constructor while orientMode is still RIGHT_TO_LEFT, so currentIndex
            // becomes 0 here, replacing the value taken from startPage.
            if (orientMode == ORIENTATION_MODE.RIGHT_TO_LEFT) {
                currentIndex = 0
            } else {
                currentIndex = total - 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // 리스트가 0이면 썸네일 리스트에 덮어씌워서 오류 방지.
            if (mSortThumbFileList.size == 0) {
                mSortThumbFileList.clear()
                mSortThumbFileList.addAll(mSortFileList!!)
            }
            // 정렬 수행
            mSortThumbFileList.sort()
            mSortFileList?.sort()
        }
    }

    /**
     * 1-based page number for display.
     */
    fun getCurrentIndexToNumber(): Int {
        return currentIndex + 1
    }

    /**
     * ONE_PAGE returns the half chosen by currentSubIndex. TWO_PAGE and JOIN_PAGE both return
     * mBitmapData, which only a finished worker or LoadSingleBitmap sets.
     */
    val bitmapData: Bitmap?
        get() = if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
            mBitmapData
        } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
            if (currentSubIndex == 0) {
                bitmapDataLeft
            } else {
                bitmapDataRight
            }
        } else {
            mBitmapData
        }


    /**
     * Clears the lists and the cache but leaves total and currentIndex as they were.
     */
    fun dismiss() {
        CleanBitmap()
        mSortFileList!!.clear()
        mSortThumbFileList.clear()
        mMemoryCache.evictAll()
    }

    fun setScrollMode(scrollMode: Boolean) {
        mIsScrollMode = scrollMode
    }



    /**
     * Both modes are stored before the early return, so changing only the orientation still takes
     * effect. Switching into JOIN_PAGE realigns parity; example with correction: 5 becomes 4;
     * without: 4 becomes 3 and 0 becomes 0. Leaving ONE_PAGE resets the half-page index.
     */
    fun SetOption(displayMode: DISPLAY_MODE, orientationMode: ORIENTATION_MODE) {
        val currentDisplayMode = this.displayMode
        this.displayMode = displayMode
        orientMode = orientationMode

        if (this.displayMode == currentDisplayMode)
            return

        if (total > 0 && this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
            // 홀수로 세팅.
            if (mDualPageCorrection) {
                if ((currentIndex % 2) > 0) {
                    currentIndex -= 1
                }
            } else {
                if ((currentIndex % 2) == 0) {
                    currentIndex -= 1
                }
            }

            if (currentIndex < 0) {
                currentIndex = 0
            }

        } else if (total > 0 && this.displayMode == DISPLAY_MODE.ONE_PAGE) // 서브 인덱스를 0으로 세팅한다.
        {
            currentSubIndex = 0
        } else {
            if (total > 0) {
                mSortFileList!!.size
            }

            if (currentDisplayMode == DISPLAY_MODE.ONE_PAGE) {
                currentSubIndex = 0
            } else if (currentDisplayMode == DISPLAY_MODE.JOIN_PAGE) {
            }
        }

    }

    /**
     * In JOIN_PAGE the index is moved back to the pair start; example with correction: 7 becomes
     * 6; without: 6 becomes 5. An index equal to total is pulled back by one, so setIndex(10) with
     * total 10 in TWO_PAGE gives 9.
     */
    fun setIndex(index: Int) {
        if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
            currentIndex = index
        } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
            currentSubIndex = 0
            currentIndex = index
        } else if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
            currentIndex = index
            // 홀수로 세팅.
            if (mDualPageCorrection) {
                if ((index % 2) > 0) {
                    currentIndex = index - 1
                }
            } else {
                if ((index % 2) == 0) {
                    currentIndex = index - 1
                }
            }

        }

        if (total == currentIndex) {
            currentIndex -= 1
        }

        if (currentIndex < 0) { // 이 조건은 페이지 타입이 바뀌면서 1번페이지가 호출될 경우 발생한다.
            currentIndex = 0
        }
    }

    /**
     * Means the next page in reading order. In ONE_PAGE the half index goes from 0 to 1 on the
     * same page, then back to 0 on the next page. In JOIN_PAGE without correction the sequence is
     * 0, 1, 3, 5, because page 0 is shown alone.
     */
    fun setIncreaseIndex() { // 다음페이지
        if (orientMode == ORIENTATION_MODE.RIGHT_TO_LEFT) {
            if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
                currentIndex += 1
            } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
                if (currentSubIndex == 1) {
                    currentSubIndex = 0
                    currentIndex += 1
                } else {
                    currentSubIndex += 1
                }
            } else if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                if (!mDualPageCorrection) {
                    if (currentIndex == 0) {
                        currentIndex += 1
                    } else {
                        currentIndex += 2
                    }
                } else {
                    currentIndex += 2
                }
            }
        } else {
            if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
                currentIndex -= 1
            } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
                if (currentSubIndex == 0) {
                    currentSubIndex = 1
                    currentIndex -= 1
                } else {
                    currentSubIndex -= 1
                }
            } else if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                // Steps by 2 whatever the correction setting; from 1 this gives -1, which the
                // check below clamps to 0.
                currentIndex -= 2
            }
        }
        // A step landing on or past total is undone. Example: total 10 with correction, 8 + 2 = 10
        // goes back to 8.
        if (currentIndex >= total) {
            if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                currentIndex -= 2
            } else {
                currentIndex -= 1
            }
        }
        if (currentIndex < 0) { // 이 조건은 페이지 타입이 바뀌면서 1번페이지가 호출될 경우 발생한다.
            currentIndex = 0
        }
    }

    /**
     * Mirrors setIncreaseIndex. Example: RIGHT_TO_LEFT JOIN_PAGE without correction, 3 goes to 1,
     * and 1 goes to -1, which is clamped to 0.
     */
    fun setDecreaseIndex() { // 이전페이지
        if (orientMode == ORIENTATION_MODE.RIGHT_TO_LEFT) {
            if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
                currentIndex -= 1
            } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
                if (currentSubIndex == 0) {
                    currentSubIndex = 1
                    currentIndex -= 1
                } else {
                    currentSubIndex -= 1
                }
            } else if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                currentIndex -= 2
            }
        } else {
            if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
                currentIndex += 1
            } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
                if (currentSubIndex == 1) {
                    currentSubIndex = 0
                    currentIndex += 1
                } else {
                    currentSubIndex += 1
                }
            } else if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                currentIndex += 2
            }
        }
        // Same overflow rule as in setIncreaseIndex: JOIN_PAGE steps back a whole pair, and other
        // modes step back one page.
        if (currentIndex >= total) {
            if (this.displayMode == DISPLAY_MODE.JOIN_PAGE) {
                currentIndex -= 2
            } else {
                currentIndex -= 1
            }
        }
        if (currentIndex < 0) { // 이 조건은 페이지 타입이 바뀌면서 1번페이지가 호출될 경우 발생한다.
            currentIndex = 0
        }
    }

    /**
     * The flag is stored before loading, so combineImages uses it for the pairs built later.
     */
    fun loadBitmap(setInverse: Boolean, direction: Boolean) {
        setImageInverse = setInverse
        loadBitmap(direction)
    }

    /**
     * Synchronized on the controller, the same lock the worker takes to copy and edit the list.
     * The current page is announced at once if it is cached. The window is refilled only when
     * currentIndex leaves it, or when it reaches the trigger position near its end. Otherwise
     * nothing new is queued.
     */
    @Synchronized
    fun loadBitmap(direction: Boolean) {
        var nIdx = currentIndex

        if (mMemoryCache.get(nIdx) != null) { // 현재 이미지가 로딩되어 있으면
            mImageLoadListener.onLoadFinish(nIdx)
        }

        if (direction) {
            if (REQUEST_BACKGROUND_LIST.size > REQUEST_BACKGROUND_MAX_SIZE - 1) {
                // Once the window is full, the page at its last position is dropped from the
                // cache. Example: with MAX 9 and 9 entries, the entry at position 8 is evicted.
                val _index = REQUEST_BACKGROUND_LIST[REQUEST_BACKGROUND_MAX_SIZE - 1].toInt()
                mMemoryCache.remove(_index) // 해당 이미지 삭제한다.
            }
        }

        // The new window starts at currentIndex. Example: current 3, total 5, MAX 9 gives "3",
        // "4", "5"; higher indices are skipped, but the loop still counts them.
        if (!REQUEST_BACKGROUND_LIST.contains(nIdx.toString())) {
            REQUEST_BACKGROUND_LIST.clear()
            var index = 0
            while (index < REQUEST_BACKGROUND_MAX_SIZE) {
                if (nIdx <= total) {
                    REQUEST_BACKGROUND_LIST.add(index, nIdx.toString())
                }
                index++
                nIdx++
            }
            loadBitmap(REQUEST_BACKGROUND_LIST)
        } else {
            // Trigger position: with 9 entries starting at 10, position 7 (page 17) starts a new
            // window. In JOIN_PAGE an odd position is moved to the even one before it, 7 becomes
            // 6, so it lands on a pair start. A list of three or fewer entries uses position 2.
            var checkIndex = REQUEST_BACKGROUND_LIST.size - REQUEST_PREV_ITEM_SIZE
            if (displayMode == DISPLAY_MODE.JOIN_PAGE && checkIndex % 2 != 0) {
                if (REQUEST_BACKGROUND_LIST.size > REQUEST_PREV_ITEM_SIZE + 1) {
                    checkIndex -= 1
                } else {
                    checkIndex = REQUEST_PREV_ITEM_SIZE
                }
            }

            if (checkIndex < 0) {
                checkIndex = 0
            }

            if (REQUEST_BACKGROUND_LIST.size > checkIndex && currentIndex == REQUEST_BACKGROUND_LIST[checkIndex].toInt()) {
                REQUEST_BACKGROUND_LIST.clear()
                var index = 0
                while (index < REQUEST_BACKGROUND_MAX_SIZE) {
                    if (nIdx <= total) {
                        REQUEST_BACKGROUND_LIST.add(index, nIdx.toString())
                    }
                    index++
                    nIdx++
                }
                loadBitmap(REQUEST_BACKGROUND_LIST)
            }

        }
    }

    /**
     * Requests a single page and does nothing in scroll mode. A page already listed but missing
     * from the cache is added a second time and requested again, so evicted pages come back.
     */
    @Synchronized
    fun loadBitmap(index: Int, isScrollMode: Boolean) {

        if (isScrollMode) return

        if (!REQUEST_BACKGROUND_LIST.contains(index.toString())) {
            REQUEST_BACKGROUND_LIST.add(index.toString())
            loadBitmap(arrayListOf(index.toString()))
        } else {
            val cache = mMemoryCache.get(index)
            if (cache == null) {
                REQUEST_BACKGROUND_LIST.add(index.toString())
                loadBitmap(arrayListOf(index.toString()))
            }
        }
    }

    /**
     * Like loadBitmap(direction), but refills when currentIndex + 1 is missing from the window. It
     * evicts nothing and skips the JOIN_PAGE parity step. The new window still starts at
     * currentIndex.
     */
    @Synchronized
    fun loadBitmapMore() {
        var nIdx = currentIndex

        if (!REQUEST_BACKGROUND_LIST.contains((nIdx + 1).toString())) {
            REQUEST_BACKGROUND_LIST.clear()
            var index = 0
            while (index < REQUEST_BACKGROUND_MAX_SIZE) {
                if (nIdx <= total) {
                    REQUEST_BACKGROUND_LIST.add(index, nIdx.toString())
                }
                index++
                nIdx++
            }
            loadBitmap(REQUEST_BACKGROUND_LIST)
        } else {
            var checkIndex = REQUEST_BACKGROUND_LIST.size - REQUEST_PREV_ITEM_SIZE
            if (checkIndex < 0) {
                checkIndex = 0
            }

            if (REQUEST_BACKGROUND_LIST.size > checkIndex && currentIndex == REQUEST_BACKGROUND_LIST[checkIndex].toInt()) {
                REQUEST_BACKGROUND_LIST.clear()
                var index = 0
                while (index < REQUEST_BACKGROUND_MAX_SIZE) {
                    if (nIdx <= total) {
                        REQUEST_BACKGROUND_LIST.add(index, nIdx.toString())
                    }
                    index++
                    nIdx++
                }
                loadBitmap(REQUEST_BACKGROUND_LIST)
            }

        }
    }

    /**
     * Returns null for an index outside the thumbnail list. Outside DIRECTORY mode, or when
     * decoding fails, it returns null after the file has been read. Bytes are decoded when the
     * listener reports isDrm; otherwise the file is decoded from its path. The result keeps the
     * decoded image's own width and height.
     */
    fun LoadThumbBitmap(index: Int, nSize: Int): Bitmap? {
        var thumbBitmap: Bitmap? = null
        if (index >= 0 && index < mSortThumbFileList.size) {
            val filePath = mSortThumbFileList[index].absolutePath
            val bitmapData: ByteArray?
            if (mListener != null && mListener!!.isDrm) { // DRM 전자책
                bitmapData = mListener!!.getFileContent(filePath)
            } else { // 일반 전자책
                bitmapData = FileUtil.readByte(filePath)
            }
            try {
                ByteArrayInputStream(bitmapData).use { bis ->
                    if (supportMode == SUPPORT_MODE.DIRECTORY) {
                        // 썸네일 이미지이기 때문에 Option값을 활용하지 않는다.
                        val originalBitmap: Bitmap? = if (mListener != null) {
                            if (mListener!!.isDrm) {
                                BitmapFactory.decodeStream(bis)
                            } else {
                                BitmapFactory.decodeFile(filePath)
                            }
                        } else {
                            BitmapFactory.decodeFile(filePath)
                        }
                        if (originalBitmap != null) {
                            val thumbSize = nSize / originalBitmap.width
                            val nHeight = originalBitmap.height
                            thumbBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.width, nHeight, true)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return thumbBitmap
        }
        return null
    }

    /**
     * Decodes at full size with no sample options. TWO_PAGE keeps the whole image and ONE_PAGE
     * splits it in two. Any other display mode leaves all three bitmap fields as they were.
     */
    private fun LoadSingleBitmap() {
        try {

            if (filePath == "") {
                return
            }

            val bitmap = BitmapFactory.decodeFile(filePath)
            if (bitmap != null) {
                if (this.displayMode == DISPLAY_MODE.TWO_PAGE) {
                    CleanBitmap()
                    mBitmapData = Bitmap.createScaledBitmap(bitmap,
                            bitmap.width, bitmap.height, true)
                } else if (this.displayMode == DISPLAY_MODE.ONE_PAGE) {
                    // The left half gets the odd column. Example: width 1001 gives reg_width 500,
                    // mWidth1 501 and mWidth2 500.
                    val reg_width = bitmap.width / 2
                    val mWidth1 = bitmap.width - reg_width
                    val mWidth2 = bitmap.width - mWidth1
                    val img_height = bitmap.height

                    CleanBitmap()
                    bitmapDataLeft = Bitmap.createBitmap(bitmap, 0, 0, mWidth1,
                            img_height)
                    bitmapDataRight = Bitmap.createBitmap(bitmap, mWidth1, 0,
                            mWidth2, img_height)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A missing side is replaced by a new ARGB_8888 bitmap the same size as the present one, so a
     * single 800×1200 page gives a 1600×1200 result. With both pages present, the width is their
     * sum and the height comes from cImage. Each call allocates a new bitmap.
     */
    fun combineImages(cImage: Bitmap?, sImage: Bitmap?): Bitmap? {
        if (cImage == null && sImage == null) {
            return null
        }
        var _cImage = cImage
        var _sImage = sImage

        var width = 0
        val height: Int
        if (_cImage == null && _sImage != null) {
            width = _sImage!!.getWidth() * 2
            height = _sImage!!.getHeight()
            _cImage = Bitmap.createBitmap(_sImage!!.getWidth(), _sImage!!.getHeight(), Bitmap.Config.ARGB_8888)
        } else if (_cImage != null && _sImage == null) {
            width = _cImage!!.getWidth() * 2
            height = _cImage!!.getHeight()
            _sImage = Bitmap.createBitmap(_cImage!!.getWidth(), _cImage!!.getHeight(), Bitmap.Config.ARGB_8888)
        } else if (_cImage != null && _sImage != null) {
            if (_cImage!!.getWidth() > _sImage!!.getWidth()) {
                width = _cImage!!.getWidth() + _sImage!!.getWidth()
                height = _cImage!!.getHeight()
            } else {
                // When cImage is not wider, the width is the sum of both: 800 and 900 give 1700.
                width = _cImage!!.getWidth() + _sImage!!.getWidth()
                height = _cImage!!.getHeight()
            }
        } else {
            height = 0
        }

        val c = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val comboImage = Canvas(c)

        // Without inverse, cImage is drawn at x 0 and sImage right after it. With inverse the two
        // sides swap, so for JOIN_PAGE page 0 without correction (cImage null), page 0 ends up on
        // the left.
        if (setImageInverse) {
            comboImage.drawBitmap(_sImage!!, 0f, 0f, null)
            comboImage.drawBitmap(_cImage!!, _sImage!!.getWidth().toFloat(), 0f, null)
        } else {
            comboImage.drawBitmap(_cImage!!, 0f, 0f, null)
            comboImage.drawBitmap(_sImage!!, _cImage!!.getWidth().toFloat(), 0f, null)
        }

        return c
    }

    /**
     * On HONEYCOMB and later, each task runs on the shared thread pool, so several requests can
     * decode at the same time.
     */
    fun loadBitmap(requset: ArrayList<String>) {
        val task = BitmapWorkerTask()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requset)
        } else {
            task.execute()
        }
    }

    /**
     * The first bitmap stored for a key stays. If two tasks decode page 4, the second result is
     * not stored.
     */
    fun addBitmapToMemoryCache(key: Int, bitmap: Bitmap) {
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap)
        }
    }

    /**
     * In JOIN_PAGE outside scroll mode it returns a new combined bitmap only when every page it
     * needs is cached, and null otherwise. Example with total 10 and correction: key 8 joins 8 and
     * 9. Without correction, key 0 is shown alone, and key 9 is shown alone because key + 1 equals
     * total. Other modes return the cached page itself.
     */
    fun getBitmapFromMemCache(key: Int): Bitmap? {

        if (this.displayMode == DISPLAY_MODE.JOIN_PAGE && !mIsScrollMode) {
            if (key >= total) return null // 이 루틴에 빠져서는 안되지만 대비용코드임.

            if (key == 0 && !mDualPageCorrection) {
                if (mMemoryCache.get(key) != null) {
                    return combineImages(null, mMemoryCache.get(key))
                }
            } else {

                if (mMemoryCache.get(key) != null && key + 1 < this.total && mMemoryCache.get(key + 1) != null) {
                    return combineImages(mMemoryCache.get(key), mMemoryCache.get(key + 1))
                }
            }


            if (mMemoryCache.get(key) != null && key + 1 == this.total) {
                return combineImages(mMemoryCache.get(key), null)
            }

            return null

        }

        return mMemoryCache.get(key)

    }

    fun ThumnailMaker() {

    }
}
