/*
 * Scales a given bitmap to the user-image button's laid-out size and shows it clipped to a circle
 * by the activity's cropCircle. It waits for a global layout so the button's width and height are
 * known, and it removes itself on the first call so it runs once.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.ViewTreeObserver
import android.widget.ImageButton
import com.quavolio.ebook.fourth.R

class CapturedPhotoLayoutListener(private val orgBitmap: Bitmap, private val activity: SharedByImageActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.findViewById<ImageButton>(R.id.btn_user_image).viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bitmapWidth = orgBitmap.width
        val bitmapHeight = orgBitmap.height
        val dstWidth = activity.findViewById<ImageButton>(R.id.btn_user_image).width
        val dstHeight = activity.findViewById<ImageButton>(R.id.btn_user_image).height
        val resizeMatrix = Matrix()
        // The two axes are scaled independently, so the aspect ratio can change: a 400x300 bitmap
        // drawn into a 120x120 button gives factors 0.3 and 0.4.
        val scaleX = dstWidth.toFloat() / bitmapWidth
        val scaleY = dstHeight.toFloat() / bitmapHeight
        resizeMatrix.postScale(scaleX, scaleY)
        val scaledBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, bitmapWidth, bitmapHeight, resizeMatrix, true)

        activity.findViewById<ImageButton>(R.id.btn_user_image).setImageDrawable(BitmapDrawable(activity.cropCircle(scaledBitmap)))
        activity.findViewById<ImageButton>(R.id.btn_user_image).invalidate()
    }
}
