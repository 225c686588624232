/*
 * Shows a swipeable series of help pages about adding user books or fonts, with a row of dot
 * indicators under the pager. The launching intent names an array resource whose entries are
 * layout ids. UserFileAddInfoAdapter inflates one page per entry, and onCreate builds one dot per
 * entry, selects the first dot and picks the toolbar title from the array given. Each page change
 * passes the new position and the dot row to Extension.setChildSelected.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.Util

class ViewPagerInfoActivity : Yes24Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_file_add_info)

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { finish() }

        intent?.apply {
            // The default of 0 names no resource, so the extra must name a non-empty array of
            // layout references. Otherwise obtainTypedArray or getChildAt(0) below fails.
            val arrayId = getIntExtra("KEY_VIEWPAGER_INFO", 0)

            val vpInfo = findViewById<ViewPager>(R.id.vp_user_file_add_info)
            vpInfo.adapter = UserFileAddInfoAdapter(this@ViewPagerInfoActivity, arrayId)

            // Any other array leaves the toolbar title as the layout sets it.
            if(arrayId == R.array.viewpager_user_file_info) {
                findViewById<TextView>(R.id.tv_toolbar_title).text = "사용자 책 추가안내"
            }
            else if(arrayId == R.array.viewpager_font_info) {
                findViewById<TextView>(R.id.tv_toolbar_title).text = "사용자 글꼴 추가안내"
            }

            // There is one dot per page: an array of three layouts gives three ImageViews, each
            // placed 6dp after the previous one, matching the adapter's getCount of 3.
            val indicatorCount = resources.obtainTypedArray(arrayId).length()
            for (index in 0 until indicatorCount) {
                findViewById<LinearLayout>(R.id.ll_indicator).apply {
                    val image = ImageView(this@ViewPagerInfoActivity).apply {
                        this.setImageResource(R.drawable.indicator_selector)
                    }

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(Util.convertDpToPx(6), 0, 0, 0)
                    image.layoutParams = params

                    addView(image)
                }
            }
            // The page listener is only added below, so the first page's dot is selected here by
            // hand.
            findViewById<LinearLayout>(R.id.ll_indicator).getChildAt(0).isSelected = true
        }

        findViewById<ViewPager>(R.id.vp_user_file_add_info).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Extension.setChildSelected(findViewById<LinearLayout>(R.id.ll_indicator), position)
            }

        })
    }

    inner class UserFileAddInfoAdapter(val context: Context, val arrayId : Int) : PagerAdapter() {
        /**
         * instantiateItem returns the inflated page view itself as the key, so an identity check
         * pairs each view with its page.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = resources.obtainTypedArray(arrayId).length()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Reads the layout id at this page's index in the array. The view must be added to the
            // container here, because PagerAdapter leaves attaching pages to the adapter.
            val layoutId = resources.obtainTypedArray(arrayId).getResourceId(position, 0)
            val layoutItem = LayoutInflater.from(context).inflate(layoutId, container, false)

            container.addView(layoutItem)

            return layoutItem
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View?)
        }
    }


}
