/*
 * Defines purchase data that builds a separate JSON payload for each payment path: EMV, gift card,
 * in-store, new or saved credit card, room charge, offer, payment and pre-purchase. The gift card,
 * new card, saved card, offer and payment builders may return null. The other builders never
 * return null.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import com.ixverix.android.sdk.payment.creditcard.interfaces.CreditCardPaymentInterface
import com.ixverix.android.sdk.payment.creditcard.interfaces.MerchantPaymentGatewayInterface
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardInterface
import org.json.JSONObject

interface PurchaseOrderInterface<
        T: CreditCardPaymentInterface<*>,
        X: MerchantPaymentGatewayInterface,
        Y: GiftCardInterface> {

    fun toEMVPurchaseJsonObject(): JSONObject
    fun toGiftCardPurchaseJsonObject(): JSONObject?
    fun toInStorePurchaseJsonObject(): JSONObject
    /**
     * Only this builder and one toJSONOBject overload take a gateway, and it may be null.
     */
    fun toNewCreditCardPurchaseJsonObject(merchantPaymentGateway: X?): JSONObject?
    fun toSavedCreditCardPurchaseJsonObject(): JSONObject?
    fun toRoomChargeJsonObject(): JSONObject
    fun toOfferPurchaseJsonObject(): JSONObject?
    fun toPaymentPurchaseJsonObject(): JSONObject?
    fun toPrePurchaseJsonObject(): JSONObject
    fun toJSONOBject(): JSONObject
    fun toJSONOBject(merchantPaymentGateway: X?): JSONObject
    fun addTips(tips: Double)

    val timestamp: String?
    val externalOrderId: String?
    val hMACKey: String?
    val creditCard: T?
    var canRetryPurchase: Boolean
    val amount: Double
    var surcharge: Double
    val cardNumber: String?
    val pickupType: String?
    var orderLevelInstructions: String?
    val giftCards: MutableList<Y>?
    var sublocationId: String?
    var guestPagerId: String?
}
