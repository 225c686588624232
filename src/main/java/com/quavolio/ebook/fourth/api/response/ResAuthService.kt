/*
 * Holds the user's identity and device list, and inherits the shared result code and isSuccess
 * check.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResAuthService: ResBaseObject() {
    var deviceList: ArrayList<ResDeviceInfo>? = null
    var userNo: Int = 0
    var storeId: String = ""
    var userId: String = ""

    inner class ResDeviceInfo {
        var deviceId: String = ""
        var deviceName: String = ""
        var deviceType: String = ""
        var regDate: String = ""
    }
}
