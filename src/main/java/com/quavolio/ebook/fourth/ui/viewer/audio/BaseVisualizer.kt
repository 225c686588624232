/*
 * Base view for audio visualizers that owns the paint and the latest data bytes. setPlayer
 * registers a listener on BDBAudioService that stores each update and redraws. release clears the
 * data, unregisters the listener and redraws.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

abstract class BaseVisualizer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    protected abstract fun init()

    protected var bytes: ByteArray? = null
    protected var paint: Paint? = null
    /**
     * Reaches paint only through setColor; until then paint keeps its default color.
     */
    protected var color: Int? = Color.BLUE

    init {
        init(attrs)
    }

    private fun init(attributeSet: AttributeSet?) {
        paint = Paint()
    }

    fun setColor(color: Int) {
        this.color = color
        paint?.color = this.color!!
    }

    fun setPlayer() {
        // Redraw whenever the audio service delivers new visualizer data
        BDBAudioService.mVisualizerListener = object : OnVisualizerListener {
            override fun onUpdate(data: ByteArray) {
                bytes = data
                invalidate()
            }
        }
    }

    fun release() {
        bytes = null
        // Clears the shared slot even if another visualizer registered after this one.
        BDBAudioService.mVisualizerListener = null
        invalidate()
    }
}
