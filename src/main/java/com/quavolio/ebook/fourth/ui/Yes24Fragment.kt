/*
 * Base fragment that holds a CompositeDisposable for subclasses' Rx subscriptions and disposes all
 * of them in onDestroy.
 */
package com.quavolio.ebook.fourth.ui

import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable

open class Yes24Fragment : Fragment() {
    var compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }
}
