package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.Util

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {
    private var mIsBound: Boolean = false

    /**
     * Any click handled before this is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var vm :AudioViewModel

    enum class MoveAudio { PLAY, PAUSE }

    private var moveAudio = MoveAudio.PAUSE

    enum class AudioSetting {
        SPEED,
        SKIP_PREV,
        SKIP_NEXT
    }
    enum class ViewState {
        Main,
        Setting,
        Driving
    }
    private var audiSetting = AudioSetting.SPEED
    private var mViewState = ViewState.Main




    override fun onClick(v: View?) {

        if (v == findViewById<ImageView>(R.id.btn_AudioPlayer_Close)) {
            sendMessageToService("Stop", null)
            setStopService()
            finishRead()
        }

        // 다른 화면이동
        else if (v == findViewById<ImageView>(R.id.btn_back)) {
            // Unlike the close button, no Stop message is sent, so playback is left to the
            // service. The sleep timer is handed to the service when it is in use.
            if(vm.useTimer) {
                sendMessageToService("TIMER_START", null)
            }
            // The flag stops unbindService from being called twice, which throws
            // IllegalArgumentException.
            if (mIsBound) {
                unbindService(mConnection)
                mIsBound = false
            }

            BDBAudioService.isPlayerActivityEnd().postValue(true)
            finish()

        }
        //책갈피
        else if (v == findViewById<ImageView>(R.id.btn_BookMark)) {
            // 진도율 계산
            val currentFileIndex = vm.currentChapterStartTime
            val currPlayTime = vm.currPlayTime
            val totalTime = (currentFileIndex + currPlayTime)
            // Chapter start plus position in the chapter, as a share of the whole book. For
            // example 600 + 150 over 3000 gives 25. The toFloat keeps this from being integer
            // division. A totalDuration of 0 gives Infinity or NaN, which toInt turns into
            // Int.MAX_VALUE or 0.
            val progressPercent = ((totalTime.toFloat() / vm.totalDuration) * 100).toInt()

            // 실제 현재 위치(밀리초 단위) 계산
            val currPlayTimeMS = (currPlayTime * 1000).toLong()

            // 스타트 패스 계산
            val start_path = BDBAudioUtils.calculateTime(currPlayTimeMS)

            // A bookmark counts as a duplicate when both the file index and the formatted start
            // path match. Two positions that format to the same path therefore collide. Every
            // entry is checked; the loop does not stop at the first match.
            var checkBookMark = false

            for(index in 0 until vm.arrBookMarkList.size) {
                val vo = vm.arrBookMarkList[index]
                // Throws NullPointerException if the file index LiveData has not been set.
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
                vm.insertBookmark(currFileIndex, vm.currentChapterTitle,start_path, progressPercent)
                Toast.makeText(this, "${BDBAudioUtils.calculateTime(currPlayTimeMS)} 책갈피 설정 되었습니다.", 2000).show()
                // Clears the highlight after 2000 ms, so the button flashes only while the toast
                // is up.
                Handler().postDelayed({
                    findViewById<ImageView>(R.id.btn_BookMark).isSelected = false
                }, 2000)
            }

        }

        // 차량모드
        else if (v == findViewById<ImageView>(R.id.btn_Driving)) {
            // Entering driving mode discards any repeat range.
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
            // At file index 0 or 1 the button is updated with 0. Otherwise it gets the current
            // index. This happens before the service handles PREV.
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
            // Skipping backward while the end mark is unset drops any half-made repeat range.
            if (vm.repeatEndTime < 0) {
                clearRepeat()
            }
            sendMessageToService("PREV_SEC", vm.prevSkipTime.toInt())
        }

        // 다음 파일
        else if (v == findViewById<ImageView>(R.id.btn_next_file)) {
            val nextFileNum = vm.currFileIndex.value!! + 1
            // Clamps to the last playlist index so the button never gets an index past the end.
            if (nextFileNum >= vm.arrPlayList.size) {
                ChageNextOrBackFileBtn(vm.arrPlayList.size-1)
            } else {
                ChageNextOrBackFileBtn(vm.currFileIndex.value!!)
            }
            sendMessageToService("NEXT", null)
        }

        // next skip
        else if (v == findViewById<Button>(R.id.btn_next_sec) || v == findViewById<TextView>(R.id.tv_NextSec_Driving)){
            val afterSkipTime = vm.nextSkipTime.toInt()
            val afterSkipTimeMS = afterSkipTime * 1000
            val currPlayTime = vm.currPlayTimeMS + afterSkipTimeMS

            // Skipping forward while only the start mark is set closes the range at the landing
            // point. For example, at 30000 ms with a 10 s skip the end becomes 40000, and the bar
            // shows 30 to 40. This happens only when the start is above 0 and the landing point is
            // before the chapter's total time.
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
            mViewState = ViewState.Setting
            findViewById<ConstraintLayout>(R.id.AudioSettingFrame).visibility =
                View.VISIBLE
            // These !! calls throw if any setting LiveData has no value yet.
            findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected = vm.isBrightUpDown.value!!
            findViewById<ImageView>(R.id.btn_RotateLock).isSelected = vm.isRotateLock.value!!
            findViewById<ImageView>(R.id.btn_ScreenOn).isSelected = vm.isKeepScreenOn.value!!
            findViewById<ImageView>(R.id.btn_FullScreen).isSelected = vm.isFullScreen.value!!
            findViewById<ImageView>(R.id.btn_AutoFinish).isSelected = vm.isReadingFinish.value!!
            findViewById<TextView>(R.id.tv_SpeedSec).text =
                String.format("%s배속", String.format("%.1f", vm.audioSpeed))
            // Maps speed onto the seek bar in 0.2 steps from 0.6. For example 1.0 gives progress 2
            // and 4.0 gives 17.
            findViewById<SeekBar>(R.id.sb_Speed).progress = ((vm.audioSpeed - 0.6F) * 5).toInt()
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
            // The repeat button cycles through three states. The first tap marks the start at the
            // current position, the second marks the end, and a tap with both marks set clears
            // them. A negative time means the mark is unset.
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

                vm.repeatStartTime = vm.currPlayTimeMS
                // The range bar works in seconds, so millisecond marks are divided by 1000. Start
                // and end are equal until the end mark is set.
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(vm.repeatStartTime / 1000, vm.repeatStartTime / 1000)
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).mode = RangeSeekBarMode.SELECT_AREA
            } else if(vm.repeatStartTime >= 0 && vm.repeatEndTime < 0) {
                findViewById<ImageView>(R.id.iv_repeat_audioMain).setImageResource(R.drawable.tbicon_repeat_on)
                vm.repeatEndTime = vm.currPlayTimeMS
                findViewById<RangeSeekBar>(R.id.rangeSeekbar_audio).setCurrentSelectedValues(vm.repeatStartTime / 1000, vm.repeatEndTime / 1000)
            }

        } else if (v == findViewById<FrameLayout>(R.id.btn_file_list)) {
            val intent = Intent(this, BDBAudioTocActivity::class.java)
            intent.putExtra("mCurFileNum", vm.currFileIndex.value!!)
            intent.putExtra("mRepeatToc", vm.repeatToc)
            // Request code 1111 is how the table-of-contents result is told apart when it returns.
            startActivityForResult(intent, 1111)
        } else if (v == findViewById<FrameLayout>(R.id.btn_readingNoteList)) {
            startActivity(Intent(this, BDBAudioBookMarkListActivity::class.java))
        } else if (v == findViewById<FrameLayout>(R.id.btn_timerSet)) {
            var intent = Intent(this, BDBAudioTimerActivity::class.java)
            intent.putExtra("isTimerReady", vm.useTimer)
            if(vm.useTimer) {
                // A running timer reports its remaining time. Otherwise the configured length is
                // sent.
                intent.putExtra("TimerSec", vm.playTimer?.remainTime)
            } else {
                intent.putExtra("TimerSec", vm.timerSeconds)
            }

            intent.putExtra("isPlaying", vm.playTimer?.state == BDBCountDownTimer.BDBCountDownTimerState.Running)
            // Request code 3333 identifies the timer screen's result.
            startActivityForResult(intent, 3333)
        } else if (v == findViewById<ImageView>(R.id.btn_SpeedMinus)) {
            audiSetting = AudioSetting.SPEED
            // The speed is only lowered while above 0.6. At or below 0.6 it is pinned to 0.6.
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
            // The speed is only raised while below 4.0. At or above 4.0 it is pinned to 4.0.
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
            // The previous-skip time moves in steps of 5 and never goes below 5.
            if (vm.prevSkipTime >= 10) {
                vm.prevSkipTime -= 5
            } else {
                vm.prevSkipTime = 5
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SkipPrevPlus))) {
            audiSetting = AudioSetting.SKIP_PREV
            // The previous-skip time never goes above 60. Starting from a multiple of 5, it stays
            // within 5 to 60.
            if (vm.prevSkipTime <= 55) {
                vm.prevSkipTime += 5
            } else {
                vm.prevSkipTime = 60
            }
            audioSettingChange(audiSetting)
        } else if (v == findViewById<ImageView>((R.id.btn_SkipNextMinus))) {
            audiSetting = AudioSetting.SKIP_NEXT
            // The next-skip time follows the same 5 to 60 range and 5-step rule as the previous
            // skip.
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
            findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected =
                !findViewById<ImageView>(R.id.btn_UpnDownLight).isSelected
            // postValue delivers the value later on the main thread. The button's selected state
            // is updated first and is what gets posted.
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
            // Closing the info panel also flips the info icon, so the next tap on it opens the
            // panel again.
            findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected =
                !findViewById<ImageView>(R.id.img_AutoFinshReadingInfo).isSelected
            findViewById<ConstraintLayout>(R.id.FinishInfoFrame).visibility =
                View.GONE
        } else if (v == findViewById<ImageView>(R.id.iv_oneline_evaluation)) {
            val intent = Intent(this, ReviewActivity::class.java)
            intent.putExtra("KEY_PK", vm.pk)
            startActivity(intent)
        }

    }

}
