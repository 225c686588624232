package com.quavolio.ebook.fourth.ui.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Hands the reading widget's list (Yes24WidgetProvider) its rows: the books being read.
 */
class Yes24WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = Yes24RemoteViewsFactory(applicationContext, intent)
}
