/*
 * Issues the account order requests to the backend and keeps the client's view of the user's
 * orders in step with the replies. Each request method builds its URL from Globals.baseUrl in a
 * private helper and wraps the caller's Response in a WebCallerResponseInterface. That wrapper
 * maps error codes to WebErrorSet and revoked tokens to TokenRevokedException, and sends expired
 * tokens to userTokenExpired. On success it hands the parsed JSON to an abstract *Complete hook
 * that a subclass implements. Shared state is activeOrder, whose id is mirrored into default
 * SharedPreferences, plus favoriteOrders and receiptOrder. retrieveActiveOrder only works after
 * some earlier call has stored an order id.
 */
package com.ixverix.android.sdk.cart.order

import android.preference.PreferenceManager
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.R
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.cart.order.interfaces.AddItemDataInterface
import com.ixverix.android.sdk.cart.order.interfaces.DeliveryDataInterface
import com.ixverix.android.sdk.cart.order.interfaces.OrderInterface
import com.ixverix.android.sdk.cart.order.interfaces.OrderManagerInterface
import com.ixverix.android.sdk.cart.order.interfaces.PurchaseOrderInterface
import com.ixverix.android.sdk.cart.order.interfaces.ShippingDataInterface
import com.ixverix.android.sdk.cart.order.interfaces.ShippingMethodInterface
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.payment.creditcard.interfaces.MerchantPaymentGatewayInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The ten type parameters bind each request to the caller's concrete model classes. T must be an
 * OrderInterface over the same store Z, menu item Y and offer Q used elsewhere. A must be an
 * AddItemDataInterface over Y and Z, and X a PurchaseOrderInterface whose gateway type is C, the
 * type purchaseOrder accepts.
 */
