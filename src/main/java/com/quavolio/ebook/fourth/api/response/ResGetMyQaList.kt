/*
 * Holds an inquiry summary list; each entry keeps a title, status code and name, an added count as
 * text, and a date.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetMyQaList : ResEbook() {

    var qaList: ArrayList<EbookMyQa>? = null

    inner class EbookMyQa {
        var APL_NO: Int = 0
        var APL_SEQ: Int = 0
        var APL_TTL: String = ""
        var APL_PROC_CODE: String = ""
        var APL_PROC_NM: String = ""
        var APL_ADD_CNT: String = ""
        var APL_DTS: String = ""
    }
}
