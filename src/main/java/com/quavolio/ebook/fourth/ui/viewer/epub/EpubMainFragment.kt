/*
 * Runs the main EPUB reading screen. On the first onCreateView it inflates a data-bound layout,
 * connects the view model to the activity's epub view, and subscribes to view-model LiveData and
 * to subjects shared by the evaluate and share dialogs. Navigation commands from the view model
 * become arrow popups, dialogs, child panels, activity launches or nav-graph moves. The root view
 * is cached in _rootView and returned again on later calls, so these observers and subscriptions
 * are set up once per fragment instance, while onViewCreated rebinds the toolbar buttons. Rx
 * subscriptions go into both fragmentDisposables, which onDestroy clears, and the view model's
 * dispose bag.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.lanbevia.runaengine.epubviewer.BDBePubAnchor
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.EpubMainFragmentBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.ArrowDownFragmentViewUtil
import com.quavolio.ebook.fourth.ui.NavigationCommand
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.BaseViewerFragment
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.commonshare.SharedByImageActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationColorFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.audio.EpubAudioFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.style.EpubStyleSettingDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.EvaluateDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.ShareUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EpubMainFragment: BaseViewerFragment<EpubViewModel>(EpubViewModel::class) {

    /**
     * Cached root view. It is non-null after the first onCreateView, and from then on the view is
     * reused instead of being inflated again with a second set of observers.
     */
    private var _rootView: View? = null

    /**
     * Created once, together with the root view, and placed into their containers only when they
     * are requested. The public play methods at the end of the class forward to ttsFragment.
     */
    private var ttsFragment: TTSFragment? = null
    private var audioFragment: EpubAudioFragment? = null

    /**
     * The anchor popup currently on screen, kept so that its move button can dismiss it and clear
     * the reference.
     */
    private var anchorDialog: Dialog? = null

    /**
     * Holds the subscriptions to other fragments' companion subjects, which live beyond this
     * fragment; onDestroy clears it so they stop calling back into a destroyed fragment.
     */
    private val fragmentDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = if (_rootView == null) {
            val dataBinding = DataBindingUtil.inflate<EpubMainFragmentBinding>(inflater, R.layout.epub_main_fragment, container, false)
            val view = dataBinding.root
            dataBinding.epubViewModel = this.viewModel
            dataBinding.lifecycleOwner = this

            // epubView is looked up in the activity, not in this fragment's layout, and it is
            // assigned before the view-model init calls that follow.
            viewModel.epubView = activity?.findViewById(R.id.epubview)
            viewModel.initEpubPosition()
            viewModel.initView()
            // The first-creation call passes true; the toolbar back button calls the same method
            // with false.
            syncAnnotation(true)

            _rootView = view
            ttsFragment = TTSFragment()
            val bundle = Bundle()
            // TTSFragment reads the book's language from its arguments under the key key_language.
            bundle.putString("key_language", viewModel.purchase.language)
            ttsFragment!!.arguments = bundle
            audioFragment = EpubAudioFragment()

            // Class.toString() yields the "class " prefix followed by the qualified name, and that
            // string is passed to AutoScrollFragment.newInstance.
            val className = EpubMainFragment::class.java.toString()
            autoScrollFragment = AutoScrollFragment.newInstance(className)

            viewModel.isKeepScreenOn.observe(this, Observer {
                Extension.setKeepScreenOn(requireActivity(), it)
            })

            viewModel.isRotateLock.observe(this, Observer {
                Extension.setRotateLock(requireActivity(), it.first, it.second)
            })

            // While auto-scroll runs, the screen is forced to stay on. END restores the user's
            // keep-screen-on value, and the !! requires isKeepScreenOn to already hold a value by
            // then.
            viewModel.useAutoScrollChange.observe(this, Observer {
                it ?: return@Observer
                when (it) {
                    AutoScrollFragment.AutoScrollStatus.START -> {
                        activity?.let { act -> Extension.setKeepScreenOn(act, true) }
                    }
                    AutoScrollFragment.AutoScrollStatus.END -> {
                        activity?.let { act -> Extension.setKeepScreenOn(act, viewModel.isKeepScreenOn.value!!) }
                    }
                    else -> {
                    }
                }
            })

            // Only true starts auto-scroll; false is ignored here.
            viewModel.isAutoScroll.observe(this, Observer {
                if (it && autoScrollFragment != null) {
                    startAutoScroll()
                }
            })

            // Any message posted to initBookResult is treated as fatal: it is shown as a toast and
            // the whole activity is closed.
            viewModel.initBookResult.observe(this, Observer {
                Toast.makeText(requireActivity(), it, Toast.LENGTH_LONG).show()
                requireActivity().finish()
            })
            viewModel.touchArea.observe(this, Observer {
                viewModel.changeTouchArea(it)
            })

            // The observed value is a delta added to the window brightness, not an absolute level.
            // Example: with the default of -1 and a system setting of 128, the start value is
            // 128/255 ≈ 0.502, and a delta of 0.1 gives 0.602.
            viewModel.brightNess.observe(this, Observer {
                activity?.let { act ->
                    val window = act.window
                    val layoutParams = window.attributes

                    // a negative brightness means the system default, so start from the system setting
                    if (layoutParams.screenBrightness < 0) {
                        layoutParams?.let {
                            try {
                                // Scales the system setting, stored as 0–255, into the window's
                                // 0–1 range. If the setting is missing, the value stays negative
                                // and the range check below then rejects every delta.
                                layoutParams.screenBrightness = Settings.System.getInt(act.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
                            } catch (e: Settings.SettingNotFoundException) {}
                        }
                    }

                    // The change is applied only if the result stays within 0..1. For example,
                    // 0.95 + 0.1 = 1.05 is dropped, so brightness stays at 0.95 rather than being
                    // clamped.
                    if (layoutParams.screenBrightness + it >= 0 &&
                        layoutParams.screenBrightness + it <= 1) {
                        layoutParams.screenBrightness += it

                        act.window.attributes = layoutParams
                    }
                }
            })

            // The first element of the pair says whether to act; the second picks READ_ALL or
            // READING. Either way the book then jumps to page 1. Errors are swallowed by the empty
            // handler.
            EvaluateDialogFragment
                .firstPageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.first) {
                        if (it.second) {
                            viewModel.updateFinishRead(ReadStatus.READ_ALL)
                        }
                        else {
                            viewModel.updateFinishRead(ReadStatus.READING)
                        }
                        viewModel.epubView?.GotoPage(1)
                    }
                }, these@{

                }).also { fragmentDisposables.add(it) }.disposeBy(viewModel.disposeBag)

            EvaluateDialogFragment
                .otherSeriesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // it.first is the other book's key. It is passed to initNextSeriesLastRead, to
                    // syncAnnotation and, as KEY_PK, to a new EpubActivity.
                    viewModel.initNextSeriesLastRead(it.first)
                    syncAnnotation(false, Pair(true, it.second))
                    startActivity(Intent(context, EpubActivity::class.java).apply { putExtra("KEY_PK", it.first) })
                }, these@{

                }).also { fragmentDisposables.add(it) }.disposeBy(viewModel.disposeBag)

            ShareDialogFragment
                .shareSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // TEXT first fetches a goods number and then shares through ShareUtil. IMAGE
                    // opens SharedByImageActivity with the text plus the book's title and author.
                    val text = it.second
                    when (it.first) {
                        ShareDialogFragment.ShareType.TEXT -> {
                            shareText(text)
                        }
                        ShareDialogFragment.ShareType.IMAGE -> {
                            startActivity(
                                Intent(context, SharedByImageActivity::class.java)
                                    .apply {
                                        putExtra(Const.SHARE_TEXT, text)
                                        putExtra(Const.SHARE_TITLE, viewModel.purchase.title)
                                        putExtra(Const.SHARE_AUTHOR, viewModel.purchase.authorName)
                                    })
                        }
                        else -> {

                        }
                    }
                }, these@{

                }).also { fragmentDisposables.add(it) }.disposeBy(viewModel.disposeBag)


            // Handles each kind of navigation command the view model emits; command types with no
            // branch here are ignored.
            viewModel.navigationCommand.observe(this, Observer { command ->
                when (command) {
                    is NavigationCommand.ArrowDownPopup -> {
                        activity?.let {
                            // The arrow is drawn at the command's rectangle for every menu type.
                            // Only the highlight, change-color and memo menus also load a color
                            // fragment into the popup container.
                            ArrowDownFragmentViewUtil.show(
                                it, command.left, command.top, command.width, command.height
                            )

                            var fragment: Fragment? = null
                            when (command.menuType) {
                                BDBePubMenuType.ADD_HIGHLIGHT_MENU -> { fragment = EpubAnnotationColorFragment.newInstance( BDBePubMenuType.ADD_HIGHLIGHT_MENU) }
                                BDBePubMenuType.CHANGE_COLOR_MENU  -> { fragment = EpubAnnotationColorFragment.newInstance( BDBePubMenuType.CHANGE_COLOR_MENU) }
                                BDBePubMenuType.ADD_MEMO_MENU      -> { fragment = EpubAnnotationColorFragment.newInstance( BDBePubMenuType.ADD_MEMO_MENU) }
                                else -> {}
                            }

                            fragment ?: return@let
                            Extension.replaceFragment(it, R.id.popup_fragment_container, fragment)
                        }
                    }
                    is NavigationCommand.To -> {
                        // Only TTS_MENU is handled for this command; other menu types do nothing.
                        when (command.menuType) {
                            BDBePubMenuType.TTS_MENU -> {
                                startTTS()
                            }
                            else -> {}
                        }
                    }
                    is NavigationCommand.ToDirection -> {
                        findNavController().navigate(command.directions)
                    }
                    is NavigationCommand.ToShare -> {
                        val fragment = ShareDialogFragment.newInstance(command.text) ?: return@Observer
                        Extension.replaceFragment(this, R.id.other_container, fragment)
                    }
                    is NavigationCommand.ToAnchor -> {
                        showAnchorDialog(command.anchor)
                    }
                    is NavigationCommand.ToEvaluate -> {
                        // The evaluate dialog is added only when the activity's fragment manager
                        // holds no fragment tagged with its simple class name. A null activity or
                        // a null newInstance result aborts.
                        val manager = activity?.supportFragmentManager ?: return@Observer
                        val fragment = EvaluateDialogFragment.newInstance(command.isFirstPage, command.pk) ?: return@Observer
                        if (manager.findFragmentByTag(fragment.javaClass.simpleName) == null) {
                            Extension.replaceFragment(this, R.id.other_container, fragment)
                        }
                    }
                    is NavigationCommand.ToImage -> {
                        // Opens the image viewer with a one-element list that holds only the
                        // tapped image path.
                        val context = context ?: return@Observer
                        context.startActivity(
                            Intent(this.context, CollectImageActivity::class.java)
                                .apply {
                                    putExtra(Const.CUR_IMAGE_PATH, command.path)
                                    putStringArrayListExtra(Const.IMAGE_LIST, arrayListOf(command.path))
                                }
                        )
                    }
                    is NavigationCommand.ToAudio -> {
                        // The same EpubAudioFragment instance is placed into audio_container each
                        // time this command arrives.
                        val fragment = audioFragment ?: return@Observer
                        Extension.replaceFragment(this, R.id.audio_container, fragment)
                    }
                }
            })

            view
        } else {
            // the view is reused, so detach it from its previous parent first
            _rootView.also {
                (it?.parent as? ViewGroup)?.removeView(_rootView)
            }
        }

        return rootView
    }

    /**
     * Runs for each view creation, including a reused root view; setOnClickListener replaces any
     * earlier listener, so each button keeps a single handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            findViewById<Button>(R.id.btn_toc).run {
                setOnClickListener { findNavController().navigate(R.id.epubTocFragment) }
            }
            findViewById<Button>(R.id.btn_note).run {
                setOnClickListener {
                    findNavController().navigate(R.id.epubAnnotationtFragment)

                }
            }
            findViewById<ImageButton>(R.id.ib_toolbar_back).run {
                // The back button's only action is syncAnnotation(false); whatever happens next is
                // decided there.
                setOnClickListener { syncAnnotation(false) }
            }
            findViewById<ImageButton>(R.id.ib_oneline_evaluation).run {
                setOnClickListener {
                    startActivity(
                        Intent(this@EpubMainFragment.context, ReviewActivity::class.java)
                            .apply{ putExtra("KEY_PK", viewModel.pk) }
                    )
                }
            }
            findViewById<Button>(R.id.btn_style_setting).run {
                setOnClickListener { showStyleSettingDialog() }
            }
            findViewById<Button>(R.id.btn_setting).run {
                setOnClickListener { findNavController().navigate(R.id.epubSettingFragment) }
            }
            // The menu bookmark button and the on-page bookmark icon both toggle the same
            // bookmark.
            findViewById<ImageButton>(R.id.ib_menu_bookmark).run {
                setOnClickListener { viewModel.toggleBookmark() }
            }
            findViewById<ImageView>(R.id.iv_bookmark).run {
                setOnClickListener { viewModel.toggleBookmark() }
            }
            findViewById<ImageButton>(R.id.ib_search).run {
                // Opens search in main-text mode with an empty initial query.
                setOnClickListener { findNavController().navigate(
                    EpubMainFragmentDirections.Companion.actionEpubMainFragmentToEpubSearchFragment(Const.SEARCH_MODE_MAIN_TEXT, "")) }
            }
            findViewById<Button>(R.id.btn_tts).run {
                setOnClickListener {
                    // The button's activated state marks TTS as available. Pressing it goes
                    // through viewModel.startTTS, not the private startTTS below; an inactive
                    // button only shows a not-supported toast.
                    if (it.isActivated) {
                        viewModel.startTTS()
                    }
                    else {
                        Toast.makeText(this@EpubMainFragment.context, R.string.msg_tts_not_support, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            findViewById<ImageButton>(R.id.ib_undo).run {
                setOnClickListener {
                    // An empty undo stack yields null, and the click then does nothing.
                    val page = viewModel.popUndoStack() ?: return@setOnClickListener
                    viewModel.movePage(page)
                }
            }
        }
    }

    /**
     * epubView belongs to the activity, so the view model's reference is dropped here. The
     * shared-subject subscriptions are cleared as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.epubView = null
        fragmentDisposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Resizing of the epub view is allowed while this fragment is resumed and prevented while
        // it is paused, as onPause below shows.
        viewModel.epubView?.setPreventResize(false)
    }

    override fun onPause() {
        super.onPause()
        viewModel.epubView?.setPreventResize(true)
    }

    /**
     * The style settings open as a fragment in other_container, not as a standalone dialog.
     */
    private fun showStyleSettingDialog() {
        val fragment = EpubStyleSettingDialogFragment()
        Extension.replaceFragment(this, R.id.other_container, fragment)
    }

    /**
     * Inflates the anchor alert and shows the anchor's text next to its target text. The move
     * button carries the anchor in its tag; tapping it closes the dialog and jumps to the anchor
     * through the view model.
     */
    private fun showAnchorDialog(anchor: BDBePubAnchor) {
        val view: LinearLayout = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.ancher_alert, null) as LinearLayout

        view.findViewById<TextView>(R.id.TextView_AncherTitle).text = anchor.Text
        view.findViewById<TextView>(R.id.TextView_AncherTitletext).text = anchor.TargetText

        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.tv_anchor_move -> {
                    anchorDialog?.dismiss()
                    anchorDialog = null
                    // The anchor is read back from the view's tag and shadows the method
                    // parameter; both refer to the same object set at tag = anchor below.
                    val anchor = it.tag as BDBePubAnchor
                    viewModel.gotoAnchor(anchor)
                }
            }
        }

        view.findViewById<TextView>(R.id.tv_anchor_move).apply {
            tag = anchor
            setOnClickListener(clickListener)
        }

        // Full-screen mode is applied after show(), using the KEY_FULL_SCREEN preference with a
        // default of true.
        anchorDialog = AlertDialog.Builder(activity).apply {
            this.setView(view)
        }.create().apply {
            show()
            Extension.setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        }
    }

    /**
     * Marks the view model as TTS-active and asks for the menu to show before placing the cached
     * TTS fragment. postValue delivers the menu flag later on the main thread. Nothing happens if
     * ttsFragment was never created.
     */
    private fun startTTS() {
        ttsFragment?.run {
            this@EpubMainFragment.viewModel.isTTSing = true
            this@EpubMainFragment.viewModel.isShowMenu.postValue(true)
            Extension.replaceFragment(this@EpubMainFragment, R.id.tts_container, this)
        }
    }

    /**
     * Shows the menu and places the auto-scroll fragment created in onCreateView. With a null
     * fragment it does nothing.
     */
    private fun startAutoScroll() {
        autoScrollFragment?.run {
            this@EpubMainFragment.viewModel.isShowMenu.postValue(true)
            Extension.replaceFragment(this@EpubMainFragment, R.id.auto_scroll_container, this)
        }
    }

    /**
     * Looks up the goods number for the book's ebookCode and saleType, then shares the message
     * with title, author and that number. On error nothing is shared, and the subscription is held
     * only by the view model's dispose bag.
     */
    private fun shareText(message: String) {
        API.request(RequestBuilder.getGoodsNo(viewModel.purchase.ebookCode, viewModel.purchase.saleType), ResEbookKepubGoodsNo::class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ShareUtil.share(requireActivity(), message, viewModel.purchase.title, viewModel.purchase.authorName, it.GOODS_NO)
            }, {

            }).disposeBy(viewModel.disposeBag)
    }

    /**
     * These public TTS controls forward to the TTS fragment and do nothing if it was never
     * created.
     */
    fun playNextSentence() {
        ttsFragment?.playNext()
    }

    fun playPreviousSentence() {
        ttsFragment?.playPrev()
    }

    fun playNStopTTS() {
        ttsFragment?.playToggle()
    }
}
