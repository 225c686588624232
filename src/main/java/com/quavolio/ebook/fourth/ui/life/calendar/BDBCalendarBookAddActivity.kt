/*
 * Lets the user pick books from a list and mark them all as read on a date handed over by the
 * calling screen. The view model's data feeds the inner adapter, and each emission of its change
 * stream redraws the list and shows or hides the no-result panel. Typing in the search field
 * passes the text to the view model. Tapping a row toggles that book in tempList, which sets the
 * add button's label and enabled state. The add button sends the selected ebook ids with the date
 * parts and closes with RESULT_OK on success.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers

class BDBCalendarBookAddActivity : Yes24Activity(), View.OnClickListener {

    /**
     * Assigned in onCreate before the adapter is attached, because the adapter reads its data and
     * onClick disposes requests through its disposeBag.
     */
    private lateinit var calVM: CalendarViewModel
    /**
     * Books the user has checked, kept in tap order; membership is tested with contains, so it
     * depends on how Purchase defines equality.
     */
    private var tempList = mutableListOf<Purchase>()
    /**
     * Year, month and day are filled from SEL_DATE in onCreate and sent unchanged with the
     * read-list request.
     */
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_calendar_book_add)

        val intent = intent
        if (intent != null) {
            // The extra is split on dashes, and the first three parts become year, month and day;
            // a value with fewer than three parts makes the indexing below throw.
            val selDate = intent.getStringExtra("SEL_DATE").toString()
            selectedYear = selDate.split("-")[0]
            selectedMonth = selDate.split("-")[1]
            selectedDay = selDate.split("-")[2]
        }

        // selectAll runs on the new view model before the subscription is attached; updates are
        // handled on the main thread and released with the activity's compositeDisposable.
        calVM = CalendarViewModel().apply {
            selectAll()
        }.also { model ->
            model.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The panel appears only for a non-null empty list, and its message quotes the
                    // current search text; null data takes the else branch and hides the panel.
                    if (model.data?.size == 0) {
                        findViewById<ConstraintLayout>(R.id.cl_shelf_purchase_add_no_search_result).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_shelf_purchase_add_no_search_result).text = String.format("'%s'에 대한 검색 결과가 없습니다.", findViewById<EditText>(R.id.et_add_purchase_search).text)
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_shelf_purchase_add_no_search_result).visibility = View.GONE
                    }

                    // The whole list is refreshed because a new result can replace every row.
                    findViewById<RecyclerView>(R.id.rv_add_purchase_list).adapter?.notifyDataSetChanged()
                }.disposeBy(compositeDisposable)
        }


        if (findViewById<RecyclerView>(R.id.rv_add_purchase_list) is RecyclerView) {
            with(findViewById<RecyclerView>(R.id.rv_add_purchase_list)) {
                layoutManager = LinearLayoutManager(context)
                adapter = ShelfPurchaseAddListAdapter()
            }
        }

        findViewById<EditText>(R.id.et_add_purchase_search).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Each text change runs a search with the full current text, and the clear button
                // is visible only while the text is non-empty.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    calVM.search(s.toString())
                    val searchClearBtn = this@BDBCalendarBookAddActivity.findViewById<ImageButton>(R.id.iv_add_book_search_clear)
                    if ((s?.length ?: 0) > 0) {
                        searchClearBtn.visibility = View.VISIBLE
                    } else {
                        searchClearBtn.visibility = View.GONE
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tv_toolbar_title).text = "책 추가"
        findViewById<ImageView>(R.id.iv_toolbar_close).apply {
            setOnClickListener(this@BDBCalendarBookAddActivity)
        }
        findViewById<Button>(R.id.btn_add_purchase_selected_list).apply {
            setOnClickListener(this@BDBCalendarBookAddActivity)
        }
        // 검색 clear button
        findViewById<ImageButton>(R.id.iv_add_book_search_clear).setOnClickListener(this)
    }

    /**
     * Views are matched by identity against the same findViewById lookups that registered this
     * listener.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.iv_toolbar_close) -> finish()
            findViewById<Button>(R.id.btn_add_purchase_selected_list) -> {
                ProgressUtil.show(this)

                // Ids follow the order in which books were checked; a null ebookId is sent as the
                // text "null" through toString.
                val ebookIds = arrayListOf<String>()
                tempList.forEach {
                    ebookIds.add(it.ebookId.toString())
                }
                RequestBuilder.doEbookReadList(ebookIds, selectedYear, selectedMonth, selectedDay, ReadStatus.READ_ALL)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ProgressUtil.dismiss(this)
                        setResult(RESULT_OK)
                        finish()
                    }, {
                        // On failure the progress dialog closes but the activity stays open with
                        // the selection intact, so the user can press the button again.
                        setResult(RESULT_CANCELED)
                        ProgressUtil.dismiss(this)
                    }).disposeBy(calVM.disposeBag)
            }
            findViewById<ImageButton>(R.id.iv_add_book_search_clear) -> {
                findViewById<ImageButton>(R.id.iv_add_book_search_clear).visibility = View.GONE
                // Setting null empties the field, which fires onTextChanged with an empty string,
                // so the search runs again with no text.
                findViewById<EditText>(R.id.et_add_purchase_search).setText(null)
            }
        }

    }

    /**
     * Toggles the book, then redraws only its row, so the checkbox picks up the new tempList
     * state. With three books selected, the button reads the "선택한 책 3권 추가하기" label, with the count
     * formatted by Extension.getNumberFormat; an empty selection disables it and shows the prompt
     * text.
     */
    private fun addCheckList(obj: Purchase, pos: Int) {
        if (tempList.contains(obj)) {
            tempList.remove(obj)
        } else {
            tempList.add(obj)
        }

        findViewById<RecyclerView>(R.id.rv_add_purchase_list).adapter?.notifyItemChanged(pos)

        with(findViewById<Button>(R.id.btn_add_purchase_selected_list)) {
            if (tempList.size > 0) {
                text = String.format("선택한 책 %s권 추가하기", Extension.getNumberFormat(tempList.size))
                isEnabled = true
            } else {
                text = "추가할 책을 선택해 주세요."
                isEnabled = false
            }
        }
    }

    inner class ShelfPurchaseAddListAdapter : RecyclerView.Adapter<ShelfPurchaseAddListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.calendar_book_add_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Zero rows while the view model has no data yet.
            return calVM.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            calVM.data?.get(position)?.let { item ->
                holder.ivPurchaseAddCheck.isChecked = tempList.contains(item)

                // The row and its checkbox share one listener, so a tap on either toggles the book
                // once; item and position are captured when the row is bound.
                val onClickListener = View.OnClickListener {
                    addCheckList(item, position)
                }
                holder.mView.setOnClickListener(onClickListener)
                holder.ivPurchaseAddCheck.setOnClickListener(onClickListener)

                if (item.isLock!!) {
                    // Locked books show only the first title character plus "...".
                    val encodeTitle = "${item.title.orEmpty().take(1)}..."

                    with(holder) {
                        ivAddImageLock.visibility = View.VISIBLE
                        // An image loaded earlier into this recycled view is cleared.
                        GlideApp.with(mView).clear(ivPurchaseAddImage)
                        // A plain colour takes the place of the cover for locked books.
                        ivPurchaseAddImage.setBackgroundResource(R.color.sub_t_02)

                        tvPurchaseAddTitle.text = encodeTitle
                    }
                } else {
                    with(holder) {
                        // INVISIBLE keeps the lock icon's space, so the row layout does not shift
                        // between locked and unlocked items.
                        ivAddImageLock.visibility = View.INVISIBLE
                        GlideApp.with(mView)
                            .load(item.thumbnailUrl)
                            .into(ivPurchaseAddImage)

                        tvPurchaseAddTitle.text = item.title
                    }
                }
            }
        }

        /**
         * Child views are looked up once per holder and reused each time the holder is bound.
         */
        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val ivPurchaseAddCheck: CheckBox = mView.findViewById(R.id.iv_shelf_purchase_add_check)
            val ivPurchaseAddImage: ImageView = mView.findViewById(R.id.iv_shelf_purchase_add_image)
            val ivAddImageLock: ImageView = mView.findViewById(R.id.iv_shelf_purchase_add_imagelock)
            val tvPurchaseAddTitle: TextView = mView.findViewById(R.id.tv_shelf_purchase_add_title)
        }
    }
}
