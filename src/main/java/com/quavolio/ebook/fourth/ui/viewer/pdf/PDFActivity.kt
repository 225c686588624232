/*
 * Hosts the PDF viewer screen and turns events from PDFViewModel into UI: toasts, popup context
 * menus, bookmark state, link dialogs, sharing and navigation inside the nav host fragment.
 * onCreate builds the view model, sets the layout, subscribes to the view model's LiveData and Rx
 * subjects, and then inflates six PopupWindows through initContenxtMenu. Every popup button routes
 * to the one contextOnClickListener, which first hides all popups and then acts on the current
 * selection through pdfViewModel.pdfViewer. lastSelectPosition and lastLongPressPosition carry the
 * anchor point from a menu event to later clicks and to the memo result in onActivityResult, which
 * must match the request code used in startPDFMemoActivity.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.ui.viewer.commonshare.SharedByImageActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.ShareDialogFragment
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.ShareUtil

import io.reactivex.android.schedulers.AndroidSchedulers

class PDFActivity : Yes24ViewerActivity() {
    /**
     * Created in onCreate before any observer or popup is set up, because initContenxtMenu and
     * every handler read it.
     */
    private lateinit var pdfViewModel: PDFViewModel
    private lateinit var navController: NavController
    /**
     * Popups are created once in initContenxtMenu and reused. Each one is dismissed before it is
     * shown again, and all of them are hidden together by hideAllContentMenu.
     */
    private var selectTextContextMenu: PopupWindow? = null
    private var selectTextContextMenuHighlight: PopupWindow? = null
    private var selectAnnotaionContextMenu: PopupWindow? = null
    private var longPressContextMenu: PopupWindow? = null
    private var selectAnnotaionContextMenuNomarkup: PopupWindow? = null
    private var highlightColorMenu: PopupWindow? = null
    /**
     * Screen rectangle of the last text or annotation selection. The prev, next, highlight and
     * color clicks reopen menus at this rectangle, and the memo result places a note at its
     * top-left corner.
     */
    private var lastSelectPosition: RectF? = null
    /**
     * Event of the last long press that opened the long-press menu. onActivityResult uses its x
     * and y to place a new note.
     */
    private var lastLongPressPosition: MotionEvent? = null

    /**
     * The first element of a contextMenu emission. It picks the selected-text menu, one of the two
     * annotation menus, or hides every popup.
     */
    enum class ContextMenuType { SELECTED_TEXT, SELECTED_ANNOTATION, DEACTIVE }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProviders returns the existing PDFViewModel across configuration changes, so
        // the factory runs only when none exists. The activity must be started with a "KEY_PK"
        // string extra, or the !! throws.
        pdfViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return PDFViewModel(intent?.getStringExtra("KEY_PK")!!, this@PDFActivity.application) as T
            }
        }).get(PDFViewModel::class.java)

        // Must come before any findViewById, findNavController or window inset work that looks up
        // views in this layout.
        setContentView(R.layout.activity_pdf)

        // 멀티윈도우/디스플레이 컷아웃일 때 시스템 영역을 피하도록 한 번만 설정
        ViewCompat.setOnApplyWindowInsetsListener(window?.decorView!!, OnApplyWindowInsetsListener { view, insets ->
            Log.i("insets?.displayCutout = ${insets?.displayCutout}")

            // On API 24 and up, a multi-window session or a display cutout triggers fitting. Below
            // 24, only a cutout does. In both cases scroll mode must be off. For example, split
            // screen on API 28 with no cutout and scroll mode off sets fitsSystemWindows on
            // pdf_root.
            if (if (Build.VERSION.SDK_INT >= 24)
                        (isInMultiWindowMode || insets?.displayCutout != null) && !PreferenceManager.getBoolean("KEY_PDF_SCROLL_MODE")
                    else
                        insets?.displayCutout != null && !PreferenceManager.getBoolean("KEY_PDF_SCROLL_MODE")) {
                findViewById<FrameLayout>(R.id.pdf_root).fitsSystemWindows = true
                findViewById<FrameLayout>(R.id.pdf_root).requestFitSystemWindows()
            }

            // Removing the listener after its first dispatch makes the fit decision only once per
            // window.
            ViewCompat.setOnApplyWindowInsetsListener(window?.decorView!!, null)
            // Passes the insets on to the default handling so the views still receive them.
            ViewCompat.onApplyWindowInsets(view!!, insets)
        })

        // 스크롤 모드 변경 시 액티비티 재생성
        pdfViewModel.scrollModeSubject.subscribe {
            // The layout depends on scroll mode, so the activity is rebuilt from scratch whenever
            // the mode changes.
            recreate()
        }.disposeBy(compositeDisposable)

        // The spinner stays up until openCompliteSubject emits and dismisses it.
        ProgressUtil.show(this)

        navController = findNavController(R.id.pdf_nav_host_fragment)

        // Each message pairs toast text with a flag. When the flag is true, the viewer closes
        // after the toast.
        pdfViewModel.message.observe(this, androidx.lifecycle.Observer {
            Toast.makeText(this, it.first, Toast.LENGTH_SHORT).show()

            if (it.second)
                finish()
        })

        pdfViewModel.contextMenu.observe(this) { Pair ->
            when (Pair.first) {
                ContextMenuType.SELECTED_TEXT -> {
                    // Stored so that later menu clicks can reopen popups at the same selection.
                    lastSelectPosition = Pair.second
                    showContextMenu(selectTextContextMenu, Pair.second)
                }

                ContextMenuType.SELECTED_ANNOTATION -> {
                    lastSelectPosition = Pair.second
                    pdfViewModel.pdfViewer?.run {
                        // Text markup annotations get the menu with change color, delete and
                        // share. The color button shows only for the "Highlight" type. Other
                        // annotations get the menu with open and delete, and the open row is
                        // hidden for "Ink".
                        if (isTextMarkupAnnotation(page, selectedAnnotationId)) {
                            showContextMenu(selectAnnotaionContextMenu, Pair.second)
                            selectAnnotaionContextMenu?.contentView?.findViewById<FrameLayout>(R.id.btn_menu_changecolor)?.run {
                                if ("Highlight" == getAnnotationType(page, selectedAnnotationId))
                                    visibility = View.VISIBLE
                                else
                                    visibility = View.GONE
                            }
                        } else {
                            showContextMenu(selectAnnotaionContextMenuNomarkup, Pair.second)
                            selectAnnotaionContextMenuNomarkup?.contentView?.findViewById<LinearLayout>(R.id.ll_context_open)?.run {
                                if ("Ink" == getAnnotationType(page, selectedAnnotationId))
                                    visibility = View.GONE
                                else
                                    visibility = View.VISIBLE
                            }
                        }
                    }
                }

                ContextMenuType.DEACTIVE -> {
                    hideAllContentMenu()
                }
            }
        }

        pdfViewModel.longPressContextMenu.observe(this) {
            // A long press is ignored while an annotation is selected, so the long-press menu
            // never covers an annotation menu.
            pdfViewModel.pdfViewer?.let { pdfViewer ->
                val event: MotionEvent? = if (pdfViewer.isAnnotationSelected) null else it

                if (event != null) {
                    lastLongPressPosition = event
                    showLongPressContextMenu(longPressContextMenu, event)
                }
            }
        }

        // Shows or hides the nav host fragment, which holds the viewer's menus, in one committed
        // transaction.
        pdfViewModel.isShowMenu.observe(this) {
            supportFragmentManager.beginTransaction()
                    .apply {
                        if (it)
                            supportFragmentManager.findFragmentById(R.id.pdf_nav_host_fragment)?.let { show(it) }
                        else
                            supportFragmentManager.findFragmentById(R.id.pdf_nav_host_fragment)?.let { hide(it) }
                    }.commit()
        }

        pdfViewModel.bookMark.observe(this) {
            findViewById<ImageView>(R.id.iv_book_mark).apply {
                isSelected = it
                // Posts true when the page is bookmarked and null otherwise, never false.
                pdfViewModel.currentBookmark.postValue(if (it) true else null)
            }
        }

        findViewById<ImageView>(R.id.iv_book_mark).setOnClickListener {
            pdfViewModel.toggleBookmark()
        }

        // Has to run after pdfViewModel exists, because it reads purchase.contentsType to decide
        // whether the TTS button is shown.
        initContenxtMenu()

        // Share requests come from ShareDialogFragment's shared subject. TEXT goes through
        // shareText, which first fetches a goods number. IMAGE opens SharedByImageActivity with
        // the text, title and author.
        ShareDialogFragment.shareSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val (shareType, shareText) = it

            if (shareType == ShareDialogFragment.ShareType.TEXT) {
                shareText(shareText)
            } else if (shareType == ShareDialogFragment.ShareType.IMAGE) {
                startActivity(Intent().apply {
                    setClass(applicationContext, SharedByImageActivity::class.java)
                    putExtra("SHARE_TEXT", shareText)
                    putExtra("SHARE_TITLE", pdfViewModel.purchase.title)
                    putExtra("SHARE_AUTHOR", pdfViewModel.purchase.authorName)
                })
            }
        }.disposeBy(pdfViewModel.disposeBag)

        // Signals that the document finished opening. It ends the spinner started above.
        pdfViewModel.openCompliteSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            ProgressUtil.dismiss(this)
        }

        pdfViewModel.isTTSing.observe(this) {
            selectTextContextMenu?.contentView?.findViewById<Button>(R.id.btn_menu_tts)?.run {
                visibility = if (it) View.GONE else View.VISIBLE
            }
        }

        // 하이퍼링크 이벤트 처리
        pdfViewModel.linkTabSubject.subscribe {
            // A URI link with a destination asks for confirmation before opening a browser. The
            // return then skips the page-link handling below.
            if (it.link.isForURI) {
                if (it.link.destURI != null) {
                    AlertDialog.Builder(this)
                        .setMessage(String.format(getString(R.string.msg_move_url_link), it.link.destURI))
                        .setPositiveButton(R.string.accept) { dialog, _ ->
                            var uri = Uri.parse(it.link.destURI)

                            if (uri.scheme == null)
                                uri = Uri.parse("http://${it.link.destURI}")

                            Extension.openWeb(this, uri.toString())
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                    return@subscribe
                }
            }

            if (it.link.isForPage) {
                // A page link whose destination page is 0 is ignored.
                if ((it.link.destPage != 0)) {
                    pdfViewModel.movePage(it.link.destPage)
                }
            }
        }
    }

    /**
     * Inflates each popup layout once and wires all of its buttons to contextOnClickListener.
     * Inside each PopupWindow apply block, findViewById resolves against the inflated view, which
     * is the outer receiver.
     */
    private fun initContenxtMenu() {
        layoutInflater.inflate(R.layout.popupwindow_pdf_selecttext, null).apply {
            // PDF.EDU 타입은 TTS 버튼을 숨김
            if (pdfViewModel.purchase.contentsType.equals(Const.CONTENT_TYPE_PDF_EDU)) findViewById<Button>(R.id.btn_menu_tts).visibility = View.GONE

            // The popup wraps its content. Its on-screen position is computed later from the
            // anchor point and the measured height.
            selectTextContextMenu = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<ImageView>(R.id.btn_menu_prev).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_add_highlight).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_add_memo).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_search).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_tts).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_drawing).setOnClickListener(contextOnClickListener)
                findViewById<Button>(R.id.btn_menu_share).setOnClickListener(contextOnClickListener)
                findViewById<ImageView>(R.id.btn_menu_next).setOnClickListener(contextOnClickListener)
            }

            // An unconstrained measure gives a measuredHeight before the first show.
            // showContextMenu subtracts that height to place the popup above the anchor.
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        layoutInflater.inflate(R.layout.popupwindow_pdf_selecttext_highlight, null).apply {
            selectTextContextMenuHighlight = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<TextView>(R.id.tv_context_pen).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_underline).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_cancelline).setOnClickListener(contextOnClickListener)
            }

            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        layoutInflater.inflate(R.layout.popupwindow_pdf_selectannotation, null).apply {
            selectAnnotaionContextMenu = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<FrameLayout>(R.id.btn_menu_changecolor).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_delete).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_share).setOnClickListener(contextOnClickListener)
            }

            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        layoutInflater.inflate(R.layout.popupwindow_pdf_selectannotation_nomarkup, null).apply {
            selectAnnotaionContextMenuNomarkup = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<TextView>(R.id.tv_context_open).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_delete).setOnClickListener(contextOnClickListener)
            }

            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        // Five color swatches. Each one maps to a Const color in contextOnClickListener.
        layoutInflater.inflate(R.layout.popupwindow_pdf_highlight_color, null).apply {
            highlightColorMenu = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<LinearLayout>(R.id.color_y).setOnClickListener(contextOnClickListener)
                findViewById<LinearLayout>(R.id.color_g).setOnClickListener(contextOnClickListener)
                findViewById<LinearLayout>(R.id.color_b).setOnClickListener(contextOnClickListener)
                findViewById<LinearLayout>(R.id.color_p).setOnClickListener(contextOnClickListener)
                findViewById<LinearLayout>(R.id.color_pp).setOnClickListener(contextOnClickListener)
            }

            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        layoutInflater.inflate(R.layout.popupwindow_pdf_long_press, null).apply {
            longPressContextMenu = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                findViewById<TextView>(R.id.tv_context_memo).setOnClickListener(contextOnClickListener)
                findViewById<TextView>(R.id.tv_context_drawing).setOnClickListener(contextOnClickListener)
            }

            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
    }

    /**
     * Double-page view is on only when its preference is set and the device is in landscape.
     * Rotating to portrait always turns it off.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pdfViewModel.pdfViewer?.setDoublePageViewing(
                PreferenceManager.getBoolean("KEY_PDF_HORIZONTAL_2PAGE")
                        && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Does nothing while the activity is finishing. Popups that are not showing are left
     * untouched.
     */
    private fun hideContextMenu(popupWindow: PopupWindow?) {
        if (isFinishing)
            return

        popupWindow?.run {
            if (isShowing)
                dismiss()
        }
    }

    /**
     * Called before every menu action, so at most one popup is visible after any click.
     */
    private fun hideAllContentMenu() {
        hideContextMenu(selectTextContextMenu)
        hideContextMenu(selectTextContextMenuHighlight)
        hideContextMenu(selectAnnotaionContextMenu)
        hideContextMenu(longPressContextMenu)
        hideContextMenu(selectAnnotaionContextMenuNomarkup)
        hideContextMenu(highlightColorMenu)
    }

    /**
     * Gravity 0 makes the coordinates absolute from the window's top-left corner. The y value
     * lifts the popup by its own height so its bottom edge meets the selection's top. For example,
     * top 500 and height 120 give y = 380. A popup that is already showing is dismissed first so
     * that it can be shown at the new place.
     */
    private fun showContextMenu(popupWindow: PopupWindow?, rectF: RectF) {
        if (isFinishing)
            return

        popupWindow?.run {
            if (isShowing)
                dismiss()

            showAtLocation(contentView, 0, rectF.left.toInt(), rectF.top.toInt() - contentView.measuredHeight)
        }
    }

    private fun showLongPressContextMenu(popupWindow: PopupWindow?, event: MotionEvent) {
        showLongPressContextMenu(popupWindow, event.x.toInt(), event.y.toInt())
    }

    /**
     * Places the popup the same way as showContextMenu, but anchors it at the touch point instead
     * of a rectangle. Nothing happens when the popup is missing or the activity is finishing.
     */
    private fun showLongPressContextMenu(popupWindow: PopupWindow?, x: Int, y: Int) {
        if (popupWindow == null || isFinishing)
            return

        if (popupWindow.isShowing)
            popupWindow.dismiss()

        popupWindow.showAtLocation(popupWindow.contentView, 0, x, y - popupWindow.contentView.measuredHeight)
    }


    /**
     * Recolors the selected annotation and saves the color string as the default highlight color.
     * The change-color branch matches colors with the same 0x40000000 offset, so the two must stay
     * in step.
     */
    private fun setHighlightColor(color: String) {
        pdfViewModel.pdfViewer?.run {
            val argb = Color.parseColor(color)
            // 선택한 색상에 0x40000000을 더해 알파값을 조정한 값으로 저장
            updateAnnotationColor(page, selectedAnnotationId, 0x40000000 + argb)
            PreferenceManager.setString("KEY_PDF_HIGHLIGHT_COLOR", color)
        }
    }

    /**
     * Each click first hides every popup. Branches that keep a menu open show it again at
     * lastSelectPosition, which is set by the contextMenu observer before any of these menus can
     * appear.
     */
    private val contextOnClickListener = View.OnClickListener {
        hideAllContentMenu()

        when (it.id) {
            // prev and next switch between the two halves of the selected-text menu by toggling
            // which rows are visible. The menu is then reshown so that it is measured and placed
            // again.
            R.id.btn_menu_prev -> {
                selectTextContextMenu?.contentView?.run {
                    findViewById<LinearLayout>(R.id.ll_second_menu)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_prev_btn_area)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_first_menu)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_next_btn_area)?.visibility = View.VISIBLE
                }

                showContextMenu(selectTextContextMenu, lastSelectPosition!!)
            }

            R.id.btn_menu_next -> {
                selectTextContextMenu?.contentView?.run {
                    findViewById<LinearLayout>(R.id.ll_second_menu)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_prev_btn_area)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_first_menu)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_next_btn_area)?.visibility = View.GONE
                }

                showContextMenu(selectTextContextMenu, lastSelectPosition!!)
            }

            R.id.btn_menu_add_highlight -> {
                showContextMenu(selectTextContextMenuHighlight, lastSelectPosition!!)
            }

            // These three buttons open the memo editor. The button id travels through the request
            // and comes back in onActivityResult to choose between a new note and an edit.
            R.id.btn_menu_add_memo, R.id.tv_context_memo, R.id.tv_context_open -> {
                startPDFMemoActivity(it.id)
            }

            R.id.btn_menu_search -> {
                pdfViewModel.pdfViewer?.run {
                    // Opens main-text search prefilled with the selected text, then clears the
                    // selection.
                    navController.navigate(
                            PDFMainFragmentDirections.actionPdfMainFragmentToPdfSearchFragment(
                                    Const.SEARCH_MODE_MAIN_TEXT,
                                    selectedText
                            )
                    )
                    disposeTextSelection()
                }
            }

            // TTS 버튼 클릭 이벤트 처리
            R.id.btn_menu_tts -> {
                // TTS needs the purchase's tts flag to equal 1. Rotation is locked first. The
                // first word is the selected text up to its first space, or an empty string when
                // nothing is selected.
                if (pdfViewModel.purchase.tts == 1) {
                    pdfViewModel.isRotateLock.postValue(Pair(true, false))
                    val firstWord = pdfViewModel.pdfViewer?.selectedText?.split(" ")?.get(0) ?: ""
                    navController.navigate(PDFMainFragmentDirections.actionPdfMainFragmentToPdfTtsFragment(pdfViewModel.purchase.language ?: "", firstWord))
                } else {
                    Toast.makeText(this, R.string.tts_error_disable, Toast.LENGTH_SHORT).show()
                }
                // The selection is cleared whether or not TTS started.
                pdfViewModel.pdfViewer?.disposeTextSelection()
            }

            R.id.btn_menu_drawing -> {
                pdfViewModel.pdfViewer?.disposeTextSelection()
                navController.navigate(R.id.action_pdf_main_fragment_to_pdf_drawing_fragment)
            }

            R.id.tv_context_drawing -> {
                navController.navigate(R.id.action_pdf_main_fragment_to_pdf_drawing_fragment)
            }

            R.id.btn_menu_share, R.id.tv_context_share -> {
                pdfViewModel.pdfViewer?.run {
                    // With empty selected text this leaves only the run block, so the selection is
                    // not cleared.
                    if (selectedText.isNullOrEmpty())
                        return@run

                    ShareDialogFragment.newInstance(selectedText)?.let { fragment ->
                        Extension.replaceFragment(this@PDFActivity,
                                                  R.id.other_container,
                                                  fragment)
                    }
                    disposeTextSelection()
                }
            }
            R.id.tv_context_pen -> pdfViewModel.pdfViewer?.addAnnotationHighlightForSelectedText()
            R.id.tv_context_underline -> pdfViewModel.pdfViewer?.addAnnotationUnderlineForSelectedText()
            R.id.tv_context_cancelline -> pdfViewModel.pdfViewer?.addAnnotationStrikeOutForSelectedText()
            R.id.btn_menu_changecolor -> {
                val pdfViewer = pdfViewModel.pdfViewer ?: return@OnClickListener

                // The swatch that matches the annotation's current color is marked as selected.
                // Any color that does not match, such as one set elsewhere, falls back to yellow.
                showContextMenu(highlightColorMenu, lastSelectPosition!!)
                highlightColorMenu?.contentView?.findViewById<LinearLayout>(R.id.ll_highlight_color)?.run {
                    val viewId = when (pdfViewer.getAnnotationColor(pdfViewer.page, pdfViewer.selectedAnnotationId)) {
                        0x40000000 + Color.parseColor(Const.KEY_COLOR_GREEN) -> R.id.color_g
                        0x40000000 + Color.parseColor(Const.KEY_COLOR_BLUE) -> R.id.color_b
                        0x40000000 + Color.parseColor(Const.KEY_COLOR_PINK) -> R.id.color_p
                        0x40000000 + Color.parseColor(Const.KEY_COLOR_PURPLE) -> R.id.color_pp
                        else -> R.id.color_y
                    }

                    Extension.setChildSelected(this, indexOfChild(findViewById(viewId)))
                }
            }
            R.id.color_y -> setHighlightColor(Const.KEY_COLOR_YELLOW)
            R.id.color_g -> setHighlightColor(Const.KEY_COLOR_GREEN)
            R.id.color_b -> setHighlightColor(Const.KEY_COLOR_BLUE)
            R.id.color_p -> setHighlightColor(Const.KEY_COLOR_PINK)
            R.id.color_pp -> setHighlightColor(Const.KEY_COLOR_PURPLE)
            // Deletes the selected annotation on the current page.
            R.id.tv_context_delete -> pdfViewModel.pdfViewer?.deleteAnnotation(pdfViewModel.pdfViewer?.page!!,
                                                                                pdfViewModel.pdfViewer?.selectedAnnotationId!!)
        }
    }

    /**
     * Fetches the goods number for the purchase's ebook code and sale type, then shares the text
     * with the title and author. The request is disposed with the view model's disposeBag.
     */
    private fun shareText(shareText: String) {
        API.request(RequestBuilder.getGoodsNo(pdfViewModel.purchase.ebookCode, pdfViewModel.purchase.saleType),
                    ResEbookKepubGoodsNo::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ShareUtil.share(this, shareText,
                                    pdfViewModel.purchase.title,
                                    pdfViewModel.purchase.authorName,
                                    it.GOODS_NO)
                }.disposeBy(pdfViewModel.disposeBag)
    }

    /**
     * Page and TTS commands from the base viewer activity are forwarded to the view model or to
     * the active fragment.
     */
    override fun moveToNextPage() {
        pdfViewModel.onNextPage()
    }

    override fun moveToPreviousPage() {
        pdfViewModel.onPreviousPage()
    }

    override fun playNStopTTS() {
        // Only an explicit false counts as idle and starts TTS from the main fragment. A null
        // value falls to the toggle branch.
        if (pdfViewModel.isTTSing.value == false) {
            getMainFragment()?.startTTS()
        } else {
            getTTSFragment()?.playToggle()
        }
    }

    override fun playNextSentence() {
        if (pdfViewModel.isTTSing.value == false) {
            showBeNotTTSingToast()
        } else {
            getTTSFragment()?.playNext()
        }
    }

    override fun playPreviousSentence() {
        if (pdfViewModel.isTTSing.value == false) {
            showBeNotTTSingToast()
        } else {
            getTTSFragment()?.playPrev()
        }
    }

    /**
     * Looks only at the first child of the nav host, so this returns null whenever another
     * destination is on top.
     */
    private fun getMainFragment(): PDFMainFragment? {
        supportFragmentManager
            .findFragmentById(R.id.pdf_nav_host_fragment)?.childFragmentManager?.fragments?.firstOrNull().let { fragment ->
                return if (fragment is PDFMainFragment) {
                    fragment
                } else {
                    null
                }
            }
    }

    /**
     * Searches all children of the nav host, so it finds the TTS fragment even when it is not
     * first.
     */
    private fun getTTSFragment(): PDFTTSFragment? {
        supportFragmentManager
            .findFragmentById(R.id.pdf_nav_host_fragment)?.childFragmentManager?.fragments?.filterIsInstance<PDFTTSFragment>()?.firstOrNull().let { fragment ->
                return if (fragment is PDFTTSFragment) {
                    fragment
                } else {
                    null
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 16 is the request code passed by startPDFMemoActivity. A cancelled editor changes
        // nothing.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            pdfViewModel.pdfViewer?.let { pdfViewer ->
                when (data?.getIntExtra("KEY_PDF_MEMO_BUTTON_ID", 0)) {
                    R.id.btn_menu_add_memo -> {
                        lastSelectPosition?.let {
                            // A memo from the selection menu becomes a note at the selection's
                            // top-left corner. It is converted from view coordinates to page
                            // coordinates and skipped when the conversion gives null.
                            pdfViewer.convertViewPositionToPagePosition(PointF(it.left, it.top))?.let {
                                pdfViewer.addAnnotationNote("", data?.getCharSequenceExtra("KEY_PDF_MEMO").toString(), it.x.toInt(), it.y.toInt())
                            }
                        }
                    }
                    R.id.tv_context_memo -> {
                        lastLongPressPosition?.let {
                            // A memo from the long-press menu is placed at the press point,
                            // converted the same way.
                            pdfViewer.convertViewPositionToPagePosition(PointF(it.x, it.y))?.let {
                                pdfViewer.addAnnotationNote("", data?.getCharSequenceExtra("KEY_PDF_MEMO").toString(), it.x.toInt(), it.y.toInt())
                            }
                        }
                    }
                    R.id.tv_context_open -> {
                        // The open button edits the contents of the annotation that is already
                        // selected, instead of adding a new note.
                        pdfViewer.updateAnnotationContents(pdfViewer.page, pdfViewer.selectedAnnotationId, data?.getCharSequenceExtra("KEY_PDF_MEMO").toString())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Prefills the editor with the selected annotation's contents, or else with the selected text.
     * return@let only skips the prefill when the text is empty, and the editor still opens.
     */
    private fun startPDFMemoActivity(buttonId: Int) {
        startActivityForResult(Intent(this, PDFMemoActivity::class.java).apply {
            pdfViewModel.pdfViewer?.let {
                putExtra("KEY_PDF_MEMO_BUTTON_ID", buttonId)
                if (it.isAnnotationSelected)
                    putExtra("KEY_PDF_MEMO", it.getAnnotationContents(it.page, it.selectedAnnotationId))
                else {
                    if (it.selectedText.isNullOrEmpty())
                        return@let

                    putExtra("KEY_PDF_MEMO", it.selectedText)
                }
            }
        },
                               16)
        // Runs right after launching the editor. The note's position comes from lastSelectPosition
        // or lastLongPressPosition, not from the live selection.
        pdfViewModel.pdfViewer?.disposeTextSelection()
    }
}
