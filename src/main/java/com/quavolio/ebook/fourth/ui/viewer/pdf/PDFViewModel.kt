/*
 * Connects a PDFView reader widget to the PDF viewer screen. It sets global and per-view library
 * settings, opens the document either from a file path or from a DRM stream, and registers itself
 * as the view's listener for media, freehand drawing, context menus, page changes, text search and
 * annotations. View callbacks become LiveData posts and Rx subject emissions that the screen
 * observes. Every page change takes one path: undo stack, current page, bookmark state, the TTS
 * page limit, the saved reading position and a reload of the stored annotations for the visible
 * page or pages. Annotations are kept in Realm as XfdfAnnotation JSON, rebuilt into XFDF on load,
 * and written back with sync status codes when the view adds, updates or removes them.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.app.Application
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.RectF
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.SeekBar

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.PDFSearchState
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.toTTSCountDownTime

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.realm.Realm

import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import kotlin.math.ceil
import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import udk.android.reader.env.LibConfiguration
import udk.android.reader.pdf.Bookmark
import udk.android.reader.pdf.TextSearchEvent
import udk.android.reader.pdf.TextSearchListener
import udk.android.reader.pdf.action.PlayableMediaInfo
import udk.android.reader.pdf.annotation.AnnotationEvent
import udk.android.reader.pdf.annotation.AnnotationListener
import udk.android.reader.pdf.annotation.MediaAnnotation
import udk.android.reader.view.pdf.GlobalConfigurationService
import udk.android.reader.view.pdf.PDFView
import udk.android.reader.view.pdf.PDFViewContextMenuListener
import udk.android.reader.view.pdf.PDFViewEvent
import udk.android.reader.view.pdf.PDFViewListener
import udk.android.util.AssignChecker
import udk.android.util.StateObject

/**
 * One instance implements all of these listener interfaces, and initPDF passes it as `this` to the
 * view. State inherited from ViewerViewModel, such as purchase, currentPage, totalPage, mediaState
 * and the TTS reservation LiveData, is read and posted throughout.
 */
