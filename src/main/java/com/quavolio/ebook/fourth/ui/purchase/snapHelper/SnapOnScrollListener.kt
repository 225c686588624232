/*
 * Keeps the last reported position and compares each new snap position with it, so the listener
 * hears only changes. behavior picks which scroll callback runs the check and can be changed while
 * attached.
 */
package com.quavolio.ebook.fourth.ui.purchase.snapHelper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.quavolio.ebook.fourth.util.getSnapPosition

/**
 * Tells the listener when the item that snapHelper snaps to changes: while scrolling
 * (NOTIFY_ON_SCROLL) or only once the list comes to rest (NOTIFY_ON_SCROLL_STATE_IDLE).
 */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChangeListener: OnSnapPositionChangeListener? = null
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts as NO_POSITION, so the first position found is reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
        val position = snapHelper.getSnapPosition(recyclerView)
        // Scrolling from item 2 to 3 reports 3 once; later scroll events while 3 stays snapped
        // report nothing.
        if (position != snapPosition) {
            onSnapPositionChangeListener?.onSnapPositionChange(position)
            // Stored even with no listener set.
            snapPosition = position
        }
    }
}
