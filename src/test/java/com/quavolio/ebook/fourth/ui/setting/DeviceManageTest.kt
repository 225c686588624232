/*
 * Signs in to the local StoreServer and drives the device manager. This device is listed with
 * today's date, renamed through the edit dialog, then deleted, which signs the user out and closes
 * the screen. Network replies arrive off the main thread, so await polls with the main looper
 * idled. A single child under android.R.id.content, with the loading overlay gone, is taken as the
 * sign that a request has finished.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.login.LoginViewModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class DeviceManageTest {

    /** Network answers arrive on other threads: run the main looper until the value is there. */
    private fun <T> await(value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Unlike the inbox helper this does not idle the looper; callers run await first so the data
     * is already applied.
     */
    private fun RecyclerView.firstRow(): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Presses the positive button of the newest dialog; the cast throws if that dialog is not an
     * AlertDialog.
     */
    private fun accept(): Unit = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).let { it.performClick(); Unit }

    @Test
    fun thisDeviceIsListedRenamedAndItsDeletionLogsOut() {
        StoreServer.start()
        LoginViewModel().login("core-devices", "secret").blockingGet()

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        account.findViewById<View>(R.id.ll_device_manage).performClick()
        val screen = Robolectric.buildActivity(DeviceManageActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_device_list)
        // each answer is in when the loading overlay over the content is gone
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content)
        // takeIf turns any count other than exactly one into null, so await keeps polling while
        // the overlay is attached.
        await { content.childCount.takeIf { it == 1 } }
        // Only the first character of the count text is compared, so any text after the number
        // does not matter; one device is expected.
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_device_count).text.take(1))
        assertEquals("사용중인 기기", list.firstRow().findViewById<TextView>(R.id.tv_device_list_header_title).text.toString())
        assertEquals(java.text.SimpleDateFormat("yyyy.MM.dd").format(java.util.Date()) + " 등록",
            list.firstRow().findViewById<TextView>(R.id.tv_device_date).text.toString())

        list.firstRow().findViewById<View>(R.id.tv_device_modify).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the view tree depth first and returns the first EditText found, or null when the
        // tree has none.
        fun View.editText(): EditText? = this as? EditText ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
        dialog.window!!.decorView.editText()!!.setText("Kitchen tablet")
        accept()
        await { content.childCount.takeIf { it == 1 } }
        assertEquals("Kitchen tablet", list.firstRow().findViewById<TextView>(R.id.tv_device_name).text.toString())

        list.firstRow().findViewById<View>(R.id.tv_device_delete).performClick()
        accept()
        // Deleting the current device ends the screen and clears the signed-in user.
        await { screen.isFinishing.takeIf { it } }
        assertNull(Model.login.loginedUser())
    }
}
