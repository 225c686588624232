/*
 * Draws visualizer bytes as vertical bars, one per density slot across the view. Each bar is
 * sampled from the data and rises from the bottom edge. Data arrives through
 * BaseVisualizer.setPlayer, and nothing is drawn until bytes is set.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

class BarVisualizer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseVisualizer(context, attrs, defStyleAttr) {
    private var density: Float = 50f
    private var gap: Int = 0

    /**
     * Runs after BaseVisualizer's init block has created paint and after this class's property
     * initializers, so gap ends at 4.
     */
    init { init() }

    override fun init() {
        density = 50F
        gap = 4
        paint?.run {
            style = Paint.Style.FILL
        }
    }

    fun setDensity(density: Float) {
        this.density = density

        // Keeps the bar count between 10 and 256.
        if (density > 256) this.density = 256F else if (density < 10) this.density = 10F
    }

    fun isEmptyData(): Boolean {
        if (bytes == null) return true

        return false
    }

    override fun onDraw(canvas: Canvas) {
        if (bytes == null) return

        // Any exception while drawing is swallowed, and the frame keeps whatever was already
        // drawn.
        try {
            // With width 500, density 50 and 1024 bytes, each slot is 10 px, the stroke is 6 px
            // and the sampling step is 20.48, so bar 1 reads index 21.
            val widthArea = width / density
            val set = bytes!!.size / density

            paint?.run {
                strokeWidth = widthArea - gap
            }

            var i = 0
            while (i < density) {
                val t = bytes!![Math.ceil(i.toDouble() * set.toDouble()).toInt()]
                var curHeight = (height + (Math.abs(t.toInt()) + 128).toByte() * height / 128).toInt()

                val startY = height.toFloat()
                val endY = curHeight.toFloat()

                canvas.drawLine(i * widthArea + widthArea / 2, startY, i * widthArea + widthArea / 2, endY, paint!!)
                i++
            }
            super.onDraw(canvas)
        } catch (e: Exception) {
            // Do nothing...
        }
    }
}
