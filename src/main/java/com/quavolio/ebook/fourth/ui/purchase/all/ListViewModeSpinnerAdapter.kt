/*
 * Fills a spinner with view-mode icons; each entry of data is a theme attribute that is resolved
 * to a drawable when a view is bound. getView draws the closed spinner item and getDropDownView
 * draws each row of the open list. Both mark the entry at checkPosition as selected, and the
 * drop-down row also shows a check view. Views are reused through holders kept in the view tag, so
 * a recycled view must come from the same method's layout.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.quavolio.ebook.fourth.R

import io.reactivex.subjects.PublishSubject

/**
 * checkPosition is only read during binding, so a change to it shows only once the spinner redraws
 * its views.
 */
class ListViewModeSpinnerAdapter(internal var data: Array<Int>, var checkPosition: Int) : BaseAdapter() {
    companion object {
        var viewModeSubject: PublishSubject<Int> = PublishSubject.create<Int>()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View

        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.list_view_mode_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val typedValue = TypedValue()
        // The attribute is resolved against the parent's theme, so one data entry can give a
        // different drawable under each theme; resourceId holds the resolved drawable id.
        parent.context.theme.resolveAttribute(data[position], typedValue, true)
        holder.item.setImageResource(typedValue.resourceId)
        holder.item.isSelected = position == checkPosition

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: DropdownViewHolder
        val view: View

        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.list_view_mode_dropdown_item, parent, false)
            holder = DropdownViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as DropdownViewHolder
        }

        val typedValue = TypedValue()
        parent.context.theme.resolveAttribute(data[position], typedValue, true)
        holder.item.setImageResource(typedValue.resourceId)
        // Each branch sets all three properties because a recycled row may still hold the state of
        // the row it showed before.
        if (position == checkPosition) {
            holder.item.isSelected = true
            holder.check.isSelected = true
            holder.check.visibility = View.VISIBLE
        } else {
            holder.item.isSelected = false
            holder.check.isSelected = false
            holder.check.visibility = View.GONE
        }

        return view
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    private class ViewHolder(view: View) {
        var item: ImageView = view.findViewById(R.id.iv_view_mode)
    }

    private class DropdownViewHolder(view: View) {
        var item: ImageView = view.findViewById(R.id.iv_view_mode)
        var check: View = view.findViewById(R.id.view_viewmode)
    }
}
