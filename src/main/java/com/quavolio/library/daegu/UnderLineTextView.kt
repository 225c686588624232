/*
 * Paints a nine-patch drawable across the view's bottom strip whenever it holds text, then lets
 * the normal text drawing run on top.
 */
package com.quavolio.library.daegu

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class UnderLineTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        if ((text != null && text.isNotEmpty()) && canvas != null) {
            (resources.getDrawable(R.drawable.img_text_point) as NinePatchDrawable).apply {
                // Example: height 40 and intrinsic height 6 give bounds from top 34 to bottom 40
                // at full width.
                setBounds(0, height - intrinsicHeight, width, height)
            }.draw(canvas)
        }
        super.onDraw(canvas)
    }
}
