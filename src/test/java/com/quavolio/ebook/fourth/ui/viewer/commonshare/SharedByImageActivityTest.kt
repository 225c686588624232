/*
 * Opens SharedByImageActivity with a quote, title and author in its intent, then checks the
 * screen, the remembered choices and the shared image. Native graphics mode lets the share step
 * render and compress a real bitmap, which is decoded back from the content URI to check its size.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A sentence selected in a viewer, shared as a quote image (the share menu's image choice). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedByImageActivityTest {
    @Test
    fun aQuoteIsShownWithTheChosenBackgroundAndSizeKeptAndSharedAsAnImage() {
        val app = RuntimeEnvironment.getApplication()
        // setup runs create, start and resume, so the views exist and hold the quote before the
        // first check.
        val activity = Robolectric.buildActivity(SharedByImageActivity::class.java, Intent(app, SharedByImageActivity::class.java)
            .putExtra(Const.SHARE_TEXT, " First line \n\n Second line ").putExtra(Const.SHARE_TITLE, "[eBook] Quoted")
            .putExtra(Const.SHARE_AUTHOR, "Kim")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // Each line of the quote is trimmed and the blank line between them dropped.
        assertEquals("First line\nSecond line", text(R.id.tv_images_share))
        // The bracketed prefix is stripped from the title shown.
        assertEquals("Quoted", text(R.id.tv_images_share_title))
        // Before any choice, the font button shows the default font's name.
        assertEquals("예스체", activity.findViewById<Button>(R.id.btn_font_change).text.toString())

        activity.findViewById<View>(R.id.btn_take_imageshare_bg3).performClick()
        activity.findViewById<View>(R.id.btn_imageshare_fontsize_plus).performClick()
        assertTrue(activity.findViewById<View>(R.id.btn_take_imageshare_bg3).isSelected)
        // One press of plus raises the size from 10 to 11.
        assertEquals("11", text(R.id.tv_imageshare_fontsize_current))
        // kept for the next quote
        assertEquals(3, PreferenceManager.getInt("KEY_IMAGE_SHARE_BACKGROUND_IMAGE", 1))
        assertEquals(11, PreferenceManager.getInt("KEY_IMAGE_SHARE_FONT_SIZE", 10))

        activity.findViewById<View>(R.id.btn_share).performClick()
        // Sharing starts a chooser whose wrapped intent carries the image as EXTRA_STREAM; the
        // rendered image must be 1440 pixels high.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val image = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(1440, image.height)
    }
}
