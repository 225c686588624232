package com.quavolio.ebook.fourth.ui.purchase.download

import io.reactivex.functions.Consumer

/**
 * Supplying this as onError keeps RxJava from raising OnErrorNotImplementedException. Errors are
 * dropped here.
 */
class DownloadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
