/*
 * Holds one XFDF annotation: page, geometry, style, metadata and optional text content. The type
 * and backColor getters derive their results from annotationType, so set it before reading them.
 */
package com.quavolio.ebook.fourth.paintex.data

import android.graphics.PointF
import com.google.gson.Gson
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.AnnotationType

class XfdfAnnotation {
    var page: Int = 0

    var coords: List<XfdfCoord>? = null
    var rect: XfdfRect? = null

    var annotationType: XfdfAnnotationType = XfdfAnnotationType.ink

    var gesture: MutableList<MutableList<PointF>>? = null

    var start: PointF? = null
    var end: PointF? = null

    var color: String? = null
    var interior_color: String? = null

    var width: Float = 1.0F
    var opacity: Float = 1.0F

    var creationdate: String = ""
    var date: String = ""
    var name: String = ""
    var subject: String = ""
    var title: String = ""

    var contentsText: String? = null
    var contentWidth: Int = -1
    var contentHeight: Int = -1

    /**
     * Worked out from annotationType on every read, e.g. strikeout gives HIGHLIGHT.type; an
     * assigned value is stored but this getter never returns it.
     */
    var type: Int = AnnotationType.NONE.type
        get() {
            return when (annotationType) {
                XfdfAnnotationType.ink -> AnnotationType.UNIDOCS_PDF.type
                XfdfAnnotationType.highlight, XfdfAnnotationType.strikeout, XfdfAnnotationType.underline -> AnnotationType.HIGHLIGHT.type
                XfdfAnnotationType.text -> AnnotationType.MEMO.type
                else -> AnnotationType.NONE.type
            }
        }

    /**
     * Underline, strikeout and text always report the underline color key; other kinds use color,
     * or yellow when color is null.
     */
    var backColor: String = Const.KEY_COLOR_YELLOW
        get() {
            return when (annotationType) {
                XfdfAnnotationType.underline, XfdfAnnotationType.strikeout, XfdfAnnotationType.text -> Const.KEY_COLOR_UNDERLINE
                else -> color ?: Const.KEY_COLOR_YELLOW
            }
        }

    class XfdfRect(val left: Float, val top: Float, val right: Float, val bottom: Float) {}

    class XfdfCoord(val leftTop: PointF, val rightTop: PointF, val leftBottom: PointF, val rightBottom: PointF) {}

    /**
     * Gson reads fields directly, so type and backColor show their stored values, not what their
     * getters compute.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
