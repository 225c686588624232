/*
 * Loads one ebook's annotations of one type from Model.annotation into data and signals each
 * reload through dataChange. In page order, highlights and memos are re-sorted by CFI. Annotation
 * model changes and order changes both rerun refresh. getAnnotationViewData puts a count header
 * before the items.
 */
package com.quavolio.ebook.fourth.viewModel

import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.util.CfiComparator

class AnnotationViewModel(var ebookId: String, var order: AnnotationOrder, var annotationType: AnnotationType): ViewModel<Annotation>(){

    lateinit var viewData: List<Any>

    /**
     * Only annotation changes reach modelChanged, which reloads without looking at the change it
     * receives.
     */
    override fun observeType(): List<ModelChange> = listOf(ModelChange.annotation)

    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }

    fun refresh(){
        // Highlights and memos are sorted by CFI in PAGE order.
        data =
                if (order == AnnotationOrder.PAGE && (annotationType.type == AnnotationType.HIGHLIGHT.ordinal ||
                annotationType.type == AnnotationType.MEMO.ordinal)) {
                    val list = Model.annotation.selectAnnotation(ebookId, order, annotationType.type)
                    list.sortedWith(CfiComparator.Companion)
                }
                else
                    Model.annotation.selectAnnotation(ebookId, order, annotationType.type)

        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun changeOrder(value: Int){
        // Value 0 picks DATE and 1 picks PAGE. Any other value keeps the current order, but it is
        // still saved and a reload still runs.
        order = when(value){
            0 -> AnnotationOrder.DATE
            1 -> AnnotationOrder.PAGE
            else -> order
        }
        PreferenceManager.setInt("KEY_NOTE_SORT", value)
        refresh()
    }

    fun getAnnotationViewData(): List<Any>{
        val list = ArrayList<Any>()
        // The header carries the item count, or 0 when data is null, so the list is never empty:
        // with three annotations it holds four entries.
        list.add(HeaderItem(data?.size ?: 0))
        data?.let { list.addAll(it) }
        return list
    }

    fun removeAll(){
        Model.annotation.deleteAll(ebookId, annotationType.type)
    }

    fun remove(annotationId: String){
        Model.annotation.delete(annotationId)
    }

}
