/*
 * Builds an issue report sent to the projects/cs_issue/issues.json path; setData writes the
 * subject and description into the nested issue object.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResBaseObject

class ReqTypingErrorReport : ReqBaseObject(), ResponseOf<ResBaseObject>
{
    val issue : TypingError = TypingError()
    val key : String = "YOUR_API_KEY"

    override fun getMethodName() = "projects/cs_issue/issues.json"

    /**
     * Only subject and description are mutable; the id, status, project, tracker and category
     * values are constants.
     */
    inner class TypingError
    {
        val id = 0
        val status_id  = 1
        var subject : String = ""
        var description : String = ""
        val project_id = 4
        val tracker_id = 10
        val category_id = 50
    }

    fun setData(subject : String, description : String)
    {
        issue.subject = subject
        issue.description = description
    }
}
