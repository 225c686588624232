/*
 * Holds a list of inquiries, each with its number, sequence, attached file list, text, status and
 * dates.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetMyQaDetailList : ResEbook() {

    var qaList: List<MyQa>? = null

    /**
     * As an inner class, each MyQa can only be created through an enclosing ResGetMyQaDetailList
     * instance.
     */
    inner class MyQa {
        var APL_NO: Int = 0
        var APL_SEQ: Int = 0
        var FILE_LIST: List<String>? = null
        var APL_GB: String = ""
        var APL_TTL: String = ""
        var APL_DESC: String = ""
        var APL_PROC: String = ""
        var APL_PROC_NM: String = ""
        var APL_DTS: String = ""
        var MNG_DESC: String = ""
        var RPL_DTS: String = ""
    }
}
