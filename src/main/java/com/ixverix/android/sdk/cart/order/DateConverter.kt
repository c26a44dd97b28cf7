package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.converters.DateTimeTypeConverter

/**
 * The converter named on Order.pickupDate: server date-times, as UTC.
 */
class DateConverter : DateTimeTypeConverter()
