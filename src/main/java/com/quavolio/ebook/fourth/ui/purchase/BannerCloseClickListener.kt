/*
 * Handles the banner dialog's confirm button by finishing the activity and the activities below it
 * with the same affinity.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.api.response.ResBanner

internal class BannerCloseClickListener(private val observer: BannerObserver, private val banner: ResBanner): View.OnClickListener {
    override fun onClick(v: View?) {
        observer.activity.finishAffinity()
    }
}
