/*
 * Callback taking a nullable TasteBook; invoking it has no effect.
 */
package com.quavolio.ebook.fourth.ui.life.report

import com.quavolio.ebook.fourth.ui.life.api.TasteBook

private object SetAdapterDataTasteBook : Function1<TasteBook?, Unit> {
    override fun invoke(p1: TasteBook?) {
    }
}
