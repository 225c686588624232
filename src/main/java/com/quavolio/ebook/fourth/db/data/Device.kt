/*
 * Realm entity for a device, keyed by deviceId so each ID is stored once, holding its userNo,
 * name, type and registration date.
 */
package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * login 사용자의 디바이스 정보
 * */
open class Device : RealmObject() {
    var userNo: Int = 0

    @PrimaryKey
    @Required
    var deviceId: String

    var deviceName: String

    var deviceType: String

    var regDate: String

    /**
     * Every non-null String property starts empty, so each has a value on creation.
     */
    init {
        deviceId = String()
        deviceName = String()
        deviceType = String();
        regDate = String();
    }
}
