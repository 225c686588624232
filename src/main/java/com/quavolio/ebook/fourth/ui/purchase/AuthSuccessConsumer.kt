/*
 * On a successful re-login it only closes the password dialog; the values in the result pair are
 * ignored.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal class AuthSuccessConsumer(private val listener: AuthCheckClickListener): Consumer<Pair<Boolean, Boolean>> {
    override fun accept(p0: Pair<Boolean, Boolean>?) {
        listener.dialog.dismiss()
    }
}
