/*
 * Lists the signed-in user's one-to-one inquiries and links to writing a new inquiry or opening
 * one in detail. onCreate builds a QaViewModel from the logged-in user's auth token and wires up
 * the toolbar, the list and the create button. onResume fetches the list every time the screen
 * comes back, so an inquiry written in QaWriteActivity appears on return. The result either fills
 * QaListAdapter or shows the no-data panel.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResGetMyQaList.EbookMyQa
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class QaListActivity : Yes24Activity(){
    /**
     * Stays null when no user is logged in. onResume then skips the fetch, which leaves the list
     * empty.
     */
    private var qaViewModel: QaViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qa_list)

        LoginViewModel().loginedUser()?.let { user ->
            qaViewModel = QaViewModel.create(user.auth_Token)
        }

        findViewById<TextView>(R.id.tv_toolbar_title).text = "1:1 문의 내역"
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.rv_qa_list).adapter = QaListAdapter()
        findViewById<Button>(R.id.btn_create_qa).setOnClickListener {
            startActivity(Intent(this, QaWriteActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        qaViewModel?.apply {
            // Results are observed on the main thread because they change views, and the
            // subscription is handed to disposeBag.
            getMyQaList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { list ->
                    if(list.isNullOrEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_qa_list).visibility = View.GONE
                    }
                    else {
                        findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_qa_list).apply {
                            visibility = View.VISIBLE
                            (adapter as QaListAdapter).setData(list)
                        }
                    }
                }, {
                    findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_qa_list).visibility = View.GONE
                    Toast.makeText(this@QaListActivity, "문의 내역을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show()
                }).disposeBy(disposeBag)
        }
    }

    inner class QaListAdapter : RecyclerView.Adapter<QaListAdapter.ViewHolder>() {
        /**
         * setData replaces this list as a whole, and it starts empty so nothing shows before the
         * first fetch.
         */
        var list : List<EbookMyQa> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_qa, parent, false)
        )


        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            list[position]?.run {
                holder.mView.findViewById<TextView>(R.id.tv_qa_title).text = APL_TTL
                holder.mView.findViewById<TextView>(R.id.tv_qa_state).apply {
                    text = APL_PROC_NM
                    // The state view is selected only when APL_PROC_CODE is exactly "04". Every
                    // other code clears the flag, which matters because holders are reused.
                    isSelected = APL_PROC_CODE ==  "04"
                }

                // The listener is reset on each bind, so a reused holder opens the inquiry
                // currently bound to it and passes that inquiry's APL_NO to QaDetailListActivity.
                holder.mView.setOnClickListener {
                    startActivity(
                        Intent(
                            this@QaListActivity,
                            QaDetailListActivity::class.java
                        ).putExtra("KEY_QA_APL_NO", APL_NO))
                }
            }
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        fun setData(list : List<EbookMyQa>) {
            this.list = list
            /**
             * Every row is redrawn because the new list may differ in size and order from the old
             * one.
             */
            notifyDataSetChanged()
        }
    }
}
