/*
 * Error consumer that swallows every Throwable, for subscriptions whose failures need no handling.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal object EmptyErrorConsumer: Consumer<Throwable> {
    override fun accept(p0: Throwable?) {

    }
}