class PDFViewModel(pk: String, application: Application) : ViewerViewModel(pk, application), PDFView.MediaPlayStateListener, PDFView.OnAnnotationFreehandCreatingListener,
    PDFViewContextMenuListener, PDFViewListener, TextSearchListener, PDFView.OnPageChangeInBackgroundListener, AnnotationListener {
    /**
     * Assigned from outside. Every view call in this class goes through a null-safe access, so
     * anything called while it is null does nothing.
     */
    var pdfViewer:PDFView?= null
    var isAutoScrolling: Boolean = false
    /**
     * Set to true just before a width or colour change ends the current freehand session.
     * onEndCancel or onEndConfirm then restarts freehand drawing once and clears the flag, so the
     * new setting applies to a fresh session.
     */
    var isFreehandStart: Boolean = false
    var order: AnnotationOrder = AnnotationOrder.DATE
    /**
     * Flat, depth-first copy of the document outline. getTocList rebuilds it and getTocIndex
     * searches it. It keeps its previous contents when the document has no outline.
     */
    private val outlines: MutableList<EpubTocModel.TocObject> = mutableListOf()

    /**
     * Pairs text with a flag. initDRM posts decryption failures here with the flag set to true.
     */
    val message: MutableLiveData<Pair<String, Boolean>> = MutableLiveData()
    /**
     * Carries the menu type and its anchor rectangle. A DEACTIVE post carries an empty RectF.
     */
    val contextMenu: MutableLiveData<Pair<PDFActivity.ContextMenuType ,RectF>> = MutableLiveData()
    val longPressContextMenu: MutableLiveData<MotionEvent> = MutableLiveData()
    val bookMark: MutableLiveData<Boolean> = MutableLiveData()
    val searchState: MutableLiveData<PDFSearchState> = MutableLiveData()
    /**
     * Emits on every page change, whether the change came from the foreground or the background
     * callback.
     */
    val ttsNextPage: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emits when a reserved TTS limit is reached, either by passing the limit page or by the
     * countdown finishing.
     */
    val ttsLimit: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Filled once in onOpenCompleted from the view's multimedia list.
     */
    var audioData: MutableLiveData<List<PlayableMediaInfo>> = MutableLiveData()
    /**
     * Only one TTS countdown exists at a time. The old one is cancelled before a new one is
     * created, when the reservation is toggled off, and in onCleared.
     */
    private var countDownTimer: CountDownTimer? = null
    var timer: Timer = Timer()

    /**
     * Starts from the same two-page preference that initPDF checks.
     */
    var useDualPage: MutableLiveData<Boolean> = MutableLiveData(PreferenceManager.getBoolean("KEY_PDF_HORIZONTAL_2PAGE", false))
    /**
     * Emits on every onOpenCompleted, before that callback checks whether the view reports itself
     * opened.
     */
    var openCompliteSubject: PublishSubject<Unit> = PublishSubject.create()

    var brightNess: MutableLiveData<Float> = MutableLiveData()
    var isTTSing: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Receives every link tap from onLinkTapped so the screen can handle it.
     */
    var linkTabSubject: PublishSubject<PDFViewEvent> = PublishSubject.create()
    /**
     * Gets key events only while isTTSing is true. See onMedia.
     */
    var mediaSubject: PublishSubject<KeyEvent> = PublishSubject.create()
    /**
     * Maps single-tap coordinates to center, previous or next areas. The listener set in init
     * receives the result.
     */
    var mTouchAreaHelper: TouchAreaHelper = TouchAreaHelper()

    /**
     * postValue is used here, so these values reach observers through the main thread whatever
     * thread constructs the model.
     */
    init {
        title.postValue(purchase.title)
        mTouchAreaHelper.setPageHandleListener(object : TouchAreaHelper.PageHandleListener {
            override fun onClickedCenter() {
                // Toggles the menu. While the value is still null, the comparison with false
                // fails, so the first tap posts false.
                isShowMenu.postValue(isShowMenu.value == false)
            }

            override fun onClickedPreviousPageArea() {
                movePreviousPage()
            }

            override fun onClickedNextPageArea() {
                moveNextPage()
            }
        })
        // The stored theme name becomes an index and then a tint colour. The next line does the
        // same for the background colour. "noTheme" is the fallback name for both.
        tintColor.postValue(Util.getThemeTintColor(Util.getThemeIndex(PreferenceManager.getString("KEY_PDF_THEME", "noTheme"))))
        bgTheme.postValue(Util.getThemeBackColor(Util.getThemeIndex(PreferenceManager.getString("KEY_PDF_THEME", "noTheme"))))
    }

    /**
     * Sets library-wide settings first, then settings on this view. Call it after pdfViewer is
     * assigned, because every view call is skipped on null. Call it before initDRM so the listener
     * registered here receives onOpenCompleted.
     */
    fun initPDF(){
        Log.i("yes24ebook", "initPDF")
        GlobalConfigurationService.getInstance().apply {
            // A 24-bit RGB value with no alpha byte, here white.
            defaultBackgroundColor24 = 0xFFFFFF
            isEbookMode = false

            // Copies the scroll preference into the global configuration through setScrollMode.
            setScrollMode()

            continuousScrollAutoPageInterval = true

            isCacheEnabled = false

            fittingMode = 3
        }

        // These are static fields, so they apply to the whole process, not just this view.
        LibConfiguration.USE_DOUBLE_PAGE_VIEWING = true
        LibConfiguration.QUIZ_CONTENTS_OPENTIME_PRE_SERVE = false
        LibConfiguration.USE_DEFAULT_LINK_ACTION = false
        LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING = true

        pdfViewer?.setUnderlineAnnotationDrawingColor(Color.RED)
        pdfViewer?.setStrikeOutAnnotationDrawingColor(Color.RED)

        // highlight color with a 0x40 alpha added on top of the stored color
        val highlightAnnotationDrawingColor = Color.parseColor(PreferenceManager.getString("KEY_PDF_HIGHLIGHT_COLOR", Const.KEY_COLOR_YELLOW)) + 0x40000000

        pdfViewer?.setHighlightAnnotationDrawingColor(highlightAnnotationDrawingColor)

        // A null isDoublePage counts as false. setDoublePageCoverExists inverts the value before
        // passing it on.
        setDoublePageCoverExists(purchase.isDoublePage ?: false)

        // Two-page viewing is decided only when the two-page preference is on and scroll mode is
        // off. Landscape gets two pages and portrait gets one. Otherwise the view's current
        // setting stays as it is.
        if(PreferenceManager.getBoolean("KEY_PDF_HORIZONTAL_2PAGE", false) && !PreferenceManager.getBoolean("KEY_PDF_SCROLL_MODE")){
            val resources = getApplication<Application>().resources
            if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                pdfViewer?.setDoublePageViewing(true)
            } else {
                pdfViewer?.setDoublePageViewing(false)
            }
        }

        // Continuous audio play defaults to on when the preference was never stored.
        pdfViewer?.setContinuousAudioPlayMode(PreferenceManager.getBoolean("KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE", true))

        pdfViewer?.setMediaPlayStateListener(this)

        pdfViewer?.setOnAnnotationFreehandCreatingListener(this)

        pdfViewer?.setPDFViewContextMenuListener(this)

        pdfViewer?.setPDFViewListener(this)

        pdfViewer?.setOnPageChangeInBackgroundListener(this)

        // Annotation and text search listeners are attached through services that may be null, in
        // which case they are not registered.
        pdfViewer?.getAnnotationService()?.addListener(this)

        pdfViewer?.getTextSearchService()?.addListener(this)

        // When continuous audio finishes, a COMPLETE state is published, apart from the per-change
        // states posted in onPlayStateChanged.
        pdfViewer?.setContinuousAudioPlayCompleted {
            mediaState.postValue(ViewerViewModel.MediaState.COMPLETE)
        }
    }

    /**
     * drmType 0 opens the file at savePath directly. Any other type first asks drmInterface for a
     * decrypted stream. Both paths open at the synced last page, or at 0 when there is no sync
     * info.
     */
    fun initDRM() {
        Log.i("yes24ebook", "initDRM")
        isShowMenu.postValue(true)
        if (purchase.drmType == 0) {
            pdfViewer?.openPDF(
                purchase?.savePath,
                (purchase.syncInfo?.syncLastPage_chapterNo ?: 0)
            )
        } else {
            // Each emitted value is mapped to an input stream by DrmFileStreamMapper and delivered
            // on the main thread. `use` closes the stream as soon as openPDF returns. If
            // drmInterface is null, nothing is opened and no message is posted.
            drmInterface?.initDrm(purchase.pk)?.map { DrmFileStreamMapper.apply(it!!) }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    it.use { inputStream ->
                        pdfViewer?.openPDF(
                            inputStream,
                            purchase.syncInfo?.syncLastPage_chapterNo ?: 0
                        )
                    }
                }, {
                    // Any error in the chain posts a user-facing message with the throwable's
                    // message appended and the flag set to true.
                    message.postValue(Pair("DRM 복호화 오류가 발생했습니다. 다시 다운로드 해 주시기 바랍니다. 그래도 안되면 고객센터로 문의해주시기 바랍니다.\n${it.message}", true))
                })
        }
    }

    /**
     * Holds the seek bar at a minimum of 1, since pages start at 1 (see movePreviousPage). The
     * page only moves when tracking stops, in onStopTracking.
     */
    fun onProgressValChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if(progress < 1)
            seekBar.progress = 1
    }

    fun onStopTracking(seekBar: SeekBar) {
        movePage(seekBar.progress)
    }

    /**
     * The media callbacks only publish a MediaState value. onActivate ignores its Boolean
     * argument.
     */
    override fun onPlayStateChanged() {
        mediaState.postValue(ViewerViewModel.MediaState.CHANGE)
    }

    override fun onDeactivate() {
        mediaState.postValue(ViewerViewModel.MediaState.DEACTIVE)
    }

    override fun onActivate(p0: Boolean) {
        mediaState.postValue(ViewerViewModel.MediaState.ACTIVE)
    }

    /**
     * Both end callbacks restart freehand drawing only when a width or colour change caused the
     * end. An end made by the user just finishes the session.
     */
    override fun onEndCancel(p0: Int, p1: String?) {
        Log.i("onEndCancel p0=$p0 p1=$p1")
        if(isFreehandStart) {
            pdfViewer?.addAnnotationFreehandStart()
            isFreehandStart = false
        }
    }

    override fun onEndConfirm(p0: String?) {
        Log.i("onEndConfirm p0=$p0")
        if(isFreehandStart) {
            pdfViewer?.addAnnotationFreehandStart()
            isFreehandStart = false
        }
    }

    /**
     * The remaining freehand callbacks only log.
     */
    override fun onUndo(p0: String?) {
        Log.i("onUndo p0=$p0")
    }

    override fun onRedo(p0: String?) {
        Log.i("onRedo p0=$p0")
    }

    override fun onNewLineStart() {
        Log.i("onNewLineStart")
    }

    override fun onNewLine(p0: String?) {
        Log.i("onNewLine p0=$p0")
    }

    override fun onStart(p0: Int, p1: String?) {
        Log.i("onStart p0=$p0 p1=$p1")
    }

    /**
     * Both selection callbacks post the menu type with the rectangle from the view and return
     * true.
     */
    override fun onActivateContextMenuForSelectedText(rectF: RectF): Boolean {
        contextMenu.postValue(Pair(PDFActivity.ContextMenuType.SELECTED_TEXT, rectF))
        return true
    }

    override fun onActivateContextMenuForSelectedAnnotation(rectF: RectF): Boolean {
        contextMenu.postValue(Pair(PDFActivity.ContextMenuType.SELECTED_ANNOTATION, rectF))
        return true
    }

    override fun onDeactivateContextMenu() {
        contextMenu.postValue(Pair(PDFActivity.ContextMenuType.DEACTIVE, RectF()))
    }

    /**
     * Does nothing if the view or its motion event is missing. Otherwise it passes the tap point
     * and the view size to the touch area helper, which calls back center, previous or next.
     */
    override fun onSingleTapUp(p0: PDFViewEvent?) {
        val pdfViewer = pdfViewer ?: return
        val motionEvent = p0?.motionEvent ?: return
        Log.i("motionEvent.x.toInt() = ${motionEvent.x.toInt()}, motionEvent.y.toInt() = ${motionEvent.y.toInt()}")
        mTouchAreaHelper.processEvent(motionEvent.x.toInt(), motionEvent.y.toInt(), pdfViewer.width, pdfViewer.height)
    }

    override fun onLinkTapped(pdfViewEvent: PDFViewEvent) {
        linkTabSubject.onNext(pdfViewEvent)
    }

    /**
     * The open signal is sent first. Page, undo stack, total, annotations, read direction and
     * audio list are set up only when isOpened is true. The multimedia list arrives through a
     * callback: a null result is dropped, and an array is copied into a list.
     */
    override fun onOpenCompleted(p0: PDFViewEvent?) {
        Log.i("yes24ebook", "onOpenCompleted")
        openCompliteSubject.onNext(Unit)

        pdfViewer?.let { pdfViewer->
            pdfViewer.isOpened.takeIf { it }?.let {
                currentPage.postValue(pdfViewer.page)
                pushUndoStack(pdfViewer.page)
                totalPage.postValue(pdfViewer.pageCount)
                loadAnnotation()
                pdfViewer.pdf.setBookReadDirection(getApplication<Application>(), 1, true)
                pdfViewer.asyncGetMultimediaList {
                    it?.let{
                        audioData.postValue(it.toList())
                    }
                }
            }
        }
    }

    /**
     * Foreground and background page changes run the same pageChanged path.
     */
    override fun onPageChanged(p0: PDFViewEvent?) {
        pageChanged()
    }

    override fun onPageChangeInBackground(p0: Int) {
        pageChanged()
    }

    /**
     * Only logs zoom values. No state changes.
     */
    override fun onZoomChanged(p0: PDFViewEvent?) {
        Log.i("yes24ebook", "pdfViewer?.isZooming = ${pdfViewer?.isZooming}")
        Log.i("yes24ebook", "pdfViewer?.zoom = ${pdfViewer?.zoom}")
        Log.i("yes24ebook", "pdfViewer?.zooming = ${pdfViewer?.zooming}")
        Log.i("yes24ebook", "p0?.motionEvent?.x = ${p0?.motionEvent?.x}")
        Log.i("yes24ebook", "p0?.motionEvent?.y = ${p0?.motionEvent?.y}")
        Log.i("yes24ebook", "p0?.motionEvent?.y = ${p0?.zoom}")
        Log.i("yes24ebook", "p0?.motionEvent?.rawX = ${p0?.motionEvent?.rawX}")
        Log.i("yes24ebook", "p0?.motionEvent?.rawY = ${p0?.motionEvent?.rawY}")
    }

    /**
     * Forwards the long-press motion event so the screen can place its own menu.
     */
    override fun onLongPress(pdfViewEvent: PDFViewEvent) {
        longPressContextMenu.postValue(pdfViewEvent.motionEvent)
    }

    /**
     * The search lifecycle maps one-to-one onto PDFSearchState. Progress reports are ignored.
     */
    override fun onTextSearchFinished(p0: TextSearchEvent?) {
        searchState.postValue(PDFSearchState.FINISHED)
    }

    override fun onTextSearchProcess(p0: Int, p1: Int) {
    }

    override fun onTextSearchedInPage(p0: TextSearchEvent?) {
        searchState.postValue(PDFSearchState.END_IN_PAGE)
    }

    override fun onTextSearchDisposed(p0: TextSearchEvent?) {
        searchState.postValue(PDFSearchState.DISPOSED)
    }

    override fun onTextSearchStarted(p0: TextSearchEvent?) {
        searchState.postValue(PDFSearchState.START)
    }

    /**
     * The index is stored and also used to index the pdf_drawing_width resource array, so it must
     * be valid for that array. The current freehand session is confirmed if a stroke is in
     * progress and can be undone, and cancelled otherwise. Because isFreehandStart is set first,
     * either end callback restarts drawing with the new width.
     */
    fun setDrawingStrokeWidth(index: Int){
        PreferenceManager.setInt("KEY_PDF_DRAWING_WIDTH", index)
        pdfViewer?.run {
            setFreehandAnnotationDrawingStrokeWidth(getApplication<Application>().resources.getIntArray(R.array.pdf_drawing_width)[index])
            isFreehandStart = true
            if(isNowCreatingAnnotationFreehand and addAnnotationFreehandCanUndo()){
                addAnnotationFreehandEndConfirm()
            }else{
                addAnnotationFreehandEndCancel()
            }
        }
    }

    /**
     * Stores the index, then reapplies colour and opacity together.
     */
    fun setDrawingColor(index: Int){
        PreferenceManager.setInt("KEY_PDF_DRAWING_COLOR", index)
        setDrawingColorOpacity()
    }

    /**
     * Stores the opacity, then reapplies colour and opacity together.
     */
    fun setDrawingOpacity(opacity: Int){
        PreferenceManager.setInt("KEY_PDF_DRAWING_OPACITY", opacity)
        setDrawingColorOpacity()
    }

    /**
     * Combines the stored colour index (default 3) with the stored opacity (default 255). The
     * opacity is shifted into the alpha byte as a Long and added to the colour. For example,
     * opacity 128 and colour 0x00FF0000 give 0x80FF0000. The session is then ended the same way as
     * in setDrawingStrokeWidth, so drawing restarts with the new colour.
     */
    fun setDrawingColorOpacity() {
        val color = getApplication<Application>().resources.getIntArray(R.array.pdf_drawing_color)[PreferenceManager.getInt("KEY_PDF_DRAWING_COLOR", 3)]
        val opacity = PreferenceManager.getInt("KEY_PDF_DRAWING_OPACITY", 255).toLong() shl 24
        pdfViewer?.run {
            setFreehandAnnotationDrawingColor((opacity + color).toInt())
            isFreehandStart = true
            if(isNowCreatingAnnotationFreehand and addAnnotationFreehandCanUndo()){
                addAnnotationFreehandEndConfirm()
            }else{
                addAnnotationFreehandEndCancel()
            }
        }
    }

    /**
     * Posts whether the current page has a bookmark. It posts nothing until the document reports
     * it is opened.
     */
    private fun notifyBookMark(){
        pdfViewer?.let { pdfViewer->
            pdfViewer.isOpened.takeIf { it }?.apply {
                bookMark.postValue(pdfViewer.hasBookmarkAtPage(pdfViewer.page))
            }
        }
    }

    /**
     * Inside `run` the unqualified call resolves to PDFView's own removeBookmarkAtPage, not this
     * method, so it does not recurse. The database row is then deleted and the bookmark state
     * reposted.
     */
    fun removeBookmarkAtPage(page: Int){
        pdfViewer?.run {
            removeBookmarkAtPage(page)
            Model.getAnnotation().deleteBookmark(purchase, page)
            notifyBookMark()
        }
    }

    /**
     * Adds a bookmark to the view, described with the current date, stores a row in the database,
     * then reposts the bookmark state.
     */
    private fun addBookmarkAtPage(page: Int){
        pdfViewer?.run {
            bookmarkService.addBookmarks(getApplication<Application>(), Bookmark().apply {
                this.page = page
                this.desc = DateUtil.getDateString(Date(), DateUtil.ANNOTATION_DATE_PATTERN)
            })
            Model.getAnnotation().insertBookmark(purchase, page - 1)
            notifyBookMark()
        }
    }

    /**
     * Rebuilds the flat outline only when the document is open and has top-level outline items.
     * Each entry then gets its neighbours' depths. For depths 0, 1, 1, the middle entry gets
     * prevDepth 0 and nextDepth 1. The first entry's prevDepth and the last entry's nextDepth keep
     * whatever TocObject starts with. The list returned is the shared field itself.
     */
    fun getTocList(): List<EpubTocModel.TocObject> {
        pdfViewer?.apply{
            if(isOpened and (outlineGetKidObjects(null) != null)){
                this@PDFViewModel.outlines.clear()
                makeLinearOutlineData(this.outlineGetKidObjects(null), 0, this)
                for(i in 0 until this@PDFViewModel.outlines.size){
                    if(i > 0){
                        this@PDFViewModel.outlines[i].prevDepth = this@PDFViewModel.outlines[i - 1].depth
                        this@PDFViewModel.outlines[i - 1].nextDepth = this@PDFViewModel.outlines[i].depth
                    }
                }
            }
        }

        return outlines
    }

    /**
     * Walks the outline in pre-order, adding each item before its children, and each child one
     * level deeper. Item A with children A1 and A2, followed by B, gives A(0), A1(1), A2(1), B(0).
     * The destination page comes from the view for each item's id.
     */
    private fun makeLinearOutlineData(data: List<PDFView.Outline>, depth: Int, pdfView: PDFView) {
        for(i in data){
            EpubTocModel.TocObject().apply {
                this.depth = depth
                this.text = i.title
                this.pageno = pdfView.outlineGetDestPage(i.id)
                outlines.add(this)
            }
            pdfView.outlineGetKidObjects(i)?.apply {
                if(size > 0)
                    makeLinearOutlineData(this, depth + 1, pdfView)
            }
        }
    }

    /**
     * Scans linearly for the first entry whose pageno equals page. It returns 0 when nothing
     * matches, which is also the index of the first entry.
     */
    fun getTocIndex(page: Int): Int = run {
        for(i in 0 until outlines.size){
            if(outlines.get(i).pageno == page) {
                return@run i
            }
        }
        0
    }

    fun disposeSearch() {
        pdfViewer?.run {
            textSearchService.disposeSearch()
        }
    }

    /**
     * Results come back through the TextSearchListener callbacks, which post to searchState.
     */
    fun startSearch(searchText: String) {
        pdfViewer?.run {
            textSearchService.startSearch(searchText, false, false, 0)
        }
    }

    /**
     * Returns 0 when the view or its search service is missing.
     */
    fun getSearchedPageCount(): Int = pdfViewer?.textSearchService?.searchedPageCount ?: 0

    /**
     * Falls back to page 1 when the view or its search service is missing.
     */
    fun getSearchedPageForPositon(position: Int): Int = pdfViewer?.textSearchService?.getSearchedPageForPosition(position) ?: 1

    /**
     * Works as a toggle. If a page limit is already reserved, it is cleared. Otherwise the page is
     * accepted only from the current page up to the total page, inclusive. On page 10 of 200, a
     * limit of 50 is kept and 5 is ignored. Accepting a page clears any time reservation.
     * ttsPageReserved, currentPage and totalPage must already hold values, or the non-null
     * assertions throw.
     */
    fun setTTSLimitPage(page: Int){
        ttsPageReserved.value!!.let { ttsPageReserved->
            if(ttsPageReserved){
                ttsLimitPage.postValue(0)
                this.ttsPageReserved!!.postValue(false)
            }else{
                val currentPage = currentPage.value!!
                val totalPage = totalPage.value!!

                if(currentPage <= page && totalPage >= page){
                    ttsLimitPage.postValue(page)
                    this.ttsTimerReserved!!.postValue(false)
                    this.ttsPageReserved!!.postValue(true)
                    ttsProgressMaxValue.postValue(page.toDouble())
                }
            }
        }
    }

    /**
     * Also a toggle. An active timer reservation is cancelled and cleared. Otherwise a positive
     * time in milliseconds starts a countdown, and zero or a negative value is ignored. Starting a
     * countdown clears any page reservation.
     */
    fun setTTSLimitTime(time: Long){
        Log.i("yes24ebook", "setTTSLimitTime")
        ttsTimerReserved.value!!.also { ttsTimerReserved->
            if(ttsTimerReserved){
                ttsLimitTime.postValue(0)
                this.ttsTimerReserved!!.postValue(false)
                countDownTimer?.cancel()
            }else{
                if(time > 0){
                    ttsProgressMaxValue.postValue(time.toDouble())
                    ttsLimitTime.postValue(time)
                    countDownTimer?.cancel()
                    // Ticks once a second. A time of 600000 counts down the remaining milliseconds
                    // and reaches onFinish after ten minutes.
                    countDownTimer = object : CountDownTimer(time, 1000){
                        override fun onFinish() {
                            Log.i("yes24ebook", "onFinish")

                            // Clears the reservation, then emits ttsLimit so the screen stops
                            // reading.
                            this@PDFViewModel.ttsTimerReserved.postValue(false)
                            this@PDFViewModel.ttsLimit.onNext(Unit)
                        }

                        override fun onTick(p0: Long) {
                            // Posts the remaining milliseconds and their formatted text on each
                            // tick.
                            this@PDFViewModel.ttsLimitTime.postValue(p0)
                            this@PDFViewModel.ttsLimitTimeString.postValue(p0.toTTSCountDownTime())
                        }
                    }
                    countDownTimer?.start()
                    this.ttsPageReserved!!.postValue(false)
                    this.ttsTimerReserved!!.postValue(true)
                }
            }
        }
    }

    /**
     * The qualified calls reach this class's methods, which also update the database. The
     * unqualified names inside `run` would resolve to PDFView's own members.
     */
    override fun toggleBookmark() {
        pdfViewer?.run {
            if(hasBookmarkAtPage(page)){
                this@PDFViewModel.removeBookmarkAtPage(page)
            } else {
                this@PDFViewModel.addBookmarkAtPage(page)
            }
        }
    }

    /**
     * Reloads both bookmarks and annotations from the database into the view.
     */
    override fun recalAnnotation() {
        loadBookMark()
        loadAnnotation()
    }

    /**
     * Only chapterNo is used, as a page number.
     */
    override fun moveServerPage(chapterNo: Int, startPath: String, percent: Double) {
        movePage(chapterNo)
    }

    /**
     * First stops any media list or single media that is playing. It then searches from page to
     * the last page for the first page with a playable annotation, and plays that annotation once
     * its page is prepared. Nothing plays if no page has one.
     */
    fun playAudioPage(page: Int){
        pdfViewer?.let { view->
            if(view.isMediaListActivated) {
                view.mediaListStop()
            }

            if(view.isMediaActivated) {
                view.mediaStop()
            }

            view.pdf?.let { pdf->
                var page = page

                // in double page view start from the left page when it exists
                if(pdf.multiplConfigurationService.get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView(page)) {
                    if(pdf.isValidPage(page - 1)) page--
                }

                var media: StateObject<MediaAnnotation> = StateObject(null)
                // The range includes pageCount because pages are numbered from 1.
                for (i in page..pdf.pageCount) {
                    val list = pdf.actionService.getPlayableQuizScreenAnnotationList(i, true, false)

                    if (AssignChecker.isAssigned(list)) {
                        media.value = list[0]
                        break
                    }
                }

                media.value?.let { annotation->
                    pdf.preparePageAndExecute(annotation.page, PlayAudioPageRunnable(pdf, media))
                }
            }
        }
    }

    /**
     * Page-turn keys are refused, returning false, while TTS is reading.
     */
    override fun onPreviousPage(): Boolean {
        if (isTTSing.value == true) return false
        movePreviousPage()
        return true
    }

    override fun onNextPage(): Boolean {
        if (isTTSing.value == true) return false
        moveNextPage()
        return true
    }

    /**
     * Media keys are consumed and forwarded to mediaSubject only while TTS is reading.
     */
    override fun onMedia(keyEvent: KeyEvent): Boolean {
        return if (isTTSing.value == true) {
            mediaSubject.onNext(keyEvent)
            true
        } else false
    }

    /**
     * Reads the scroll preference each time it runs. initPDF calls it, and the global setting
     * stays as set until it runs again.
     */
    fun setScrollMode() {
        GlobalConfigurationService.getInstance().continuousScrollMode =
            if (PreferenceManager.getBoolean("KEY_PDF_SCROLL_MODE")) 2 else 3
    }

    /**
     * Passes the inverse: a purchase marked as double page tells the view that no cover page
     * exists.
     */
    fun setDoublePageCoverExists(isDoublePage: Boolean) {
        pdfViewer?.setDoublePageCoverExists(!isDoublePage)
    }

    /**
     * Runs on the main dispatcher so tap callbacks can call it from any thread. On the last page
     * it calls navigateEvaluate with false instead of moving. With the fixed-zoom-position
     * preference it jumps by page number through movePage. Otherwise it uses the view's own
     * nextPage.
     */
    private fun moveNextPage() {
        CoroutineScope(Dispatchers.Main).launch {
            pdfViewer?.run {
                if(page == pageCount){
                    navigateEvaluate(false, this@PDFViewModel.purchase.pk)
                } else if (PreferenceManager.getBoolean("KEY_PDF_FIX_ZOOM_POSITION")) {
                    this@PDFViewModel.movePage(page + 1)
                } else {
                    nextPage()
                }
            }
        }
    }

    /**
     * Mirrors moveNextPage. On page 1 it calls navigateEvaluate with true. Otherwise it moves back
     * by number or through prevPage, depending on the same preference.
     */
    private fun movePreviousPage() {
        CoroutineScope(Dispatchers.Main).launch {
            this@PDFViewModel.pdfViewer?.run {
                if(page == 1){
                    this@PDFViewModel.navigateEvaluate(true, this@PDFViewModel.purchase.pk)
                } else if (PreferenceManager.getBoolean("KEY_PDF_FIX_ZOOM_POSITION")) {
                    this@PDFViewModel.movePage(page - 1)
                } else {
                    prevPage()
                }
            }
        }
    }

    /**
     * Releases the DRM session, closes the document only if it is open, and cancels both timers.
     */
    override fun onCleared(){
        super.onCleared()
        drmInterface?.unInitDrm(purchase)
        pdfViewer?.takeIf { it.isOpened }?.closePDF()
        countDownTimer?.cancel()
        timer.cancel()
    }

    /**
     * On the IO dispatcher it refreshes Realm, keeps the bookmark rows not marked as deleted, and
     * adds each one to the view while it is open, using chapterNo as the page and regDt as the
     * description.
     */
    private fun loadBookMark(){
        Log.i("loadBookMark")
        val ebookId = purchase.ebookId
        CoroutineScope(Dispatchers.IO).launch {
            Model.refreshRealm()
            Model.getAnnotation().selectByEbookId(ebookId)?.run{
                val annots = arrayListOf<Annotation>()
                forEach {
                    if(it.type == AnnotationType.BOOKMARK.type &&
                        it.statusCd != Const.KEY_SYNC_STATUS_DELETE){
                        annots.add(it)
                    }
                }
                annots.forEach { annot->
                    pdfViewer?.takeIf { it.isOpened }?.let { view->
                        view.bookmarkService.addBookmarks(getApplication<Application>(), Bookmark().apply {
                            this.page = annot.chapterNo
                            this.desc = annot.regDt
                        })
                    }
                }
            }
            // Runs even when no rows were found. notifyBookMark uses postValue, which allows
            // calling it off the main thread.
            notifyBookMark()
        }
    }

    /**
     * On the IO dispatcher it collects the stored annotations for the visible page or pages,
     * parses each stored JSON into an XfdfAnnotation, builds one XFDF document and imports it into
     * the view. Rows without stored JSON are skipped. The Realm instance is local and closed by
     * `use`.
     */
    fun loadAnnotation(){
        Log.i("loadAnnotation")
        CoroutineScope(Dispatchers.IO).launch {
            pdfViewer?.takeIf{ v->
                v.isOpened
            }?.let { v->
                val xfdfs = arrayListOf<XfdfAnnotation>()

                Realm.getDefaultInstance().use {
                    it.refresh()
                    val purchase = Model.getPurchase().select(pk, it)
                    if(!v.isDoublePageViewing) {
                        Model.getAnnotation().selectAnnotation(purchase?.ebookId.toString(), v.page, it)?.forEach {
                            it.ezpdfAnnotation?.let { ezpdf ->
                                Log.i("ezpdfAnnotation = $ezpdf")
                                xfdfs.add(Gson().fromJson(ezpdf, XfdfAnnotation::class.java))
                            }
                        }
                    } else {
                        // right page of the visible pair; its left page is page - 1
                        val page = if(v.isDoublePageCoverExists) {
                            (floor((v.page.toDouble() / 2)) * 2).toInt() + 1
                        } else {
                            (ceil((v.page.toDouble() / 2)) * 2).toInt()
                        }
                        // With a cover, page 4 gives floor(2)*2+1 = 5, so pages 4 and 5 load, and
                        // page 5 also gives 5. Without a cover, page 3 gives ceil(1.5)*2 = 4, so
                        // pages 3 and 4 load.
                        Model.getAnnotation().selectAnnotation(purchase?.ebookId.toString(), page - 1, it)?.forEach {
                            it.ezpdfAnnotation?.let { ezpdf ->
                                Log.i("ezpdfAnnotation = $ezpdf")
                                xfdfs.add(Gson().fromJson(ezpdf, XfdfAnnotation::class.java))
                            }
                        }
                        Model.getAnnotation().selectAnnotation(purchase?.ebookId.toString(), page, it)?.forEach {
                            it.ezpdfAnnotation?.let { ezpdf ->
                                Log.i("ezpdfAnnotation = $ezpdf")
                                xfdfs.add(Gson().fromJson(ezpdf, XfdfAnnotation::class.java))
                            }
                        }
                    }
                }

                Log.i("importXFDF")
                // All collected annotations go in as a single XFDF import, with the XML encoded as
                // UTF-8, Kotlin's default for toByteArray.
                v.importXFDF(ByteArrayInputStream(XfdfAnnotationParser.makeXml(xfdfs).toByteArray()))
                Log.i("importXFDF done")
            }
        }
    }

    /**
     * Stores the current page, an empty path, the percentage read and the sync date. For example,
     * page 50 of 200 stores 25.0.
     */
    private fun savePageState() {
        CoroutineScope(Dispatchers.Main).launch {
            this@PDFViewModel.pdfViewer?.run {
                this@PDFViewModel.purchase.pk.let {
                    Model.getPurchase().renewLastReadInfo(
                        it,
                        this.page,
                        "",
                        this.page.toDouble() / this.pageCount.toDouble() * 100,
                        DateUtil.getCurrentSyncDate()
                    )
                }
            }
        }
    }

    /**
     * Passes the page straight to the view without checking the range.
     */
    override fun movePage(page: Int) {
        pdfViewer?.page(page)
    }

    /**
     * The order is fixed. The undo stack and current page come first, then bookmark state and the
     * TTS next-page signal, then the page-limit check, then the saved position, and finally the
     * annotation reload for the new page.
     */
    private fun pageChanged(){
        pdfViewer?.let { view->
            val page = view.page
            pushUndoStack(page)
            currentPage.postValue(page)
        }

        notifyBookMark()
        ttsNextPage.onNext(Unit)

        pdfViewer?.takeIf { ttsPageReserved.value == true}?.let { view->
            if(view.page > ttsLimitPage.value ?: 0) {
                ttsPageReserved.postValue(false)
                ttsLimitPage.postValue(0)
                ttsLimit.onNext(Unit)
            }
        }

        savePageState()

        loadAnnotation()
    }

    /**
     * The stored preference value is used as an index into TOUCH_AREA.values(). A missing value
     * (-1) or any negative value selects LTOR.
     */
    fun changeTouchArea(touchArea: TouchAreaHelper.TOUCH_AREA){
        val set = PreferenceManager.preference.getInt(
            Const.KEY_TOUCH_AREA,
            -1
        )

        if (set >= 0) {
            TouchAreaHelper.TOUCH_AREA.values().get(set)
        } else {
            TouchAreaHelper.TOUCH_AREA.LTOR
        }.let {
            mTouchAreaHelper.setTouchArea(it)
        }
    }

    override fun onColumnFitActivated(p0: PDFViewEvent?) {

    }

    override fun onColumnFitDeactivated(p0: PDFViewEvent?) {

    }

    override fun onDoubleTapUp(p0: PDFViewEvent?) {

    }

    override fun onSavedAs(p0: PDFViewEvent?) {

    }

    override fun onViewUpdated(p0: PDFViewEvent?) {

    }

    override fun onAnnotationFlattened(p0: AnnotationEvent?) {
        Log.i("onAnnotationFlattened po = $p0")
    }

    override fun onPredrawnAnnotationBitmapInvalidated(p0: AnnotationEvent?) {
        Log.i("onPredrawnAnnotationBitmapInvalidated p0 = $p0")
    }

    /**
     * Exports the changed annotation to XFDF and parses it. For each parsed item, it updates the
     * Realm row with the same annotationId: colour, memo (empty when there is no text) and stored
     * JSON. Items with no matching row are skipped. Each item gets its own Realm instance and
     * transaction.
     */
    override fun onAnnotationUpdated(p0: AnnotationEvent?) {
        Log.i("onAnnotationUpdated, p0 = $p0")
        p0?.current?.exportToXFDF()?.let{ xfdf->
            XfdfAnnotationParser.parse(xfdf)?.forEach {
                Realm.getDefaultInstance().use { r -> r.executeTransaction { realm ->
                    realm.where(Annotation::class.java).equalTo("annotationId", it.name).findFirst()?.let { annotation ->
                        annotation.backColor = it.backColor
                        annotation.memo = it.contentsText ?: ""
                        // This is the field loadAnnotation parses back with Gson, so the output of
                        // toString is what later loads into the view.
                        annotation.ezpdfAnnotation = it.toString()
                    }
                } }
            }
        }
    }

    override fun onAnnotationsAllInvalidated() {
        Log.i("onAnnotationsAllInvalidated")
    }

    override fun onAnnotationLookuped(p0: AnnotationEvent?) {
        Log.i("onAnnotationLookuped p0 = $p0")
    }

    override fun onSelectedAnnotationChanging(p0: AnnotationEvent?): Boolean {
        Log.i("onSelectedAnnotationChanging p0=$p0")
        return false
    }

    override fun onAnnotationImported(p0: AnnotationEvent?) {
        Log.i("onAnnotationImported p0 = $p0")
    }

    /**
     * Inserts one row per parsed item, marked with the create sync status. chapterNo is xfdf.page
     * + 1, so an XFDF page of 0 is stored as chapter 1. lastUpdateDate is the current time
     * formatted in the default locale.
     */
    override fun onAnnotationAdded(p0: AnnotationEvent?) {
        Log.i("onAnnotationAdded p0 = $p0 ${p0?.current?.exportToXFDF()}")
        p0?.current?.exportToXFDF()?.let{ xfdf->
            val purchase = Model.getPurchase().select(pk)
            XfdfAnnotationParser.parse(xfdf)?.forEach {
                Model.getAnnotation().insertAnnotation(it.let { xfdf->
                    Annotation().apply {
                        annotationId = xfdf.name
                        ebookId = purchase?.ebookId.toString()
                        type = xfdf.type
                        statusCd = Const.KEY_SYNC_STATUS_CREATE
                        regDt = DateUtil.getPdfDateString(xfdf.date)
                        chapterNo = xfdf.page + 1
                        backColor = xfdf.backColor
                        memo = xfdf.contentsText ?: ""
                        ezpdfAnnotation = xfdf.toString()
                        lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        setPrimaryKey()
                    }
                })
            }
        }
    }

    override fun onAnnotationTapped(p0: AnnotationEvent?, p1: MotionEvent?) {
        Log.i("onAnnotationTapped p0 = $p0 p1 = $p1")
    }

    /**
     * Keeps the matching rows and only sets their status to the delete sync status. loadBookMark
     * skips rows with that status.
     */
    override fun onAnnotationRemoved(p0: AnnotationEvent?) {
        Log.i("onAnnotationRemoved p0 = $p0")
        p0?.current?.exportToXFDF()?.let{ xfdf->
            XfdfAnnotationParser.parse(xfdf)?.forEach {
                Realm.getDefaultInstance().use { r -> r.executeTransaction { realm ->
                    realm.where(Annotation::class.java).equalTo("annotationId", it.name).findFirst()?.let { annotation ->
                        annotation.statusCd = Const.KEY_SYNC_STATUS_DELETE
                    }
                } }
            }
        }
    }

    override fun onAnnotationAppearenceChanged(p0: AnnotationEvent?) {
        Log.i("onAnnotationAppearenceChanged p0 = $p0")
    }

    override fun onSelectedAnnotationChanged(p0: AnnotationEvent?) {
        Log.i("onSelectedAnnotationChanged p0 = $p0")
    }

    override fun setAutoScrollSpeed(speed: Int) {
    }

    override fun setUseAutoScroll(state: AutoScrollFragment.AutoScrollStatus) {
    }
}
