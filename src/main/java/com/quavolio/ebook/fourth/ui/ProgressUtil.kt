/*
 * Puts a full-screen overlay with a centred LoadingView on top of an activity's content view, and
 * takes it away again. show wraps the LoadingView in a match-parent FrameLayout, tags it with a
 * fixed string and appends it to android.R.id.content. dismiss removes every child of that content
 * view that carries the same tag. Repeated show calls therefore stack overlays, and a single
 * dismiss clears them all.
 */
package com.quavolio.ebook.fourth.ui

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

object ProgressUtil {
    private const val tag = "progress_2312731"

    fun show(activity: Activity, isModal: Boolean = false) {
        val context: Context = activity

        val containerLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // LoadingView 생성
        val loadingView = LoadingView(context, null).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }

        containerLayout.addView(loadingView)

        // A clickable container consumes taps, so views beneath get none while isModal is true;
        // when false, taps fall through.
        containerLayout.isClickable = isModal
        containerLayout.tag = tag
        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).addView(containerLayout)
    }

    fun dismiss(activity: Activity) {
        val parentView =
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val childCount = parentView.childCount

        // Walking from the last child down keeps the indices not yet visited valid after a
        // removal.
        for (i in childCount - 1 downTo 0) {
            val child = parentView.getChildAt(i)
            if (child != null && tag == child.tag) {
                parentView.removeView(child)
            }
        }
    }
}
