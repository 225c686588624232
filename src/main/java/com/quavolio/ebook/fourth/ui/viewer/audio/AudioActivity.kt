/*
 * Drives an audio-book player screen whose playback runs in BDBAudioService, reached only through
 * Messenger messages. The activity binds to the service and sends a what = 1 handshake that
 * carries either a start position (OnLoad) or a request for the current state (GetInfo). After
 * that it sends what = 2 commands, with a string in obj and numbers in arg1 and arg2. The service
 * answers with what = 3 messages whose data bundle holds a type string plus the file duration and
 * position in milliseconds. Book, position, repeat section, speed, skip time and timer live in an
 * AudioViewModel singleton, so a recreated activity can pick up a running session. onCreate must
 * assign vm before bindUI and every handler, and the repeat section uses -1 in repeatStartTime and
 * repeatEndTime to mean unset.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.setFullScreen
import com.quavolio.ebook.fourth.util.setKeepScreenOn
import com.quavolio.ebook.fourth.util.setRotateLock
import kotlinx.android.synthetic.main.activity_audio.*
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Receives every button click through the single onClick below, which tells buttons apart by
 * comparing the clicked view with findViewById results, and is the listener for the RECORD_AUDIO
 * permission request made in initialize.
 */
class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    /**
     * Local copy of whether the service is playing; only onPlay, onMyPause and the Prepare reply
     * change it, and the play/pause click reads it to decide whether to send PLAY or PAUSE.
     */
    enum class MoveAudio {
        PLAY, PAUSE
    }

    /**
     * Selects which preference, labels and seek bar audioSettingChange updates after a speed or
     * skip-time change.
     */
    enum class AudioSetting {
        SPEED, SKIP_PREV, SKIP_NEXT
    }

    /**
     * Which frame is on screen. onSaveInstanceState stores the ordinal and onCreate maps 0, 1 and
     * 2 back to Main, Setting and Driving, so reordering these constants changes what a restored
     * screen shows.
     */
    enum class ViewState {
        Main, Setting, Driving
    }

    /**
     * Starts as PAUSE, so the first tap on the play button sends PLAY.
     */
    private var moveAudio = MoveAudio.PAUSE

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; while it is null,
     * sendMessageToService drops every command without error.
     */
    private var mServiceMessenger: Messenger? = null
    /**
     * True once setStartService or rebindService has called bindService; it is checked before each
     * unbindService so the connection is not released twice, and sendMessageToService requires it.
     */
    private var mIsBound = false

    private var originBright = 0f
    /**
     * Holds the window's screenBrightness fraction in onResume and onPause, but during a
     * brightness drag it holds a whole percentage from 10 to 100 that is divided by 100 before it
     * is applied.
     */
    private var mCulBright = 0f

    /**
     * Assigned in onCreate, from the existing AudioViewModel instance or a new one, before bindUI,
     * drivingSpeedInit and the timer setup read it.
     */
    lateinit var vm: AudioViewModel

    /**
     * Last setting touched by the plus and minus buttons in the setting frame, passed on to
     * audioSettingChange.
     */
    private var audiSetting = AudioSetting.SPEED
    /**
     * Finger position where a brightness drag starts; dispatchTouchEvent compares mEndMotion with
     * it to decide whether the drag is vertical.
     */
    private var mStartMotion = PointF(0f, 0f)
    private var mEndMotion = PointF(0f, 0f)
    private var mViewState = ViewState.Main
    // 저장된 화면의 파라메터 설정값
    private lateinit var paramsBright: WindowManager.LayoutParams
    /**
     * Starts from the service's static flag and is read again in bindUI. It is set true when the
     * OnLoad handshake is sent and false on disconnect or after stopService, and it decides
     * between starting the service with a position and asking a running service for its state.
     */
    private var isServiceStart = BDBAudioService.isServiceStarted
    private lateinit var mSpeedAdapter: AudioSpeedSetAdapter
    /**
     * The 18 driving-mode speeds built in drivingSpeedInit; drivingSpeedSet rewrites their
     * isSelect flags in place.
     */
    private lateinit var audioSpeedList: ArrayList<AudioSpeed>

    /**
     * Connection callbacks arrive on the main thread after bindService has returned, so mIsBound
     * is already true when onServiceConnected runs and the TIMER_STOP command below is not
     * dropped.
     */
    private val mConnection = object : ServiceConnection {

        // 서비스 연결시
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // 서비스가 가진 byte값으로 서비스에 메신저 객체 생성
            Log.d("test", "onServiceConnected")
            // Wrapping the binder in a Messenger lets every later command be a Message delivered
            // to the service's handler.
            mServiceMessenger = Messenger(service)

            try {
                //서비스에 구분자를 주어 연결 여부 파악
                val msgService = Message.obtain(null, 1)
                // The Message obtained with what = 1 is the handshake; replyTo gives the service
                // this activity's messenger so it can send back the what = 3 replies handled in
                // mMessenger.
                msgService.replyTo = mMessenger

                // A service that has not been told to load yet gets OnLoad, with arg1 as the file
                // index and arg2 as the position in milliseconds; a running one gets GetInfo and
                // answers with a GETINFO reply instead.
                if (!isServiceStart) {
                    msgService.obj = "OnLoad"

                    // 오디오 시작시(서비스 시작전) 마지막 재생위치로 시작하는 기능
                    msgService.arg1 = vm.currMoveFileIndex

                    // -1 marks "no pending move", so it is lifted to 0 before being sent; a value
                    // of -1 goes out as arg2 = 0 and playback starts at the top of the file.
                    vm.currMovePlayTime.apply {
                        if (this < 0) { vm.currMovePlayTime = 0 }
                    }
                    msgService.arg2 = vm.currMovePlayTime
                    // Set here rather than when the service starts, so a second connection during
                    // this activity's life asks with GetInfo.
                    isServiceStart = true
                } else {  // 서비스가 시작된 후 데이터 받기
                    msgService.obj = "GetInfo"
                }

                // The service is told to stop its timer while this screen's own playTimer counts
                // down; leaving through the back button sends TIMER_START to hand the countdown
                // back.
                if(vm.useTimer) {
                    sendMessageToService("TIMER_STOP", null)
                }

                // Sent after TIMER_STOP; a RemoteException from either send is swallowed, which
                // leaves the screen without a handshake reply.
                mServiceMessenger?.send(msgService)
            } catch (e: RemoteException) {
            }
        }

        // 서비스 연결해제시
        override fun onServiceDisconnected(className: ComponentName) {
            Log.d("test", "onServiceDisconnected")
            // Clearing the flag makes the next connection send OnLoad again, with the pending file
            // index and position.
            isServiceStart = false
            mServiceMessenger = null
        }
    }

    /**
     * Registered for the BDB_AUDIO_DATA action in bindUI and unregistered in onDestroy; this
     * activity is passed to it in its constructor.
     */
    private val bdbAudioReceiver = BdbAudioReceiver(this)

    /**
     * The Handler is created while the activity is constructed on the main thread, so every reply
     * below runs on that thread and may touch views directly.
     */
    private val mMessenger: Messenger = Messenger(Handler(object : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            Log.i("test", "act : what " + msg.what + " , msg.obj : " + msg.obj)
            // 메시지 수신시 받은 데이터를, getData()를 사용하여 Bundle 객체로 반환
            val type: String?
            val mFileDuration: Int
            val mCurTime: Int

            // Only what = 3 replies are handled; mFileDuration and mCurTime come in milliseconds
            // and read as -1 when the bundle lacks them.
            when (msg.what) {
                3 -> {
                    type = msg.data.getString("type")
                    mFileDuration = msg.data.getInt("mFileDuration", -1)  // msec
                    mCurTime = msg.data.getInt("mCurTime", -1)  // msec
                    if (type != null) {
                        when (type) {
                            "PLAY" -> { // 서비스에서 받은 재생상태 반영
                                // The service reports state changes here, so the play button icon
                                // follows the real player rather than the tap that asked for the
                                // change.
                                onPlay()
                            }
                            "STOP" -> {
                                // Clicking the close button runs the same path as a user close:
                                // STOP is sent, the service is unbound and stopped, and finishRead
                                // runs.
                                findViewById<ImageView>(R.id.btn_AudioPlayer_Close)
                                    .performClick()
                            }
                            "PAUSE" -> {
                                onMyPause()
                            }
                            "GETINFO" -> {
                                // The range seek bar works in whole seconds; a file of 125500 ms
                                // gives a range of 0 to 125.
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setRange(0, mFileDuration / 1000, 1)
                                updateProgressUI(mCurTime, mFileDuration)

                                // The timer display is rebuilt from playTimer.remainTime, which
                                // relies on onCreate having assigned playTimer, and the countdown
                                // resumes only when the service is already playing.
                                if(vm.useTimer) {
                                    findViewById<TextView>(R.id.tv_TimerEnd).apply {
                                        visibility = View.VISIBLE
                                    }
                                    findViewById<CircularProgressIndicator>(R.id.circular_progress).apply {
                                        setMaxProgress(vm.timerSeconds)
                                        setCurrentProgress(vm.playTimer?.remainTime!!)
                                    }
                                    findViewById<TextView>(R.id.tv_TimerEnd).apply {
                                        text = BDBAudioUtils.calculateTime(vm.playTimer?.remainTime!!)
                                    }
                                    if (moveAudio == MoveAudio.PLAY) {
                                        vm.playTimer?.resumeTimer()
                                    }
                                }

                                // Repeat state kept in the view model is redrawn. A start point
                                // alone shows the half icon with both thumbs on the start, and a
                                // start and end point show the full icon with the section between
                                // them.
                                vm.apply {
                                    if (useRepeatPlay) {
                                        if (repeatStartTime >= 0) {
                                            findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(
                                                R.drawable.tbicon_repeat_half
                                            )
                                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                                .setCurrentSelectedValues(
                                                    repeatStartTime / 1000,
                                                    repeatStartTime / 1000
                                                ) // 구간 값 설정
                                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(
                                                RangeSeekBarMode.SELECT_AREA
                                            ) // 반복영역 선택모드로 변경
                                        }
                                        // Runs after the start-only block, so when both points
                                        // exist this icon and selection replace the ones just set.
                                        if (repeatStartTime >= 0 && repeatEndTime >= 0) {
                                            findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(
                                                R.drawable.tbicon_repeat_on
                                            )
                                            findViewById<TextView>(R.id.tv_repeat_audioMain)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        baseContext,
                                                        R.color.key_01
                                                    )
                                                )
                                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                                .setCurrentSelectedValues(
                                                    repeatStartTime / 1000,
                                                    repeatEndTime / 1000
                                                ) // 구간 값 설정
                                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(
                                                RangeSeekBarMode.SELECT_AREA
                                            ) // 반복영역 선택모드로 변경
                                        }
                                    }
                                }
                            }
                            "PROGRESSCHANGE" -> {
                                // Regular position update from the service; updateProgressUI moves
                                // both seek bars and all four time labels.
                                updateProgressUI(mCurTime, mFileDuration)
                            }
                            "Prepare" -> {
                                // A newly prepared file starts paused here; the service sends PLAY
                                // when playback actually begins.
                                moveAudio = MoveAudio.PAUSE
                                // Integer division drops the fraction, so a 59999 ms file gives a
                                // 59-second range.
                                val bookDuration = mFileDuration / 1000
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                    .setRange(0, bookDuration, 1)
                                setBookMetaData()
                                vm.setCurrentDuration(mFileDuration)  // 전역 duration 상태 변경 저장
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                    .setRange(0, bookDuration, 1)
                                // A position beyond the new file's length is shown as 0; with
                                // mCurTime 90000 and mFileDuration 60000 the bars start at 0.
                                val curTime = if (mCurTime > mFileDuration) 0 else mCurTime
                                updateProgressUI(curTime, mFileDuration)
                            }
                            "PLAY_PREV_NOT_EXIST" -> {
                                // The service found no earlier file, so the previous-file button
                                // is greyed out and any repeat section is cleared.
                                findViewById<ImageView>(R.id.btn_prev_file)
                                    .apply { isActivated = false }
                                clearRepeat()
                            }
                            "PLAY_NEXT_NOT_EXIST" -> {
                                findViewById<ImageView>(R.id.btn_next_file)
                                    .apply { isActivated = false }
                                clearRepeat()
                            }
                            "TIMER_FINISHED" -> {
                                // The service's own timer ran out; only the timer UI and
                                // vm.useTimer are reset here.
                                onTimerFinished()
                            }
                            "PLAY_END" -> {
                            }
                            "onTaskRemoved" -> {
                                // The app's task was removed while this screen was alive, so
                                // playback is stopped and progress is saved before the view model
                                // singleton is deleted.
                                sendMessageToService("STOP", null)
                                setStopService()
                                // 전체 재생시간 대비 현재 위치(%) 저장 후 동기화
                                val playTime = vm.currPlayTimeMS + vm.getCurrentFileStartPosition()
                                val totalDuration = vm.totalDuration
                                vm.savePlaySate(playTime.toDouble() / totalDuration.toDouble() * 100.0)
                                vm.sync(false)
                                // After delete, a later onCreate finds no instance and takes the
                                // first-load path.
                                AudioViewModel.delete()
                            }
                            "REPEAT_END" -> {
                                clearRepeat()
                            }
                        }
                    }
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false
        }
    }))

    /**
     * Order matters here: the theme is set before setContentView, vm before bindUI, and the timer
     * is rebuilt only after bindUI has drawn its stored state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView so that inflated views resolve theme
        // attributes, such as the attr_default_image used for the cover placeholder.
        if (Util.nightMode)
            setTheme(R.style.Theme_Yes24_Dark)
        else
            setTheme(R.style.Theme_Yes24_Light)

        /**
         * 세로 가로 스크린 잠금 설정
         */
        this@AudioActivity.setFullScreen(PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        // Window modes are applied from saved preferences before the layout exists; the observers
        // below write the same keys back whenever the settings change.
        this@AudioActivity.setRotateLock(PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        this@AudioActivity.setKeepScreenOn(PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

        setContentView(R.layout.activity_audio)

        // isPlayerActivityEnd is posted false while this screen is open, and true when the screen
        // is left with the back button.
        BDBAudioService.isPlayerActivityEnd.postValue(false)

        // The player frame stays hidden behind a progress indicator until the book data is ready;
        // the reload branch, the initialized observer and showServerLastRead each reveal it.
        findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.INVISIBLE
        ProgressUtil.show(this)

        intent?.let {
            val book_Id = it.getStringExtra("KEY_PK").toString()
            //로컬에 보고 있는 책이 있으면서,
            //그게 지금 요청한 책이면 이전 걸 그대로 사용
            //아니면, 새로만들어서
            val instance = AudioViewModel.getInstance()
            // loadData starts true when a view model instance exists. An empty id reuses that
            // instance, and so does the same id. A different id creates a new instance and
            // switches to the first-load path: with a session open for book A, a request for book
            // B builds a fresh view model for B.
            var loadData = (null == instance).not()
            vm = if (loadData) {
                if (book_Id.isEmpty()) {
                    instance!!
                } else {
                    if (book_Id != instance!!.playBookId) {
                        loadData = false
                        AudioViewModel.create(book_Id, application)
                    } else {
                        instance
                    }
                }
            } else {
                AudioViewModel.create(book_Id, application)
            }

            // Each message is a pair: the first value is shown as a toast, and a true second value
            // closes the screen.
            vm.message.observe(this) {
                Toast.makeText(this, it.first, Toast.LENGTH_SHORT).show()
                if (it.second) {
                    finish()
                }
            }

            // These observers apply the window setting and save it, so the setting buttons only
            // need to post a new value.
            vm.isKeepScreenOn.observe(this) { isOn ->
                setKeepScreenOn(isOn)
                PreferenceManager.setBoolean("KEY_KEEP_SCREEN_ON", isOn)
            }
            vm.isRotateLock.observe(this) { isLock ->
                setRotateLock(isLock, true)
                PreferenceManager.setBoolean("KEY_USE_LOCK_ROATE", isLock)
            }
            vm.isFullScreen.observe(this) { isFullScreen ->
                setFullScreen(isFullScreen)
                PreferenceManager.setBoolean("KEY_FULL_SCREEN", isFullScreen)
            }
            vm.isBrightUpDown.observe(this, Observer { })
            vm.isReadingFinish.observe(this, Observer { })

            // 재로딩 패턴
            if (loadData) {
                // Reload path: the existing session is kept, and only a running service is
                // rebound; it then gets GetInfo and reports the current state.
                if (isServiceStart) {
                    rebindService()
                }
                setBookMetaData()
                findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                ProgressUtil.dismiss(this)
            } else {
                // 최초 로딩 패턴
                setBookMetaData()
                // initialized carries a triple. The first value says loading finished, the second
                // says the server's last read position differs from this device's, and the third
                // holds the server's record.
                vm.initialized.observe(this) {
                    if (it.first) {
                        val deviceLastPos = vm.selectLastRead()
                        if (it.second) {    // 서버랑 로컬이랑 위치가 다름
                            // A differing server position lets the user choose where to resume;
                            // the dialog's buttons set the pending move and either start the
                            // service or reset the move.
                            showServerLastRead(it.third.deviceName,
                                    it.third.date,
                                    it.third.percent,
                                    it.third.chapterNo,
                                    it.third.startPath,
                                    deviceLastPos)
                        } else {
                            // Without a conflict, playback resumes at the device's last chapter
                            // and position, or at file 0 from the start when there is none; the
                            // result of stringTransTime is scaled by 1000 into the millisecond
                            // unit that currMovePlayTime uses.
                            deviceLastPos?.let { last ->
                                vm.currMoveFileIndex = last.chapterNo
                                if (last.startPath.trim().isNotEmpty()) {
                                    vm.currMovePlayTime = BDBAudioUtils.stringTransTime(last.startPath) * 1000
                                }
                            } ?: run {
                                vm.currMoveFileIndex = 0
                                vm.currMovePlayTime = 0
                            }
                            // A stopped service is started and receives the pending move in
                            // OnLoad; a running one keeps its own position, so the pending move is
                            // reset to -1.
                            if (isServiceStart.not()) {
                                setStartService()
                            } else {
                                vm.currMoveFileIndex = -1
                                vm.currMovePlayTime = -1
                            }
                            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                        }
                        // Dismissed once loading has finished, whichever branch ran; in the dialog
                        // branch, showServerLastRead shows the player frame itself.
                        ProgressUtil.dismiss(this)
                    }
                }
            }
        }
        // bindUI must follow the vm assignment above, because it reads the view model's settings
        // and timer.
        bindUI()

        drivingSpeedInit()
        initialize()

        // The remaining time is read before the old timer is cancelled and replaced, so a
        // countdown survives activity recreation; 0 is used when there was no timer.
        val currentTime = vm.playTimer?.remainTime ?: 0L

        vm.playTimer?.cancel()
        // The new timer's listener redraws the circular indicator and the remaining-time text on
        // each tick; when the timer finishes it pauses the service and clears the timer UI.
        vm.playTimer = BDBCountDownTimer(1000L).apply {
            listener = object : BDBCountDownTimer.OnTimerListener {
                override fun onTick() {
                    vm.playTimer?.let {
                        val remain = it.remainTime
                        findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(remain.toDouble())
                        findViewById<TextView>(R.id.tv_TimerEnd).text =
                                BDBAudioUtils.calculateTime(remain)
                    }
                }

                override fun onFinished() {
                    sendMessageToService("PAUSE", null)
                    onTimerFinished()
                }
            }
        }

        // The countdown restarts from the saved remainder only when a timer was set.
        if (vm.useTimer) {
            vm.playTimer?.startTimer(currentTime)
        }

        // 화면 모드 유지
        savedInstanceState?.let {
            // Saved modes 1 and 2 replay the clicks on the setting and driving buttons, so the
            // same onClick code sets up the frames and their contents; mode 0 only resets the
            // state.
            when (it.getInt("AUDIO_VIEW_MODE")) {
                0 -> {
                    mViewState = ViewState.Main
                }
                1 -> {
                    findViewById<FrameLayout>(R.id.btn_readingSet).performClick()
                }
                2 -> {
                    findViewById<ImageView>(R.id.btn_Driving).performClick()
                }
            }
            // Repeat icons are redrawn here because the freshly inflated layout shows the default
            // ones; the start-only and start-and-end cases match the GETINFO reply handling.
            if (vm.useRepeatPlay) {
                if (vm.repeatStartTime >= 0)
                    findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_half)
                if (vm.repeatStartTime >= 0 && vm.repeatEndTime >= 0) {
                    findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                    findViewById<TextView>(R.id.tv_repeat_audioMain)
                            .setTextColor(ContextCompat.getColor(baseContext, R.color.key_01))
                }
            }
            setBookMetaData()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Later getIntent calls see the newest intent; nothing else is reloaded here.
        setIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 화면상태 저장

        outState.putInt("AUDIO_VIEW_MODE", mViewState.ordinal)

        // The remaining timer time is stored only when a timer is in use; the non-null assertion
        // relies on onCreate having created playTimer.
        if (vm.useTimer) {
            val time = vm.playTimer?.remainTime!!
            outState.putLong("AUDIO_TIMER_TIME", time)
        }
    }

    override fun onResume() {
        super.onResume()
        // With drag brightness enabled, the brightness held in paramsBright is written back to the
        // window when the screen returns.
        if (vm.isBrightUpDown.value!!) {
            mCulBright = paramsBright.screenBrightness
            paramsBright.screenBrightness = mCulBright
            window.attributes = paramsBright
        }
        // The setting buttons' selected states are posted to the LiveData, so the observers in
        // onCreate reapply and save each window mode.
        vm.isFullScreen.postValue(findViewById<ImageView>(R.id.btn_FullScreen).isSelected)
        vm.isRotateLock.postValue(findViewById<ImageView>(R.id.btn_RotateLock).isSelected)
        vm.isKeepScreenOn.postValue(findViewById<ImageView>(R.id.btn_ScreenOn).isSelected)
    }

    override fun onPause() {
        super.onPause()
        // mCulBright is applied to the window again as the screen leaves the foreground.
        if (vm.isBrightUpDown.value!!) {
            paramsBright.screenBrightness = mCulBright
            window.attributes = paramsBright
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registerReceiver call in bindUI.
        unregisterReceiver(bdbAudioReceiver)

        // Observers are removed explicitly because, as a singleton, the view model can outlive
        // this activity.
        vm.message.removeObservers(this)
        vm.isKeepScreenOn.removeObservers(this)
        vm.isRotateLock.removeObservers(this)
        vm.isFullScreen.removeObservers(this)
        vm.isBrightUpDown.removeObservers(this)
        vm.isReadingFinish.removeObservers(this)
        vm.initialized.removeObservers(this)

        // A half-set repeat section, with a start but no end, is dropped on exit; a complete one
        // stays in the view model for the next screen.
        if (vm.repeatEndTime < 0)
            clearRepeat()

        // Only the binding is released; a service started with startService keeps running until it
        // is stopped.
        if (mIsBound) {
            unbindService(mConnection)
            mIsBound = false
        }
    }

    private fun initialize() {
        // TedPermission asks for RECORD_AUDIO, showing bt_alert_040 as the rationale and
        // msg_permission_denied after a denial; the results come back to onPermissionGranted and
        // onPermissionDenied.
        TedPermission.with(this)
            .setPermissionListener(this)
            .setRationaleMessage(R.string.bt_alert_040)
            .setDeniedMessage(R.string.msg_permission_denied)
            .setPermissions(
                Manifest.permission.RECORD_AUDIO
            ).check()
    }

    /**
     * Shows a non-cancelable dialog that offers to resume from the position saved on another
     * device, with this device's own last read as the fallback.
     */
    private fun showServerLastRead(
        deviceName: String,
        date: String,
        percent: Double,
        chapterNo: Int,
        startPath: String,
        deviceLastPos: LastRead?
    ) {
        val alert = AlertDialog.Builder(this@AudioActivity)
        //keep navigation and system bars hidden in full screen
        if (vm.isFullScreen.value!!) {
            val decorView: View? = window.decorView
            decorView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        // The formatted message reuses the name date and shadows the parameter; DateUtil converts
        // the server date from the book club pattern to the last read pattern before getString
        // fills in the device name, date and percent.
        val date = getString(R.string.move_server_last_read, deviceName, DateUtil.dateFormatChanger(date, DateUtil.BOOK_CLUB_DATE_PATTERN, DateUtil.LAST_READ_PATTERTN), percent)

        alert.setMessage(date)
        alert.setCancelable(false)
        alert.setPositiveButton(R.string.yes, DialogInterface.OnClickListener
        { di, i ->
            vm.currMoveFileIndex = chapterNo
            // Yes: the server chapter becomes the pending file, and a nonblank startPath becomes
            // the pending position in milliseconds; a blank one keeps whatever currMovePlayTime
            // already held.
            if (startPath.trim().isNotEmpty()) {
                vm.currMovePlayTime =
                    BDBAudioUtils.stringTransTime(startPath) * 1000
            }

            // Same rule as the first-load path: start the service with the pending move, or reset
            // the move to -1 if the service is already running.
            if (!isServiceStart) {
                setStartService()
            } else {
                vm.currMoveFileIndex = -1
                vm.currMovePlayTime = -1
            }
            val audioPlayerBox = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame)
            audioPlayerBox.visibility = View.VISIBLE
            di.dismiss()
        })
        alert.setNegativeButton(R.string.no, DialogInterface.OnClickListener
        { di, i ->
            if (deviceLastPos != null) {
                // No: fall back to this device's last read, or to file 0 from the start when there
                // is none.
                vm.currMoveFileIndex = deviceLastPos.chapterNo

                val startPath = deviceLastPos.startPath
                if (startPath.trim().isNotEmpty()) {
                    vm.currMovePlayTime =
                        BDBAudioUtils.stringTransTime(startPath) * 1000
                }
            } else {
                vm.currMoveFileIndex = 0
                vm.currMovePlayTime = 0
            }
            if (!isServiceStart) {
                setStartService()
            } else {
                vm.currMoveFileIndex = -1
                vm.currMovePlayTime = -1
            }
            di.dismiss()
        })
        alert.show()
        // The player frame is revealed behind the dialog as soon as the dialog is shown, so the No
        // button does not need to show it.
        val audioPlayerBox = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame)
        audioPlayerBox.visibility = View.VISIBLE
    }

    /**
     * Fills the title, cover and chapter title in both the main and driving frames, then sets the
     * file buttons from the current file index.
     */
    private fun setBookMetaData() {
        val tvBookTitle = findViewById<TextView>(R.id.tv_BookTitle)
        tvBookTitle.text = vm.getTitle()

        val tvBookTitleDriving = findViewById<TextView>(R.id.tv_BookTitle_Driving)
        tvBookTitleDriving.text = vm.getTitle()

        val cover = vm.getCover()
        if (cover != null) {
            // Glide loads the cover into both frames and shows the theme's default image as a
            // placeholder until it arrives; without a cover URI, the night or day no-data image is
            // used instead.
            val uri = Uri.parse(cover)

            GlideApp.with(baseContext)
                .load(uri)
                .placeholder(Extension.getResourceId(this, R.attr.attr_default_image))
                .into(findViewById<ImageView>(R.id.img_BookCoverMain))

            GlideApp.with(baseContext)
                .load(uri)
                .placeholder(Extension.getResourceId(this, R.attr.attr_default_image))
                .into(findViewById<ImageView>(R.id.iv_BookCover_Driving))
        } else {
            if (Util.getNightMode()) {
                findViewById<ImageView>(R.id.img_BookCoverMain).setImageResource(R.drawable.img_wnodata)
                findViewById<ImageView>(R.id.iv_BookCover_Driving).setImageResource(R.drawable.img_wnodata)
            } else {
                findViewById<ImageView>(R.id.img_BookCoverMain).setImageResource(R.drawable.img_nodata)
                findViewById<ImageView>(R.id.iv_BookCover_Driving).setImageResource(R.drawable.img_nodata)
            }
        }

        val tvCurTitleMain = findViewById<TextView>(R.id.tv_CurTitleMain)
        // Selection is what starts marquee scrolling on a TextView whose ellipsize is set to
        // marquee.
        tvCurTitleMain.isSelected = true
        tvCurTitleMain.text = vm.getCurrentChapterTitle()

        val tvCurTitleDriving = findViewById<TextView>(R.id.tv_CurTitle_Driving)
        tvCurTitleDriving.text = vm.getCurrentChapterTitle()

        val btnNext = findViewById<ImageView>(R.id.btn_next_file)
        // Both buttons are enabled first; ChageNextOrBackFileBtn then disables the one at an end
        // of the play list.
        btnNext.isActivated = true
        val btnPrev =findViewById<ImageView>(R.id.btn_prev_file)
        btnPrev.isActivated = true
        ChageNextOrBackFileBtn(vm.currFileIndex.value!!)
    }

    // Sets the initial state of the views, attaches the click and seek bar
    // listeners, and registers the audio data receiver.
    private fun bindUI() {
        // Reads the service flag again, because the service may have started or stopped since the
        // field was initialized.
        isServiceStart = BDBAudioService.isServiceStarted

        Extension.setKeepScreenOn(this, vm.isKeepScreenOn.value!!)

        // window.attributes returns the window's layout params; brightness changes made on this
        // object take effect only when it is assigned back through window.attributes, as the
        // brightness code does.
        paramsBright = window.attributes

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_BookMark).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_Driving).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_AudioPlayer_Close).setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_playnstop).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_prev_file).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_next_file).setOnClickListener(this)
        findViewById<Button>(R.id.btn_prev_sec).setOnClickListener(this)
        findViewById<Button>(R.id.btn_next_sec).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_range_repeat).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_file_list).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_readingNoteList).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_timerSet).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_readingSet).setOnClickListener(this)

        findViewById<ImageView>(R.id.btnAudioSetClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SpeedMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SpeedPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipPrevMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipPrevPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipNextMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_SkipNextPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_AutoFinish).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_UpnDownLight).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_RotateLock).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_ScreenOn).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_FullScreen).setOnClickListener(this)

        findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_FinishInfoClose).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_Audio_close_Driving).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_PlaynStop_Driving).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_PrevSec_Driving).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_NextSec_Driving).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_oneline_evaluation).setOnClickListener(this)

        // Skip times are shown rounded up to a multiple of 5 by changeValue; a stored 12 appears
        // as 15.
        findViewById<Button>(R.id.btn_prev_sec).text = changeValue(vm.prevSkipTime).toString()
        findViewById<Button>(R.id.btn_next_sec).text = changeValue(vm.nextSkipTime).toString()
        findViewById<TextView>(R.id.tv_PrevSec_Driving).text =
            changeValue(vm.prevSkipTime).toString()
        findViewById<TextView>(R.id.tv_NextSec_Driving).text =
            changeValue(vm.nextSkipTime).toString()

        // The time labels start at zero until the first GETINFO, Prepare or PROGRESSCHANGE reply
        // arrives.
        findViewById<TextView>(R.id.tv_pass).text = "00:00:00"
        findViewById<TextView>(R.id.tv_due).text = "00:00:00"

        findViewById<TextView>(R.id.tv_CurTime_Driving).text = "00:00:00"
        findViewById<TextView>(R.id.tv_Duration_Driving).text = "00:00:00"

        // NORMAL is plain seeking; SELECT_AREA is used while a repeat section is marked.
        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(RangeSeekBarMode.NORMAL)
        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setListenerPost(object :
            RangeSeekBar.OnRangeSeekBarPostListener {
            override fun onValuesChanged(
                minValue: Float,
                maxValue: Float,
                direction: RangeSeekBar.Thumb
            ) {

            }

            // Values are in seconds. With repeat on, the first change sets the start point, the
            // second sets the end point, and later changes are kept inside the section. With a
            // section of 30000 to 60000 ms, a drag to 20 s snaps the thumb to 30 and seeks to
            // 30000 ms, while a drag to 45 s only moves the thumb and sends no seek.
            override fun onValuesChanged(minValue: Int, maxValue: Int, direction: RangeSeekBar.Thumb) {
                Log.e(
                    "RangeSeek",
                    String.format(
                        "direction : %s, %d, min %d, max : %d",
                        direction.toString(),
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).getCurrValue().toInt(),
                        minValue,
                        maxValue
                    )
                )
                // The thumb that moved decides which value is taken.
                val tempTime = if (direction == RangeSeekBar.Thumb.MIN) minValue else maxValue
                if (vm.useRepeatPlay) {
                    if (vm.repeatStartTime < 0) {
                        vm.repeatStartTime = tempTime * 1000
                        // The start and end points are also reported to the service, as
                        // RepeatStartPos and RepeatEndPos, without a number argument.
                        sendMessageToService("RepeatStartPos", null)

                        findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_half)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                            vm.repeatStartTime / 1000,
                            vm.repeatStartTime / 1000
                        )
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setMode(RangeSeekBarMode.SELECT_AREA)
                    } else if (vm.repeatStartTime >= 0 && vm.repeatEndTime < 0) {
                        vm.repeatEndTime = tempTime * 1000
                        sendMessageToService("RepeatEndPos", null)

                        findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                            vm.repeatStartTime / 1000,
                            vm.repeatEndTime / 1000
                        )
                    } else {
                        var returnTime = -1

                        if (tempTime * 1000 < vm.repeatStartTime) {
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(
                                vm.repeatStartTime / 1000
                            )
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                                vm.repeatStartTime / 1000,
                                vm.repeatEndTime / 1000
                            )
                            returnTime = vm.repeatStartTime
                        } else if (tempTime * 1000 > vm.repeatEndTime) {
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(
                                vm.repeatEndTime / 1000
                            )
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(
                                vm.repeatStartTime / 1000,
                                vm.repeatEndTime / 1000
                            )
                            returnTime = vm.repeatEndTime
                        }

                        if (returnTime >= 0) {
                            findViewById<TextView>(R.id.tv_pass).text =
                                BDBAudioUtils.calculateTime(returnTime)
                            sendMessageToService("SEEKBARCHANGE", returnTime)
                        } else {
                            findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(tempTime)
                        }
                    }
                } else {
                    // Without repeat, both the range bar and the driving bar move, currPlayTime
                    // keeps the position in seconds, and the service seeks to it in milliseconds.
                    findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentValue(tempTime)
                    findViewById<SeekBar>(R.id.sb_Play_Driving).progress = tempTime
                    vm.currPlayTime = tempTime
                    findViewById<TextView>(R.id.tv_pass).text =
                        BDBAudioUtils.calculateTime(tempTime * 1000)
                    sendMessageToService("SEEKBARCHANGE", tempTime * 1000)
                }
            }
        })

        findViewById<SeekBar>(R.id.sb_Speed).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Each progress step is 0.2x, starting from 0.6x
                vm.audioSpeed = seekBar.progress.toFloat() / 5 + 0.6f
                // audioSettingChange rounds the speed to one decimal, saves it and sends it to the
                // service; progress 7 gives 7 / 5 + 0.6 = 2.0x.
                audioSettingChange(AudioSetting.SPEED)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is kept at 1 or above, so a drag never selects 0.6x; the minus button
                // and the driving list can still set it.
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_SkipPrev).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Values are rounded up to the next multiple of 5, with a floor of 5: 23 becomes 25, 3
            // becomes 5 and 30 stays 30.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBar.progress % 5 > 0)
                    seekBar.progress = seekBar.progress - seekBar.progress % 5 + 5

                if (seekBar.progress < 5)
                    seekBar.progress = 5

                vm.prevSkipTime = seekBar.progress
                audioSettingChange(AudioSetting.SKIP_PREV)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Keeps the bar off 0 while dragging; the release handler then lifts anything
                // below 5 up to 5.
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_SkipNext).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Same rounding as the previous-skip bar: 41 becomes 45, and the result is saved as
            // nextSkipTime.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBar.progress % 5 > 0)
                    seekBar.progress = seekBar.progress - seekBar.progress % 5 + 5

                if (seekBar.progress < 5)
                    seekBar.progress = 5

                vm.nextSkipTime = seekBar.progress
                audioSettingChange(AudioSetting.SKIP_NEXT)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) seekBar.progress = 1
            }

        })

        findViewById<SeekBar>(R.id.sb_Play_Driving).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // On release, the position is taken from the range seek bar's left value, which
            // updateProgressUI keeps in step with playback, and is capped at the bar's maximum.
            // The driving bar, currPlayTime and the time label follow that value, and the service
            // seeks to it in milliseconds.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val rangeSeek = findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                val progress: Int =
                    if (rangeSeek.getCurrentValues().leftValue >= rangeSeek.maxValue) {
                        rangeSeek.maxValue.toInt()
                    } else {
                        rangeSeek.getCurrentValues().leftValue.toInt()
                    }

                findViewById<SeekBar>(R.id.sb_Play_Driving).progress = progress
                vm.currPlayTime = progress
                findViewById<TextView>(R.id.tv_CurTime_Driving).text =
                    BDBAudioUtils.calculateTime(progress * 1000)
                sendMessageToService("SEEKBARCHANGE", progress * 1000)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While dragging, each user change seeks the service directly, capped at the range
                // bar's maximum in seconds; changes made by code are ignored.
                if (fromUser) {
                    val rangeSeek = findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                    val progress =
                        if (progress >= rangeSeek.maxValue) rangeSeek.maxValue.toInt() else progress
                    sendMessageToService("SEEKBARCHANGE", progress * 1000)
                }
            }

        })

        // The speed maps back to a progress step: 1.4x gives (1.4 - 0.6) * 5 = 4. A max of 17
        // makes the top step 17 / 5 + 0.6 = 4.0x.
        findViewById<SeekBar>(R.id.sb_Speed).progress = ((vm.audioSpeed - 0.6f) * 5).roundToInt()
        findViewById<SeekBar>(R.id.sb_Speed).max = 17
        findViewById<SeekBar>(R.id.sb_SkipPrev).progress = vm.prevSkipTime
        findViewById<SeekBar>(R.id.sb_SkipNext).progress = vm.nextSkipTime

        // The receiver listens for the BDB_AUDIO_DATA action for as long as the activity lives.
        this.registerReceiver(bdbAudioReceiver, IntentFilter("BDB_AUDIO_DATA"))

        // An active timer is drawn and held paused at its remaining time until playback resumes
        // it.
        if (vm.useTimer) {
            setTimerProgress(vm.playTimer?.remainTime)
        }
    }

    // MARK: - for progress

    private fun setTimerProgress(progress: Long?) {
        // Holds playTimer at the given remainder against the full timerSeconds and shows the
        // circular indicator and text for it; a null remainder leaves the timer UI unchanged.
        progress?.let {
            vm.playTimer?.pauseTimer(vm.timerSeconds, progress)
            tv_TimerEnd.visibility = View.VISIBLE
            circular_progress.setMaxProgress(vm.timerSeconds)
            circular_progress.setCurrentProgress(progress)
            tv_TimerEnd.text = BDBAudioUtils.calculateTime(progress)
            circular_progress.visibility = View.VISIBLE

            iv_timer_audioMain.isSelected = true
            tv_timer_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.key_01))
        }
    }

    /**
     * Resets the timer UI to its off look for the current night or day mode and turns vm.useTimer
     * off, so later GETINFO replies and onSaveInstanceState skip the timer.
     */
    private fun onTimerFinished() {
        tv_TimerEnd.visibility = View.INVISIBLE
        circular_progress.visibility = View.INVISIBLE
        iv_timer_audioMain.isSelected = false
        if (Util.getNightMode()) {
            tv_timer_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.sub_t_04))
        } else {
            tv_timer_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.key_02))
        }

        vm.useTimer = false
    }

    /**
     * Converts millisecond times to whole seconds for the bars, so 125999 ms shows at 125. The
     * driving bar's maximum is reset on each call, the view model stores the millisecond position,
     * and the labels format the millisecond values.
     */
    private fun updateProgressUI(curTime: Int, duration: Int) {
        val curTimeSec = curTime / 1000
        val durationTimeSec = duration / 1000

        rangeSeekbar_audio.setCurrentValue(curTimeSec)
        sb_Play_Driving.max = durationTimeSec
        sb_Play_Driving.progress = curTimeSec

        vm.setCurrentPosition(curTime)
        tv_pass.text = BDBAudioUtils.calculateTime(curTime.toLong())
        tv_due.text = BDBAudioUtils.calculateTime(duration.toLong())
        tv_CurTime_Driving.text = BDBAudioUtils.calculateTime(curTime.toLong())
        tv_Duration_Driving.text = BDBAudioUtils.calculateTime(duration.toLong())
    }

    // MARK: - for moveAudio

    private fun onMyPause() {
        // The night and day branches load the same images. The timer is paused along with
        // playback; onPlay does not resume it, which is left to the play click and the GETINFO
        // reply.
        if (Util.getNightMode()) {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
        } else {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
        }
        moveAudio = MoveAudio.PAUSE
        vm.playTimer?.pauseTimer()
    }

    /**
     * Only the icons and moveAudio change here; the timer is resumed where the play command is
     * sent.
     */
    private fun onPlay() {
        if (Util.getNightMode()) {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_pause_selector_dark)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_pause_n)
        } else {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_pause_selector)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_pause_n)
        }
        moveAudio = MoveAudio.PLAY
    }

    // MARK: - Service Control

    private fun setStartService() {
        try {
            // From Android O on, a service started from the background must use
            // startForegroundService, which expects the service to call startForeground soon
            // after; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this, BDBAudioService::class.java))
            } else startService(Intent(this, BDBAudioService::class.java))
            // Started and also bound, so the service outlives this binding; mIsBound is set
            // only if both calls returned without throwing.
            bindService(
                Intent(this, BDBAudioService::class.java),
                mConnection,
                Context.BIND_AUTO_CREATE
            )

            mIsBound = true
        } catch (e: Exception) {
        }
    }

    /**
     * Binds again without starting the service, for when it is already running; an existing
     * binding is released first so the connection is not bound twice.
     */
    private fun rebindService() {
        if (mIsBound) unbindService(mConnection)
        bindService(Intent(this, BDBAudioService::class.java), mConnection, Context.BIND_AUTO_CREATE)
        mIsBound = true
    }

    /**
     * Releases the binding and then stops the service, each inside its own try so a failed unbind
     * does not prevent the stop; isServiceStart is cleared only if stopService returned normally.
     */
    private fun setStopService() {
        try {
            if (mIsBound) {
                unbindService(mConnection)
                mIsBound = false
            }
        } catch (e: Exception) {

        }

        try {
            stopService(Intent(this, BDBAudioService::class.java))
            isServiceStart = false
        } catch (e: Exception) {

        }
    }

    /**
     * Sends a control command (message what = 2), with optional arguments, to the bound service.
     */
    internal fun sendMessageToService(command: String, fontSize: Int?) {
        // Commands are dropped silently while unbound or before onServiceConnected. The number in
        // arg1 depends on the command: seconds for PREV_SEC and NEXT_SEC, milliseconds for
        // SEEKBARCHANGE, speed times 5 for SPEEDCHANGE, and a list index for mRepeatToc.
        if ((!mIsBound) || mServiceMessenger == null) return
        try {
            val m = Message.obtain(null, 2, command)
            m.replyTo = mMessenger
            // When no number is given, arg1 stays at the 0 that Message.obtain starts with.
            fontSize?.let {
                m.arg1 = it
            }
            mServiceMessenger?.send(m)
        } catch (e: RemoteException) {
        }
    }

    /**
     * Same as the two-argument form, with an optional second number carried in arg2.
     */
    internal fun sendMessageToService(command: String, fontSize: Int?, speakerState: Int?) {
        if ((!mIsBound) || mServiceMessenger == null) return
        try {
            val m = Message.obtain(null, 2, command)
            m.replyTo = mMessenger
            fontSize?.let {
                m.arg1 = it
            }
            speakerState?.let {
                m.arg2 = it
            }
            mServiceMessenger?.send(m)
        } catch (e: RemoteException) {
        }
    }

    /*---------------------------------------------------------------------------------------------*/

    private fun audioSettingChange(setting: AudioSetting) {
        when (setting) {
            AudioSetting.SPEED -> {
                //배속재생
                PreferenceManager.setFloat("KEY_AUDIO_PLAY_SPEED", vm.audioSpeed)

                // After saving, the speed is rounded to one decimal through its string form, so a
                // float such as 0.79999995 from repeated 0.2 steps becomes 0.8; the bar, the label
                // and the comparison in drivingSpeedSet then see the rounded value.
                val changePlaySpeed = String.format("%.1f", vm.audioSpeed)

                tv_SpeedSec.text = String.format("%s배속", changePlaySpeed)
                vm.audioSpeed = changePlaySpeed.toFloat()
                sb_Speed.progress = ((vm.audioSpeed - 0.6f) * 5f).roundToInt()
                // The service receives the speed times 5 as an integer, so 1.4x is sent as 7.
                sendMessageToService("SPEEDCHANGE", ((vm.audioSpeed) * 5f).toInt())
            }

            // Saves the skip time, then writes it to the settings label, the main and driving skip
            // buttons and the bar, so all four show the same value.
            AudioSetting.SKIP_PREV -> {
                // 뒤로가기 스킵시간
                PreferenceManager.setInt("KEY_AUDIO_PREV_SKIP_TIME", vm.prevSkipTime)

                tv_SkipPrevSec.text = String.format("%d초", vm.prevSkipTime)

                // 메인화면 뒤로가기 스킵 버튼 재설정
                btn_prev_sec.text = vm.prevSkipTime.toString()
                // 주행모드 화면 뒤로가기 스킵 버튼 재설정
                tv_PrevSec_Driving.text = vm.prevSkipTime.toString()
                sb_SkipPrev.progress = vm.prevSkipTime
            }

            // Mirror of SKIP_PREV for the forward skip time.
            AudioSetting.SKIP_NEXT -> {
                //앞으로가기 스킵시간
                PreferenceManager.setInt("KEY_AUDIO_NEXT_SKIP_TIME", vm.nextSkipTime)

                tv_SkipNextSec.text = String.format("%d초", vm.nextSkipTime)

                // 메인화면 앞으로가기 스킵 버튼 재설정
                btn_next_sec.text = vm.nextSkipTime.toString()
                // 주행모드 화면 앞으로가기 스킵 버튼 재설정
                tv_NextSec_Driving.text = vm.nextSkipTime.toString()
                sb_SkipNext.progress = vm.nextSkipTime
            }
        }
    }

    /**
     * Rounds up to a multiple of 5 for display, with 5 as the smallest result: 12 gives 15, 15
     * stays 15, and 0 or a negative value such as -3 gives 5.
     */
    private fun changeValue(value: Int): Int {
        return when {
            value % 5 > 0 -> {
                value - value % 5 + 5
            }
            value % 5 < 0 -> {
                5
            }
            value == 0 -> {
                5
            }
            else -> value
        }
    }

    //메인/주행 재생상태 변경
    fun setPlayBtn(isPlay: Boolean) {
        // Sets the main and driving play icons without changing moveAudio or the timer, unlike
        // onPlay and onMyPause.
        if (isPlay) {
            if (Util.getNightMode()) {
                btn_playnstop.setImageResource(R.drawable.audio_playbtn_pause_selector_dark)
                btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_pause_n)
            } else {
                btn_playnstop.setImageResource(R.drawable.audio_playbtn_pause_selector)
                btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_pause_n)
            }
        } else {
            if (Util.getNightMode()) {
                btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
                btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
            } else {
                btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
                btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
            }
        }
    }

    override fun onClick(v: View?) {

        // Closing stops playback for good: the service is stopped, and finishRead saves progress
        // and may ask whether the book is finished before the screen closes.
        if (v == findViewById<ImageView>(R.id.btn_AudioPlayer_Close)) {
            sendMessageToService("STOP", null)
            setStopService()
            finishRead()
        }

        // 다른 화면이동
        else if (v == findViewById<ImageView>(R.id.btn_back)) {
            // Back leaves playback running: the countdown is handed back to the service, only the
            // binding is released, and isPlayerActivityEnd tells observers that this screen is
            // gone.
            if(vm.useTimer) {
                sendMessageToService("TIMER_START", null)
            }
            if (mIsBound) {
                unbindService(mConnection)
                mIsBound = false
            }

            BDBAudioService.isPlayerActivityEnd.postValue(true)
            finish()

        }
        //책갈피
        else if (v == findViewById<ImageView>(R.id.btn_BookMark)) {
            // 진도율 계산
            val currentFileIndex = vm.getCurrentChapterStartTime()
            // Progress percent adds the current chapter's start time to the position in seconds
            // and divides by totalDuration; a chapter start of 600 plus 60, over 1320, gives 50.
            // The start path is the position formatted from milliseconds.
            val currPlayTime = vm.currPlayTime
            val totalTime = (currentFileIndex + currPlayTime)
            val progressPercent = ((totalTime.toFloat() / vm.totalDuration) * 100).toInt()

            // 실제 현재 위치(밀리초 단위) 계산
            val currPlayTimeMS = (currPlayTime * 1000).toLong()

            // 스타트 패스 계산
            val start_path = BDBAudioUtils.calculateTime(currPlayTimeMS)

            // A bookmark counts as a duplicate when it has the same file index and the same
            // formatted start time; the loop keeps scanning after a match.
            var checkBookMark = false

            for(index in 0 until vm.arrBookMarkList.size) {
                val vo = vm.arrBookMarkList[index]
                val currFileIndex = vm.currFileIndex.value!!
                if(currFileIndex == vo.chapterNo && start_path == vo.startPath) {
                    checkBookMark = true
                }
            }
            if(checkBookMark) {
                Toast.makeText(this, "이미 북마크가 되어 있습니다.", Toast.LENGTH_SHORT).show()
            } else {
                // 책갈피
                findViewById<ImageView>(R.id.btn_BookMark).isSelected = true

                val currFileIndex = vm.currFileIndex.value!!
                vm.insertBookmark(currFileIndex, vm.getCurrentChapterTitle(),start_path, progressPercent)
                Toast.makeText(this, "${BDBAudioUtils.calculateTime(currPlayTimeMS)} 책갈피 설정 되었습니다.", 2000).show()
                // The bookmark button stays highlighted for 2000 ms as feedback.
                Handler().postDelayed({
                    findViewById<ImageView>(R.id.btn_BookMark).isSelected = false
                }, 2000)
            }

        }

        // 차량모드
        else if (v == findViewById<ImageView>(R.id.btn_Driving)) {
            // Driving mode clears any repeat section and highlights the current speed in the
            // driving list through drivingSpeedSet.
            clearRepeat()
            mViewState = ViewState.Driving
            findViewById<ConstraintLayout>(R.id.AudioDrivingFrame).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility =
                View.GONE
            drivingSpeedSet()
        } else if (v == findViewById<ImageView>(R.id.iv_Audio_close_Driving)) {
            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioDrivingFrame).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility =
                View.GONE
            mViewState = ViewState.Main
        }

        // 재생/일시정지
        else if (v == findViewById<ImageView>(R.id.btn_playnstop) || v == findViewById<ImageView>(R.id.btn_PlaynStop_Driving)) {
            // The command depends on moveAudio, and the icon changes only when the service replies
            // with PLAY or PAUSE; the local countdown is paused or resumed at the same time.
            if (moveAudio == MoveAudio.PLAY) {
                sendMessageToService("PAUSE", null)
                if(vm.useTimer) {
                    vm.playTimer?.pauseTimer()
                }
            } else {

                sendMessageToService("PLAY", null)
                if(vm.useTimer) {
                    vm.playTimer?.resumeTimer()
                }
            }
        }

        // 이전 파일
        else if (v == findViewById<ImageView>(R.id.btn_prev_file)) {
            // The file buttons are set for the file expected after PREV. At index 1 or 0 the move
            // lands on 0, so ChageNextOrBackFileBtn(0) disables the previous button; otherwise the
            // current index is passed.
            if (vm.currFileIndex.value!! <= 1) {
                ChageNextOrBackFileBtn(0)
            } else {
                var currFileIndex = vm!!.currFileIndex.value
                ChageNextOrBackFileBtn(currFileIndex!!)
            }
            sendMessageToService("PREV", null)
        }

        // previous skip
        else if (v == findViewById<Button>(R.id.btn_prev_sec) || v == findViewById<TextView>(R.id.tv_PrevSec_Driving)) {
            // A repeat start without an end is dropped before skipping back; a complete section
            // stays.
            if (vm.repeatEndTime < 0) {
                clearRepeat()
            }
            sendMessageToService("PREV_SEC", vm.prevSkipTime.toInt())
        }

        // 다음 파일
        else if (v == findViewById<ImageView>(R.id.btn_next_file)) {
            // With 10 files at index 9, nextFileNum 10 reaches the list size and
            // ChageNextOrBackFileBtn(9) disables the next button; otherwise the current index is
            // used.
            val nextFileNum = vm.currFileIndex.value!! + 1
            if (nextFileNum >= vm.arrPlayList.size) {
                ChageNextOrBackFileBtn(vm.arrPlayList.size-1)
            } else {
                ChageNextOrBackFileBtn(vm.currFileIndex.value!!)
            }
            sendMessageToService("NEXT", null)
        }

        // next skip
        else if (v == findViewById<Button>(R.id.btn_next_sec) || v == findViewById<TextView>(R.id.tv_NextSec_Driving)){
            // Skipping forward while only a repeat start is set closes the section at the landing
            // point, if that point is still inside the file: at 40000 ms with a 15-second skip,
            // the end becomes 55000 ms. A start of exactly 0 does not count as set here.
            val afterSkipTime = vm.nextSkipTime.toInt()
            val afterSkipTimeMS = afterSkipTime * 1000
            val currPlayTime = vm.currPlayTimeMS + afterSkipTimeMS

            if (vm.repeatStartTime > 0) {

                if (vm.repeatEndTime < 0) {
                    if (currPlayTime < vm.currPlayTotalTimeMS) {
                        vm.repeatEndTime = currPlayTime
                        findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(vm.repeatStartTime / 1000, vm.repeatEndTime / 1000)
                        findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).mode = RangeSeekBarMode.SELECT_AREA
                    }

                }
            }

            sendMessageToService("NEXT_SEC", vm.nextSkipTime.toInt())
        }

        // 설정
        else if (v == findViewById<FrameLayout>(R.id.btn_readingSet)) {
            // Opening settings copies every toggle and value from the view model into the
            // controls, with skip times rounded by changeValue, and then hides the player frame.
            mViewState = ViewState.Setting
            findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected = vm.isBrightUpDown.value!!
            findViewById<ImageView>(R.id.btn_RotateLock).isSelected = vm.isRotateLock.value!!
            findViewById<ImageView>(R.id.btn_ScreenOn).isSelected = vm.isKeepScreenOn.value!!
            findViewById<ImageView>(R.id.btn_FullScreen).isSelected = vm.isFullScreen.value!!
            findViewById<ImageView>(R.id.btn_AutoFinish).isSelected = vm.isReadingFinish.value!!
            findViewById<TextView>(R.id.tv_SpeedSec).text =
                String.format("%s배속", String.format("%.1f", vm.audioSpeed))
            findViewById<SeekBar>(R.id.sb_Speed).progress = ((vm.audioSpeed - 0.6F) * 5).roundToInt()
            findViewById<TextView>(R.id.tv_SkipPrevSec).text =
                String.format("%d초", changeValue(vm.prevSkipTime))
            findViewById<Button>(R.id.btn_prev_sec).text = "${changeValue(vm.prevSkipTime)}"
            findViewById<TextView>(R.id.tv_PrevSec_Driving).text =
                "${changeValue(vm.prevSkipTime)}"
            findViewById<SeekBar>(R.id.sb_SkipPrev).progress = changeValue(vm.prevSkipTime)
            findViewById<TextView>(R.id.tv_SkipNextSec).text =
                String.format("%d초", changeValue(vm.nextSkipTime))
            findViewById<Button>(R.id.btn_next_sec).text = "${changeValue(vm.nextSkipTime)}"
            findViewById<TextView>(R.id.tv_NextSec_Driving).text =
                "${changeValue(vm.nextSkipTime)}"
            findViewById<SeekBar>(R.id.sb_SkipNext).progress = changeValue(vm.nextSkipTime)

            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility =
                View.GONE
        } else if (v == findViewById<ImageView>(R.id.btnAudioSetClose)) {
            mViewState = ViewState.Main
            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility =
                View.GONE
        } else if (v == findViewById<FrameLayout>(R.id.btn_range_repeat)) {
            // Each tap moves the repeat cycle one step: from off to a start marked at the current
            // position, from start to an end marked at the current position, and from a complete
            // section back to off.
            if(vm.useRepeatPlay && vm.repeatStartTime >= 0 &&  vm.repeatEndTime >= 0) {
                clearRepeat()
                return
            }
            vm.useRepeatPlay = true

            findViewById<TextView>(R.id.tv_repeat_audioMain).setTextColor(
                ContextCompat.getColor(baseContext, R.color.key_01))

            if(vm.repeatStartTime < 0) {
                if(Util.nightMode) {
                    findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.wtbicon_repeat_half)
                } else {
                    findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_half)
                }

                // The start is the current position in milliseconds; both thumbs sit on it until
                // an end is chosen.
                vm.repeatStartTime = vm.currPlayTimeMS
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(vm.repeatStartTime / 1000, vm.repeatStartTime / 1000)
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).mode = RangeSeekBarMode.SELECT_AREA
            } else if(vm.repeatStartTime >= 0 && vm.repeatEndTime < 0) {
                findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                vm.repeatEndTime = vm.currPlayTimeMS
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(vm.repeatStartTime / 1000, vm.repeatEndTime / 1000)
            }

        } else if (v == findViewById<FrameLayout>(R.id.btn_file_list)) {
            // The table of contents opens with request code 1111, and its chosen repeat index
            // comes back in onActivityResult.
            val intent = Intent(this, BDBAudioTocActivity::class.java)
            intent.putExtra("mCurFileNum", vm.currFileIndex.value!!)
            intent.putExtra("mRepeatToc", vm.repeatToc)
            startActivityForResult(intent, 1111)
        } else if (v == findViewById<FrameLayout>(R.id.btn_readingNoteList)) {
            startActivity(Intent(this, BDBAudioBookMarkListActivity::class.java))
        } else if (v == findViewById<FrameLayout>(R.id.btn_timerSet)) {
            // The timer screen receives whether a timer is set, the remaining time when it is or
            // the configured length when it is not, and whether the countdown is running; its
            // result returns under request code 3333.
            var intent = Intent(this, BDBAudioTimerActivity::class.java)
            intent.putExtra("isTimerReady", vm.useTimer)
            if(vm.useTimer) {
                intent.putExtra("TimerSec", vm.playTimer?.remainTime)
            } else {
                intent.putExtra("TimerSec", vm.timerSeconds)
            }

            intent.putExtra("isPlaying", vm.playTimer?.state == BDBCountDownTimer.BDBCountDownTimerState.Running)
            startActivityForResult(intent, 3333)
        } else if (v == findViewById<ImageView>(R.id.btn_SpeedMinus)) {
            audiSetting = AudioSetting.SPEED
            // The speed drops by 0.2, down to 0.6. Multiplying and dividing by 10 does not round;
            // audioSettingChange does, and its one-decimal reparse leaves exactly 0.6f, so the
            // next tap takes the else branch.
            if (vm.audioSpeed > 0.6F) {
                vm.audioSpeed -= 0.2F
                vm.audioSpeed *= 10
                vm.audioSpeed /= 10
            } else {
                vm.audioSpeed = 0.6F
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SpeedPlus))) {
            audiSetting = AudioSetting.SPEED
            // The speed rises by 0.2, up to 4.0; from 3.8 one tap reaches 4.0, and the next tap
            // stays there.
            if (vm.audioSpeed < 4.0F) {
                vm.audioSpeed += 0.2F
                vm.audioSpeed *= 10
                vm.audioSpeed /= 10
            } else {
                vm.audioSpeed = 4.0F
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SkipPrevMinus))) {
            audiSetting = AudioSetting.SKIP_PREV
            // Skip times move in steps of 5 within 5 to 60: 10 drops to 5, and 5 stays 5.
            if (vm.prevSkipTime >= 10) {
                vm.prevSkipTime -= 5
            } else {
                vm.prevSkipTime = 5
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SkipPrevPlus))) {
            audiSetting = AudioSetting.SKIP_PREV
            // 55 rises to 60, and anything above 55 is set to 60.
            if (vm.prevSkipTime <= 55) {
                vm.prevSkipTime += 5
            } else {
                vm.prevSkipTime = 60
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SkipNextMinus))) {
            audiSetting = AudioSetting.SKIP_NEXT
            if (vm.nextSkipTime >= 10) {
                vm.nextSkipTime -= 5
            } else {
                vm.nextSkipTime = 5
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>(R.id.btn_SkipNextPlus)) {
            audiSetting = AudioSetting.SKIP_NEXT
            if (vm.nextSkipTime <= 55) {
                vm.nextSkipTime += 5
            } else {
                vm.nextSkipTime = 60
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>(R.id.btn_UpnDownLight)) {
            // Each toggle flips its button and posts the new value. The observers set up in
            // onCreate apply the window modes, while dispatchTouchEvent reads the brightness
            // option and finishRead reads the auto-finish option.
            findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected =
                !findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected
            vm.isBrightUpDown.postValue(findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected)
        } else if (v == findViewById<ImageView>(R.id.btn_RotateLock)) {
            findViewById<ImageView>(R.id.btn_RotateLock).isSelected =
                !findViewById<ImageView>(R.id.btn_RotateLock).isSelected
            vm.isRotateLock.postValue(findViewById<ImageView>(R.id.btn_RotateLock).isSelected)
        } else if (v == findViewById<ImageView>(R.id.btn_ScreenOn)) {
            findViewById<ImageView>(R.id.btn_ScreenOn).isSelected =
                !findViewById<ImageView>(R.id.btn_ScreenOn).isSelected
            vm.isKeepScreenOn.postValue(findViewById<ImageView>(R.id.btn_ScreenOn).isSelected)
        } else if (v == findViewById<ImageView>(R.id.btn_FullScreen)) {
            findViewById<ImageView>(R.id.btn_FullScreen).isSelected =
                !findViewById<ImageView>(R.id.btn_FullScreen).isSelected
            vm.isFullScreen.postValue(findViewById<ImageView>(R.id.btn_FullScreen).isSelected)
        } else if (v == findViewById<ImageView>(R.id.btn_AutoFinish)) {
            findViewById<ImageView>(R.id.btn_AutoFinish).isSelected =
                !findViewById<ImageView>(R.id.btn_AutoFinish).isSelected
            vm.isReadingFinish.postValue(findViewById<ImageView>(R.id.btn_AutoFinish).isSelected)
        } else if (v == findViewById<ImageView>(R.id.img_AutoFinshReadingInfo)) {
            // The info panel follows the icon's selected state; the close button flips that state
            // back and hides the panel.
            findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected =
                !findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected
            if (findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected) {
                findViewById<ConstraintLayout>(R.id.FinishInfoFrame).visibility =
                    View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.FinishInfoFrame).visibility =
                    View.GONE
            }
        } else if (v == findViewById<ImageView>(R.id.btn_FinishInfoClose)) {
            findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected =
                !findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected
            findViewById<ConstraintLayout>(R.id.FinishInfoFrame).visibility =
                View.GONE
        } else if (v == findViewById<ImageView>(R.id.iv_oneline_evaluation)) {
            // The review screen is opened for the same book id.
            val intent = Intent(this, ReviewActivity::class.java)
            intent.putExtra("KEY_PK", vm.getPk())
            startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored. Request 1111 returns the table of contents'
        // repeat index, -1 when it is missing, and forwards it to the service.
        if (resultCode == Activity.RESULT_OK) { //반복모드 결과
            when (requestCode) {
                1111 -> {
                    if (data != null) {
                        vm.repeatToc = data.getIntExtra("mRepeatToc", -1)
                        sendMessageToService("mRepeatToc", vm.repeatToc)
                    }
                }
                3333 -> { //타이머 모드 결과
                    if (data != null) {
                        // A missing isTimerReady counts as true, and a missing TimerSec as -1. A
                        // set timer with a non-negative length starts if audio is playing and is
                        // held paused otherwise; anything else stops the countdown.
                        val status: Boolean = data.getBooleanExtra("isTimerReady", true)
                        vm.useTimer = status
                        vm.timerSeconds = data.getLongExtra("TimerSec", -1)

                        if(vm.useTimer && vm.timerSeconds >= 0){
                            findViewById<TextView>(R.id.tv_TimerEnd).visibility = View.VISIBLE
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).setMaxProgress(vm.timerSeconds)
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(vm.timerSeconds)
                            findViewById<TextView>(R.id.tv_TimerEnd).text = BDBAudioUtils.calculateTime(vm.timerSeconds)
                            if(moveAudio == MoveAudio.PLAY) vm.playTimer?.startTimer(vm.timerSeconds) else vm.playTimer?.pauseTimer(vm.timerSeconds)
                        } else {
                            findViewById<TextView>(R.id.tv_TimerEnd).visibility = View.INVISIBLE
                            vm.playTimer?.stopTimer()
                        }

                        // The timer icon and text color follow useTimer alone, with the off color
                        // chosen by night mode.
                        if(!vm.useTimer) {
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected = false
                            if(Util.nightMode) findViewById<TextView>(R.id.tv_timer_audioMain).setTextColor(ContextCompat.getColor(baseContext,R.color.sub_t_04))
                            else findViewById<TextView>(R.id.tv_timer_audioMain).setTextColor(ContextCompat.getColor(baseContext,R.color.key_02))
                        } else {
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_timer_audioMain).isSelected = true
                            findViewById<TextView>(R.id.tv_timer_audioMain).setTextColor(ContextCompat.getColor(baseContext,R.color.key_01))
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back first returns from the setting or driving frame to the main one; only from the main
        // frame does it leave the screen, through the same path as the back button.
        when(mViewState){
            ViewState.Setting -> {
                findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility = View.GONE
                mViewState = ViewState.Main
            }
            ViewState.Driving -> {
                findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.AudioDrivingFrame).visibility = View.GONE
                mViewState = ViewState.Main
            }
            else -> {
                findViewById<ImageView>(R.id.btn_back).performClick()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Brightness dragging works only on the main frame with the brightness option on; in every
        // case the event is still passed on to the views.
        return if(vm.isBrightUpDown.value!! && mViewState == ViewState.Main){
            if (ev?.action == MotionEvent.ACTION_DOWN ||
                ev?.action == MotionEvent.ACTION_POINTER_DOWN
            ) {
                //최상단 드래그를 시작
                mStartMotion.x = ev.x
                mStartMotion.y = ev.y
            } else if (ev?.action == MotionEvent.ACTION_UP
                || ev?.action == MotionEvent.ACTION_POINTER_UP
                || ev?.action == MotionEvent.ACTION_MOVE
            ) {
                //드래그 게산 후 y1,y2 구분
                mEndMotion.x = ev.x
                mEndMotion.y = ev.y

                val dx = mEndMotion.x - mStartMotion.x
                val dy = mEndMotion.y - mStartMotion.y

                mCulBright = paramsBright.screenBrightness
                paramsBright.screenBrightness = mCulBright
                window.attributes = paramsBright

                // A drag counts once it is more vertical than horizontal and longer than 70
                // pixels; the brightness then depends only on where the finger is now.
                if(abs(dx) < abs(dy) && abs(dy) > 70) {
                    //빈공간 slding 리스너
                    mCulBright = paramsBright.screenBrightness
                    if (mCulBright == -1f) {
                        try {
                            mCulBright = Settings.System.getInt(contentResolver
                                , Settings.System.SCREEN_BRIGHTNESS).toFloat() / 255
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    // Both formulas reduce to 100 - 50 * y / half, where half is half the player
                    // frame's height. With a 1000-pixel frame, y = 250 gives 75, so the window
                    // brightness becomes 0.75.
                    val whMedi: Float = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).height.toFloat() / 2
                    if (dy > 0) { //down
                        mCulBright = 50f - (mEndMotion.y - whMedi) * 50f / whMedi
                        mCulBright = mCulBright.toInt().toFloat()
                    } else if (dy < 0) { //up
                        mCulBright = (whMedi - mEndMotion.y) * 50f / whMedi + 50f
                        mCulBright = mCulBright.toInt().toFloat()
                    }

                    // The result is clamped to 10..100, so a drag cannot dim the screen below 0.1.
                    if (mCulBright >= 100) {
                        mCulBright = 100f
                    } else if (mCulBright <= 10) {
                        mCulBright = 10f
                    }

                    paramsBright.screenBrightness = mCulBright / 100
                    window.attributes = paramsBright
                }
            }
            super.dispatchTouchEvent(ev)
        }else{
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Builds the 18 driving speeds from 0.6x to 4.0x in 0.2 steps, matching the 18 positions of
     * sb_Speed; a tap on one runs the same SPEED update as the settings.
     */
    private fun drivingSpeedInit(){
        //배속 List Adapter
        audioSpeedList = arrayListOf(
            AudioSpeed(0.6f, false),
            AudioSpeed(0.8f, false),
            AudioSpeed(1.0f, false),
            AudioSpeed(1.2f, false),
            AudioSpeed(1.4f, false),
            AudioSpeed(1.6f, false),
            AudioSpeed(1.8f, false),
            AudioSpeed(2.0f, false),
            AudioSpeed(2.2f, false),
            AudioSpeed(2.4f, false),
            AudioSpeed(2.6f, false),
            AudioSpeed(2.8f, false),
            AudioSpeed(3.0f, false),
            AudioSpeed(3.2f, false),
            AudioSpeed(3.4f, false),
            AudioSpeed(3.6f, false),
            AudioSpeed(3.8f, false),
            AudioSpeed(4.0f, false)
        )

        mSpeedAdapter = AudioSpeedSetAdapter(this, audioSpeedList) {
            vm.audioSpeed = it.speed
            audioSettingChange(AudioSetting.SPEED)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mSpeedAdapter
        // A horizontal list in normal order; reverseLayout is passed as true and then reset to
        // false.
        val lm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
        lm.reverseLayout = false
        lm.stackFromEnd = false
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = lm
        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
    }

    private fun drivingSpeedSet() {
        // Marks the entry whose speed equals vm.audioSpeed exactly; when none matches, no entry is
        // selected and position 0 is used.
        var listposition = 0
        for (i in 0 until audioSpeedList.size) {
            val item = audioSpeedList[i]
            if (item.speed ==  vm.audioSpeed) {
                item.isSelect = true
                listposition = i
            } else {
                item.isSelect = false
            }
            audioSpeedList[i] = item
        }
        var diff = 0
        // The list is scrolled so the selected speed sits two places in: 2.0x at index 7 scrolls
        // to 5, and indexes up to 2 scroll to 0.
        if(listposition > 2) {
           diff = listposition - 2
        } else if(listposition > audioSpeedList.size - 6) {
            diff = audioSpeedList.size - 6
        } else if(listposition - 2 > 0) {
            diff = listposition
        }
        mSpeedAdapter.setList(audioSpeedList)
        mRecyclerView.adapter = mSpeedAdapter
        mRecyclerView.adapter?.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(diff)

        val itemDecoration = AudioSpeedSetLeftRightDecoration(
            20, audioSpeedList.size
        )
        // The spacing decoration is added only once, because drivingSpeedSet runs on every switch
        // to driving mode.
        if (mRecyclerView.itemDecorationCount == 0) mRecyclerView.addItemDecoration(itemDecoration)
    }

    override fun onPermissionGranted() {


    }

    /**
     * Asks whether the book is finished; either answer saves the read status, syncs, deletes the
     * view model singleton and closes the screen.
     */
    private fun showFinishReadDialog() {
        val builder = AlertDialog.Builder(this@AudioActivity)
        builder.apply {
            setMessage(getString(R.string.do_finish_read))
            setPositiveButton(
                R.string.yes, DialogInterface.OnClickListener { dialogInterface, _ ->
                    vm.updateFinishRead(ReadStatus.READ_ALL)
                    vm.sync(false)
                    dialogInterface.dismiss()
                    AudioViewModel.delete()
                    finish()
                })
            setNegativeButton(
                R.string.no, DialogInterface.OnClickListener { dialogInterface, _ ->
                    vm.updateFinishRead(ReadStatus.READING)
                    vm.sync(false)
                    dialogInterface.dismiss()
                    AudioViewModel.delete()
                    finish()
                })
        }
        builder.show()
    }

    private fun finishRead() {
        // Progress percent is the absolute position over the whole book: 300000 + 900000 over
        // 2400000 gives 50. The percent is saved first, then isCheckReadDone decides whether the
        // book counts as finished; with auto finish on, the book is marked READ_ALL without
        // asking.
        val readed = (vm.currPlayTimeMS + vm.getCurrentFileStartPosition()).toDouble()
        val total = vm.totalDuration.toDouble()
        val percent = (readed / total) * 100

        vm.savePlaySate(percent)
        if(vm.isCheckReadDone(percent)) {
            if(vm.isReadingFinish.value!!) {
                vm.updateFinishRead(ReadStatus.READ_ALL)
                vm.sync(false)
                AudioViewModel.delete()
                finish()
            } else {
                showFinishReadDialog()
            }
        } else {
            vm.updateFinishRead(ReadStatus.READING)
            vm.sync(false)
            AudioViewModel.delete()
            finish()
        }
    }

    /**
     * Resets the repeat section to the -1 unset markers, returns the bar to plain seeking and
     * shows the off icon for the current mode; it is called from the service replies, onDestroy,
     * the skip and driving buttons and the repeat button.
     */
    fun clearRepeat() {
        vm.useRepeatPlay = false
        vm.repeatStartTime = -1
        vm.repeatEndTime = -1
        rangeSeekbar_audio.setMode(RangeSeekBarMode.NORMAL)
        if (Util.nightMode) {
            iv_repeat_audioMain.setImageResource(R.drawable.wtbicon_repeat_off)
            tv_repeat_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.sub_t_04))
        } else {
            iv_repeat_audioMain.setImageResource(R.drawable.tbicon_repeat_off)
            tv_repeat_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.key_02))
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Full screen is reapplied whenever the window regains focus, such as after a dialog
        // closes.
        if(hasFocus) {
            Extension.setFullScreen(this, vm.isFullScreen.value!!)
        }
    }

    override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {

    }

    /**
     * Index 0 disables previous, the last index disables next, and any other index enables both;
     * with a one-file list, index 0 takes the first branch, so next stays enabled.
     */
    fun ChageNextOrBackFileBtn(index : Int) {
        if(index  == 0) {
            btn_prev_file.isActivated = false
            btn_next_file.isActivated = true
        } else if(index == vm.arrPlayList.size - 1) {
            btn_prev_file.isActivated = true
            btn_next_file.isActivated = false
        } else {
            btn_next_file.isActivated = true
            btn_prev_file.isActivated = true
        }
    }
}
