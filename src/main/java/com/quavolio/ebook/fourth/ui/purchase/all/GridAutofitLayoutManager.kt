package com.quavolio.ebook.fourth.ui.purchase.all

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose number of columns follows the list's width: as many columns of columnWidth pixels
 * as fit between the paddings, and at least one. The count is worked out again on each layout.
 */
class GridAutofitLayoutManager(context: Context?, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val totalSpace = if (orientation == VERTICAL) width - paddingRight - paddingLeft else height - paddingTop - paddingBottom
        if (totalSpace > 0 && columnWidth > 0) {
            spanCount = Math.max(1, totalSpace / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
