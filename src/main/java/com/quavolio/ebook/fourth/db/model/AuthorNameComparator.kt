/*
 * Sorts elements, cast to Purchase, by authorName using compareValues; a non-Purchase element
 * fails the cast.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase

class AuthorNameComparator<T : Any?> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Purchase).authorName, (b as Purchase).authorName)
}
