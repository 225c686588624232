package com.quavolio.ebook.fourth.util.graphics

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.roundToInt

/**
 * 픽셀관련 유틸
 *
 */
object PixelUtil {

    /**
     * DP to Pixel.
     *
     * @param dp  int to Dp
     */
    fun dpToPx(context: Context, dp: Int): Int {
        // The result is rounded to the nearest pixel. 3 dp at scale 1.5 gives 4.5, which rounds to
        // 5.
        return (dp * getPixelScaleFactor(context)).roundToInt()
    }

    /**
     * Pixel to DP
     *
     * @param px int to pixel
     */
    fun pxToDp(context: Context, px: Int): Int {
        return (px / getPixelScaleFactor(context)).roundToInt()
    }

    /**
     * Application 의 Pixel 스케일을 구함.
     */
    private fun getPixelScaleFactor(context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        // The scale comes from the display density dpi over 160. A densityDpi of 320 gives 2.0.
        return displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
    }
}
