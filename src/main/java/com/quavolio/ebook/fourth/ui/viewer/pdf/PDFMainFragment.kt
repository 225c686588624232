/*
 * Drives the main PDF reader screen: it hands the activity's PDFView to the view model, binds the
 * toolbar and menu layout, and routes taps either to navigation actions or to fragments placed in
 * R.id.other_container. onCreateView builds the layout only once, caches it, and registers the
 * LiveData observers and Rx subscriptions that apply view-model settings to the window and the PDF
 * engine. onViewCreated wires the click handlers each time the view is attached. An audio player
 * panel is shown and hidden from mediaState, and a half-second timer keeps its seek bar, time
 * labels and A-B repeat range in step with the PDFView's media position.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.Const.CONTENT_SUB_TYPE_PDF_MULTIMEDIA
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_PDF
import com.quavolio.ebook.fourth.Const.CONTENT_TYPE_PDF_EDU
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.Const.SEARCH_MODE_MAIN_TEXT
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.FragmentPdfmainBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.NavigationCommand
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.StateImageView
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.BaseViewerFragment
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.EvaluateDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import udk.android.reader.view.pdf.GlobalConfigurationService
import udk.android.reader.view.pdf.PDFView

/**
 * The view model type is passed both as the generic argument and as a KClass so the base fragment
 * can obtain the PDFViewModel instance used throughout.
 */
class PDFMainFragment : BaseViewerFragment<PDFViewModel>(PDFViewModel::class) {
    /**
     * Half-second timer that refreshes the audio seek bar and enforces the repeat range. It is
     * disposed when the player is hidden or the fragment is destroyed.
     */
    var disposable : Disposable? = null

    /**
     * Cached layout root, so later onCreateView calls return the same view tree instead of
     * inflating again and re-registering every observer.
     */
    private var _rootView: View? = null

