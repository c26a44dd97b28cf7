/*
 * Holds a postal address as nullable strings: three street lines, city, county, state, country
 * codes and postal code.
 */
package com.ixverix.android.sdk.store

import java.io.Serializable

class StoreAddress : Serializable {
    var line1: String? = null
    var line2: String? = null
    var line3: String? = null
    var city: String? = null
    var county: String? = null
    var state: String? = null
    var countryCode: String? = null
    var countrySubdivisionCode: String? = null
    var postalCode: String? = null
}
