/*
 * Shared key names plus two date patterns: a seconds timestamp without zone, and a date only.
 */
package com.ixverix.android.sdk.converters

object Constants {
    const val LIST_TYPE_DATA = "data"
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    const val YEAR = "year"
    const val MONTH = "month"
    const val NO_ZONE_DATE_FORMAT = "yyyy-MM-dd"
}
