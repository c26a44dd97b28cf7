package com.ixverix.android.sdk.user.interfaces

/**
 * A saved delivery address; id is given by the server and names the address in updates and deletes.
 */
interface AddressInterface {
    val id: String?
    val type: String?
    val line1: String?
    val line2: String?
    val city: String?
    val state: String?
    val postalCode: String?
    val countryCode: String?
}
