/*
 * Defines one cart order: its JSON payload builders and its operations on items, offers, promo
 * codes, group members, receipts and delivery data, plus read-only amounts, status, images, items,
 * offers and payments. Every operation that reports a result takes a nullable Response. The JSON
 * builders, overrideToken and the URL getters take no Response. The type parameters let an
 * implementation return its own concrete store, item, offer, payment and related types from the
 * getters. The operations accept the wider wildcard interfaces instead.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import android.content.Context
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.data.interfaces.ImageInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.user.loyalty.interfaces.ConversionThresholdInterface
import java.util.Date
import org.json.JSONObject

/**
 * The getters use these parameters for their element types, such as Q for store, T for items and Y
 * for offers. The operations take the general interfaces, so a caller can pass an argument of any
 * implementation, not only these types.
 */
interface OrderInterface<
        Q: StoreInterface<*, *, *>,
        T: MenuItemInterface<*, *, *, *, *, *>,
        Y: OfferInterface<*>,
        X: UpsellItemInterface,
        Z: ImageInterface,
        A: OrderPaymentInterface,
        B: NotifyDataInterface,
        C: GroupOrderInterface<*>,
        D: GroupMemberInterface,
        E: ConversionThresholdInterface,
        F: OrderFeeInterface,
        G: LoyaltyEngagementDataInterface<*, *, *>,
        H: UpsellRuleInterface> {

    fun toJSON(): JSONObject

    /**
     * The type argument may be null, and the implementation decides what a null type does to the
     * pickup payload.
     */
    fun toPickupJSONObject(type: String?): JSONObject

    fun toUpdateFavoriteJSONObject(): JSONObject

    /**
     * Returns an order with the same thirteen type arguments, so the caller keeps its concrete
     * types after the token is replaced.
     */
    fun overrideToken(token: String): OrderInterface<Q, T, Y, X, Z, A, B, C, D, E, F, G, H>

    fun assignOrderToUser(response: Response?)

    /**
     * The single and list forms share the optional appName. Both take any MenuItemInterface
     * implementation, not only T.
     */
    fun addItemToOrder(item: MenuItemInterface<*, *, *, *, *, *>, appName: String?, response: Response?)

    fun addItemsToOrder(items: List<MenuItemInterface<*, *, *, *, *, *>>, appName: String?, response: Response?)

    fun updateItemInOrder(item: MenuItemInterface<*, *, *, *, *, *>, response: Response?)

    fun updateFavoriteItemIdInOrder(item: MenuItemInterface<*, *, *, *, *, *>, favoriteItemId: String?, response: Response?)

    fun removeItemFromOrder(item: MenuItemInterface<*, *, *, *, *, *>, response: Response?)

    /**
     * Overloaded by static type: an offer or a conversion threshold. A value that fits both needs
     * an explicit type to pick one.
     */
    fun addOfferToOrder(offer: OfferInterface<*>, response: Response?)

    fun addOfferToOrder(offer: ConversionThresholdInterface, response: Response?)

    fun removeOfferFromOrder(offer: OfferInterface<*>, response: Response?)

    fun addPromoCodeToOrder(promoCode: String, response: Response?)

    fun claimAllOffersForOrder(response: Response?)

    fun notifyMerchant(notifyData: NotifyDataInterface, response: Response?)

    fun removeGroupMember(groupMember: GroupMemberInterface, response: Response?)

    fun lockGroupOrder(lock: Boolean, response: Response?)

    /**
     * Both contact fields are nullable here, while sendReceiptToEmail requires its email.
     * mobileReceipt is a separate non-null flag.
     */
    fun sendReceiptByToken(email: String?, phoneNumber: String?, mobileReceipt: Boolean, response: Response?)

    fun sendReceiptToEmail(email: String, response: Response?)

    fun retrieveReceiptData(response: Response?)

    fun retrieveDeliveryData(response: Response?)

    val orderId: String?
    val externalOrderId: String?
    val submitOrderNumber: String?
    val preparationTime: String?
    val sublocationId: String?

    fun getBackgroundUrl(context: Context?): String?
    fun getTileUrl(context: Context?): String?
    fun getGreyIconUrl(context: Context?): String?
    fun getWhiteIconUrl(context: Context?): String?
    fun getPinkIconUrl(context: Context?): String?
    fun getThumbnailUrl(context: Context?): String?
    val backgroundId: Int
    val iconId: Int
    /**
     * Money amounts are Double, so sums such as subtotal plus tax can carry binary rounding error.
     * Round them before display or equality checks.
     */
    val tip: Double
    val subtotal: Double
    val orderItemTotal: Double
    val tax: Double
    val surcharge: Double
    val serviceCharge: Double
    val discount: Double
    val promoDiscount: Double
    val total: Double
    val status: String?
    val orderState: String?
    /**
     * Null when the server sent no date.
     */
    val orderDate: Date?
    val pickupLocation: String?
    val orderLevelInstructions: String?
    val ticketNumber: String?
    val ticketName: String?
    val nickname: String?
    val guestPagerId: String?
    /**
     * Null until parsed; the cart calls replace missing lists with empty ones.
     */
    val items: List<T>?
    val upsellItems: List<X>?
    val offers: List<Y>?
    val favoriteImages: List<Z>?
    val payments: List<A>?
    val favorite: Boolean
    /**
     * The store is nullable like most related objects, so readers must handle an order that has no
     * store.
     */
    val store: Q?
    val showRedemptionQrCode: Boolean
    /**
     * May be null even though showRedemptionQrCode is a non-null Boolean, so read the two
     * together.
     */
    val redemptionQrCodeValue: String?
    val groupOrder: C?
    val email: String?
    val loyaltyEngagementSummary: G?
    val orderFees: List<F>?

    val upsellDisplayMode: String
    /**
     * upsellRules may be null, but upsellDisplayMode above is non-null, so an implementation must
     * supply a display mode even when there are no rules.
     */
    val upsellRules: List<H>?
}
