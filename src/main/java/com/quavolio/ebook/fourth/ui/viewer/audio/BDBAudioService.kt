/*
 * Runs audiobook playback as a foreground service: one MediaPlayer plays one file of the playlist
 * at a time, loaded from bytes taken from the shared AudioViewModel, while a notification with
 * media buttons and a MediaSession mirror its state. Bound clients send Messenger messages whose
 * obj string names a command, and the service answers the last registered replyTo with messages
 * whose data bundle carries a "type" string plus position values. Every file switch ends in
 * playerResetLoad, which moves the view model's target index into the current index, resets the
 * player and prepares it; the prepared listener then seeks and decides whether to resume. While
 * playing, a 100 ms Handler loop reports progress, enforces the repeat section and detects the end
 * of a file to advance. onStopAudio releases the player and visualizer once, after which the
 * messenger ignores commands.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.audiofx.Visualizer
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.media.app.NotificationCompat.MediaStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 오디오북 재생 서비스.
 */
class BDBAudioService : Service(), AudioManager.OnAudioFocusChangeListener {
    /**
     * Process-wide state shared with other classes: these fields live outside any service
     * instance, so they keep their values across service restarts until onCreate or onDestroy sets
     * them.
     */
    companion object {
        /**
         * Both register codes store msg.replyTo as the reply target, and a later registration
         * replaces an earlier one. The handler then acts on msg.obj whatever msg.what is.
         */
        const val MSG_REGISTER_CLIENT = 1
        const val MSG_SEND_TO_SERVICE = 2
        /**
         * The what code of every message the service sends back through sendMsgToActivity.
         */
        const val MSG_SEND_TO_ACTIVITY = 3
        const val MSG_REGISTER_CLIENT2 = 4
        /**
         * Channel id given to the notification builder on Android O and above.
         */
        private const val CHANNEL_ID = "BDB_AUDIO_ID"
        /**
         * Set to true at the end of onCreate and back to false in onDestroy.
         */
        var isServiceStarted: Boolean = false
        /**
         * Read in onTaskRemoved: the service stops itself when the task is removed only if this
         * holds true. It starts as false, and its value is read with !!, so it must never be set
         * to null.
         */
        var isPlayerActivityEnd: MutableLiveData<Boolean> = MutableLiveData(false)
        var isTaskRemove: Boolean = false
        /**
         * Receives every waveform capture while the visualizer has a listener attached (see
         * enableVisualizer). Being static, it is shared by all instances.
         */
        var mVisualizerListener: OnVisualizerListener? = null
    }

    /**
     * NEXT and PREV are used when a seconds-skip runs past either end of the file, NEXTITEM and
     * PREVITEM by the chapter buttons, and PLAYING by the end-of-file check. The names PLAYING,
     * NONE and STOP also serve as intent actions for the notification buttons that onStartCommand
     * handles.
     */
    enum class MoveAudio {
        NEXT,
        PREV,
        NEXTITEM,  // 다음 챕터
        PREVITEM,  // 이전 챕터
        PLAYING,
        STOP,
        NONE
    }


    /**
     * Taken from AudioViewModel.getInstance() in onCreate. It holds the current and target file
     * index, positions, durations, repeat settings and file bytes that every playback method
     * reads.
     */
    private lateinit var vm: AudioViewModel

    // region [property]
    var audioPlay:MediaPlayer = MediaPlayer()
    /**
     * The service's own record of whether it is playing, read back from the player after each
     * start or pause. It keeps the progress loop alive, makes the prepared listener resume after a
     * file change and picks the play or pause icon.
     */
    private var isPlaying = false

    // onStopAudio has released the player and visualizer; nothing may use them after that
    private var isReleased = false

    private var playState = MoveAudio.PLAYING

    /**
     * Makes the first prepared file start playing without an explicit PLAY command. The prepared
     * listener clears it after that first start.
     */
    private var isFirstStart = true

    /**
     * Checked once in onCreate. When it is false the visualizer stays null, and every visualizer
     * call is skipped through its null check.
     */
    private var useVisualizer = true

    // 계속넘기기 위한 및 파일변경된걸 알려주기 위한 변수
    private var isContinuePlay = false

    // 액티비티 메신저
    private var mClient: Messenger? = null

    /**
     * Assigned in onCreate. Used to post and update notification 3004.
     */
    lateinit var mNotificationManager: NotificationManager

    private var noti: Notification? = null

    /**
     * Replaced with a new builder on each makeNotification call, so actions do not pile up.
     * onStartCommand and the cover-loading callback read whatever builder is current at the time
     * they run.
     */
    private var builder: NotificationCompat.Builder? = null

    // 비쥬얼라이져 용
    private var visualizer: Visualizer? = null

    /**
     * 오디오 매니져
     */
    lateinit var audioManager: AudioManager

    /**
     * 타이머
     */
    private var countDownTimer: CountDownTimer? = null
    // endregion

