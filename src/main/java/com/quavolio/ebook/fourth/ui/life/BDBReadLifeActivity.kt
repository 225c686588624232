/*
 * Hosts the reading-life screen: four pages (calendar, note, review, report) in a ViewPager that
 * cannot be swiped, driven by a tab strip, plus a year/month picker popup. Tabs and pager keep
 * each other in step through two listeners, so selecting a tab moves the page and moving the page
 * moves the tab. Fragments register themselves through onAttachFragment, which gives the activity
 * handles it later calls from the popup and on rotation. A caller first runs setYearMonth to seed
 * the picker and choose a target. Closing the popup then sends the chosen year and month to either
 * the note or the calendar fragment.
 */
package com.quavolio.ebook.fourth.ui.life

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.TutorialType
import com.quavolio.ebook.fourth.ui.AlertBuilder
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalendarFragment
import com.quavolio.ebook.fourth.ui.life.note.BDBReadLifeNoteFragment
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportFragment
import com.quavolio.ebook.fourth.ui.life.review.BDBReadBookReviewFragment
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.util.NetworkUtil

import org.joda.time.DateTime

class BDBReadLifeActivity : Yes24Activity() {
    /**
     * These are filled only in onAttachFragment, not by the adapter. Reading one before its
     * fragment has attached throws UninitializedPropertyAccessException. The review fragment has
     * no field here.
     */
    lateinit var mCalendarFragment : BDBReadLifeCalendarFragment
    lateinit var mNoteFragment : BDBReadLifeNoteFragment
    lateinit var mReportFragment : BDBReadLifeReportFragment
    /**
     * Chooses which fragment gets the picked date when the popup closes. It is set only by
     * setYearMonth.
     */
    var misNote =false

    private lateinit var mAdapter: PagerAdapter

    /**
     * Computed once, when the activity is constructed. With MIN_YEAR the picker covers eleven
     * years: for current year Y, Y-10 through Y.
     */
    private val MAX_YEAR = DateTime.now().year

    private val MIN_YEAR = DateTime.now().minusYears(10).year

    /**
     * The year holds digits only, from the picker value or setYearMonth. The month holds
     * BDBLifeUtils.addZero output. Both start empty until setYearMonth or a picker change sets
     * them.
     */
    private var mCurYear = ""
    private var mCurMonth = ""

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        // This compares exact classes, so a subclass of one of these fragments would not be
        // stored.
        if (fragment.javaClass == BDBReadLifeCalendarFragment::class.java) {
            mCalendarFragment = fragment as BDBReadLifeCalendarFragment
        } else if (fragment.javaClass == BDBReadLifeNoteFragment::class.java) {
            mNoteFragment = fragment as BDBReadLifeNoteFragment
        } else if (fragment.javaClass == BDBReadLifeReportFragment::class.java) {
            mReportFragment = fragment as BDBReadLifeReportFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTutorial(TutorialType.READ_LIFE)
        setContentView(R.layout.activity_bdb_read_life)

        val titleView = findViewById<TextView>(R.id.tv_toolbar_title)
        titleView.text = "독서라이프"

        val fl_bottom_life = findViewById<FrameLayout>(R.id.fl_bottom_life)
        fl_bottom_life.isSelected = true

        val loginViewModel = LoginViewModel()

        // The error handler does nothing. On each data change with no logged-in user, an alert is
        // shown and the activity finishes once it is dismissed.
        loginViewModel.dataChange.subscribe({
            if (loginViewModel.loginedUser() == null) {

                AlertBuilder.showNotLoginedAlertDialog(this) {
                    finish()
                }
            }
        }, {

        })

        bindUI()
    }

