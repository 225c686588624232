/*
 * Adds one Int, aplNo, defaulting to 0, to the fields inherited from ResEbook.
 */
package com.quavolio.ebook.fourth.api.response

class ResInsertMyQaDetail : ResEbook() {
    var aplNo = 0
}
