/*
 * Holds one book's reading state and favorite value as mutable properties whose defaults keep
 * every field non-null, with three strings for per-field timestamps.
 */
package com.quavolio.ebook.fourth.api.response

class Ebook {
    var seq = 0
    var ebookId: String = ""
    var favor = 0
    var lastReadPercent = 0.0
    var finishRead = 0 //읽음 읽지않음
    var finishReadCount = 0
    var finishReadDate: String = ""
    var statusCd: String = "S"

    //동기화 시각
    var lastReadPercent_lastUpdateDate: String = ""
    var favor_lastUpdateDate: String = ""
    var finishReadDate_lastUpdateDate: String = ""
}
