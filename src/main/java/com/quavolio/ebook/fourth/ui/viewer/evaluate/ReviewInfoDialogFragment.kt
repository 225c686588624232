/*
 * Shows a fixed review help text in a bottom sheet, with the divider line under the title hidden.
 * The close icon and the OK button both register this fragment as their click listener. As a
 * result, onClick dismisses the sheet without checking which view fired.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

/**
 * 리뷰 도움말 팝업
 * */
class ReviewInfoDialogFragment : Yes24BottomSheetDialogFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.review_info, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //BottomSheet Title
        view.findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.review_info)

        view.findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)

        view.findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        view.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
    }

    /**
     * Both registered views end here, so every click has the same effect.
     */
    override fun onClick(view: View?) {
        dismiss()
    }
}
