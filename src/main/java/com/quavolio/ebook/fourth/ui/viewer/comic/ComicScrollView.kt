/*
 * List view that swallows every touch while auto scroll is in START state and tells a listener
 * when a scroll is clamped at a vertical edge.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment

class ComicScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListView(context, attrs, defStyleAttr) {

    var mListener: onOverScrollListener? = null
    var autoScrollStatus: AutoScrollFragment.AutoScrollStatus = AutoScrollFragment.AutoScrollStatus.END

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true marks the touch as handled without reaching the list, so the user cannot
        // scroll against the auto scroll.
        return if (autoScrollStatus == AutoScrollFragment.AutoScrollStatus.START) {
            true
        }else {
            super.dispatchTouchEvent(ev)
        }
    }

    interface onOverScrollListener {
        fun onOverScroll()
    }

    fun setOverScrollListener(listener: onOverScrollListener?) {
        mListener = listener
    }

    fun setAutoScrollState(status: AutoScrollFragment.AutoScrollStatus) {
        autoScrollStatus = status
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY is true when the list cannot move further vertically, so the listener fires at
        // the top or bottom edge.
        if (clampedY) {
            mListener?.onOverScroll()
        }
    }
}
