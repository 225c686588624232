/*
 * Exposes a stream of ModelChange events.
 */
package com.quavolio.ebook.fourth.db.repo

import com.quavolio.ebook.fourth.db.ModelChange
import io.reactivex.Observable

interface Repo {
    fun changeObservable(): Observable<ModelChange>
}
