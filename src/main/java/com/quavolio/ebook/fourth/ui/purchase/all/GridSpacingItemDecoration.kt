package com.quavolio.ebook.fourth.ui.purchase.all

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a grid around fixed-width items. With includeHeader, layout position 0 is a header that
 * takes no offset and is left out of the column count.
 */
class GridSpacingItemDecoration(
        val spanCount: Int,
        val itemSize: Float,
        val includeHeader: Boolean
) : RecyclerView.ItemDecoration() {

    /*
     * The width left over after placing spanCount items of itemSize is split per column
     * and applied as a left offset to every column except the first.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (includeHeader && parent.getChildLayoutPosition(view) == 0) {
            return
        }

        // Subtracting 1 puts the first item after the header in column 0.
        val pos = (if (includeHeader) {
            parent.getChildLayoutPosition(view) - 1
        } else {
            parent.getChildLayoutPosition(view)
        }) % spanCount

        // Integer division. Example: width 1000, no padding, itemSize 300, spanCount 3 gives (1000
        // - 900) / 3 = 33. Items wider than the space make this negative.
        val margin = ((parent.width - parent.paddingLeft - parent.paddingRight) - (itemSize * spanCount)).toInt() / spanCount

        if (pos == 0) {
            outRect.left = 0
            outRect.right = 0
        } else if (pos == spanCount - 1) {
            outRect.left = margin
            outRect.right = 0
        } else {
            outRect.left = margin / 2
            outRect.right = 0
        }
    }
}
