/*
 * Draws a horizontal bar and turns touches into stepped values. The bar shows a fill up to the
 * current value, an optional highlighted span and a round thumb. The setters clamp their input
 * into the range and call invalidate. onDraw maps values to x positions through xOf, and
 * onTouchEvent maps x back through valueAt, snapping to step. The listener is called only on
 * ACTION_UP, once per overload.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max

private const val DEFAULT_MIN = 0f
private const val DEFAULT_MAX = 100f
private const val DEFAULT_STEP = 1f

private const val THUMB_TEXT_POSITION_NONE = 0
private const val THUMB_TEXT_POSITION_BELOW = 1
private const val THUMB_TEXT_POSITION_ABOVE = 2
private const val THUMB_TEXT_POSITION_CENTER = 3
private const val THUMB_TEXT_MARGIN_IN_DP = 0

private const val ADDITIONAL_TEXT_POSITION_NONE = 0
private const val ADDITIONAL_TEXT_POSITION_BELOW = 1
private const val ADDITIONAL_TEXT_POSITION_ABOVE = 2
private const val ADDITIONAL_TEXT_POSITION_CENTER = 3
private const val ADDITIONAL_TEXT_MARGIN_IN_DP = 0

private const val TEXT_LATERAL_PADDING_IN_DP = 3

private const val DEFAULT_TEXT_SIZE_IN_DP = 10
private const val DEFAULT_TEXT_DISTANCE_TO_TOP_IN_DP = 8
private const val DEFAULT_BAR_HEIGHT_IN_DP = 8

private const val INVALID_POINTER_ID = 255
const val INT = 6
const val FLOAT = 7

/**
 * The audio players' position bar, in whole steps between a minimum and a maximum. NORMAL mode
 * shows the current value; SELECT_AREA also shows the selected span (the repeat span). A touch
 * moves the current value and, when the finger is lifted, the post listener gets the value.
 */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    enum class Thumb { MIN, MAX }

    class Values(val leftValue: Float, val rightValue: Float)

    interface OnRangeSeekBarPostListener {
        fun onValuesChanged(minValue: Float, maxValue: Float, direction: Thumb)
        fun onValuesChanged(minValue: Int, maxValue: Int, direction: Thumb)
    }

    var minValue = DEFAULT_MIN
        private set
    var maxValue = DEFAULT_MAX
        private set
    private var step = DEFAULT_STEP
    private var current = DEFAULT_MIN
    private var selectedMin = DEFAULT_MIN
    /**
     * Starts equal to selectedMin, so the span stays empty until setCurrentSelectedValues runs.
     */
    private var selectedMax = DEFAULT_MIN
    /**
     * Set on ACTION_DOWN. While it holds the invalid marker, findPointerIndex gives a negative
     * index and the move branch does nothing.
     */
    private var activePointerId = INVALID_POINTER_ID

    /**
     * The JvmName keeps this property setter from clashing with the explicit setMode on the JVM;
     * listenerPostValue and currentValuesOf below do the same for setListenerPost and
     * getCurrentValues.
     */
    @set:JvmName("modeValue")
    var mode = RangeSeekBarMode.NORMAL
        set(value) {
            field = value
            invalidate()
        }

    @set:JvmName("listenerPostValue")
    var listenerPost: OnRangeSeekBarPostListener? = null

    /**
     * The left value is always current, not selectedMin. In NORMAL mode both values equal current.
     */
    @get:JvmName("currentValuesOf")
    val currentValues: Values
        get() = Values(current, if (mode == RangeSeekBarMode.SELECT_AREA) selectedMax else current)

    fun getCurrentValues() = currentValues
    fun getCurrValue() = current
    fun setMode(mode: RangeSeekBarMode) { this.mode = mode }
    fun setListenerPost(listener: OnRangeSeekBarPostListener?) { listenerPost = listener }

    /**
     * max is raised to at least min, and step to at least 1. For example, setRange(10, 5, 0) gives
     * 10..10 with step 1. Only current is re-clamped; the selected span is left as it was.
     */
    fun setRange(min: Int, max: Int, step: Int) {
        minValue = min.toFloat()
        maxValue = max(min, max).toFloat()
        this.step = max(step, 1).toFloat()
        current = current.coerceIn(minValue, maxValue)
        invalidate()
    }

    fun setCurrentValue(value: Int) {
        current = value.toFloat().coerceIn(minValue, maxValue)
        invalidate()
    }

    /**
     * selectedMax is clamped to no less than selectedMin. With range 0..100, the call (70, 40)
     * gives the span 70..70.
     */
    fun setCurrentSelectedValues(min: Int, max: Int) {
        selectedMin = min.toFloat().coerceIn(minValue, maxValue)
        selectedMax = max.toFloat().coerceIn(selectedMin, maxValue)
        invalidate()
    }

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The bar is inset by this radius on both sides so the thumb never gets cut off. At density 2
     * it is 8 × 2 = 16 px.
     */
    private val thumbRadius get() = DEFAULT_BAR_HEIGHT_IN_DP * density
    private val barLeft get() = paddingLeft + thumbRadius
    /**
     * The floor of 1 keeps the divisor in valueAt non-zero when width is still 0 before layout.
     */
    private val barWidth get() = (width - paddingRight - thumbRadius - barLeft).coerceAtLeast(1f)

    /**
     * Gives the fraction of the range times barWidth. With barLeft 16, barWidth 200 and range
     * 0..100, the value 25 maps to 16 + 50 = 66. An empty range maps every value to barLeft.
     */
    private fun xOf(value: Float) = barLeft + barWidth * if (maxValue > minValue) (value - minValue) / (maxValue - minValue) else 0f

    private fun valueAt(x: Float): Float {
        val raw = minValue + (x - barLeft) / barWidth * (maxValue - minValue)
        // Snaps to the nearest multiple of step counted from minValue, then clamps. With range
        // 0..100, step 5 and the geometry above, x = 70 gives raw 27, which becomes round(5.4) × 5
        // = 25. Integer min and step make the result a whole number.
        return (minValue + Math.round((raw - minValue) / step) * step).coerceIn(minValue, maxValue)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        // The bar is half the thumb radius tall. The selected span uses barHalf * 2, so it is
        // drawn twice as tall.
        val barHalf = DEFAULT_BAR_HEIGHT_IN_DP * density / 4
        paint.color = Color.LTGRAY
        canvas.drawRect(barLeft, y - barHalf, barLeft + barWidth, y + barHalf, paint)
        paint.color = Color.rgb(0x2f, 0x6f, 0xdb)
        canvas.drawRect(barLeft, y - barHalf, xOf(current), y + barHalf, paint)
        // Painted after the fill so it covers it. The thumb comes last and sits on top of both.
        if (mode == RangeSeekBarMode.SELECT_AREA) {
            paint.color = Color.rgb(0xe0, 0x59, 0x2a)
            canvas.drawRect(xOf(selectedMin), y - barHalf * 2, xOf(selectedMax), y + barHalf * 2, paint)
        }
        paint.color = Color.DKGRAY
        canvas.drawCircle(xOf(current), y, thumbRadius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view returns false and leaves the event unconsumed. In every other case the
        // method returns true, so the view keeps receiving the gesture.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                // Stops parent containers from taking over the drag as a scroll once the finger is
                // down here.
                parent?.requestDisallowInterceptTouchEvent(true)
                current = valueAt(event.x)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(activePointerId)
                if (index >= 0) current = valueAt(event.getX(index))
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = INVALID_POINTER_ID
                // In SELECT_AREA the side of the span nearer to the touch is the one reported.
                val thumb = if (mode == RangeSeekBarMode.SELECT_AREA &&
                    abs(current - selectedMax) < abs(current - selectedMin)) Thumb.MAX else Thumb.MIN
                // Both arguments are current. The Int overload below gets exact values, because
                // snapped values are whole numbers.
                listenerPost?.onValuesChanged(current, current, thumb)
                listenerPost?.onValuesChanged(current.toInt(), current.toInt(), thumb)
            }
            // A cancel leaves current wherever the drag moved it and notifies no listener.
            MotionEvent.ACTION_CANCEL -> activePointerId = INVALID_POINTER_ID
        }
        // Redraws after every event, including actions that no branch handles.
        invalidate()
        return true
    }
}
