/*
 * Walks from the push inbox to its settings screen. Turning push off must show the off banner in a
 * newly built inbox, and ticking marketing consent must open PushSettingInfoFragment with the
 * consent title. Each click is followed by idling the main looper, because the checkbox state and
 * the fragment are updated through posted work.
 */
package com.quavolio.ebook.fourth.ui.push

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.quavolio.ebook.fourth.R

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushSettingTest {

    /**
     * Runs every task queued on the main looper, so posted callbacks and fragment transactions
     * complete before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pushSwitchedOffShowsTheInboxBannerAndMarketingConsentShowsItsResult() {
        val inbox = Robolectric.buildActivity(PushActivity::class.java).setup().get()
        // the app's start registers the device for push (MainActivity.pushSetDevice)
        FingerPushManager.getInstance(inbox).setDevice(object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, message: String?, json: JSONObject?) {}
            override fun onError(code: String?, message: String?) {}
        })
        inbox.findViewById<View>(R.id.iv_toolbar_setting).performClick()
        // The settings screen is built from the intent the toolbar setting icon started, so it
        // gets whatever extras the inbox passed.
        val setting = Robolectric.buildActivity(PushSettingActivity::class.java, shadowOf(inbox).nextStartedActivity).setup().get()
        idle()
        val push = setting.findViewById<CheckBox>(R.id.cb_push_noti)
        assertTrue(push.isChecked)

        push.performClick()
        idle()
        assertFalse(push.isChecked)
        val again = Robolectric.buildActivity(PushActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.cl_push_off).visibility)

        // The box is forced unchecked first, so performClick always turns consent on, whatever
        // state an earlier run left it in.
        setting.findViewById<CheckBox>(R.id.cb_push_marketing).apply { isChecked = false }.performClick()
        idle()
        // single() fails if the sheet is missing or was added twice.
        val sheet = setting.supportFragmentManager.fragments.filterIsInstance<PushSettingInfoFragment>().single()
        assertEquals("혜택/ 마케팅(광고) 수신 동의", sheet.requireView().findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
    }
}
