/*
 * Holds FAQ entries in a settable list that implements FAQSetInterface's faq.
 */
package com.ixverix.android.sdk.settings.faq

import com.ixverix.android.sdk.settings.faq.interfaces.FAQSetInterface
import java.io.Serializable

class FAQSet : Serializable, FAQSetInterface<FAQ> {
    override var faq: List<FAQ>? = null
}
