/*
 * Holds the categories at depth 9 for the category picker. They are loaded when the view model is
 * created and reloaded on each category model change, after which dataChange tells subscribers to
 * redraw.
 */
package com.quavolio.ebook.fourth.ui.purchase.category

import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

class CategoryViewModel : ViewModel<Category>() {

    companion object {
        const val ebookMainCategoryDep = 9
    }

    init {
        resetData(Model.category.getCagetoryList(ebookMainCategoryDep))
    }

    override fun observeType(): List<ModelChange> = listOf(ModelChange.category)

    override fun modelChanged(modelChange: ModelChange) {
        resetData(Model.category.getCagetoryList(ebookMainCategoryDep))
        // Emitted only after resetData, so observers already read the new list.
        dataChange.onNext(ViewModelChange.dataChanged)
    }
}
