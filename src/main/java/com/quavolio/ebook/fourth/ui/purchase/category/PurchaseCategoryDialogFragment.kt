/*
 * Shows categories in a bottom sheet and marks the one whose number came in the arguments. A tap
 * sends the caller key and the tapped category number through the shared categorySubject, then
 * closes the sheet. CategoryViewModel supplies the rows, and its dataChange stream makes the
 * adapter redraw while the view exists. The view model is finalized when the fragment is
 * destroyed.
 */
package com.quavolio.ebook.fourth.ui.purchase.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24BottomSheetDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class PurchaseCategoryDialogFragment : Yes24BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        private const val KEY_CATEGORY_NO = "KEY_CATEGORY_NO"
        /**
         * Lives in the companion, so every instance shares it. A PublishSubject reaches only
         * subscribers present at the moment of a tap, and the first value of the pair is the
         * KEY_CALLER argument, which may be null.
         */
        val categorySubject: PublishSubject<Pair<String?, String>> = PublishSubject.create()
    }

    val categoryViewModel = CategoryViewModel()
    /**
     * Number of the category marked as chosen; it stays empty when there are no arguments or no
     * key.
     */
    private var categoryNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            categoryNo = it.getString(KEY_CATEGORY_NO, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.purchase_category, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.category)

        if (requireView().findViewById<RecyclerView>(R.id.category_list) is RecyclerView) {
            with(requireView().findViewById<RecyclerView>(R.id.category_list)) {
                layoutManager = LinearLayoutManager(context)
                adapter = CategoryAdapter(categoryNo)
            }
        }

        // observeOn moves the redraw to the main thread, and the subscription ends when
        // compositeDisposable is disposed.
        categoryViewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe { requireView().findViewById<RecyclerView>(R.id.category_list).adapter?.notifyDataSetChanged() }
            .disposeBy(compositeDisposable)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        categoryViewModel.finalize()
    }

    /**
     * Every row uses this fragment as its click listener, and the row's tag holds its category
     * number, set in onBindViewHolder.
     */
    override fun onClick(v: View?) {
        categorySubject.onNext(Pair(arguments?.getString("KEY_CALLER"), v?.tag as String))
        dismiss()
    }

    inner class CategoryAdapter(
        val categoryNo: String
    ) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * The row count follows the view model's data and is zero while that data is null.
         */
        override fun getItemCount(): Int = categoryViewModel.data?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val category = categoryViewModel.data?.get(position)
            // A category with a null or empty name is shown as the all entry.
            if (category?.categoryName.isNullOrEmpty()) {
                holder.title.text = getString(R.string.type_all)
            } else {
                holder.title.text = category?.categoryName
            }

            // Compares against the number the fragment passed in when the adapter was built, so
            // exactly the matching row shows the check.
            if (category?.categoryNo == categoryNo) {
                holder.title.isSelected = true
                holder.check.visibility = View.VISIBLE
            } else {
                holder.title.isSelected = false
                holder.check.visibility = View.GONE
            }

            with(holder.mView) {
                tag = category?.categoryNo
                setOnClickListener(this@PurchaseCategoryDialogFragment)
            }
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val title: TextView = mView.findViewById(R.id.tv_category_title)
            val check: View = mView.findViewById(R.id.view_check)
        }
    }
}
