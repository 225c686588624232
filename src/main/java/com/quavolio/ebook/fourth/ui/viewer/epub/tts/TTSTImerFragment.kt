/*
 * Presents a screen for scheduling when text-to-speech reading should stop: either after a
 * duration picked on a 24-hour TimePicker, or on reaching a page the user types. All reservation
 * state lives in the EpubViewModel shared with the host activity, so whatever observes that
 * LiveData reacts once values are posted. Two tab frames switch between the timer and page layouts
 * through selectTab, and while one kind of reservation is active the other tab is disabled. Each
 * reserve button toggles: with nothing reserved it stores the limit and closes; otherwise it
 * cancels and stays open. Closing pops the back stack, and destruction reapplies the full-screen
 * preference.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.TtsTimerFragmentBinding
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil

class TTSTImerFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: EpubViewModel
    /**
     * Starts at -1, which matches no tab, so the first selectTab call always applies its
     * visibility changes instead of returning early.
     */
    private var _selectedTab = -1
    /**
     * Filled in onViewCreated with the time frame at index 0 and the page frame at index 1;
     * selectTab highlights a tab by comparing these indices with Const.TIMER and Const.PAGE.
     */
    private lateinit var tabs: ArrayList<View>
    lateinit var keyboardUtil: KeyboardUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment reads and writes the same reservation LiveData
        // as the viewer that opened it.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: TtsTimerFragmentBinding =
            DataBindingUtil.inflate(
                inflater, R.layout.tts_timer_fragment, container, false
            )
        val view = binding.root

        binding.run {
            viewerViewModel = viewModel
            // Setting a lifecycle owner lets LiveData expressions in the layout refresh as the
            // view model changes.
            lifecycleOwner = this@TTSTImerFragment
        }
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TimePicker>(R.id.tp_timer).setIs24HourView(true)

        // Resets the picker to 0:00 so no duration is preselected; below API level M only the
        // deprecated currentHour and currentMinute setters exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requireView().findViewById<TimePicker>(R.id.tp_timer).currentHour = 0
            requireView().findViewById<TimePicker>(R.id.tp_timer).currentMinute = 0
        } else {
            requireView().findViewById<TimePicker>(R.id.tp_timer).hour = 0
            requireView().findViewById<TimePicker>(R.id.tp_timer).minute = 0
        }

        tabs = ArrayList<View>()
        tabs.add(requireView().findViewById<FrameLayout>(R.id.fl_time))
        tabs.add(requireView().findViewById<FrameLayout>(R.id.fl_page))


        for (v in tabs) v.setOnClickListener(this)

        // Shows the timer layout by default; the reservation check at the end of this method may
        // switch to the page tab.
        selectTab(Const.TIMER)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_reserve_page).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_reserve_time).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_tts_reserve_tooltip)
            .setOnClickListener(this)

        // Keeps the reserve-time button disabled at 0:00, since that duration would produce a
        // limit of 0 ms.
        requireView().findViewById<TimePicker>(R.id.tp_timer)
            .setOnTimeChangedListener { _, hourOfDay, minute ->
                // timer 예약 관련 처리
                requireView().findViewById<Button>(R.id.btn_reserve_time).isEnabled =
                    !(hourOfDay == 0 && minute == 0)
            }

        // The page field starts in its selected state only when a page reservation is already
        // active.
        requireView().findViewById<EditText>(R.id.et_finish_page).isSelected =
            viewModel.ttsPageReserved.value == true

        // 입력 감지
        requireView().findViewById<EditText>(R.id.et_finish_page)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    requireView().findViewById<Button>(R.id.btn_reserve_page).isEnabled =
                        !requireView().findViewById<EditText>(R.id.et_finish_page).text.isNullOrEmpty()

                    // Text that is not a valid Int, including a number too large to parse, falls
                    // back to Int.MAX_VALUE and so counts as beyond the book. With totalPage 300,
                    // typing 350 shows the alert button and typing 120 hides it. totalPage must
                    // already hold a value, or the !! throws.
                    if (!s.toString().isNullOrEmpty() && viewModel.totalPage.value!! < (s.toString()
                            .toIntOrNull() ?: Int.MAX_VALUE)
                    ) {
                        requireView().findViewById<EditText>(R.id.et_finish_page).isSelected = true

                        requireView().findViewById<Button>(R.id.btn_alert_page).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<EditText>(R.id.et_finish_page).isSelected = false

                        requireView().findViewById<Button>(R.id.btn_alert_page).visibility =
                            View.GONE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {}
            })

        //goBack
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // The callback is registered with this fragment as lifecycle owner, so back presses
            // close the timer screen only while the fragment is alive.
            finish()
        }

        // Both tabs are re-enabled first, then the tab for the kind that is not reserved is
        // disabled, so an active reservation must be cancelled before the other kind can be
        // chosen. With a timer reserved, selectTab(Const.TIMER) returns early because that tab is
        // already selected.
        requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = true
        requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = true

        if (viewModel.ttsTimerReserved.value == true) {
            selectTab(Const.TIMER)
            requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = false
        } else if (viewModel.ttsPageReserved.value == true) {
            selectTab(Const.PAGE)
            requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = false
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_time -> {
                selectTab(Const.TIMER)
            }
            R.id.fl_page -> {
                selectTab(Const.PAGE)
            }
            R.id.iv_toolbar_close -> {
                finish()
            }
            R.id.btn_reserve_time -> {
                // A null value fails this check and takes the cancel branch, just like a reserved
                // timer.
                if (viewModel.ttsTimerReserved.value == false) {
                    // Converts the picked duration to milliseconds; for example, 1 h 30 min gives
                    // 1*3600000 + 30*60000 = 5400000.
                    val ms =
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            requireView().findViewById<TimePicker>(
                                R.id.tp_timer
                            ).currentHour * 60 * 60 * 1000 + requireView().findViewById<TimePicker>(
                                R.id.tp_timer
                            ).currentMinute * 60 * 1000
                        } else {
                            requireView().findViewById<TimePicker>(R.id.tp_timer).hour * 60 * 60 * 1000 + requireView().findViewById<TimePicker>(
                                R.id.tp_timer
                            ).minute * 60 * 1000
                        }

                    // postValue delivers on the main thread later, so reading these values
                    // immediately afterwards would still return the old state.
                    viewModel.ttsLimitTime.postValue(ms.toLong())

                    viewModel.ttsProgressMaxValue.postValue(ms.toDouble())

                    viewModel.ttsTimerReserved.postValue(true)
                    viewModel.ttsPageReserved.postValue(false)

                    finish()
                } else {
                    // Cancelling returns the progress maximum to the total page count and reopens
                    // the page tab without closing the screen.
                    viewModel.ttsProgressMaxValue
                        .postValue(viewModel.totalPage.value?.toDouble())

                    viewModel.ttsTimerReserved.postValue(false)

                    requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = true
                }
            }
            R.id.btn_reserve_page -> {
                if (viewModel.ttsPageReserved.value == false) {
                    // Empty or non-numeric text makes toInt throw, which is caught, so nothing is
                    // reserved and no toast appears.
                    try {
                        val page: Int =
                            requireView().findViewById<EditText>(
                                R.id.et_finish_page
                            ).text.toString().toInt()

                        if (page < viewModel.currentPage.value!!) {
                            Toast.makeText(
                                context,
                                getString(R.string.page_reserve_less_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (page > viewModel.totalPage.value!!) {
                            Toast.makeText(
                                context,
                                getString(R.string.page_reserve_large_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Accepts pages from the current page through the last page inclusive.
                        // With currentPage 10 and totalPage 200, page 9 shows the "less" toast, 10
                        // and 200 are reserved, and 201 shows the "large" toast.
                        if (page <= viewModel.totalPage.value!! && page > viewModel.currentPage.value!! - 1) {
                            //예약 페이지 설정
                            viewModel.ttsProgressMaxValue.postValue(page.toDouble())
                            viewModel.ttsLimitPage.postValue(page)

                            viewModel.ttsPageReserved.postValue(true)
                            viewModel.ttsTimerReserved.postValue(false)
                            requireView().findViewById<EditText>(R.id.et_finish_page).isSelected =
                                true
                            finish()
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // Cancelling the page reservation clears the field's selected state and
                    // reopens the time tab, leaving the screen open.
                    viewModel.ttsProgressMaxValue
                        .postValue(viewModel.totalPage.value?.toDouble())

                    viewModel.ttsPageReserved.postValue(false)

                    requireView().findViewById<EditText>(R.id.et_finish_page).isSelected = false

                    requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = true
                }
            }
            R.id.iv_tts_reserve_tooltip -> {
                // Shows the reservation help text anchored below the tapped info icon.
                Extension.setTooltip(v, getString(R.string.tts_reserve_tooltip), Gravity.BOTTOM)
            }
        }
    }

    private fun selectTab(sel: Int) {
        // Selecting the tab that is already current does nothing.
        if (_selectedTab == sel) return
        _selectedTab = sel

        for (i in 0 until tabs.size) {
            tabs[i].isSelected = i == sel
        }

        // A value other than Const.TIMER or Const.PAGE still updates the tab highlighting but
        // leaves both layouts unchanged.
        if (sel == Const.TIMER) {
            requireView().findViewById<View>(R.id.tts_timer_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tts_page_layout).visibility = View.GONE
        } else if (sel == Const.PAGE) {
            requireView().findViewById<View>(R.id.tts_timer_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.tts_page_layout).visibility = View.VISIBLE
        }
    }

    private fun finish() {
        // Pops the top entry of the host activity's fragment back stack, which closes this screen
        // when it was the last entry added.
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When this fragment goes away, reapplies full-screen mode from the stored preference,
        // which counts as on when it was never saved.
        activity?.let {
            Extension.setFullScreen(
                it, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true)
            )
        }
    }
}
