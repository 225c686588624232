/*
 * Builds and shows the app's dialogs from a nullable Context, and does nothing when the context is
 * null. Some methods build AlertDialogs directly and report the user's choice through a callback.
 * Others resolve a string resource and forward it to whatever AlertDialogInterface
 * AlertDialogManager holds, so that holder must be set first or those calls show nothing and never
 * run their callback. The network-check methods run an action only after checking connectivity
 * and, when needed, asking about data use.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.util.NetworkUtil

object AlertBuilder {
    /**
     * 네트워크 설정 팝업. (Wi-Fi 설정창 이동)
     */
    fun showNetworkDialog(context: Context?) {
        context?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.alert)
                setMessage(R.string.alert_network_not_use)
                // Not cancelable, so back or an outside tap cannot close it, and the user must
                // press yes or no.
                setCancelable(false)
                setPositiveButton(R.string.yes) { dialog, _ ->
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    // Needed because the context may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    dialog.dismiss()
                }
                setNegativeButton(R.string.no, null)
            }.show()
        }
    }

    /**
     * Not Cancelable 다이얼로그 (title, message, positive)
     */
    fun showNotCancelableDialog(context: Context?, title: String, message: String) {
        context?.let {
            AlertDialog.Builder(it).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(R.string.accept) { dialog, _ -> dialog.dismiss() }
                setCancelable(false)
            }.show()
        }
    }

    /**
     * Delete 다이얼로그
     */
    fun showDeleteAlertDialog(context: Context?, doing: () -> Unit) {
        context?.let {
            val dialog = AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.purchase_delete_alert))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.accept)) { dialog, _ ->
                    doing()
                    // The toast shows after doing() returns, whatever doing() did, and if doing()
                    // throws, the toast and dismiss are skipped.
                    Toast.makeText(context, context.getString(R.string.delete_file_toast), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
            dialog.create().show()
        }
    }

    /**
     * 로그인하지 않은 사용자 안내 다이얼로그 (확인 시 로그인 화면 이동)
     */
    fun showNotLoginedAlertDialog(context: Context?, doing: (Boolean) -> Unit) {
        // Goes through the registered interface, so with no interface set, neither the login
        // screen nor doing is reached.
        showAlertDialog(context, R.string.ml_alert_016) {
            if (it) {
                context?.let {
                    // The login screen opens only on a positive answer, while doing still gets the
                    // same Boolean either way.
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
            doing(it)
        }
    }

    /**
     * Shelf 내용 비어있는 경우 Alert Dialog
     */
    fun showEmptyShelf(context: Context?) {
        context?.let {
            // Inflated with no parent, so the layout's root layout params are not applied.
            val view = LayoutInflater.from(context).inflate(R.layout.shelf_empty_view, null)
            val builder = AlertDialog.Builder(context).setView(view)
            // Created before the listeners are attached, so each click handler can capture and
            // dismiss this instance.
            val dialog = builder.create()
            view.findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.btn_later).setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.btn_make_shelf).setOnClickListener {
                // Only this button navigates, while close and later just dismiss.
                context.startActivity(Intent(context, ShelfCreateActivity::class.java))
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * 북클럽 종료일 안내 다이얼로그
     */
    fun showBookClubEndDateAlertDialog(context: Context?, msg: String, doing: (Boolean) -> Unit) {
        context?.let {
            // Left cancelable, so closing it with back or an outside tap calls doing with neither
            // true nor false.
            AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.accept) { dialog, _ ->
                    doing(true)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.never) {dialog, _ ->
                    doing(false)
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * 변경된 구매 상품 다운로드 다이얼로그
     */
    fun showDownloadModifiedPurchase(context: Context?, doing: (Boolean) -> Unit) {
        context?.let {
            AlertDialog.Builder(context).apply {
                setMessage(R.string.msg_download_modified_purchase)
                // Not cancelable, so each shown dialog ends in exactly one call of doing(true) or
                // doing(false).
                setCancelable(false)
                setPositiveButton(R.string.download) { dialog, _ ->
                    doing(true)
                    dialog.dismiss()
                }
                setNegativeButton(R.string.do_later) { dialog, _ ->
                    doing(false)
                    dialog.dismiss()
                }
            }.show()
        }
    }

    /**
     * 네트워크 연결 확인 다이얼로그
     */
    fun checkNetworkDialog(context: Context, doing: () -> Unit) {
        // When offline it shows the no-network notice and skips doing, and when online doing runs
        // with no prompt.
        if (!NetworkUtil.isNetworkStat(context)) {
            //네트워크 연결 되어 있지 않음
            showConfirmDialog(context, R.string.ml_alert_034)
            return
        } else {
            doing()
        }
    }

    /**
     * 데이터 사용 유무 체크 다이얼로그
     */
    fun checkUseDataDialog(context: Context?, doing: () -> Unit) {
        context?.let {
            // Because let is inline, the return below leaves checkUseDataDialog itself.
            if (!NetworkUtil.isNetworkStat(it)) {
                //네트워크 연결 되어 있지 않음
                showConfirmDialog(it, R.string.ml_alert_034)
                return
            } else {
                val isUseData = NetworkUtil.isUseData(it)
                // The preference defaults to true, so the prompt shows until KEY_DATA_POPUP is
                // stored as false. For example, isUseData true with the key unset gives the
                // ml_alert_003 prompt, while the key set to false runs doing at once.
                if (isUseData && PreferenceManager.getBoolean("KEY_DATA_POPUP", true)) {
                    showAlertDialog(it, R.string.ml_alert_003) {
                        // A negative answer drops the action silently.
                        if (it)
                            doing()
                    }
                } else {
                    doing()
                }
            }
        }
    }

    /**
     * 데이터 사용 유무 체크 다이얼로그 (with msg)
     */
    fun checkUseDataDialog(context: Context?, msg1: Int, msg2: Int?, doing: (Boolean) -> Unit) {
        context?.let {
            if (!NetworkUtil.isNetworkStat(it)) {
                //네트워크 연결 되어 있지 않음
                showConfirmDialog(it, R.string.ml_alert_034)
                return
            } else {
                val isUseData = NetworkUtil.isUseData(it)
                if (isUseData && PreferenceManager.getBoolean("KEY_DATA_POPUP", true)) {
                    // Unlike the overload above, this passes the answer through, so doing(false)
                    // reaches the caller.
                    showAlertDialog(it, msg1) {
                        doing(it)
                    }
                } else {
                    // run returns showAlertDialog's Unit, which is non-null, so the elvis fallback
                    // doing(true) runs only when msg2 is null. For example, msg2 = null with
                    // isUseData false calls doing(true) with no dialog.
                    msg2?.run {
                        showAlertDialog(it, msg2) {
                            doing(it)
                        }
                    } ?: doing(true)

                }
            }
        }
    }

    /**
     * AlertDialogManager.alertDialogInterface 구현을 통해 Alert Dialog 사용
     */
    fun showAlertDialog(context: Context?, msg: Int, doing: (Boolean) -> Unit) {
        context?.let {
            // Read at call time, so the current registration is used, and if it is null, nothing
            // shows and doing is never called.
            val alertDialog = AlertDialogManager.alertDialogInterface
            alertDialog?.run {
                // Inside run the interface is the innermost receiver, so this calls its
                // showAlertDialog, not this object's overload.
                showAlertDialog(it, it.getString(msg), doing)
            }
        }
    }

    fun showConfirmDialog(context: Context?, msg: Int) {
        context?.let {
            val alertDialog = AlertDialogManager.alertDialogInterface
            alertDialog?.run {
                // Passes no callback, so the confirm dialog only informs.
                showConfirmDialog(it, it.getString(msg), null)
            }
        }
    }

    fun showConfirmDialog(context: Context?, msg: String) {
        context?.let {
            val alertDialog = AlertDialogManager.alertDialogInterface
            alertDialog?.run {
                showConfirmDialog(it, msg, null)
            }
        }
    }

    /**
     * AlertDialogManager.alertDialogInterface 구현을 통해 Confirm Dialog 사용
     */
    fun showConfirmDialog(context: Context?, msg: Int, doing: (Boolean) -> Unit) {
        context?.let {
            val alertDialog = AlertDialogManager.alertDialogInterface
            alertDialog?.run {
                // Same delegation as above, with a callback for the user's answer.
                showConfirmDialog(it, it.getString(msg), doing)
            }
        }
    }
}
