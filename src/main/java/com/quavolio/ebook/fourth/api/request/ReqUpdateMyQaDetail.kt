package com.quavolio.ebook.fourth.api.request

/**
 * Has no base class or methodName, unlike the other request types here.
 */
class ReqUpdateMyQaDetail {
    var aplNo = 0
    var ordNo = 0
    var aplTtl = ""
    var aplDesc = ""
    var aplGb = "46"
    var aplEml = ""
    var aplMobNo = ""
}
