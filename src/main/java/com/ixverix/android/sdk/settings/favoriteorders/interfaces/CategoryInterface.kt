package com.ixverix.android.sdk.settings.favoriteorders.interfaces

/**
 * A category offered for naming favorite orders; read through a registered LoganSquare
 * TypeConverter.
 */
interface CategoryInterface
