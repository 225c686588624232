/*
 * Builds the widget layout for each widget id. It binds the list to the widget service as a remote
 * adapter, picks the background and text colors from Util.nightMode, sets the empty view, and
 * attaches a click template that opens MainActivity. onReceive sends ACTION_APPWIDGET_UPDATE
 * broadcasts to onUpdate with the ids from the intent, then hands every intent to the base class.
 */
package com.quavolio.ebook.fourth.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import com.quavolio.ebook.fourth.MainActivity
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.Util

class Yes24WidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val intentAction = intent?.action

        // Only the update action is handled here; other actions reach super.onReceive alone. Null
        // ids pass through and are skipped by onUpdate.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intentAction) {
            val appWidgetManager = AppWidgetManager.getInstance(context)

            val ids = intent?.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            onUpdate(context, appWidgetManager, ids)
        }

        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        appWidgetIds?.forEach {
            val serviceIntent = Intent(context, Yes24WidgetService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it)
            // Intent.filterEquals ignores extras, so writing the intent's own URI into its data
            // keeps the intents for different widget ids distinct. Without it, one adapter could
            // be reused for all widgets.
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            val rv = RemoteViews(context?.packageName, R.layout.widget_reading)

            // With a null context no colors are set, and the layout defaults stay.
            context?.let {
                if (Util.nightMode) {
                    rv.setInt(R.id.ll_widget, "setBackgroundColor", it.resources.getColor(R.color.color_000000))
                    rv.setInt(R.id.tv_widget_title, "setTextColor", it.resources.getColor(R.color.color_ffffff))
                    rv.setInt(R.id.tv_widget_reading_empty, "setTextColor", it.resources.getColor(R.color.color_ffffff))
                } else {
                    rv.setInt(R.id.ll_widget, "setBackgroundColor", it.resources.getColor(R.color.color_ffffff))
                    rv.setInt(R.id.tv_widget_title, "setTextColor", it.resources.getColor(R.color.color_000000))
                    rv.setInt(R.id.tv_widget_reading_empty, "setTextColor", it.resources.getColor(R.color.color_000000))
                }
            }

            rv.setRemoteAdapter(R.id.lv_widget_reading, serviceIntent)

            // The empty text view replaces the list whenever the factory reports zero rows.
            rv.setEmptyView(R.id.lv_widget_reading, R.id.tv_widget_reading_empty)

            val mainIntent = Intent(context, MainActivity::class.java)
            mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it)
            // The same data trick makes each widget's activity intent distinct.
            mainIntent.data = Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME))
            // Mutable, since each row fills in its own KEY_PK (required from Android 12 on).
            val mainPendingIntent =
                PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE)
            // Because the data URI differs for each widget id, every widget gets its own pending
            // intent despite request code 0. Each row's fill-in intent completes this template.
            rv.setPendingIntentTemplate(R.id.lv_widget_reading, mainPendingIntent)
            appWidgetManager?.updateAppWidget(it, rv)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}
