/*
 * Handles a finished full sync: it clears the sync-in-progress flag, then, on the main dispatcher,
 * reports the outcome and hides the progress dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager

import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FullSyncSuccessConsumer(private val activity: PurchaseActivity, private val dialog: Dialog): Consumer<Pair<Boolean, Boolean>> {
    override fun accept(res: Pair<Boolean, Boolean>?) {
        activity.allViewModel.isDoingSync = false
        CoroutineScope(Dispatchers.Main).launch {
            // Only (true, true) counts as success: it stores the activity's fullSyncVersion under
            // KEY_FULL_SYNC_VERSION and shows the success toast; (true, false) and (false,
            // anything) show the failure toast, and every branch hides the dialog.
            if (res!!.first) {
                if (res.second) {
                    PreferenceManager.setInt("KEY_FULL_SYNC_VERSION", activity.fullSyncVersion)
                    Toast.makeText(activity, activity.getString(R.string.purchase_mig_success), Toast.LENGTH_LONG).show()
                    dialog.hide()
                } else {
                    Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
                    dialog.hide()
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
                dialog.hide()
            }
        }
    }
}
