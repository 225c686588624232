/*
 * Carries a total count and two percentages as Ints starting at 0, plus a nullable month list that
 * stays null until set.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth

import java.util.ArrayList

class ResGetReadBookGoalMore : ResBaseObject() {
    var readTotCnt = 0
    var readTotPer = 0
    var readTotTargetPer = 0

    var readInfoList: ArrayList<ReadBookGoalMonth>? = null
    var traceInfo: TraceInfo? = null
    inner class TraceInfo {
        var applicationVersion: String? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        var packageName: String? = null
    }
}
