/*
 * Runs the screen where a user writes a new 1:1 inquiry or, when started with a "KEY_QA_APL_NO"
 * extra, edits an existing one. The form reads and writes shared state in the QaViewModel
 * instance: type, order and attachment URIs. The type picker fragment and the order picker
 * activity fill that state, and LiveData observers copy it into the form's views. The register
 * button first runs checkDefaultValue, then sends an insert request, or an update request in edit
 * mode, and closes the screen on success. Picked images come back through onActivityResult and are
 * drawn by setAttachFileUI, which rebuilds the three attachment slots from attachFiles each time.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.KeyboardUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class QaWriteActivity : Yes24Activity() {
    /**
     * Set from QaViewModel.getInstance() in onCreate, so this screen, QaTypeSelectFragment and
     * QaOrderSelectActivity can work on the same object; onDestroy clears it unless the activity
     * is being recreated.
     */
    private lateinit var qaViewModel: QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_write)

        //region Initialize UI
        qaViewModel = QaViewModel.getInstance() as QaViewModel
        // Draws whatever attachFiles already holds, such as URIs kept across a configuration
        // change, because onDestroy does not clear the view model in that case.
        setAttachFileUI()

        // Fires whenever the type is set, including the postValue in edit mode, so the type label
        // always shows the latest choice; a null value leaves the label unchanged.
        qaViewModel.qaType.observe(this, Observer {
            if (it != null) {
                findViewById<TextView>(R.id.tv_qa_type).text = it.title
            }
        })

        // Puts the chosen order's oderId into the order number field; the request itself sends
        // oderNo from the LiveData, not the field's text.
        qaViewModel.orderData.observe(this, Observer {
            if (it != null) {
                findViewById<EditText>(R.id.et_qa_order_no).setText(it.oderId)
            }
        })
        //endregion

        //region Toolbar
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "1:1 문의 작성"
        //endregion

        //region hide keyboard on touch
        findViewById<ScrollView>(R.id.sv_main).setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this, null)
            // Returning false leaves the touch unconsumed, so the ScrollView still scrolls after
            // the keyboard is hidden.
            false
        }
        //endregion

        //region qa type select
        findViewById<FrameLayout>(R.id.fl_qa_type).setOnClickListener {
            // The fragment sets qaViewModel.qaType, and the observer above then updates the label.
            val fragment = QaTypeSelectFragment()
            fragment.show(supportFragmentManager, fragment.tag)
        }
        //endregion

        //region qa title
        findViewById<EditText>(R.id.et_qa_title).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Reads the EditText's own length instead of the callback arguments, so the counter
            // shows the whole title's character count after each edit.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_qa_title_length).text =
                    findViewById<EditText>(R.id.et_qa_title).length().toString()
            }
        })
        //endregion

        //region qa order no
        findViewById<TextView>(R.id.tv_qa_order_select).setOnClickListener {
            // The order picker is expected to post to qaViewModel.orderData, which the observer in
            // this method shows when this screen resumes.
            startActivity(Intent(this, QaOrderSelectActivity::class.java))
        }
        //endregion

        //region qa content
        findViewById<EditText>(R.id.et_qa_content).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same live character counter as the title, for the body text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_qa_content_length).text =
                    findViewById<EditText>(R.id.et_qa_content).length().toString()
            }
        })
        //endregion

        //region qa file attach
        findViewById<Button>(R.id.btn_file_attach).setOnClickListener {
            // Request code 11 must match the branch in onActivityResult, which is the only place a
            // picked image is checked and added.
            Extension.launchAlbum(this, 11)
        }
        //endregion

        //region qa private agree
        findViewById<LinearLayout>(R.id.ll_private_agree).setOnClickListener {
            // Toggles the row's selected state and mirrors it onto the icon; checkDefaultValue
            // reads the icon's isSelected as the consent flag.
            findViewById<LinearLayout>(R.id.ll_private_agree).isSelected =
                !findViewById<LinearLayout>(R.id.ll_private_agree).isSelected
            findViewById<ImageView>(R.id.iv_private_agree).isSelected =
                findViewById<LinearLayout>(R.id.ll_private_agree).isSelected
        }
        findViewById<ImageView>(R.id.iv_private_agree_detail).setOnClickListener {
            startActivity(Intent(this, QaPrivacyActivity::class.java))
        }
        //endregion

        //region qa device info
        findViewById<TextView>(R.id.tv_qa_device_info).text =
            "사용 기기 : ${Build.MODEL} / OS버전 : ${Build.VERSION.RELEASE} / 앱 버전 : 1.0.6"
        //endregion

        //region register button
        findViewById<Button>(R.id.btn_qa_register).setOnClickListener {
            // checkDefaultValue shows or hides every error message and returns false if any check
            // fails, so no request is built from an incomplete form.
            if (checkDefaultValue()) {
                with(qaViewModel) {
                    insertMyQaDetail(ReqInsertMyQaDetail().apply {
                        this.aplTtl = findViewById<EditText>(R.id.et_qa_title).text.toString()
                        this.aplDesc = findViewById<EditText>(R.id.et_qa_content).text.toString()
                        // With no order chosen, 0 is sent as the order number.
                        this.ordNo = qaViewModel.orderData.value?.oderNo ?: 0
                        this.aplGb = qaViewModel.qaType.value?.value ?: "46"
                        // Contact details are sent only when their checkbox is ticked; otherwise
                        // an empty string is sent, even if the field has text.
                        this.aplEml = if (findViewById<CheckBox>(R.id.cb_qa_email).isChecked) findViewById<EditText>(
                            R.id.et_qa_email
                        ).text.toString()
                        else ""
                        this.aplMobNo = if (findViewById<CheckBox>(R.id.cb_qa_phone).isChecked) findViewById<EditText>(
                            R.id.et_qa_phone
                        ).text.toString()
                        else ""
                    })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Leaves the screen only after the insert succeeds; on failure the
                            // user stays on the form and sees the error message in a toast.
                            finish()
                        }, {
                            Toast.makeText(
                                this@QaWriteActivity,
                                it.message,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }).disposeBy(compositeDisposable)
                }
            }
        }
        //endregion

        //region update qa
        val aplNo = intent.getIntExtra("KEY_QA_APL_NO", -1)
        // The default of -1 marks create mode; any number from 0 up switches the screen to edit
        // mode, which loads the inquiry and swaps the button's action.
        if (aplNo > -1) {
            findViewById<TextView>(R.id.tv_toolbar_title).text = "1:1 문의 수정"

            // Fills the form from the saved inquiry. Type and order go through postValue, so their
            // observers fill the label and order field, while title, body and contacts are set on
            // the views directly.
            qaViewModel.getMyQaDetail(aplNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Picks the enum entry whose value equals the stored APL_GB code.
                    qaViewModel.qaType.postValue(QaViewModel.QaType.values().first { item -> item.value == it.APL_GB })
                    findViewById<EditText>(R.id.et_qa_title).setText(it.APL_TTL)
                    qaViewModel.orderData.postValue(
                        QaViewModel.Order(
                            it.ORD_ID,
                            it.ORD_NO
                        )
                    )
                    findViewById<EditText>(R.id.et_qa_content).setText(it.APL_DESC)
                    // Cleared first so the loaded inquiry's files replace any leftovers instead of
                    // being appended to them.
                    qaViewModel.attachFiles.clear()
                    it.FILE_LIST?.run {
                        for (i in 0 until size) {
                            // Each file URL is downloaded with Glide as a local File, with the
                            // view model's token sent as a Bearer Authorization header. Each file
                            // is added to attachFiles when its download finishes, and the slots
                            // are then redrawn.
                            GlideApp.with(BravoApp.getInstance())
                                .asFile()
                                .load(GlideUrl(get(i),
                                    LazyHeaders.Builder().addHeader(
                                        "Authorization",
                                        "Bearer ${qaViewModel.token}"
                                    )
                                        .build())
                                )
                                .into(object : SimpleTarget<File>() {
                                    override fun onResourceReady(
                                        resource: File,
                                        transition: Transition<in File>?
                                    ) {
                                        qaViewModel.attachFiles.add(Uri.fromFile(resource))
                                        setAttachFileUI()
                                    }
                                })
                        }
                    }
                    // A saved email or phone number ticks its checkbox, so it is sent again on
                    // update and checked by checkDefaultValue.
                    if (!it.APL_EML.isNullOrEmpty()) {
                        findViewById<CheckBox>(R.id.cb_qa_email).isChecked = true
                        findViewById<EditText>(R.id.et_qa_email).setText(it.APL_EML)
                    }
                    if (!it.APL_MOB_NO.isNullOrEmpty()) {
                        findViewById<CheckBox>(R.id.cb_qa_phone).isChecked = true
                        findViewById<EditText>(R.id.et_qa_phone).setText(it.APL_MOB_NO)
                    }
                }, {
                    Toast.makeText(
                        this, it.message,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }).disposeBy(compositeDisposable)

            // Replacing the click listener drops the insert action set earlier, so in edit mode
            // the button sends only ReqUpdateMyQaDetail for the same aplNo.
            findViewById<Button>(R.id.btn_qa_register).text = "완료"
            findViewById<Button>(R.id.btn_qa_register).setOnClickListener {
                if (checkDefaultValue()) {
                    with(qaViewModel) {
                        updateMyQaDetail(ReqUpdateMyQaDetail().apply {
                            // Captures the local aplNo read from the intent, which identifies the
                            // inquiry being changed.
                            this.aplNo = aplNo
                            this.ordNo = qaViewModel.orderData.value?.oderNo ?: 0
                            this.aplTtl = findViewById<EditText>(R.id.et_qa_title).text.toString()
                            this.aplDesc = findViewById<EditText>(R.id.et_qa_content).text.toString()
                            this.aplGb = qaViewModel.qaType.value?.value ?: "46"
                            this.aplEml = if (findViewById<CheckBox>(R.id.cb_qa_email).isChecked) findViewById<EditText>(
                                R.id.et_qa_email
                            ).text.toString()
                            else ""
                            this.aplMobNo = if (findViewById<CheckBox>(R.id.cb_qa_phone).isChecked) findViewById<EditText>(
                                R.id.et_qa_phone
                            ).text.toString()
                            else ""
                        })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                finish()
                            }, {
                                Toast.makeText(
                                    this@QaWriteActivity,
                                    it.message,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }).disposeBy(compositeDisposable)
                    }
                }
            }
        }
        //endregion
    }

    /**
     * Runs every check in turn without stopping early, so all error labels update in one press.
     * The result is then read back from the labels' visibility: for example, ticking email with an
     * empty field makes tv_qa_email_error_msg VISIBLE and the method returns false.
     */
    fun checkDefaultValue(): Boolean {
        findViewById<TextView>(R.id.tv_qa_type_error_msg).visibility =
            if (qaViewModel.qaType.value == null) View.VISIBLE
            else View.GONE

        findViewById<TextView>(R.id.tv_qa_title_error_msg).visibility =
            if (findViewById<EditText>(R.id.et_qa_title).text.isNullOrEmpty()) View.VISIBLE
            else View.GONE

        findViewById<TextView>(R.id.tv_qa_content_error_msg).visibility =
            if (findViewById<EditText>(R.id.et_qa_content).text.isNullOrEmpty()) View.VISIBLE
            else View.GONE

        // An unticked contact checkbox always hides its error, because an empty field is only an
        // error when that channel is chosen.
        findViewById<TextView>(R.id.tv_qa_email_error_msg).visibility =
            if (findViewById<CheckBox>(R.id.cb_qa_email).isChecked) {
                if (findViewById<EditText>(R.id.et_qa_email).text.isNullOrEmpty()) View.VISIBLE
                else View.GONE
            } else View.GONE

        findViewById<TextView>(R.id.tv_qa_phone_error_msg).visibility =
            if (findViewById<CheckBox>(R.id.cb_qa_phone).isChecked) {
                if (findViewById<EditText>(R.id.et_qa_phone).text.isNullOrEmpty()) View.VISIBLE
                else View.GONE
            } else View.GONE

        // Missing consent gets a toast instead of an inline label, and it is also checked in the
        // return expression.
        if (!findViewById<ImageView>(R.id.iv_private_agree).isSelected) {
            Toast.makeText(
                this,
                "개인정보 수집 이용 동의에 체크해 주세요.",
                Toast.LENGTH_SHORT
            )
                .show()
        }

        return findViewById<TextView>(R.id.tv_qa_type_error_msg).visibility == View.GONE &&
                findViewById<TextView>(R.id.tv_qa_title_error_msg).visibility == View.GONE &&
                findViewById<TextView>(R.id.tv_qa_content_error_msg).visibility == View.GONE &&
                findViewById<TextView>(R.id.tv_qa_email_error_msg).visibility == View.GONE &&
                findViewById<TextView>(R.id.tv_qa_phone_error_msg).visibility == View.GONE &&
                findViewById<ImageView>(R.id.iv_private_agree).isSelected
    }

    /**
     * Only request code 11, from the attach button, is handled; other results and cancelled picks
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            11 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.run {
                        // Asks the content resolver for the picked item's metadata; a null cursor
                        // or an empty result means nothing is added and no message is shown.
                        contentResolver.query(this, null, null, null, null)?.use {
                            if (it.moveToFirst()) {
                                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                                // When the provider reports no size, the file is refused with a
                                // size error toast, since the 5MB limit cannot be checked.
                                if (!it.isNull(sizeIndex)) {
                                    val size = it.getString(sizeIndex)
                                    // attachments are limited to 5MB each
                                    if (size.toInt() > 5 * 1024 * 1024) {
                                        Toast.makeText(
                                            this@QaWriteActivity,
                                            R.string.msg_attach_file_size_over,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        // Accepts a file while fewer than three are attached,
                                        // which matches the three slots fl_attach_file_0 to
                                        // fl_attach_file_2. A fourth pick shows the count toast.
                                        if (qaViewModel.attachFiles.size < 3) {
                                            qaViewModel.attachFiles.add(this)
                                            setAttachFileUI()
                                        } else {
                                            Toast.makeText(
                                                this@QaWriteActivity,
                                                R.string.msg_attach_file_count_over,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                } else {
                                    Toast.makeText(
                                        this@QaWriteActivity,
                                        R.string.msg_attach_file_size_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the attachment row from attachFiles. All three slots are hidden first, so a removed
     * file's slot does not stay on screen, and then slot i is shown for list index i.
     */
    fun setAttachFileUI() {
        findViewById<FrameLayout>(R.id.fl_attach_file_0).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.fl_attach_file_1).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.fl_attach_file_2).visibility = View.INVISIBLE

        // Views are looked up by building their resource names, so index 1 resolves
        // "fl_attach_file_1" and "iv_attach_file_1". This needs layout IDs that follow that
        // pattern for each index in use.
        for (i in 0 until qaViewModel.attachFiles.size) {
            with(
                findViewById<FrameLayout>(
                    resources.getIdentifier(
                        "fl_attach_file_$i",
                        "id",
                        packageName
                    )
                )
            ) {
                val imageView =
                    this@QaWriteActivity.findViewById<ImageView>(resources.getIdentifier("iv_attach_file_$i", "id", packageName))
                val uri = qaViewModel.attachFiles[i]
                if (uri != null) {
                    visibility = View.VISIBLE
                    // Memory and disk caching are turned off, so each slot loads its current URI
                    // fresh and does not reuse an image cached for another file.
                    GlideApp.with(imageView).load(uri).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
                    // Tapping a slot removes that URI from the list and redraws. The remaining
                    // files shift down one slot, so removing index 0 moves the file at index 1
                    // into slot 0.
                    setOnClickListener {
                        qaViewModel.attachFiles.remove(uri)
                        setAttachFileUI()
                    }
                }
            }
        }
    }

    /**
     * The shared view model is cleared only when the activity is really finishing, as the comment
     * below explains.
     */
    override fun onDestroy() {
        super.onDestroy()

        // The QaViewModel instance is shared through getInstance. Clearing it here, except across
        // a configuration change, stops type, order and attachments from carrying over into the
        // next time the screen opens.
        if (!isChangingConfigurations) QaViewModel.clear()
    }
}
