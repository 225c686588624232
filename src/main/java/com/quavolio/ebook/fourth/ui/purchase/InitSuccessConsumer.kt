/*
 * Accepts the Boolean initialization result and ignores it entirely.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

internal object InitSuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
    }
}
