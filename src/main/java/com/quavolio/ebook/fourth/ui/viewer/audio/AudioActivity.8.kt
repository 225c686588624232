/*
 * Handles clicks and screen switching for the audio viewer. onClick maps each button id either to
 * a view-model playback call or to a MotionLayout transition on constraint_main. viewState records
 * which screen is shown and decides which transition moveAudioPlayerView and moveDrivingPlayerView
 * run, so it must stay in step with those transitions; here only showSettingView assigns it. Going
 * back first loads sync info for the book, and the viewer is closed from the callbacks of that
 * request.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.gun0912.tedpermission.PermissionListener
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.Yes24ViewerActivity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util
import kotlinx.android.synthetic.main.activity_audio.*

class AudioActivity : Yes24ViewerActivity(), View.OnClickListener, PermissionListener {
    //현재 보여지는 화면상태
    enum class ViewState {
        Main, Setting, Driving
    }

    //화면상태 변수
    var viewState = ViewState.Main


    private var alertDialog: AlertDialog? = null          //목차 보기등 다른 페이지로 이동시 자동 재생여부 선택 다이얼로그


    // A null view, or an id not listed here, falls through the when and does nothing.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_back -> handleBackPressed()
            R.id.btn_full_audio -> movePlayerView(true)
            R.id.btn_small_audio -> moveDrivingPlayerView(true)
            R.id.btn_setting_audio -> showSettingView()
            R.id.btn_sync -> toggleSync()
            R.id.btn_select_file -> onEpub3FileListener?.onEpub3File()
            R.id.btn_file_list -> onEpub3FileListener?.onEpub3FileList()
            R.id.btn_repeat -> toggleRepeatView()
            // Seeking uses the fixed steps named in MovePlay. The play and pause buttons below use
            // the default second argument, while the driving buttons pass true.
            R.id.btn_back_10 -> vm.movePlayTime(AudioViewModel.MovePlay.BACK_10)
            R.id.btn_play -> vm.playStateChange(MoveAudio.PLAY)
            R.id.btn_stop -> vm.playStateChange(MoveAudio.PAUSE)
            R.id.btn_front_30 -> vm.movePlayTime(AudioViewModel.MovePlay.FRONT_30)
            R.id.btn_back_driving -> moveAudioPlayerView(true)
            R.id.btn_back_btn_activity_audio -> moveAudioPlayerView(true)
            R.id.btn_back_setting -> moveAudioPlayerView(false)
            R.id.btn_prev_file -> vm.skipFile(false)
            R.id.btn_play_driving -> vm.playStateChange(MoveAudio.PLAY, true)
            R.id.btn_stop_driving -> vm.playStateChange(MoveAudio.PAUSE, true)
            R.id.btn_next_file -> vm.skipFile(true)
            R.id.btn_back_driving_setting -> moveDrivingPlayerView(false)
            R.id.root_ll_bookmark_view -> clickBookmarkRoot()
            R.id.ll_bookmark_add_mainaudi -> clickBookmarkRoot()
            R.id.root_ll_all_bookmark_list -> clickAllBookmarkRoot()
            R.id.ll_all_bookmark_list_mainaudi -> showAllBookmarkListView()
            // Turning bookmarks on happens at once and is saved to shared preferences, while
            // turning them off asks first. A null isBookmarkOn also takes the off path, because
            // only an explicit false counts as off.
            R.id.tv_all_bookmark_on_mainaudi -> {
                if(vm.isBookmarkOn.value == false) {
                    vm.isBookmarkOn.value = true
                    Util.appSharedPrefService.setBookmarkOnOffAudioViewer(true)
                } else {
                    // If the current file has no bookmarks, a plain confirmation alert is shown;
                    // otherwise the bookmark-off dialog is shown.
                    if(vm.currentFileBookmarkCount == 0) {
                        showDialogAlert(R.string.bookmark_off_msg_question)
                    } else {
                        showDialogBookmarkOff()
                    }
                }
            }
        }
    }

    private fun initDrivingSpeedRecyclerview() {
        audioSpeedList = Util.setDrivingSpeedList(audioSpeedList)
        mSpeedAdapter = AudioSpeedSetAdapter(
            audioSpeedList,
            Extension.dpToPx(20f, this@AudioActivity)
        )
        // The speed is set before the listener is attached. drivingSpeedSet then runs once at the
        // end, so the driving speed is applied without waiting for a selection.
        vm.currentSpeedSet(0.0f)
        mSpeedAdapter.onSelectChangeListener =
            object : AudioSpeedSetAdapter.OnSelectChangeListener {
                override fun onSpeedChange(speed: Float) {
                    vm.currentSpeedSet(speed)
                    drivingSpeedSet()
                }
            }
        drivingSpeedSet()
    }


    // In Main, the player expands to full screen. Setting and Driving both take the else branch
    // into the driving player layout.
    fun moveAudioPlayerView(changeState : Boolean = false) {
        when(viewState) {
            ViewState.Main -> { // 플레이어 전체화면
                constraint_main.transitionToState(R.id.main_audio_full)
                Util.setStatusBar(window, false)
                // FLAG_FULLSCREEN is added only when it is not already set. isFullScreen then
                // tells observers of the view model about the change.
                if(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                vm.isFullScreen.value = true
            }
            else -> { // 주행중 플레이어
                // The thumbnail shrinks to 120dp. The params are assigned back to the view so the
                // new size takes effect.
                val vpParams = iv_thumb_audioMain.layoutParams.apply {
                    width = Extension.dpToPx(120, this@AudioActivity)
                    height = Extension.dpToPx(120, this@AudioActivity)
                }
                iv_thumb_audioMain.layoutParams = vpParams

                // The repeat icon and repeat state are reset, and isDrivingStateOn is set before
                // setDrivingButtonImg runs.
                iv_repeat_audioMain.setImageResource(R.drawable.selector_repeat_btn)
                clearRepeat()
                isDrivingStateOn = true
                setDrivingButtonImg()
                constraint_main.transitionToState(R.id.driving_play)
            }
        }
    }

    private fun showSettingView() {
        constraint_main.transitionToState(R.id.main_setting)
        viewState = ViewState.Setting
    }

    // changeState matters only in Setting. True runs the reverse driving-setting transition. False
    // restores the 170dp thumbnail, returns to main_audio and resets the driving button images.
    fun moveDrivingPlayerView(changeState: Boolean) {
        when(viewState) {
            ViewState.Driving -> {
                constraint_main.transitionToState(R.id.main_audio_play)
            }
            ViewState.Setting -> {
                if(changeState) {
                    constraint_main.transitionToState(R.id.driving_setting_play_reverse)
                } else {
                    val vpParams = iv_thumb_audioMain.layoutParams.apply {
                        width = Extension.dpToPx(170, this@AudioActivity)
                        height = Extension.dpToPx(170, this@AudioActivity)
                    }
                    constraint_main.transitionToState(R.id.main_audio)
                    iv_thumb_audioMain.layoutParams = vpParams
                    setDrivingButtonImg(false)
                }
            }
            else -> {
                constraint_main.transitionToState(R.id.driving_play_reverse)
            }
        }
    }

    // The request completes before the activity closes: success goes through finishRead, and an
    // error ends with a plain finish.
    override fun handleBackPressed() {
        tv_bookmark_description_mainaudi.text = ""
        SyncInfoInquireRestHelper.loadSyncinfo(Util.bookId,
            restCallback = {
                finishRead()
            },
            errorCallback = {
                finish()
            }
        )
    }

}
