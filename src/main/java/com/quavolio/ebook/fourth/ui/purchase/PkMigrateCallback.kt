/*
 * Acts as a (Boolean) -> Unit callback for the pk migration result and switches to the main
 * dispatcher for UI work. On true it stores KEY_PK_MIG and shows a success toast. On false it logs
 * to Crashlytics, records a new IllegalStateException and shows a failure toast. The dialog passed
 * in is hidden in both branches, so it closes whatever the outcome.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PkMigrateCallback(
    private val activity: PurchaseActivity,
    private val dialog: Dialog
) : ((Boolean) -> Unit) {

    override fun invoke(it: Boolean) {

        CoroutineScope(Dispatchers.Main)
            .launch {
                if (it) {
                    // The flag is written only on success, so a failed run leaves KEY_PK_MIG
                    // unset.
                    PreferenceManager.setBoolean("KEY_PK_MIG", true)
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.purchase_mig_success),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    dialog.hide()
                } else {
                    FirebaseCrashlytics.getInstance()
                        .log("pkMirgrate return false")
                    FirebaseCrashlytics.getInstance().recordException(IllegalStateException())

                    Toast.makeText(
                        activity,
                        activity.getString(R.string.purchase_mig_fail),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    dialog.hide()
                }
            }
    }
}
