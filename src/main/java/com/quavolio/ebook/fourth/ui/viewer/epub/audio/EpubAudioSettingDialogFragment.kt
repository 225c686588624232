/*
 * Lets the reader pick two whole-second durations for EPUB audio, one per seek bar, stored under
 * KEY_EPUB_AUDIO_PREV_TIME and KEY_EPUB_AUDIO_NEXT_TIME. When the view is created, it wires minus
 * and plus buttons that nudge each bar by one. It then registers itself as listener for both bars
 * and loads the stored values, which default to 1. Every progress change passes through
 * onProgressChanged, which holds each bar at 1 or more and writes its seconds label, and
 * onDestroyView writes both positions back.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.finish

class EpubAudioSettingDialogFragment : ViewerHalfBottomFragment(), SeekBar.OnSeekBarChangeListener {
    private lateinit var viewModel: EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from the hosting activity's scope, so it is the same instance the
        // activity and its other fragments get.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdfaudio_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        // 뒷장 연속 재생 안함
        requireView().findViewById<Group>(R.id.gp_continuous_play).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.tts_setting)

        // Each button moves its bar by one step; the SeekBar clamps to its own range, and a step
        // below 1 is undone in onProgressChanged.
        requireView().findViewById<ImageButton>(R.id.ib_prev_minus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_prev).progress = requireView().findViewById<SeekBar>(R.id.sb_prev).progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_prev_plus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_prev).progress = requireView().findViewById<SeekBar>(R.id.sb_prev).progress + 1
        }

        requireView().findViewById<ImageButton>(R.id.ib_next_minus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_next).progress = requireView().findViewById<SeekBar>(R.id.sb_next).progress - 1
        }
        requireView().findViewById<ImageButton>(R.id.ib_next_plus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_next).progress = requireView().findViewById<SeekBar>(R.id.sb_next).progress + 1
        }

        // Listeners are attached before the stored values are applied, so setting them goes
        // through onProgressChanged and fills in the seconds labels.
        requireView().findViewById<SeekBar>(R.id.sb_prev).setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar>(R.id.sb_next).setOnSeekBarChangeListener(this)

        requireView().findViewById<SeekBar>(R.id.sb_prev).progress = PreferenceManager.getInt("KEY_EPUB_AUDIO_PREV_TIME", 1)
        requireView().findViewById<SeekBar>(R.id.sb_next).progress = PreferenceManager.getInt("KEY_EPUB_AUDIO_NEXT_TIME", 1)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The nested callback for the clamped value updates the label
        if (progress < 1 && seekBar != null) {
            seekBar.progress = 1
            return
        }
        // Bars are told apart by comparing against a fresh lookup of each view; a null seekBar
        // matches neither and changes nothing.
        if (seekBar == requireView().findViewById<SeekBar>(R.id.sb_prev)) {
            requireView().findViewById<TextView>(R.id.tv_audio_prev_second).text = "${progress}초"
        } else if (seekBar == requireView().findViewById<SeekBar>(R.id.sb_next)) {
            requireView().findViewById<TextView>(R.id.tv_audio_next_second).text = "${progress}초"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Whatever position each bar holds when the view is torn down is what the next opening
        // reads back.
        PreferenceManager.setInt("KEY_EPUB_AUDIO_PREV_TIME", requireView().findViewById<SeekBar>(R.id.sb_prev).progress)
        PreferenceManager.setInt("KEY_EPUB_AUDIO_NEXT_TIME", requireView().findViewById<SeekBar>(R.id.sb_next).progress)
    }
}
