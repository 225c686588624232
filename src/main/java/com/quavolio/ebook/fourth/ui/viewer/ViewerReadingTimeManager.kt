/*
 * Holds one app-wide, nullable listener slot for reporting reading time per libId.
 */
package com.quavolio.ebook.fourth.ui.viewer

object ViewerReadingTimeManager {

    //독서시간 인터페이스
    var viewerReadingTimeInterface: ViewerReadingTimeInterface? = null


    interface ViewerReadingTimeInterface{
        fun setReadingTime(libId: String, time: Long)
    }
}
