/*
 * Holds one inquiry's detail: applicant fields, nullable contact and reply fields, a linked order
 * and processing status.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetMyQaDetail : ResEbook() {
    var APL_GB: String = ""
    var APL_TTL: String = ""
    var APL_DESC: String = ""
    var APL_EML: String? = null
    var APL_MOB_NO: String? = null
    var FILE_LIST: List<String>? = null
    var MNG_TTL: String? = null
    var MNG_DESC: String? = null
    /**
     * ORD_NO stays 0 when no order is set.
     */
    var ORD_NO: Int = 0
    var ORD_ID: String? = null
    var RPL_DTS: String = ""
    var APL_PROC: String = ""
    var APL_PROC_NM: String = ""
}
