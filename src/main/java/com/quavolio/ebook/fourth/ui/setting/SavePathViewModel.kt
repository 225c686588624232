package com.quavolio.ebook.fourth.ui.setting

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.persistence.PreferenceManager

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Where the books are saved (Const.KEY_SAVE_PATH: internal storage or the SD card), which
 * PathUtil reads. A subscriber gets the stored choice at once, then each change.
 */
object SavePathViewModel {
    val disposeBag = CompositeDisposable()

    private val changes = PublishSubject.create<Int>()

    val savePathSubject: Observable<Int>
        get() = changes.startWith(Observable.fromCallable { PreferenceManager.getInt(Const.KEY_SAVE_PATH, Const.KEY_INTERNAL_STORAGE) })

    fun changeSavePath(savePath: Int) {
        PreferenceManager.setInt(Const.KEY_SAVE_PATH, savePath)
        changes.onNext(savePath)
    }
}
