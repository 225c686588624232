/*
 * Shows the user's orders as a single-choice list and hands the chosen order back through
 * QaViewModel. onCreate subscribes to the view model's order list, installs QaOrderListAdapter,
 * and wires the select button to post an Order built from the checked row's ORD_ID and ORD_NO to
 * orderData before closing. The activity and its inner adapter share checkPosition: row taps write
 * it and every bind reads it, so only the last tapped row shows as checked. Closing with the close
 * icon, or selecting with no row chosen, finishes without posting anything.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResGetMyOrderList
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.DateUtil

import io.reactivex.android.schedulers.AndroidSchedulers

class QaOrderSelectActivity : Yes24Activity() {

    /**
     * Index into the adapter's list of the chosen row; -1 means no row has been tapped yet.
     */
    private var checkPosition: Int = -1
    private lateinit var qaVeiwMode: QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_order_select)
        // orderData on this instance is where the chosen order is delivered.
        qaVeiwMode = QaViewModel.getInstance() as QaViewModel
        // observeOn(mainThread) delivers the list in a later main-thread message, after the
        // adapter is set below, so the adapter cast finds it. The subscription belongs to this
        // activity's compositeDisposable, disposed at destroy.
        qaVeiwMode.getMyOrderList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val rv = findViewById<RecyclerView>(R.id.rv_qa_order_list)
                (rv?.adapter as QaOrderListAdapter).setData(it)
            }, { }).disposeBy(compositeDisposable)
        val titleView = findViewById<TextView>(R.id.tv_toolbar_title)
        titleView.text = "주문 번호 선택"
        val btnClose = findViewById<ImageView>(R.id.iv_toolbar_close)
        btnClose.setOnClickListener {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_qa_order_list)
        recyclerView.adapter = QaOrderListAdapter()
        val bSelect = findViewById<Button>(R.id.btn_qa_order_select)
        bSelect.setOnClickListener {
            // Nothing is posted unless a row was tapped; either way the screen closes afterwards.
            if (checkPosition != -1) {
                    val rv = findViewById<RecyclerView>(R.id.rv_qa_order_list)
                    // checkPosition indexes the adapter's current list, e.g. tapping the third row
                    // stores 2 and reads list[2].
                    val data = (rv?.adapter as QaOrderListAdapter).list[checkPosition]
                    // postValue applies the value on the main thread later, so observers of
                    // orderData receive it after this handler returns and finish has been called.
                    qaVeiwMode.orderData.postValue(
                        QaViewModel.Order(
                            data.ORD_ID,
                            data.ORD_NO
                        )
                    )
            }
            finish()
        }
    }

    /**
     * Declared inner so row clicks can write the activity's checkPosition.
     */
    inner class QaOrderListAdapter() :
        RecyclerView.Adapter<QaOrderListAdapter.ViewHolder>() {
        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        /**
         * Starts empty, so getItemCount is 0 until setData replaces it with the subscribed order
         * list.
         */
        var list = listOf<ResGetMyOrderList.EbookMyOrder>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_qa_order, parent, false)
            return ViewHolder(
                view
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            list[position]?.let {
                // The check state is recomputed from checkPosition on every bind, so a recycled
                // row view does not keep an earlier row's check.
                holder.mView.findViewById<CheckBox>(R.id.cb_qa_order).isChecked =
                    (checkPosition == position)
                holder.mView.findViewById<CheckBox>(R.id.cb_qa_order).setOnClickListener {
                    // Rebinding every row unchecks the previous selection, which keeps the choice
                    // single.
                    checkPosition = position
                    notifyDataSetChanged()
                }
                holder.mView.findViewById<TextView>(R.id.tv_qa_order_title).text = it.GOODS_NM
                // ORD_DTS is converted from DEFAULT_DATE_PATTERN to ORDER_DATE_PATTERN before the
                // label prefix is prepended.
                holder.mView.findViewById<TextView>(R.id.tv_qa_oder_date).text = "주문일자 "+DateUtil.dateFormatChanger(it.ORD_DTS, DateUtil.DEFAULT_DATE_PATTERN, DateUtil.ORDER_DATE_PATTERN)
                holder.mView.findViewById<TextView>(R.id.et_qa_order_no).text = "주문 번호 "+it.ORD_ID
                // Tapping anywhere on the row selects it the same way as tapping its checkbox.
                holder.mView.setOnClickListener {
                    checkPosition = position
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * checkPosition is not reset here, so after new data it still points at the same index.
         */
        fun setData(list: List<ResGetMyOrderList.EbookMyOrder>) {
            this.list = list
            notifyDataSetChanged()
        }
    }
}
