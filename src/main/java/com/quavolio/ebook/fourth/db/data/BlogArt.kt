package com.quavolio.ebook.fourth.db.data

import com.quavolio.ebook.fourth.api.response.ResBlogArtList
import com.quavolio.ebook.fourth.db.BlogType

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * With the no-arg constructor pk stays unset and reading it throws, so assign pk or use the
 * secondary constructor.
 */
open class BlogArt() : RealmObject() {
    //BlogType copy to realm
    var blogType: Int = 0

    var artContent: String

    var artReadCnt: Int = 0

    var artRegDate: String

    var artSeqNo: Int = 0

    var artTitle: String

    //로컬에서 사용하는 고유키 blogtype, artseqno 조합
    @PrimaryKey
    @Required
    lateinit var pk: String

    init {
        artContent = String()
        artRegDate = String()
        artTitle = String()
    }

    /**
     * 최종적으로 화면에 보여주는 공지사항과 FAQ 내용
     * BlogType copy
     * pk 조합
     * */
    constructor(blogType: BlogType?, art: ResBlogArtList.BlogArt) : this() {
        // A null blogType stores 0, which no BlogType uses.
        this.blogType = blogType?.type?:0
        artContent = art.ArtContent
        artReadCnt = art.ArtReadCnt
        artRegDate = art.ArtRegDate
        artSeqNo = art.ArtSeqNo
        artTitle = art.ArtTitle

        //blogtype과 artseqno가 고유 조합
        pk = "${this.blogType}-${artSeqNo}"
    }
}