    private fun bindUI() {

        // The four tabs are added in the same order as the adapter positions 0–3. This matters
        // because a tab's position is used directly as the page index.
        findViewById<TabLayout>(R.id.tab_purchase)
            .addTab(
                findViewById<TabLayout>(R.id.tab_purchase)
                    .newTab()
                    .setCustomView(createTabView(getString(R.string.read_life_calender))))
        findViewById<TabLayout>(R.id.tab_purchase)
            .addTab(
                findViewById<TabLayout>(R.id.tab_purchase)
                    .newTab()
                    .setCustomView(createTabView(getString(R.string.read_life_note))))
        findViewById<TabLayout>(R.id.tab_purchase)
            .addTab(
                findViewById<TabLayout>(R.id.tab_purchase)
                    .newTab()
                    .setCustomView(createTabView(getString(R.string.read_life_review))))
        findViewById<TabLayout>(R.id.tab_purchase)
            .addTab(
                findViewById<TabLayout>(R.id.tab_purchase)
                    .newTab()
                    .setCustomView(createTabView(getString(R.string.read_life_report))))

        findViewById<TabLayout>(R.id.tab_purchase)
            .addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {

                    // The tab position becomes the pager index with no mapping, so the tab order
                    // and the getItem order must match.
                    val currentPosition = tab!!.position

                    val viewPager = findViewById<NoneSwipeViewPager>(R.id.view_pager)
                    viewPager.currentItem = currentPosition
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {


                }
            })

