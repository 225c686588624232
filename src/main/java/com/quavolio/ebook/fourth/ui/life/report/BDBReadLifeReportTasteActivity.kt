/*
 * Lets the user pick reading-taste categories from a server-fetched list and saves the picks back
 * to the server. onCreate reads the auth token and starts bindUI, which loads the categories and
 * seeds cateSelectList, keyed by dispNo, from items marked "Y" or from the intent's cateNo. The
 * grid adapter's callback replaces that map on every pick, and setBtnColorChange keeps the apply
 * button in step with it. Pressing the button sends the joined keys, and on success the activity
 * finishes with RESULT_OK. Every subscription goes into disposeBag, which onDestroy clears.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.ui.life.api.TasteCategory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class BDBReadLifeReportTasteActivity : Yes24Activity() {

    private lateinit var disposeBag: CompositeDisposable
    var userNo: Int = 0
    var auth_Token: String = ""
    val API: ReadingLifeAPI = ReadingLifeAPI()
    lateinit var cateList: List<TasteCategory>
    /**
     * Current selection, keyed by dispNo. It is rebuilt from the adapter's own map on each pick,
     * not edited in place.
     */
    var cateSelectList = HashMap<String, TasteCategory>()
    var cateNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_read_life_report_taste)

        // With no logged-in user the token is empty, and it is still passed to both API calls.
        this.auth_Token = Model.login.loginedUser()?.auth_Token ?: ""

        ProgressUtil.show(this)

        disposeBag = CompositeDisposable()
        // A missing "cateNo" extra becomes "0". It is a string, as the caller sends it, so it can
        // be compared with each category's dispNo.
        cateNo = intent.getStringExtra("cateNo") ?: "0"
        bindUI()

        val titleView = findViewById<TextView>(R.id.tv_toolbar_title)
        titleView.setText("취향 선택")

        findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btn_ReportTasteSetting).setOnClickListener {
            // Joins the selected category keys with commas
            var tmpResult: String = ""
            var count = 0
            // HashMap order is unspecified, so the keys may go out in any order. The counter puts
            // a comma after every key but the last: for three keys "3", "8" and "12" the result is
            // something like "8,3,12".
            for ((number, category) in cateSelectList) {
                count += 1
                tmpResult += if (cateSelectList.size == count) {
                    "$number"
                } else {
                    "$number,"
                }
            }

            // An empty selection joins to "", so no request is made. The button is disabled in
            // that case anyway.
            if (tmpResult.isNotBlank()) {
                // If the API returns null, nothing is subscribed and the click does nothing.
                API.SetTasteCategory(auth_Token, tmpResult)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { result ->
                        val resultIntent = Intent()
                        resultIntent.putExtra("TASTE_CHANGE", true)
                        // TASTE_CHANGE = true tells the caller that the categories were saved.
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    },
                    { error ->
                        Log.d(" 리스트", error.message.toString())
                        Toast.makeText(this, "취향 설정에 실패했습니다.", Toast.LENGTH_SHORT).show()
                    }
                )?.let {
                    it.disposeBy(disposeBag)
                }
            }
        }

    }

    fun bindUI() {
        // The progress indicator is dismissed in setAdapter for a non-empty list, directly for an
        // empty list, or in the error callback.
        API.GetTasteCategoryList(auth_Token)?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            cateList = it
            if (!cateList.isEmpty()) {
                // The adapter is built from cateList before the selection is seeded below, so it
                // does not receive these preselected entries.
                setAdapter()
                for (item in cateList) {
                    if (item.selectYn == "Y") {
                        cateSelectList.put(item.dispNo, item)
                    }
                }

                // Nothing selected yet: preselect the category passed in the intent
                if (cateSelectList.size < 1) {
                    for (item in cateList) {
                        if (item.dispNo == cateNo) {
                            cateSelectList.put(item.dispNo, item)
                        }
                    }

                }
            } else {
                ProgressUtil.dismiss(this)
            }
            // This runs after seeding, so the button state reflects any preselection.
            setBtnColorChange()
        }, {
            ProgressUtil.dismiss(this)
        })?.let {
            it.disposeBy(disposeBag)
        }
    }

    private fun setAdapter() {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_TasteSelectList).adapter = BDBReportTasteGridAdapter(this, cateList) { data, selectlist ->
            if (cateSelectList.size == 3 && selectlist.size == 3) {
                Toast.makeText(this, "최대 3개 까지 선택 가능합니다.", Toast.LENGTH_SHORT).show()
            }
            // A copy, so the next pick compares against this one's count.
            cateSelectList = HashMap(selectlist)
            setBtnColorChange()
        }
        // Four columns per row.
        val layoutManager = GridLayoutManager(this, 4)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_TasteSelectList).layoutManager = layoutManager
        ProgressUtil.dismiss(this)
    }

    private fun setBtnColorChange() {
        // At least one category enables the button with the apply label. None disables it and
        // shows the set-up label.
        if (cateSelectList.size > 0) {
            findViewById<Button>(R.id.btn_ReportTasteSetting).isEnabled = true
            findViewById<Button>(R.id.btn_ReportTasteSetting).text = "적용하기"
        } else {
            findViewById<Button>(R.id.btn_ReportTasteSetting).isEnabled = false
            findViewById<Button>(R.id.btn_ReportTasteSetting).text = "설정하기"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes pending requests so their callbacks do not finish or toast a destroyed
        // activity.
        disposeBag.clear()
    }
}
