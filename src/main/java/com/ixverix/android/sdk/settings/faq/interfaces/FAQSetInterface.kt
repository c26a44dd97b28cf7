package com.ixverix.android.sdk.settings.faq.interfaces

/**
 * A set of FAQ entries of type T.
 */
interface FAQSetInterface<T> {
    val faq: List<T>?
}
