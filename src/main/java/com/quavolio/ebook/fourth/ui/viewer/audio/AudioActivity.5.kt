/*
 * Runs an audio player screen that talks to a bound playback service through a pair of Messengers.
 * When the service connects, mConnection sends a MESSAGE_CLIENT message with mMessenger as its
 * reply target. A reply with what 0 stores the service's reply channel and sends a batch of UPDATE
 * commands. Later codes from the service drive play, pause, progress, error and timer handling in
 * IncomingHandler. mServiceMessenger is the shared link: it is set on connect and cleared on
 * disconnect.
 */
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


    override val activityCode: String
        get() = "500"

    override val activityName: String
        get() = "Audio"

    override val screenName: String
        get() = "1736"

    // MARK: - Messages between Activity and Service

    private val mMessenger = Messenger(IncomingHandler())

    internal inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Switches to the reply channel the service supplied before the refresh
                    // commands below are sent.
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
                    // While the list is open, a play event only tells the service to hide the list
                    // with View.GONE and clears the flag; playback handling waits for a later
                    // event.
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
                    // Missing keys default to 0, so updateProgressUI can receive a zero duration
                    // and position.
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

                // The timer progress arrives in arg1 as an Int and is widened to Long.
                10 -> setTimerProgress(msg.arg1.toLong())

                11 -> onTimerFinished()
            }
        }
    }


    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mServiceMessenger = Messenger(service)
            // If sending throws RemoteException, the exception is ignored, so no what-0 reply
            // arrives and the refresh batch is never requested.
            try {
                val msg = Message.obtain(null, MESSAGE_CLIENT, 0, 0)
                msg.replyTo = mMessenger
                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
            }

        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Stays null until the next onServiceConnected sets it again.
            mServiceMessenger = null
        }
    }
    private var mServiceMessenger: Messenger? = null


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, this reapplies the progress bar background before updating
        // the navigation bar colors.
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


    //차트 표시상태 변경
    fun setChartBtn(isOn: Boolean) {
        // Either the graph or the seek bar is visible, never both. INVISIBLE keeps the seek bar's
        // layout space, so the graph can take its place without shifting other views.
        if(isOn){
            graphView_main.show(0)
            seekView_main.visibility = View.INVISIBLE
        } else {
            graphView_main.hide(0)
            seekView_main.visibility = View.VISIBLE
        }
    }
}
