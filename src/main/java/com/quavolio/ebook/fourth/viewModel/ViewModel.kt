/*
 * Base class for view models that hold a nullable list in `data` and publish ViewModelChange
 * events on dataChange. At construction it subscribes to Model.changeObservable. Changes that
 * appear in observeType() reach modelChanged on the Android main thread. onCleared runs finalize,
 * which disposes both disposeBag and the model subscription.
 */
package com.quavolio.ebook.fourth.viewModel

import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

open class ViewModel<T> : androidx.lifecycle.ViewModel() {
    // Named so that subclasses may declare their own getData().
    @get:JvmName("data")
    var data: List<T>? = null
    var modelDisposable: Disposable? = null

    /**
     * Seeded with dataChanged, so every new subscriber immediately gets an event and can read the
     * current `data`.
     */
    val dataChange: BehaviorSubject<ViewModelChange> = BehaviorSubject.createDefault(ViewModelChange.dataChanged)
    var disposeBag = CompositeDisposable()

    init{
        setModelObserver()
    }
    open fun finalize() {
        // 화면 종료시 해지
        disposeBag.dispose()
        modelDisposable?.dispose()
    }


    override fun onCleared() {
        super.onCleared()
        finalize()
    }

    fun setModelObserver() {
        // Any live subscription is disposed first, so repeated calls leave only one subscription
        // active.
        if(modelDisposable != null && !modelDisposable!!.isDisposed)
            modelDisposable?.dispose()

        // The filter calls observeType() on each emission rather than once at subscribe time. This
        // lets a subclass override apply even though the subscription is made in this base class's
        // init.
        modelDisposable = Model.changeObservable()
                .filter { observeType().contains(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { modelChanged(it) }
    }

    fun removeModelObserver() {
        modelDisposable?.dispose()
    }

    open fun observeType(): List<ModelChange> {
        // By default only ModelChange.none passes the filter.
        return listOf(ModelChange.none)
    }

    /**
     * Replaces the list without emitting on dataChange.
     */
    fun resetData(data: List<T>?) {
        this.data = data
    }

    open fun modelChanged(modelChange: ModelChange) {}
}
