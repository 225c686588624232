/*
 * Holds the blog articles of one BlogType, read from the local Model store, and keeps them
 * current. The typed constructor fills the list at once; modelChanged reloads it for the current
 * type whenever the blogart model change is observed and pushes dataChanged to subscribers.
 * getEbookBlogArtList fetches a page from the server, tags each item with this view model's type
 * and hands the list to renewBlogArtList, whose result becomes the value of the returned Single.
 */
package com.quavolio.ebook.fourth.ui.setting

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.response.ResBlogArtList
import com.quavolio.ebook.fourth.db.BlogType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.BlogArt
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.Single

class NoticeViewModel : ViewModel<BlogArt> {
    var type: BlogType? = null

    constructor() {

    }

    constructor(type: BlogType) {
        this.type = type
        // The list holds stored articles before any fetch is made.
        this.resetData(Model.blogArt.getBlogArtList(type))
    }

    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.blogart)
    }

    override fun modelChanged(modelChange: ModelChange) {
        resetData(Model.blogArt.getBlogArtList(type))
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun getEbookBlogArtList(page: Int?, pageSize: Int?): Single<Boolean> {
        // With page 2 and no pageSize the query reads ?type=<type>&page=2; a null argument drops
        // its parameter entirely.
        val query = "" + "?type=" + type?.type + (page?.let { "&page=$page"} ?: "") + (pageSize?.let { "&pageSize=$pageSize" } ?: "")

        // Each response item is wrapped as a BlogArt tagged with this type and stored through
        // renewBlogArtList; singleOrError then yields a Single that fails unless exactly one value
        // arrives.
        return APIRequestFactory.defaultRequest("https://api.bookstore.example/MobileAPI3/EbookApp.svc/GetEbookBlogArtList", query, APIRequest.Method.get, null, null).let {
            API.request(it, ResBlogArtList::class)
                    .map {
                        ArrayList<BlogArt>().apply {
                            it.Items!!.forEach {
                                add(BlogArt(type, it))
                            }
                        }
                    }
                    .map {
                        Model.blogArt.renewBlogArtList(it)
                    }
                    .singleOrError()
        }
    }

    fun getBlogArt(pk: String): BlogArt? {
        return Model.blogArt.getBlogArt(pk)
    }
}
