/*
 * Binds audio table-of-contents entries to rows that show a title and a duration, and for the
 * entry marked isPlay, a BarVisualizer in the accent color. Binding a playing row releases the
 * previously selected visualizer, attaches the new one with setPlayer, and records it and its
 * position in selectedVisualizer and currentPlayingIndex. A row click requests a full redraw,
 * releases the current visualizer and passes the entry and its position to the callback. The next
 * bind then reads whatever isPlay flags the callback leaves.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.util.Util

import java.util.ArrayList

class BDBAudioTocListAdapter(
    val context: Context,
    private val tocList: ArrayList<AudioTocItem>,
    private val mItemClick: (AudioTocItem, Int) -> Unit
) :
    RecyclerView.Adapter<BDBAudioTocListAdapter.Holder>() {
    /**
     * The last visualizer bound for a playing row; it is released before another is attached or
     * when a row is clicked.
     */
    var selectedVisualizer: BarVisualizer? = null
        private set
    // 현재 재생중인 아이템 Index
    var currentPlayingIndex: Int = -1
        /**
         * Set only when a playing row binds and never reset to -1 by a non-playing bind, so it
         * holds the last playing position bound.
         */
        private set

    inner class Holder(itemView: View, private val itemClick: (AudioTocItem, Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val tocTitle: TextView? = itemView.findViewById<View>(R.id.tv_playTitle) as TextView?
        private val tocDuration: TextView? = itemView.findViewById<View>(R.id.tv_playDuration) as TextView?
        private val tocPlayAudio: ImageView? = itemView.findViewById<View>(R.id.btn_playAudioTocNotPlay) as ImageView?
        private val barVisualizer: BarVisualizer? = itemView.findViewById<View>(R.id.btn_playAudioToc) as BarVisualizer?
        private val tocDivider: View? = itemView.findViewById<View>(R.id.btn_playAudioTocDivider)

        /**
         * Every visibility is set on each bind because holders are reused, so a row that once
         * played must be reset.
         */
        fun bind(listItem: AudioTocItem, position: Int, context: Context) {
            tocTitle?.text = listItem.title
            tocPlayAudio?.visibility = View.INVISIBLE
            tocDivider?.visibility = View.VISIBLE
            tocDuration?.text = BDBAudioUtils.calculateTime(listItem.duration)

            // Hides the divider under the last row, e.g. position 4 of 5 items.
            if (tocList.size - 1 == position) tocDivider?.visibility = View.INVISIBLE

            if (listItem.isPlay) {
                tocTitle?.setTextColor(ContextCompat.getColor(context, R.color.key_01_t))
                barVisualizer?.visibility = View.VISIBLE
                barVisualizer?.setColor(ContextCompat.getColor(context, R.color.key_01_t))

                // Releasing the old visualizer first keeps only one attached to the player.
                if (selectedVisualizer != null)
                    selectedVisualizer?.release()

                barVisualizer?.setPlayer()
                selectedVisualizer = barVisualizer

                tocDuration?.visibility = View.INVISIBLE

                // When the visualizer reports no data, the static play icon is shown in its place.
                if (barVisualizer?.isEmptyData() == true)
                    tocPlayAudio?.visibility = View.VISIBLE

                currentPlayingIndex = position

            } else {
                if (Util.nightMode) tocTitle?.setTextColor(ContextCompat.getColor(context, R.color.sub_t_04))
                else tocTitle?.setTextColor(ContextCompat.getColor(context, R.color.key_02))
                tocDuration?.visibility = View.VISIBLE
                barVisualizer?.visibility = View.INVISIBLE
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The redraw is only scheduled, so the changes the callback makes are seen
                    // when the rows bind again.
                    notifyDataSetChanged()

                    if (selectedVisualizer != null)
                        selectedVisualizer?.release()

                    itemClick(listItem, position)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BDBAudioTocListAdapter.Holder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.audio_list_item, parent, false)
        return Holder(itemView, mItemClick)
    }

    override fun onBindViewHolder(holder: BDBAudioTocListAdapter.Holder, position: Int) {
        holder.bind(tocList[position], position, context)
    }

    override fun getItemCount(): Int {
        return tocList.count()
    }
}
