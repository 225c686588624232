/*
 * Two ways to order annotations: by date or by page.
 */
package com.quavolio.ebook.fourth

enum class AnnotationOrder {
    DATE, PAGE
}
