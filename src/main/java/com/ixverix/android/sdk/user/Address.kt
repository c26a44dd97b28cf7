package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.user.interfaces.AddressInterface

/**
 * A delivery address saved on the user's account, or entered for one order. type is the user's
 * label ("Home", "Work", "Other"); active is the JSON "isActive" flag.
 */
class Address : AddressInterface {
    override var id: String? = null
    override var type: String? = null
    var active: Boolean = false
    override var line1: String? = null
    override var line2: String? = null
    override var city: String? = null
    override var state: String? = null
    override var postalCode: String? = null
    override var countryCode: String? = null
}
