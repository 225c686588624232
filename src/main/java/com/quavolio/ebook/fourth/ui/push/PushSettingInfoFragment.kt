/*
 * Bottom sheet that confirms whether marketing push was accepted or refused. newInstance stores
 * the choice in the fragment's arguments, onCreate reads it back into agreement, and onViewCreated
 * writes that choice and the date from DateUtil into the title and message texts; both close
 * controls dismiss the sheet.
 */
package com.quavolio.ebook.fourth.ui.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment
import com.quavolio.ebook.fourth.util.DateUtil

class PushSettingInfoFragment : Yes24BottomSheetDialogFragment() {
    companion object {
        /**
         * The flag goes through arguments rather than a constructor so it is still there when the
         * system recreates the fragment.
         */
        fun newInstance(agreement: Boolean) =
                PushSettingInfoFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(ARG_AGREEMENT, agreement)
                    }
                }
    }
    /**
     * Stays null when no arguments were given, e.g. when the fragment is created without
     * newInstance.
     */
    private var agreement: Boolean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            agreement = it.getBoolean(ARG_AGREEMENT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_setting_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_push_setting_info_close).setOnClickListener {
            dismiss()
        }

        // true maps to "동의", false to "거부"; with no arguments status is null.
        val status = if (agreement == true) "동의" else if (agreement == false) "거부" else null

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "혜택/ 마케팅(광고) 수신 $status"
        requireView().findViewById<TextView>(R.id.tv_push_agreement_date).text = DateUtil.getPushNotiDate()
        requireView().findViewById<TextView>(R.id.tv_push_agree_msg).text = "BookMall닷컴 광고성 알림에 수신 $status 하였습니다.\n알림 수신 $status 완료"
        // The string resource takes the date and the status as its two format arguments, in that
        // order.
        requireView().findViewById<TextView>(R.id.tv_setting_msg_push_info).text = getString(R.string.setting_msg_push_info, DateUtil.getPushNotiDate(), status)
    }


}

/**
 * Bundle key shared by newInstance and onCreate; both must use the same key for the flag to
 * arrive.
 */
private const val ARG_AGREEMENT = "ARG_AGREEMENT"
