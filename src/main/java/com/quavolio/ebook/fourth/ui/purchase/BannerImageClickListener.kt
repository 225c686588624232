package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.api.response.ResBanner
import com.quavolio.ebook.fourth.util.Extension

internal class BannerImageClickListener(private val observer: BannerObserver, private val banner: ResBanner): View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens banner.LinkUrl on an image tap, with the observer's activity as context.
        Extension.openWeb(observer.activity, banner.LinkUrl)
    }
}
