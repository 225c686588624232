/*
 * Describes a last-read spot by chapter number, start path and offset, along with percent, date
 * and device strings.
 */
package com.quavolio.ebook.fourth.api.response

class LastRead {
    var ebookId: String = ""
    var seq: Int = 0
    /**
     * syncType defaults to 1, unlike the other Int fields, which start at 0.
     */
    var syncType: Int = 1
    var statusCd: String = "S"
    var chapterNo: Int = 0
    var startPath: String = ""
    var startOffset: Int = 0
    var regDt: String = ""
    var lastUpdateDate: String = ""
    var deviceName: String = ""
    var deviceId: String = ""
    var percent: Double = 0.0
}
