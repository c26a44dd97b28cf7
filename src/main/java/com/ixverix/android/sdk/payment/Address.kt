package com.ixverix.android.sdk.payment

/**
 * The billing address of a card payment, sent and read as "billingAddress".
 */
class Address {
    var name: String? = null
    var line1: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var countryCode: String? = null
}
