package com.quavolio.ebook.fourth.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * 이동 동작 호출을위한 콜백 인터페이스
 */
interface OnItemMoveListener {
    // 항목을 fromPosition에서 toPosition의 위치로 이동하면 호출됩니다.
    fun onItemMove(fromPosition: Int, toPosition: Int)

    // 사용자가 항목을 픽업한 후 해당 항목을 Drop 했을 때 호출됩니다.
    fun onClearView(viewHolder: RecyclerView.ViewHolder?)
}
