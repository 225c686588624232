/*
 * Reuses the create form: super.onCreate builds it with a random image, then this onCreate loads
 * the shelf and overwrites the title, name, lock, image and delete button. The inherited save
 * button calls the isNameTaken and save overrides below.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.edit

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity

import kotlinx.android.synthetic.main.activity_shelf_create.*

/**
 * Changes the name, image or lock of the shelf given under KEY_PK, or deletes it. A deleted shelf
 * answers RESULT_OK, so that the screen showing its books closes too.
 */
class ShelfEditActivity : ShelfCreateActivity() {

    private lateinit var shelf: Shelf

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key is looked up as an empty string; a shelf that is not found closes the
        // screen before any field is filled.
        val shelf = shelfViewModel.getShelf(intent.getStringExtra("KEY_PK") ?: "")
        if (shelf == null) {
            finish()
            return
        }
        this.shelf = shelf

        tv_toolbar_title.text = getString(R.string.shelf_modify)
        et_shelf_name.setText(shelf.name)
        sw_shelf_lock.isChecked = shelf.lock
        imageUri = shelf.thumbnailPath
        showImage()

        btn_shelf_delete.visibility = View.VISIBLE
        btn_shelf_delete.setOnClickListener {
            showAlertDialog(R.string.ml_alert_006) {
                if (it) {
                    shelfViewModel.deleteShelf(listOf(shelf))
                    Toast.makeText(this, R.string.ml_alert_007, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    // Renaming shelf "A" to "A" finds itself (same pk), so the name is not taken; another shelf
    // called "A" makes it taken.
    override fun isNameTaken(name: String) = shelfViewModel.getShelfByName(name)?.let { it.pk != shelf.pk } ?: false

    // Unlike creating, no toast is shown; the screen just closes.
    override fun save(name: String, imageUri: String, lock: Boolean) {
        shelfViewModel.updateShelf(shelf, name, imageUri, lock)
        finish()
    }
}
