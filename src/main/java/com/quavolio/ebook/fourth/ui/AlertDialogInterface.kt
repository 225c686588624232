/*
 * Contract for the app-wide dialog display that AlertBuilder forwards to, where doing may be null.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context

interface AlertDialogInterface {
    fun showAlertDialog(context: Context, msg: String, doing: ((Boolean) -> Unit)?)
    fun showConfirmDialog(context: Context, msg: String, doing: ((Boolean) -> Unit)?)
}
