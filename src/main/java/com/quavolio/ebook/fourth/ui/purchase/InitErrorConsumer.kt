/*
 * Receives initialization errors and discards them without any action.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal object InitErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
