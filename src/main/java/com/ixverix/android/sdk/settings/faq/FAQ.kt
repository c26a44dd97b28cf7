package com.ixverix.android.sdk.settings.faq

import java.io.Serializable

/**
 * One question and its answer, under a topic that groups entries on the FAQ screen.
 */
class FAQ : Serializable {
    var topic: String? = null
    var question: String? = null
    var answer: String? = null
}
