/*
 * Holds a list of blog articles on top of the shared result fields; a null Items means the list
 * was never set.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResBlogArtList: ResBaseObject() {

    var Items: ArrayList<BlogArt>? = null

    inner class BlogArt {
        var ArtReadCnt: Int = 0
        var ArtSeqNo: Int = 0
        var ArtContent: String = ""
        var ArtRegDate: String = ""
        var ArtTitle: String = ""
    }

}
