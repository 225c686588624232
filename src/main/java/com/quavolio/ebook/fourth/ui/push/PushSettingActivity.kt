/*
 * Screen for turning general and marketing push on or off, with the server as the source of truth
 * for both checkboxes. A click sends the box's new state to FingerPush, and both success and
 * failure then call settingPushCheckbox, which fetches device info again and overwrites both boxes
 * with what the server reports. On open, the same fetch runs before the boxes are filled. A
 * progress indicator is shown before each request and dismissed in every callback.
 */
package com.quavolio.ebook.fourth.ui.push

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.fingerpush.android.dataset.DeviceInfo
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity

import org.json.JSONObject

class PushSettingActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_setting)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "푸시 알림"

        // A CheckBox toggles itself before the click listener runs, so isChecked below is the
        // state the user just chose.
        findViewById<CheckBox>(R.id.cb_push_noti).setOnClickListener {
            FingerPushManager.getInstance(this)?.let { fpm ->
                ProgressUtil.show(this)
                fpm.setPushAlive(findViewById<CheckBox>(R.id.cb_push_noti).isChecked,
                    object : NetworkUtility.ObjectListener {
                        override fun onComplete(p0: String?, p1: String?, p2: JSONObject?) {
                            ProgressUtil.dismiss(this@PushSettingActivity)
                            // Re-reading from the server puts the box back to the stored value if
                            // the change did not take; no dialog for this box.
                            settingPushCheckbox(false)
                        }

                        override fun onError(p0: String?, p1: String?) {
                            Log.i("setAdvertisePushEnable onError code = $p0, message = $p1")
                            ProgressUtil.dismiss(this@PushSettingActivity)
                            settingPushCheckbox(false)
                        }
                    })
            }
        }

        findViewById<CheckBox>(R.id.cb_push_marketing).setOnClickListener {
            FingerPushManager.getInstance(this)?.let { fpm ->
                ProgressUtil.show(this)
                fpm.setAdvertisePushEnable(findViewById<CheckBox>(R.id.cb_push_marketing).isChecked,
                    object : NetworkUtility.ObjectListener {
                        override fun onComplete(p0: String?, p1: String?, p2: JSONObject?) {
                            ProgressUtil.dismiss(this@PushSettingActivity)
                            // Passing true shows the marketing consent sheet with the state the
                            // server now reports.
                            settingPushCheckbox(true)
                        }

                        override fun onError(p0: String?, p1: String?) {
                            Log.i("setAdvertisePushEnable onError code = $p0, message = $p1")
                            ProgressUtil.dismiss(this@PushSettingActivity)
                            settingPushCheckbox(true)
                        }
                    })
            }
        }

        // Each time the screen opens, device info is requested first, and the boxes are filled
        // only after that request returns.
        FingerPushManager.getInstance(this)?.let { fpm ->
            ProgressUtil.show(this)
            // This first request's result is unused; both outcomes just trigger
            // settingPushCheckbox, which makes a second request and reads that reply.
            fpm.getDeviceInfo(object : NetworkUtility.ObjectListener {
                override fun onComplete(p0: String?, p1: String?, p2: JSONObject?) {
                    ProgressUtil.dismiss(this@PushSettingActivity)
                    settingPushCheckbox(false)
                }

                override fun onError(p0: String?, p1: String?) {
                    Log.i("getDeviceInfo onError code = $p0, message = $p1")
                    ProgressUtil.dismiss(this@PushSettingActivity)
                    settingPushCheckbox(false)
                }
            })
        }
    }

    /**
     * Fetches device info and, only when the code is "200", sets both boxes from the reply; any
     * other code or an error leaves them as they are. When isShowMessage is true it also opens
     * PushSettingInfoFragment with the marketing state.
     */
    fun settingPushCheckbox(isShowMessage: Boolean) {
        ProgressUtil.show(this)
        FingerPushManager.getInstance(this).getDeviceInfo(object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                when (code) {
                    "200" -> {
                        // "A" in a field means enabled; any other value, or a null reply body,
                        // leaves the box unchecked.
                        findViewById<CheckBox>(R.id.cb_push_noti).isChecked = json?.getString(DeviceInfo.ACTIVITY) == "A"
                        val isAllow = json?.getString(DeviceInfo.AD_ACTIVITY) == "A"
                        findViewById<CheckBox>(R.id.cb_push_marketing).isChecked = isAllow

                        if (isShowMessage) {
                            // The sheet shows the server's value, not the one clicked, so a failed
                            // change is reported as the unchanged state.
                            supportFragmentManager?.let { fragmentManager ->
                                PushSettingInfoFragment.newInstance(isAllow).let {
                                    it.show(fragmentManager, it.tag)
                                }
                            }
                        }
                    }
                }

                ProgressUtil.dismiss(this@PushSettingActivity)
            }

            override fun onError(p0: String?, p1: String?) {
                Log.i("getDeviceInfo onError code = $p0, message = $p1")
                ProgressUtil.dismiss(this@PushSettingActivity)
            }
        })
    }
}
