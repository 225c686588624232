/*
 * Drives the inquiry-writing screen end to end and checks that an image picked from a gallery
 * reaches the store server byte for byte. The nested Gallery provider answers the picked content
 * URI with one fixed file, reporting its name and size through OpenableColumns. The test signs in,
 * opens the list screen and builds the write screen from the intent the list started. It fills in
 * the type, title, content and consent, then feeds the pick result back to the screen. Finally it
 * registers, waits for the activity to finish and reads the sent inquiry out of the server's
 * store.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QaAttachTest {

    /** A gallery for the test: one picture, its size reported as a gallery does. */
    class Gallery : ContentProvider() {
        companion object {
            /**
             * The file holds 300 bytes made from the indices 0 to 299, with indices past 127
             * wrapping as signed bytes, so the final assertion compares a known non-empty pattern;
             * deleteOnExit removes the file when the JVM ends.
             */
            val picture: File = File.createTempFile("picked", ".png").apply { deleteOnExit(); writeBytes(ByteArray(300) { it.toByte() }) }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        /**
         * Every query returns this one row with the file's name and length, whatever projection,
         * selection or URI it is given.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(picture.name, picture.length())) }
        /**
         * The mode argument is ignored: the picture is always opened read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Writes are not supported: insert yields null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The stores keep their data for the whole run: the next test starts signed out. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun thePickedImageIsSentWithTheInquiry() {
        // The returned handle is kept so the sent inquiry can be read from its store at the end.
        val server = StoreServer.start()
        // the inquiry screens keep the token of the first user of the run (QaScreensTest's "core-qa")
        LoginViewModel().login("core-qa", "secret").blockingGet()
        // Registers the provider under the authority "qa.gallery", which is the authority of the
        // URI handed back as the pick result below.
        Robolectric.setupContentProvider(Gallery::class.java, "qa.gallery")

        val list = Robolectric.buildActivity(QaListActivity::class.java).setup().get()
        list.findViewById<Button>(R.id.btn_create_qa).performClick()
        // Building from the started intent gives the write screen whatever extras the list screen
        // put there.
        val write = Robolectric.buildActivity(QaWriteActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        write.findViewById<View>(R.id.fl_qa_type).performClick()
        // Running the queued main-looper work attaches the type-selection fragment; single() fails
        // if there is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        (write as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<QaTypeSelectFragment>().single()
            .requireView().findViewById<View>(R.id.rb_qa_type_book_club).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        write.findViewById<EditText>(R.id.et_qa_title).setText("Screenshot attached")
        write.findViewById<EditText>(R.id.et_qa_content).setText("See the picture.")
        write.findViewById<View>(R.id.ll_private_agree).performClick()

        // the album opens; the picture picked there comes back to the screen
        write.findViewById<Button>(R.id.btn_file_attach).performClick()
        // Pops the pick request; its request code is reused below so the result reaches the
        // handler that asked for it.
        val pick = shadowOf(write).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Delivers RESULT_OK with the gallery URI directly, as the picker would on return.
        shadowOf(write).internalCallDispatchActivityResult(null, pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.parse("content://qa.gallery/images/1")))
        // The first attachment slot becomes visible only once the result has been taken in.
        assertEquals(View.VISIBLE, write.findViewById<View>(R.id.fl_attach_file_0).visibility)

        write.findViewById<Button>(R.id.btn_qa_register).performClick()
        // Polls at most 200 times, 50 ms apart (about 10 s), running the main looper each time so
        // the server reply arriving on another thread can finish the activity.
        repeat(200) { if (!write.isFinishing) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(true, write.isFinishing)
        // Takes the last stored inquiry whose first entry's aplTtl is the title typed above, and
        // requires exactly one file group holding exactly one file; the pair's second element is
        // the file's bytes.
        val sent = server.store.inquiries.values.last { it.entries.first().get("aplTtl").asString == "Screenshot attached" }.files.single().single()
        assertArrayEquals(Gallery.picture.readBytes(), sent.second)
    }
}
