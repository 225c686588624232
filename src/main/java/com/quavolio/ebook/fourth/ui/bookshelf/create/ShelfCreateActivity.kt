/*
 * Builds the shelf form, keeps the chosen image in imageUri until saving, and sends picker and
 * password results back through onActivityResult by request code. The edit screen reuses this
 * screen by overriding isNameTaken and save, and relies on shelfViewModel, imageUri and showImage
 * being ready once super.onCreate returns. The view model is made in onCreate and finalized in
 * onDestroy, so it lives as long as the activity.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.quavolio.ebook.fourth.PasswordType
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.util.Util

import kotlinx.android.synthetic.main.activity_shelf_create.*

/**
 * Makes a shelf: a name, an image picked from the stock images or from a book's cover, and a lock.
 * A lock needs the app password; when none is set yet, the password screen sets one first.
 */
open class ShelfCreateActivity : Yes24Activity() {

    protected lateinit var shelfViewModel: ShelfViewModel
    // Starts as a random stock image, so a shelf saved without picking one still has an image; a
    // picker result or the edit screen replaces it.
    protected var imageUri: String = Util.getRandomBasicShelfImage().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_create)
        // Made here rather than at declaration, so subclasses can use it only after
        // super.onCreate.
        shelfViewModel = ShelfViewModel()

        tv_toolbar_title.text = getString(R.string.shelf_create)
        iv_toolbar_close.setOnClickListener { finish() }
        btn_basic_image.setOnClickListener {
            startActivityForResult(Intent(this, ShelfBasicImageSelectActivity::class.java), REQUEST_IMAGE)
        }
        btn_book_image.setOnClickListener {
            startActivityForResult(Intent(this, ShelfBookImageSelectActivity::class.java), REQUEST_IMAGE)
        }
        // Only turning the lock on with no stored password opens the password screen, in SET mode.
        // The switch stays on meanwhile, and the REQUEST_PASSWORD branch below turns it off if no
        // password was set; turning the lock off does nothing here.
        sw_shelf_lock.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && PreferenceManager.getString("KEY_PASSWORD").isNullOrEmpty()) {
                startActivityForResult(Intent(this, PasswordActivity::class.java)
                        .putExtra("KEY_PASSWORD_TYPE", PasswordType.SET.ordinal), REQUEST_PASSWORD)
            }
        }
        btn_shelf_save.setOnClickListener {
            // Trimmed, so "  " counts as empty and " A " is checked and saved as "A".
            val name = et_shelf_name.text.toString().trim()
            when {
                name.isEmpty() -> Toast.makeText(this, R.string.shelf_name_empty, Toast.LENGTH_SHORT).show()
                // Open: the edit screen lets a shelf keep its own name.
                isNameTaken(name) -> Toast.makeText(this, R.string.shelf_name_exist, Toast.LENGTH_SHORT).show()
                else -> save(name, imageUri, sw_shelf_lock.isChecked)
            }
        }
        // Hidden for a new shelf; the edit screen shows it again after this onCreate returns.
        btn_shelf_delete.visibility = View.GONE
        showImage()
    }

    // Any existing shelf with this name refuses it, so names stay unique.
    protected open fun isNameTaken(name: String) = shelfViewModel.getShelfByName(name) != null

    protected open fun save(name: String, imageUri: String, lock: Boolean) {
        // Every shelf made here gets the PURCHASE type.
        shelfViewModel.createShelf(Shelf(name, imageUri, lock, ShelfType.PURCHASE.type))
        Toast.makeText(this, R.string.shelf_created, Toast.LENGTH_SHORT).show()
        finish()
    }

    protected fun showImage() {
        Glide.with(this).load(imageUri).into(iv_shelf_image)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled pick, or a result with no data URI, keeps the current image.
            REQUEST_IMAGE -> if (resultCode == Activity.RESULT_OK) {
                data?.data?.let {
                    imageUri = it.toString()
                    showImage()
                }
            }
            // Without a password the lock stays off.
            REQUEST_PASSWORD -> if (PreferenceManager.getString("KEY_PASSWORD").isNullOrEmpty()) {
                sw_shelf_lock.isChecked = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        shelfViewModel.finalize()
    }

    companion object {
        /**
         * Both pickers share one code because both answer with an image URI in data.
         */
        const val REQUEST_IMAGE = 1
        const val REQUEST_PASSWORD = 2
    }
}
