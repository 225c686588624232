/*
 * Holds one month's read count and target, together with its year, month and seq.
 */
package com.quavolio.ebook.fourth.ui.life.api

class ReadBookGoalMonth {
    var readCnt: Int = 0
    var readPer: Int = 0
    var readTarget: Int = 0
    var seq: Int = 0
    var readYear: String = ""
    var readMonth: String = ""
}
