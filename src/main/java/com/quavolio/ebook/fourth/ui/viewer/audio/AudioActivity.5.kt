package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import androidx.core.content.ContextCompat
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.Util
import kotlinx.android.synthetic.main.activity_audio.*

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    private lateinit var vm: AudioViewModel
    private var moveAudio = MoveAudio.PAUSE

    private var activityBound = false
    // Read once when the activity is constructed, and set false only in setStopService.
    private var isServiceStart: Boolean = BDBAudioService.isServiceStarted()

    override val activityCode: String
        get() = "500"

    override val activityName: String
        get() = "Audio"

    override val screenName: String
        get() = "1736"

    // MARK: - for progress

    private fun setTimerProgress(progress: Long?) {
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

    private fun onTimerFinished() {
        tv_TimerEnd.visibility = View.INVISIBLE
        circular_progress.visibility = View.INVISIBLE
        iv_timer_audioMain.isSelected = false
        if (Util.getNightMode()) {
            tv_timer_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.sub_t_04))
        } else {
            tv_timer_audioMain.setTextColor(ContextCompat.getColor(baseContext, R.color.key_02))
        }

        // Clears the timer flag so the view model treats the timer as off.
        vm.useTimer = false
    }

    private fun updateProgressUI(curTime: Int, duration: Int) {
        // The seek bars work in whole seconds (integer division, e.g. 61500 ms gives 61), while
        // the text and vm.currentPosition keep milliseconds.
        val curTimeSec = curTime / 1000
        val durationTimeSec = duration / 1000

        rangeSeekbar_audio.setCurrentValue(curTimeSec)
        sb_Play_Driving.max = durationTimeSec
        sb_Play_Driving.progress = curTimeSec

        vm.currentPosition = curTime
        tv_pass.text = BDBAudioUtils.calculateTime(curTime.toLong())
        tv_due.text = BDBAudioUtils.calculateTime(duration.toLong())
        tv_CurTime_Driving.text = BDBAudioUtils.calculateTime(curTime.toLong())
        tv_Duration_Driving.text = BDBAudioUtils.calculateTime(duration.toLong())
    }

    // MARK: - for moveAudio

    private fun onMyPause() {
        if (Util.getNightMode()) {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
        } else {
            btn_playnstop.setImageResource(R.drawable.audio_playbtn_play_selector)
            btn_PlaynStop_Driving.setImageResource(R.drawable.carplaybtn_play_n)
        }
        moveAudio = MoveAudio.PAUSE
        // Pausing playback also pauses the sleep timer; onPlay does not resume it.
        vm.playTimer?.pauseTimer()
    }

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
            // From Android O a background start must be startForegroundService, which obliges the
            // service to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this, BDBAudioService::class.java))
            } else startService(Intent(this, BDBAudioService::class.java))
            // Started and also bound, so the service outlives this binding; activityBound is set
            // only if both calls returned without throwing.
            bindService(
                Intent(this, BDBAudioService::class.java),
                mConnection,
                Context.BIND_AUTO_CREATE
            )

            activityBound = true
        } catch (e: Exception) {
        }
    }

    private fun rebindService() {
        // Drops any earlier binding first so the same connection is not bound twice.
        if (activityBound) unbindService(mConnection)
        bindService(Intent(this, BDBAudioService::class.java), mConnection, Context.BIND_AUTO_CREATE)
        activityBound = true
    }

    // Unbind comes before stopService because a service still bound with BIND_AUTO_CREATE is not
    // destroyed by stopService alone; each step swallows its own failure so the other still runs.
    private fun setStopService() {
        try {
            if (activityBound) {
                unbindService(mConnection)
                activityBound = false
            }
        } catch (e: Exception) {

        }

        try {
            stopService(Intent(this, BDBAudioService::class.java))
            isServiceStart = false
        } catch (e: Exception) {

        }
    }

    // MARK: - Messages between Activity and Service

    private val mMessenger = Messenger(IncomingHandler())

    internal inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Reply to MESSAGE_CLIENT: keep the service's messenger, then request every piece
                // of state, with play state last so the button reflects the final state.
                0 -> {
                    mServiceMessenger = msg.replyTo

                    AudioCommand.UPDATE_DISPLAY.sendToService()
                    AudioCommand.UPDATE_SETTING.sendToService()
                    AudioCommand.UPDATE_SPEED.sendToService()
                    AudioCommand.UPDATE_TIMER.sendToService()
                    AudioCommand.UPDATE_CONTENT.sendToService()
                    AudioCommand.UPDATE_NEXT_PREV.sendToService()
                    AudioCommand.UPDATE_PLAY.sendToService()
                }

                1//PLAY
                -> {
                    // While the list is open a play or pause event only closes it; the button and
                    // moveAudio are not updated for that event.
                    if (vm.isOpenList) {
                        sendMessageToService("OPENLIST", View.GONE)
                        vm.isOpenList = false
                    } else {
                        onPlay()
                    }
                }
                2//PAUSE
                -> {
                    if (vm.isOpenList) {
                        sendMessageToService("OPENLIST", View.GONE)
                        vm.isOpenList = false
                    } else {
                        onMyPause()
                    }
                }
                3//COMPLETE
                -> onMyPause()
                4//PROGRESS
                -> {
                    val duration = msg.data.getInt("duration", 0)
                    val position = msg.data.getInt("position", 0)
                    updateProgressUI(position, duration)
                }
                5//ERROR
                -> {
                    //비정상
                    val errorMsg = msg.data.getString("error")
                    BDBToastUtil.showToast("(${errorMsg})\n이어보기를 이용할 수 없습니다.")
                }

                // arg1 carries the timer progress; it also pauses the countdown at that point.
                10 -> setTimerProgress(msg.arg1.toLong())

                11 -> onTimerFinished()
            }
        }
    }

    /**
     * Sends a control command (message what = 2), with optional arguments, to the bound service.
     */
    internal fun sendMessageToService(command: String, fontSize: Int?) {
        // Commands are silently dropped until bound and the service messenger has arrived; a
        // RemoteException is ignored too.
        if ((!activityBound) || mServiceMessenger == null) return
        try {
            // what = 2 marks a command; obj carries the command name, and arg1 stays 0 when
            // fontSize is null.
            val m = Message.obtain(null, 2, command)
            m.replyTo = mMessenger
            fontSize?.let {
                m.arg1 = it
            }
            mServiceMessenger?.send(m)
        } catch (e: RemoteException) {
        }
    }

    // Same as above, with speakerState in arg2 (0 when null).
    internal fun sendMessageToService(command: String, fontSize: Int?, speakerState: Int?) {
        if ((!activityBound) || mServiceMessenger == null) return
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

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mServiceMessenger = Messenger(service)
            try {
                // Registers this activity's messenger with the service, which answers with what =
                // 0.
                val msg = Message.obtain(null, MESSAGE_CLIENT, 0, 0)
                msg.replyTo = mMessenger
                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
            }

        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // activityBound stays true here, but sends stop because the messenger is null.
            mServiceMessenger = null
        }
    }
    private var mServiceMessenger: Messenger? = null

    /*---------------------------------------------------------------------------------------------*/

    private fun audioSettingChange(setting: AudioSetting) {
        when (setting) {
            AudioSetting.SPEED -> {
                //배속재생
                PreferenceManager.setFloat("KEY_AUDIO_PLAY_SPEED", vm.audioSpeed)

                // Rounds to one decimal for the label and writes it back to vm.audioSpeed; the
                // preference above still holds the unrounded value.
                val changePlaySpeed = String.format("%.1f", vm.audioSpeed)

                tv_SpeedSec.text = String.format("%s배속", changePlaySpeed)
                vm.audioSpeed = changePlaySpeed.toFloat()
                // The seek bar counts 0.2x steps from 0.6x, so 1.0x sets progress 2; the service
                // instead gets speed * 5, e.g. 1.2x is sent as 6.
                sb_Speed.progress = ((vm.audioSpeed - 0.6f) * 5f).toInt()
                sendMessageToService("SPEEDCHANGE", ((vm.audioSpeed) * 5f).toInt())
            }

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

    // Rounds up to the next multiple of 5, e.g. 12 gives 15 and 15 stays 15; zero and negative
    // non-multiples such as -3 (Kotlin's % keeps the sign) give 5.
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ViewUtil.barBottomRoundTransparent(layout_progress, null, null, false)

        //양면보기 또는 싱글페이지 보기 전환시 네비게이션바 관련 뷰들 업데이트
        navigationBarColor()
    }

    enum class AudioSetting {
        SPEED, SKIP_PREV, SKIP_NEXT
    }

    enum class MoveAudio {
        PLAY, PAUSE
    }

    //메인/주행 재생상태 변경
    fun setPlayBtn(isPlay: Boolean) {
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

    //차트 표시상태 변경
    fun setChartBtn(isOn: Boolean) {
        // The graph and the seek view take turns: one is shown while the other is hidden.
        if(isOn){
            graphView_main.show(0)
            seekView_main.visibility = View.INVISIBLE
        } else {
            graphView_main.hide(0)
            seekView_main.visibility = View.VISIBLE
        }
    }
}
