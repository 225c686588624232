package com.quavolio.ebook.fourth.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.dpToPx
import com.quavolio.ebook.fourth.util.fromHtml
import com.quavolio.ebook.fourth.util.setImageAttrResource
import com.quavolio.ebook.fourth.util.toTTSCountDownTime
import com.quavolio.library.daegu.UnderLineTextView

/**
 * Binding adapters of the layouts' expressions; the generated bindings call them as BindingApatersKt.
 */

// indent of one table-of-contents level
private const val DEPTH_MARGIN_DP = 16

// gap that ends the depth line of a run of level-3 entries
private const val DEPTH_LINE_GAP_DP = 10

// alpha of a memo title's highlight background and of the icon of a disabled menu button
private const val HIGHLIGHT_ALPHA = 0x40
private const val DISABLED_ALPHA = 0x4d

@BindingAdapter("selected")
fun setSelected(view: View, selected: Boolean) {
    view.isSelected = selected
}

@BindingAdapter("imageTint")
fun setImageTint(view: ImageView, color: String?) {
    color ?: return
    view.imageTintList = ColorStateList.valueOf(Color.parseColor(color))
}

/**
 * Tints a menu button's icon and text. The activated state tells its click handler whether the
 * function is available (TTS for this book, reversing in page mode); an unavailable one is dimmed.
 */
@BindingAdapter("drawableTintColor", "enable")
fun setDrawableTintColor(view: Button, color: String?, enable: Boolean) {
    view.isActivated = enable
    color ?: return
    val tint = Color.parseColor(color).let { if (enable) it else (it and 0xffffff) or (DISABLED_ALPHA shl 24) }
    view.compoundDrawableTintList = ColorStateList.valueOf(tint)
    view.setTextColor(tint)
}

/**
 * The type icon of a note: a bookmark, or a highlight or memo mark in the note's colour (yellow
 * when the colour is unknown), the icons the reading notes use.
 */
@BindingAdapter("annotationType", "annotationColor")
fun setAnnotationIcon(view: ImageView, type: Int, color: String?) {
    val memo = type == AnnotationType.MEMO.type
    view.setImageAttrResource(
        when {
            type == AnnotationType.BOOKMARK.type -> R.attr.attr_tagico_bookmark
            color == Const.KEY_COLOR_GREEN -> if (memo) R.attr.attr_tagico_memo_green else R.attr.attr_tagico_t_green
            color == Const.KEY_COLOR_BLUE -> if (memo) R.attr.attr_tagico_memo_blue else R.attr.attr_tagico_t_blue
            color == Const.KEY_COLOR_PINK -> if (memo) R.attr.attr_tagico_memo_pink else R.attr.attr_tagico_t_pink
            color == Const.KEY_COLOR_PURPLE -> if (memo) R.attr.attr_tagico_memo_violet else R.attr.attr_tagico_t_violet
            color == Const.KEY_COLOR_UNDERLINE -> if (memo) R.attr.attr_tagico_memo_gray else R.attr.attr_tagico_t_gray
            else -> if (memo) R.attr.attr_tagico_memo_yellow else R.attr.attr_tagico_t_yellow
        }
    )
}

/**
 * Where a note is: the page for books whose bookmarks are pages (PDF, comics), e.g. "12p", else
 * the percent read, e.g. "35%".
 */
@BindingAdapter("contentsType", "annotation")
fun setAnnotationPercent(view: TextView, contentsType: String?, annotation: Annotation?) {
    view.text = when {
        annotation == null -> ""
        Util.isThumbnailBookmark(contentsType) -> "${annotation.chapterNo}p"
        else -> "${annotation.percent}%"
    }
}

/**
 * Marks the colour swatch of the note's current colour as the colour picker does: a 1.5dp padding
 * and the selection background.
 */
@BindingAdapter("current", "color")
fun setAnnotationSelect(view: ImageView, current: String?, color: String?) {
    if (current != null && current == color) {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, view.resources.displayMetrics).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.setBackgroundResource(R.drawable.color_select)
    } else {
        view.setPadding(0, 0, 0, 0)
        view.background = null
    }
}

/**
 * The memo screen's quoted text on its highlight colour; an underline note keeps no background.
 */
@BindingAdapter("memoBackground")
fun setMemoBackground(view: UnderLineTextView, color: String?) {
    if (color == null || color == Const.KEY_COLOR_UNDERLINE) {
        view.background = null
    } else {
        view.setBackgroundColor((Color.parseColor(color) and 0xffffff) or (HIGHLIGHT_ALPHA shl 24))
    }
}

/** Indents a table-of-contents entry by its level. */
@BindingAdapter("depthMarginLeft")
fun setDepthMarinLeft(view: TextView, depth: Int) {
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.marginStart = view.context.dpToPx(DEPTH_MARGIN_DP * depth)
        it.leftMargin = it.marginStart
        view.layoutParams = it
    }
}

/** Indents by one level when set (a memo's date under its memo text). */
@BindingAdapter("depthMarginLeft")
fun setDepthMarinLeft(view: TextView, indent: Boolean) = setDepthMarinLeft(view, if (indent) 1 else 0)

/**
 * The line beside level-3 entries runs on through consecutive ones: it reaches the top of an entry
 * that follows another level-3 entry and the bottom of one followed by another, and stops short
 * elsewhere.
 */
@BindingAdapter("prevDepth", "depth", "nextDepth")
fun setDepthMarinTopBottom(view: View, prevDepth: Int, depth: Int, nextDepth: Int) {
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        val gap = view.context.dpToPx(DEPTH_LINE_GAP_DP)
        it.topMargin = if (depth >= 2 && prevDepth >= 2) 0 else gap
        it.bottomMargin = if (depth >= 2 && nextDepth >= 2) 0 else gap
        view.layoutParams = it
    }
}

/** Top level entries are the largest: 16sp, then 15sp, then 14sp for level 3 and below. */
@BindingAdapter("depthTextSize")
fun setDepthTextSize(view: TextView, depth: Int) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (16 - depth.coerceIn(0, 2)).toFloat())
}

/** A search hit, whose text marks the found word in HTML. */
@BindingAdapter("searchText")
fun setSearchText(view: TextView, text: String?) {
    view.fromHtml(text ?: "")
}

/** Remaining time of the TTS timer as HH:mm:ss. */
@BindingAdapter("ttsCountDownTime")
fun setTTSCountDownTime(view: TextView, time: Long) {
    view.text = time.toTTSCountDownTime()
}

/**
 * The note tabs (bookmark, highlight, memo, drawing) exist for EPUB and PDF books; other books have
 * bookmarks only and show no tabs.
 */
@BindingAdapter("tabVisible")
fun setTabVisible(view: LinearLayout, contentsType: String?) {
    view.visibility = if (Util.isEpub(contentsType) || Util.isPdf(contentsType)) View.VISIBLE else View.GONE
}
