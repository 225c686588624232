package com.quavolio.ebook.fourth.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.widget.TextView

import com.quavolio.ebook.fourth.R

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Yes24WidgetProviderTest {

    @Test
    fun anUpdateDrawsTheReadingListWhoseEmptyTextShowsOnTheLightBackground() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(Yes24WidgetProvider::class.java, R.layout.widget_reading)

        Yes24WidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))

        assertEquals(Color.BLACK, widgets.getViewFor(id).findViewById<TextView>(R.id.tv_widget_reading_empty).currentTextColor)
    }
}
