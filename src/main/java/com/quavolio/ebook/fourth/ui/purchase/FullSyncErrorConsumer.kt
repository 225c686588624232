/*
 * Handles a failed full sync: it clears the sync-in-progress flag at once, then, on the main
 * dispatcher, shows the failure toast and hides the progress dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast

import com.quavolio.ebook.fourth.R

import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FullSyncErrorConsumer(private val activity: PurchaseActivity, private val dialog: Dialog): Consumer<Throwable> {
    override fun accept(res: Throwable?) {
        activity.allViewModel.isDoingSync = false
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
            dialog.hide()
        }
    }
}
