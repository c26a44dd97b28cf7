package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.menu.Modifier

/**
 * Converts a JSON array of Modifier objects.
 */
class ModifierTypeConverter : ListTypeConverter<Modifier>(Modifier::class.java)
