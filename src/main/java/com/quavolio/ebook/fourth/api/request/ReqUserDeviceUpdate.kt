/*
 * Copies a stored user's number and a stored device's id, type and name into a
 * RequestUserDeviceUpdate request, paired with ResAuthService.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResAuthService
import com.quavolio.ebook.fourth.db.data.User

class ReqUserDeviceUpdate : ReqBaseObject(), ResponseOf<ResAuthService>{
    var storeId = "keph_yes24"
    var userNo = 0

    /**
     * deviceInfo is inherited from ReqBaseObject; setData assigns its fields instead of replacing
     * the object.
     */
    fun setData(user : User, device : com.quavolio.ebook.fourth.db.data.Device) {
        this.storeId = storeId
        this.userNo = user.userNo
        this.deviceInfo.deviceId = device.deviceId
        this.deviceInfo.deviceType = device.deviceType
        this.deviceInfo.deviceName = device.deviceName
    }

    override fun getMethodName() = "RequestUserDeviceUpdate"

}
