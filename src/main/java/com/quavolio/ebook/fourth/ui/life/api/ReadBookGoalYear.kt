/*
 * Holds yearly reading totals and a mutable per-month list, defaulting to zero and empty.
 */
package com.quavolio.ebook.fourth.ui.life.api

class ReadBookGoalYear {
    var readTotPer: Int = 0
    var readTotCnt: Int = 0
    var readTotTargetPer: Int = 0
    var readInfoList: MutableList<ReadBookGoalMonth> = ArrayList()
}
