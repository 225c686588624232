/*
 * Ends a failed re-login by hiding the activity's progress indicator and showing the error's
 * localized message in a long toast.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.widget.Toast

import com.quavolio.ebook.fourth.ui.ProgressUtil

import io.reactivex.functions.Consumer

internal class AuthErrorConsumer(private val listener: AuthCheckClickListener): Consumer<Throwable> {
    override fun accept(p0: Throwable?) {
        ProgressUtil.dismiss(listener.activity)
        Toast.makeText(listener.activity, p0!!.localizedMessage, Toast.LENGTH_LONG).show()
    }
}