    /**
     * On the first call it initialises the PDF engine and DRM, inflates the data-bound layout and
     * attaches all long-lived observers. On later calls it only detaches the cached root from its
     * old parent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Observers in this branch use the fragment itself, not viewLifecycleOwner, as lifecycle
        // owner, so they survive view recreation and are registered once per fragment instance.
        if (_rootView == null) {

            // The PDFView lives in the activity layout, not in this fragment's layout. initPDF and
            // initDRM below run after it is handed to the view model.
            val pdfViewer = activity?.findViewById<PDFView>(R.id.pdf_viewer)
            viewModel.pdfViewer = pdfViewer
            viewModel.initPDF()
            viewModel.initDRM()
            val binding = DataBindingUtil.inflate<FragmentPdfmainBinding>(inflater, R.layout.fragment_pdfmain, container, false)
            binding.pdfViewModel = viewModel
            binding.lifecycleOwner = this
            _rootView = binding.root

            // The caller's class-name string created here is the same value later sent as
            // KEY_CALLER when auto scroll is opened.
            val autoScrollFrag = AutoScrollFragment.newInstance(this::class.java.toString())
            this.autoScrollFragment = autoScrollFrag

            // Dual-page viewing is applied only in landscape. If the setting is true but the
            // device is in portrait, false is passed, so single pages are shown.
            viewModel.useDualPage.observe(this, Observer {
                viewModel.pdfViewer?.setDoublePageViewing(
                    if (it) {
                        val orientation = resources.configuration.orientation
                        orientation == Configuration.ORIENTATION_LANDSCAPE
                    } else {
                        false
                    }
                )
            })

            // The pair is passed straight to Extension.setRotateLock; startTTS posts Pair(true,
            // false) through this same LiveData.
            viewModel.isRotateLock.observe(this, Observer {
                Extension.setRotateLock(requireActivity(), it.first, it.second)
            })

            viewModel.isKeepScreenOn.observe(this, Observer {
                Extension.setKeepScreenOn(requireActivity(), it)
            })

            // The emitted value is a step on the 0..255 scale, added to the current window
            // brightness rather than replacing it.
            viewModel.brightNess.observe(this, Observer {
                activity?.let { act ->
                    val window = act.window

                    val layoutParams = window.attributes
                    // A negative screenBrightness means the window follows the system value, so
                    // the system setting is first read and converted to the 0..1 window scale to
                    // give the step a concrete base. If the setting is missing, the value stays
                    // negative.
                    if (layoutParams.screenBrightness < 0 && layoutParams != null)
                        try {
                            val sys = Settings.System.getInt(
                                act.contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS
                            )
                            // 시스템 밝기(0~255)를 0~1 사이로
                            layoutParams.screenBrightness = (sys / 255.toFloat())
                        } catch (e: Settings.SettingNotFoundException) { }

                    // 밝기를 조절한다. + 면 밝아지고 - 면 어두워진다.
                    val adjustedBrightness = it / 255.toFloat()

                    // 0.0 ~ 1.0 사이를 유지하도록 한다.
                    if (layoutParams.screenBrightness + adjustedBrightness in 0.0..1.0) {
                        // Example: brightness 0.5 and a step of 25 gives 25/255 ≈ 0.098, so 0.598
                        // is applied. From 0.95 the same step would reach about 1.048, which is
                        // outside 0..1, so the change is skipped entirely rather than clamped.
                        layoutParams.screenBrightness += adjustedBrightness
                        // Reassigning window.attributes is what makes the window pick up the
                        // changed brightness.
                        window.attributes = layoutParams
                    }
                }
            })

            viewModel.bgTheme.observe(this, Observer {
                // The theme arrives as a color string for Color.parseColor. The engine's global
                // background is changed, and then rendering is requested so that visible pages are
                // redrawn with it.
                GlobalConfigurationService.getInstance().setDefaultBackgroundColor24(Color.parseColor(it))
                viewModel.pdfViewer?.requestRendering()
            })

            // Pair handling: when the first value is true, the read status is set to READ_ALL or
            // READING by the second value, and the viewer returns to page 1. When the first value
            // is false, nothing happens.
            val disposableBundle = EvaluateDialogFragment.firstPageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.first) {
                        if (it.second) {
                            viewModel.updateFinishRead(ReadStatus.READ_ALL)
                        } else {
                            viewModel.updateFinishRead(ReadStatus.READING)
                        }
                        viewModel.pdfViewer?.page(1)
                    }
                }, {

                })
            // Ties the subscription's lifetime to the view model's dispose bag rather than to this
            // fragment.
            disposableBundle.disposeBy(viewModel.disposeBag)

            val disposableSeries = EvaluateDialogFragment.otherSeriesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first value is the key of the other series item. It seeds that item's
                    // last-read state, is passed to PDFActivity as KEY_PK, and the second value is
                    // forwarded to syncAnnotation.
                    viewModel.initNextSeriesLastRead(it.first)
                    syncAnnotation(false, Pair(true, it.second))
                    val intent = Intent(context, PDFActivity::class.java)
                    intent.putExtra("KEY_PK", it.first)
                    startActivity(intent)
                }, {

                })
            disposableSeries.disposeBy(viewModel.disposeBag)

            val disposableComplite = viewModel.openCompliteSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Once the view model signals that opening finished, annotations are
                    // synchronised with true as the argument.
                    syncAnnotation(true)
                }, {

                })
            disposableComplite.disposeBy(viewModel.disposeBag)

            viewModel.mediaState.observe(this, Observer {
                it?.let {
                    when (it) {
                        ViewerViewModel.MediaState.ACTIVE, ViewerViewModel.MediaState.CHANGE -> {
                            // The setup below runs only when the player panel goes from hidden to
                            // visible. A CHANGE while it is already shown skips it, so no second
                            // timer is started over a running one.
                            if(requireView().findViewById<ConstraintLayout>(R.id.cl_player).visibility != View.VISIBLE) {
                                requireView().findViewById<ConstraintLayout>(R.id.cl_player).visibility = View.VISIBLE
                                viewModel.pdfViewer?.let { pdfView ->
                                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setRange(0, pdfView.mediaDuration, 1)
                                    requireView().findViewById<TextView>(R.id.tv_total_time).text = BDBAudioUtils.calculateTime(pdfView.mediaDuration.toLong())

                                    // Starts immediately and then ticks every 500 ms on the main
                                    // thread; the handle is kept so that the DEACTIVE/COMPLETE
                                    // branch and onDestroy can stop it.
                                    disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            // A-B repeat: while repeatEndTime is still -1, meaning
                                            // only the start is set, no looping happens. Example:
                                            // start 10000, end 15000; a tick that reads 15200
                                            // seeks back to 10000.
                                            if(viewModel.useRepeatPlay && viewModel.repeatEndTime > -1 && pdfView.getMediaCurrentPosition() > viewModel.repeatEndTime) {
                                                pdfView.mediaSeekTo(viewModel.repeatStartTime)
                                            }

                                            // A position of 0, or one past the duration, falls to
                                            // the else branch. In that case the seek bar is left
                                            // alone, and the values are logged to Crashlytics with
                                            // a recorded IllegalStateException.
                                            if (pdfView.getMediaCurrentPosition() in 1..pdfView.mediaDuration) {
                                                view?.findViewById<RangeSeekBar>(R.id.rs_audio)?.setCurrentValue(pdfView.getMediaCurrentPosition())
                                            } else {
                                                FirebaseCrashlytics.getInstance().log("pdfaudio fragment current position = ${pdfView.getMediaCurrentPosition()} duration = ${pdfView.mediaDuration}")
                                                FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                                            }
                                            // view?. is used inside the timer because it can tick
                                            // after the fragment's view is gone, where requireView
                                            // would throw.
                                            view?.findViewById<TextView>(R.id.tv_current_time)?.text = BDBAudioUtils.calculateTime(pdfView.getMediaCurrentPosition().toLong())
                                        }
                                }
                            }
                            // Runs for every ACTIVE/CHANGE, so the play icon's selected state
                            // follows playing versus paused. In any other media state it is left
                            // unchanged.
                            viewModel.pdfViewer?.let {
                                if (it.isMediaActivatedAsPlaying) {
                                    requireView().findViewById<ImageView>(R.id.iv_audio_play)
                                        .setSelected(true)
                                } else if (it.isMediaActivatedAsPausing) {
                                    requireView().findViewById<ImageView>(R.id.iv_audio_play)
                                        .setSelected(false)
                                }
                            }

                        }
                        ViewerViewModel.MediaState.DEACTIVE, ViewerViewModel.MediaState.COMPLETE -> {
                            // The panel is hidden, and the timer disposed, only when a PDFView
                            // exists and reports no active media. If no viewer is set, or media is
                            // still active, nothing changes.
                            if(viewModel.pdfViewer?.let { if (it.isMediaActivated) null else it } != null) {
                                requireView().findViewById<ConstraintLayout>(R.id.cl_player).visibility = View.GONE
                                disposable?.dispose()
                            }
                        }
                        else -> {

                        }
                    }
                }
            })

            viewModel.touchArea.observe(this, Observer {
                // Each new touch-area value is passed back to the view model to apply.
                viewModel.changeTouchArea(it)
            })
        } else {
            (_rootView?.parent as ViewGroup?)?.removeView(_rootView)
        }

        // Either a freshly inflated root or the cached one after it has been detached.
        return _rootView
    }

    /**
     * Runs on every view attachment; click handlers and viewLifecycleOwner observers set up here
     * are bound to the current view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val purchase = viewModel.purchase
        // Multimedia PDFs and PDF edu content swap the TTS button for the audio button. For other
        // content types, both keep the visibility set by the layout.
        if (purchase.contentsType == CONTENT_TYPE_PDF && purchase.contentsSubType == CONTENT_SUB_TYPE_PDF_MULTIMEDIA) {
            //멀티미디어 도서
            requireView().findViewById<Button>(R.id.btn_tts).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btn_audio).visibility = View.VISIBLE
        } else if (purchase.contentsType == CONTENT_TYPE_PDF_EDU) {
            //에듀
            requireView().findViewById<Button>(R.id.btn_tts).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btn_audio).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageButton>(R.id.ib_toolbar_back).setOnClickListener {
            // Leaving the screen goes through syncAnnotation(false) instead of a direct navigation
            // call.
            syncAnnotation(false)
        }

        requireView().findViewById<ImageButton>(R.id.ib_bookmark).setOnClickListener {
            viewModel.toggleBookmark()
        }

        requireView().findViewById<ImageButton>(R.id.ib_pdf_drawing).setOnClickListener {
            activity?.let {
                // Full-screen mode is read from preferences (default true) and applied before
                // moving to the drawing screen.
                val hideStatusBar = PreferenceManager.getBoolean(
                    "KEY_FULL_SCREEN",
                    true
                )
                Extension.setFullScreen(it, hideStatusBar)
            }
            findNavController().navigate(R.id.action_pdf_main_fragment_to_pdf_drawing_fragment)
        }

        requireView().findViewById<ImageButton>(R.id.ib_search).setOnClickListener {
            // Opens search in main-text mode with an empty second argument.
            val action = PDFMainFragmentDirections.actionPdfMainFragmentToPdfSearchFragment(SEARCH_MODE_MAIN_TEXT, "")
            findNavController().navigate(action)
        }

        requireView().findViewById<Button>(R.id.btn_tts).let {
            it.setOnClickListener {
                // The button's activated state gates TTS. When it is not activated, only a short
                // "not supported" toast is shown.
                if (!it.isActivated) {
                    Toast.makeText(context,
                        R.string.msg_tts_not_support, Toast.LENGTH_SHORT).show()
                } else {
                    startTTS()
                }
            }
        }

        // The audio list is placed in the activity's other_container instead of going through the
        // navigation graph; the player's list icon below does the same.
        requireView().findViewById<Button>(R.id.btn_audio).setOnClickListener {
            activity?.let { act ->
                Extension.replaceFragment(
                    act,
                    R.id.other_container,
                    PDFAudioListFragment()
                )
            }
        }

        requireView().findViewById<Button>(R.id.btn_toc).setOnClickListener {
            findNavController().navigate(R.id.action_pdf_main_fragment_to_pdf_toc_fragment)
        }

        requireView().findViewById<Button>(R.id.btn_note).setOnClickListener {
            findNavController().navigate(R.id.action_pdf_main_fragment_to_pdf_annotation_fragment)
        }

        requireView().findViewById<Button>(R.id.btn_setting).setOnClickListener {
            findNavController().navigate(R.id.action_pdf_main_fragment_to_pdf_setting_fragment)
        }

        // Navigation happens only when the flag becomes true; false produces no navigation here.
        viewModel.isAutoScroll.observe(viewLifecycleOwner, Observer {
            val navController = if (it) findNavController() else null
            navController?.navigate(R.id.action_global_pdf_auto_scroll_fragment, bundleOf(
                "KEY_CALLER" to PDFMainFragment::class.java.toString()
            ))
        })

        requireView().findViewById<ImageButton>(R.id.ib_oneline_evaluation).setOnClickListener {
            val intent = Intent(context, ReviewActivity::class.java)
            intent.putExtra("KEY_PK", viewModel.pk)
            startActivity(intent)
        }

        requireView().findViewById<ImageButton>(R.id.ib_undo).setOnClickListener {
            // A null result means the undo stack is empty. Otherwise the popped value is turned
            // into an Int page for movePage.
            viewModel.popUndoStack()?.let {
                viewModel.movePage(it.toInt())
            }
        }

        requireView().findViewById<Button>(R.id.btn_style_setting).let {
            it.setOnClickListener {
                activity?.let { act ->
                    Extension.replaceFragment(
                        act,
                        R.id.other_container,
                        PDFStyleSettingFragment()
                    )
                }
            }
        }

        viewModel.navigationCommand.observe(viewLifecycleOwner, Observer { command ->
            when(command) {
                is NavigationCommand.ToEvaluate -> {
                    activity?.let {
                        val fragMgr = it.supportFragmentManager
                        fragMgr?.let {
                            // The dialog is only shown when the fragment manager has no fragment
                            // tagged with its simple class name, so repeated ToEvaluate commands
                            // do not stack dialogs.
                            val frag = EvaluateDialogFragment.newInstance(command.isFirstPage, command.pk)
                            if(frag != null)
                            {
                                //기존에 같은 프래그먼트가 존재하는지 체크해서 없을때만 띄운다.
                                if(fragMgr.findFragmentByTag(frag.javaClass.simpleName) == null)
                                    activity?.let { act ->
                                        Extension.replaceFragment(act, R.id.other_container, frag)
                                    }
                            }
                        }
                    }
                }
                else -> {}
            }
        })

        // An empty listener makes the player panel clickable, so taps on it are consumed instead
        // of reaching the page view underneath.
        requireView().findViewById<ConstraintLayout>(R.id.cl_player).setOnClickListener { }

        requireView().findViewById<ImageView>(R.id.iv_player_list).setOnClickListener {
            activity?.let { act ->
                Extension.replaceFragment(
                    act,
                    R.id.other_container,
                    PDFAudioListFragment()
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_player_close).setOnClickListener {
            // Stop is sent only while the viewer reports active media; hiding the panel then
            // follows from the mediaState observer.
            viewModel.pdfViewer?.let { if (it.isMediaActivated) it else null }?.mediaStop()
        }
        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setListenerPost(object : RangeSeekBar.OnRangeSeekBarPostListener {
            // Only the Int overload seeks; this Float overload does nothing.
            override fun onValuesChanged(minValue: Float, maxValue: Float, direction: RangeSeekBar.Thumb) {
            }

            override fun onValuesChanged(minValue: Int, maxValue: Int, direction: RangeSeekBar.Thumb) {
                // Moving the MAX thumb seeks to maxValue and any other thumb to minValue, so
                // dragging in SELECT_AREA mode also moves playback.
                if (direction == RangeSeekBar.Thumb.MAX) {
                    viewModel.pdfViewer?.mediaSeekTo(maxValue)
                } else {
                    viewModel.pdfViewer?.mediaSeekTo(minValue)
                }
            }

        })
        requireView().findViewById<ImageView>(R.id.iv_audio_play).setOnClickListener {
            viewModel.pdfViewer?.let {
                // Toggles between pause and resume; when media is neither playing nor paused, a
                // tap does nothing.
                if (it.isMediaActivatedAsPlaying) {
                    it.mediaPause()
                } else if (it.isMediaActivatedAsPausing) {
                    it.mediaResume()
                }
            }
        }
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).setImageList(R.array.audio_repeat_image)
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).let {
            // The repeat button always starts in state 0, with no repeat, each time the view is
            // set up.
            it.state = 0
        }
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).let {
            it.setOnClickListener {
                requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).let {
                    // The state is increased first, and the new value chooses the branch below. A
                    // value other than 0, 1 or 2 matches no branch.
                    it.state = it.state + 1
                }
                when (requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).state) {
                    0 -> {
                        // State 0 clears both repeat points to -1, turns repeat off and returns
                        // the seek bar to normal mode.
                        viewModel.repeatStartTime = -1
                        viewModel.repeatEndTime = -1
                        viewModel.useRepeatPlay = false
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setMode(
                            RangeSeekBarMode.NORMAL)
                    }
                    1 -> {
                        viewModel.useRepeatPlay = true
                        // State 1 takes the seek bar's current left value as the start point and
                        // marks a zero-width selection there. The timer does not loop yet, because
                        // repeatEndTime is still -1.
                        viewModel.repeatStartTime = requireView().findViewById<RangeSeekBar>(R.id.rs_audio).currentValues.leftValue.toInt()
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setMode(RangeSeekBarMode.SELECT_AREA)
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setCurrentSelectedValues(
                            viewModel.repeatStartTime, viewModel.repeatStartTime)
                    }
                    2 -> {
                        viewModel.useRepeatPlay = true
                        // State 2 takes the current left value as the end point and selects
                        // start..end. From then on the timer jumps back to start whenever the
                        // position passes end.
                        viewModel.repeatEndTime = requireView().findViewById<RangeSeekBar>(R.id.rs_audio).currentValues.leftValue.toInt()
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setMode(
                            RangeSeekBarMode.SELECT_AREA)
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setCurrentSelectedValues(
                            viewModel.repeatStartTime, viewModel.repeatEndTime)
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_audio_setting).setOnClickListener {
            activity?.let { act ->
                Extension.replaceFragment(
                    act,
                    R.id.other_container,
                    PDFAudioSettingFragment()
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_audio_prev).setOnClickListener {
            viewModel.pdfViewer?.let {
                // The step is the KEY_PDF_AUDIO_PREV_TIME preference in seconds (default 1), times
                // 1000. Example: position 3500 with a 5-second step gives -1500, which is clamped
                // to 0.
                val pos = (it.mediaCurrentPosition - 1000 * PreferenceManager.getInt(
                    "KEY_PDF_AUDIO_PREV_TIME", 1))
                it.mediaSeekTo(if (pos < 0) 0 else pos)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_audio_next).setOnClickListener {
            viewModel.pdfViewer?.let {
                val pos = (it.mediaCurrentPosition + 1000 * PreferenceManager.getInt(
                    "KEY_PDF_AUDIO_NEXT_TIME", 1))
                // Example: duration 60000, position 58000 and a 5-second KEY_PDF_AUDIO_NEXT_TIME
                // step give 63000. That is not below the duration, so the seek goes to 59999, one
                // unit before the end.
                it.mediaSeekTo(if (pos >= (it.mediaDuration)) it.mediaDuration-1 else pos)
            }
        }
    }

    override fun onDestroy() {
        // Stops the media timer, which is not held in the view model's dispose bag like the
        // subscriptions set up in onCreateView.
        disposable?.dispose()
        super.onDestroy()
    }

    fun startTTS() {
        // The rotate-lock pair is posted through the isRotateLock observer before TTS opens. A
        // null purchase language is passed as an empty string.
        viewModel.isRotateLock.postValue(Pair(true, false))
        findNavController().navigate(
            PDFMainFragmentDirections.actionPdfMainFragmentToPdfTtsFragment(
                viewModel.purchase.language ?: "", ""
            )
        )
    }
}
