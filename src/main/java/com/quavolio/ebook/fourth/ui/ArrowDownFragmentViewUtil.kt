package com.quavolio.ebook.fourth.ui

import android.app.Activity
import android.view.View

import com.quavolio.ebook.fourth.R

import kotlin.math.max

/**
 * Shows a viewer's popup container (R.id.popup_fragment_container) at a selection: centred on it,
 * above it when there is room and below it otherwise, kept inside the screen.
 */
object ArrowDownFragmentViewUtil {

    fun show(activity: Activity, left: Int, top: Int, width: Int, height: Int) {
        val container = activity.findViewById<View>(R.id.popup_fragment_container) ?: return
        container.visibility = View.VISIBLE
        // The container's size is known only after its fragment is laid out.
        container.post {
            val parentWidth = (container.parent as? View)?.width ?: container.width
            container.x = (left + width / 2f - container.width / 2f).coerceIn(0f, max(0f, (parentWidth - container.width).toFloat()))
            container.y = (if (top >= container.height) top - container.height else top + height).toFloat()
        }
    }

    fun dismiss(activity: Activity) {
        activity.findViewById<View>(R.id.popup_fragment_container)?.visibility = View.GONE
    }
}
