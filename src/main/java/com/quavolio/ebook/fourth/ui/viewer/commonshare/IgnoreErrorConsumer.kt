package com.quavolio.ebook.fourth.ui.viewer.commonshare

import io.reactivex.functions.Consumer

/**
 * An RxJava error consumer that discards every throwable it receives.
 */
object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        //ignore
    }
}