abstract class AbstractOrderManager<T : OrderInterface<Z, Y, Q, *, *, *, *, *, *, *, *, *, *>, Y : MenuItemInterface<*, *, *, *, *, *>, Z : StoreInterface<*, *, *>, Q : OfferInterface<*>, X : PurchaseOrderInterface<*, C, *>, A : AddItemDataInterface<Y, Z>, P : DeliveryDataInterface<*>, B : ShippingDataInterface<*>, C : MerchantPaymentGatewayInterface, D : ShippingMethodInterface> : ManagerCore(),
    OrderManagerInterface<T, Y, Z, Q, X, A, P, B, C, D> {

    /**
     * Every assignment goes through this setter, so subclasses that set the order in their hooks
     * also persist its id. Assigning null leaves the stored id untouched, because
     * setLastKnownOrderId writes only when an order is present.
     */
    override var activeOrder: T? = null
        set(value) {
            field = value
            // Runs after the field is written, so the preference receives the new order's id and
            // not the previous one.
            setLastKnownOrderId()
        }
    var orderById: T? = null

    /**
     * Written only by retrieveOrderFromReceiptToken. It keeps its previous value when parsing of a
     * receipt fails.
     */
    var receiptOrder: Order? = null

    /**
     * Chooses between two paths from local state alone. With no active order it creates one on the
     * server, and the create body already carries the item from addItemData. With an active order
     * the order object adds the items itself. For example, three menu items go to addItemsToOrder,
     * while one item or a null list goes to addItemToOrder.
     */
    override fun addItemToActiveOrder(addItemData: A, type: String?, response: Response?) {
        if (activeOrder == null) {
            val url = getCreateOrderUrl(type)
            val wcri = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    // The hook is expected to turn the reply into activeOrder. The cast throws if
                    // the reply is not a JSON object, and the caller's response is then never
                    // completed.
                    createActiveOrderComplete(obj as JsonObject)
                    // Persists the id of whatever order the hook left in activeOrder, so a later
                    // retrieveActiveOrder can find it.
                    setLastKnownOrderId()
                    response?.complete(obj)
                }

                // The HTTP code is dropped; only the WebError messages reach the caller, bundled
                // in one WebErrorSet.
                override fun error(code: Int, vararg message: WebError) {
                    response?.error(WebErrorSet(*message))
                }

                override fun error(exception: Throwable?) {
                    response?.error(exception)
                }

                // Expiry is handed to the shared token handling with the WebCaller itself, and the
                // caller's response is not called here.
                override fun tokenExpired(webCaller: WebCaller?) {
                    userTokenExpired(webCaller)
                }

                // A revoked token is reported to the caller as an ordinary error carrying
                // TokenRevokedException.
                override fun tokenRevoked() {
                    response?.error(TokenRevokedException())
                }
            }
            val body = addItemData.toCreateOrderJSONObject().toString()

            // Retry count 0 means a failed create is not sent again by the builder.
            WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).setRetryCount(0).build().execute()
        } else {
            // The elvis operator binds tighter than the comparison, so this reads as (size ?: 0) >
            // 1. A null list counts as 0 and takes the single-item branch.
            if (addItemData.menuItems?.size ?: 0 > 1) {
                val menuItems = mutableListOf<Y>()
                // Copies the items into a fresh MutableList<Y> before handing them to the order.
                addItemData.menuItems!!.forEach {
                    menuItems.add(it)
                }
                // overrideToken hands the manager's current token to the order, which returns
                // itself so the add call can chain.
                activeOrder!!.overrideToken(availableToken).addItemsToOrder(menuItems, type, response)
            } else {
                // The single-item path requires menuItem to be set. The non-null assertion throws
                // when both menuItem and a multi-item list are absent.
                activeOrder!!.overrideToken(availableToken).addItemToOrder(addItemData.menuItem!!, type, response)
            }
        }
    }

    /**
     * Submits an order with a payment. The URL carries the menu type and the receipt flags, and
     * the body is the payment serialized with the optional gateway. A payment with a non-empty
     * HMAC key is signed over the exact body string. Any other payment uses the plain user token.
     * Both branches retry up to 3 times only when payment.canRetryPurchase is true.
     */
    override fun purchaseOrder(order: T, payment: X, menuType: String, merchantPaymentGateway: C?, sublocationId: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean, response: Response?) {
        val url = getPurchaseOrderUrl(order, menuType, sendReceipt, sendSmsReceipt)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The submitted order comes back in the reply and goes through the same hook as
                // creation, so local order state reflects the server's result.
                createActiveOrderComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // The body is built once and reused for both the signature and the request. Changing it
        // after signing would make the token describe a different body.
        val body = payment.toJSONOBject(merchantPaymentGateway).toString()

        // Same precedence as above: a null key counts as length 0. Both null and "" take the
        // plain-token branch.
        if (payment.hMACKey?.length ?: 0 > 0) {
            // If the manager has a headers map, the timestamp is put into that map itself;
            // otherwise a new map is used. The header is added only when payment.timestamp is
            // non-null.
            val headers = with(headers ?: HashMap()) {
                payment.timestamp?.run { put("CF-Authorization-Timestamp", this) }
                this
            }
            // getAvailableHMACToken receives the key, the possibly null timestamp and the body, so
            // the token depends on all three.
            WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(getAvailableHMACToken(payment.hMACKey!!, payment.timestamp, body))
                .setBody(body)
                .addHeaders(headers)
                .setRetryCount(if (payment.canRetryPurchase) 3 else 0)
                .build()
                .execute()
        } else {
            WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).setRetryCount(if (payment.canRetryPurchase) 3 else 0).build().execute()
        }
    }

    /**
     * Convenience overload that always asks for an emailed receipt by passing sendReceipt = true.
     */
    fun purchaseActiveOrder(poi: X, menuType: String, gateway: C?, sublocationId: String?, sendSmsResponse: Boolean, response: Response?) {
        purchaseActiveOrder(poi, menuType, gateway, sublocationId, true, sendSmsResponse, response)
    }

    /**
     * Fails fast with the localized no-active-order message instead of sending a request when
     * nothing is active.
     */
    fun purchaseActiveOrder(poi: X, menuType: String, gateway: C?, sublocationId: String?, sendReceipt: Boolean, sendSmsResponse: Boolean, response: Response?) {
        if (activeOrder != null) {
            purchaseOrder(activeOrder!!, poi, menuType, gateway, sublocationId, sendReceipt, sendSmsResponse, response)
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_active_order)))
        }
    }

    /**
     * Mirrors purchaseOrder against the submit URL with presubmitOnly=true. It differs in two
     * ways: the body is serialized without a gateway, and the timestamp handling is different.
     */
    override fun prePurchaseOrder(order: T, poi: X, menuType: String, sublocationId: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean, response: Response?) {
        val url = getPrePurchaseOrderUrl(order, menuType, sendReceipt, sendSmsReceipt)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Even a pre-submit reply replaces local order state through the creation hook.
                createActiveOrderComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val body = poi.toJSONOBject().toString()

        if (poi.hMACKey?.length ?: 0 > 0) {
            val headers = with(headers ?: HashMap()) {
                // Unlike purchaseOrder, the timestamp header is always written, as "" when the
                // timestamp is null. The same "" is passed into the signature below, so header and
                // token stay consistent.
                put("CF-Authorization-Timestamp", poi.timestamp ?: "")
                this
            }
            WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(getAvailableHMACToken(poi.hMACKey!!, poi.timestamp ?: "", body))
                .setBody(body)
                .addHeaders(headers)
                .setRetryCount(if (poi.canRetryPurchase) 3 else 0).build().execute()
        } else {
            WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).setRetryCount(if (poi.canRetryPurchase) 3 else 0).build().execute()
        }
    }

    /**
     * Same guard as purchaseActiveOrder: no request is made without an active order.
     */
    fun prePurchaseActiveOrder(poi: X, menuType: String, sublocationId: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean, response: Response?) {
        if (activeOrder != null) {
            prePurchaseOrder(activeOrder!!, poi, menuType, sublocationId, sendReceipt, sendSmsReceipt, response)
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_active_order)))
        }
    }

    /**
     * Marks an order for pickup with a body built from the order and the optional pickupType. No
     * retry count is set here, so the builder's default applies.
     */
    override fun pickupOrder(order: T, pickupType: String?, response: Response?) {
        val url = getPickupOrderUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                createActiveOrderComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        // pickupType is passed through unchanged; PickupType below lists the constant strings
        // defined in this class.
        val body = order.toPickupJSONObject(pickupType).toString()
        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Only runs when an order is active, and reports the localized no-active-order error
     * otherwise.
     */
    fun pickupActiveOrder(pickupType: String?, response: Response?) {
        if (activeOrder != null) {
            pickupOrder(activeOrder!!, pickupType, response)
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_active_order)))
        }
    }

    /**
     * Defaults the page size to ORDER_HISTORY_LIMIT, which is 10.
     */
    override fun retrieveOrderHistory(response: Response?) {
        retrieveOrderHistory(ORDER_HISTORY_LIMIT, response)
    }

    /**
     * A bodiless request whose only parameter is the limit in the query string. The subclass hook
     * parses the reply before the caller sees it.
     */
    override fun retrieveOrderHistory(limit: Int, response: Response?) {
        val url = getOrderHistoryUrl(limit)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveOrderHistoryComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Fetches orders placed no earlier than hoursAgo before now. The window start is computed in
     * getFutureOrdersUrl when the call is made.
     */
    fun retrieveFutureOrders(limit: Int, hoursAgo: Int, response: Response?) {
        val url = getFutureOrdersUrl(limit, hoursAgo)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFutureOrdersComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * The reply is cast twice, once for the hook and once for the caller. Both casts throw if it
     * is not a JSON object.
     */
    override fun retrieveRecentItems(response: Response?) {
        val url = getRecentItemsUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveRecentItemsComplete(obj as JsonObject)
                response?.complete(obj as JsonObject)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Same flow as recent items, but for the frequent-items endpoint and its own hook.
     */
    override fun retrieveFrequentItems(response: Response?) {
        val url = getFrequentItemsOrderedUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFrequentItemsComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * The favourites list is filled by the subclass hook from the reply. That is the list the add,
     * update and delete methods below then edit locally.
     */
    override fun retrieveFavoriteOrders(response: Response?) {
        val url = getFavoriteOrdersUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFavoriteOrdersComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Removes the favourite on the server with request type 8. Only after success does it drop the
     * order from the local list.
     */
    override fun deleteFavoriteOrder(order: T, response: Response?) {
        val url = getSpecificFavoriteOrderUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(`object`: Any?) {
                // remove relies on the order's equals. A null list or an order not in the list
                // leaves local state unchanged.
                this@AbstractOrderManager.favoriteOrders?.remove(order)
                response?.complete(`object`)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 8, url, wcri).setToken(availableToken).addHeaders(headers).setResponseType(4).addHeaders(headers).build().execute()
    }

    /**
     * Marks the order as a favourite on the server, then appends it locally without checking for
     * an existing entry. Repeated calls therefore store duplicates, unlike updateFavoriteOrder.
     */
    override fun addFavoriteOrder(order: T, response: Response?) {
        val url = getSpecificFavoriteOrderUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Creates the list only when it is null, so the add on the next line cannot hit a
                // null list.
                this@AbstractOrderManager.favoriteOrders
                        ?: run { this@AbstractOrderManager.favoriteOrders = ArrayList() }
                this@AbstractOrderManager.favoriteOrders!!.add(order)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 2, url, wcri).setToken(availableToken).addHeaders(headers).addHeaders(headers).build().execute()
    }

    /**
     * Sends the updated favourite data, then appends the order to the local list on success unless it is there already.
     */
    override fun updateFavoriteOrder(order: T, response: Response?) {
        val url = getSpecificFavoriteOrderUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                this@AbstractOrderManager.favoriteOrders
                        ?: run { this@AbstractOrderManager.favoriteOrders = ArrayList() }
                // A renamed favourite is already in the list; only an order favourited now is added.
                if (!this@AbstractOrderManager.favoriteOrders!!.contains(order)) this@AbstractOrderManager.favoriteOrders!!.add(order)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // The body comes from the order itself. This is the only favourite request here that sends
        // one.
        val json = order.toUpdateFavoriteJSONObject()
        WebCaller.Builder(isSynchronous, 2, url, wcri).setBody(json.toString()).setToken(availableToken).addHeaders(headers).setResponseType(4).build().execute()
    }

    /**
     * Sends request type 8 to the order's own URL and passes the reply straight through. Neither
     * activeOrder nor the stored id is changed here.
     */
    override fun cancelOrder(order: T, response: Response?) {
        val url = getGetOrderDataUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 8, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Wraps cancelOrder so that the active order is dropped locally only after the server confirms
     * the cancel.
     */
    fun cancelActiveOrder(response: Response?) {
        if (activeOrder != null) {
            cancelOrder(activeOrder!!, object : Response {
                override fun complete(`object`: Any?) {
                    // Goes through the setter, but a null order writes nothing. The stored id
                    // therefore still names the cancelled order until clearLastKnownOrderId runs.
                    activeOrder = null
                    response?.complete(`object`)
                }

                override fun error(exception: Throwable?) {
                    response?.error(exception)
                }
            })
        } else {
            // This branch uses a literal message, while the purchase and pickup guards use a
            // string resource.
            response?.error( Throwable("No Active Order"))
        }
    }

    /**
     * Reloads the active order using the id saved in preferences, not activeOrder. It therefore
     * also works after a restart, as long as an id was stored.
     */
    override fun retrieveActiveOrder(pickupDate: Date?, response: Response?) {
        // The getter returns "" when nothing was saved, and clearLastKnownOrderId stores "". Both
        // cases stop here without a request.
        if (lastKnownOrderId == null || lastKnownOrderId?.isEmpty()!!){
            response?.error(Throwable("No Order ID"))
            return
        }
        // A non-null pickupDate adds a menu-date query parameter; see getGetOrderDataUrl.
        val url = getGetOrderDataUrl(pickupDate, lastKnownOrderId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The hook is expected to set activeOrder; the following call then re-saves its
                // id.
                retrieveActiveOrderComplete(obj as JsonObject)
                setLastKnownOrderId()
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Loads any order by an explicit id. Neither activeOrder nor the stored id is touched, and the
     * result goes only to retrieveOrderByIdComplete.
     */
    fun retrieveOrderById(orderId: String?, pickupDate: Date?, response: Response?) {
        if (orderId == null || orderId.isEmpty()){
            response?.error( Throwable("No Order ID"))
            return
        }
        val url = getGetOrderDataUrl(pickupDate, orderId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveOrderByIdComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Moves the order to another store, using a body built from the target store. The reply goes
     * through the creation hook, so the moved order replaces local order state.
     */
    override fun moveOrderToNewStore(store: Z, order: T, response: Response?) {
        val url = getMoveOrderUrl(order)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                createActiveOrderComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val body = store.toNewStoreJSONObject().toString()
        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).setRetryCount(0).build().execute()
    }

    /**
     * The estimate is returned to the caller unparsed; no hook or field is updated.
     */
    override fun estimateDelivery(deliveryData: P, response: Response?) {
        val url = deliveryEstimateUrl
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val body = deliveryData.toJSON().toString()

        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Validation uses response type 4 and, like the estimate, passes the reply through unchanged.
     */
    override fun validateShipping(shippingData: B, response: Response?) {
        val url = getShippingValidateUrl(shippingData.storeId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val body = shippingData.toJSON().toString()
        WebCaller.Builder(isSynchronous, 4, url, wcri).setResponseType(4).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Sends the receipt token to the claims endpoint in a one-field body. The reply is not stored
     * anywhere in this class.
     */
    fun claimOrder(receiptToken: String?, response: Response?) {
        val url = claimOrderUrl
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("cfReceiptToken", receiptToken)
        val body = jsonObject.toString()

        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Uses response type 2, and the success path casts the reply to JsonArray rather than
     * JsonObject before handing it to the hook.
     */
    override fun estimateShipping(shippingData: B, response: Response?) {
        val url = getShippingEstimateUrl(shippingData.storeId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                estimateShippingComplete(obj as JsonArray)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        val body = shippingData.toJSON().toString()

        WebCaller.Builder(isSynchronous, 4, url, wcri).setResponseType(2).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Starts a group order. The group name is the localized template filled with the host name,
     * and the active order's id is included only when one exists. The reply is handled by
     * createGuestOrderComplete, not the creation hook.
     */
    override fun createGroupOrder(name: String?, storeId: String?, type: String?, response: Response?) {
        val url = getCreateGroupOrderUrl(type)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                createGuestOrderComplete(obj as JsonObject)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // Uses org.json, where putting a null value removes the key. A null name or storeId is
        // therefore left out of the body, not sent as null.
        val jsonObject = JSONObject()
        try {
            val groupOrderName = String.format(Locale.getDefault(), context.getString(R.string.group_order_groupname_string), name)
            jsonObject.put("groupName", groupOrderName)
            jsonObject.put("hostName", name)
            jsonObject.put("storeId", storeId)
            activeOrder?.run {
                jsonObject.put("orderId", orderId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val body = jsonObject.toString()
        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setBody(body).addHeaders(headers).setRetryCount(0).build().execute()
    }

    /**
     * Deletes the given order with request type 8 to the base order URL plus its id.
     */
    override fun deleteOrder(order: T, response: Response?) {
        val url = getDeleteOrderUrl(order.orderId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Clears both the active order and the stored id on success, even when the deleted
                // order was not the active one.
                activeOrder = null
                clearLastKnownOrderId()
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 8, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Opens a table-side order with no body; all inputs travel in the query string. When the reply
     * holds an "orders" array, that array goes to retrieveActiveOrdersComplete.
     */
    override fun createTablesideOrder(merchantLocationId: String, tableNum: String?, fulfillmentType: String?, response: Response?) {
        val url = getCreateTablesideOrderUrl(merchantLocationId, tableNum, fulfillmentType)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The type check keeps a non-object reply from throwing. Such a reply is still
                // passed on to the caller.
                if (obj is JsonObject) {
                    if (obj.has("orders")) {
                        retrieveActiveOrdersComplete(obj.getAsJsonArray("orders"))
                    }
                }
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken).setRetryCount(0).addHeaders(headers).build().execute()
    }

    /**
     * Open so subclasses may replace it. Each item becomes one element of a JSON array body, so an
     * empty list sends "[]". Any "orders" array in the reply is routed to the same hook as
     * createTablesideOrder.
     */
    open fun sendItemToKitchen(items: List<MenuItem>, orderId: String, menuType: String?, response: Response?) {
        val url = getSendItemUrl(orderId, menuType)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    if (obj.has("orders")) {
                        retrieveActiveOrdersComplete(obj.getAsJsonArray("orders"))
                    }
                }
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        val array = JSONArray()
        for (item in items) {
            array.put(item.toOrderAddUpdateJSONObject())
        }
        val body = array.toString()
        WebCaller.Builder(isSynchronous, 4, url, wcri).setRetryCount(0).setToken(availableToken).setBody(body).addHeaders(headers).build().execute()
    }

    /**
     * Declared because JSONObject.put can throw JSONException while the body is built before the
     * request.
     */
    @Throws(JSONException::class)
    override fun retrieveUpsell(storeId: String, menuItemIds: MutableList<String>, limit: Int?, response: Response?) {
        val url = getUpsellUrl(storeId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        val jsonObject = JSONObject()
        jsonObject.put("storeId", storeId)
        // The ids are wrapped in a JSONArray in list order.
        jsonObject.put("menuItemIds", JSONArray(menuItemIds))
        if (limit != null) {
            jsonObject.put("?limit=", limit)
        }
        WebCaller.Builder(isSynchronous, 4, url, wcri).setToken(availableToken)
            .setBody(jsonObject.toString())
            .addHeaders(headers).build().execute()
    }

    /**
     * A bodiless request that adds storeId to the query only when it is given, using response type
     * 2. The reply goes to the caller unparsed.
     */
    override fun retrieveUpsellRules(storeId: String?, response: Response?) {
        val url = getUpsellRuleUrl(storeId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }

        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken)
            .addHeaders(headers).setResponseType(2).build().execute()
    }

    /**
     * Looks up an order by receipt token. The "order" member is parsed into receiptOrder with
     * LoganSquare, and the whole reply object is passed on either way.
     */
    fun retrieveOrderFromReceiptToken(receiptToken: String?, response: Response?) {
        val url = getReceiptUrl(receiptToken)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                val jsonObject = obj as JsonObject?
                try {
                    // Re-serializes only the nested "order" element so LoganSquare can parse it as
                    // an Order.
                    val objStr = jsonObject?.get("order")?.toString()
                    receiptOrder = LoganSquare.parse(objStr, Order::class.java)
                } catch (e: IOException) {
                }

                // Runs even when parsing failed. In that case receiptOrder still holds the
                // previous receipt's order.
                response?.complete(jsonObject)
            }

            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable?) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Subclass hooks that turn reply JSON into model state. This one receives the "orders" array
     * from createTablesideOrder and sendItemToKitchen.
     */
    protected abstract fun retrieveActiveOrdersComplete(response: JsonArray?)

    /**
     * Called by retrieveActiveOrder before the stored id is rewritten, so it should leave the
     * reloaded order in activeOrder.
     */
    protected abstract fun retrieveActiveOrderComplete(response: JsonObject?)

    protected abstract fun retrieveOrderHistoryComplete(obj: JsonObject?)

    protected abstract fun retrieveRecentItemsComplete(obj: JsonObject?)

    protected abstract fun retrieveFrequentItemsComplete(obj: JsonObject?)

    protected abstract fun retrieveFutureOrdersComplete(obj: JsonObject?)

    protected abstract fun retrieveFavoriteOrdersComplete(obj: JsonObject?)

    /**
     * Receives the group-order reply from createGroupOrder.
     */
    protected abstract fun createGuestOrderComplete(response: JsonObject?)

    protected abstract fun retrieveOrderByIdComplete(response: JsonObject?)

    /**
     * The only hook given a JsonArray from a single reply; it is fed by estimateShipping.
     */
    protected abstract fun estimateShippingComplete(response: JsonArray?)

    /**
     * Shared by create, purchase, pre-purchase, pickup and move. Whatever it stores becomes the
     * order the rest of this class treats as active.
     */
    protected abstract fun createActiveOrderComplete(response: JsonObject?)

    /**
     * Saves activeOrder's id asynchronously with apply(). With no active order it writes nothing,
     * so the previous id survives.
     */
    protected fun setLastKnownOrderId() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPrefs.edit()
        activeOrder?.run {
            editor.putString(LAST_KNOWN_ORDER_ID_KEY, this.orderId)
            editor.apply()
        }
    }

    /**
     * Reads the same key on every access. The default "" makes a missing key look like a cleared
     * one.
     */
    private val lastKnownOrderId: String?
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_KNOWN_ORDER_ID_KEY, "")

    /**
     * Stores "" instead of removing the key, and uses the synchronous commit(). A read straight
     * afterwards therefore already sees the cleared value.
     */
    override fun clearLastKnownOrderId() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPrefs.edit()
        editor.putString(LAST_KNOWN_ORDER_ID_KEY, "")
        editor.commit()
    }

    /**
     * Each URL helper concatenates raw values onto Globals.baseUrl with no encoding. A null
     * argument appears as the text "null" in the path or query.
     */
    private fun getOrderHistoryUrl(limit: Int): String {
        return Globals.baseUrl + "v1/account/me/order?limit=" + limit
    }

    private fun getFutureOrdersUrl(limit: Int, hoursAgo: Int): String {
        // The product is formed in Int before toLong, so it stays exact only up to 596 hours. For
        // example, hoursAgo = 2 gives 7,200,000 ms subtracted from now.
        val offsetTime = (hoursAgo * 60 * 60 * 1000).toLong()
        val fromTime = System.currentTimeMillis() - offsetTime

        // The trailing 'Z' marks the time as UTC
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val dateString = format.format(Date(fromTime))

        // The limit and the formatted start time are the only query parameters.
        return Globals.baseUrl + "v1/account/me/order?limit=" + limit + "&fromDateTime=" +dateString
    }

    private fun getRecentItemsUrl(): String {
        return Globals.baseUrl + "v1/account/me/ordered-items"
    }

    private fun getFrequentItemsOrderedUrl(): String {
        return Globals.baseUrl + "v1/account/me/frequent-ordered-items"
    }

    private fun getFavoriteOrdersUrl(): String {
        return Globals.baseUrl + "v1/account/me/order/favorite"
    }

    /**
     * Add, update and delete all target this one per-order favourite URL; only the request type
     * and body differ.
     */
    private fun getSpecificFavoriteOrderUrl(order: T): String {
        return Globals.baseUrl + "v1/account/me/order/" + order.orderId + "/favorite"
    }

    /**
     * The optional menu-date is formatted in UTC without a trailing Z, unlike the future-orders
     * timestamp. With no date, the URL is just the order path.
     */
    private fun getGetOrderDataUrl(pickupDate: Date?, resOrderId: String?): String {
        val urlStr = StringBuilder(Globals.baseUrl + "v1/account/me/order/" +  resOrderId)
        pickupDate?.run {
            urlStr.append("?menu-date=")
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            urlStr.append(format.format(this))
        }
        return urlStr.toString()
    }

    /**
     * Same path as the dated overload, but with no query. cancelOrder uses it.
     */
    private fun getGetOrderDataUrl(order: T): String {
        return Globals.baseUrl + "v1/account/me/order/" + order.orderId
    }

    /**
     * Flags append in a fixed order. For example, sendReceipt true and sendSmsReceipt false give
     * ".../submit?menu-type=<type>&sendReceipt=true". A false flag adds nothing rather than
     * "=false".
     */
    private fun getPurchaseOrderUrl(order: T, type: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean): String {
        var url = Globals.baseUrl + "v1/account/me/order/" + order.orderId + "/submit?menu-type=" + type
        if (sendReceipt) {
            url += "&sendReceipt=true"
        }
        if (sendSmsReceipt) {
            url += "&sendSmsReceipt=true"
        }
        return url
    }

    private fun getPrePurchaseOrderUrl(order: T, type: String?, sendReceipt: Boolean, sendSmsReceipt: Boolean): String {
        // Same as the purchase URL, with presubmitOnly=true always placed before any receipt
        // flags.
        var url = Globals.baseUrl + "v1/account/me/order/" + order.orderId + "/submit?menu-type=" + type + "&presubmitOnly=true"
        if (sendReceipt) {
            url += "&sendReceipt=true"
        }
        if (sendSmsReceipt) {
            url += "&sendSmsReceipt=true"
        }
        return url
    }

    private fun getPickupOrderUrl(order: T): String {
        return Globals.baseUrl + "v1/account/me/order/" + order.orderId + "/pickup"
    }

    private fun getMoveOrderUrl(order: T): String {
        return Globals.baseUrl + "v1/account/me/order/" + order.orderId + "/move"
    }

    /**
     * The menu-type parameter is always present. A null type yields "?menu-type=null".
     */
    private fun getCreateOrderUrl(type: String?): String {
        val url = StringBuilder(Globals.baseUrl + "v1/account/me/order").append("?menu-type=" + type).toString()
        return url
    }

    private val deliveryEstimateUrl: String
        get() = Globals.baseUrl + "v1/account/me/delivery/estimate"

    private fun getShippingEstimateUrl(storeId: String?): String {
        return Globals.baseUrl + "v1/shipping/" + storeId + "/estimate"
    }

    private val claimOrderUrl: String
        get() = Globals.baseUrl + "v1/account/me/retro-claims"

    private fun getShippingValidateUrl(storeId: String?): String {
        return Globals.baseUrl + "v1/shipping/" + storeId + "/validate"
    }

    private fun getCreateGroupOrderUrl(type: String?): String {
        // Same shape as the create-order URL, with "/group" added to the path.
        val url = StringBuilder(Globals.baseUrl + "v1/account/me/order/group").append("?menu-type=" + type).toString()
        return url
    }

    private fun getDeleteOrderUrl(orderId: String?): String {
        val url = StringBuilder(Globals.baseUrl + "v1/account/me/order").append("/$orderId").toString()
        return url
    }

    /**
     * The if-expression is the right-hand operand of +, so the table query is appended only for a
     * non-null tableNum.
     */
    private fun getOrdersByTableUrl(merchantLocationId: String, tableNum: String?): String {
        return Globals.baseUrl + "v1/pat/pay/" + merchantLocationId + "/tickets-by-sublocation" +
                if (tableNum != null) "?tb=$tableNum" else ""
    }

    /**
     * beginOrder=true is always first, so each optional parameter can start with "&". For example,
     * tableNum "12" with no fulfillment type ends in "?beginOrder=true&tableNumber=12".
     */
    private fun getCreateTablesideOrderUrl(merchantLocationId: String, tableNum: String?, fulfillmentType: String?): String {
        val urlStr = StringBuilder(Globals.baseUrl + "v1/oat/find/" + merchantLocationId)
        urlStr.append("?beginOrder=true")
        tableNum?.run {
            urlStr.append("&tableNumber=$this")
        }
        fulfillmentType?.run {
            urlStr.append("&fulfillmentType=$this")
        }
        return urlStr.toString()
    }

    /* add the item */
    private fun getSendItemUrl(orderId: String, type: String?): String {
        // The order id goes into the path; the menu type is added as the only query parameter when
        // given.
        val urlStr = StringBuilder(Globals.baseUrl + "v1/oat/order/$orderId/items")
        type?.run {
            urlStr.append("?menu-type=")
            urlStr.append(this)
        }
        return urlStr.toString()
    }

    private fun getReceiptUrl(receiptToken: String?): String {
        return Globals.baseUrl + "v1/receipt/" + receiptToken
    }

    private fun getUpsellUrl(storeId: String): String {
        return Globals.baseUrl + "v1/upsell?storeId=" + storeId
    }

    private fun getUpsellRuleUrl(storeId: String?): String {
        val url = Globals.baseUrl + "v1/upsell/rules"
        // Adds the storeId query only when a store is given; otherwise the rules URL has no query.
        return if (storeId != null) {
            "$url?storeId=$storeId"
        } else url
    }

    /**
     * Subclasses decide when each cached list should be refetched. Nothing in this class calls
     * these checks.
     */
    abstract fun isFavoriteOrdersStale(): Boolean
    abstract fun isRecentItemsStale(): Boolean
    abstract fun isFrequentItemsStale(): Boolean
    abstract fun isOrderHistoryStale(): Boolean

    /**
     * Marked for the Otto event bus so a LoggedOutEvent can reach the subclass's logout handling.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    /**
     * Compile-time string constants for pickup modes, usable wherever this class takes a
     * pickupType or fulfillmentType string.
     */
    object PickupType {
        const val TAKEOUT = "take-out"
        const val CURBSIDE = "curbside"
        const val SHIPPING = "shipping"
        const val DELIVERY = "delivery"
        const val CATERING = "catering"
        const val DRIVE_THRU = "drive-through"
        const val DINE_IN = "dine-in"
    }

    /**
     * Heartland Response
     */
    private inner class HeartlandResponse (
        private val json: JSONObject,
        private val url: String,
        private val webResponse: WebCallerResponseInterface
    ) : WebCallerResponseInterface {
        /**
         * Takes a "token_value" string from the reply, if present, into the stored request body as
         * "token". It then sends that body to the stored URL with the user token and no retries.
         * The second request's outcome goes to webResponse.
         */
        override fun complete(obj: Any?) {
            val jsonObject = obj as JsonObject?
            if (jsonObject != null && jsonObject.has("token_value")) {
                // asString reads the element as a string. The null check that follows only guards
                // the put.
                val token = jsonObject["token_value"].asString
                if (token != null) {
                    try {
                        // A failed put is ignored, and the request below is still sent, just
                        // without the token.
                        json.put("token", token)
                    } catch (e: JSONException) {
                    }
                }
            }

            val body = json.toString()
            WebCaller.Builder(isSynchronous, 4, url, webResponse)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .setRetryCount(0)
                .build()
                .execute()
        }

        override fun error(code: Int, vararg message: WebError) {
            // Every failure path collapses into one localized invalid-payment WebError with code
            // 0. The original code and messages are dropped, and token expiry does not reach
            // userTokenExpired.
            webResponse.error(0, WebError(null, null, context.getString(R.string.error_invalid_payment)))
        }

        override fun error(exception: Throwable?) {
            webResponse.error(0, WebError(null, null, context.getString(R.string.error_invalid_payment)))
        }

        override fun tokenExpired(webCaller: WebCaller?) {
            webResponse.error(0, WebError(null, null, context.getString(R.string.error_invalid_payment)))
        }

        override fun tokenRevoked() {
            webResponse.error(0, WebError(null, null, context.getString(R.string.error_invalid_payment)))
        }
    }

    /**
     * The preference key is shared by the setter, the getter and clearLastKnownOrderId, so
     * changing it orphans any id already stored.
     */
    companion object {
        private const val ORDER_HISTORY_LIMIT = 10
        private const val LAST_KNOWN_ORDER_ID_KEY = "lastknownorderid"
    }
}
