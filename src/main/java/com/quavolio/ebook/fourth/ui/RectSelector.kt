/*
 * Base for a group of ImageView buttons where one is selected at a time. InitButton must run
 * before any click or updateUI, because buttonList is lateinit. Each button's tag holds its index.
 * A click stores that index, passes it to the subclass, and then refreshes the selected states and
 * calls updateView.
 */
package com.quavolio.ebook.fourth.ui

import android.view.View
import android.widget.ImageView

abstract class RectSelector(val view: View?) {
    lateinit var buttonList: Array<ImageView?>
    var selectIndex:Int = 0

    fun InitButton(buttonArray:IntArray)
    {
        buttonList = arrayOfNulls(buttonArray.size)


        for(i in buttonArray.indices) {
            // The cast throws when view is null or the id is not found.
            val btn = view?.findViewById<ImageView>(buttonArray[i]) as ImageView
            btn.tag = i

            btn.setOnClickListener(mClickListener)

            buttonList[i]=btn
        }
    }

    private val mClickListener = View.OnClickListener {
            v ->
        selectIndex = v.tag as Int
        getSelectorIndextoValue(selectIndex)
        updateUI()
        updateView()
    }

    fun updateUI()
    {
        for(i in buttonList.indices) {
            buttonList[i]?.isSelected = (i==selectIndex)
        }
    }
    abstract fun updateView()
    abstract fun getSelectorIndextoValue(index:Int): Any?
    abstract fun setSelector(index:Any?)

}
