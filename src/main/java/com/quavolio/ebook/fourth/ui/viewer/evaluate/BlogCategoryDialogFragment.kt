/*
 * Shows the user's blog categories in a bottom sheet list, marks the currently chosen one, and
 * reports a tap back through the shared view model. The ReviewViewModel comes from the hosting
 * activity, so blogCateCd, categoryList and categorySubject are shared with the screen that opened
 * this sheet. onViewCreated builds CategoryAdapter with the current code and fills it from
 * categoryList. Each row's click emits that category's name and code, then closes the sheet.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

/**
 * 리뷰 카테고리 선택 팝업
 * */
class BlogCategoryDialogFragment: Yes24BottomSheetDialogFragment() {

    lateinit var viewModel: ReviewViewModel

    lateinit var categoryAdapter: CategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, not the fragment, so this sheet reads and
        // writes the same instance as the review screen.
        viewModel = ViewModelProviders.of(requireActivity()).get(ReviewViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_category, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //BottomSheet Title
        view.findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.category)

        //RecyclerView
        categoryAdapter = CategoryAdapter(blogCateCd = viewModel.blogCateCd)

        view.findViewById<RecyclerView>(R.id.category_list).run {
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = categoryAdapter
        }

        // When categoryList is null, the adapter keeps its empty list and no rows appear.
        viewModel.categoryList?.run {
            categoryAdapter.setItems(this)
        }

        view.findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            dismiss()
        }
    }

    inner class CategoryAdapter(val blogCateCd: String) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

        var data = listOf<ResGetUserBlogInfo.BlogCategory>()

        /**
         * Replaces the whole list and redraws every row, since no per-item change is tracked.
         */
        fun setItems(data: List<ResGetUserBlogInfo.BlogCategory>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
            )
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            data[position].run {
                holder.title.text = blogCateNm
                // Inside run, the bare blogCateCd is the row's code and the qualified one is the
                // adapter's; for example, a row with code X is checked only when the sheet opened
                // with X selected.
                if (blogCateCd == this@CategoryAdapter.blogCateCd) {
                    holder.title.isSelected = true
                    holder.check.visibility = View.VISIBLE
                } else {
                    holder.title.isSelected = false
                    holder.check.visibility = View.GONE
                }
                holder.mView.setOnClickListener {
                    // A null subject skips the emit, but the sheet is still dismissed.
                    viewModel.categorySubject?.run {
                        onNext(Pair(blogCateNm, blogCateCd))
                    }
                    dismiss()
                }
            }
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val title: TextView = mView.findViewById(R.id.tv_category_title)
            val check: View = mView.findViewById(R.id.view_check)
        }
    }
}
