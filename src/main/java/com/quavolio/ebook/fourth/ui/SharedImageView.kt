/*
 * A ConstraintLayout, inflated with its own child layout, that paints a background bitmap cropped
 * to a fixed aspect. It then paints its rendered children over that bitmap. draw goes straight to
 * drawCanvas, which can also target another canvas. setImageBitmap stores the bitmap and triggers
 * a redraw.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavolio.ebook.fourth.R

class SharedImageView : ConstraintLayout {



    var backgroundBitmap: Bitmap? = null

    override fun draw(canvas: Canvas) {
        drawCanvas(canvas)
    }

    /**
     * The children are rendered into two offscreen bitmaps of the view's size. Only the first is
     * drawn; the second supplies nothing but the source rect's size.
     */
    fun drawCanvas(canvas: Canvas, isUser: Boolean = false) {

        val paint = Paint()
        var canvasRect: Rect

        // With isUser the destination is the whole passed canvas, otherwise the view's own size.
        // Both layers are stretched to fit it.
        if (isUser) {
            canvasRect = Rect(0, 0, canvas.width, canvas.height)
        } else {
            canvasRect = Rect(0, 0, width, height)
        }

        kotlin.run {
            // createBitmap throws when width or height is 0, so this needs a laid-out view.
            val toolbarBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            val toolbarCanvas = Canvas(toolbarBitmap)
            super.draw(toolbarCanvas)

            backgroundBitmap?.let {
                var bitmapRect: Rect
                // A square view with a non-square bitmap keeps the middle rows. For a 400×800
                // bitmap that is 600 rows, margin 100, so rows 100..700. A non-square view with a
                // square bitmap keeps the middle columns in the same way. Matching shapes use the
                // whole bitmap.
                if (width == height) {
                    if (it.width == it.height) {
                        bitmapRect = Rect(0, 0, it.width, it.height)
                    } else {
                        val bitmapWidth = it.height * 3 / 4
                        val bitmapMargin: Int = (it.height - bitmapWidth) / 2

                        bitmapRect = Rect(0, bitmapMargin, it.width, it.height - bitmapMargin)
                    }
                } else {
                    if (it.width == it.height) {
                        val bitmapHeight = it.width * 3 / 4
                        val bitmapMargin = (it.width - bitmapHeight) / 2

                        bitmapRect = Rect(bitmapMargin, 0, it.width - bitmapMargin, it.height)
                    } else {
                        bitmapRect = Rect(0, 0, it.width, it.height)
                    }
                }

                canvas.drawBitmap(it, bitmapRect, canvasRect, paint)
            }

            val thrumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val thrumbnailCanvas = Canvas(thrumbnailBitmap)
            super.draw(thrumbnailCanvas)
            val thumbnailRect = Rect(0, 0, thrumbnailBitmap.width, thrumbnailBitmap.height)

            // SRC_ATOP paints the children layer only where the destination already has alpha,
            // such as over the background bitmap drawn above.
            paint.setXfermode(
                PorterDuffXfermode(
                    PorterDuff.Mode.SRC_ATOP
                )
            )
            canvas.drawBitmap(toolbarBitmap, thumbnailRect, canvasRect, paint)
        }
    }


    fun setImageBitmap(bitmap: Bitmap) {
        backgroundBitmap = bitmap
        invalidate()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        // A transparent background leaves the bitmap and children as the only visible content; the
        // layout is inflated straight into this view.
        setBackgroundColor(Color.TRANSPARENT)
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.toolbar_imageshare_preview, this , true)
    }
}
