package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.offer.Offer

/**
 * Converts a JSON array of Offer objects.
 */
class OfferListConverter : ListTypeConverter<Offer>(Offer::class.java)
