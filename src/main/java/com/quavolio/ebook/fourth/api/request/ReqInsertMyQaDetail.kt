/*
 * Gathers inquiry fields for a QA insert. Each field is a plain var set one by one, with aplGb
 * defaulting to "46", numbers to 0 and other strings to empty.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResInsertMyQaDetail

class ReqInsertMyQaDetail : ResponseOf<ResInsertMyQaDetail> {
    var aplNo: Int = 0
    var aplSeq: Int = 0
    var mstrAplNo: Int = 0
    var ordNo: Int = 0
    var aplTtl: String = ""
    var aplDesc: String = ""
    var aplGb: String = "46"
    var aplEml: String = ""
    var aplMobNo: String = ""
}
