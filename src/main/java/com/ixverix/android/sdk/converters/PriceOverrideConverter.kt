package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.menu.PriceOverride

/**
 * Converts a JSON array of PriceOverride objects.
 */
class PriceOverrideConverter : ListTypeConverter<PriceOverride>(PriceOverride::class.java)
