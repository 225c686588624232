/*
 * Lets the reader set when text-to-speech stops: either after a time span picked on a 24-hour
 * TimePicker, or at a finish page typed into a field. The PDFViewModel is shared with the hosting
 * activity, so limits written through setTTSLimitTime and setTTSLimitPage reach the viewer.
 * onViewCreated wires every listener, then uses ttsTimerReserved and ttsPageReserved to pick the
 * starting tab. While one reservation exists, the other tab is disabled. selectTab switches which
 * of the two panels is shown.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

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
import android.widget.LinearLayout
import android.widget.TimePicker
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.databinding.TtsTimerFragmentBinding
import com.quavolio.ebook.fourth.util.Extension

/*
PDF TTS 예약 화면 클래스
 */
class PDFTTSTimerFragment : Fragment() {
    private lateinit var pdfViewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requesting the model from requireActivity() returns the activity-scoped instance, so
        // reservations made here are visible to other fragments of the same activity; it must be
        // set before onCreateView binds it.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<TtsTimerFragmentBinding>(inflater, R.layout.tts_timer_fragment, container, false)
        // The layout binds against viewerViewModel, and with the fragment as lifecycle owner its
        // LiveData expressions refresh on their own.
        binding.viewerViewModel = pdfViewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TimePicker>(R.id.tp_timer).setIs24HourView(true)
        // Before API 23 TimePicker only offers currentHour/currentMinute, and from API 23 it
        // offers hour/minute; both branches start the picker at 00:00 so no span is preselected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requireView().findViewById<TimePicker>(R.id.tp_timer).currentHour = 0
            requireView().findViewById<TimePicker>(R.id.tp_timer).currentMinute = 0
        } else {
            requireView().findViewById<TimePicker>(R.id.tp_timer).hour = 0
            requireView().findViewById<TimePicker>(R.id.tp_timer).minute = 0

        }

        // 예약취소 버튼
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findNavController().navigateUp()
        }

        // 시간 예약 설정 버튼
        requireView().findViewById<Button>(R.id.btn_reserve_time).setOnClickListener {
            // Read before the new limit is applied: false means a fresh reservation and the screen
            // closes, true means one already existed, so the page tab is re-enabled and the screen
            // stays open.
            val bool = pdfViewModel.ttsTimerReserved.value!!
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Converts the span to milliseconds, e.g. 1 h 30 min gives 3,600,000 + 1,800,000 =
                // 5,400,000; the hour term is Int arithmetic and adding the Long minute term makes
                // the sum Long.
                pdfViewModel.setTTSLimitTime(requireView().findViewById<TimePicker>(R.id.tp_timer).currentHour * 60 * 60 * 1000 + requireView().findViewById<TimePicker>(R.id.tp_timer).currentMinute * 60 * 1000L)
            } else {
                pdfViewModel.setTTSLimitTime(requireView().findViewById<TimePicker>(R.id.tp_timer).hour * 60 * 60 * 1000 + requireView().findViewById<TimePicker>(R.id.tp_timer).minute * 60 * 1000L)
            }

            if(!bool) {
                findNavController().navigateUp()
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = true
            }
        }

        // 페이지 예약 설정 버튼
        requireView().findViewById<Button>(R.id.btn_reserve_page).setOnClickListener {
            // Page reservation flag captured before the new limit is set, playing the same role as
            // in the time button.
            val bool = pdfViewModel.ttsPageReserved.value!!
            try {
                // Empty or non-numeric text makes toInt throw, and the catch below swallows it, so
                // such a click changes nothing.
                val inputPage = requireView().findViewById<EditText>(R.id.et_finish_page).text.toString().toInt()
                // The target must lie between currentPage and totalPage inclusive; outside that
                // range a toast is shown and no limit is stored.
                if (inputPage < pdfViewModel.currentPage.value!!) {
                    Toast.makeText(context, getString(R.string.page_reserve_less_error), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else if (inputPage > pdfViewModel.totalPage.value!!) {
                    Toast.makeText(context, getString(R.string.page_reserve_large_error), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                pdfViewModel.setTTSLimitPage(requireView().findViewById<EditText>(R.id.et_finish_page).text.toString().toInt())
                // Closes only when no page reservation existed and currentPage <= input <=
                // totalPage, e.g. current 5 and total 100 close for 5 to 100.
                if(!bool && pdfViewModel.totalPage.value!! >= requireView().findViewById<EditText>(R.id.et_finish_page).text.toString().toInt() && pdfViewModel.currentPage.value!! <= requireView().findViewById<EditText>(R.id.et_finish_page).text.toString().toInt()) {
                    findNavController().navigateUp()
                }
                // When a page reservation already existed the screen stays open and the time tab,
                // disabled on entry, is enabled again.
                if(bool) {
                    requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = true
                }
            } catch (e: Exception) {
                // Nothing
            }
        }

        // 시간 예약 선택 탭
        requireView().findViewById<FrameLayout>(R.id.fl_time)
            .setOnClickListener { selectTab(Const.TIMER) }

        // 페이지 예약 선택 탭
        requireView().findViewById<FrameLayout>(R.id.fl_page)
            .setOnClickListener { selectTab(Const.PAGE) }

        // 시간 설정이 완료되면 버튼 활성화
        requireView().findViewById<TimePicker>(R.id.tp_timer).setOnTimeChangedListener { _, hourOfDay, minute ->
            requireView().findViewById<Button>(R.id.btn_reserve_time).isEnabled =
                hourOfDay != 0 || minute != 0
        }

        // 읽을 페이지 선택 시 설정한 페이지가 범위보다 큰 값일 때 알림 발생
        requireView().findViewById<EditText>(R.id.et_finish_page).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables the page button; range checks only happen when it is
                // clicked.
                requireView().findViewById<Button>(R.id.btn_reserve_page).isEnabled =
                    (requireView().findViewById<EditText>(R.id.et_finish_page).text != null &&
                            requireView().findViewById<EditText>(R.id.et_finish_page).text.isNotEmpty())
                // Flags the field and shows the alert button when the number exceeds pdfViewer's
                // pageCount; text that fails toIntOrNull counts as Int.MAX_VALUE, so with
                // pageCount 100 both 101 and 99999999999 are flagged and 100 is not.
                if(s.toString().isNotEmpty() &&
                    (pdfViewModel.pdfViewer?.pageCount!! < (s.toString().toIntOrNull() ?: Int.MAX_VALUE))) {
                    requireView().findViewById<EditText>(R.id.et_finish_page).isSelected = true
                    requireView().findViewById<Button>(R.id.btn_alert_page).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<EditText>(R.id.et_finish_page).isSelected = false
                    requireView().findViewById<Button>(R.id.btn_alert_page).visibility = View.GONE
                }
            }

        })

        // TTS 도움말
        requireView().findViewById<ImageView>(R.id.iv_tts_reserve_tooltip).setOnClickListener {
            val message = getString(R.string.tts_reserve_tooltip)
            // The tapped icon is passed as the anchor together with Gravity.BOTTOM.
            Extension.setTooltip(it, message, Gravity.BOTTOM)
        }

        // Both tabs start enabled on the time tab; an existing reservation then selects its own
        // tab and disables the other, and the timer wins if both flags are true.
        selectTab(Const.TIMER)
        requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = true
        requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = true
        if(pdfViewModel.ttsTimerReserved.value == true) {
            selectTab(Const.TIMER)
            requireView().findViewById<FrameLayout>(R.id.fl_page).isEnabled = false
        } else if(pdfViewModel.ttsPageReserved.value == true) {
            selectTab(Const.PAGE)
            requireView().findViewById<FrameLayout>(R.id.fl_time).isEnabled = false
        }
    }

    // 시간 예약/페이지 예약 선택
    fun selectTab(index: Int) {
        // Passes the tab row and index to Extension.setChildSelected, then shows the matching
        // panel; an index other than Const.TIMER or Const.PAGE leaves panel visibility unchanged.
        Extension.setChildSelected(requireView().findViewById<LinearLayout>(R.id.ll_tab_area), index)
        if(index == Const.TIMER) {
            requireView().findViewById<View>(R.id.tts_timer_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tts_page_layout).visibility = View.GONE
        } else if(index == Const.PAGE) {
            requireView().findViewById<View>(R.id.tts_timer_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.tts_page_layout).visibility = View.VISIBLE
        }
    }
}
