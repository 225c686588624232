/*
 * Predicate over a list of millisecond timestamps; it needs at least two entries and compares only
 * the first two, so [1000, 2500] gives true.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

internal object SyncTimeFilter: Function<List<Long>, Boolean> {
    override fun apply(times: List<Long>): Boolean {
        // 두 시각의 차이가 2초 미만인지 확인
        return (times[1] - times[0]) < TimeUnit.SECONDS.toMillis(2)
    }
}
