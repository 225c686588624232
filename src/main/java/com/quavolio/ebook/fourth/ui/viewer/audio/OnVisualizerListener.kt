/*
 * Callback that hands each new array of visualizer bytes to a view.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

interface OnVisualizerListener {
    fun onUpdate(data: ByteArray)
}
