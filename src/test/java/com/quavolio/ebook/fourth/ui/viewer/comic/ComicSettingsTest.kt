/*
 * Builds a ZIP of two gray PNG pages, imports it through UserFileAddViewModel and opens
 * ComicActivity on the Purchase made for it. It then turns on keep-screen-on and two-page display
 * in the settings fragment. Once the settings close, it checks the stored preference, the view
 * model's value and the window flag. It then reopens the settings and checks that both boxes are
 * still checked. idleUntil keeps running the main looper because the import and page loading
 * finish asynchronously.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProviders
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import com.quavolio.ebook.fourth.ui.viewer.comic.setting.ComicSettingFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The comic viewer's settings screen, on a user's own ZIP of page images. */
@RunWith(RobolectricTestRunner::class)
class ComicSettingsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper at most 500 times, 10 ms apart (about 5 s), then fails.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun twoPagesAndKeepScreenOnChosenAreKeptAppliedAndShownAgain() {
        val file = File(tmp.root, "Setting Pages.zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            repeat(2) { i ->
                zip.putNextEntry(ZipEntry("page${i + 1}.png"))
                // compress writes the PNG straight into the open ZIP entry.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, zip)
                zip.closeEntry()
            }
        }
        // blockingGet waits until the import has stored its Purchase.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        // The Purchase is found by its title, which is the ZIP's file name.
        val pk = Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", "Setting Pages.zip").findFirst()!!.pk }
        val comic = Robolectric.buildActivity(ComicActivity::class.java, Intent(app, ComicActivity::class.java).putExtra("KEY_PK", pk)).setup().get()
        val model = ViewModelProviders.of(comic).get(ComicViewModel::class.java)
        // Page numbers start at 1, so this waits until the first page is shown.
        idleUntil { model.currentPage.value == 1 }

        // The settings fragment sits in the child managers of the added fragments; null means it
        // is not shown.
        fun settings() = comic.supportFragmentManager.fragments.filter { it.isAdded }.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ComicSettingFragment>().firstOrNull()?.view
        comic.findViewById<View>(R.id.btn_setting).performClick()
        idleUntil { settings() != null }
        settings()!!.findViewById<CheckBox>(R.id.cb_keep_screen_on).performClick()
        settings()!!.findViewById<CheckBox>(R.id.cb_double_page).performClick()
        settings()!!.findViewById<View>(R.id.iv_toolbar_close).performClick()
        idleUntil { settings() == null }
        // Two-page display is stored under KEY_CPUB_HORIZONTAL_2PAGE.
        assertTrue(PreferenceManager.getBoolean("KEY_CPUB_HORIZONTAL_2PAGE", false))
        assertEquals(true, model.useDualPage.value)
        // The flag is tested as a bit in the window's flags mask.
        assertTrue(comic.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        comic.findViewById<View>(R.id.btn_setting).performClick()
        idleUntil { settings() != null }
        assertTrue(settings()!!.findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        assertTrue(settings()!!.findViewById<CheckBox>(R.id.cb_double_page).isChecked)
    }
}
