/*
 * Request for an ebook's finish information, keyed by ebook code and series number, with set and
 * sale-type flags kept as strings. Its response type is ResGetEbookFinishInfo.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo

class ReqGetEbookFinishInfo : ReqBaseObject(), ResponseOf<ResGetEbookFinishInfo> {

    var ebookCode: Int = 0
    /**
     * Spelled serisNo; setData fills it from its seriesNo parameter.
     */
    var serisNo: Int = 0
    /**
     * setYn and saleType are strings, with defaults "N" and "02".
     */
    var setYn: String = "N"
    var saleType: String = "02"

    /**
     * Parameter order (ebookCode, setYn, saleType, seriesNo) differs from the field order, so
     * positional calls must follow this signature.
     */
    fun setData(ebookCode: Int, setYn: String, saleType: String, seriesNo: Int) {
        this.ebookCode = ebookCode
        this.setYn = setYn
        this.saleType = saleType
        this.serisNo = seriesNo
    }

    override fun getMethodName(): String {
        return "GetEbookFinishInfo"
    }
}
