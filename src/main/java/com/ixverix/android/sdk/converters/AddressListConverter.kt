package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.user.Address

/**
 * Converts a JSON array of Address objects.
 */
class AddressListConverter : ListTypeConverter<Address>(Address::class.java)
