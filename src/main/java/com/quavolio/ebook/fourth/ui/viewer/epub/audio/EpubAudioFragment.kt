/*
 * Shows an audio player panel for a multimedia item in the EPUB viewer and shares the
 * activity-scoped EpubViewModel with the rest of the viewer. Taps on the controls send commands to
 * viewModel.epubView: play, pause, seek, skip and loop. Two LiveData observers carry state back.
 * multiMediaItem updates the current item, the play button, the seek bar and the time labels,
 * while a DEACTIVE mediaState closes the panel. finish stops all multimedia, clears the shared
 * item, marks media DEACTIVE and pops the back stack, and both the close button and hardware back
 * go through it.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanbevia.runaengine.epub.BDBePubMultimediaItem
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.FragmentPdfaudioBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.RangeSeekBarMode
import com.quavolio.ebook.fourth.ui.StateImageView
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.replaceFragment

class EpubAudioFragment : Fragment() {

    private lateinit var viewModel: EpubViewModel

    /**
     * Stays null until the observer delivers an item with a non-negative duration; until then,
     * play/pause and skip do nothing, and seek and loop calls pass null.
     */
    var currentMulimedia: BDBePubMultimediaItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity rather than this fragment, so the viewer and this panel read and
        // write the same media state.
        viewModel = ViewModelProviders.of(this.requireActivity()).get(EpubViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentPdfaudioBinding>(
            inflater,
            R.layout.fragment_pdfaudio,
            container,
            false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // player list 버튼 숨김
        requireView().findViewById<ImageView>(R.id.iv_player_list).visibility = View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_area).visibility = View.GONE

        //HardwareBack
        requireActivity().onBackPressedDispatcher.addCallback(this, object :OnBackPressedCallback(true){
            // Routing back to finish means playback is stopped and the shared state cleared,
            // rather than only leaving the screen; the callback is removed with this fragment's
            // lifecycle.
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // 북마크 상태 변경
        requireView().findViewById<ImageButton>(R.id.ib_bookmark).setOnClickListener {
            viewModel.toggleBookmark()
        }

        // 플레이어 영역 클릭 시 No Event 처리
        requireView().findViewById<ConstraintLayout>(R.id.cl_player).setOnClickListener {
            // No Event
        }

        // 플레이어 닫기
        requireView().findViewById<ImageView>(R.id.iv_player_close).setOnClickListener {
            finish()
        }

        // Seek bar 연결
        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).listenerPost = object :
            RangeSeekBar.OnRangeSeekBarPostListener {
            // Only the Int overload seeks; Float updates are ignored.
            override fun onValuesChanged(
                minValue: Float,
                maxValue: Float,
                direction: RangeSeekBar.Thumb
            ) {
                // no ops
            }

            override fun onValuesChanged(
                minValue: Int,
                maxValue: Int,
                direction: RangeSeekBar.Thumb
            ) {
                // maxValue is in the same units as the seek bar range, which is built from
                // DurationTime; the labels treat these as seconds.
                viewModel.epubView?.PlayTimeMultimediaByItem(currentMulimedia, maxValue.toDouble())
            }
        }

        // Play or Pause
        requireView().findViewById<ImageView>(R.id.iv_audio_play).setOnClickListener {
            // player data 가 있을 때만 on/off 가 되도록 설정
            currentMulimedia?.let { mul ->
                if (requireView().findViewById<ImageView>(R.id.iv_audio_play).isSelected) {
                    // isSelected mirrors IsPlay from the last item update, so a selected button
                    // means playing and a tap pauses; the icon changes only when the next item
                    // arrives.
                    viewModel.epubView?.PauseMultimediaByItem(mul)
                } else {
                    viewModel.epubView?.PlayMultimediaByItem(mul)
                }
            }
        }

        // Repeat Area : 0(없음), 1(시작지점), 2(종료지점)
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).setImageList(R.array.audio_repeat_image)
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).state = 0
        requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).setOnClickListener {
            // The case is chosen from the value read back from state, so what follows 2 depends on
            // StateImageView. First tap: 0 to 1 stores the start. Second tap: 1 to 2 stores the
            // end and turns looping on.
            requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).state =
                requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).state + 1
            val whatIndex = requireView().findViewById<StateImageView>(R.id.iv_audio_repeat).state
            when (whatIndex) {
                0 -> {
                    // 반복구간 해제
                    viewModel.repeatStartTime = -1
                    viewModel.repeatEndTime = -1
                    viewModel.useRepeatPlay = false
                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).mode = RangeSeekBarMode.NORMAL

                    // 플레이어의 반복 모드를 OFF 로 설정
                    viewModel.epubView?.setOffPlaybackLoopByItem(currentMulimedia)
                }
                1 -> {
                    // 선택구간 시작 값을 저장하고 Seek bar 로 구간을 선택해서 선택된 구간 만 시작/대기 되도록 한다.

                    viewModel.useRepeatPlay = true
                    // The start is the current thumb position; the selected area begins with zero
                    // width, start to start.
                    viewModel.repeatStartTime =
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).currentValues.leftValue.toInt()
                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).mode = RangeSeekBarMode.SELECT_AREA
                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setCurrentSelectedValues(
                        viewModel.repeatStartTime,
                        viewModel.repeatStartTime
                    )
                }
                2 -> {
                    // 선택구간 종료 값을 저장하고 Seek bar 로 구간을 선택해서 선택된 구간 만 시작/대기 되도록 한다.
                    viewModel.useRepeatPlay = true
                    // The end is also read from the current position, so the listener plays on
                    // between taps. For example, start 12 and end 30 loop 12 to 30.
                    viewModel.repeatEndTime =
                        requireView().findViewById<RangeSeekBar>(R.id.rs_audio).currentValues.leftValue.toInt()
                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).mode = RangeSeekBarMode.SELECT_AREA
                    requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setCurrentSelectedValues(
                        viewModel.repeatStartTime,
                        viewModel.repeatEndTime
                    )

                    // 플레이어의 반복 모드를 On 으로 설정
                    viewModel.epubView?.setOnPlaybackLoopByItem(currentMulimedia, viewModel.repeatStartTime, viewModel.repeatEndTime)
                }
            }
        }

        // 설정 메뉴
        requireView().findViewById<ImageView>(R.id.iv_audio_setting).setOnClickListener {
            // Opens the settings panel in place of whatever fl_container holds.
            replaceFragment(R.id.fl_container, EpubAudioSettingDialogFragment())
        }

        // 이전
        requireView().findViewById<ImageView>(R.id.iv_audio_prev).setOnClickListener {
            // Steps back by the seconds stored in preferences, default 1; with CurrentTime 10 and
            // a setting of 5, it seeks to 5.
            currentMulimedia?.let { multimediaItem ->
                viewModel.epubView?.PlayTimeMultimediaByItem(
                    multimediaItem,
                    multimediaItem.CurrentTime - PreferenceManager.getInt("KEY_EPUB_AUDIO_PREV_TIME", 1)
                )
            }
        }
        // 다음
        requireView().findViewById<ImageView>(R.id.iv_audio_next).setOnClickListener {
            // Steps forward the same way, using its own preference key, default 1.
            currentMulimedia?.let { multimediaItem ->
                viewModel.epubView?.PlayTimeMultimediaByItem(
                    multimediaItem,
                    multimediaItem.CurrentTime + PreferenceManager.getInt("KEY_EPUB_AUDIO_NEXT_TIME", 1)
                )
            }
        }

        // Null values are skipped; only DEACTIVE acts, closing the panel when another screen ends
        // media.
        viewModel.mediaState.observe(this, Observer {
            it?: return@Observer

            when(it) {
                ViewerViewModel.MediaState.DEACTIVE -> {
                    finish()
                }
                else -> {}
            }
        })

        // 선택된 MultimediaItem 을 관찰하여 Control 에 적용
        viewModel.multiMediaItem.observe(this, Observer {
            it?: return@Observer

            // A negative duration marks an item that is not ready; it is skipped and the previous
            // item and controls stay as they were.
            if(it.DurationTime < 0){
                return@Observer
            }

            // Every later control reads this field, so it must be set before the widgets below are
            // updated.
            currentMulimedia = it

            requireView().findViewById<ImageView>(R.id.iv_audio_play).isSelected = it.IsPlay


            // The range is rebuilt on every update in whole units with step 1, so fractional
            // durations are truncated.
            requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setRange(0, it.DurationTime.toInt(), 1)
            requireView().findViewById<RangeSeekBar>(R.id.rs_audio).setCurrentValue(it.CurrentTime.toInt())

            // Track 시간 변경
            requireView().findViewById<TextView>(R.id.tv_total_time).text = BDBAudioUtils.calculateTime((it.DurationTime * 1000).toLong())
            requireView().findViewById<TextView>(R.id.tv_current_time).text = BDBAudioUtils.calculateTime((it.CurrentTime * 1000).toLong())
        })
    }

    private fun finish() {
        // Playback is stopped before the shared state is cleared, so no item remains playing after
        // multiMediaItem is reset to null.
        viewModel.epubView?.StopAllMultimedia()
        viewModel.multiMediaItem.postValue(null)
        viewModel.mediaState.postValue(ViewerViewModel.MediaState.DEACTIVE)

        // FragmentManager rejects a pop after the state is saved, so in that case only the
        // playback and state reset take effect.
        activity?.supportFragmentManager?.let { fm ->
            if(!fm.isStateSaved) {
                fm.popBackStack()
            }
        }
    }

}
