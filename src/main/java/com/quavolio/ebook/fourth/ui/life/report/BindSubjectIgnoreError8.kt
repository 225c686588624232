/*
 * Error consumer that swallows any Throwable passed to it.
 */
package com.quavolio.ebook.fourth.ui.life.report

import io.reactivex.functions.Consumer

private object BindSubjectIgnoreError8 : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // ignore
    }
}
