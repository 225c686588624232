/*
 * Handles a failed legacy migration by clearing the activity's sync flag, logging to Crashlytics,
 * showing a failure toast and hiding the progress dialog. The flag is cleared at once on the
 * calling thread, while the UI work is posted to the main dispatcher.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.DeviceUtil
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LegacyMigrateErrorConsumer(
    private val activity: PurchaseActivity,
    private val dialog: Dialog
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.allViewModel.isDoingSync = false

        // Toast and dialog calls are run on Dispatchers.Main.
        CoroutineScope( Dispatchers.Main )
            .launch {
                FirebaseCrashlytics.getInstance()
                    .log(
                        "legacyMirgrate exception = ${t.message} userNo = ${activity.loginViewModel.loginedUser()?.userNo} deviceId = ${DeviceUtil.getDeviceId()}"
                    )
                // A new IllegalStateException is recorded, not t, so t's message reaches
                // Crashlytics only through the log line above.
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException())

                Toast.makeText(
                    activity,
                    activity.getString(R.string.purchase_mig_fail),
                    Toast.LENGTH_LONG
                ).show()
                dialog.hide()
            }
    }
}
