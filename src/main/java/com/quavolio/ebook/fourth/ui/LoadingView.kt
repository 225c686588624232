/*
 * Image view that plays the loading animation-list background only while attached to a window. It
 * starts the animation on attach and stops it on detach, so a removed view stops animating.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView

import com.quavolio.ebook.fourth.R

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    private var loadingAnimation: AnimationDrawable

    init {
        setBackgroundResource(R.drawable.loading)
        // The cast relies on R.drawable.loading inflating to an AnimationDrawable.
        loadingAnimation = background as AnimationDrawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadingAnimation.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingAnimation.stop()
    }
}
