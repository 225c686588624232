/*
 * Shows a bottom panel over a background: back presses and background taps call finish(), and
 * after the first layout the bottom container is capped at half the root view's height. Back
 * handling is set up in onCreate, while the view hooks wait for onViewCreated.
 */
package com.quavolio.ebook.fourth.ui.viewer

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Fragment
import com.quavolio.ebook.fourth.util.finish

open class ViewerHalfBottomFragment : Yes24Fragment () {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this fragment's lifecycle, so it handles back presses only while the fragment
        // is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 백그라운드 클릭 시 닫기
        view.findViewById<FrameLayout>(R.id.fl_container)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // 높이 절반 이상 초과시 절반 크기로 변경
        view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val vto = view.viewTreeObserver
                // Removed on its first call, so the cap runs once, after the heights have been
                // measured.
                vto?.removeOnGlobalLayoutListener(this)

                view.findViewById<LinearLayout>(R.id.ll_bottom_container)?.let { llBottomContainer ->
                    if(llBottomContainer.height > view.height / 2) {
                        llBottomContainer.layoutParams = llBottomContainer.layoutParams.apply {
                            height = view.height / 2
                        }
                    }
                }
            }
        })
    }
}
