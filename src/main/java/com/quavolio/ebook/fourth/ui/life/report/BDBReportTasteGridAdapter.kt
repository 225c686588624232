/*
 * Shows TasteCategory items in a grid where each cover image acts as a selection marker. Selection
 * is stored in two places: the selectYn flag on each item and cateSelectList, which is keyed by
 * dispNo and shared by all holders because Holder is an inner class. Binding updates the map to
 * match each item's flag. A click toggles the flag and enforces the limit of three, then rebinds
 * all cells and passes the category and the map to mitemClick.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.life.api.TasteCategory

class BDBReportTasteGridAdapter(val context: Context, val cateList: List<TasteCategory>,val mitemClick: (TasteCategory,HashMap<String,TasteCategory>) -> Unit) : RecyclerView.Adapter<BDBReportTasteGridAdapter.Holder>() {

    /**
     * The map only covers items that have been bound or clicked, so selected items that have not
     * been bound yet are missing from it. Entries that share a dispNo take a single slot.
     */
    var cateSelectList: HashMap<String,TasteCategory> =  HashMap<String, TasteCategory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewTyp: Int): Holder {
        val v: View = LayoutInflater.from(context)
            .inflate(R.layout.report_taste_grid_item, parent, false)
        val react: Holder = Holder(v,mitemClick)
        return  react
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(cateList[position],context)
    }

    override fun getItemCount(): Int {
        return cateList.size
    }

    inner class Holder(itemView: View?,val itemClick: (TasteCategory,HashMap<String,TasteCategory>) -> Unit) : RecyclerView.ViewHolder(itemView!!) {

        val title: TextView? = itemView!!.findViewById<TextView?>(R.id.tv_taste_title_grid)
        val cover: ImageView? = itemView!!.findViewById<ImageView?>(R.id.iv_taste_cover_grid)
        fun bind(tasteCategory: TasteCategory,context: Context) {
            title?.let {
                title.setText(tasteCategory.dispNm)
            }

            cover?.let {

                var imgvisiblity: Int = View.VISIBLE

                // Binding adds a "Y" item to the map if it is missing and removes an "N" item, so
                // the cover is visible only for selected categories.
                when(tasteCategory.selectYn == "Y"){
                    true->{
                        if (cateSelectList[tasteCategory.dispNo] == null){
                            cateSelectList.put(tasteCategory.dispNo,tasteCategory)
                        }
                        imgvisiblity = View.VISIBLE
                    }
                    false -> {
                        if (cateSelectList[tasteCategory.dispNo] != null){
                            cateSelectList.remove(tasteCategory.dispNo)
                        }
                        imgvisiblity = View.GONE
                    }
                }

                cover.setVisibility(imgvisiblity)

            }

            // A click on a selected item clears it. A click on an unselected item selects it only
            // while fewer than three are held.
            itemView.setOnClickListener {
                when(tasteCategory.selectYn == "Y" ){
                    true -> {
                        if (cateSelectList[tasteCategory.dispNo] != null){
                            cateSelectList.remove(tasteCategory.dispNo)
                        }
                        cover?.setVisibility(View.GONE)
                        tasteCategory.selectYn = "N"
                    }

                    false ->{
                        // Example: with three entries already in the map, clicking a fourth item
                        // leaves its flag as "N" and its cover hidden, yet the callback below
                        // still runs with the unchanged map.
                        when(cateSelectList.size < 3){//최대선택3개
                            true -> {
                                // If another category already holds this dispNo, the flag still
                                // becomes "Y", but the map does not grow.
                                if (cateSelectList[tasteCategory.dispNo] == null){
                                    tasteCategory.selectYn = "Y"
                                    cateSelectList.put(tasteCategory.dispNo,tasteCategory)
                                }
                                cover?.setVisibility(View.VISIBLE)
                                tasteCategory.selectYn = "Y"
                            }

                            false -> {
                                cover?.setVisibility(View.GONE)
                                tasteCategory.selectYn = "N"
                            }
                        }
                    }

                }

                // Rebinding every cell runs bind again, which updates the map and cover
                // visibility. The callback receives the adapter's own map object rather than a
                // snapshot.
                notifyDataSetChanged()
                itemClick(tasteCategory, cateSelectList)
            }

        }
    }


}
