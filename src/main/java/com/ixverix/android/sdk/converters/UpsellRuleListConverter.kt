package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.cart.order.UpsellRule

/**
 * Converts a JSON array of UpsellRule objects.
 */
class UpsellRuleListConverter : ListTypeConverter<UpsellRule>(UpsellRule::class.java)
