/*
 * Maps login responses to local records: a user from a loose key-value map, and a device list from
 * the device-check response.
 */
package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.api.response.ResAuthService
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.User

/**
 * 로그인 결과 파싱
 */
class LoginParser {


    /**
     * 로그인 유저 정보 파서
     */
    fun parse(json: Map<String, Any?>) : User {
        val user = User()
        user.storeId = json["storeId"] as? String ?: ""
        user.userId = json["userId"] as? String ?: ""
        // A missing or non-String userNo becomes 0, while a String that is not a number makes
        // toInt throw NumberFormatException.
        user.userNo = (json["userNo"] as? String ?: "0").toInt()
        return user
    }

    fun parseDeviceCheck(res : ResAuthService) : List<Device> {
        val devices = arrayListOf<Device>()
        res.deviceList?.apply {
            if(size > 0) {
                this.forEach {info ->
                    val device = Device()
                    device.deviceId = info.deviceId
                    device.deviceName = info.deviceName
                    device.deviceType = info.deviceType
                    device.regDate = info.regDate
                    // Every device is tagged with the response's userNo. A null or empty list
                    // yields an empty result.
                    device.userNo = res.userNo
                    devices.add(device)
                }
            }
        }


        return devices
    }

}
