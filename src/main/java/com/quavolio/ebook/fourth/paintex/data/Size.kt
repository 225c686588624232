/*
 * Immutable pair of integer width and height, with value-based equality.
 */
package com.quavolio.ebook.fourth.paintex.data

data class Size(
    val width: Int,
    val height: Int,
)
