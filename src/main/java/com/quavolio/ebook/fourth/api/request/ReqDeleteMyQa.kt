/*
 * Request carrying only aplNo; it does not extend ReqBaseObject.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResEbook

class ReqDeleteMyQa : ResponseOf<ResEbook> {
    var aplNo = 0
}
