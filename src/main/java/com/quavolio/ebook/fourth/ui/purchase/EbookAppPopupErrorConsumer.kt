/*
 * Receives errors from the popup request and discards them unhandled.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal object EbookAppPopupErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
