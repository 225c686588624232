/*
 * Lets the user choose internal or external storage for saved books. Taps send a storage key to
 * SavePathViewModel.changeSavePath, and the subscription to savePathSubject redraws the selection,
 * so the highlight follows the subject's value rather than the tap itself.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.util.StorageUtil
import kotlinx.android.synthetic.main.activity_change_save_path.*

class ChangeSavePathActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_save_path)

        iv_toolbar_back.setOnClickListener {
            finish()
        }

        tv_toolbar_title.text = "책 저장 경로 변경"

        // Both the external and secondary keys mark the external option, and any other value marks
        // internal; the subscription is disposed through compositeDisposable.
        SavePathViewModel.savePathSubject
            .subscribe{
                if(it == Const.KEY_EXTERNAL_STORAGE || it == Const.KEY_SECANDARY_STORAGE) {
                    tv_save_path_internal.isSelected = false
                    tv_save_path_external.isSelected = true
                }else {
                    tv_save_path_internal.isSelected = true
                    tv_save_path_external.isSelected = false
                }
            }.disposeBy(compositeDisposable)

        tv_save_path_internal.setOnClickListener {
            SavePathViewModel.changeSavePath(Const.KEY_INTERNAL_STORAGE)
        }

        tv_save_path_external.setOnClickListener {
            // Without a mounted removable SD card, tapping external stores the internal key
            // instead, so internal stays selected.
            if(StorageUtil().isRemovebleSDCardMounted(this))
                SavePathViewModel.changeSavePath(Const.KEY_SECANDARY_STORAGE)
            else{
                SavePathViewModel.changeSavePath(Const.KEY_INTERNAL_STORAGE)
            }
        }


    }
}