        // This is the opposite direction: page changes update the selected tab.
        findViewById<NoneSwipeViewPager>(R.id.view_pager)
            .addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tab_purchase)))
        // With four pages, a limit of 3 keeps every page within reach of the current one, so no
        // page is torn down when switching tabs.
        findViewById<NoneSwipeViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<NoneSwipeViewPager>(R.id.view_pager).adapter = PagerAdapter(supportFragmentManager)

        // The adapter is kept so Refresh can call notifyDataSetChanged without looking up the
        // pager again.
        mAdapter = findViewById<NoneSwipeViewPager>(R.id.view_pager).adapter as PagerAdapter

        // Returning true consumes every touch on the popup frame, so touches never reach the views
        // beneath it.
        findViewById<View>(R.id.readlife_calender_popup_frame).setOnTouchListener { v, event ->
            true
        }

        // One label per year. With eleven years, index 0 labels MIN_YEAR and index 10 labels
        // MAX_YEAR.
        val years = Array(MAX_YEAR - MIN_YEAR + 1) { "" }

        var j = 0
        for (i in MIN_YEAR..MAX_YEAR) {
            years[j] = "${i}년"
            j++
        }

        // Values 1–12 index displayedValues by value minus minValue, so value 1 shows the first
        // entry.
        findViewById<NumberPicker>(R.id.picker_month).minValue = 1
        findViewById<NumberPicker>(R.id.picker_month).maxValue = 12
        findViewById<NumberPicker>(R.id.picker_month).displayedValues = arrayOf("01월", "02월", "03월", "04월", "05월", "06월", "07월", "08월", "09월", "10월", "11월", "12월")

        // The picker values are real years, so picker_year.value can be stored directly as
        // mCurYear. Label years[value - MIN_YEAR] is shown for each.
        findViewById<NumberPicker>(R.id.picker_year).minValue = MIN_YEAR
        findViewById<NumberPicker>(R.id.picker_year).maxValue = MAX_YEAR
        findViewById<NumberPicker>(R.id.picker_year).displayedValues = years

        setDividerColor(findViewById<NumberPicker>(R.id.picker_year), ContextCompat.getColor(this, R.color.transparent))
        setDividerColor(findViewById<NumberPicker>(R.id.picker_month), ContextCompat.getColor(this, R.color.transparent))

        findViewById<View>(R.id.cl_popup_title).findViewById<TextView>(R.id.tv_toolbar_title).text = "날짜 선택"
        findViewById<View>(R.id.cl_popup_title).findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE

        findViewById<View>(R.id.cl_popup_title).findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findViewById<View>(R.id.readlife_calender_popup_frame).visibility = View.GONE
        }

        findViewById<NumberPicker>(R.id.picker_month).setOnValueChangedListener { numberPicker, i, i2 ->
            findViewById<NumberPicker>(R.id.picker_month).value = i2
            // Only the picker callback and setYearMonth update mCurMonth. If neither has run, it
            // is still empty when the popup is confirmed.
            mCurMonth = BDBLifeUtils.addZero(i2)
        }

        findViewById<NumberPicker>(R.id.picker_year).setOnValueChangedListener { numberPicker, i, i2 ->
            findViewById<NumberPicker>(R.id.picker_year).value = i2
            mCurYear = i2.toString()
        }

        // Tapping the background behind the popup applies the selection, just like the finish
        // button, and then hides the popup.
        findViewById<View>(R.id.backgroundView).setOnClickListener {
            if(misNote) {
                // mCurYear and mCurMonth contain no "년" or "월" suffix, so split returns a single
                // element and [0] is the whole string unchanged.
                mNoteFragment.listChange(mCurYear.split("년")[0], mCurMonth.split("월")[0])
            } else {
                // Calendar mode passes the stored strings as they are. Either branch requires the
                // target fragment to have attached already.
                mCalendarFragment.getReadBookList(mCurYear, mCurMonth)
            }
            findViewById<View>(R.id.readlife_calender_popup_frame).visibility = View.GONE
        }

        findViewById<Button>(R.id.btn_select_date_finish_popup).setOnClickListener {
            if(misNote) {
                mNoteFragment.listChange(mCurYear.split("년")[0], mCurMonth.split("월")[0])
            } else {
                mCalendarFragment.getReadBookList(mCurYear, mCurMonth)
            }
            findViewById<View>(R.id.readlife_calender_popup_frame).visibility = View.GONE
        }
    }

    fun setYearMonth(year:Int, mon:Int, isNote:Boolean) {
        // Negative input is ignored, leaving the pickers and stored values as they were. Zero
        // passes through.
        if(year < 0 || mon < 0) return
        // Values outside a picker's min–max range are handled by NumberPicker itself. Nothing here
        // checks them.
        findViewById<NumberPicker>(R.id.picker_year).value = year
        findViewById<NumberPicker>(R.id.picker_month).value = mon
        mCurMonth = BDBLifeUtils.addZero(mon)
        mCurYear = year.toString()
        misNote = isNote
    }

    /**
     * This asks the pager to re-query the adapter.
     */
    fun Refresh(){
        mAdapter.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Only the calendar and report fragments get the orientation. Both must have attached, or
        // the lateinit access throws.
        mCalendarFragment.setOrientation(isLandscape)
        mReportFragment.setOrientation(isLandscape)
    }

    override fun onResume() {
        super.onResume()
        // The connection is checked on every resume, including after returning from another app or
        // screen. A confirm dialog is shown when the check fails.
        if (!NetworkUtil.isNetworkStat(this)) {
            showConfirmDialog(R.string.ml_alert_034)
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

    }

    // Sets the NumberPicker selection divider color through reflection
    private fun setDividerColor(picker: NumberPicker, color: Int) {

        // The private field is found by name through reflection. If no field matches, the loop
        // ends and the picker stays as it was.
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                // The field is private, so it must be made accessible before set can write the
                // drawable.
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(color)
                    pf.set(picker, colorDrawable)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                // Stops after the first field with the matching name.
                break
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     * The other retained pages stop at started.
     */
    inner class PagerAdapter (fm:FragmentManager): FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        /**
         * A new fragment is built on each call. Position 0 and any value other than 1–3 give the
         * calendar fragment. The order matches the tabs added in bindUI.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                1 -> BDBReadLifeNoteFragment()
                2 -> BDBReadBookReviewFragment()
                3 -> BDBReadLifeReportFragment()
                else -> BDBReadLifeCalendarFragment()
            }
        }

        /**
         * The count of four must match the number of tabs, since tab positions map straight to
         * page indices.
         */
        override fun getCount() = 4
    }
}
