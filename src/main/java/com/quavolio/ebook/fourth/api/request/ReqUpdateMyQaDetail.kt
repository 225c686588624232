/*
 * Holds inquiry fields paired with ResInsertMyQaDetail, without a base class or method name; aplGb
 * starts as "46".
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResInsertMyQaDetail

class ReqUpdateMyQaDetail : ResponseOf<ResInsertMyQaDetail> {
    var aplNo = 0
    var ordNo = 0
    var aplTtl = ""
    var aplDesc = ""
    var aplGb = "46"
    var aplEml = ""
    var aplMobNo = ""
}
