/*
 * Runs after the legacy sync succeeds: it clears the sync flag, then calls
 * SqliteHelper.migBookInfo, whose Boolean result picks the outcome. On true it stores
 * KEY_LEGACY_MIG, shows a success toast and calls checkAuthToken. On false it logs to Crashlytics
 * and shows a failure toast. The dialog is hidden in both cases, and the Pair t is never read.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.repo.android.sqlite.SqliteHelper
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LegacyMigrateSyncConsumer(
    private val activity: PurchaseActivity,
    private val dialog: Dialog
) : Consumer<Pair<Boolean, Boolean>> {
    override fun accept(t: Pair<Boolean, Boolean>) {
        activity.allViewModel.isDoingSync = false

        SqliteHelper.migBookInfo {
            // UI work inside the migBookInfo callback is posted to Dispatchers.Main.
            CoroutineScope(Dispatchers.Main).launch {
                if (it) {
                    // Only success sets this flag, so a false result leaves it unset.
                    PreferenceManager.setBoolean("KEY_LEGACY_MIG", true)
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.purchase_mig_success),
                        Toast.LENGTH_LONG
                    ).show()

                    activity.checkAuthToken()
                    dialog.hide()
                } else {
                    FirebaseCrashlytics.getInstance()
                        .log("legacyMirgrate return false")
                    // A fresh IllegalStateException is recorded; the log line carries the context.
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
    }
}
