package com.quavolio.ebook.fourth.ui.viewer.audio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the driving mode's speed list: space pixels between the speeds, and the same before
 * the first and after the last of the count items.
 */
class AudioSpeedSetLeftRightDecoration(private val space: Int, private val count: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) space else space / 2
        outRect.right = if (position == count - 1) space else space / 2
    }
}
