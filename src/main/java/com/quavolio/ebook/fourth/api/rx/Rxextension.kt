package com.quavolio.ebook.fourth.api.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * @fileoverview Rxextension
 * RxJava2 기반 subscribe시 Disposable 처리를 위한 expression
 * 구독 필요 없을때 disposeBag.clear() 또는 dispose()
 */

infix fun Disposable.disposeBy(disposeBag: CompositeDisposable) {
    // If the bag is already disposed, add() disposes this subscription immediately.
    disposeBag.add(this)
}
