/*
 * Runs an EPUB reading screen. It builds the rendering configuration and start position, waits for
 * the DRM layer to supply a readable book path, and then starts the engine view with stored
 * annotations and reading preferences. The engine reports back through the inner listener, whose
 * callbacks become LiveData posts, Rx subject emissions and navigation commands for the fragment
 * to observe. Annotation and bookmark changes made here go to both the local database and the
 * engine view, and each page change writes the reading position. The init block needs purchase
 * first, then both configs and the start position, and only then DRM, whose success calls
 * initView.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.app.Application
import android.graphics.Rect
import android.view.KeyEvent
import android.widget.SeekBar

import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections

import com.lanbevia.runaengine.epub.BDBePubMultimediaItem
import com.lanbevia.runaengine.epubviewer.BDBEPUB_ANNOTATION_TYPE
import com.lanbevia.runaengine.epubviewer.BDB_EPUB_POS_TYPE
import com.lanbevia.runaengine.epubviewer.BDBePubAnchor
import com.lanbevia.runaengine.epubviewer.BDBePubAnnotationItem
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.lanbevia.runaengine.epubviewer.BDBePubPosition
import com.lanbevia.runaengine.epubviewer.BDBePubSearchItem
import com.lanbevia.runaengine.epubviewer.BDBePubView
import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig
import com.lanbevia.runaengine.epubviewer.BDBePubViewGlobalConfig
import com.lanbevia.runaengine.epubviewer.BDBePubViewThemeItem
import com.lanbevia.runaengine.epubviewer.IBDBePubViewListener
import com.lanbevia.runaengine.epubviewer.PAGE_ANIMATION_EFFECT
import com.lanbevia.runaengine.epubviewer.PARAGRAPH_ALIGN_MODE
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.NavigationCommand
import com.quavolio.ebook.fourth.ui.SingleLiveEvent
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationHelper
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationItem
import com.quavolio.ebook.fourth.ui.viewer.epub.setting.BottomPageInfo
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.FileUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FilenameFilter
import java.net.URLDecoder
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EpubViewModel(pk: String, application: Application) : ViewerViewModel(pk, application) {
    /**
     * Start position handed to InitView, built by initEpubPosition from the purchase's sync info;
     * it is lateinit, so it must be built before initView runs.
     */
    lateinit var mBdBePubPosition: BDBePubPosition
    /**
     * Per-book rendering config built in initControl; checkNeedChangeSetupFont may clear its font
     * and fontPath fields.
     */
    lateinit var mConfig: BDBePubViewConfig
    /**
     * App-wide settings that initControl nests inside mConfig.
     */
    private lateinit var mGlobalConfig: BDBePubViewGlobalConfig
    /**
     * Default size, line spacing and weight shared by mGlobalConfig and mConfig.
     */
    val DEFAULT_FONT_SIZE = 120
    val DEFAULT_LINE_SPACE = 1.8f
    val FONT_WEIGHT_ORIGIN = ""

    val epubTocModel = EpubTocModel()
    var tocTile = MutableLiveData<String>()
    /**
     * False between OnPrepareContent and OnReadyContent; onPreviousPage and onNextPage turn no
     * page while it is false.
     */
    var isReadyContent = MutableLiveData<Boolean>(false)
    /**
     * Becomes true only in OnPageCalcEnd. Until then, failing to turn past the first or last page
     * does not open the evaluation screen, and isCheckFinishStatus returns false.
     */
    var endOfPageCal = MutableLiveData<Boolean>(false)

    var epubView: BDBePubView? = null
    /**
     * Read from preferences in initControl: CURL only when the stored string equals CURL's
     * toString, otherwise NONE.
     */
    var pageAnimEffect = PAGE_ANIMATION_EFFECT.NONE

    /**
     * Carries the draft or the selected annotation to the memo screen; it is posted before the
     * navigation command.
     */
    var annotationLiveData = MutableLiveData<EpubAnnotationItem>()

    var searchResult = SingleLiveEvent<ArrayList<BDBePubSearchItem>>()
    var searchStatus = SingleLiveEvent<Boolean>()

    /**
     * Emits (sentence, pageNo) pairs from OnGetSentenceForTTS; as a PublishSubject it gives
     * subscribers only sentences emitted after they subscribe.
     */
    @JvmField var ttsSentenceSubject = PublishSubject.create<Pair<String, Int>>()
    /**
     * While true, onPreviousPage and onNextPage return false, and onMedia forwards key events to
     * mediaSubject.
     */
    @JvmField var isTTSing = false
    var isTTSDbEnabled = MutableLiveData<Boolean>()

    /**
     * Lazy cache of sorted absolute image paths under the book's save path, filled by loadImages.
     */
    var epubImages = mutableListOf<String>()

    var bottomPageInfo: MutableLiveData<BottomPageInfo>
    /**
     * Set only when epubView is non-null: false in OnPageChanged, true in OnDualPageChanged.
     */
    var isDualPage = false

    /**
     * Rebuilt by makeAnnotationList and passed to both InitView and RecalAnnotation.
     */
    private val mAnnotationList = ArrayList<BDBePubAnnotationItem>()

    /**
     * Set by OnSelectionData and OnAnnotationSelected; reading it before either has run throws.
     */
    lateinit var selectedEpubAnnotation: EpubAnnotationItem

    /**
     * Reconfigured by setTouchAreaHelper on every OnReadyContent; taps reported by the engine are
     * passed to it.
     */
    var touchAreaHelper = TouchAreaHelper()
    val epubListener = MyIBDBePubViewListener()

    /**
     * Empty until DRM init succeeds; initView returns early while it is empty.
     */
    var drmBookPath = ""
    var brightNess = MutableLiveData<Float>()

    /**
     * Receives the error message when DRM init fails.
     */
    var initBookResult = MutableLiveData<String>()

    /**
     * Last media item reported by the engine; page-change callbacks check its Spine against the
     * new page.
     */
    var multiMediaItem = MutableLiveData<BDBePubMultimediaItem>()

    var mediaSubject: PublishSubject<KeyEvent> = PublishSubject.create()

    init {
        bottomPageInfo = MutableLiveData(
            BottomPageInfo.values().run {
                // -1 means nothing stored, which gives NONE; any stored value must be a valid
                // ordinal, because values()[index] throws otherwise.
                val index = PreferenceManager.preference.getInt("KEY_EPUB_BOTTOM_STYLE", -1)
                if (index >= 0) {
                    this[index]
                } else {
                    BottomPageInfo.NONE
                }
            })

        disposeBag = CompositeDisposable()
        title.postValue(purchase.title)
        // The !! throws when no purchase row exists for pk; initControl reads purchase.ebookCode,
        // so this must come before it.
        purchase = Model.purchase.select(pk)!!

        initControl()
        // initView also reads mBdBePubPosition, so initEpubPosition runs before DRM init succeeds.
        initEpubPosition()
        // Last in order, because its success path calls initView, which reads mConfig and
        // mBdBePubPosition.
        initDrm()
    }

    /**
     * The engine state is saved before UnInitView tears the view down; DRM is released only after
     * that.
     */
    override fun onCleared() {
        super.onCleared()
        epubView?.saveState()
        epubView?.UnInitView()

        drmInterface?.unInitDrm(purchase)
    }

    /**
     * Nothing happens when drmInterface is null. The result is observed on the main thread:
     * success stores the path and starts the view, and failure posts the message for the screen.
     */
    fun initDrm() {
        drmInterface?.initDrm(purchase.pk)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                drmBookPath = it
                initView()
            }) {
                initBookResult.postValue(it.message)
            }
    }

    /**
     * Has no effect while epubView is null or the path is empty, so it starts the book only once
     * both are set.
     */
    fun initView() {
        epubView?.apply {
            if (drmBookPath.isEmpty()) return

            // Reloads annotations from the database first, so the list given to InitView matches
            // stored data.
            makeAnnotationList()

            val rcMargin = Rect(0, 0, 0, 0)

            // 사용자 메뉴 제공 없이 Epub Viewer에서 제공하는 기본 메뉴로 보여줄지 결정
            setUseSytemShareMenu(true)
            setUseGestureBrightness(
                PreferenceManager.getBoolean("KEY_USE_GESTURE_BRIGHTNESS", true)
            )

            this.apply {
                setHighlightColor(PreferenceManager.getString(Const.KEY_HIGHLIGHT_COLOR, Const.KEY_COLOR_YELLOW))
                // Arguments in order: decrypted path, start position, config, zero margins, DRM
                // helper, listener, annotations, a fixed true, two-page preference, contents type,
                // and scroll-mode preference.
                InitView(
                    drmBookPath, mBdBePubPosition, mConfig, rcMargin, drmInterface?.drmHelper, epubListener, mAnnotationList,
                    true, PreferenceManager.getBoolean("KEY_EPUB_HORIZONTAL_2PAGE", false), purchase.contentsType, PreferenceManager.getBoolean(
                        "KEY_EPUB_SCROLL_MODE",
                        false
                    )
                )
                // The page effect is set after InitView, using the value initControl read.
                setPageEffect(pageAnimEffect)
            }
        }
    }

    /**
     * Resets the font to the default (empty name and path) when the configured font appears in
     * unusedFontList and its font record is either missing or of DOWNLOAD type. A listed font with
     * any other position type is kept. For example, a downloaded font "A" in the unused list makes
     * both fields "" and tells the view.
     */
    fun checkNeedChangeSetupFont() {
        Model.font.unusedFontList.filter {
            it == mConfig.font
        }.forEach {
            val result = Model.font.getFont(mConfig.font)?.run {
                fontPosType != FontPosType.DOWNLOAD.ordinal
            } ?: false

            if (!result) {
                mConfig.font = ""
                mConfig.fontPath = ""
                epubView?.changeFont("", "")
            }
        }
    }

    /**
     * With syncType 0 the book opens at the start of spine 0. With 1 it opens at the stored CFI
     * path and chapter. Any other type, or no sync info, leaves a fresh BDBePubPosition unchanged.
     */
    fun initEpubPosition() {
        mBdBePubPosition = BDBePubPosition()

        purchase.syncInfo?.run {
            if (syncLastPage_syncType == 0) {
                mBdBePubPosition.LastReadPosition = ""
                mBdBePubPosition.lastReadPosiStringXPath = ""
                mBdBePubPosition.SpineIdx = 0
            } else if (syncLastPage_syncType == 1) {
                mBdBePubPosition.Type = BDB_EPUB_POS_TYPE.CFI
                mBdBePubPosition.LastReadPosition = syncLastPage_startPath
                mBdBePubPosition.SpineIdx = syncLastPage_chapterNo
            }
        }
    }

    fun initControl() {
        pageAnimEffect = if (PreferenceManager.getString("KEY_EPUB_ANIM") == PAGE_ANIMATION_EFFECT.CURL.toString()) PAGE_ANIMATION_EFFECT.CURL else PAGE_ANIMATION_EFFECT.NONE

        // Appends nine colour themes plus "noTheme", which has empty colours and is the default
        // theme named in both configs; the list grows each time this runs.
        viewerTheme.run {
            Add(BDBePubViewThemeItem("theme01", "#ffffff", "#000000"))
            Add(BDBePubViewThemeItem("theme02", "#f0f0f0", "#000000"))
            Add(BDBePubViewThemeItem("theme03", "#dddddd", "#000000"))
            Add(BDBePubViewThemeItem("theme04", "#f9f5da", "#1f1c0c"))
            Add(BDBePubViewThemeItem("theme05", "#e4f2e1", "#171e16"))
            Add(BDBePubViewThemeItem("theme06", "#f6eeea", "#1f1c1b"))
            Add(BDBePubViewThemeItem("theme07", "#477256", "#ffffff"))
            Add(BDBePubViewThemeItem("theme08", "#555555", "#ffffff"))
            Add(BDBePubViewThemeItem("theme09", "#000000", "#ffffff"))
            Add(BDBePubViewThemeItem("noTheme", "", ""))
        }

        mGlobalConfig = BDBePubViewGlobalConfig(
            getApplication<Application>(),
            "swage", "",
            "", DEFAULT_FONT_SIZE, FONT_WEIGHT_ORIGIN, DEFAULT_LINE_SPACE, 1f, 1f, 0.1f,
            PARAGRAPH_ALIGN_MODE.NONE_ALIGN,
            1f, PAGE_ANIMATION_EFFECT.NONE, viewerTheme, "noTheme"
        )

        // Same defaults as the global config, plus the book code, the common-style preference and
        // mGlobalConfig nested inside.
        mConfig = BDBePubViewConfig(
            getApplication<Application>(),
            "keph_yes24", purchase.ebookCode.toString(), "",
            "", DEFAULT_FONT_SIZE, FONT_WEIGHT_ORIGIN, DEFAULT_LINE_SPACE, 1f, 1f, 0.1f,
            PARAGRAPH_ALIGN_MODE.NONE_ALIGN,
            1f,
            pageAnimEffect, viewerTheme, "noTheme",
            PreferenceManager.getBoolean("KEY_EPUB_COMMON_STYLE", false),
            mGlobalConfig
        )
        mConfig.setKeepBookStyle(false)
    }

    /**
     * Only START turns engine auto-scroll on, and every other status turns it off. The status is
     * set synchronously through value, so this must run on the main thread.
     */
    override fun setUseAutoScroll(state: AutoScrollFragment.AutoScrollStatus) {
        epubView?.setUseAutoScroll(state == AutoScrollFragment.AutoScrollStatus.START)
        useAutoScrollChange.value = state
    }

    override fun setAutoScrollSpeed(speed: Int) {
        PreferenceManager.setInt("KEY_AUTO_SCROLL_EPUB_SPEED", speed)
        // Maps the user speed to the engine value in steps of 5, inverted: speed 1 gives 100,
        // speed 5 gives 80, speed 20 gives 5. The raw speed is what gets persisted.
        val autoSpeed = 100 - ((speed - 1) * 5)
        epubView?.setAutoScrollSpeed(autoSpeed)
    }


    fun checkBookmark(): Boolean {
        return false
    }

    /**
     * If a bookmark is shown for this page, it is removed from both the view and the database.
     * Otherwise the engine creates one and reports it through OnGetBookmarkInfo, which stores and
     * posts it.
     */
    override fun toggleBookmark() {
        (currentBookmark.value as? BDBePubAnnotationItem)?.run {
            epubView?.DeleteBookmark(AnnotationId)
            Model.annotation.delete(AnnotationId)
            currentBookmark.postValue(null)
        } ?: run {
            epubView?.CreateBookmark()
        }
    }

    /**
     * Uses postValue, so listener callbacks can call it from any thread.
     */
    fun setTocTile(cur: Int) {
        val tocTitle = epubTocModel.getTocTitle(cur)
        tocTile.postValue(tocTitle)
    }

    fun gotoAnchor(anchor: BDBePubAnchor) {
        // Trailing empty parts are dropped, so "ch1.xhtml#" yields one part and goes to the else
        // branch, as does "a#b#c" with three parts.
        val epubAnchor = anchor.Href.split("#").dropLastWhile { it.isEmpty() }.toTypedArray()

        // anchor url 디코딩 작업
        if (epubAnchor.size == 2) {
            var anchorFile = ""
            var anchorRef = ""
            // A '+' in the file part stays a plus. If decoding throws, both parts stay empty.
            try {
                // The reference part is decoded without that protection, so a '+' there becomes a
                // space. For example, "Text/ch%201.xhtml#n1" becomes file "Text/ch 1.xhtml" and
                // ref "n1".
                anchorFile = URLDecoder.decode(epubAnchor[0].replace("+", "%2B"), "UTF-8")
                anchorRef = URLDecoder.decode(epubAnchor[1], "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // 중복된 슬래시(//)를 /로 보정
            anchorFile = anchorFile.replace("//", "/")

            epubView?.GotoPageByAnchor(anchorFile, anchorRef)
        } else {
            epubView?.GotoPageByAnchor(anchor)
        }
    }

    /**
     * A result other than true, including a null view, means no next page. The evaluation screen
     * opens only once page calculation has finished.
     */
    private fun moveNextPage() {
        CoroutineScope(Dispatchers.Main).launch {
            if (epubView?.GotoNextPage() != true && endOfPageCal.value == true) {
                navigateEvaluate(false, purchase.pk)
            }
        }
    }

    /**
     * Same rule as moveNextPage, but it opens the evaluation screen with true when there is no
     * previous page.
     */
    private fun movePreviousPage() {
        CoroutineScope(Dispatchers.Main).launch {
            if (epubView?.GotoPreviousPage() != true && endOfPageCal.value == true) {
                navigateEvaluate(true, purchase.pk)
            }
        }
    }

    /**
     * The percent comes from the posted page values: page 50 of 200 gives 25.0, and a total of 0
     * gives 0. Both values must already be set, since a null total passes the zero check and
     * reaches !!. The spine and path come from the engine, not from the page number.
     */
    fun savePageState() {
        val percent =
            if (totalPage.value != 0) ((currentPage.value!!.toDouble()) / (totalPage.value!!.toInt())) * 100f
            else 0.0

        CoroutineScope(Dispatchers.Main).launch {
            epubView?.run {
                Model.purchase.renewLastReadInfo(
                    purchase.pk, lastReadPosition.SpineIdx, lastReadPosition.LastReadPosition,
                    percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                )
            }
        }
    }

    /**
     * Keeps the seek bar at 1 or more, so the smallest page requested is 1.
     */
    fun onProgressValChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (progress < 1) {
            seekBar.progress = 1
        }
    }

    fun onStopTracking(seekBar: SeekBar) {
        movePage(seekBar.progress)
    }

    /**
     * Every navigate method below only posts a NavigationCommand, which the observer carries out;
     * postValue lets listener callbacks use them from any thread.
     */
    fun navigate(menuType: BDBePubMenuType) {
        navigationCommand.postValue(NavigationCommand.To(menuType))
    }

    fun navigate(directions: NavDirections) {
        navigationCommand.postValue(NavigationCommand.ToDirection(directions))
    }

    /**
     * Opens the popup anchored to the given rectangle; the menu type tells it which choice is
     * being made.
     */
    fun showArrowDown(left: Int, top: Int, width: Int, height: Int, menuType: BDBePubMenuType) {
        navigationCommand.postValue(NavigationCommand.ArrowDownPopup(left, top, width, height, menuType))
    }

    fun navigateShare(text: String) {
        navigationCommand.postValue(NavigationCommand.ToShare(text))
    }

    fun navigateAnchor(anchor: BDBePubAnchor) {
        navigationCommand.postValue(NavigationCommand.ToAnchor(anchor))
    }

    fun navigateImage(path: String) {
        navigationCommand.postValue(NavigationCommand.ToImage(path))
    }

    fun navigateAudio() {
        navigationCommand.postValue(NavigationCommand.ToAudio())
    }

    /**
     * Only HIGHLIGHT and MEMO reach the engine, and other types are ignored. The colour is stored
     * as the last highlight colour, so later highlight selections skip the colour picker. The
     * database row is written when the engine calls OnAnnotationCreated.
     */
    fun createAnnotation(
        version: String,
        type: BDBEPUB_ANNOTATION_TYPE,
        spineId: String, start: String, end: String,
        startXPath: String, startXPathOffset: Int,
        endXPath: String, endXPathOffset: Int,
        color: String, text: String, memo: String
    ) {
        when (type) {
            BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT -> {
                epubView?.CreateAnnotation(
                    version, type, spineId, start, end, startXPath, startXPathOffset,
                    endXPath, endXPathOffset, color, text, memo
                )
                PreferenceManager.setString(Const.KEY_HIGHLIGHT_COLOR, color)
            }
            BDBEPUB_ANNOTATION_TYPE.MEMO -> {
                epubView?.CreateAnnotation(
                    version, type, spineId, start, end, startXPath, startXPathOffset,
                    endXPath, endXPathOffset, color, text, memo
                )
                PreferenceManager.setString(Const.KEY_HIGHLIGHT_COLOR, color)
            }
            else -> { }
        }
    }

    /**
     * The Realm is refreshed so annotations changed on other threads are visible. An empty list is
     * not pushed, so in that case the view keeps what it has.
     */
    override fun recalAnnotation() {
        Model.refreshRealm()

        makeAnnotationList()

        if (mAnnotationList.ifEmpty { null } != null) {
            epubView?.RecalAnnotation(mAnnotationList)
        }
    }

    /**
     * The local read position is written only while the purchase object is still valid. The jump
     * happens either way, with the chapter passed as a string.
     */
    override fun moveServerPage(chapterNo: Int, startPath: String, percent: Double) {
        if (purchase.isValid) {
            Model.purchase.renewLastReadInfo(
                purchase.pk, chapterNo, startPath,
                percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            )
        }
        epubView?.GotoPageByCfi(chapterNo.toString(), startPath, true)
    }

    /**
     * Page turns always run on the main dispatcher, even when a seek bar or callback asks for
     * them.
     */
    override fun movePage(page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            epubView?.GotoPage(page)
        }
    }

    /**
     * Annotations with syncType 0 and unusable paths are deleted from the database and skipped.
     * Rows whose status is delete stay in the database but are not shown. When the conversion
     * reports a changed colour, the item is collected, and all of these are saved in one
     * updateColor call.
     */
    private fun makeAnnotationList() {
        mAnnotationList.clear()
        val changeAnnotationList = ArrayList<BDBePubAnnotationItem>()

        Model.annotation.selectByEbookId(purchase.ebookId)?.forEach {
            // xpath 정보가 올바르지 않은 주석은 삭제
            if (it.syncType == 0) {
                if (!isAvailableXpathData(it)) {
                    Model.annotation.delete(it.annotationId)
                    return@forEach
                }
            }

            if (it.statusCd != Const.KEY_SYNC_STATUS_DELETE) {
                val annotationResult =
                    EpubAnnotationHelper.makeEpubAnnotationItem(it)
                mAnnotationList.add(annotationResult.first)
                if (annotationResult.second) {
                    changeAnnotationList.add(annotationResult.first)
                }
            }
        }

        Model.annotation.updateColor(changeAnnotationList)
    }

    /**
     * Valid only when chapterNo is 0 or more, startPath contains "HTML" in any case and, for
     * anything but a bookmark, endPath does too. A null path throws inside the try and gives
     * false, so a highlight with a null endPath fails while a bookmark with one passes.
     */
    fun isAvailableXpathData(annotation: Annotation): Boolean {
        return try {
            if (annotation.chapterNo < 0) return false
            if (annotation.startPath!!.uppercase().indexOf("HTML") < 0) return false
            if (annotation.type != AnnotationType.BOOKMARK.type) {
                if (annotation.endPath!!.uppercase().indexOf("HTML") < 0) return false
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Updates the database, the view and the remembered highlight colour together.
     */
    fun changeAnnotationColor(annotationId: String, color: String) {
        Model.annotation.updateColor(annotationId, color)
        epubView?.ChangeAnnotationColor(annotationId, color)
        PreferenceManager.setString(Const.KEY_HIGHLIGHT_COLOR, color)
    }

    /**
     * The memo goes to the database, and the view only repaints the colour; isChangeType is passed
     * to the database update as given.
     */
    fun updateMemo(annotationId: String, memo: String, color: String, isChangeType: Boolean = false) {
        Model.annotation.updateMemo(annotationId, memo, color, isChangeType)
        epubView?.ChangeAnnotationColor(annotationId, color)
        PreferenceManager.setString(Const.KEY_HIGHLIGHT_COLOR, color)
    }

    fun loadImages(): List<String> {
        // Scans only when the cache is empty, so a book with no images is rescanned on every call.
        if (epubImages.isNullOrEmpty()) {
            epubImages.clear()
            loadFileListFromDir()
        }

        return epubImages
    }

    /**
     * Errors while listing are printed and swallowed. Sorting in finally orders whatever was
     * collected by path string, even after a failure.
     */
    private fun loadFileListFromDir() {
        try {
            val filter = FilenameFilter { dir, name ->
                name.lowercase().let {
                    // The extension match ignores case, so ".JPG" counts; folders pass so the walk goes into them.
                    File(dir, name).isDirectory || it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") || it.endsWith(".gif")
                }
            }
            FileUtil.getFileList(purchase.savePath, filter)?.forEach {
                epubImages.add(it.absolutePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            epubImages.sort()
        }
    }

    /**
     * Engine callbacks mostly use postValue or launch on Dispatchers.Main, so they work whatever
     * thread calls them. Being inner gives them access to the view model's state and helpers.
     */
    inner class MyIBDBePubViewListener : IBDBePubViewListener {

        override fun OnPageCalcStart() {
            endOfPageCal.postValue(false)
        }

        override fun OnPageCalcStatus(current: Int, total: Int) {
            endOfPageCal.postValue(false)
            // The percent uses float division: 30 of 120 gives 25. A total of 0 gives
            // Int.MAX_VALUE, or 0 when current is also 0.
            percent.postValue((current.toFloat() / total * 100f).toInt())
        }

        override fun OnPageCalcEnd(current: Int, total: Int) {
            // The table of contents is loaded only here, after page counting ends, so setTocTile
            // has no titles before this.
            epubTocModel.setTocArray(epubView?.GetToc())
            endOfPageCal.postValue(true)
        }

        override fun OnPrepareContent() {
            CoroutineScope(Dispatchers.Main).launch {
                isReadyContent.value = false
            }
        }

        override fun OnReadyContent(b: Boolean, s: String) {
            CoroutineScope(Dispatchers.Main).launch {
                // Touch areas are set up again each time content becomes ready, so a preference
                // change applies on the next load.
                setTouchAreaHelper()
                isReadyContent.value = true
            }
        }

        override fun OnPageChanged(cur: Int, total: Int) {
            epubView?.run {
                isDualPage = false

                // Counts are posted only when epubView is non-null and cur is not above total, and
                // a negative cur is shown as 1 (for example, -1 of 300 gives 1). The undo stack
                // and title still get the raw cur.
                if (cur <= total) {
                    currentPage.postValue(if (cur < 0) 1 else cur)
                    totalPage.postValue(total)
                }
            }
            // The view reports a bookmark of the new page (OnBookmarkExist) only after this, and
            // only when there is one. Turning pages stores the position, as scrolling does
            // through OnCurrentEpubPosition, once the posted page has arrived.
            currentBookmark.postValue(null)
            CoroutineScope(Dispatchers.Main).launch { savePageState() }

            pushUndoStack(cur)

            setTocTile(cur)

            //이동한 페이지에 미디어파일이 있는 확인하고 아니면 mediastate 비활성화
            multiMediaItem.value?.let {
                if (epubView?.checkSpineMedia(it.Spine) == false) mediaState.postValue(ViewerViewModel.MediaState.DEACTIVE)
            }
        }

        override fun OnDualPageChanged(left: Int, right: Int, total: Int) {
            epubView?.run {
                isDualPage = true

                // The left page is used only when it is the last page; otherwise the right page is
                // used. For example, left 10 and right 11 give 11, while left 200 with total 200
                // gives 200.
                val page = (if (left > 0 && left == total) {
                    left
                } else {
                    right
                }).apply {
                    currentPage.postValue(this)
                    pushUndoStack(this)
                }

                totalPage.postValue(total)
                currentBookmark.postValue(null)
                CoroutineScope(Dispatchers.Main).launch { savePageState() }

                setTocTile(page)

                //이동한 페이지에 미디어파일이 있는 확인하고 아니면 mediastate 비활성화
                multiMediaItem.value?.let {
                    if (epubView?.checkSpineMedia(it.Spine) == false) mediaState.postValue(ViewerViewModel.MediaState.DEACTIVE)
                }
            }
        }

        override fun OnFileError() {
        }

        /**
         * Called when the newly shown page already has a bookmark, which replaces the null posted
         * on page change.
         */
        override fun OnBookmarkExist(item: BDBePubAnnotationItem) {
            currentBookmark.postValue(item)
        }

        override fun OnGetBookmarkInfo(bdBePubAnnotationItem: BDBePubAnnotationItem) {
            // Stores the bookmark the engine just created with create status; totalPage must hold
            // a value, because of the !!.
            EpubAnnotationHelper.renewEpubAnnotation(
                purchase,
                bdBePubAnnotationItem,
                totalPage.value!!.toInt(),
                Const.KEY_SYNC_STATUS_CREATE
            )
            currentBookmark.postValue(bdBePubAnnotationItem)
        }

        override fun OnAnnotationData(bdBePubAnnotationItem: BDBePubAnnotationItem) {
        }

        override fun OnSelectionData(
            menuType: BDBePubMenuType, spineId: Int, start: String, end: String,
            startXPath: String, startXPathOffset: Int, endXPath: String, endXPathOffset: Int,
            text: String, left: Int, top: Int, width: Int, height: Int
        ) {
            // An empty string means no colour has been remembered yet.
            val color = PreferenceManager.getString(Const.KEY_HIGHLIGHT_COLOR, "")
            // Each selection gets a new random id and type NONE; the chosen menu then sets the
            // type or leaves the draft unused.
            selectedEpubAnnotation =
                EpubAnnotationItem(
                    BDBEPUB_ANNOTATION_TYPE.NONE, UUID.randomUUID().toString(),
                    spineId, start, end,
                    startXPath, startXPathOffset, endXPath, endXPathOffset,
                    text, left, top, width, height, color, ""
                )
            when (menuType) {
                BDBePubMenuType.ADD_HIGHLIGHT_MENU -> {
                    // 최근 설정한 하이라이트 색이 없으면 색 선택 팝업을 띄우고, 있으면 바로 하이라이트 생성
                    if (color.isNullOrEmpty()) {
                        selectedEpubAnnotation.type = BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT
                        showArrowDown(left, top, width, height, menuType)
                    } else {
                        // Creates the highlight at once with version "1" and an empty memo.
                        createAnnotation(
                            "1", BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT,
                            spineId.toString(), start, end, startXPath, startXPathOffset,
                            endXPath, endXPathOffset, color, text, ""
                        )
                    }
                }
                BDBePubMenuType.ADD_MEMO_MENU -> {
                    selectedEpubAnnotation.type = BDBEPUB_ANNOTATION_TYPE.MEMO
                    annotationLiveData.postValue(selectedEpubAnnotation)
                    // 최근 설정한 하이라이트 색이 없으면 색 선택 팝업을 띄우고, 있으면 바로 메모 화면으로 이동
                    if (color.isNullOrEmpty()) {
                        showArrowDown(left, top, width, height, menuType)
                    } else {
                        navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubMemoFragment(menuType))
                    }
                }
                BDBePubMenuType.SEARCH_MENU -> navigate(
                    EpubMainFragmentDirections.actionEpubMainFragmentToEpubSearchFragment(
                        Const.SEARCH_MODE_MAIN_TEXT, text
                    )
                )
                BDBePubMenuType.SHARE_MENU -> navigateShare(text)
                BDBePubMenuType.TTS_MENU -> {
                    navigate(BDBePubMenuType.TTS_MENU)
                    // Rotation is locked while reading aloud; the selection is highlighted with
                    // Const.KEY_COLOR_GREEN.
                    isRotateLock.postValue(Pair(true, false))
                    epubView?.StartTTSWithSelection(
                        spineId.toString(), start, end, text,
                        left, top, width, height, Const.KEY_COLOR_GREEN
                    )
                }
                else -> {
                }
            }
        }

        override fun onSelection(value: Boolean) {
            // Any selection change hides the menu, whatever the flag is.
            isShowMenu.postValue(false)
        }

        override fun OnAnnotationSelected(
            menuType: BDBePubMenuType, annotationId: String, x: Int, y: Int,
            width: Int, height: Int, text: String
        ) {
            // A missing record turns colour and memo into the string "null", since toString on
            // null gives that. Position fields are blank because an existing annotation is handled
            // by its id.
            Model.annotation.select(annotationId).let { annotation ->
                selectedEpubAnnotation = EpubAnnotationItem(
                    BDBEPUB_ANNOTATION_TYPE.NONE, annotationId,
                    0, "",
                    "", "", 0, "", 0,
                    text, x, y, width, height, annotation?.backColor.toString(), annotation?.memo.toString()
                )

                when (menuType) {
                    // Removes the annotation from both the database and the view; DELETE_MEMO_MENU
                    // below does the same.
                    BDBePubMenuType.DELETE_HIGHLIGHT_MENU -> {
                        Model.annotation.delete(annotationId)
                        epubView?.DeleteAnnotation(annotationId)
                    }
                    BDBePubMenuType.CHANGE_COLOR_MENU -> showArrowDown(x, y, width, height, menuType)
                    BDBePubMenuType.VIEW_MEMO_MENU -> {
                        annotationLiveData.postValue(selectedEpubAnnotation)
                        navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubMemoFragment(menuType))
                    }
                    BDBePubMenuType.DELETE_MEMO_MENU -> {
                        Model.annotation.delete(annotationId)
                        epubView?.DeleteAnnotation(annotationId)
                    }
                    BDBePubMenuType.HIGHLIGHT_TO_MEMO_MENU -> {
                        annotationLiveData.postValue(selectedEpubAnnotation)
                        navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubMemoFragment(menuType))
                    }
                    BDBePubMenuType.SHARE_MENU -> navigateShare(text)
                    else -> {
                    }
                }
            }
        }

        override fun OnAnnotationCreated(index: Int, bdBePubAnnotationItem: BDBePubAnnotationItem) {
            // The engine confirms a new highlight or memo here, and only then is it saved with
            // create status.
            EpubAnnotationHelper.renewEpubAnnotation(
                purchase, bdBePubAnnotationItem, totalPage.value!!.toInt(),
                Const.KEY_SYNC_STATUS_CREATE
            )
        }

        override fun OnAnnotationDeleted(index: Int, annotationId: String) {}

        override fun OnSelectImage(path: String) {
            navigateImage(path)
        }

        override fun OnSearchStart() {
            searchStatus.postValue(true)
        }

        override fun OnSearchStatus(index: Int, searchItemLength: Int, mSearchList: Any) {
            // The cast checks only for ArrayList, so any other type throws. Results are posted
            // only when non-empty and while the engine still reports searching.
            val searchList = mSearchList as ArrayList<BDBePubSearchItem>
            if (searchList.isNotEmpty() && epubView?.isSearch == true) {
                searchResult.postValue(searchList)
            }
        }

        override fun OnSearchEnd() {
            searchStatus.postValue(false)
        }

        override fun OnPreviousPage(isFlipGesture: Boolean) {
            // The tap is not turned directly; touchAreaHelper decides, and the listener set in
            // setTouchAreaHelper turns the page when the helper calls it.
            touchAreaHelper.onClickedPreviousPageArea(isFlipGesture)
        }

        override fun OnNextPage(isFlipGesture: Boolean) {
            touchAreaHelper.onClickedNextPageArea(isFlipGesture)
        }

        override fun OnShowMenu() {
            // Toggles visibility: only a current false becomes true, and a null value is posted as
            // false.
            isShowMenu.postValue(isShowMenu.value == false)
        }

        override fun OnGotoPage(spineFile: String, anchor: String) {
            epubView?.GotoPageByAnchor(spineFile, anchor)
        }

        override fun OnTypingErrorReportMenuSelected(text: String, paragraph: String, fileName: String) {
            navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubErrorReportFragment(text, paragraph, fileName))
        }

        override fun OnAnchorFired(anchor: BDBePubAnchor, isFromTOC: Boolean) {
            // The anchor screen opens for a target in a later spine or for any non-remark. A
            // remark pointing to the same or an earlier spine (for example, spine 5 to 3) jumps in
            // place through gotoAnchor.
            if (anchor.SpineIdx < anchor.TargetSpineIdx || !anchor.isRemark) {
                navigateAnchor(anchor)
            } else {
                gotoAnchor(anchor)
            }
        }

        override fun onCheckPlayStateMedia(items: MutableList<BDBePubMultimediaItem>?) {
            // no use
        }

        override fun OnGetSentenceForTTS(sentence: String, pageNo: Int) {
            ttsSentenceSubject.onNext(Pair(sentence, pageNo))
        }

        override fun OnGetLastCfi(cfi: String) {
            // no use
        }

        override fun OnEndPageForTTS(isLastPage: Boolean, isNextSpine: Boolean) {
            // Reading aloud stops at each reported page end, whatever the two flags are.
            epubView?.EndTTS()
        }

        override fun OnStartBrowseWithLink(links: String) {
            Extension.openWeb(getApplication<Application>(), links)
        }

        override fun OnXPathToCfiError(xPath: String) {
            // no use
        }

        override fun OnCurrentEpubPosition(bdBePubPosition: BDBePubPosition) {
            // The given position is not used; savePageState reads the engine's own last read
            // position.
            savePageState()
        }

        override fun OnMultimediaTimeUpdate(bdBePubMultimediaItem: BDBePubMultimediaItem) {
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnStartMultiMedia(bdBePubMultimediaItem: BDBePubMultimediaItem) {
            // Starting media opens the audio screen and marks media active; OnEndedMultiMedia
            // marks it inactive again.
            navigateAudio()
            mediaState.postValue(ViewerViewModel.MediaState.ACTIVE)
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnEndedMultiMedia(bdBePubMultimediaItem: BDBePubMultimediaItem) {
            mediaState.postValue(ViewerViewModel.MediaState.DEACTIVE)
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnPausedMultiMedia(bdBePubMultimediaItem: BDBePubMultimediaItem) {
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun onChangedBrightness(value: Float) {
            brightNess.postValue(value)
        }

        override fun onPreviousPageOnScroll() {
            // Reaching an edge in scroll mode uses the same path as a tap, including the
            // evaluation screen at the ends.
            movePreviousPage()
        }

        override fun onNextPageOnScroll() {
            moveNextPage()
        }
    }

    private fun setTouchAreaHelper() {
        val touchArea = TouchAreaHelper.TOUCH_AREA.values().run {
            // -1 means nothing stored, which gives LTOR; a stored value must be a valid ordinal.
            PreferenceManager.preference.getInt(Const.KEY_TOUCH_AREA, -1).let{ idx ->
                if (idx >= 0 ) {
                     this[idx]
                } else {
                    TouchAreaHelper.TOUCH_AREA.LTOR
                }
            }
        }

        touchAreaHelper.setTouchArea(touchArea)
        // The top-to-bottom and bottom-to-top layouts turn portrait touch off, and every other
        // layout turns it on.
        if (touchArea == TouchAreaHelper.TOUCH_AREA.TTOB || touchArea == TouchAreaHelper.TOUCH_AREA.BTOT) {
            epubView?.setTouchPortrait(false)
        } else {
            epubView?.setTouchPortrait(true)
        }

        // Replaces the previous listener each time; a center tap does nothing here.
        touchAreaHelper.setPageHandleListener(object : TouchAreaHelper.PageHandleListener {
            override fun onClickedPreviousPageArea() {
                movePreviousPage()
            }

            override fun onClickedNextPageArea() {
                moveNextPage()
            }

            override fun onClickedCenter() {
            }
        })
    }

    override fun isCheckFinishStatus(): Boolean {
        // The screen counts as finished only once page calculation has ended and the base check
        // also passes.
        return endOfPageCal.value == true && super.isCheckFinishStatus()
    }

    /**
     * The argument is not used: the area is read again from preferences, so the caller must store
     * the new area first.
     */
    fun changeTouchArea(touchArea: TouchAreaHelper.TOUCH_AREA) {
        setTouchAreaHelper()
    }

    fun initBackColor(color: String?) {
        // A null or empty colour falls back to "#ffffff".
        val initColor = if (color.isNullOrEmpty()) {
            "#ffffff"
        } else {
            color
        }

        bgTheme.postValue(initColor)
    }

    fun startTTS() {
        epubView?.run {
            navigate(BDBePubMenuType.TTS_MENU)
            isRotateLock.postValue(Pair(true, false))
            // Reading aloud starts at the engine's last read position; nothing happens while
            // epubView is null.
            StartTTSSpine(
                lastReadPosition.LastReadPosition,
                Const.KEY_COLOR_GREEN, false
            )
        }
    }

    /**
     * Only the view is updated here; database rows are left unchanged.
     */
    fun removeAll(data: List<Annotation>?) {
        data?.forEach {
            epubView?.DeleteAnyAnnotation(it.annotationId)
        }
    }

    fun remove(annotationId: String) {
        epubView?.DeleteAnyAnnotation(annotationId)

        Model.annotation.delete(annotationId)
    }

    override fun onPreviousPage(): Boolean {
        // Returning false while TTS runs leaves the key unhandled. Otherwise the key counts as
        // handled even when no page turns because content is not ready.
        if (isTTSing) return false

        if (isReadyContent.value == true) {
            movePreviousPage()
        }

        return true
    }

    override fun onNextPage(): Boolean {
        if (isTTSing) return false

        if (isReadyContent.value == true) {
            moveNextPage()
        }

        return true
    }

    override fun onMedia(keyEvent: KeyEvent): Boolean {
        // Media keys are consumed and forwarded only during TTS; otherwise they return false so
        // other handlers can take them.
        return if(isTTSing){
            mediaSubject.onNext(keyEvent)
            true
        } else {
            false
        }
    }
}
