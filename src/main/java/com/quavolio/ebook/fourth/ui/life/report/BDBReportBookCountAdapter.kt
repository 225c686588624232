/*
 * Shows one row per monthly reading record, with month, year, percent, a progress bar scaled to
 * the monthly target, and current and target count labels whose selected state reflects how far
 * the goal is met. onCreateViewHolder inflates a row into a Holder that caches its views, and
 * onBindViewHolder fills it through Holder.bind. Both bind and onBindViewHolder can start
 * setProgressAnimate, which fills the bar from 0 to the read count. previousPostition is shared
 * across binds and decides whether onBindViewHolder adds its own animation.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth

class BDBReportBookCountAdapter(val context: Context, val readInfoList:List<ReadBookGoalMonth>, val mitemClick: (ReadBookGoalMonth) -> Unit) : RecyclerView.Adapter<BDBReportBookCountAdapter.Holder>(){

    /**
     * Holds the position bound last, so binding the same position twice in a row skips the
     * adapter-level animation; bind still animates every time.
     */
    var previousPostition=-1 //이전 포지션값을 저장할 전역변수


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.report_read_book_count_list_item, parent, false)

        return Holder(view, mitemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        holder.bind(readInfoList[position], context)
        // bind has already started one animation, so for a new position a second one starts from 0
        // on the same bar.
        if(position != previousPostition) {
            setProgressAnimate(holder.progress!!, readInfoList[position].readCnt) // Progress 되는 곳

        }
        previousPostition = position // 다음 번 bind 를 위해 previousPosition 갱신
    }

    override fun getItemCount(): Int { //리스트 개수 만큼
        return readInfoList.size
    }

    /**
     * Inner so that reFresh can reach readInfoList and setProgressAnimate; a null itemView throws
     * at the !! before any view lookup.
     */
    inner class Holder(itemView: View?, private val itemClick: (ReadBookGoalMonth) -> Unit) : RecyclerView.ViewHolder(itemView!!) {

        val Month = itemView?.findViewById<TextView>(R.id.tv_ReadBookCount_List_Month)
        val Year = itemView?.findViewById<TextView>(R.id.tv_ReadBookCount_List_Year)
        val Percent = itemView?.findViewById<TextView>(R.id.tv_ReadBookCount_List_Percent)
        val progress = itemView?.findViewById<ProgressBar>(R.id.pb_BookCount)
        val CurReadBookCount = itemView?.findViewById<TextView>(R.id.BookCountList_CurReadBookCount)
        val TargetBookCount = itemView?.findViewById<TextView>(R.id.BookCountList_TargetBookCount)


        fun bind(readBookGoalMonth : ReadBookGoalMonth, context: Context){


            Month?.setText(readBookGoalMonth.readMonth)
            Year?.setText(readBookGoalMonth.readYear)
            Percent?.setText(readBookGoalMonth.readPer.toString() + "%")
            // Max is set before progress, so the bar clamps to the target: readCnt 7 with
            // readTarget 5 shows a full bar.
            progress?.max = readBookGoalMonth.readTarget
            progress?.progress = readBookGoalMonth.readCnt
            setProgressAnimate(progress!!, readBookGoalMonth.readCnt)

            // readPer is used as given, not computed from the counts. Example: readCnt 3,
            // readTarget 10, readPer 30 falls to the last branch, so only the current count is
            // selected; a zero count or zero target clears both.
            if(readBookGoalMonth.readCnt==0 || readBookGoalMonth.readTarget==0){ //신규유저처럼 별도로 읽은 정보가 없는 경우 디폴트값
                CurReadBookCount?.isSelected = false
                TargetBookCount?.isSelected = false
            }
            else if(readBookGoalMonth.readPer>=100) {  //목표권수 100퍼센트 이상 달성
                CurReadBookCount?.isSelected = true
                TargetBookCount?.isSelected = true
            }
            else{ //목표권수 100퍼센트 미만 오리지널 디폴트값
                CurReadBookCount?.isSelected = true
                TargetBookCount?.isSelected = false
            }

            CurReadBookCount?.setText(readBookGoalMonth.readCnt.toString())
            TargetBookCount?.setText(readBookGoalMonth.readTarget.toString())


            itemView.setOnClickListener {
            }
        }
        /**
         * Walks indices up to the smaller of size and the list length, but animates only the index
         * equal to this holder's adapterPosition; with size 12 and position 4 it animates once
         * with readInfoList[4].readCnt, and with no position (-1) it animates nothing.
         */
        fun reFresh(size: Int) { //리스트 각 항목의 읽은 권수로 프로그레스바 애니메이션 재실행
            var i=0
            while(i < size && i < readInfoList.size){
                val month = readInfoList[i]
                if(i == adapterPosition) setProgressAnimate(progress!!, month.readCnt)
                i += 1
            }
        }
    }
    /**
     * ObjectAnimator drives the bar's setProgress through the "progress" property, from 0 to
     * progressTo over 500 ms while slowing down.
     */
    fun setProgressAnimate(pb: ProgressBar, progressTo: Int) {
        val animation = ObjectAnimator.ofInt(pb, "progress", 0, progressTo )
        animation.duration = 500  //프로그레스바 속도 변경
        animation.interpolator = DecelerateInterpolator() //감속하며 채워지도록
        animation.start()
    }

}
