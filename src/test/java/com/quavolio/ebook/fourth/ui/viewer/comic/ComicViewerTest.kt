/*
 * Exercises the comic viewer under Robolectric in two ways. One test zips three solid-colour PNG
 * pages, adds the ZIP through UserFileAddViewModel, reads the stored Purchase back from Realm and
 * opens ComicActivity with its pk. The other drives BDBImageController directly over a folder of
 * empty files. Loading and saving finish off the main thread, so every wait goes through
 * idleUntil, which drains the main looper and polls a condition. The bookmark steps must run in
 * order: the bookmark is added before the notes panel is opened and its list read.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import io.realm.Realm
import org.junit.Assert.assertEquals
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

/** A user's own comic: a ZIP of page images added through the library. */
@RunWith(RobolectricTestRunner::class)
class ComicViewerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pages are red, green and blue in that order, so cache index 0 holds the red page checked
     * below. The Purchase is found by the ZIP's file name, which the add step is expected to store
     * as its title.
     */
    private fun addComic(): Purchase {
        val file = File(tmp.root, "Three Pages.zip")
        ZipOutputStream(file.outputStream()).use { zip ->
            listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, color ->
                zip.putNextEntry(ZipEntry("page${i + 1}.png"))
                // Each page is a 60 x 80 bitmap filled with one colour and compressed straight
                // into the open ZIP entry.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, zip)
                zip.closeEntry()
            }
        }
        // blockingGet waits until the file has been added, so the Realm query that follows can
        // find the row.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        return Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", "Three Pages.zip").findFirst()!! }
    }

    /**
     * Up to 500 rounds of running queued main-thread work, checking, then sleeping 10 ms so
     * background threads can progress; that is about five seconds of sleep in all before the test
     * fails.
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
    fun aComicZipOpensOnItsFirstPageAndItsBookmarkIsListed() {
        val book = addComic()
        // setup takes the activity through create, start and resume; KEY_PK names the book just
        // added.
        val comic = Robolectric.buildActivity(ComicActivity::class.java, Intent(app, ComicActivity::class.java).putExtra("KEY_PK", book.pk)).setup()
        val model = ViewModelProviders.of(comic.get()).get(ComicViewModel::class.java)
        idleUntil { model.currentPage.value == 1 }
        assertEquals(3, model.totalPage.value)
        // Page 1 is cache index 0, and pixel (30, 40) lies inside the 60 x 80 page, so it must be
        // the red fill.
        assertEquals(Color.RED, model.controller.getBitmapFromMemCache(0)!!.getPixel(30, 40))

        // the menu's bookmark button, then the bookmark list
        comic.get().findViewById<View>(R.id.ib_menu_bookmark).performClick()
        idleUntil { model.currentBookmark.value != null }
        comic.get().findViewById<View>(R.id.btn_note).performClick()
        // The notes fragment sits one level down, inside a top-level fragment's child manager.
        fun notes() = comic.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ComicAnnotationFragment>()
        idleUntil { notes().isNotEmpty() }
        val list = notes().first().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun listed() = (list.adapter as ComicAnnotationFragment.AnnotationAdapter).data.filterIsInstance<Annotation>()
        idleUntil { listed().isNotEmpty() }
        // The single listed bookmark carries chapterNo 1, the page the viewer opened on.
        assertEquals(listOf(1), listed().map { it.chapterNo })
    }

    @Test
    fun nextPageInJoinModeOnTheLastPageStaysOnIt() {
        val dir = tmp.newFolder("pages").apply { (1..3).forEach { File(this, "page$it.png").writeText("") } }
        val drm = object : IBDBCPubDrmHelper { override fun isDrm() = false; override fun getFileContent(path: String) = ByteArray(0) }
        val controller = BDBImageController(dir.path, "", BDBImageController.SUPPORT_MODE.DIRECTORY, BDBImageController.DISPLAY_MODE.JOIN_PAGE, 0, drm,
            object : BDBImageController.onImageLoadListener { override fun onLoadFinish(index: Int) {} })
        controller.setUseDualPageCorrection(true)
        // Index 2 is the last of the three pages; a further step in join mode with dual-page
        // correction must leave it there.
        controller.setIndex(2)
        controller.setIncreaseIndex()
        assertEquals(3 to 2, controller.total to controller.currentIndex)
    }
}
