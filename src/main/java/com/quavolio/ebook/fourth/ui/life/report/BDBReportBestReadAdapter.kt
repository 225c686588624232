/*
 * Renders each reading category as a list row holding a stacked horizontal bar chart and a legend
 * of up to four sub-categories. The adapter inflates one row layout per item and hands the
 * matching category to the Holder, which does all the work in bind. bind sizes each of four
 * overlapping bar images from a running percentage total against the screen width, minus a fixed
 * margin. It tints each bar from a palette chosen by the category's seq, and fills the legend row
 * with the sub-category name and percent. Tapping a row passes its category back through the click
 * lambda supplied at construction.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.life.api.ALotReadingCategory

/**
 * Holds the list and click callback for its whole lifetime; nothing here replaces the list, so a
 * new data set means a new adapter or an external notify call.
 */
class BDBReportBestReadAdapter (
    val context: Context,
    val aLotReadingCategory: List<ALotReadingCategory>,
    val mitemClick: (ALotReadingCategory) -> Unit
) : RecyclerView.Adapter<BDBReportBestReadAdapter.Holder>() {

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the row itself. Every holder
     * gets the same click lambda.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BDBReportBestReadAdapter.Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.report_read_best_list_item, parent, false)
        return Holder(view,mitemClick)
    }

    /**
     * Delegates all drawing to Holder.bind; position indexes straight into the list, so it must
     * stay within getItemCount.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder?.bind(aLotReadingCategory[position],context)
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return aLotReadingCategory.size
    }

    /**
     * The view is force-unwrapped for the ViewHolder constructor, so a null view throws here; the
     * view lookups below still use safe calls and stay null if the layout lacks an id.
     */
    inner class Holder(itemView: View?, private val itemClick: (ALotReadingCategory) -> Unit) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * Bars sit in the chart FrameLayout; bind casts each bar's layoutParams to
         * FrameLayout.LayoutParams, so they must stay direct children of a FrameLayout.
         */
        val title = itemView?.findViewById<TextView>(R.id.tv_SectionList_Name)
        val chart = itemView?.findViewById<FrameLayout>(R.id.sb_SectionList)
        val chartOne = itemView?.findViewById<ImageView>(R.id.view_SectionOne)
        val chartTwo = itemView?.findViewById<ImageView>(R.id.view_SectionTwo)
        val chartThree = itemView?.findViewById<ImageView>(R.id.view_SectionThree)
        val chartEtc = itemView?.findViewById<ImageView>(R.id.view_SectionEtc)

        /**
         * Each legend group is a container, a colour swatch, a name and a percent, for sub-items
         * 0, 1, 2 and 3 in that order.
         */
        private var text_Container = itemView?.findViewById<LinearLayout>(R.id.SectionList_Text_Container)
        private var colorDownOne = itemView?.findViewById<ImageView>(R.id.iv_DownOne)
        private var downOneTitle = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownOneTitle)
        private var downOnePercent = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownOne_Percent)

        private var text_DownTwoContainer = itemView?.findViewById<LinearLayout>(R.id.SectionList_DownTwo_Text_Container)
        private var colorDownTwo = itemView?.findViewById<ImageView>(R.id.iv_DownTwo)
        private var downTwoTitle = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownTwoTitle)
        private var downTwoPercent = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownTwo_Percent)

        private var text_DownThreeContainer = itemView?.findViewById<LinearLayout>(R.id.SectionList_DownThree_Text_Container)
        private var colorDownThree = itemView?.findViewById<ImageView>(R.id.iv_DownThree)
        private var downThreeTitle = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownThreeTitle)
        private var downThreePercent = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownThree_Percent)

        private var text_DownEtcContainer = itemView?.findViewById<LinearLayout>(R.id.SectionList_DownEtc_Text_Container)
        private var colorDownEtc = itemView?.findViewById<ImageView>(R.id.iv_DownEtc)
        private var downEtcTitle = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownEtc_Title)
        private var downEtcPercent = itemView?.findViewById<TextView>(R.id.tv_SectionList_DownEtc_Percent)

        /**
         * Each bind replaces the click listener, so a recycled row reports the category it now
         * shows rather than the one it showed before.
         */
        fun bind(aLotReadingCategory: ALotReadingCategory, context: Context) {
            itemView.setOnClickListener { itemClick(aLotReadingCategory) }
            title?.let{
                it.text = aLotReadingCategory.cateNm
            }
//            TypedValue.COMPLEX_UNIT_DIP 는 스크린 밀도(density)와 상관없이 항상 160dp를 기본으로 한다
            val cateSubList = aLotReadingCategory.cateSubList
            val resources = context.resources
            val metrics = resources.displayMetrics
            // Running totals per category group (seq 1, 2, 3) so the bars stack cumulatively
            var sectionThree = 0
            var sectionTwo = 0
            var sectionOne = 0
            // applyDimension turns 90dp into pixels for this screen; for example, at density 3.0
            // this is 270px.
            val widthContollar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, context.resources.displayMetrics).toInt()
            // This is the pixel width that 100 percent maps to. With a 1080px-wide screen and the
            // 270px margin, it is 810f.
            val displasyWidth = (metrics.widthPixels - widthContollar).toFloat()

            // Text rows and bars start cleared so a recycled holder shows nothing from its
            // previous category beyond the entries drawn below.
            text_Container?.visibility = View.GONE
            text_DownTwoContainer?.visibility = View.GONE
            text_DownThreeContainer?.visibility = View.GONE
            text_DownEtcContainer?.visibility = View.GONE
            chartOne?.setImageDrawable(null)
            chartTwo?.setImageDrawable(null)
            chartThree?.setImageDrawable(null)
            chartEtc?.setImageDrawable(null)

            // Only indices 0 to 3 have a branch, so sub-items past the fourth are neither drawn
            // nor added to the totals.
            for (i in 0 until cateSubList.size) {
                val subItem = cateSubList[i]
                // A fresh drawable is fetched for each sub-item and then tinted per branch. If seq
                // is not 1, 2 or 3, no colour or width is set, and the resource's own colour and
                // the old layout width are used.
                val normalShape = ContextCompat.getDrawable(context, R.drawable.report_circle_border_pb) as GradientDrawable?
                when (i) {
                    // The first bar's width is just its own percent. For example, per 40 on 810f
                    // gives (40 * 810) / 100 = 324px.
                    0 ->  {
                        subItem?.let {
                            text_Container?.visibility = View.VISIBLE

                            // This force-unwrap throws if the layout has no view_SectionOne,
                            // although the other views here use safe calls.
                            val params = chartOne!!.layoutParams as FrameLayout.LayoutParams
                            // Only one of the three totals moves per bind, because seq is fixed
                            // for the category; it picks both the swatch drawable and the bar
                            // colour family.
                            when(aLotReadingCategory.seq){
                                1 -> {
                                    sectionOne += subItem.per
                                    colorDownOne?.setImageResource(R.drawable.ctgcolor_a01)
                                    params.width =  ((sectionOne * displasyWidth )/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#005955"))
                                }
                                2 -> {
                                    sectionTwo += subItem.per
                                    colorDownOne?.setImageResource(R.drawable.ctgcolor_b01)
                                    params.width =  ((sectionTwo * displasyWidth )/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#005b77"))
                                }
                                3 -> {
                                    sectionThree += subItem.per
                                    colorDownOne?.setImageResource(R.drawable.ctgcolor_c01)
                                    params.width =  ((sectionThree * displasyWidth )/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#d9555f"))
                                }
                            }

                            // The drawable is set before the size change; the new layoutParams are
                            // assigned after, which requests the relayout.
                            chartOne.setImageDrawable(normalShape)
                            // setZ exists from Lollipop on. Older devices keep the FrameLayout's
                            // child order for stacking.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                chartOne.setZ(1.0f)
                            }
                            chartOne.layoutParams = params

                            downOneTitle?.let{
                                it.text = subItem.cateNm
                            }
                            // The legend shows each sub-item's own percent, not the running total
                            // used for the bar width.
                            downOnePercent?.text = subItem.per.toString() + "%"

                        } ?: text_Container?.let{ it.visibility = View.GONE }
                    }
                    // The second bar spans the first two percents combined. For example, 40 then
                    // 30 gives (70 * 810) / 100 = 567px, so the part past the first bar reads as
                    // 30 percent.
                    1 ->  {
                        subItem?.let {
                            text_DownTwoContainer?.visibility = View.VISIBLE

                            val params = chartTwo!!.layoutParams as FrameLayout.LayoutParams
                            when(aLotReadingCategory.seq){
                                1 -> {
                                    sectionOne += subItem.per
                                    colorDownTwo?.setImageResource(R.drawable.ctgcolor_a02)
                                    params.width =  ((sectionOne * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#019797"))
                                }
                                2 -> {
                                    sectionTwo += subItem.per
                                    colorDownTwo?.setImageResource(R.drawable.ctgcolor_b02)
                                    params.width =  ((sectionTwo * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#1194bd"))
                                }
                                3 -> {
                                    sectionThree += subItem.per
                                    colorDownTwo?.setImageResource(R.drawable.ctgcolor_c02)
                                    params.width =  ((sectionThree * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#ff8e97"))
                                }
                            }

                            chartTwo.setImageDrawable(normalShape)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The z value is lower than the first bar's 1.0, so the shorter
                                // first bar is drawn over this longer one.
                                chartTwo.setZ(0.75f)
                            }
                            chartTwo.layoutParams = params

                            downTwoTitle?.let{
                                it.text = subItem.cateNm
                            }
                            downTwoPercent?.text = subItem.per.toString() + "%"
                        } ?: text_DownTwoContainer?.let{ it.visibility = View.GONE }
                    }
                    // The third bar adds the third percent. For example, 40, 30 and 20 give (90 *
                    // 810) / 100 = 729px, with z 0.5 under the first two.
                    2 ->  {
                        subItem?.let {
                            text_DownThreeContainer?.visibility = View.VISIBLE

                            val params = chartThree!!.layoutParams as FrameLayout.LayoutParams
                            when(aLotReadingCategory.seq) {
                                1 -> {
                                    sectionOne += subItem.per
                                    colorDownThree?.setImageResource(R.drawable.ctgcolor_a03)
                                    params.width =  ((sectionOne * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#00c7be"))
                                }
                                2 -> {
                                    sectionTwo += subItem.per
                                    colorDownThree?.setImageResource(R.drawable.ctgcolor_b03)
                                    params.width =  ((sectionTwo * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#55b9d9"))
                                    // For seq 2, the drawable, z and params are applied inside
                                    // this branch and then again after the when, with the same
                                    // values.
                                    chartThree.setImageDrawable(normalShape)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        chartThree.setZ(0.5f)
                                    }
                                    chartThree.layoutParams = params
                                }
                                3 -> {
                                    sectionThree += subItem.per
                                    colorDownThree?.setImageResource(R.drawable.ctgcolor_c03)
                                    params.width =  ((sectionThree * displasyWidth)/100f).toInt()
                                    normalShape?.setColor(Color.parseColor("#ffafb6"))
                                }
                            }

                            // The same drawable, z and params steps as the first two bars, now at
                            // z 0.5.
                            chartThree.setImageDrawable(normalShape)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                chartThree.setZ(0.5f)
                            }
                            chartThree.layoutParams = params

                            downThreeTitle?.let{
                                it.text = subItem.cateNm
                            }
                            downThreePercent?.text = subItem.per.toString() + "%"
                        } ?: text_DownThreeContainer?.let{ it.visibility = View.GONE }
                    }
                    // The fourth entry always fills the full width instead of using its total, so
                    // it fills whatever the first three leave, whatever its own percent.
                    3 ->  {
                        subItem?.let {
                            text_DownEtcContainer?.visibility = View.VISIBLE

                            val params = chartEtc!!.layoutParams as FrameLayout.LayoutParams
                            when(aLotReadingCategory.seq) {
                                1 -> {
                                    sectionOne += subItem.per
                                    colorDownEtc?.setImageResource(R.drawable.ctgcolor_a04)
                                    // The totals are still raised in these branches, but no width
                                    // is computed from them here.
                                    params.width =  displasyWidth.toInt()
                                    normalShape?.setColor(Color.parseColor("#65e3de"))
                                }
                                2 -> {
                                    sectionTwo += subItem.per
                                    colorDownEtc?.setImageResource(R.drawable.ctgcolor_b04)
                                    params.width =  displasyWidth.toInt()
                                    normalShape?.setColor(Color.parseColor("#8bd7ef"))
                                }
                                3 -> {
                                    sectionThree += subItem.per
                                    colorDownEtc?.setImageResource(R.drawable.ctgcolor_c04)
                                    params.width =  displasyWidth.toInt()
                                    normalShape?.setColor(Color.parseColor("#ffced2"))
                                }
                            }
                            chartEtc.setImageDrawable(normalShape)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // z 0.0 puts the full-width bar beneath every other bar, so only
                                // the part to the right of the third bar stays visible.
                                chartEtc.setZ(0.0f)
                            }
                            chartEtc.layoutParams = params

                            downEtcTitle?.let{
                                it.text = subItem.cateNm
                            }
                            // The percent text is built by string concatenation, so a value of 10
                            // shows as "10%" with no locale formatting.
                            downEtcPercent?.text = subItem.per.toString() + "%"
                        } ?: text_DownEtcContainer?.let{ it.visibility = View.GONE }

                    }
                }
            }

        }
    }
}
