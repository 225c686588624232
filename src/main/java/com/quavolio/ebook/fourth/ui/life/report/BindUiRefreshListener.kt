/*
 * Pull-to-refresh handler for the report fragment. It hides the report scroll view and shows a
 * progress indicator. After a 500 ms delay on the main dispatcher, it calls bindSubject and then
 * finishSync in that order.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.view.View
import android.widget.ScrollView

import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.ProgressUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class BindUiRefreshListener(private val fragment: BDBReadLifeReportFragment) :
    CustomSwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The !! throws if the fragment has no view or activity when the refresh fires.
        fragment.view!!.findViewById<ScrollView>(R.id.ReportAllContainer).apply {
            visibility = View.INVISIBLE
        }
        ProgressUtil.show(fragment.activity!!)
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            fragment.bindSubject()
            fragment.finishSync()
        }
    }
}
