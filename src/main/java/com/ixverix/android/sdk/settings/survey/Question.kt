package com.ixverix.android.sdk.settings.survey

import java.io.Serializable

/**
 * One survey question. answer holds what the user gave: an Integer for a star rating, a String
 * for text input, or the chosen options.
 */
class Question : Serializable {
    var id: Int = 0
    var label: String? = null
    /**
     * StarRating, Input, Textarea, RadioList or CheckList.
     */
    var questionType: String? = null
    var active: Boolean = false
    var required: Boolean = false
    var sortOrder: Int = 0
    /**
     * The choices of a RadioList or CheckList question.
     */
    var options: List<String>? = null
    var answer: Any? = null
}
