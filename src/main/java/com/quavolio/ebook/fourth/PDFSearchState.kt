/*
 * Names the states of a PDF search: started, page end, finished, disposed.
 */
package com.quavolio.ebook.fourth

enum class PDFSearchState {
    START,
    END_IN_PAGE,
    FINISHED,
    DISPOSED,
}
