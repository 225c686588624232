/*
 * Draws its own text line by line from the layout's line offsets, shortening text that does not
 * fit in maxLines by cutting characters around an ellipsis. onDraw first trims the whole string in
 * its middle with smartTrim, down to the character count getVisibleLength gives for the visible
 * lines. It then walks each visible line, strips non-breaking spaces at its ends and shortens it
 * by measured width. With several lines, a character cut from one line is carried to the front of
 * the next through a local overflow string. mLineY holds the next baseline and is reset on every
 * draw.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.quavolio.ebook.fourth.R

/**
 * 텍스트 줄 수가 넘어갈 때 중간에 말줄임표가 들어가며
 * 한 줄 뷰와 여러줄 뷰 모두 대응함
 */

class MiddleMultilineTextView : TextView {

    private val SYMBOL: String = "\u2026" //줄임표
    /**
     * smartTrim subtracts this from the character budget in single-line mode so the ellipsis fits
     * inside the budget.
     */
    private val SYMBOL_LENGTH = SYMBOL.length //1

    /**
     * Each constructor sets the same bundled font after the superclass has read its attributes, so
     * this font replaces any typeface given in XML.
     */
    constructor(context: Context) : super(context) {
        typeface = ResourcesCompat.getFont(context, R.font.nanum_barun_gothic)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        typeface = ResourcesCompat.getFont(context, R.font.nanum_barun_gothic)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        typeface = ResourcesCompat.getFont(context, R.font.nanum_barun_gothic)
    }

    // 뷰의 가로 크기
    private var mViewWidth = 0

    // 다음줄이 출력될 y좌표
    private var mLineY = 0

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a layout exists, and all drawing happens here without calling
        // super.onDraw.
        val layout = layout ?: return

        paint.apply {
            color = currentTextColor
            drawableState = getDrawableState()
        }

        mViewWidth = measuredWidth
        // The cast requires the text to be a plain String, so spanned text cannot be drawn by this
        // view.
        var text = text as String

        // At most maxLines lines are drawn even when the layout wrapped into more.
        val line =
            if (lineCount > maxLines) maxLines
            else lineCount

        mLineY = 0
        // First baseline is the text size less half the extra spacing, e.g. 40 px text with 10 px
        // extra spacing gives 35.
        mLineY += textSize.toInt() - (lineSpacingExtra.toInt() / 2)

        var overflow = ""
        // The line offsets used below still come from the layout of the untrimmed text.
        text = if (text.length > getVisibleLength())
            smartTrim(text, getVisibleLength())
        else text

        for (i in 0 until line) {
            val lineStart = layout.getLineStart(i)
            val lineEnd = layout.getLineEnd(i)

            var lineText = text.substring(lineStart, lineEnd)

            if (lineText.isNotEmpty()) {

                //시작
                if (lineText.indexOf("\u00a0") == 0 ) {
                    // A non-breaking space at either end of a line is dropped so it is not drawn
                    // at the edge.
                    lineText = lineText.replaceFirst("\u00a0".toRegex(), "")
                }

                //끝
                if (lineText.lastIndexOf("\u00a0") == lineText.length - 1) {
                    lineText = lineText.substring(0, lineText.length - 1)
                }

                if (maxLines == 1) {
                    if (lineEnd < this.text.length) {
                        // While the line is wider than the view, the character right after the
                        // ellipsis is removed, e.g. "ab…cde" becomes "ab…de".
                        while (StaticLayout.getDesiredWidth(lineText, 0, lineText.length, paint) > measuredWidth) {
                            val start: Int = lineText.indexOf(SYMBOL)
                            val head = lineText.substring(0, start + 1)
                            val tail = lineText.substring(start + 2, lineText.length)

                            lineText = head + tail
                        }
                    }
                } else {
                    if(i == maxLines - 1){
                        // The last visible line starts with the carried character, and with an
                        // ellipsis before it when the text continues past this line.
                        lineText = overflow + lineText

                        if (lineEnd < this.text.length) {
                            lineText = SYMBOL + lineText
                        }

                        // While too wide, any text before the ellipsis and the character after it
                        // are dropped, so the line keeps its end and loses its start.
                        while (StaticLayout.getDesiredWidth(lineText, 0, lineText.length, paint) > measuredWidth) {
                            val start: Int = lineText.indexOf(SYMBOL)
                            val tail = lineText.substring(start + 2, lineText.length)

                            lineText = SYMBOL + tail
                        }
                    }else {
                        lineText = overflow + lineText
                        // An earlier line made too wide by the carried character passes its own
                        // last character on to the next line; otherwise the carry is cleared.
                        if (StaticLayout.getDesiredWidth(lineText, 0, lineText.length, paint) > measuredWidth) {
                            overflow = lineText.last().toString()
                            val end: Int = lineText.length - 1
                            lineText = lineText.substring(0, end)
                        } else {
                            overflow = ""
                        }
                    }
                }

                canvas.drawText(lineText, 0f, mLineY.toFloat(), paint)

                // Empty lines are skipped without moving the baseline.
                mLineY += lineHeight
            }
        }
    }

    /**
     *
     * @param string Original String
     * @param maxLength Desired Length
     * @return new String.
     */
    private fun smartTrim(string: String?, maxLength: Int): String {
        var maxLength = maxLength
        var symbol = ""
        // Only single-line mode inserts the ellipsis and reserves a character for it; multi-line
        // mode joins the two halves directly.
        if (maxLines == 1) {
            maxLength -= SYMBOL_LENGTH /* Length of char END */
            symbol = SYMBOL
        }
        if (string == null) return ""
        // A budget below 1, or a string that already fits, is returned unchanged.
        if (maxLength < 1) return string
        if (string.length <= maxLength) return string
        if (maxLength == 1) return string.substring(0, 1) + symbol
        // Removes toRemove characters around the midpoint, taking the larger share from the left:
        // "abcdefghij" with a budget of 5 after the ellipsis gives midpoint 5, lstrip 3, rstrip 2,
        // and "ab…hij".
        val midpoint = Math.ceil(string.length / 2.0).toInt()
        val toRemove = string.length - maxLength
        val lstrip = Math.ceil(toRemove / 2.0).toInt()
        val rstrip = toRemove - lstrip
        return string.substring(0, midpoint - lstrip) + symbol + string.substring(midpoint + rstrip)
    }

    // 보이는 글자수 계산
    private fun getVisibleLength(): Int {
        // Counts characters from the start of the first line to the end of the last visible line,
        // which is the lesser of maxLines and the layout's line count.
        val firstlLine = layout.getLineStart(0)
        val lastLine = layout.getLineEnd(minOf(maxLines, layout.lineCount) - 1)

        val text = text.toString()
        val resultLines = text.substring(firstlLine, lastLine)
        val lengthLines = resultLines.length
        return lengthLines
    }
}
