/*
 * Base for request bodies: each instance snapshots device identity from DeviceUtil and app and OS
 * trace values from TraceUtil when constructed, and subclasses name the server method.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.TraceUtil

abstract class ReqBaseObject {
    var deviceInfo = Device()
    var trace = TraceInfo()

    /**
     * Each subclass returns a fixed method-name string, such as RequestSelectedEbookSync.
     */
    abstract fun getMethodName(): String

    inner class TraceInfo {
        var osVersion = TraceUtil.osVersion
        var deviceModel: String? = TraceUtil.deviceModel
        var applicationVersion: String = TraceUtil.applicationVersion
        var packageName: String = TraceUtil.packageName

    }

    inner class Device {
        var deviceType: String = DeviceUtil.getDeviceType()
        var deviceName: String? = DeviceUtil.getDeviceName()
        var deviceId: String = DeviceUtil.getDeviceId()
    }


}
