package com.quavolio.ebook.fourth.ui

import android.graphics.Canvas
import android.graphics.drawable.DrawableWrapper
import android.view.MenuItem

/**
 * A menu item's icon that is drawn in the item's checked state, which a toolbar action does not
 * pass to its icon by itself (e.g. the filled favourite star).
 */
class CheckDrawableWrapper(private val item: MenuItem) : DrawableWrapper(item.icon) {

    override fun isStateful() = true

    override fun draw(canvas: Canvas) {
        val checked = android.R.attr.state_checked
        val others = state.filter { it != checked && it != -checked }
        drawable?.state = (others + if (item.isChecked) checked else -checked).toIntArray()
        super.draw(canvas)
    }
}
