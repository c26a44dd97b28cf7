/*
 * Upsell rule whose non-null texts, type and integer target amount serialize to JSON.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import org.json.JSONObject

interface UpsellRuleInterface {
    val upsellRuleType: String
    val description: String
    val primaryCta: String
    val title: String
    val successTitle: String
    val successDescription: String
    val targetAmount: Int
    fun toJSONObject(): JSONObject
}
