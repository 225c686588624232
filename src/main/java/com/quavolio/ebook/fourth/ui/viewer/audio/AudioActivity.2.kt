package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.setFullScreen
import com.quavolio.ebook.fourth.util.setKeepScreenOn
import com.quavolio.ebook.fourth.util.setRotateLock

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    /**
     * onSaveInstanceState stores the ordinal, so reordering these values changes how saved screens
     * are restored.
     */
    enum class ViewState {
        Main, Setting, Driving
    }

    private lateinit var vm: AudioViewModel

    // 현재 화면의 밝기 설정값
    private var mCulBright: Float = 0.0f

    // 저장된 화면의 파라메터 설정값
    private lateinit var paramsBright: WindowManager.LayoutParams

    /**
     * This reads the service flag once, when the activity is created. Later changes to the service
     * are not seen here.
     */
    private var isServiceStart = BDBAudioService.isServiceStarted
    private var mViewState = ViewState.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Util.nightMode)
            setTheme(R.style.Theme_Yes24_Dark)
        else
            setTheme(R.style.Theme_Yes24_Light)

        /**
         * 세로 가로 스크린 잠금 설정
         */
        this@AudioActivity.setFullScreen(PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        this@AudioActivity.setRotateLock(PreferenceManager.getBoolean("KEY_USE_LOCK_ROATE", false), true)
        this@AudioActivity.setKeepScreenOn(PreferenceManager.getBoolean("KEY_KEEP_SCREEN_ON", false))

        setContentView(R.layout.activity_audio)

        // Tells the service that a player screen is now open.
        BDBAudioService.isPlayerActivityEnd.postValue(false)

        // The player stays hidden behind the progress view until the book data is ready.
        findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.INVISIBLE
        ProgressUtil.show(this)

        intent?.let {
            val book_Id = it.getStringExtra("KEY_PK").toString()
            //로컬에 보고 있는 책이 있으면서,
            //그게 지금 요청한 책이면 이전 걸 그대로 사용
            //아니면, 새로만들어서
            val instance = AudioViewModel.instance
            var loadData = (null == instance).not()
            vm = if (loadData) {
                // An empty book id reuses whatever book the existing instance holds.
                if (book_Id.isEmpty()) {
                    instance!!
                } else {
                    if (book_Id != instance!!.playBookId) {
                        // A different book gets a fresh view model, so it must take the first-load
                        // branch below.
                        loadData = false
                        AudioViewModel.create(book_Id, application)
                    } else {
                        instance
                    }
                }
            } else {
                AudioViewModel.create(book_Id, application)
            }

            // The first value is the toast text. A true second value also closes the viewer.
            vm.message.observe(this) {
                Toast.makeText(this, it.first, Toast.LENGTH_SHORT).show()
                if (it.second) {
                    finish()
                }
            }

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
                // In the reload path the view model already holds data, so this path does not wait
                // for initialized.
                if (isServiceStart) {
                    rebindService()
                }
                setBookMetaData()
                findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                ProgressUtil.dismiss(this)
            } else {
                // 최초 로딩 패턴
                setBookMetaData()
                vm.initialized.observe(this) {
                    if (it.first) {
                        val deviceLastPos = vm.selectLastRead()
                        // The third value holds the server's last position. It is used only when
                        // the server and local positions differ.
                        if (it.second) {    // 서버랑 로컬이랑 위치가 다름
                            showServerLastRead(it.third.deviceName,
                                    it.third.date,
                                    it.third.percent,
                                    it.third.chapterNo,
                                    it.third.startPath,
                                    deviceLastPos)
                        } else {
                            deviceLastPos?.let { last ->
                                vm.setCurrMoveFileIndex(last.chapterNo)
                                if (last.startPath.trim().isNotEmpty()) {
                                    // The parsed startPath is scaled by 1000, so 90 becomes 90000.
                                    vm.setCurrMovePlayTime(BDBAudioUtils.stringTransTime(last.startPath) * 1000)
                                }
                            } ?: run {
                                vm.setCurrMoveFileIndex(0)
                                vm.setCurrMovePlayTime(0)
                            }
                            if (isServiceStart.not()) {
                                setStartService()
                            } else {
                                // A running service keeps its playback, so the saved position set
                                // above is overwritten with -1.
                                vm.setCurrMoveFileIndex(-1)
                                vm.setCurrMovePlayTime(-1)
                            }
                            // When the positions differ, the frame is not made visible here.
                            findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).visibility = View.VISIBLE
                        }
                        ProgressUtil.dismiss(this)
                    }
                }
            }
        }
        bindUI()

        drivingSpeedInit()
        initialize()

        // Read the remaining time before cancelling, so a recreated screen keeps counting down.
        // This is 0 when there is no timer.
        val currentTime = vm.playTimer?.getRemainTime() ?: 0L

        vm.playTimer?.cancel()
        // The timer is rebuilt so its listener updates this activity's views. It ticks every 1000
        // ms.
        vm.playTimer = BDBCountDownTimer(1000L).apply {
            setListener(object : BDBCountDownTimer.OnTimerListener {
                override fun onTick() {
                    vm.playTimer?.let {
                        val remain = it.getRemainTime()
                        findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(remain.toDouble())
                        findViewById<TextView>(R.id.tv_TimerEnd).text =
                                BDBAudioUtils.calculateTime(remain)
                    }
                }

                override fun onFinished() {
                    // When the timer runs out, playback pauses before the finish handling.
                    sendMessageToService("PAUSE", null)
                    onTimerFinished()
                }
            })
        }

        if (vm.useTimer) {
            vm.playTimer?.startTimer(currentTime)
        }

        // 화면 모드 유지
        savedInstanceState?.let {
            // The saved value is the ViewState ordinal, so 0, 1 and 2 must stay in the enum order
            // Main, Setting, Driving.
            when (it.getInt("AUDIO_VIEW_MODE")) {
                0 -> {
                    mViewState = ViewState.Main
                }
                1 -> {
                    // Clicking the button re-runs its handler, which reopens the settings or
                    // driving view.
                    findViewById<FrameLayout>(R.id.btn_readingSet).performClick()
                }
                2 -> {
                    findViewById<ImageView>(R.id.btn_Driving).performClick()
                }
            }
            if (vm.useRepeatPlay) {
                // Only a start point gives the half icon. A start point and an end point both give
                // the full icon and the key colour.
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
        // onCreate does not run again here. This only makes a later getIntent return the new
        // intent.
        setIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 화면상태 저장

        outState.putInt("AUDIO_VIEW_MODE", mViewState.ordinal)

        if (vm.useTimer) {
            // Here playTimer must be non-null whenever useTimer is true.
            val time = vm.playTimer?.getRemainTime()!!
            outState.putLong("AUDIO_TIMER_TIME", time)
        }
    }

    override fun onResume() {
        super.onResume()
        // This throws if isBrightUpDown has no value or paramsBright is unassigned.
        if (vm.isBrightUpDown.value!!) {
            mCulBright = paramsBright.screenBrightness
            paramsBright.screenBrightness = mCulBright
            window.attributes = paramsBright
        }
        // Posting the button states re-fires the observers, which apply each setting and save it.
        vm.isFullScreen.postValue(findViewById<ImageView>(R.id.btn_FullScreen).isSelected)
        vm.isRotateLock.postValue(findViewById<ImageView>(R.id.btn_RotateLock).isSelected)
        vm.isKeepScreenOn.postValue(findViewById<ImageView>(R.id.btn_ScreenOn).isSelected)
    }

    override fun onPause() {
        super.onPause()
        if (vm.isBrightUpDown.value!!) {
            paramsBright.screenBrightness = mCulBright
            window.attributes = paramsBright
        }
    }

}
