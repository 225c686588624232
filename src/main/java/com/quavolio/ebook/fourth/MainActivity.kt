/*
 * Start screen that prepares app-wide state and then hands off to PurchaseActivity. onCreate reads
 * the KEY_PK extra, creates the notification channels, initializes SqliteHelper and calls
 * checkNewPush, then requests storage permissions. On the first run the request waits behind a
 * confirmation dialog, controlled by KEY_FIRST_APP_ACTION, which defaults to true. Whatever the
 * permission result, the device is registered with FingerPushManager and the purchase screen is
 * scheduled. A successful registration then turns on advertising push once, remembered by a
 * preference flag.
 */
package com.quavolio.ebook.fourth

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.quavolio.ebook.fourth.db.repo.android.sqlite.SqliteHelper
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.util.Extension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.Serializable

class MainActivity : Yes24Activity(), Serializable {

    /**
     * Set only in onCreate; it is an empty string when no KEY_PK extra arrived, and is forwarded
     * unchanged to PurchaseActivity.
     */
    lateinit var pk: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        pk = if (intent.hasExtra("KEY_PK")) intent.getStringExtra("KEY_PK").toString() else ""

        // An instance that is not the root of its task and has no key finishes before any setup
        // runs; with a non-empty key it continues so the key reaches PurchaseActivity.
        if (!isTaskRoot) {
            if (pk.isEmpty()) {
                finish()
                return
            }
        }

        initNotificationChannel()

        SqliteHelper.initialize()
        checkNewPush()

        // The dialog cannot be cancelled, so the permission request starts only when the confirm
        // button is pressed, and checkPermission runs before the dialog is dismissed.
        if (PreferenceManager.getBoolean("KEY_FIRST_APP_ACTION", true)) {
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()
            dialogView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
                checkPermission()
                dialog.dismiss()
            }
            dialog.show()
        } else {
            checkPermission()
        }
    }

    private fun checkPermission() {
        // The success and error callbacks run the same two steps, so a denied or failed request
        // still goes on to push registration and the purchase screen.
        TedRx2Permission.with(this)
            .setDeniedMessage(getString(R.string.msg_permission_denied))
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .request()
            .subscribe({
                 pushSetDevice()
                movePurchase()
            }, {
                pushSetDevice()
                movePurchase()
            })
    }

    private fun pushSetDevice() {
        CoroutineScope(Dispatchers.Main).launch {
            // The getInstance result is asserted non-null here, so a null throws, whereas
            // initMktPush uses a safe call and silently skips.
            FingerPushManager.getInstance(this@MainActivity)!!
                .setDevice(object : NetworkUtility.ObjectListener {
                    override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                        Log.i("push set device complete code = $code, message = $message")
                        initMktPush()
                    }

                    override fun onError(code: String?, message: String?) {
                        Log.i("push set device error code = $code, message = $message")
                        FirebaseCrashlytics.getInstance().log("push set device error code = $code, message = $message")
                        // Every error is logged to Crashlytics, but only code 504 still continues
                        // to initMktPush; any other error leaves advertising push untouched for
                        // this launch.
                        if (code == "504") {
                            initMktPush()
                        }
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()

        Extension.setFullScreen(this, true)
        Extension.setStatusColor(this, "#01c7be")
    }

    /**
     * Waits 1000 ms on a GlobalScope coroutine and starts PurchaseActivity only if
     * showTutorial(TutorialType.APP) returns false. CLEAR_TOP with SINGLE_TOP means an existing
     * PurchaseActivity in the task is brought forward and receives the intent, rather than a
     * second one being stacked.
     */
    private fun movePurchase() {
        GlobalScope.launch {
            delay(1000)
            if (!showTutorial(TutorialType.APP)) {
                val purchaseIntent = Intent()
                purchaseIntent.setClass(applicationContext, PurchaseActivity::class.java)
                purchaseIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                purchaseIntent.putExtra("KEY_PK", pk)
                startActivity(purchaseIntent)
            }
        }
    }

    /**
     * Channels exist only from Android O. Each of the three is created only when
     * getNotificationChannel returns null, so settings already on an existing channel are left
     * alone. All three use default importance, no sound, and vibration enabled with a one-element
     * zero pattern.
     */
    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


            // download notification channel
            val existChannel = notificationManager.getNotificationChannel("download_channel_01")
            if (existChannel == null) {
                val channel = NotificationChannel(
                    "download_channel_01",
                    "도서 다운로드",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.setVibrationPattern(longArrayOf(0L))
                channel.enableVibration(true)
                channel.setSound(null, null)
                notificationManager.createNotificationChannel(channel)
            }


            // tts notification channel
            val existTtsChannel = notificationManager.getNotificationChannel("tts_channel_01")
            if (existTtsChannel == null) {
                val ttsChannel = NotificationChannel(
                    "tts_channel_01",
                    "TTS 플레이어",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                ttsChannel.setVibrationPattern(longArrayOf(0L))
                ttsChannel.enableVibration(true)
                ttsChannel.setSound(null, null)
                notificationManager.createNotificationChannel(ttsChannel)
            }

            // The third channel, BDB_AUDIO_ID, reuses the local name ttsChannel but is a separate
            // object.
            val existTtsChannel2 = notificationManager.getNotificationChannel("BDB_AUDIO_ID")
            if (existTtsChannel2 == null) {
                val ttsChannel = NotificationChannel(
                    "BDB_AUDIO_ID",
                    "오디오 플레이어",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                ttsChannel.setVibrationPattern(longArrayOf(0L))
                ttsChannel.enableVibration(true)
                ttsChannel.setSound(null, null)
                notificationManager.createNotificationChannel(ttsChannel)
            }
        }
    }

    /**
     * Does nothing once KEY_FINGER_PUSH_INIT_MKT is true. The flag is set on completion or on
     * error code 201. Any other error leaves it false, so the enable call is tried again after the
     * next device registration.
     */
    fun initMktPush() {
        val initMkt = PreferenceManager.getBoolean("KEY_FINGER_PUSH_INIT_MKT")
        if (!initMkt) {
            val manager = FingerPushManager.getInstance(this)
            manager?.setAdvertisePushEnable(true, object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, obj: JSONObject?) {
                    Log.i("setAdvertisePushEnable onComplete code = $code, message = $message")
                    PreferenceManager.setBoolean("KEY_FINGER_PUSH_INIT_MKT", true)
                }

                override fun onError(code: String?, message: String?) {
                    Log.i("setAdvertisePushEnable onError code = $code, message = $message")
                    if (code == "201") {
                        PreferenceManager.setBoolean("KEY_FINGER_PUSH_INIT_MKT", true)
                    }
                }
            })
        }
    }
}
