/*
 * Lets the user pick one or more book or font files and hands each chosen URI to
 * UserFileAddViewModel to be added. onCreate reads the file type and asks the view model to open
 * the picker. onActivityResult keeps read permission on each returned URI and starts addUserFile
 * for it. Each success or failure is shown as a toast on the main thread. The activity finishes as
 * soon as any result arrives, whether or not a file was picked.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.quavolio.ebook.fourth.UserFileType
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers

class UserFileAddActivity : Yes24Activity() {

    private lateinit var userFileAddViewModel: UserFileAddViewModel
    private lateinit var userFileType: UserFileType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userFileAddViewModel = UserFileAddViewModel(this)
        // The launching intent must carry a UserFileType under this key, because a missing extra
        // makes the non-null cast throw.
        userFileType = intent?.getSerializableExtra("KEY_USER_FILE_TYPE") as UserFileType

        // The picker opens only on first creation, so recreating the activity after a
        // configuration change does not show it a second time.
        if (savedInstanceState == null) {
            userFileAddViewModel.openDocumentPicker(userFileType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17: request code of the document picker opened in onCreate
        if(requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "${if(userFileType == UserFileType.BOOK) "도서" else "폰트"} " +
                    "추가중입니다. 잠시만 기다려주세요", Toast.LENGTH_SHORT).show()
            data?.data?.apply {
                with(contentResolver) {
                    // Keeps read access to the picked document after this activity ends, so the
                    // file can still be opened later.
                    takePersistableUriPermission(this@apply, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    userFileAddViewModel.addUserFile(this@apply)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ filePath ->
                            Toast.makeText(this@UserFileAddActivity, "$filePath 추가 성공 ", Toast.LENGTH_SHORT).show()
                        }, { error ->
                            Toast.makeText(this@UserFileAddActivity, "추가 실패 : ${error.message}", Toast.LENGTH_SHORT).show()
                        })
                }
            }
            // A multiple selection arrives as clipData rather than data, and each of its items
            // goes through the same permission and add steps as a single pick.
            data?.clipData?.apply {
                for (i in 0 until itemCount) {
                    getItemAt(i)?.uri?.let { uri ->
                        contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        userFileAddViewModel.addUserFile(uri)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe( { filePath ->
                                Toast.makeText(this@UserFileAddActivity, "$filePath 추가 성공 ", Toast.LENGTH_SHORT).show()
                            }, { error ->
                                Toast.makeText(this@UserFileAddActivity, "추가 실패 : ${error.message}", Toast.LENGTH_SHORT).show()
                            })
                    }
                }
            }
        }
        finish()
    }
}
