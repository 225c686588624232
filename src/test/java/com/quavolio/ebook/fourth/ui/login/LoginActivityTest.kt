/*
 * Drives the sign-in screen under Robolectric against a locally started store server and checks
 * what ends up in Model.login. Each test fills the id and password fields and clicks the sign-in
 * button. It then pumps the main looper through await until the activity finishes or starts
 * another screen, because server replies come back off the main thread. One test follows sign-in
 * through the account screen's logout confirmation. Another first signs five other devices in with
 * raw HTTP posts so that sign-in opens the device list; deleting one entry there lets a repeated
 * click succeed.
 */
package com.quavolio.ebook.fourth.ui.login

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.setting.AccountSettingActivity
import com.quavolio.ebook.fourth.ui.setting.DeviceManageActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** Network answers arrive on other threads: run the main looper until the condition holds. */
    private fun await(condition: () -> Boolean) {
        // Up to 100 rounds with a 50 ms sleep between them, so the wait gives up after about five
        // seconds. Idling before the check lets posted callbacks run first.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        // Reached only when no round saw the condition true, so the test reports a timeout instead
        // of failing on a later assertion.
        throw AssertionError("timed out")
    }

    @Test
    fun signingInStoresTheUserAndLoggingOutClearsIt() {
        StoreServer.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_id).setText("screen-reader")
        login.findViewById<EditText>(R.id.et_login_password).setText("secret")
        login.findViewById<Button>(R.id.btn_login).performClick()
        // The activity finishing is the sign that sign-in succeeded; the stored user is read only
        // after that.
        await { login.isFinishing }
        assertEquals("screen-reader", Model.login.loginedUser()?.userId)

        val account = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        assertEquals("screen-reader", account.findViewById<TextView>(R.id.tv_login_id).text.toString())
        // Logout asks for confirmation, and the newest dialog's positive button confirms it, so
        // that dialog must be read right after this click.
        account.findViewById<TextView>(R.id.tv_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { account.isFinishing }
        assertNull(Model.login.loginedUser())
    }

    @Test
    fun withFiveOtherDevicesTheDeviceListOpensAndAfterADeletionTheSignInPasses() {
        // The server handle is kept for its address, which the raw posts below need.
        val server = StoreServer.start()
        // five other devices signed in first
        for (i in 1..5) {
            (java.net.URL("${server.address}/eBookAPPLogin").openConnection() as java.net.HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                // The five posts use the same account but distinct deviceIds, other-1 to other-5,
                // so the server records five separate devices.
                outputStream.use { it.write("{\"username\":\"core-full\",\"password\":\"secret\",\"deviceInfo\":{\"deviceId\":\"other-$i\",\"deviceName\":\"Other $i\",\"deviceType\":\"Android\"}}".toByteArray()) }
                // Reading the whole response completes each exchange before the next post starts.
                inputStream.use { it.readBytes() }
            }
        }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_id).setText("core-full")
        login.findViewById<EditText>(R.id.et_login_password).setText("secret")
        login.findViewById<Button>(R.id.btn_login).performClick()
        var next: android.content.Intent? = null
        // The intent is captured inside the condition and later passed to DeviceManageActivity, so
        // the device screen gets whatever extras the login screen put in it.
        await { next = shadowOf(login).nextStartedActivity; next != null }
        val devices = Robolectric.buildActivity(DeviceManageActivity::class.java, next).setup().get()
        val list = devices.findViewById<RecyclerView>(R.id.rv_device_list)
        // A RecyclerView creates no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition below would return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(5, list.adapter!!.itemCount)
        // While the device list is showing, nobody is signed in yet.
        assertNull(Model.login.loginedUser())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_device_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The adapter drops from five entries to four once the deletion answer arrives.
        await { list.adapter!!.itemCount == 4 }

        // The same login activity is still open with its fields filled in, so this click retries
        // with the same credentials.
        login.findViewById<Button>(R.id.btn_login).performClick()
        await { login.isFinishing }
        assertEquals("core-full", Model.login.loginedUser()?.userId)
        // Signs out so that later tests start signed out.
        Model.login.logout()
    }

    @Test
    fun anEmptyPasswordIsNotSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_login_id).setText("screen-reader")
        login.findViewById<Button>(R.id.btn_login).performClick()
        // The looper is not pumped here, so the dialog must already be showing by the time the
        // click returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(Model.login.loginedUser())
    }
}
