/*
 * Shows the playback speeds as a horizontal list, one row per AudioSpeed, each drawn as "<speed>x"
 * with an on or off background. The adapter and its inner Holder share AudioSpeedList. A tap marks
 * every entry whose speed equals the tapped one as selected and clears the rest. It then redraws
 * all rows and passes the tapped item to mItemClick.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.Util

class AudioSpeedSetAdapter(val context: Context, var AudioSpeedList:ArrayList<AudioSpeed>, val mItemClick: (AudioSpeed) -> Unit) : RecyclerView.Adapter<AudioSpeedSetAdapter.Holder>() {

    fun getList() = AudioSpeedList
    /**
     * Only swaps the list reference and does not notify, so visible rows keep the old data until a
     * notify call.
     */
    fun setList(arr:ArrayList<AudioSpeed>) {
        AudioSpeedList = arr
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_horizontal_scroll_item,parent,false)
        return Holder(view,mItemClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(AudioSpeedList[position],context)
    }

    override fun getItemCount(): Int {
        return AudioSpeedList.size
    }

    /**
     * Inner, so the click handler can reach the outer AudioSpeedList and notifyDataSetChanged.
     */
    inner class Holder(itemView: View?, private val itemClick: (AudioSpeed) -> Unit) : RecyclerView.ViewHolder(itemView!!) {
        val item = itemView!!.findViewById<TextView>(R.id.tv_SetSpeed_Driving)

        fun bind(audioSpeed: AudioSpeed, context: Context) {

            item?.text = audioSpeed.speed.toString()+"x"
            if (audioSpeed.isSelect)
                item?.setBackgroundResource(R.drawable.carplayer_speed_on)
            else {
                // Only the unselected background follows night mode; the selected drawable is the
                // same in both modes.
                if (Util.nightMode)
                    item?.setBackgroundResource(R.drawable.carplayer_wspeed_off)
                else
                    item?.setBackgroundResource(R.drawable.carplayer_speed_off)
            }

            itemView.setOnClickListener {
                // 선택한 속도만 선택 상태로 바꾼다.
                for (itm in AudioSpeedList) {
                    itm.isSelect = audioSpeed.speed == itm.speed
                }
                // All rows are redrawn before the callback runs, so tapping 1.5 on screen also
                // turns the previously selected 1.0 row off.
                notifyDataSetChanged()
                itemClick(audioSpeed)
            }
        }
    }
}
