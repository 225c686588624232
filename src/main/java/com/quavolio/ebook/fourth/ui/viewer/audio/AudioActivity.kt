package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.PointF
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import java.util.ArrayList

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    enum class MoveAudio {
        PLAY, PAUSE
    }

    enum class AudioSetting {
        SPEED, SKIP_PREV, SKIP_NEXT
    }

    enum class ViewState {
        Main, Setting, Driving
    }

    private var moveAudio = MoveAudio.PAUSE
    private var paramsBright: WindowManager.LayoutParams? = null
    private var isServiceStart = BDBAudioService.isServiceStarted()

    private var mServiceMessenger: Messenger? = null
    private var mIsBound = false

    private var mSpeedAdapter: AudioSpeedSetAdapter? = null
    private var originBright = 0f
    private var mCulBright = 0f

    private var audioSpeedList: ArrayList<AudioSpeed>? = null

    lateinit var vm: AudioViewModel

    private var audiSetting = AudioSetting.SPEED
    private var mStartMotion = PointF(0f, 0f)
    private var mEndMotion = PointF(0f, 0f)
    private var mViewState = ViewState.Main

    private val mConnection = object : ServiceConnection {

        // 서비스 연결시
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // 서비스가 가진 byte값으로 서비스에 메신저 객체 생성
            Log.d("test", "onServiceConnected")
            mServiceMessenger = Messenger(service)

            try {
                //서비스에 구분자를 주어 연결 여부 파악
                val msgService = Message.obtain(null, 1)
                // The service answers through replyTo, so its replies reach the handler in
                // mMessenger.
                msgService.replyTo = mMessenger

                // Only the first connection since the service started sends "OnLoad" with the file
                // index and position. Later connections send "GetInfo" to read the state the
                // service already holds.
                if (!isServiceStart) {
                    msgService.obj = "OnLoad"

                    // 오디오 시작시(서비스 시작전) 마지막 재생위치로 시작하는 기능
                    msgService.arg1 = vm.currMoveFileIndex

                    vm.currMovePlayTime.apply {
                        // A negative saved position is clamped to 0 before it is scaled and sent
                        // as the start offset.
                        if (this < 0) { vm.currMovePlayTime = 0 }
                    }
                    // arg2 carries the start position in milliseconds, so a saved position of 12
                    // seconds is sent as 12000.
                    msgService.arg2 = (vm.currMovePlayTime * 1000)
                    // Set here so a rebind within this activity asks for "GetInfo" instead of
                    // loading again.
                    isServiceStart = true
                } else {  // 서비스가 시작된 후 데이터 받기
                    msgService.obj = "GetInfo"
                }

                if(vm.useTimer) {
                    // When the timer is in use, TIMER_STOP goes out before the load or info
                    // message.
                    sendMessageToService("TIMER_STOP", null)
                }

                mServiceMessenger?.send(msgService)
            } catch (e: RemoteException) {
            }
        }

        // 서비스 연결해제시
        override fun onServiceDisconnected(className: ComponentName) {
            Log.d("test", "onServiceDisconnected")
            // Cleared on disconnect, so the next connection sends "OnLoad" again.
            isServiceStart = false
            mIsBound = false
        }
    }

    private val bdbAudioReceiver = BdbAudioReceiver(this)

    private val mMessenger: Messenger = Messenger(Handler(object : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            Log.i("test", "act : what " + msg.what + " , msg.obj : " + msg.obj)
            // 메시지 수신시 받은 데이터를, getData()를 사용하여 Bundle 객체로 반환
            val type: String?
            val mFileDuration: Int
            val mCurTime: Int

            // Only what == 3 is handled, and other message codes are ignored.
            when (msg.what) {
                3 -> {
                    type = msg.data.getString("type")
                    // Both values are in milliseconds and default to -1 when the bundle lacks
                    // them.
                    mFileDuration = msg.data.getInt("mFileDuration", -1)  // msec
                    mCurTime = msg.data.getInt("mCurTime", -1)  // msec
                    if (type != null) {
                        when (type) {
                            "PLAY" -> { // 서비스에서 받은 재생상태 반영
                                onPlay()
                            }
                            "STOP" -> {
                                // Stopping reuses the close button's click handling instead of a
                                // separate path.
                                findViewById<ImageView>(R.id.btn_AudioPlayer_Close)
                                    .performClick()
                            }
                            "PAUSE" -> {
                                onMyPause()
                            }
                            "GETINFO" -> {
                                // The seek bar works in whole seconds, so a 185900 ms file gives a
                                // range of 0..185.
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setRange(0, mFileDuration / 1000, 1)
                                updateProgressUI(mCurTime, mFileDuration)

                                if(vm.useTimer) {
                                    findViewById<TextView>(R.id.tv_TimerEnd).apply {
                                        visibility = View.VISIBLE
                                    }
                                    findViewById<CircularProgressIndicator>(R.id.circular_progress).apply {
                                        setMaxProgress(vm.timerSeconds)
                                        // These !! calls require playTimer to be set whenever
                                        // useTimer is true, or the handler throws.
                                        setCurrentProgress(vm.playTimer?.remainTime!!)
                                    }
                                    findViewById<TextView>(R.id.tv_TimerEnd).apply {
                                        text = BDBAudioUtils.calculateTime(vm.playTimer?.remainTime!!)
                                    }
                                    // The timer only resumes while playback is in PLAY state.
                                    if (moveAudio == MoveAudio.PLAY) {
                                        vm.playTimer?.resumeTimer()
                                    }
                                }

                                vm.apply {
                                    if (useRepeatPlay) {
                                        // A negative repeat time means that end of the range is
                                        // unset. With only the start set, both thumbs sit on the
                                        // start point and the half-repeat icon shows.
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
                                        // When both ends are set, this block runs after the
                                        // start-only block and overwrites its icon and thumbs.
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
                                updateProgressUI(mCurTime, mFileDuration)
                            }
                            "Prepare" -> {
                                moveAudio = MoveAudio.PAUSE
                                val bookDuration = mFileDuration / 1000
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                    .setRange(0, bookDuration, 1)
                                setBookMetaData()
                                vm.currentDuration = mFileDuration  // 전역 duration 상태 변경 저장
                                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio)
                                    .setRange(0, bookDuration, 1)
                                // A current time past the file's duration restarts the display at
                                // 0.
                                val curTime = if (mCurTime > mFileDuration) 0 else mCurTime
                                updateProgressUI(curTime, mFileDuration)
                            }
                            "PLAY_PREV_NOT_EXIST" -> {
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
                                onTimerFinished()
                            }
                            "PLAY_END" -> {
                            }
                            "onTaskRemoved" -> {
                                sendMessageToService("Stop", null)
                                setStopService()
                                // 전체 재생시간 대비 현재 위치(%) 저장 후 동기화
                                val playTime = vm.currPlayTime + vm.currentFileStartPosition
                                val totalDuration = vm.totalDuration
                                // Saves the overall position as a percentage of the whole book.
                                // For example, 30000 into a file that starts at 120000, out of
                                // 600000, saves 25.0.
                                vm.savePlaySate(playTime.toDouble() / totalDuration.toDouble() * 100.0)
                                vm.sync(false)
                                // Runs last, because the steps above still read vm.
                                AudioViewModel.delete()
                            }
                            "REPEAT_END" -> {
                                clearRepeat()
                            }
                        }
                    }
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false
        }
    }))
}
