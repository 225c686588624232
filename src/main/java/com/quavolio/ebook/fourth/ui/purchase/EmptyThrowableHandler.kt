/*
 * Function-typed handler that ignores every Throwable, null included, for places where a callback
 * is required.
 */
package com.quavolio.ebook.fourth.ui.purchase

internal object EmptyThrowableHandler: (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {

    }
}
