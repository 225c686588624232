/*
 * Frame that runs every touch bound for its children through a gesture detector. When a page
 * listener is set, a single tap calls its onOverlay. The children then get the lifting event as a
 * cancel, so they treat the gesture as aborted and do not act on the tap. Scrolls, flings and
 * other gestures pass through unchanged.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat

class ComicScrollFrame @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mListener: BDBImageView.onPageEventListener? = null

    private val mOnGestureListener = object : GestureDetector.OnGestureListener {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (mListener != null) {
                mListener?.onOverlay()
                return true
            }
            return false
        }

        // Returning true on down keeps the detector tracking the gesture, so it can report the
        // later single tap.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onShowPress(e: MotionEvent) {}

        // Returning false for scroll and fling keeps those gestures from triggering the cancel
        // path.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        override fun onLongPress(e: MotionEvent) {}

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
    }

    lateinit var mGestureDetectorCompat: GestureDetectorCompat
    init {
        mGestureDetectorCompat = GestureDetectorCompat(context, mOnGestureListener)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A tap ends up here twice. On down the detector returns true, but the action is not an
        // up, so the children get the down as usual. On up, onSingleTapUp returns true if a
        // listener is set.
        if (mGestureDetectorCompat.onTouchEvent(event)) {
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP
                    || event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_UP) {
                // A new event with the original times and position but ACTION_CANCEL replaces the
                // up.
                super.dispatchTouchEvent(MotionEvent.obtain(event.downTime,
                        event.eventTime,
                        MotionEvent.ACTION_CANCEL,
                        event.x,
                        event.y,
                        event.metaState))
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setPageListener(listener: BDBImageView.onPageEventListener?) {
        mListener = listener
    }
}
