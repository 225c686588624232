/*
 * Shows one question thread as a list: the first entry is the original question and the later
 * entries are follow-ups, each with an optional answer. A shared QaViewModel supplies detailList,
 * and the observer fills the header and the adapter from it. The list is reloaded in onResume and
 * after each successful follow-up post. Images picked from the album are checked for size and
 * count, then stored in the view model's attachFiles. The view model is released in onDestroy.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_qa_detail_list.*
import kotlinx.android.synthetic.main.list_item_qa_attach_file.view.*
import kotlinx.android.synthetic.main.list_item_qa_detail.view.*

class QaDetailListActivity : Yes24Activity() {

    // Taken from QaViewModel.getInstance() rather than a ViewModelProvider, so its lifetime ends
    // only through the QaViewModel.clear() call in onDestroy.
    private lateinit var qaViewModel: QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_detail_list)

        qaViewModel = QaViewModel.getInstance() as QaViewModel

        // The header comes from the first entry, and the follow-up count excludes it: a list of 3
        // entries shows "추가문의 2".
        qaViewModel.detailList.observe(this, Observer { list ->
            list?.let {
                it[0]?.run {
                    tv_qa_title.text = APL_TTL
                    tv_qa_state.text = APL_PROC_NM
                    tv_qa_count.text = "추가문의 ${it.size - 1}"
                }
                (rv_qa_detail_list?.adapter as QaDetailListAdapter).setData(it)
                // No answer yet on the last entry: no follow-up question can be written
                it.last()?.takeIf { last -> last.MNG_DESC.isNullOrEmpty() }?.let {
                    // These views are only ever hidden here and never made visible again, so they
                    // stay hidden for the rest of this activity's life.
                    et_qa_content.visibility = View.GONE
                    cl_attach_file.visibility = View.GONE
                    cl_qa_button.visibility = View.GONE
                }
            }
        })

        iv_toolbar_back.setOnClickListener {
            finish()
        }

        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is dismissed.
        rv_qa_detail_list.setOnTouchListener { v, event ->
            KeyboardUtil.hideKeyboard(this, null)
            false
        }
        // LiveData delivers to an observer only once the lifecycle is at least STARTED, so the
        // adapter is set before the cast in the observer runs.
        rv_qa_detail_list.adapter = QaDetailListAdapter()

        et_qa_content.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so the register button is disabled whenever the text is
                // empty and the counter always matches the current length.
                btn_qa_register.isEnabled = et_qa_content.length() > 0
                tv_qa_content_length.text = et_qa_content.length().toString()
            }
        })

        btn_qa_attach_file.setOnClickListener {
            // Request code 11 must match the branch handled in onActivityResult.
            Extension.launchAlbum(this, 11)
        }

        btn_qa_register.setOnClickListener {
            // Does nothing if no list has loaded yet. The master number and title come from the
            // first entry, and the new sequence follows the last entry, so a last APL_SEQ of 2
            // gives 3.
            qaViewModel.detailList.value?.run {
                qaViewModel.insertMyQaDetail(ReqInsertMyQaDetail().apply {
                    mstrAplNo = first().APL_NO
                    aplSeq = last().APL_SEQ + 1
                    aplTtl = first().APL_TTL
                    aplDesc = et_qa_content.text.toString()
                }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The list is reloaded after a successful post, so the observer shows the
                        // new entry and re-evaluates whether the input area stays visible.
                        getMyQaDetailList()
                    }, {
                        Toast.makeText(this@QaDetailListActivity, it.message, Toast.LENGTH_SHORT).show()
                    }).disposeBy(compositeDisposable)
            }
        }
    }

    // Reloading on every resume also picks up changes made in QaWriteActivity, which the edit icon
    // opens.
    override fun onResume() {
        super.onResume()
        getMyQaDetailList()
    }

    fun getMyQaDetailList() {
        // A missing extra falls back to 0. This subscription is added to the view model's
        // disposeBag rather than the activity's compositeDisposable, and its success callback does
        // nothing with the result.
        qaViewModel.getMyQaDetailList(intent.getIntExtra("KEY_QA_APL_NO", 0))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }).disposeBy(qaViewModel.disposeBag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the shared instance so the next screen starts with a fresh detailList and
        // attachFiles.
        QaViewModel.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            11 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val imageUri: Uri? = data.data
                    imageUri?.run {
                        // The cursor is queried from the content provider for the picked image,
                        // and use closes it even when a branch below throws or returns.
                        contentResolver.query(this, null, null, null, null)?.use { cursor ->
                            cursor.run {
                                if (moveToFirst()) {
                                    val columnIndex = getColumnIndex(OpenableColumns.SIZE)
                                    // A provider that cannot report a size yields a null SIZE
                                    // column, which is rejected with an error toast instead of
                                    // being parsed.
                                    if (!isNull(columnIndex)) {
                                        val size = getString(columnIndex)
                                        // 파일 size 조회 하기
                                        if (Integer.parseInt(size) > 5242880) {
                                            Toast.makeText(this@QaDetailListActivity, R.string.msg_attach_file_size_over, Toast.LENGTH_SHORT).show()
                                        } else {
                                            // At most three files are kept. After the third is
                                            // added, size becomes 3, the count shows 3 and the
                                            // attach button is disabled. Any later result is
                                            // refused with the count toast.
                                            if (qaViewModel.attachFiles.size < 3) {
                                                qaViewModel.attachFiles.add(imageUri)
                                                tv_qa_attach_file_count.text = qaViewModel.attachFiles.size.toString()
                                                btn_qa_attach_file.isEnabled = qaViewModel.attachFiles.size < 3
                                            } else {
                                                Toast.makeText(this@QaDetailListActivity, R.string.msg_attach_file_count_over, Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    } else {
                                        Toast.makeText(this@QaDetailListActivity, R.string.msg_attach_file_size_error, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Binds each thread entry: question text, attachments, dates, delete and edit icons, and the
    // answer block.
    inner class QaDetailListAdapter : RecyclerView.Adapter<QaDetailListAdapter.ViewHolder>() {

        /**
         * Entries may be null. onBindViewHolder skips binding for a null entry.
         */
        var list = listOf<ResGetMyQaDetailList.MyQa?>()

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_qa_detail, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            list[position]?.let { item ->
                holder.mView.tv_qa_apl_desc.text = item.APL_DESC
                // attach file
                if (item.FILE_LIST.isNullOrEmpty()) {
                    holder.mView.ll_attach_file.visibility = View.GONE
                } else {
                    holder.mView.ll_attach_file.visibility = View.VISIBLE
                    // FILE_LIST is cast to List<String> and a new nested adapter is created on
                    // every bind.
                    holder.mView.rc_attach_file.adapter = QaAttachFileListAdapter(item.FILE_LIST as List<String>)
                }
                holder.mView.tv_qa_apl_date.text = DateUtil.dateFormatChanger(item.APL_DTS, DateUtil.DEFAULT_DATE_PATTERN, DateUtil.QA_DATE_PATTERN)
                // Only the first row, the original question, offers deletion. Deleting sends that
                // entry's APL_NO and closes the screen on success.
                if (position == 0) {
                    holder.mView.iv_qa_delete.visibility = View.VISIBLE
                } else {
                    holder.mView.iv_qa_delete.visibility = View.GONE
                }
                holder.mView.iv_qa_delete.setOnClickListener {
                    showAlertDialog(R.string.bt_alert_029) { result ->
                        if (result) {
                            qaViewModel.deleteMyQa(item.APL_NO)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    Toast.makeText(this@QaDetailListActivity, R.string.bt_alert_046, Toast.LENGTH_SHORT).show()
                                    finish()
                                }, {
                                    Toast.makeText(this@QaDetailListActivity, it.message, Toast.LENGTH_SHORT).show()
                                }).disposeBy(compositeDisposable)
                        }
                    }
                }
                // The edit icon appears only for entries whose APL_PROC is "01". It opens
                // QaWriteActivity with the same key this screen reads.
                if (item.APL_PROC == "01") {
                    holder.mView.iv_qa_edit.visibility = View.VISIBLE
                } else {
                    holder.mView.iv_qa_edit.visibility = View.GONE
                }
                holder.mView.iv_qa_edit.setOnClickListener {
                    startActivity(Intent(this@QaDetailListActivity, QaWriteActivity::class.java).apply {
                        putExtra("KEY_QA_APL_NO", item.APL_NO)
                    })
                }
                // The answer block is shown only when MNG_DESC has text.
                holder.mView.ll_qa_mng.visibility = if (item.MNG_DESC.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.mView.tv_qa_mng_desc.text = item.MNG_DESC
                // The status text depends on the answer and the list size: no answer gives msg_1;
                // an answer with fewer than 3 entries gives msg_2; otherwise msg_3. For example,
                // an answered entry in a 3-entry list shows msg_3.
                holder.mView.tv_qa_proc.text = if (item.MNG_DESC.isNullOrEmpty()) {
                    getString(R.string.qa_proc_msg_1)
                } else {
                    if (list.size < 3) {
                        getString(R.string.qa_proc_msg_2)
                    } else {
                        getString(R.string.qa_proc_msg_3)
                    }
                }
                // Shows the reply date once an answer exists; before that it repeats the
                // application date.
                holder.mView.tv_qa_rpl_date.text = if (item.MNG_DESC.isNullOrEmpty()) {
                    DateUtil.dateFormatChanger(item.APL_DTS, DateUtil.DEFAULT_DATE_PATTERN, DateUtil.QA_DATE_PATTERN)
                } else {
                    DateUtil.dateFormatChanger(item.RPL_DTS, DateUtil.DEFAULT_DATE_PATTERN, DateUtil.QA_DATE_PATTERN)
                }
            }
        }

        /**
         * Replaces the whole list and redraws every row, with no item-level diffing.
         */
        fun setData(list: List<ResGetMyQaDetailList.MyQa?>) {
            this.list = list
            notifyDataSetChanged()
        }
    }

    // Lists the attachment strings of one entry, one row per string.
    inner class QaAttachFileListAdapter(val list: List<String>) : RecyclerView.Adapter<QaAttachFileListAdapter.ViewHolder>() {

        inner class ViewHolder(val mView: View): RecyclerView.ViewHolder(mView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            /**
             * The row is inflated without a parent, so layout parameters from the row's root are
             * not applied against the RecyclerView.
             */
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_qa_attach_file, null, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each string is shown as-is as the file name.
            list[position]?.let { item ->
                holder.mView.tv_attach_file_name.text = item
            }
        }
    }
}
