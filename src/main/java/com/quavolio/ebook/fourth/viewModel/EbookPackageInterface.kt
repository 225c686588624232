/*
 * Declares two annotation sync calls: one by purchase key that yields the server's last-read
 * record, and one for the viewer that yields a move offer.
 */
package com.quavolio.ebook.fourth.viewModel

import android.content.Context
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import io.reactivex.Single

interface EbookPackageInterface {
    fun syncAnnotation(context: Context, viewModel: ViewerViewModel, isOpen: Boolean): Single<Triple<Boolean, String, () -> Unit>>
    fun syncAnnotation(pk: String, isOpen: Boolean): Single<LastRead>
}
