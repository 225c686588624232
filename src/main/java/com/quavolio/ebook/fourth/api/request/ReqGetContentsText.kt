/*
 * Request with store and library ids plus an ebook object that is built at once with ebookCode 0
 * and an empty epubId, answered by ResGetContentsText.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetContentsText

class ReqGetContentsText : ResponseOf<ResGetContentsText> {

    var storeId: String = ""
    var libId: String = ""
    var ebook : ebookObject = ebookObject()

    /**
     * Inner class, so each instance keeps a reference to its enclosing request.
     */
    inner class ebookObject  {
        var ebookCode: Int = 0
        var epubId: String = ""
    }
}
