package com.quavolio.ebook.fourth.ui.viewer.audio

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.Util
import kotlin.math.abs

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {

    private lateinit var vm: AudioViewModel

    //MoveAudio 플레이어 상태값
    enum class MoveAudio {
        PLAY,
        PAUSE
    }

    enum class AudioSetting {
        SPEED, //배속재생 세팅
        SKIP_PREV, //앞으로 건너뛰기 세팅
        SKIP_NEXT //뒤로 건너뛰기 세팅
    }

    enum class ViewState {
        Main, //메인뷰
        Setting, //설정뷰
        Driving //배속재생뷰
    }

    private var moveAudio: MoveAudio = MoveAudio.PAUSE

    private lateinit var paramsBright: WindowManager.LayoutParams
    private var mCulBright = 0f

    private var mStartMotion = PointF(0f,0f)
    private var mEndMotion = PointF(0f,0f)

    //viewState
    private var mViewState = ViewState.Main

    private lateinit var mSpeedAdapter: AudioSpeedSetAdapter
    private lateinit var audioSpeedList: ArrayList<AudioSpeed>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) { //반복모드 결과
            when (requestCode) {
                // Result from the repeat screen; the new value goes both to the view model and to
                // the playback service.
                1111 -> {
                    if (data != null) {
                        vm.repeatToc = data.getIntExtra("mRepeatToc", -1)
                        sendMessageToService("mRepeatToc", vm.repeatToc)
                    }
                }
                3333 -> { //타이머 모드 결과
                    if (data != null) {
                        val status: Boolean = data.getBooleanExtra("isTimerReady", true)
                        vm.useTimer = status
                        vm.timerSeconds = data.getLongExtra("TimerSec", -1)

                        // A missing TimerSec defaults to -1, which hides the end time and stops
                        // the countdown even if the timer is on.
                        if(vm.useTimer && vm.timerSeconds >= 0){
                            findViewById<TextView>(R.id.tv_TimerEnd).visibility = View.VISIBLE
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).setMaxProgress(vm.timerSeconds)
                            findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(vm.timerSeconds)
                            findViewById<TextView>(R.id.tv_TimerEnd).text = BDBAudioUtils.calculateTime(vm.timerSeconds)
                            // The countdown runs only while audio is playing; otherwise it is set
                            // to the full length but stays paused.
                            if(moveAudio == MoveAudio.PLAY) vm.playTimer?.startTimer(vm.timerSeconds) else vm.playTimer?.pauseTimer(vm.timerSeconds)
                        } else {
                            findViewById<TextView>(R.id.tv_TimerEnd).visibility = View.INVISIBLE
                            vm.playTimer?.stopTimer()
                        }

                        // This is checked apart from the seconds, so a timer that is on with no
                        // valid length still shows a selected icon and the ring.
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
        // Runs for every result, including canceled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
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
                // From the main view, back follows the same path as the on-screen back button.
                findViewById<ImageView>(R.id.btn_back).performClick()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Brightness dragging only works in the main view while the option is on; every event
        // still reaches super, so child views keep getting their touches.
        return if(vm.isBrightUpDown().value!! && mViewState == ViewState.Main){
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

                // Only a mostly vertical drag longer than 70 px changes brightness; taps and
                // sideways swipes pass through untouched.
                if(abs(dx) < abs(dy) && abs(dy) > 70) {
                    //빈공간 slding 리스너
                    mCulBright = paramsBright.screenBrightness
                    // -1 means the window follows the system brightness, which is stored on a 0 to
                    // 255 scale.
                    if (mCulBright == -1f) {
                        try {
                            mCulBright = Settings.System.getInt(contentResolver
                                , Settings.System.SCREEN_BRIGHTNESS).toFloat() / 255
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    val whMedi: Float = findViewById<ConstraintLayout>(R.id.AudioPlayerFrame).height.toFloat() / 2
                    if (dy > 0) { //down
                        // Both branches reduce to 100 - 50 * y / half, so brightness follows the
                        // finger's absolute height, not the drag length. With a 1000 px frame
                        // (half 500), lifting at y 750 gives 25 and at y 250 gives 75.
                        mCulBright = 50f - (mEndMotion.y - whMedi) * 50f / whMedi
                        mCulBright = mCulBright.toInt().toFloat()
                    } else if (dy < 0) { //up
                        mCulBright = (whMedi - mEndMotion.y) * 50f / whMedi + 50f
                        mCulBright = mCulBright.toInt().toFloat()
                    }

                    // Keep the percentage between 10 and 100 so a drag to the bottom never blanks
                    // the screen.
                    if (mCulBright >= 100) {
                        mCulBright = 100f
                    } else if (mCulBright <= 10) {
                        mCulBright = 10f
                    }

                    // Window brightness takes 0.0 to 1.0, so 75 becomes 0.75.
                    paramsBright.screenBrightness = mCulBright / 100
                    window.attributes = paramsBright
                }
            }
            super.dispatchTouchEvent(ev)
        }else{
            super.dispatchTouchEvent(ev)
        }
    }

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

        // Applies the tapped speed first, then refreshes the speed setting display.
        mSpeedAdapter = AudioSpeedSetAdapter(this, audioSpeedList) {
            vm.setAudioSpeed(it.speed)
            audioSettingChange(AudioSetting.SPEED)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mSpeedAdapter
        val lm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
        // This overrides the reversed flag from the constructor, so 0.6x comes first.
        lm.reverseLayout = false
        lm.stackFromEnd = false
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = lm
        findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
    }
}
