/*
 * TextView that draws its own lines when useJustify is set, and uses the default rendering
 * otherwise. It stops at maxLines and centres the block vertically when the lines fit. It strips
 * no-break spaces at line ends and closes a truncated last line with an ellipsis. It stretches
 * every other line, except ones ending in a newline, by widening its no-break spaces. onDraw keeps
 * the current baseline in mLineY and the width in mViewWidth, and drawScaledText reads both, so
 * they must be set before it runs.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.TextView

class JustifyTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    internal var useJustify = false
    private var mLineY = 0f
    private var mTopY = 0f
    private var mViewWidth = 0
    private val SYMBOL = "\u2026"
    private val SYMBOL_LENGTH = SYMBOL.length
    var fontHeight = 0f
    val fontMetrics = Paint.FontMetrics()
    fun setUseJustFy(value: Boolean) {
        useJustify = value
    }

    override fun onDraw(canvas: Canvas) {
        if (!useJustify) {
            super.onDraw(canvas)
            return
        }
        val layout = getLayout()
        if (layout != null) {
            val paint: TextPaint = getPaint()
            paint.color = getCurrentTextColor()
            paint.drawableState = getDrawableState()
            mViewWidth = getMeasuredWidth()
            // The layout's line offsets index into this string.
            var text = getText() as String
            mLineY = 0f
            val tmpLineY: Int
            // Drawing stops at maxLines even when the layout holds more lines.
            if (getLineCount() > getMaxLines()) {
                tmpLineY = getMaxLines()
            } else {
                tmpLineY = getLineCount()
            }
            fontHeight = paint.getFontMetrics(fontMetrics)
            mLineY = (getMeasuredHeight() / tmpLineY - fontMetrics.descent).toFloat()
            // When all lines fit, the first baseline centres the block. For example, height 100,
            // font height 20, 3 lines and 5 extra spacing give (100 - 60 - 10) / 2 = 15, plus the
            // ascent's magnitude.
            if (getLineHeight() * tmpLineY < getMeasuredHeight()) {
                mLineY = (getMeasuredHeight() - fontHeight * tmpLineY - getLineSpacingExtra() * (tmpLineY - 1)) / 2
                mLineY += Math.abs(fontMetrics.ascent)
            } else {
                mLineY = Math.abs(fontMetrics.ascent)
            }
            mTopY = mLineY
            for (i in 0 until tmpLineY) {
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)
                var line = text.substring(lineStart, lineEnd)

                if (line.isEmpty()) continue
                // A no-break space at the start or end of a line would shift or widen it, so it is
                // removed before drawing.
                if (line.indexOf("\u00a0") == 0) {
                    line = line.replaceFirst("\u00a0".toRegex(), "")
                }
                if (line.isNotEmpty() && line.lastIndexOf("\u00a0") == line.length - 1) {
                    line = line.substring(0, line.length - 1)
                }
                // Only the last drawn line gets the ellipsis, and only when text remains after it.
                // Each loop pass drops one character before the ellipsis until the line fits the
                // measured width.
                if (i == tmpLineY - 1) {
                    if (lineEnd < text.length) {
                        line = "$line$SYMBOL"

                        while (StaticLayout.getDesiredWidth(line, 0, line.length, getPaint()) > getMeasuredWidth()) {
                            line = "${line.substring(0, line.length - 1 - SYMBOL_LENGTH)}$SYMBOL"
                        }
                    }
                }
                // The last line and lines ending in a newline are drawn at their natural width.
                if (needScale(line) && i < tmpLineY - 1) {
                    drawScaledText(canvas, line)
                } else {
                    canvas.drawText(line, 0f, mLineY.toFloat(), paint)
                }
                // Fitting lines advance by one line height. Otherwise the remaining height below
                // the first baseline is split evenly across the gaps between lines.
                if ((getLineHeight() * tmpLineY < getMeasuredHeight()) == true) {
                    mLineY = mLineY + getLineHeight().toFloat()
                } else {
                    mLineY = (mLineY + ((getMeasuredHeight() - mTopY - fontMetrics.descent) / (tmpLineY - 1))).toFloat()
                }
            }
        }
    }

    /**
     * Draws one character at a time and adds an equal share of the leftover width to each no-break
     * space, so the line reaches the view's right edge. For example, a width of 300, glyphs
     * totalling 270 and 3 no-break spaces give each space 10 extra.
     */
    private fun drawScaledText(canvas: Canvas, line: String) {
        var line = line
        val len: Int = line.length
        var x = 0f

        var w: Float
        var gapCount = 0
        var totalNaro: Float = 0.0f
        for (i in 0 until (len)) {
            val c: String = line.get(i).toString()
            if (c == "\u00a0") {
                gapCount++
            }
            totalNaro += StaticLayout.getDesiredWidth(c, getPaint())
        }
        //뷰 너비에서 글자 너비의 합을 뺀 값을 공백 개수로 나눈 추가 간격
        val tmpW: Float = (mViewWidth - totalNaro) / (gapCount)
        for (i in 0 until (line.length)) {
            var c: String = line.get(i).toString()
            w = StaticLayout.getDesiredWidth(c, getPaint())
            canvas.drawText(c, x, mLineY.toFloat(), getPaint())

            if (c == "\u00a0") {
                w += tmpW
            }
            x = x + w
        }
    }

    /**
     * 스케일 라인인지 판별한다.
     */
    private fun needScale(text: String): Boolean {
        if (text.length == 0) {
            return false
        }
        // A trailing newline marks a paragraph end, which stays unstretched.
        return text[text.length - 1] != '\n'
    }
}
