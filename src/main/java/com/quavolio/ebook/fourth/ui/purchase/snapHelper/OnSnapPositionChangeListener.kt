/*
 * Callback taking one Int position, for reporting a changed snap position.
 */
package com.quavolio.ebook.fourth.ui.purchase.snapHelper

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
