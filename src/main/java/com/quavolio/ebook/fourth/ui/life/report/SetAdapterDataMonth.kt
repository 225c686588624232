/*
 * Callback taking a ReadBookGoalMonth; invoking it has no effect or result.
 */
package com.quavolio.ebook.fourth.ui.life.report

import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth

private object SetAdapterDataMonth : Function1<ReadBookGoalMonth, Unit> {
    override fun invoke(ReadBookGoalMonth: ReadBookGoalMonth) {
    }
}
