package com.ixverix.android.sdk.settings.favoriteorders.interfaces

/**
 * A suggested favorite order nickname; read through a registered LoganSquare TypeConverter.
 */
interface NicknameInterface
