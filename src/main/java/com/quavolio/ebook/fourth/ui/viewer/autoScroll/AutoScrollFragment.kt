/*
 * Shows an auto-scroll control panel shared by the EPUB, comic and PDF viewers, choosing the
 * viewer's activity-scoped view model from the caller argument given to newInstance. onCreate
 * resolves the view model and a stored speed, onCreateView binds the layout to that view model,
 * and onViewCreated wires the toolbar, seek bar and play button. Speed changes go through
 * setCurrentSpeed, which keeps the seek bar, the speed label and the view model in step. Play
 * toggles send START or PAUSE, and finish sends END and leaves the screen.
 */
package com.quavolio.ebook.fourth.ui.viewer.autoScroll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.AutoScrollBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicMainFragment
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubMainFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFMainFragment
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel

class AutoScrollFragment : Fragment() {
    companion object {
        /**
         * Speeds are seek bar steps shown as tenths, so 10 reads as 1.0 and the EPUB ceiling of 20
         * reads as 2.0.
         */
        val EPUB_DEFAULT_SPEED = 10
        val EPUB_MAX_SPPED = 20
        val COMIC_DEFAULT_SPEED = 15
        val COMIC_MAX_SPPED = 30

        /**
         * The caller must be the viewer fragment's Class.toString() text, because onCreate and
         * onViewCreated compare against exactly that string.
         */
        fun newInstance(caller: String) =
            AutoScrollFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_CALLER", caller)
                }
            }
    }


    /**
     * Set in onCreate only when the caller matches one of the three viewers; onCreateView binds it
     * to the layout.
     */
    lateinit var viewModel: ViewerViewModel
    var caller: String? = null
    /**
     * Starting seek bar position; the PDF branch leaves it at 0.
     */
    var speed: Int = 0

    enum class AutoScrollStatus {
        START, PAUSE, END
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            caller = it.getString("KEY_CALLER")
        }

        when(caller) {
            EpubMainFragment::class.java.toString() -> {
                viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
                speed = PreferenceManager.getInt("KEY_AUTO_SCROLL_EPUB_SPEED", EPUB_DEFAULT_SPEED)
                // A stored value outside 1..20 falls back to the default instead of being clamped,
                // so a stored 25 becomes 10, not 20.
                if(speed <= 0) {
                    speed = EPUB_DEFAULT_SPEED
                } else if (speed > EPUB_MAX_SPPED) {
                    speed = EPUB_DEFAULT_SPEED
                }
            }

            ComicMainFragment::class.java.toString() -> {
                viewModel = ViewModelProviders.of(requireActivity()).get(ComicViewModel::class.java)
                speed = PreferenceManager.getInt("KEY_AUTO_SCROLL_COMIC_SPEED", COMIC_DEFAULT_SPEED)
                // Same rule with the range 1..30: a stored 0 or 31 becomes 15.
                if (speed <= 0) {
                    speed = COMIC_DEFAULT_SPEED
                } else if (speed > COMIC_MAX_SPPED) {
                    speed = COMIC_DEFAULT_SPEED
                }
            }

            PDFMainFragment::class.java.toString() -> {
                viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding : AutoScrollBinding = DataBindingUtil.inflate(inflater, R.layout.auto_scroll, container, false)
        binding.viewModel = viewModel
        // Lets LiveData bindings in the layout follow this fragment's lifecycle.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //toolbar - title 셋팅
        var toolbar_title = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        toolbar_title.text = getString(R.string.auto_scroll_label)

        //toolbar - left close Click
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        // The seek bar range matches the caller's maximum, so the plus button and dragging stop at
        // the same ceiling the stored speed was checked against.
        when (caller) {
            EpubMainFragment::class.java.toString() -> {
                requireView().findViewById<SeekBar>(R.id.sb_auto_speed).max = EPUB_MAX_SPPED
            }

            ComicMainFragment::class.java.toString() -> {
                requireView().findViewById<SeekBar>(R.id.sb_auto_speed).max = COMIC_MAX_SPPED
            }

            PDFMainFragment::class.java.toString() -> {
                viewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
            }
        }

        // Must run after the max is set, since setCurrentSpeed writes the stored speed into the
        // seek bar and a lower max would cut it.
        initAutoSpeed()

        //Play 버튼 시작/정지
        requireView().findViewById<ImageButton>(R.id.ib_auto_scroll).setOnClickListener {
            // Selection is flipped first, then START is sent when the button is now selected and
            // PAUSE otherwise, so the icon state and the view model status stay matched.
            requireView().findViewById<ImageButton>(R.id.ib_auto_scroll).also {
                it.isSelected = !requireView().findViewById<ImageButton>(R.id.ib_auto_scroll).isSelected
            }

            if(requireView().findViewById<ImageButton>(R.id.ib_auto_scroll).isSelected) {
                viewModel?.setUseAutoScroll(AutoScrollStatus.START)
            } else {
                viewModel?.setUseAutoScroll(AutoScrollStatus.PAUSE)
            }
        }
        // Fires the listener once on open, so a button that starts unselected becomes selected and
        // auto scroll starts immediately.
        requireView().findViewById<ImageButton>(R.id.ib_auto_scroll).performClick()

        //toolbar 하단 메뉴 북마크 클릭
        requireView().findViewById<ImageButton>(R.id.ib_menu_bookmark).setOnClickListener {
            viewModel?.toggleBookmark()
        }
    }

    //속도 초기값 & 기능 셋팅
    private fun initAutoSpeed() {
        // Runs before the change listener is attached, so the starting value is not lifted to 1 by
        // onProgressChanged.
        setCurrentSpeed(speed)

        // Steps by one; the seek bar caps at its max, and onProgressChanged lifts 0 back to 1, so
        // pressing minus at 1 leaves the speed at 1. The label and view model take the seek bar's
        // resulting progress.
        requireView().findViewById<ImageButton>(R.id.ib_speed_minus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_auto_speed).also {
                it.progress = it.progress-1
            }
            setCurrentSpeed(requireView().findViewById<SeekBar>(R.id.sb_auto_speed).progress)
        }
        requireView().findViewById<ImageButton>(R.id.ib_speed_plus).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.sb_auto_speed).also {
                it.progress = it.progress+1
            }
            setCurrentSpeed(requireView().findViewById<SeekBar>(R.id.sb_auto_speed).progress)
        }
        requireView().findViewById<SeekBar>(R.id.sb_auto_speed).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Keeps the minimum speed at 1 for both drags and button steps.
                if(progress < 1) seekBar.progress = 1
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A drag reaches the view model only on release, not on every progress change.
                setCurrentSpeed(seekBar.progress)
            }

        })
    }

    //셋팅 속도에 해당하는 텍스트 및 SeekBar Progress 셋팅
    //뷰모델에 셋팅한 스크롤의 속도값(Int)을 넘김
    private fun setCurrentSpeed(value : Int) {
        requireView().findViewById<SeekBar>(R.id.sb_auto_speed).also {
            it.progress = value
        }

        requireView().findViewById<TextView>(R.id.tv_current_auto_scroll_speed).also {
            // The label shows tenths: a value of 15 is formatted as 1.5.
            it.text = getString(R.string.auto_scroll_cur_speed, value / 10.0F)
        }

        viewModel?.setAutoScrollSpeed(value)
    }

    fun finish() {
        // Does nothing when no viewer view model was chosen.
        if (::viewModel.isInitialized) {
            viewModel?.setUseAutoScroll(AutoScrollStatus.END)
            // postValue queues these updates for the main thread rather than applying them at
            // once.
            viewModel?.isAutoScroll?.postValue(false)
            viewModel?.isShowMenu?.postValue(false)

            // PDF viewers navigate up in their navigation graph; the others pop the activity's
            // fragment back stack.
            if(caller == PDFMainFragment::class.java.toString()) {
                findNavController().navigateUp()
            } else {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }
}
