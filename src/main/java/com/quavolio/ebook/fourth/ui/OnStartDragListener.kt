package com.quavolio.ebook.fourth.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * 이동 시작을 위한 콜백 인터페이스
 */
interface OnStartDragListener {
    /**
     * Holder may be null; implementations must handle that.
     */
    fun onStartDrag(holder: RecyclerView.ViewHolder?)
}
