package com.ixverix.android.sdk.converters

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Dates with no zone: only the date part (NO_ZONE_DATE_FORMAT) is read, as a day in the device's
 * own zone, so the calendar day shown is the one sent.
 */
class DateTimeNoTimezoneTypeConverter : DateTimeTypeConverter() {
    override fun dateFormat(): DateFormat = SimpleDateFormat(Constants.NO_ZONE_DATE_FORMAT, Locale.US)
}
