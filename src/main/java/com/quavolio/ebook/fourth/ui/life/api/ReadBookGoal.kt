/*
 * Holds a reading-goal summary: read counts, the overall target and the current year and month,
 * with monthly entries in readInfoList.
 */
package com.quavolio.ebook.fourth.ui.life.api

class ReadBookGoal {
    var readAddCnt: Int = 0/*추가독서로 읽은 건수*/
    var readCnt: Int = 0
    var readPer: Int = 0
    var readTotCnt: Int = 0
    var targetCnt: Int = 0/*전체목표*/
    var yearNow: String = ""
    var monthNow: String = ""
    var readInfoList: MutableList<ReadBookGoalMonth> = mutableListOf()
}
