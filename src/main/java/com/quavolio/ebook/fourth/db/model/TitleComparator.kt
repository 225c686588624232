/*
 * Sorts elements, cast to Purchase, by title using compareValues.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase

class TitleComparator<T : Any?> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Purchase).title, (b as Purchase).title)
}
