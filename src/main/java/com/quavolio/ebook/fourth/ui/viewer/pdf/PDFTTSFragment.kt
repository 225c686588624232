/*
 * Reads the text of the current PDF page aloud with an embedded speech engine, behind a player
 * screen with play, next, previous, timer, settings and bookmark controls. initPageText collects
 * the page's text paragraphs, and setVtEngineState then works as a state machine: it takes the
 * next queued run or paragraph, highlights it, loads the engine for the run's speaker, writes
 * speech to a PCM file and plays it on an IO coroutine, which posts back to continue with the next
 * run. When the paragraphs run out, the viewer turns the page, and its ttsNextPage event reloads
 * the paragraphs. The stored mVtEngineState is shared by the main thread and the playback loop:
 * next, previous, settings changes, page changes and stop all change it, which ends the current
 * clip's wait. The play button's selected flag holds the play/pause state, and playAndStop copies
 * it to the AudioTrack, media session, audio focus and notification.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Resources
import android.graphics.RectF
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.FragmentPdfttBinding
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSSetting
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSSettingDialog
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.LinkedList

import kotlin.math.ceil
import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.voiceware.common.VwException
import kr.co.voiceware.voicetext.CVoiceText

import udk.android.reader.pdf.TextParagraph

class PDFTTSFragment : Fragment(), AudioManager.OnAudioFocusChangeListener {
    val KEY_LANGUAGE = "key_language"

    private lateinit var viewModel: PDFViewModel

    /**
     * Chosen in onCreate from the language argument, where "en" in any case selects the English
     * setting. It is replaced whenever the settings dialog emits a different object.
     */
    private lateinit var mTts_SETTING: TTSSetting
    private var vt: CVoiceText? = null
    /**
     * App files directory with a trailing separator. It is the engine database root passed to
     * vtLOADTTS and the folder where tts.pcm is written.
     */
    private lateinit var mTtsDbPath: String
    private lateinit var ttsFileName: String
    /**
     * The clip now playing. It is created and released on the IO playback coroutine and paused or
     * resumed from the main thread, so both sides touch it under ttsLock.
     */
    private var ttsAudio: AudioTrack? = null
    /**
     * Bound to the looper of the thread that constructs the fragment. vtPlay posts its
     * continuation through it, so the next state step runs off the IO thread.
     */
    private val mHandler = Handler()
    private val ttsLock = Any()

    private var TTSServiceIntent: Intent? = null
    private var ttsService: TTSService? = null

    private lateinit var audioManager: AudioManager
    private lateinit var mediaSession: MediaSession
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Whether reading was playing when audio focus was lost. AUDIOFOCUS_GAIN restores this state.
     */
    private var lastPlayState = false

    private var mContext: Context? = null

    /**
     * The stored state, which differs from the state argument of setVtEngineState. Only some
     * transitions write it, and the playback loop keeps running only while it equals
     * VT_ENGINE_MAKE_FILE.
     */
    private lateinit var mVtEngineState: EngineState

    private lateinit var disposeBag: CompositeDisposable

    /**
     * When set, paragraphs are skipped until one contains this text. It is cleared after the first
     * match, so later pages are read in full.
     */
    private var startText: String? = null

    /**
     * The run being synthesized. It must be set before VT_ENGINE_LOADED, and after a settings
     * change it is synthesized again.
     */
    private var currentTtsData: TTSData? = null

    /**
     * Index of the next paragraph to take, so the paragraph being read sits at lastParagraphIndex
     * - 1.
     */
    private var lastParagraphIndex = 0
    private val paragraphDatas = LinkedList<paragraphData>()

    private var ttsSentence: String? = null
    /**
     * Runs split from the current paragraph. They are polled before any new paragraph is taken.
     */
    private val ttsStringList = LinkedList<TTSData>()

    /**
     * START checks the license, LICENSE_SUCCESS picks text and loads the engine, LOADED
     * synthesizes a file, and MAKE_FILE plays it. VELUE_CHANGE and STOP only record the stored
     * state, which the playback loop and its continuation then react to.
     */
    enum class EngineState {
        VT_ENGINE_START,
        VT_ENGINE_LICENSE_SUCCESS,
        VT_ENGINE_LOADED,
        VT_ENGINE_MAKE_FILE,
        VT_ENGINE_VELUE_CHANGE,
        VT_ENGINE_STOP
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
        disposeBag = CompositeDisposable()
        // The engine gets mHandler for its callbacks.
        vt = CVoiceText(activity, mHandler)
        mTtsDbPath = "${activity?.filesDir?.path}${File.separator}"

        // Scoped to the activity, so this fragment shares the PDF viewer, timers and events with
        // the reader screen.
        viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        viewModel.contextMenu.postValue(Pair(PDFActivity.ContextMenuType.DEACTIVE, RectF()))

        arguments?.let {
            val isEnglish = PDFTTSFragmentArgs.fromBundle(it).keyLanguage.equals("en", true)
            mTts_SETTING = TTSSetting.getSetting(isEnglish)
            startText = PDFTTSFragmentArgs.fromBundle(it).startText
        }
        mVtEngineState = EngineState.VT_ENGINE_START

        // On every page-turn event the progress ring shows the new page number, unless a time
        // limit is running. initPageText runs on whichever thread emits, while the ring update
        // goes to the main dispatcher.
        disposeBag.add(viewModel.ttsNextPage.subscribe {

            CoroutineScope(Dispatchers.Main).launch {
                if (viewModel.ttsTimerReserved.value == false) {
                    view?.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(
                        R.id.cp_tts
                    )?.setCurrentProgress(viewModel.pdfViewer!!.page.toDouble())
                }
            }
            initPageText()
        })

        // Only while a time limit is reserved, the ring shows the remaining limit value, with null
        // shown as 0.
        viewModel.ttsLimitTime.observe(this, Observer<Long?> {
            if (viewModel.ttsTimerReserved.value == true) {
                view?.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(
                    R.id.cp_tts
                )?.setCurrentProgress((it ?: 0L).toDouble())
            }
        })

        // Settings are compared by identity. A new object only records VELUE_CHANGE, which ends
        // the current clip's loop, and its continuation then reloads the engine and re-synthesizes
        // the same run with the new pitch, speed or speaker.
        disposeBag.add(TTSSettingDialog.ttsSettingSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setting ->
                if (mTts_SETTING !== setting) {
                    mTts_SETTING = setting
                    setVtEngineState(EngineState.VT_ENGINE_VELUE_CHANGE)
                }
            })

        // Set back to false in finish.
        viewModel.isTTSing.postValue(true)


        // When the reading limit emits, playback pauses. This subscription is held by this
        // fragment's bag.
        val disposable: Disposable = viewModel.ttsLimit.subscribe(
            { playAndStop(false) },
            { })
        disposeBag.add(disposable)

        // Media keys delivered through the view model are handled on the main thread by the same
        // logic as the session callback.
        disposeBag.add(viewModel.mediaSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { keyEvent ->
                onKeyDown(keyEvent)
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Headphone unplugging pauses reading, and the three notification actions map to toggle,
        // next and previous in TTSBR. The receiver is unregistered in onDestroy.
        val iFilter = IntentFilter()
        iFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        iFilter.addAction("com.quavolio.ebook.fourth.notification.play")
        iFilter.addAction("com.quavolio.ebook.fourth.notification.next")
        iFilter.addAction("com.quavolio.ebook.fourth.notification.prev")
        activity?.registerReceiver(TTSBR, iFilter)

        audioManager =
            activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // MediaSession exists only from API 21. On older versions mediaSession stays
        // uninitialized, so every use of it sits behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = MediaSession(activity!!, "TTSMediaSessionTag")
            mediaSession.setCallback(object : MediaSession.Callback() {
                // Only key-down events are forwarded, and every media button event is reported as
                // handled.
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    if (Intent.ACTION_MEDIA_BUTTON == mediaButtonIntent.action) {
                        val extras = mediaButtonIntent.extras
                        val keyEvent = extras!!.get(Intent.EXTRA_KEY_EVENT) as KeyEvent
                        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                            onKeyDown(keyEvent)
                        }
                    }
                    return true
                }
            })
            // Lets the session receive hardware media buttons and transport controls, which go to
            // onMediaButtonEvent.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
        }

        mTtsDbPath = "${activity!!.filesDir.path}${File.separator}"

        TTSFragment.initTTSDB(mContext, true)

        TTSServiceIntent = Intent(activity, TTSService::class.java)
        // Binds with auto-create. onServiceConnected then starts the service in the foreground and
        // shows its notification.
        activity!!.bindService(TTSServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        val powerManager =
            activity!!.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A lock left from an earlier view is released first, so only one lock is held.
        if (wakeLock?.isHeld == true) wakeLock?.release()
        // A partial wake lock keeps the CPU running with the screen off, so the 100 ms playback
        // loop and its continuation keep going.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTSWakeLock")
        wakeLock?.acquire()

        //dataBinding
        val binding = DataBindingUtil.inflate<FragmentPdfttBinding>(
            inflater,
            R.layout.fragment_pdftt,
            container,
            false
        )
        binding.also {
            it.pdfViewModel = viewModel
            it.lifecycleOwner = this
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.ib_close).setOnClickListener(TTS_OnClickListener)
        view.findViewById<Button>(R.id.btn_tts_timer).setOnClickListener(TTS_OnClickListener)
        view.findViewById<Button>(R.id.btn_tts_setting).setOnClickListener(TTS_OnClickListener)
        view.findViewById<ImageButton>(R.id.ib_menu_bookmark).setOnClickListener(TTS_OnClickListener)
        view.findViewById<ImageButton>(R.id.ib_tts_play).setOnClickListener(TTS_OnClickListener)
        // Marks the play button selected before the engine starts, so vtPlay starts the first clip
        // instead of pausing it.
        playAndStop(true)
        view.findViewById<ImageButton>(R.id.ib_tts_next).setOnClickListener(TTS_OnClickListener)
        view.findViewById<ImageButton>(R.id.ib_tts_prev).setOnClickListener(TTS_OnClickListener)

        // The ring's maximum comes from the view model when a timer or a page limit is reserved.
        // Otherwise it is the page count, with the current page as progress.
        if (viewModel.ttsTimerReserved.value == true) {
            view.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(R.id.cp_tts)
                .setMaxProgress(viewModel.ttsProgressMaxValue.value!!.toDouble())
        } else if (viewModel.ttsPageReserved.value == true) {
            view.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(R.id.cp_tts)
                .setMaxProgress(viewModel.ttsProgressMaxValue.value!!.toDouble())
            view.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(R.id.cp_tts)
                .setCurrentProgress(viewModel.pdfViewer!!.page.toDouble())
        } else {
            view.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(R.id.cp_tts)
                ?.setMaxProgress(viewModel.pdfViewer!!.pageCount.toDouble())
            view.findViewById<antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator>(R.id.cp_tts)
                ?.setCurrentProgress(viewModel.pdfViewer!!.page.toDouble())
        }

        // The license check succeeds into LICENSE_SUCCESS while the stored state is START. That
        // path calls initPageText, which switches the stored state and starts reading the first
        // paragraph.
        setVtEngineState(EngineState.VT_ENGINE_START)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        // Disposed first, so no page, limit or media events arrive during teardown.
        disposeBag.dispose()
        // Stored STOP ends the playback loop at its next 100 ms check and stops the posted
        // continuation from starting another run.
        setVtEngineState(EngineState.VT_ENGINE_STOP)
        activity!!.unregisterReceiver(TTSBR)
        activity!!.unbindService(serviceConnection)
        activity!!.stopService(TTSServiceIntent)
        if (wakeLock != null && wakeLock!!.isHeld) wakeLock?.release()

        // Removes the reading highlight from the viewer.
        viewModel.pdfViewer?.clearPageTextHighlight()

        viewModel.isRotateLock.postValue(Pair(true, true))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession.isActive) mediaSession.setActive(false)
            mediaSession.release()
        }

        // Gives up focus whether or not playback was paused.
        audioManager.abandonAudioFocus(this)
        super.onDestroy()
    }

    /**
     * Only reports that reading ended and navigates back; the resources are released in onDestroy.
     */
    fun finish() {
        viewModel.isTTSing.postValue(false)
        findNavController().navigateUp()
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            componentName: ComponentName,
            iBinder: IBinder
        ) {
            // The cast assumes the binder comes from TTSService in this process.
            val localBinder = iBinder as TTSService.LocalBinder
            ttsService = localBinder.getServiceInstance()
            // From API 26 a service started from the background must use startForegroundService,
            // after which foregroundDoing is called on the bound instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity!!.startForegroundService(TTSServiceIntent)
            } else {
                activity!!.startService(TTSServiceIntent)
            }
            ttsService?.foregroundDoing()
            ttsService?.showNotification(viewModel.purchase, true)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    /**
     * Each click compares the clicked view by identity with views looked up in the current layout.
     */
    internal var TTS_OnClickListener = View.OnClickListener { v ->
        if (v === view?.findViewById<ImageButton>(R.id.ib_close)) {
            finish()
        } else if (v === view?.findViewById<Button>(R.id.btn_tts_setting)) {
            // The dialog is placed in fl_container, and its choice comes back through
            // ttsSettingSubject in onCreate.
            TTSSettingDialog.newInstance(mTts_SETTING)?.apply {
                Extension.replaceFragment(this@PDFTTSFragment, R.id.fl_container, this, false)
            }
        } else if (v === view?.findViewById<Button>(R.id.btn_tts_timer)) {
            findNavController().navigate(R.id.action_pdf_tts_fragment_to_pdf_tts_timer_fragment)
        } else if (v === view?.findViewById<ImageButton>(R.id.ib_tts_play)) {
            playToggle()
        } else if (v === view?.findViewById<ImageButton>(R.id.ib_tts_next)) {
            playNext()
        } else if (v === view?.findViewById<ImageButton>(R.id.ib_tts_prev)) {
            playPrev()
        } else if (v === view?.findViewById<ImageButton>(R.id.ib_menu_bookmark)) {
            viewModel.toggleBookmark()
        }
    }

    /**
     * Flips the play button's selected flag, which is the play state. It does nothing when there
     * is no view.
     */
    fun playToggle() {
        view?.findViewById<ImageButton>(R.id.ib_tts_play)?.let { playAndStop(!it.isSelected) }
    }

    /**
     * keepFocus is true only for a transient focus loss. The selected flag set here is also read
     * by vtPlay when it creates the next clip.
     */
    private fun playAndStop(isPlay: Boolean, keepFocus: Boolean = false) {
        view?.findViewById<ImageButton>(R.id.ib_tts_play)?.isSelected = isPlay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reports playing or paused, along with play/pause, next and previous actions, to the
            // media session.
            val pStateBuilder: PlaybackState.Builder =
                PlaybackState.Builder().setState(
                    if (isPlay) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED,
                    30,
                    1f
                ).setActions(
                    PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS
                )
            mediaSession.setPlaybackState(pStateBuilder.build())
        }

        // Only a paused track is resumed. Between clips there is no track, and the next one starts
        // playing because the button is now selected.
        if (isPlay) {
            synchronized(ttsLock) {
                if (ttsAudio?.playState == AudioTrack.PLAYSTATE_PAUSED)
                    ttsAudio?.play()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!mediaSession.isActive) mediaSession.setActive(true)
            }
            // Focus is requested on every play. Changes in focus come back through
            // onAudioFocusChange.
            audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } else {
            // Only a playing track is paused, under the lock, so a track being released on the IO
            // thread is not touched.
            synchronized(ttsLock) {
                if (ttsAudio?.playState == AudioTrack.PLAYSTATE_PLAYING)
                    ttsAudio?.pause()
            }
            // A transient loss keeps the focus request, so AUDIOFOCUS_GAIN later resumes reading.
            if (!keepFocus) audioManager.abandonAudioFocus(this)
        }
        // Keeps the notification's play/pause state in step with the button.
        ttsService?.showNotification(viewModel.purchase, isPlay)
    }

    fun setVtEngineState(state: EngineState) {
        Log.d("ttsplayer", "setvtenginstat : $state")
        when (state) {
            // Only the license check happens here. Success re-enters with LICENSE_SUCCESS.
            EngineState.VT_ENGINE_START -> vtCheckLisense()
            EngineState.VT_ENGINE_LICENSE_SUCCESS -> {
                // The first LICENSE_SUCCESS after START only loads the paragraphs. initPageText
                // then stores LICENSE_SUCCESS and re-enters, which reaches the branch below.
                if (mVtEngineState === EngineState.VT_ENGINE_START) {
                    initPageText()
                    return
                } else if (mVtEngineState === EngineState.VT_ENGINE_VELUE_CHANGE) {
                    // settings changed: reload the engine for the current text
                } else {
                    // Queued runs from the current paragraph come first. The next paragraph is
                    // taken only when the queue is empty.
                    val ttsString = ttsStringList.poll()
                    if (ttsString != null) {
                        currentTtsData = ttsString
                    } else {
                        // After the last paragraph the stored state goes back to START and the
                        // viewer turns the page. The resulting ttsNextPage event calls
                        // initPageText, which restarts reading because of the START state.
                        if (lastParagraphIndex >= paragraphDatas.size) {
                            mVtEngineState = EngineState.VT_ENGINE_START
                            viewModel.pdfViewer?.nextPage()
                            return
                        }
                        // Post-increment, so afterwards lastParagraphIndex points one past the
                        // paragraph being read, as playPrev expects.
                        val paragraphData = paragraphDatas[lastParagraphIndex++]
                        val paragraph = paragraphData.textParagraph
                        // The page is stored with each paragraph, so in double-page view the
                        // highlight lands on the correct side.
                        viewModel.pdfViewer?.highlightPageText(paragraphData.page, paragraph)
                        // Encoding to EUC-KR and decoding again turns characters the charset
                        // cannot encode into replacement characters before synthesis. A failure
                        // here, such as a missing charset, shows an error and closes the player.
                        val str = try {
                            if (startText == null || startText!!.isEmpty()) {
                                String (paragraph.text.toByteArray(Charset.forName("euc-kr")), Charset.forName("euc-kr"))
                            } else if (paragraph.text.contains(startText!!)) {
                                String (paragraph.text.toByteArray(Charset.forName("euc-kr")), Charset.forName("euc-kr")).also{
                                    startText = null
                                }
                            } else {
                                setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
                                return
                            }
                        } catch (e: Exception) {
                            Log.e("ttsviewer", e.toString())
                            Toast.makeText(activity, R.string.tts_error_encoding, Toast.LENGTH_SHORT)
                                .show()
                            finish()
                            return
                        }
                        // Empty paragraphs are skipped by re-entering, which moves on to the next
                        // paragraph.
                        if (TextUtils.isEmpty(str)) {
                            setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
                            return
                        }
                        // With auto change, the paragraph is split into runs by script, each with
                        // its own language. Otherwise it stays one run in the setting's language.
                        if (mTts_SETTING.isAutoChange) splitString(str) else ttsStringList.offer(
                            TTSData(
                                str,
                                mTts_SETTING.isEnglish
                            )
                        )
                        // Re-entering polls the run just queued, so the branch above sets
                        // currentTtsData from it.
                        setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
                        return
                    }
                }
                // Reached with a polled run or after a settings change. In both cases the engine
                // is loaded for currentTtsData's speaker, and only a result of 0 continues to
                // synthesis.
                if (vtLoadTTS() == 0) {
                    setVtEngineState(EngineState.VT_ENGINE_LOADED)
                } else {
                    Toast.makeText(activity, R.string.tts_error_load, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            EngineState.VT_ENGINE_LOADED -> {
                try {
                    // Applies the bracket option for the run's speaker. If that fails, the error
                    // is logged and synthesis goes on.
                    vt?.vtSetParenthesisCharNumber(getCurrentSpeakeType(currentTtsData!!), if (mTts_SETTING.isBracket) 1 else 0)
                } catch (e: Exception) {
                    Log.e("ttsplayer", "$e")
                }

                // A result of 1 stores MAKE_FILE and starts playback. A result of -4 stores
                // LICENSE_SUCCESS and re-enters, which takes the next queued run or paragraph
                // instead of this one. Any other result shows an error and closes the player.
                when (vtFile()) {

                    1 -> {
                        mVtEngineState = EngineState.VT_ENGINE_MAKE_FILE
                        setVtEngineState(EngineState.VT_ENGINE_MAKE_FILE)
                    }
                    -4 -> {
                        mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS
                        setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
                    }
                    else -> {
                        Toast.makeText(activity, R.string.tts_error_file, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            // Playback runs on an IO coroutine because vtPlay blocks in its polling loop until the
            // clip ends or the state changes.
            EngineState.VT_ENGINE_MAKE_FILE -> CoroutineScope(Dispatchers.IO).launch {
                vtPlay()
            }

            EngineState.VT_ENGINE_VELUE_CHANGE -> mVtEngineState =
                EngineState.VT_ENGINE_VELUE_CHANGE

            EngineState.VT_ENGINE_STOP -> mVtEngineState = EngineState.VT_ENGINE_STOP
        }
    }

    /**
     * Reads up to 2048 bytes of the raw verification resource and checks the license for the
     * setting's speaker. Only a result of 0 advances the state machine; any other result, or a
     * caught exception, is only logged.
     */
    private fun vtCheckLisense() {
        Log.d("ttsplayer", "vtlisense")
        try {
            val verification = ByteArray(2048)
            resources.openRawResource(R.raw.verification).read(verification)
            val vtCheckLicense = vt?.vtCheckLicense(mTts_SETTING.speakerType, verification)
            Log.d("ttsplayer", "vtCheckLisense() : vtCheckLicense : $vtCheckLicense")
            if (vtCheckLicense != null && vtCheckLicense == 0) {
                setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
            }
        } catch (e: Resources.NotFoundException) {
            Log.e("ttsplayer", "$e")
        } catch (e: IOException) {
            Log.e("ttsplayer", "$e")
        } catch (e: VwException) {
            Log.e("ttsplayer", "$e")
        }
    }

    /**
     * Returns the engine's load result for the run's speaker. Any exception, including a missing
     * engine, gives -100, which setVtEngineState treats as a load failure.
     */
    private fun vtLoadTTS(): Int {
        Log.d("ttsplayer", "vtload")
        var intValue = -100
        try {
            val verification = ByteArray(2048)
            resources.openRawResource(R.raw.verification).read(verification)
            intValue = vt?.vtLOADTTS(mTtsDbPath,
                getCurrentSpeakeType(currentTtsData!!),
                verification)!!
            Log.d("ttsplayer", "vtLoadTTS() : vtLOADTTS : $intValue")
            // Read only for the log.
            val version = vt?.vtGetVersion(mTts_SETTING.speakerType)
            Log.d("ttsplayer", "vtLoadTTS() : VT Engine Version : $version")
        } catch (e: Exception) {
            Log.e("ttsplayer", "vtLoadTTS() : Exception : $e")
            e.printStackTrace()
            intValue = -100
        }
        return intValue
    }

    private fun vtFile(): Int {
        Log.d("ttsplayer", "vtfile")
        var err = -100
        try {
            // Every run writes to the same tts.pcm, so each synthesis replaces the last clip.
            ttsFileName = "${mTtsDbPath}tts.pcm"
            // Pitch and speed are scaled by 100 before passing, so a speed of 1.2 becomes 120.
            err = vt?.vtTextToFile(
                getCurrentSpeakeType(currentTtsData!!), 0, currentTtsData?.ttsString,
                ttsFileName, (100f * mTts_SETTING.pitch).toInt(), (100f * mTts_SETTING.speed).toInt(),
                -1, -1, -1
            )!!
            Log.d("ttsplayer", "vtFile() : vtTextToFile Return Value : $err")
        } catch (e: VwException) {
            Log.e("ttsplayer", "vtFile() : IOException : $e")
            e.printStackTrace()
        }
        return err
    }

    private fun vtPlay() {
        // Locking on the fragment makes a later playback coroutine wait until the earlier clip has
        // been stopped and released.
        synchronized(this) {
            Log.d("ttsplayer", "vtpaly")
            try {
                val file = File(ttsFileName)
                val fis: InputStream = FileInputStream(file)
                val size = file.length().toInt()
                val audiodata = ByteArray(size)
                var bytes_read = 0
                var bytes_remaining = size
                var read = 0
                // Keeps reading until the buffer holds the whole file or the stream ends.
                while (bytes_remaining > 0 && fis.read(audiodata,
                        bytes_read,
                        bytes_remaining).also { read = it } != -1
                ) {
                    bytes_read += read
                    bytes_remaining -= read
                }
                if (bytes_remaining > 0) {
                    Log.e("ttsplayer", "vtPlay() : Could not completely read file  : ${file.name}")
                    fis.close()
                    return
                }
                fis.close()
                // A static-mode track sized to the whole clip, 16000 Hz mono 16-bit PCM, so a
                // single write loads all the audio.
                ttsAudio = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    16000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    audiodata.size,
                    AudioTrack.MODE_STATIC
                )
                ttsAudio?.write(audiodata, 0, audiodata.size)
                // The new clip follows the play button, so a reader who paused between clips gets
                // a paused track.
                if (view?.findViewById<ImageButton>(R.id.ib_tts_play)?.isSelected == true)
                    ttsAudio?.play() else ttsAudio?.pause()
                // Polls every 100 ms. Example: a 32000-byte file ends once the head reaches 16000
                // frames. The loop also ends early when next, previous, a page change, a settings
                // change or stop moves the stored state away from MAKE_FILE.
                while (ttsAudio?.playState == AudioTrack.PLAYSTATE_PLAYING || ttsAudio?.playState == AudioTrack.PLAYSTATE_PAUSED) {
                    // head position is in 16-bit frames, so two bytes per frame
                    if (ttsAudio?.playbackHeadPosition!! * 2 >= size) {
                        break
                    }
                    if (mVtEngineState !== EngineState.VT_ENGINE_MAKE_FILE) {
                        break
                    }
                    try {
                        Thread.sleep(100)
                    } catch (ex: Exception) {
                    }
                }
                Log.d("ttsplayer", "stop")
                // Stop and release under ttsLock, so playAndStop cannot pause or resume a track
                // while it is being freed.
                synchronized(ttsLock) {
                    ttsAudio?.stop()
                    ttsAudio?.release()
                }
            } catch (e: FileNotFoundException) {
                Log.e("ttsplayer", "$e")
                e.printStackTrace()
            } catch (e: IOException) {
                Log.e("ttsplayer", "$e")
                e.printStackTrace()
            } catch (e: Exception) {
                Log.e("ttsplayer", "$e")
                e.printStackTrace()
            }
            // Runs on mHandler's thread. Unless stopped, LICENSE_SUCCESS takes the next run, or
            // with a stored VELUE_CHANGE re-synthesizes the current run.
            mHandler.post {
                if (mVtEngineState !== EngineState.VT_ENGINE_STOP) {
                    setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
                }
            }
        }
    }

    /**
     * Handles the actions registered in onCreateView. Headphone unplugging only pauses, never
     * resumes.
     */
    private var TTSBR: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if ("com.quavolio.ebook.fourth.notification.play" == intent.action) {
                playToggle()
            } else if ("com.quavolio.ebook.fourth.notification.next" == intent.action) {
                playNext()
            } else if ("com.quavolio.ebook.fourth.notification.prev" == intent.action) {
                playPrev()
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                playAndStop(false)
            }
        }
    }

    // Splits the text into runs of Latin letters and runs of other letters, each queued with its language flag
    private fun splitString(userString: String) {
        // Non-letters such as spaces, digits and punctuation join the current run. Example: "Hi
        // 안녕" queues "Hi " with true, then the recursive call queues "안녕" with false.
        val resultStr = StringBuilder()
        var prevString: Boolean? = null
        var i = 0
        val userStringLength = userString.length
        while (i < userStringLength) {
            val currentChar = userString[i]
            if (Character.getType(currentChar) == Character.LOWERCASE_LETTER.toInt() || Character.getType(
                    currentChar
                ) == Character.UPPERCASE_LETTER.toInt()
            ) {
                // A Latin letter after an other-letter run ends that run. The rest of the string
                // is split by a recursive call, so each change of script adds one nesting level.
                if (prevString == null || prevString) {
                    resultStr.append(currentChar)
                } else {
                    ttsStringList.offer(TTSData(resultStr.toString(), prevString))
                    val ttsString = userString.substring(i, userStringLength)
                    splitString(ttsString)
                    return
                }
                prevString = true
            } else if (Character.getType(currentChar) == Character.OTHER_LETTER.toInt()) {
                if (prevString == null || !prevString) {
                    resultStr.append(currentChar)
                } else {
                    ttsStringList.offer(TTSData(resultStr.toString(), prevString))
                    val ttsString = userString.substring(i, userStringLength)
                    splitString(ttsString)
                    return
                }
                prevString = false
            } else {
                resultStr.append(currentChar)
            }
            i++
        }
        // A string with no letters at all is queued as one run flagged false.
        val ttsData = TTSData(resultStr.toString(), prevString ?: false)
        ttsStringList.offer(ttsData)
    }

    /**
     * With auto change, the speaker follows the run's language flag: speakerTypeEn for true and
     * speakerTypeKor for false. Otherwise the setting's single speakerType is used.
     */
    private fun getCurrentSpeakeType(ttsData: TTSData): Int {
        mTts_SETTING.speakerType
        val currentSpeakerType = when {
            mTts_SETTING.isAutoChange -> {
                if (ttsData.isEnglish) mTts_SETTING.speakerTypeEn
                else mTts_SETTING.speakerTypeKor
            }
            else -> mTts_SETTING.speakerType
        }
        return currentSpeakerType
    }

    fun initPageText() {
        viewModel.pdfViewer?.let { pdfViewer ->

            paragraphDatas.clear()
            lastParagraphIndex = 0

            if (pdfViewer.isDoublePageViewing) {
                // Example with a cover: page 4 or 5 gives firstPage 5 and left page 4. Example
                // without a cover: page 3 or 4 gives firstPage 4 and left page 3. Left-page
                // paragraphs are queued before right-page ones.
                val firstPage: Int = if (pdfViewer.isDoublePageCoverExists) {
                    (floor((pdfViewer.page.toDouble() / 2.0)) * 2).toInt() + 1
                } else {
                    (ceil((pdfViewer.page.toDouble() / 2.0)) * 2).toInt()
                }
                val leftPage = firstPage - 1
                for (p in pdfViewer.getTextParagraphList(leftPage)) {
                    paragraphDatas.offer(paragraphData(p, leftPage))
                }
                for (p in pdfViewer.getTextParagraphList(firstPage)) {
                    paragraphDatas.offer(paragraphData(p, firstPage))
                }
            } else {
                val page = pdfViewer.page
                for (p in pdfViewer.getTextParagraphList(page)) {
                    paragraphDatas.offer(paragraphData(p, page))
                }
            }
            Log.i("ttsviewer", "paragraphDatas.size()=${paragraphDatas.size}")
            // After START, reading is started directly. Otherwise queued runs are dropped and
            // LICENSE_SUCCESS is stored, so the playing clip's loop ends and its continuation
            // reads the new page from its first paragraph.
            if (mVtEngineState == EngineState.VT_ENGINE_START) {
                mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS
                setVtEngineState(EngineState.VT_ENGINE_LICENSE_SUCCESS)
            } else {
                ttsStringList.clear()
                mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS
            }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Both losses pause reading after remembering whether it was playing. Only a transient
            // loss keeps the focus request, so a permanent loss receives no later gain.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                lastPlayState =
                    view?.findViewById<ImageButton>(R.id.ib_tts_play)?.isSelected == true
                playAndStop(false, focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            }
            AudioManager.AUDIOFOCUS_GAIN -> playAndStop(lastPlayState)
        }
    }

    /**
     * Play, pause and play/pause act on any key action, while the headset hook acts only on
     * key-down. The return value tells whether the key was handled.
     */
    fun onKeyDown(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            playAndStop(false)
            true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            playAndStop(true)
            true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            playToggle()
            true
        } else if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            playToggle()
            true
        } else false
    }

    /**
     * Drops the rest of the current paragraph's runs and ends the clip's loop. Its continuation
     * then takes the paragraph at lastParagraphIndex, the one after the current paragraph.
     */
    fun playNext() {
        ttsStringList.clear()
        mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS
    }

    fun playPrev() {
        ttsStringList.clear()
        // lastParagraphIndex points one past the current paragraph, so subtracting 2 selects the
        // previous one. Example: while reading paragraph 3 the index is 4, which becomes 2. At the
        // first paragraph it becomes 0, restarting that paragraph and never crossing to the
        // previous page.
        lastParagraphIndex = if (lastParagraphIndex > 1) lastParagraphIndex - 2 else 0
        mVtEngineState = EngineState.VT_ENGINE_LICENSE_SUCCESS
    }

    /**
     * Pairs a paragraph with its page, so double-page view highlights the correct side.
     */
    inner class paragraphData(var textParagraph: TextParagraph, var page: Int) {}

    /**
     * One synthesis run. isEnglish selects the speaker when auto change is on.
     */
    inner class TTSData(var ttsString: String, var isEnglish: Boolean) {}
}