    /**
     * 재생 위치 갱신 러너블
     */
    private val mRunnable: Runnable = object : Runnable {
        // Ticks every 100 ms and reposts itself only while isPlaying is true, so onPause or
        // onStopAudio end the loop and onPlay restarts it through updateProgress. With repeat play
        // on, a tick that finds the position past repeatEndTime pauses, seeks to repeatStartTime
        // and starts again. For example, with a section of 10000 to 20000 ms, a position of 20050
        // jumps back to 10000. In that mode the loop does not run the end-of-file step below. Any
        // other tick sends PROGRESSCHANGE.
        override fun run() {
            if (isPlaying) {
                if (vm.useRepeatPlay) {
                    // A negative repeatEndTime turns off the jump back, and only progress is
                    // reported.
                    if (vm.repeatEndTime >= 0 && audioPlay.currentPosition > vm.repeatEndTime) {
                        // 구간 이동시 비쥬얼라이져 끄고 처리
                        enableVisualizer(false)

                        audioPlay.pause()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            audioPlay.seekTo(vm.repeatStartTime.toLong(), MediaPlayer.SEEK_CLOSEST)
                        } else {
                            audioPlay.seekTo(vm.repeatStartTime)
                        }
                        audioPlay.start()

                        // 이동 후 비쥬얼라이져 다시 활성화
                        enableVisualizer(true)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("mCurTime", audioPlay.currentPosition)
                        bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                        sendMsgToActivity("PROGRESSCHANGE", bundle)
                    }
                } else {
                    // End of file: the player has stopped by itself at a position past 0 while the
                    // service still plays. This holds for any length, also one that could not be
                    // read; a player just reset or prepared for the next file is still at 0.
                    if (!audioPlay.isPlaying && audioPlay.currentPosition > 0) {
                        // The flag makes the prepared listener resume the next file even if
                        // isPlaying changes.
                        isContinuePlay = true
                        changeAudioFile(MoveAudio.PLAYING)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("mCurTime", audioPlay.currentPosition)
                        bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                        sendMsgToActivity("PROGRESSCHANGE", bundle)
                    }
                }
                // Reposted after every branch, including right after an end-of-file move. The next
                // tick then sees the new player still at 0 and only reports progress.
                mHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Created only on Lollipop and above. Every access in this class sits behind the same SDK
     * check, because touching it uninitialised would throw.
     */
    lateinit var mediaSession: MediaSession

    lateinit var mHandler: Handler

    /**
     * 액티비티로부터 받은 메시지 처리
     */
    private val mMessenger = Messenger(Handler(Handler.Callback { msg ->
        Log.w("test", "ControlService - message what : " + msg.what + " , msg.obj " + msg.obj)
        // Runs on the thread that created this Handler. A register message also stores replyTo
        // before the obj command below is handled, so a single message can do both.
        when (msg.what) {
            MSG_REGISTER_CLIENT -> mClient = msg.replyTo
            MSG_REGISTER_CLIENT2 -> mClient = msg.replyTo
        }
        // String commands are dropped once onStopAudio has released the player, because each of
        // them touches audioPlay or the visualizer.
        if (msg.obj != null && !isReleased) {
            if (msg.obj == "OnLoad") {
                // Loads the file at vm.currMoveFileIndex, so the sender must set that index before
                // sending OnLoad.
                playerResetLoad()
            } else if (msg.obj == "GetInfo") {
                if (audioPlay.isPlaying) {
                    sendMsgToActivity("PLAY", null)
                } else {
                    sendMsgToActivity("PAUSE", null)
                }
                val bundle = Bundle()
                // Reports the position stored in the view model, not the player's live position.
                bundle.putInt("mCurTime", vm.currPlayTimeMS)
                bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                sendMsgToActivity("GETINFO", bundle)
            } else if (msg.obj == "PLAY") {
                onPlay()
            } else if (msg.obj == "PAUSE") {
                onPause()
            } else if (msg.obj == "PREV" || msg.obj == "NEXT") {
                if (msg.obj == "NEXT") {
                    changeAudioFile(MoveAudio.NEXTITEM)
                } else {
                    changeAudioFile(MoveAudio.PREVITEM)
                }
            } else if (msg.obj == "PREV_SEC") { // 이전
                // Example: at 12000 ms with prevSkipTime 15, seekTime is -3000. With repeat play
                // on and repeatStartTime 5000, it is raised to 5000 and playback seeks there.
                // Without repeat play, the negative value hands over to changeAudioFile(PREV),
                // which restarts the current file from 0, or at the first file follows
                // vm.repeatToc.
                var seekTime = vm.currPlayTimeMS - vm.prevSkipTime * 1000
                // 반복 설정이면서, 처음 반복시간 보다 앞이면 반복 시작 시간으로
                if (vm.useRepeatPlay && vm.repeatStartTime > seekTime) {
                    seekTime = vm.repeatStartTime
                }
                if (seekTime < 0) {
                    changeAudioFile(MoveAudio.PREV)
                } else {
                    // 구간 이동시 비쥬얼라이져 끄고 처리
                    enableVisualizer(false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioPlay.seekTo(seekTime.toLong(), MediaPlayer.SEEK_CLOSEST)
                    } else {
                        audioPlay.seekTo(seekTime)
                    }
                    // 이동 후 비쥬얼라이져 다시 활성화
                    enableVisualizer(true)
                    vm.setCurrentPosition(seekTime)
                    val bundle = Bundle()
                    bundle.putInt("mCurTime", seekTime)
                    bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                    sendMsgToActivity("PROGRESSCHANGE", bundle)
                }
            } else if (msg.obj == "NEXT_SEC") { // 다음
                // Example: the file is 60000 ms long and playback is at 50000 with nextSkipTime
                // 15, so seekTime is 65000. That is not below the duration, so
                // changeAudioFile(NEXT) reloads this file near its end. With repeat play on and
                // repeatEndTime 55000, the value is capped to 55000 and the seek stays in the
                // file.
                var seekTime = vm.currPlayTimeMS + vm.nextSkipTime * 1000
                if (vm.useRepeatPlay && vm.repeatEndTime > 0 && vm.repeatEndTime < seekTime) {
                    seekTime = vm.repeatEndTime
                }

                if (vm.currPlayTotalTimeMS <= seekTime) {
                    changeAudioFile(MoveAudio.NEXT)
                } else {
                    // 구간 이동시 비쥬얼라이져 끄고 처리
                    enableVisualizer(false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioPlay.seekTo(seekTime.toLong(), MediaPlayer.SEEK_CLOSEST)
                    } else {
                        audioPlay.seekTo(seekTime)
                    }
                    // 이동 후 비쥬얼라이져 다시 활성화
                    enableVisualizer(true)
                    vm.setCurrentPosition(seekTime)
                    val bundle = Bundle()
                    bundle.putInt("mCurTime", seekTime)
                    bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                    sendMsgToActivity("PROGRESSCHANGE", bundle)
                }
            } else if (msg.obj == "SPEEDCHANGE") {
                // isPlaying is refreshed first because setSpeed turns the visualizer off when
                // isPlaying is false.
                isPlaying = audioPlay.isPlaying
                setSpeed()
            } else if (msg.obj == "SEEKBARCHANGE") {
                // 구간 이동시 비쥬얼라이져 끄고 처리
                enableVisualizer(false)
                // arg1 carries the target position in milliseconds. It is used as given, with no
                // check against the duration or the repeat section.
                val cur = msg.arg1
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioPlay.seekTo(cur.toLong(), MediaPlayer.SEEK_CLOSEST)
                } else {
                    audioPlay.seekTo(cur)
                }
                // 이동 후 비쥬얼라이져 다시 활성화
                enableVisualizer(true)
                vm.setCurrentPosition(cur)
                val bundle = Bundle()
                bundle.putInt("mCurTime", cur)
                bundle.putInt("mFileDuration", vm.currPlayTotalTimeMS)
                sendMsgToActivity("PROGRESSCHANGE", bundle)
            } else if (msg.obj == "mRepeatToc") {
                // 아무 처리 안함
            } else if (msg.obj == "TocFileChange") {
                // Both this and moveBookMark expect vm.currMoveFileIndex, and if wanted
                // vm.currMovePlayTime, to be set already. The flag makes the reloaded file resume
                // playing.
                isContinuePlay = true
                playerResetLoad()
            } else if (msg.obj == "moveBookMark") {
                isContinuePlay = true
                playerResetLoad()
            } else if (msg.obj == "STOP") {
                onStopAudio()
            } else if (msg.obj == "TIMER_START") {
                // Does nothing if the view model holds no timer. A running countdown is replaced,
                // not added to, inside setTimer.
                val timer = vm.playTimer

                if (timer != null) {
                    val remain = timer.remainTime
                    Log.e(">>>>", "service timer set timer = $remain")
                    setTimer(remain)
                }
            } else if (msg.obj == "TIMER_STOP") {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
            }
        }

        // Here it is possible to handle all the messages comming from application
        // UI and background service thread. The messages will be sent using the
        // reference stored in mClient variable.
        false
    }))

    /**
     * 재생 준비 완료 리스너
     */
    private var mPrepListener = object : MediaPlayer.OnPreparedListener {
        // Called once the new file is prepared, after playerResetLoad. A pending start time above
        // 0 is used once and then reset to -1, and anything else starts at 0. So a NEXT target of
        // duration minus 400 on a 300 ms file starts at 0. The position and duration go to the
        // view model and to the client as Prepare. The file resumes only if the service was
        // playing, this is the first start, or a continuous move asked for it, and both one-shot
        // flags are then cleared.
        override fun onPrepared(player: MediaPlayer?) {
            // 플레이어에서 길이를 얻지 못하면 파일 메타데이터에서 읽는다.
            var playTime = audioPlay.duration
            if (playTime <= 0) {
                // Returns 0 if the metadata cannot be read either, so the reported duration can be
                // 0.
                playTime = durationFromFFmpeg
            }
            var curtime = vm.currMovePlayTime
            if (curtime > 0) {
                vm.currMovePlayTime = -1
            } else {
                curtime = 0
            }

            vm.setCurrentPosition(curtime)
            vm.setCurrentDuration(playTime) // vm 에 보낸다.
            vm.setCurrentPlayingItem(true)

            // 구간 이동시 비쥬얼라이져 끄고 처리
            enableVisualizer(false)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioPlay.seekTo(curtime.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                audioPlay.seekTo(curtime)
            }
            val bundle = Bundle()
            bundle.putInt("mCurTime", curtime)
            bundle.putInt("mFileDuration", playTime)
            sendMsgToActivity("Prepare", bundle)

            // 재생 중이었거나 최초 시작, 연속 재생인 경우 다시 재생시킨다.
            if (isPlaying || isFirstStart || isContinuePlay) {
                isFirstStart = false
                isContinuePlay = false
                setSpeed()
                onPlay()
            }
        }
    }

    /**
     * 에러 발생 시 비쥬얼라이져를 끄고 플레이어를 정지 및 초기화한다.
     */
    private var mErrListener = object : MediaPlayer.OnErrorListener {
        // Returns false, so the error counts as not handled by this listener. The player is left
        // reset and idle until the next playerResetLoad sets a new source.
        override fun onError(player: MediaPlayer?, err1: Int, err2: Int): Boolean {
            enableVisualizer(false)
            audioPlay.stop()
            audioPlay.reset()
            return false
        }
    }

    // 미디어 버튼 키 이벤트 처리
    fun onKeyDown(keyEvent: KeyEvent): Boolean {
        // Returns true for the four keys it handles, even when the state already matches (pause
        // while paused), and false for any other key. The play and pause decision uses the
        // isPlaying field, not the player itself.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (isPlaying) {
                onPause()
            }
            return true
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (!isPlaying) {
                onPlay()
            }
            return true
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (!isPlaying) {
                onPlay()
            } else {
                onPause()
            }
            return true
        }
        // The media button callback forwards only ACTION_DOWN events. The three media keys act on
        // any action; the headset hook acts only on ACTION_DOWN.
        if (keyEvent.action == KeyEvent.ACTION_DOWN &&
                keyEvent.keyCode == KeyEvent.KEYCODE_HEADSETHOOK
        ) {
            if (!isPlaying) {
                onPlay()
            } else {
                onPause()
            }
            return true
        }
        return false
    }

    /**
     * startService(Intent)로 서비스를 요청할 때 그 요청받은 Intent 객체가 전달된다. <br>
     * startService()를 통해 서비스를 실행 <br>
     * bindService() 로 서비스를 실행하는 경우 이 콜백 메소드가 호출되지 않는다. 즉, IBinder 객체가 전달되는 <br>
     * onBind() 콜백 메소드만 호출된다. <br>
     * 항상 START_STICKY 를 반환한다. 즉, 시스템에 의해 서비스가 강제 종료됭 -> 다시 실행 준비가 되면 <br>
     * onStartCommand() 메소드를 다시 호출해주고, <br>
     * 새로이 전달할 Intent 객체가 없어서 null 이 넘어온다. <br>
     *
     * @param intent
     * @param flags
     * @param startId
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is built before startForeground, so the service is promoted to the
        // foreground on every start command. On a sticky restart the intent is null, so only this
        // part runs.
        makeNotification()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession.isActive = true
        }
        if (builder != null) {
            val notification = builder!!.build()
            notification?.let {
                mNotificationManager.notify(3004, it)
                startForeground(3004, it)
            }
        }
        // Actions come from the notification buttons: PREV and NEXT move a chapter, NONE (sent by
        // the play button while playing) pauses, PLAYING plays, and STOP only tells the client.
        var action: String? = null
        if (intent != null) {
            action = intent.action
        }
        if (intent != null && action != null) {
            if (action == "PREV" || action == "NEXT") {
                if ("NEXT" == action) {
                    changeAudioFile(MoveAudio.NEXTITEM)
                } else {
                    changeAudioFile(MoveAudio.PREVITEM)
                }
            } else if (action == MoveAudio.NONE.toString()) {
                onPause()
            } else if (action == MoveAudio.PLAYING.toString()) {
                onPlay()
            } else if (action == MoveAudio.STOP.toString()) {
                sendMsgToActivity(MoveAudio.STOP.toString(), null)
            }
        }
        return START_STICKY
    }

    /**
     * 비쥬얼라이져 생성
     */
    private fun initVisualizer() {
        // If the visualizer cannot be created, for instance without permission, the exception is
        // swallowed and the field stays null. All later calls then skip it.
        try {
            visualizer = Visualizer(audioPlay.audioSessionId)
        } catch (e: Exception) {
        }
        // Uses the largest capture size the device allows, which is the upper bound of the range.
        visualizer?.captureSize = Visualizer.getCaptureSizeRange()[1]
        enableVisualizer(false)
    }

    /**
     * 비쥬얼라이져 활성화 및 비활성화
     */
    private fun enableVisualizer(enable: Boolean) {
        // Both branches disable the visualizer, swap the listener and re-enable it. So "off" here
        // means enabled with no listener, and on means waveform data only (no FFT) at half the
        // maximum capture rate, passed to the static mVisualizerListener.
        visualizer?.let {
            it.setEnabled(false)
            if (enable) {
                it.setDataCaptureListener(
                        object : Visualizer.OnDataCaptureListener {
                            override fun onFftDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {}
                            override fun onWaveFormDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
                                mVisualizerListener?.onUpdate(bytes)
                            }
                        },
                        Visualizer.getMaxCaptureRate() / 2,
                        true,
                        false)
            } else {
                it.setDataCaptureListener(
                        null,
                        Visualizer.getMaxCaptureRate() / 2,
                        false,
                        false)
            }
            it.enabled = true
        }
    }

    /**
     * 일시정지
     */
    private fun onPause() {
        // The visualizer is turned off before pausing. isPlaying is read back from the player, so
        // the progress loop stops on its next tick and the notification shows the play icon.
        enableVisualizer(false)

        audioPlay.pause()
        isPlaying = audioPlay.isPlaying
        makeNotification()
        sendMsgToActivity("PAUSE", null)
    }

    /**
     * 재생
     */
    private fun onPlay() {
        // Focus is requested on each play. A focus gain later arriving at onAudioFocusChange calls
        // onPlay again.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        audioPlay.start()

        // 비쥬얼라이져 활성화
        enableVisualizer(true)
        // Must be set before makeNotification, which picks the icon, and before updateProgress,
        // whose loop continues only while it is true.
        isPlaying = audioPlay.isPlaying
        makeNotification()
        updateProgress()
        sendMsgToActivity("PLAY", null)
    }

    /**
     * 파일 전환에 따른 처리 및 실행
     */
    private fun playerResetLoad() {
        // Must be called only after vm.currMoveFileIndex holds the target index. It becomes the
        // current index, and the target is then cleared to -1.
        enableVisualizer(false)

        // reset returns the player to idle so makeTempFile can set a new data source. isPlaying is
        // not touched, so the prepared listener still resumes if the service was playing.
        audioPlay.reset()
        if (vm.currFileIndex.value!! >= 0) {
            vm.setCurrentPlayingItem(false)
        }

        // The value is set at once for readers on this thread and also posted, so observers get it
        // through the main loop as well.
        vm.currFileIndex.value = vm.currMoveFileIndex
        vm.currFileIndex.postValue(vm.currMoveFileIndex)

        vm.currMoveFileIndex = -1
        // Prepares synchronously; the prepared listener then handles seeking and resuming.
        makeTempFile()
    }

    /**
     * 현재 파일 데이터를 플레이어에 설정하고 준비한다.
     * 버전 23 미만에서는 임시파일을 거쳐 설정한다.
     */
    private fun makeTempFile() {
        // Loads the current file's bytes from the view model. If they are null, or setting the
        // source or preparing throws, the player stays unprepared and the prepared listener never
        // runs.
        val ar = vm.getByteArray(vm.getCurrentFilePath())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ar != null) {
                val mediaDataSource = BDBMediaDataSource(ar)
                if (audioPlay.isPlaying) {
                    audioPlay.stop()
                }
                try {
                    audioPlay.setDataSource(mediaDataSource)
                    audioPlay.prepare()
                } catch (e: Exception) {
                }
            }
        } else {
            try {
                // Below API 23 there is no in-memory data source, so the bytes are written to a
                // temporary file and the player reads them through its file descriptor.
                val tempFile = File.createTempFile("audiotemp", ".mp3")
                tempFile.deleteOnExit()
                ar?.let {
                    run {
                        val fos = FileOutputStream(tempFile)
                        fos.write(ar)
                        fos.close()
                        val fis = FileInputStream(tempFile)
                        audioPlay.setDataSource(fis.fd)
                        audioPlay.prepare()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata with MediaMetadataRetriever,
     * using the same two loading paths as makeTempFile. It returns 0 when the bytes are null, the
     * key is missing, or any step throws, including a non-numeric value. Each read loads the bytes
     * again.
     */
    private val durationFromFFmpeg: Int
        get() {
            var playTime = 0
            val ar = vm.getByteArray(vm.getCurrentFilePath())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ar != null) {
                    val mediaDataSource = BDBMediaDataSource(ar)
                    try {
                        val metaData = MediaMetadataRetriever()
                        metaData.setDataSource(mediaDataSource)
                        val duration = metaData.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION)
                        if (duration != null) {
                            playTime = duration.toInt()
                        }
                        return playTime
                    } catch (e: Exception) {
                    }
                }
            } else {
                try {
                    val tempFile = File.createTempFile("audiotemp", ".mp3")
                    tempFile.deleteOnExit()
                    if (ar != null) {
                        val fos = FileOutputStream(tempFile)
                        fos.write(ar)
                        fos.close()
                        val fis = FileInputStream(tempFile)
                        val metaData = MediaMetadataRetriever()
                        metaData.setDataSource(fis.fd)
                        val duration =
                                metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        if (duration != null) {
                            playTime = duration.toInt()
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return playTime
        }

    private fun updateProgress() {
        // mHandler is first assigned here, before the runnable's first run reads it. A loop still
        // posted on the previous handler is taken off first, so only one loop runs.
        if (::mHandler.isInitialized) mHandler.removeCallbacks(mRunnable)
        mHandler = Handler()
        mHandler.postDelayed(mRunnable, 100)
    }

    /*
     * 진행중이던 파트의 다음파트나, 이전파트로 전환하기위한 로직이다.
     * seekto 를 통한 이동이 아님.
     * 다음과 이전전환에 따라서 이동 후 진행 위치 또한 따로 관리되어야함을 의미.
     */
    fun changeAudioFile(moveType: MoveAudio) {
        // Chooses the target file and start time for one move, then calls playerResetLoad, which
        // reads vm.currMoveFileIndex and vm.currMovePlayTime. vm.repeatToc picks the behaviour at
        // either end of the playlist: 0 stops or only notifies, 1 reloads the same file, 2 wraps
        // around. Apart from the PLAYING case at the end of the list with repeatToc 0 and the NEXT
        // and NEXTITEM notices, every path sends REPEAT_END and reloads.
        playState = moveType
        if (moveType == MoveAudio.PLAYING) {
            when (vm.repeatToc) {
                0 -> {
                    // Example: with 5 files, reaching the end of index 4 sends PLAY_END and
                    // pauses. Index 2 moves on to index 3 from 0.
                    if (vm.currFileIndex.value!! == vm.getPlayListCount() - 1) {
                        // end 시점 넘어간 시점 이므로 종료 처리만.
                        sendMsgToActivity("PLAY_END", null)
                        onPause()
                        return
                    } else {
                        // 파일 이동시는 플레이 시작점은 0초 부터
                        vm.currMoveFileIndex = vm.currFileIndex.value!! + 1
                        vm.currMovePlayTime = 0
                    }
                }
                1 -> {
                    // The same file is loaded again from 0, so it repeats without end.
                    vm.currMoveFileIndex = vm.currFileIndex.value!!
                    vm.currMovePlayTime = 0
                }
                // Example: with 5 files, the end of index 4 wraps to index 0, and index 1 moves to
                // 2.
                2 -> if (vm.currFileIndex.value!! == vm.getPlayListCount() - 1) {
                    // 첫 시점 이동
                    vm.currMoveFileIndex = 0
                    vm.currMovePlayTime = 0
                } else {
                    // 다음 이동
                    vm.currMoveFileIndex = vm.currFileIndex.value!! + 1
                    vm.currMovePlayTime = 0
                }
            }
            sendMsgToActivity("REPEAT_END", null)
            playerResetLoad()
        } else if (moveType == MoveAudio.PREV) {
            // PREV restarts a file rather than moving back. Away from the first file, the current
            // file reloads from 0.
            if (vm.currFileIndex.value!! == 0) {
                when (vm.repeatToc) {
                    0 -> {
                        // 이전 파일이 없으므로 알림 후
                        sendMsgToActivity("PLAY_PREV_NOT_EXIST", null)
                        // 현재 진행중이던 파트를 다시 실행하도록 처리.
                        vm.currMoveFileIndex = vm.currFileIndex.value!!
                        vm.currMovePlayTime = 0
                        playerResetLoad()
                    }
                    1 -> {
                        sendMsgToActivity("REPEAT_END", null)
                        // This branch runs only at index 0, so each arm of the expression yields 0
                        // and the first file restarts.
                        vm.currMoveFileIndex = if (vm.currPlayTime >= 3) vm.currFileIndex.value!! else if (vm.currFileIndex.value!! > 1) vm.currFileIndex.value!! - 1 else 0
                        vm.currMovePlayTime = 0
                        playerResetLoad()
                    }
                    2 -> {
                        // 전체 반복 처리 감안 마지막 파트로 이동
                        sendMsgToActivity("REPEAT_END", null)
                        vm.currMoveFileIndex = vm.getPlayListCount() - 1
                        vm.currMovePlayTime = 0
                        playerResetLoad()
                    }
                }
            } else {
                sendMsgToActivity("REPEAT_END", null)
                vm.currMoveFileIndex = vm.currFileIndex.value!!
                vm.currMovePlayTime = 0
                playerResetLoad()
            }
        } else if (moveType == MoveAudio.PREVITEM) {
            if (vm.currFileIndex.value!! == 0) {
                when (vm.repeatToc) {
                    0 -> {
                        // 이전 파일이 없으므로 알림 후 파트를 다시 실행
                        sendMsgToActivity("PLAY_PREV_NOT_EXIST", null)
                        // As above, at index 0 this always picks file 0, so the first file
                        // restarts after the notice.
                        vm.currMoveFileIndex = if (vm.currPlayTime >= 3) vm.currFileIndex.value!! else if (vm.currFileIndex.value!! > 1) vm.currFileIndex.value!! - 1 else 0
                        vm.currMovePlayTime = 0
                        playerResetLoad()
                    }
                    1 -> {
                        sendMsgToActivity("REPEAT_END", null)
                        vm.currMoveFileIndex = if (vm.currPlayTime >= 3) vm.currFileIndex.value!! else if (vm.currFileIndex.value!! > 1) vm.currFileIndex.value!! - 1 else 0
                        vm.currMovePlayTime = 0
                        playerResetLoad()
                    }
                    2 -> {
                        // 전체 반복 처리 감안 마지막 파트로 이동
                        vm.currMoveFileIndex = vm.getPlayListCount() - 1
                        vm.currMovePlayTime = 0
                        sendMsgToActivity("REPEAT_END", null)
                        playerResetLoad()
                    }
                }
            } else {
                sendMsgToActivity("REPEAT_END", null)
                // Example: index 3 moves to index 2 from its start.
                vm.currMoveFileIndex = vm.currFileIndex.value!! - 1
                vm.currMovePlayTime = 0
                playerResetLoad()
            }
        } else if (moveType == MoveAudio.NEXT) {
            // At the last file with repeatToc 0 nothing is reloaded, so the current file keeps
            // playing where it was.
            if (vm.currFileIndex.value!! == vm.getPlayListCount() - 1) {
                when (vm.repeatToc) {
                    0 ->                         // 다음 파일이 없으므로 알림만.
                        sendMsgToActivity("PLAY_NEXT_NOT_EXIST", null)
                    1 -> {
                        // 같은 파트로 다시 이동
                        vm.currMoveFileIndex = vm.currFileIndex.value!!
                        vm.currMovePlayTime = 0
                        sendMsgToActivity("REPEAT_END", null)
                        playerResetLoad()
                    }
                    2 -> {
                        // 전체 반복 처리 감안 첫 파트로 이동
                        vm.currMoveFileIndex = 0
                        vm.currMovePlayTime = 0
                        sendMsgToActivity("REPEAT_END", null)
                        playerResetLoad()
                    }
                }
            } else {
                sendMsgToActivity("REPEAT_END", null)
                vm.currMoveFileIndex = vm.currFileIndex.value!!
                // Reloads the current file 400 ms before its end, so it finishes almost at once
                // and the progress loop's end-of-file check advances as usual. Example: a 60000 ms
                // file resumes at 59600.
                vm.currMovePlayTime = vm.currPlayTotalTimeMS - 400
                playerResetLoad()
            }
        } else if (moveType == MoveAudio.NEXTITEM) {
            if (vm.currFileIndex.value!! == vm.getPlayListCount() - 1) {
                when (vm.repeatToc) {
                    0 ->                         // 다음 파일이 없으므로 알림만.
                        sendMsgToActivity("PLAY_NEXT_NOT_EXIST", null)
                    1 -> {
                        // 같은 파트로 다시 이동
                        vm.currMoveFileIndex = vm.currFileIndex.value!!
                        vm.currMovePlayTime = 0
                        sendMsgToActivity("REPEAT_END", null)
                        playerResetLoad()
                    }
                    2 -> {
                        // 전체 반복 처리 감안 첫 파트로 이동
                        vm.currMoveFileIndex = 0
                        vm.currMovePlayTime = 0
                        sendMsgToActivity("REPEAT_END", null)
                        playerResetLoad()
                    }
                }
            } else {
                sendMsgToActivity("REPEAT_END", null)
                // Example: index 1 moves to index 2, starting at 0.
                vm.currMoveFileIndex = vm.currFileIndex.value!! + 1
                vm.currMovePlayTime = 0
                playerResetLoad()
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Clients talk to the service only through this Messenger, whose handler is mMessenger
        // above.
        return mMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before any other method, because nearly all of them read vm.
        vm = AudioViewModel.getInstance() as AudioViewModel
        mNotificationManager = BravoApp.instance.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 미디어 버튼 처리를 위한 미디어세션
            mediaSession = MediaSession(this, "AudioBookMediaSession")
            mediaSession.setCallback(object : MediaSession.Callback() {
                // Only ACTION_DOWN key events reach onKeyDown, and the callback reports every
                // media button intent as handled. The extra key is the value of
                // Intent.EXTRA_KEY_EVENT.
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    if (mediaButtonIntent.action == Intent.ACTION_MEDIA_BUTTON) {
                        val event =
                                mediaButtonIntent.extras!!["android.intent.extra.KEY_EVENT"] as KeyEvent?
                        if (event!!.action == KeyEvent.ACTION_DOWN) {
                            onKeyDown(event)
                        }
                    }
                    return true
                }
            })
        }

        audioManager = BravoApp.instance.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is requested at creation, for the music stream, and again by each onPlay.
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        // Runs after audioPlay exists, since the visualizer attaches to its audio session.
        if (useVisualizer) {
            initVisualizer()
        }

        // 플레이어 준비 리스너 연결
        audioPlay.setOnPreparedListener(mPrepListener)
        audioPlay.setOnErrorListener(mErrListener)

        // 서비스시작
        isServiceStarted = true
    }

    /**
     * Builds a fresh notification with title, chapter title and four buttons, posts it at once
     * without a cover, and posts it again once Glide delivers the cover bitmap. The compact view
     * shows only the first three actions (PREV, PLAYING, NEXT), and STOP appears only when
     * expanded. The Glide callback also updates the media session's metadata and playback state
     * from the player's state at that moment.
     */
    private fun makeNotification() {
        builder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationCompat.Builder(BravoApp.instance.applicationContext, CHANNEL_ID)
                else NotificationCompat.Builder(BravoApp.instance.applicationContext)


        // 알림 클릭 시 오디오 화면 실행
        val contentIntent = Intent(this, AudioActivity::class.java)
        contentIntent.putExtra("KEY_PK", vm.playBookId)
        // Tapping the notification opens AudioActivity with the current book id.
        val contentPendingIntent = PendingIntent.getActivity(this, 7011, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (builder != null) {
            val mmm_title = vm.getTitle()
            val mmm_chapterTitle = vm.getCurrentChapterTitle()
            builder!!.setSmallIcon(R.drawable.ico_app_notification)
            builder!!.setContentTitle(mmm_title)
            builder!!.setContentText(mmm_chapterTitle)
            builder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder!!.addAction(makeButtonInNotification("PREV"))
            builder!!.addAction(makeButtonInNotification("PLAYING"))
            builder!!.addAction(makeButtonInNotification("NEXT"))
            builder!!.addAction(makeButtonInNotification("STOP"))
            builder!!.setStyle(MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2))
            builder!!.priority = NotificationCompat.PRIORITY_MAX
            builder!!.setAutoCancel(true)
            builder!!.setContentIntent(contentPendingIntent)
        }
        val cover = vm.getCover()
        val request = Glide.with(this)
                .asBitmap()
                .load(cover)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        builder?.setLargeIcon(resource) // 큰이미지 처리
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val metadataBuilder = MediaMetadata.Builder()
                                    .putString(MediaMetadata.METADATA_KEY_ARTIST, "artist")
                                    .putString(MediaMetadata.METADATA_KEY_ALBUM, "album")
                                    .putString(MediaMetadata.METADATA_KEY_TITLE, "title")
                                    .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource)
                            mediaSession.setMetadata(metadataBuilder.build())
                            val pbState = if (audioPlay.isPlaying) {
                                PlaybackState.STATE_PLAYING
                            } else {
                                PlaybackState.STATE_PAUSED
                            }
                            val mPBuilder = PlaybackState.Builder()
                                    .setState(pbState, 30L,
                                            1.toFloat())
                                    .setActions(PlaybackState.ACTION_PLAY_PAUSE
                                            or PlaybackState.ACTION_SKIP_TO_NEXT
                                            or PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                            mediaSession.setPlaybackState(mPBuilder.build())
                        }
                        mNotificationManager.notify(3004, builder?.build())
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
        try {
            // submit starts an asynchronous load, so the listener above can run after this method
            // has returned and after builder has been replaced by a later call.
            request.submit()
        } catch (e: IOException) {
        }
        mNotificationManager.notify(3004, builder?.build())
    }

    /**
     * The caller's bundle gets a "type" entry holding sendValue. With no registered client, the
     * message is built and dropped, and a RemoteException is swallowed.
     */
    private fun sendMsgToActivity(sendValue: String, bundle: Bundle?) {
        try {
            val msg = Message.obtain(null, MSG_SEND_TO_ACTIVITY)
            if (bundle != null) {
                bundle.putString("type", sendValue)
                msg.data = bundle
            } else {
                val bundle2 = Bundle()
                bundle2.putString("type", sendValue)
                msg.data = bundle2
            }
            if (mClient != null) {
                mClient!!.send(msg)
            }
        } catch (e: RemoteException) {
            // Service has crashed before reply message was received
        }
    }

    /**
     * Each button is a PendingIntent to this service whose action is the button name. The play
     * button sends NONE while the player plays, which pauses, and PLAYING otherwise. All four
     * share request code 0 but differ in action, so they stay separate pending intents.
     */
    private fun makeButtonInNotification(action: String): NotificationCompat.Action {
        var icon = 0
        when (action) {
            "NEXT" -> icon = R.drawable.ic_next
            "PREV" -> icon = R.drawable.ic_prev
            "PLAYING" -> icon = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            "STOP" -> icon = R.drawable.ic_close
        }
        val noIntent = Intent(this, BDBAudioService::class.java)
        noIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (audioPlay.isPlaying) {
            if (action == "PLAYING") {
                noIntent.action = MoveAudio.NONE.toString()
            } else {
                noIntent.action = action
            }
        } else {
            noIntent.action = action
        }
        val pendingIntent = PendingIntent.getService(this, 0,
                noIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action.Builder(icon, action, pendingIntent).build()
    }

    /**
     * Cancels the single notification id used for both the foreground notice and its updates.
     */
    private fun delNotification() {
        val mNotiMgr = NotificationManagerCompat.from(this)
        mNotiMgr.cancel(3004)
    }

    /**
     * 타이머 설정 구간
     */
    private fun setTimer(millis: Long) {
        // At most one countdown runs. A new TIMER_START replaces the previous one.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // Ticks every second but ignores them. On finish it pauses and tells the client with
        // TIMER_FINISHED.
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                onPause()
                sendMsgToActivity("TIMER_FINISHED", null)
            }
        }
        countDownTimer!!.start()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // The client is told first. The service stops only if isPlayerActivityEnd is true, and
        // otherwise keeps playing in the foreground.
        sendMsgToActivity("onTaskRemoved", null)
        if (isPlayerActivityEnd.value!!) {
            stopSelf()
        }
    }

    /**
     * Cancels the timer, then releases the player. onStopAudio returns early if a STOP already
     * released it. Then it resets the static flags, releases the media session and gives up audio
     * focus.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        onStopAudio()
        Log.e(">>>>", "audio service onDestroy")
        isServiceStarted = false
        isTaskRemove = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!mediaSession.isActive) mediaSession.isActive = false
            mediaSession.release()
        }
        audioManager.abandonAudioFocus(this)
    }

    /**
     * Removes the notification and releases the player and visualizer once. A second call returns
     * at the check above.
     */
    private fun onStopAudio() {
        if (isReleased) return
        delNotification() // 모든 노티를 삭제한다.
        isPlaying = false
        // pause and stop run only while playing. release() then runs in every case, once.
        if (audioPlay.isPlaying) {
            enableVisualizer(false)
            audioPlay.pause()
            audioPlay.stop()
        }
        if (visualizer != null) {
            visualizer!!.release()
        }
        audioPlay.release()
        isReleased = true
    }

    /**
     * From API 23 the speed comes from vm.audioSpeed. Below that only the visualizer is switched
     * off, and the speed is left unchanged. When paused, the visualizer is switched off as well.
     */
    private fun setSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val params = PlaybackParams()
            params.speed = vm.audioSpeed
            params.audioFallbackMode = PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT
            audioPlay.playbackParams = params
            if (!isPlaying) {
                enableVisualizer(false)
            }
        } else {
            enableVisualizer(false)
        }
    }

    /**
     * 오디오 포커스 변경
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Log.e(">>>>", "audio focues change  $focusChange")
        // A gain always calls onPlay, even after a user pause. A transient loss pauses, and a full
        // loss pauses only while playing. Any other focus change, such as a loss that allows
        // ducking, is ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> onPlay()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> onPause()
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.e(">>>>", "audio focus loss")
                if (isPlaying) onPause()
            }
        }
    }
}
