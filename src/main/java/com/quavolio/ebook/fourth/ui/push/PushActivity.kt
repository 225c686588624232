/*
 * Shows the push-message screen: a toolbar with back and settings buttons above a view pager
 * holding a single PushFragment page. A three-tab layout is synced with the pager both ways (tab
 * taps move the pager, paging selects the tab) even though the tabs are hidden. Settings opens
 * PushSettingActivity through checkNetworkDialog, and checkNewPush runs when the screen is
 * destroyed.
 */
package com.quavolio.ebook.fourth.ui.push

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import kotlinx.android.synthetic.main.activity_push.*

class PushActivity : Yes24Activity(), View.OnClickListener {
    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page currently shown reaches the
    // resumed state.
    inner class PushPagerAdapter(fragmentManager: FragmentManager)
        : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return PushFragment.newInstance(position)
        }

        /**
         * With a count of one, getItem only receives position 0, so the second and third tabs have
         * no page of their own.
         */
        override fun getCount(): Int {
            return 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_push)

        tab_push.addTab(tab_push.newTab().setCustomView(createTabView("전체")))
        tab_push.addTab(tab_push.newTab().setCustomView(createTabView("혜택")))
        tab_push.addTab(tab_push.newTab().setCustomView(createTabView("정보")))
        tab_push.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab) {
                vp_push.currentItem = p0.position
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })
        // The tabs stay built and wired but hidden, so only the pager can change the selection.
        tab_push.visibility = View.GONE
        tv_toolbar_title.text = "알림 메세지"

        iv_toolbar_back.setOnClickListener(this)
        iv_toolbar_setting.setOnClickListener(this)

        // This is the pager-to-tab direction of the sync; the tab listener above handles
        // tab-to-pager.
        vp_push.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_push))
        vp_push.adapter = PushPagerAdapter(supportFragmentManager)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against the two toolbar views; a null view matches neither
        // branch and does nothing.
        when (v) {
            iv_toolbar_back -> {
                finish()
            }
            iv_toolbar_setting -> {
                checkNetworkDialog {
                    startActivity(Intent(this, PushSettingActivity::class.java))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the superclass teardown, each time this activity is destroyed.
        checkNewPush()
    }
}
