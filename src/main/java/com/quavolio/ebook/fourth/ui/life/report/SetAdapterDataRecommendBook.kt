/*
 * Callback taking a RecommendAuthorBook; invoking it has no effect or result.
 */
package com.quavolio.ebook.fourth.ui.life.report

import com.quavolio.ebook.fourth.ui.life.api.RecommendAuthorBook

private object SetAdapterDataRecommendBook : Function1<RecommendAuthorBook, Unit> {
    override fun invoke(RecommendAuthorBook: RecommendAuthorBook) {
    }
}
