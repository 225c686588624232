/*
 * Callback taking an ALotReadingCategory; invoking it has no effect.
 */
package com.quavolio.ebook.fourth.ui.life.report

import com.quavolio.ebook.fourth.ui.life.api.ALotReadingCategory

private object SetAdapterDataCategory : Function1<ALotReadingCategory, Unit> {
    override fun invoke(it: ALotReadingCategory) {
    }
}
