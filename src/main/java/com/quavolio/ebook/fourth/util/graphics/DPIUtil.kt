/*
 * Reads the default display's metrics once from the application context on first use, then
 * converts between dp and pixels with that density.
 */
package com.quavolio.ebook.fourth.util.graphics

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.quavolio.ebook.fourth.BravoApp

object DPIUtil {
    private const val TAG = "DPIUtil"
    var metrics: DisplayMetrics
    private var ERROR = "Needed to be init with Activity"

    init {
        // Filled in when the object is first touched, so BravoApp.instance must already exist;
        // later display changes are not picked up unless metrics is replaced.
        metrics = DisplayMetrics()
        (BravoApp.instance.applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            .getMetrics(metrics)
        ERROR = "Needed to be init with Activity"
    }

    val widthPixels: Int
        get() = metrics?.widthPixels ?: 0

    val heightPixels: Int
        get() = metrics?.heightPixels ?: 0

    val metricsInfo: String
        get() = if (metrics == null) ERROR else StringBuffer()
            .append("densityDpi : ").append(metrics!!.densityDpi).append("\n")
            .append("density : ").append(metrics!!.density).append("\n")
            .append("W : ").append(metrics!!.widthPixels)
            .append(", H : ").append(metrics!!.heightPixels).append("\n").toString()

    fun dp2px(dp: Float): Float {
        // Multiplies by density: at 2.0, 16 dp becomes 32 px; px2dp divides the same way.
        return if (metrics == null) 0f else dp * metrics!!.density
    }

    fun px2dp(px: Float): Float {
        return if (metrics == null) 0f else px / metrics!!.density
    }
}
