/*
 * Lets the user change a monthly book target while showing the yearly total, 12 times that number.
 * The current target comes in through the "targetCnt" extra and fills the edit field. A
 * TextWatcher keeps changeBookCount between 0 and 1000 and refreshes the yearly sentence. The
 * button sends the new value to ReadingLifeAPI only when it is positive and differs. On success it
 * returns the value as a RESULT_OK result and closes; on failure it shows a toast. Subscriptions
 * go into disposeBag, which is cleared in onDestroy.
 */
package com.quavolio.ebook.fourth.ui.life.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.life.api.ReadingLifeAPI
import com.quavolio.ebook.fourth.util.Extension
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_bdb_report_target_set.*

class BDBReportTargetSetActivity : Yes24Activity() {
    private var isTargetSetChange : Boolean = false

    // Created in onCreate before bindUI, because the button's subscription is added to it.
    private lateinit var disposeBag :  CompositeDisposable
    var userNo : Int = 0
    private var targetCnt : Int = 0
    private var changeBookCount : Int = 0

    val API = ReadingLifeAPI()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_report_target_set)
        disposeBag =  CompositeDisposable()

        // Falls back to -1 when no user is logged in, and that value is then sent to the API as
        // is.
        userNo = Model.login.loginedUser()?.userNo ?: -1

        // Defaults to 0 when the caller passes no target.
        targetCnt = intent.getIntExtra("targetCnt",0)
        bindUI()

    }

    override fun onDestroy() {
        super.onDestroy()

        disposeBag.clear()
    }

    fun bindUI(){
        et_Report_Target_BookCount.setText(targetCnt.toString())

        // The watcher is attached after the initial setText, so changeBookCount stays 0 until the
        // user edits; pressing the button without editing sends nothing.
        et_Report_Target_BookCount.addTextChangedListener(textWatcher)

        tv_ReportTarget_YearCount.setText(textColorChange(targetCnt))

        tv_toolbar_title.text = "목표 설정"
        iv_toolbar_close.setOnClickListener {
            isTargetSetChange = false

            finish()
        }
        btn_ReportTargetSetting.setOnClickListener {
            // Example: targetCnt 5 and input 5 sends nothing, while input 8 sends 8.
            if(changeBookCount > 0 && targetCnt != changeBookCount ) {
                isTargetSetChange = true

                API
                    .SetReadBookGoal(userNo, changeBookCount)
                    .observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        { e ->
                            val intent = Intent()
                            // The caller reads the new target back under the same "targetCnt" key.
                            intent.putExtra("targetCnt",changeBookCount)
                            setResult(Activity.RESULT_OK, intent)
                            // The screen closes once the server has the new target.
                            finish()
                        }, {
                            Toast.makeText(this@BDBReportTargetSetActivity, "목표 저장에 실패했어요.", Toast.LENGTH_SHORT).show()
                        })
                    ?.disposeBy(disposeBag)

            }
        }

    }
    private val textWatcher =  object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            val originText = s.toString()
            if(originText.isNotEmpty()) {   //1차 빈값 예외처리
                originText.toInt()
            }

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val changeText = s?.toString()
            // An empty field counts as 0, which disables the button below.
            changeBookCount = if(changeText.isNullOrEmpty()) {    //빈값
                0
            }else{          //빈값 예외 처리
                changeText.toInt()
            }

            // Typing 1500 becomes 1000. The setText here runs the watcher again with "1000", which
            // is within the limit, so it does not repeat.
            if(changeBookCount > 1000){
                et_Report_Target_BookCount.setText(1000.toString())
                changeBookCount = 1000
            }

            btn_ReportTargetSetting.isEnabled = changeBookCount > 0

        }

        override fun afterTextChanged(s: Editable?) {
            val changeText = s.toString()

            changeBookCount = if(changeText.isNotEmpty()) {    //final 예외처리
                changeText.toInt()
            }else{          //빈값
                0
            }
            // Repeats the parse and clamp after the edit is applied. Then it moves the cursor to
            // the end, because setText resets the selection, and redraws the yearly sentence.
            if(changeBookCount > 1000){
                et_Report_Target_BookCount.setText(1000.toString())
                changeBookCount = 1000
            }

            val editable = et_Report_Target_BookCount.text
            Selection.setSelection(editable as Spannable, editable.length)//숫자 수정 커서가 항상 오른쪽에 있게 변경

            tv_ReportTarget_YearCount.setText(textColorChange(changeBookCount))

        }
    }

    // The prefix "1년에 " is 4 characters and the suffix "권을 읽을 계획이에요." is 12, so the span from 4 to
    // length-12 covers exactly the yearly number. For targetCnt 5, "60" takes indices 4 to 6 and
    // is coloured and underlined. The colour comes from attr_key02_subt04 through
    // Extension.getResourceId.
    fun textColorChange(targetCnt : Int): SpannableStringBuilder{
        var text = "1년에 "+(targetCnt*12).toString()+"권을 읽을 계획이에요."

        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseContext,
            Extension.getResourceId(this, R.attr.attr_key02_subt04))
        ), 4, text.length-12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        spannable.setSpan(UnderlineSpan(), 4, text.length-12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable
    }

}
