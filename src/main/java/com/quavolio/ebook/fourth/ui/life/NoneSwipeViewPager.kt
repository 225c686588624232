/*
 * A ViewPager that ignores all touch input, so pages change only through code.
 */
package com.quavolio.ebook.fourth.ui.life

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoneSwipeViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, atrs: AttributeSet) : super(context, atrs)

    /**
     * Returning false from both handlers lets touches reach the children, and a drag never scrolls
     * the pager.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
