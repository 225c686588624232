/*
 * Holds reading-goal counters, a nullable month list and the current year and month as strings;
 * the Ints start at 0 and the strings start empty.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth

import java.util.ArrayList

class ResGetReadBookGoal : ResBaseObject(){
    var readAddCnt = 0
    var readCnt = 0
    var readPer = 0
    var targetCnt = 0
    var yearNow : String = ""
    var monthNow : String = ""
    var readTotCnt = 0

    var readInfoList : ArrayList<ReadBookGoalMonth>? = null
    var traceInfo: TraceInfo? = null
    /**
     * Inner class, so each TraceInfo needs an enclosing ResGetReadBookGoal instance.
     */
    inner class TraceInfo {
        var applicationVersion : String? = null
        var deviceModel : String? = null
        var osVersion : String? = null
        var packageName : String? = null
    }
}
