/*
 * Holds an upsell rule's texts and target count, all non-null with empty or zero defaults, and
 * turns itself into an org.json object.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.cart.order.interfaces.UpsellRuleInterface
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * An upsell goal: reach targetAmount items to get the success texts. Read through
 * [UpsellRule$$JsonObjectMapper].
 */
class UpsellRule : UpsellRuleInterface {
    override var upsellRuleType: String = ""
    override var title: String = ""
    override var description: String = ""
    override var primaryCta: String = ""
    override var successTitle: String = ""
    override var successDescription: String = ""
    override var targetAmount: Int = 0

    /**
     * Goes through LoganSquare to a JSON string and back into a JSONObject; an IO or JSON failure
     * prints its trace and gives an empty object.
     */
    override fun toJSONObject(): JSONObject = try {
        JSONObject(LoganSquare.serialize(this))
    } catch (e: IOException) {
        e.printStackTrace()
        JSONObject()
    } catch (e: JSONException) {
        e.printStackTrace()
        JSONObject()
    }
}
