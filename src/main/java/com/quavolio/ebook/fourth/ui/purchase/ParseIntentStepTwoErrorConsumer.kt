/*
 * Receives errors from this intent-parsing step and discards them silently.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal object ParseIntentStepTwoErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
