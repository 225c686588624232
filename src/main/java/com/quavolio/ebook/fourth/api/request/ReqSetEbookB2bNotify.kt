/*
 * Notification setting request written as an immutable data class, with no getMethodName, answered
 * with ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResYes24BaseObject
import com.quavolio.ebook.fourth.util.DeviceUtil

/**
 * Unless passed in, identify is read from DeviceUtil as each instance is built, and deviceType
 * defaults to "A".
 */
data class ReqSetEbookB2bNotify(val identify: String = DeviceUtil.getDeviceId(),
                                 val memId: String,
                                 val deviceType: String = "A",
                                 val libCode: String,
                                 val delyn: String) : ResponseOf<ResYes24BaseObject>
