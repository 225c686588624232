/*
 * Supplies the rows of the home-screen widget's list. onDataSetChanged refreshes the Realm
 * instance and reloads the pk of every item from PurchaseReadingViewModel().data into pkList.
 * getViewAt then looks each pk up with Model.purchase.select and builds a row from it. pkList is
 * the only state the callbacks share: getCount reports its size and getViewAt indexes into it, so
 * positions match only the list loaded by the last onDataSetChanged. Each row carries a fill-in
 * intent holding its pk under KEY_PK, which completes the pending-intent template that the widget
 * provider sets on the list.
 */
package com.quavolio.ebook.fourth.ui.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.bumptech.glide.request.target.Target
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.purchase.reading.PurchaseReadingViewModel
import com.quavolio.ebook.fourth.util.Util

import java.util.ArrayList

class Yes24RemoteViewsFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    /**
     * One pk per row, in display order; replaced in onCreate, then cleared and refilled on each
     * onDataSetChanged.
     */
    private var pkList: MutableList<String> = mutableListOf()

    override fun onCreate() {
        pkList = ArrayList()
    }

    override fun onDataSetChanged() {
        pkList.clear()
        // Refreshing makes the query below see Realm writes committed elsewhere since the last
        // load; when realm() returns null the refresh is skipped.
        RealmRepo.realm()?.refresh()

        // Null data leaves pkList empty, so getCount returns 0 and the provider's empty view is
        // shown.
        val finishList = PurchaseReadingViewModel().data

        finishList?.let {
            for (i in it) {
                pkList.add(i.pk)
            }
        }
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int = pkList.size

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.list_item_widget)

        // The colors are picked on every call from Util.nightMode, so a theme change appears the
        // next time the rows are rebuilt.
        if (Util.nightMode) {
            rv.setInt(R.id.tv_book_title, "setTextColor", context.resources.getColor(R.color.sub_t_04))
            rv.setInt(R.id.tv_book_authorName, "setTextColor", context.resources.getColor(R.color.sub_t_02))
            rv.setInt(R.id.tv_book_read_percent, "setTextColor", context.resources.getColor(R.color.sub_t_04))
        } else {
            rv.setInt(R.id.tv_book_title, "setTextColor", context.resources.getColor(R.color.key_02))
            rv.setInt(R.id.tv_book_authorName, "setTextColor", context.resources.getColor(R.color.color_aaaaaa))
            rv.setInt(R.id.tv_book_read_percent, "setTextColor", context.resources.getColor(R.color.key_02))
        }

        pkList.apply {
            // If select finds no purchase, the row keeps the layout's default content but still
            // gets the click fill-in below.
            this[position]?.let { setPk ->
                val purchase = Model.purchase.select(setPk)

                if (purchase != null) {
                    // get() blocks until the bitmap is loaded at its original size; any exception
                    // yields null and the image view is left unchanged.
                    val resource = try {
                        GlideApp
                            .with(context)
                            .asBitmap()
                            .load(purchase.thumbnailUrl)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get()
                    } catch (e: Exception) {
                        null
                    }

                    resource?.let {
                        rv.setImageViewBitmap(R.id.iv_book_image, it)
                    }

                    rv.setTextViewText(R.id.tv_book_title, purchase.title)
                    rv.setTextViewText(R.id.tv_book_authorName, purchase.authorName)
                    // The same value drives the bar, out of a maximum of 100, and the text; a
                    // missing syncInfo or percent shows 0.
                    rv.setProgressBar(R.id.pb_book_read_percent, 100, purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0, false)
                    rv.setTextViewText(R.id.tv_book_read_percent, (purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0).toString())
                }

                // This extra is merged into the provider's template pending intent, so
                // MainActivity receives the tapped row's pk.
                val fillIn = Intent()
                fillIn.putExtra("KEY_PK", setPk)
                rv.setOnClickFillInIntent(R.id.ll_list_item_widget, fillIn)
            }
        }
        return rv
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are plain positions and hasStableIds is false, so rows are not tracked by identity
     * across reloads.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
