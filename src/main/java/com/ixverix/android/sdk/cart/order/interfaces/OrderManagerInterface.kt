/*
 * Defines order operations above a single order's contents: active order, history, favorites,
 * recent and frequent items, purchase, cancel, delete, upsell, group and tableside orders, and
 * shipping and delivery estimates. Every operation except clearLastKnownOrderId takes a nullable
 * Response. Nullable properties expose the active order, history, item lists, favorites and
 * shipping methods. The type parameters tie the order type T to the same store, item and offer
 * types used elsewhere.
 */
package com.ixverix.android.sdk.cart.order.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.payment.creditcard.interfaces.MerchantPaymentGatewayInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import java.util.Date
import org.json.JSONException

/**
 * T's first three arguments bind to Z, Y and Q. An order's store, item and offer types therefore
 * match those of AddItemDataInterface A and of moveOrderToNewStore.
 */
interface OrderManagerInterface<
        T:OrderInterface<Z, Y, Q, *, *, *, *, *, *, *, *, *, *>,
        Y:MenuItemInterface<*, *, *, *, *, *>,
        Z:StoreInterface<*, *, *>,
        Q:OfferInterface<*>,
        R:PurchaseOrderInterface<*, *, *>,
        A:AddItemDataInterface<Y, Z>,
        P:DeliveryDataInterface<*>,
        B:ShippingDataInterface<*>,
        C:MerchantPaymentGatewayInterface,
        D:ShippingMethodInterface> {

    fun clearLastKnownOrderId()
    fun retrieveActiveOrder(date: Date?, response: Response?)
    fun retrieveOrderHistory(response: Response?)
    /**
     * Overload with an explicit limit. The other form leaves the count to the implementation.
     */
    fun retrieveOrderHistory(limit: Int, response: Response?)
    fun retrieveFavoriteOrders(response: Response?)
    fun addFavoriteOrder(order: T, response: Response?)
    fun deleteFavoriteOrder(order: T, response: Response?)
    /**
     * prePurchaseOrder takes no payment gateway, while purchaseOrder takes an optional one. Both
     * take the same sublocation and receipt flags.
     */
    fun prePurchaseOrder(order: T, purchaseOrder: R, menuType: String, sublocationId: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean, response: Response?)
    fun purchaseOrder(order: T, payment: R, menuType: String, merchantPaymentGateway: C?, sublocationId: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean, response: Response?)
    fun cancelOrder(order: T, response: Response?)
    fun deleteOrder(order: T, response: Response?)
    /**
     * Declared to throw JSONException, so Java callers must catch it, while Kotlin callers are not
     * forced to. limit may be null.
     */
    @Throws(JSONException::class)
    fun retrieveUpsell(storeId: String, menuItemIds: MutableList<String>, limit: Int?, response: Response?)
    fun retrieveUpsellRules(storeId: String?, response: Response?)
    fun retrieveRecentItems(response: Response?)
    fun retrieveFrequentItems(response: Response?)
    fun createTablesideOrder(merchantLocationId: String, tableNum: String?, type: String?, response: Response?)
    fun addItemToActiveOrder(addItemData: A, appName: String?, response: Response?)
    fun updateFavoriteOrder(order: T, response: Response?)
    fun createGroupOrder(name: String?, storeId: String?, type: String?, response: Response?)
    fun estimateShipping(shipping: B, response: Response?)
    fun validateShipping(shipping: B, response: Response?)
    /**
     * Null until an order is created or retrieved.
     */
    var activeOrder: T?
    val orderHistory: List<T>?
    val recentItems: List<Y>?
    val frequentItems: List<Y>?
    /**
     * Mutable, so adding or deleting a favorite updates the held list in place.
     */
    var favoriteOrders: MutableList<T>?
    fun estimateDelivery(delivery: P, response: Response?)
    val shippingMethods: List<D>?
    fun pickupOrder(order: T, pickupType: String?, response: Response?)
    /**
     * The new store is typed Z, the same store type bound into T.
     */
    fun moveOrderToNewStore(store: Z, order: T, response: Response?)
}
