/*
 * Models one customer order and runs its server-side edits: items, offers, promo codes, receipts,
 * delivery data, merchant notification and group-order membership. Each network method builds a
 * URL from orderId and related fields, wraps the outcome in an anonymous
 * WebCallerResponseInterface, and runs a WebCaller built with the inherited isSynchronous,
 * availableToken and headers. Calls that change the order's contents pass a JsonObject reply to
 * processJson, which overwrites the item, offer, fee and money fields before the caller's Response
 * hears complete. Errors go to the Response without touching any field. LoganSquare binds the
 * fields to JSON, and the companion maps screen density to the image labels that the
 * favorite-image getters look up.
 */
package com.ixverix.android.sdk.cart.order

import android.content.Context
import android.util.DisplayMetrics
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject as LoganJsonObject
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.R
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemInterface
import com.ixverix.android.sdk.cart.offer.Offer
import com.ixverix.android.sdk.cart.offer.interfaces.OfferInterface
import com.ixverix.android.sdk.cart.order.interfaces.GroupMemberInterface
import com.ixverix.android.sdk.cart.order.interfaces.NotifyDataInterface
import com.ixverix.android.sdk.cart.order.interfaces.OrderInterface
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.favoriteorders.FavoriteOrderImage
import com.ixverix.android.sdk.store.Store
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold
import com.ixverix.android.sdk.user.loyalty.interfaces.ConversionThresholdInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.ixverix.android.sdk.util.Utility
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fills every type slot of OrderInterface with this package's concrete classes. The
 * interface-typed overrides below cast their arguments to these classes, so passing another
 * implementation of those interfaces ends in a ClassCastException.
 */
@LoganJsonObject
class Order : ManagerCore(), OrderInterface<Store, MenuItem, Offer, UpsellItem, FavoriteOrderImage, OrderPayment, NotifyData, GroupOrder, GroupMember, ConversionThreshold, OrderFee, LoyaltyEngagementData, UpsellRule> {
    @JsonField(name = ["store"])
    override var store: Store? = null

    @JsonField(name = ["orderId"])
    override var orderId: String? = null

    @JsonField(name = ["ticketNumber"])
    override var ticketNumber: String? = null

    @JsonField(name = ["ticketName"])
    override var ticketName: String? = null

    @JsonField(name = ["externalOrderId"])
    override var externalOrderId: String? = null

    @JsonField(name = ["favorite"])
    override var favorite = false

    @JsonField(name = ["status"])
    override var status: String? = null

    @JsonField(name = ["orderState"])
    override var orderState: String? = null

    /**
     * The Kotlin name differs from the wire key transactable. processJson never assigns it, so
     * only a full LoganSquare parse sets it.
     */
    @JsonField(name = ["transactable"])
    var hasSufficientPayments = false

    @JsonField(name = ["email"])
    override var email: String? = null

    @JsonField(name = ["submitOrderNumber"])
    override var submitOrderNumber: String? = null

    /**
     * No type converter is named here, unlike pickupDate, so LoganSquare's default Date handling
     * applies to this field.
     */
    @JsonField(name = ["orderDate"])
    override var orderDate: Date? = null

    @JsonField(name = ["preparationTime"])
    override var preparationTime: String? = null

    /**
     * processJson overwrites this on each item or offer reply, along with promoDiscount, subtotal,
     * surcharge, tax, tip, total and orderItemTotal. It becomes 0.0 when the reply lacks the key
     * or holds a non-primitive such as JSON null.
     */
    @JsonField(name = ["discount"])
    override var discount = 0.0

    @JsonField(name = ["promoDiscount"])
    override var promoDiscount = 0.0

    @JsonField(name = ["subtotal"])
    override var subtotal = 0.0

    /**
     * Read from the key surchargeFee both here and in processJson.
     */
    @JsonField(name = ["surchargeFee"])
    override var surcharge = 0.0

    /**
     * processJson replaces this with an empty list, not null, when a reply has no orderFees array.
     */
    @JsonField(name = ["orderFees"])
    override var orderFees: List<OrderFee>? = null

    @JsonField(name = ["loyaltyEngagementSummary"])
    override var loyaltyEngagementSummary: LoyaltyEngagementData? = null

    @JsonField(name = ["tax"])
    override var tax = 0.0

    @JsonField(name = ["tip"])
    override var tip = 0.0

    /**
     * Unlike the money fields above, processJson leaves shipmentFee, totalWithTipAndCharges,
     * serviceCharge and deliveryCharges as they were after an item or offer change.
     */
    @JsonField(name = ["shipmentFee"])
    var shipmentFee = 0.0

    @JsonField(name = ["total"])
    override var total = 0.0

    @JsonField(name = ["totalWithTipAndCharges"])
    var totalWithTipAndCharges = 0.0

    @JsonField(name = ["orderItemCount"])
    var orderItemCount = 0

    @JsonField(name = ["orderItemTotal"])
    override var orderItemTotal = 0.0

    @JsonField(name = ["nickname"])
    override var nickname: String? = null

    @JsonField(name = ["category"])
    var category: String? = null

    @JsonField(name = ["fulfillmentType"])
    var fulfillmentType: String? = null

    /**
     * Bound to the singular key payment. retrieveReceiptData and sendReceiptByToken read the last
     * entry's receiptToken, while notifyMerchant reads the first entry's.
     */
    @JsonField(name = ["payment"])
    override var payments: List<OrderPayment>? = null

    /**
     * Source for the image URL getters below and for the background and icon ids that
     * toUpdateFavoriteJSONObject derives when none is set.
     */
    @JsonField(name = ["favoriteImages"])
    override var favoriteImages: List<FavoriteOrderImage>? = null

    @JsonField(name = ["sublocationId"])
    override var sublocationId: String? = null

    @JsonField(name = ["guestPagerId"])
    override var guestPagerId: String? = null

    @JsonField(name = ["orderLevelInstructions"])
    override var orderLevelInstructions: String? = null

    @JsonField(name = ["serviceCharge"])
    override var serviceCharge = 0.0

    @JsonField(name = ["deliveryCharges"])
    var deliveryCharges = 0.0

    @JsonField(name = ["pickUpInstructions"])
    var pickupInstructions: String? = null

    @JsonField(name = ["serverName"])
    var serverName: String? = null

    @JsonField(name = ["includeUtensils"])
    var includeUtensils = false

    /**
     * -1 means no id has been chosen. toUpdateFavoriteJSONObject then sends the id of the first
     * favorite image whose label contains background, or -1 if none does.
     */
    @JsonField(name = ["backgroundId"])
    override var backgroundId = -1

    /**
     * Same convention as backgroundId, but the fallback search looks for labels containing icon.
     */
    @JsonField(name = ["iconId"])
    override var iconId = -1

    /**
     * processJson replaces this wholesale. A reply without an orderItems array empties the list
     * rather than keeping the old items.
     */
    @JsonField(name = ["orderItems"])
    override var items: List<MenuItem>? = null

    @JsonField(name = ["upsellItems"])
    override var upsellItems: List<UpsellItem>? = null

    @JsonField(name = ["upsellRules"])
    override var upsellRules: List<UpsellRule>? = null

    @JsonField(name = ["offers"])
    override var offers: List<Offer>? = null

    @JsonField(name = ["pickUpLocation"])
    override var pickupLocation: String? = null

    /**
     * The only field here with an explicit type converter. getPickupDateUTC reads it and shifts it
     * by the store's whole-hour offset.
     */
    @JsonField(name = ["pickupDate"], typeConverter = DateConverter::class)
    var pickupDate: Date? = null
    /**
     * guestName, guestFullName and phoneNumber carry no JsonField annotation, so LoganSquare
     * neither reads nor writes them and toJSON leaves them out.
     */
    var guestName: String? = null
    var guestFullName: String? = null
    var phoneNumber: String? = null

    @JsonField(name = ["customerOnSite"])
    var customerOnSite = false

    @JsonField(name = ["orderAttributes"])
    var orderAttributes: OrderAttributes? = null

    /**
     * Bound to the key delivery. retrieveDeliveryComplete replaces it with a fresh parse of the
     * delivery reply.
     */
    @JsonField(name = ["delivery"])
    var deliveryData: DeliveryOrder? = null

    @JsonField(name = ["shipment"])
    var shipment: ShipmentData? = null

    /**
     * A non-null value marks a group order. The add and modify item URLs then carry the host
     * member's guestId, and removeGroupMember and lockGroupOrder refuse to run while it is null.
     * processJson sets it to null when a reply holds no groupOrder object.
     */
    @JsonField(name = ["groupOrder"])
    override var groupOrder: GroupOrder? = null

    /**
     * These wallet values are not annotated, so they are outside the JSON mapping. No method in
     * this file assigns them.
     */
    var applePassUrl: String? = null
    var googleWalletJwt: String? = null
    var googleWalletUrl: String? = null

    @JsonField(name = ["showRedemptionQrCode"])
    override var showRedemptionQrCode = false

    @JsonField(name = ["redemptionQrCodeValue"])
    override var redemptionQrCodeValue: String? = null

    /**
     * The default Checkout is also what processJson restores when a reply lacks a primitive
     * upsellDisplayMode.
     */
    @JsonField(name = ["upsellDisplayMode"])
    override var upsellDisplayMode = "Checkout"

    /**
     * Writable only inside Order. retrieveReceiptData is the one method here that assigns it, so
     * it stays null until that call succeeds. It is not part of the LoganSquare mapping.
     */
    var receiptData: ReceiptData? = null
        private set

    /**
     * Casts to MenuItem and delegates to the concrete overload. The interface overrides down to
     * updateItemInOrder follow the same cast-and-delegate pattern.
     */
    override fun addItemToOrder(item: MenuItemInterface<*, *, *, *, *, *>, type: String?, response: Response?) =
            addItemToOrder(item as MenuItem, type, response)

    override fun addOfferToOrder(offer: OfferInterface<*>, response: Response?) =
            addOfferToOrder(offer as Offer, response)

    override fun addOfferToOrder(thresholdOffer: ConversionThresholdInterface, response: Response?) =
            addOfferToOrder(thresholdOffer as ConversionThreshold, response)

    override fun notifyMerchant(notifyData: NotifyDataInterface, response: Response?) =
            notifyMerchant(notifyData as NotifyData, response)

    override fun removeGroupMember(member: GroupMemberInterface, response: Response?) =
            removeGroupMember(member as GroupMember, response)

    override fun removeItemFromOrder(item: MenuItemInterface<*, *, *, *, *, *>, response: Response?) =
            removeItemFromOrder(item as MenuItem, response)

    override fun removeOfferFromOrder(offer: OfferInterface<*>, response: Response?) =
            removeOfferFromOrder(offer as Offer, response)

    override fun updateFavoriteItemIdInOrder(item: MenuItemInterface<*, *, *, *, *, *>, favoriteItemId: String?, response: Response?) =
            updateFavoriteItemIdInOrder(item as MenuItem, favoriteItemId, response)

    override fun updateItemInOrder(item: MenuItemInterface<*, *, *, *, *, *>, response: Response?) =
            updateItemInOrder(item as MenuItem, response)

    /**
     * Adds one item to the order. The URL carries menu-type and, for group orders, the host's
     * guestId. A JsonObject reply refreshes this order through processJson before
     * response.complete runs.
     */
    fun addItemToOrder(item: MenuItem, type: String?, response: Response?) {
        val url = getAddItemUrl(type)

        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // processJson runs first so that response.complete sees the updated items and
                // totals. A reply of any other type skips the refresh but is still passed to
                // complete.
                if (obj is JsonObject) {
                    processJson(obj as JsonObject?)
                }

                response?.complete(obj)
            }

            // An expired token is handed to the inherited userTokenExpired together with the
            // WebCaller, rather than reported to response.
            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {

            }

            // The server's error list is wrapped into one WebErrorSet, so response receives a
            // single error object.
            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        // The body is the item's own add/update JSON, the same form that updateItemInOrder sends.
        val body = item.toOrderAddUpdateJSONObject().toString()

        // The retry count is set to 0 here, a call that addItemsToOrder does not make.
        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .setRetryCount(0)
                .build()
                .execute()
    }

    /**
     * Sends a list of MenuItems to the order in a single web service call.
     * The MenuItems are formatted into a JSONArray of JSONObjects.
     *
     * @param items    A list of MenuItems
     * @param type     The menu type
     * @param response Basic response interface
     */
    override fun addItemsToOrder(items: List<MenuItemInterface<*, *, *, *, *, *>>, type: String?, response: Response?) {
        //prepare the URL
        val url = getAddItemsUrl(type)

        //prepare the response interface
        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            // Same reply handling as addItemToOrder: a JsonObject reply refreshes the order before
            // response.complete.
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    processJson(obj as JsonObject?)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {

            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        //prepare the body
        val jsonArray = JSONArray()
        // Each element is cast to MenuItem, so a list holding another MenuItemInterface
        // implementation throws before any request is sent. Example: two items give a body of
        // [json1, json2] in list order, and an empty list sends [].
        for (item in items) {
            jsonArray.put((item as MenuItem).toOrderAddUpdateJSONObject())
        }
        val body = jsonArray.toString()

        //build and execute the web service call
        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Sends the item's current add/update JSON to its own URL, built from orderId and orderItemId.
     * removeItemFromOrder uses the same URL, but with no body and a different second Builder
     * argument.
     */
    fun updateItemInOrder(item: MenuItem, response: Response?) {
        val url = getModifyItemUrl(item)

        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    processJson(obj as JsonObject?)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        // The full item JSON is sent, not just the changed values.
        val body = item.toOrderAddUpdateJSONObject().toString()

        WebCaller.Builder(isSynchronous, 2, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Sets or clears the favorite link of one order item. Unlike the other item URLs, this one
     * never adds the group member guestId.
     */
    fun updateFavoriteItemIdInOrder(item: MenuItem, favoriteItemId: String?, response: Response?) {
        val url = getUpdateFavoriteItemIdUrl(item)

        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    processJson(obj as JsonObject?)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        val jsonObject = JSONObject()
        try {
            // A null favoriteItemId is sent as an empty string, so the favoriteItemId key is
            // always present in the body.
            jsonObject.put("favoriteItemId", favoriteItemId ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val body = jsonObject.toString()

        WebCaller.Builder(isSynchronous, 2, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .addHeaders(headers)
                .build()
                .execute()

    }

    /**
     * Removes an item. No body is attached, but a JsonObject reply still refreshes items and
     * totals through processJson.
     */
    fun removeItemFromOrder(item: MenuItem, response: Response?) {
        val url = getModifyItemUrl(item)

        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    processJson(obj as JsonObject?)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {

            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 8, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Fetches the receipt for the most recent payment and stores the order part of the reply in
     * receiptData before notifying response.
     */
    override fun retrieveReceiptData(response: Response?) {

        val availablePayments = payments

        // With no payments there is no receipt token, so the call fails locally with the localized
        // no-payment message and no request is made.
        if (!availablePayments.isNullOrEmpty()) {

            // Takes the last entry: with payments [p1, p2], p2.receiptToken goes into the URL.
            val payment = availablePayments[availablePayments.size - 1]
            val url = getReceiptUrl(payment.receiptToken)
            val wcri = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {

                    try {
                        // Only the nested order object of the reply is parsed into ReceiptData. If
                        // LoganSquare throws IOException, the previous receiptData is kept and
                        // response.complete still fires.
                        val receiptObj = obj as JsonObject
                        receiptData = LoganSquare.parse(receiptObj.getAsJsonObject("order").toString(), ReceiptData::class.java)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    response?.complete(obj)
                }

                override fun tokenExpired(wc: WebCaller) {
                    userTokenExpired(wc)
                }

                override fun tokenRevoked() {
                }

                override fun error(code: Int, vararg webErrors: WebError?) {
                    response?.error(WebErrorSet(*webErrors))
                }

                override fun error(t: Throwable?) {
                    response?.error(t)
                }
            }

            WebCaller.Builder(isSynchronous, 1, url, wcri)
                    .setToken(availableToken)
                    .addHeaders(headers)
                    .build()
                    .execute()
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_payment_information)))
        }
    }

    /**
     * The interface version always asks for the mobile receipt communication by passing true.
     */
    override fun sendReceiptToEmail(email: String, response: Response?) = sendReceiptToEmail(email, true, response)

    /**
     * Sends the receipt to an email address, using orderId in the URL. Unlike sendReceiptByToken,
     * it needs no payment.
     */
    fun sendReceiptToEmail(email: String?, mobileReceipt: Boolean, response: Response?) {

        val url = getSendReceiptUrl()
        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        val bodyObj = JSONObject()
        try {
            // org.json drops a key that is put with null, so a null email yields a body without
            // emailAddress.
            bodyObj.put("emailAddress", email)
            // communicationName is added only when mobileReceipt is true. Otherwise the body holds
            // just the address.
            if(mobileReceipt) bodyObj.put("communicationName","CustomerOrderAheadReceipt")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setBody(bodyObj.toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .setRetryCount(0)
                .build()
                .execute()
    }

    /**
     * Works like sendReceiptToEmail, but addresses the receipt by the last payment's receipt token
     * instead of orderId and can also target a phone number.
     */
    override fun sendReceiptByToken(email: String?, phoneNumber: String?, mobileReceipt: Boolean, response: Response?) {

        val availablePayments = payments

        if (!availablePayments.isNullOrEmpty()) {

            val payment = availablePayments[availablePayments.size - 1]
            val paymentToken = payment.receiptToken
            // A null receiptToken is replaced by an empty string, so the URL then ends at
            // v1/receipt/send/.
            val url = getSendReceiptUrl(paymentToken ?: "")
            val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    response?.complete(obj)
                }

                override fun tokenExpired(wc: WebCaller) {
                    userTokenExpired(wc)
                }

                override fun tokenRevoked() {
                }

                override fun error(code: Int, vararg webErrors: WebError?) {
                    response?.error(WebErrorSet(*webErrors))
                }

                override fun error(t: Throwable?) {
                    response?.error(t)
                }
            }

            val bodyObj = JSONObject()
            try {
                // A null or empty email or phone number is left out. With both missing and
                // mobileReceipt false, the body is {}.
                if (email?.isNotEmpty() == true) {
                    bodyObj.put("emailAddress", email)
                }

                if (phoneNumber?.isNotEmpty() == true) {
                    bodyObj.put("mobileNumber", phoneNumber)
                }

                if(mobileReceipt) {
                    bodyObj.put("communicationName", "CustomerOrderAheadReceipt")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setBody(bodyObj.toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .setRetryCount(0)
                .build()
                .execute()
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_payment_information)))
        }
    }

    /**
     * Asks the server to attach this order to the signed-in account. The reply goes to response as
     * received, and no field of this order changes.
     */
    override fun assignOrderToUser(response: Response?) {

        val url = getAssignOrderUrl()
        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 2, url, wcri)
                .setToken(availableToken)
                .setResponseType(4)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Attaches one offer allocation. A JsonObject reply refreshes items, offers and totals through
     * processJson.
     */
    fun addOfferToOrder(offer: Offer, response: Response?) {
        val url = getOfferUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    this@Order.processJson(obj)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        // The body is a one-element array, e.g. [{"offerAllocationPublicId": offer.id}]. The two
        // other offer-URL senders below use the same array shape.
        val bodyObj = JSONArray()
        val obj = JSONObject()
        try {
            obj.put("offerAllocationPublicId", offer.id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        bodyObj.put((obj))
        val body = bodyObj.toString()


        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .setRetryCount(0)
                .build()
                .execute()
    }

    /**
     * Same flow as the Offer overload, but the array entry carries
     * loyaltyConversionThresholdPublicId, so a conversion threshold goes through the same offer
     * URL.
     */
    fun addOfferToOrder(thresholdOffer: ConversionThreshold, response: Response?) {
        val url = getOfferUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    this@Order.processJson(obj)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        val bodyObj = JSONArray()
        val obj = JSONObject()
        try {
            obj.put("loyaltyConversionThresholdPublicId", thresholdOffer.id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        bodyObj.put((obj))
        val body = bodyObj.toString()


        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .setRetryCount(0)
                .build()
                .execute()
    }

    /**
     * Promo codes go to the same offer URL as offers, in the form [{"promotionCode": code}]. The
     * server's updated discounts reach the fields through processJson.
     */
    override fun addPromoCodeToOrder(promoCode: String, response: Response?) {

        val url = getOfferUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    this@Order.processJson(obj)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        val bodyObj = JSONArray()
        val obj = JSONObject()
        try {
            obj.put("promotionCode", promoCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        bodyObj.put(obj)
        val body = bodyObj.toString()

        WebCaller.Builder(isSynchronous, 4, url, wcri)
                .setToken(availableToken)
                .setBody(body)
                .setRetryCount(0)
                .build()
                .execute()

    }

    /**
     * Sends no body to the offer URL and refreshes the order from a JsonObject reply.
     */
    override fun claimAllOffersForOrder(response: Response?) {
        val url = getOfferUrl()
        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    this@Order.processJson(obj)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 2, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * offer.orderId must be non-null, or !! throws before any request is built. Its value becomes
     * the path segment after /offer/.
     */
    fun removeOfferFromOrder(offer: Offer, response: Response?) {
        val url = getOfferUrl(offer.orderId!!)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                if (obj is JsonObject) {
                    this@Order.processJson(obj)
                }

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 8, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Loads the delivery record for this order into deliveryData, then passes the raw reply to
     * response.
     */
    override fun retrieveDeliveryData(response: Response?) {

        // A null orderId is reported to response at once and the method returns, so the !! below
        // cannot fail.
        if (orderId == null) {
            response?.error(Throwable("Invalid order Id"))
            return
        }

        val url = getDeliveryUrl(orderId!!)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Parsing happens before response.complete, so a listener can read deliveryData as
                // soon as it is called.
                retrieveDeliveryComplete(obj as JsonObject)

                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            // This is the only callback in this file that reports a revoked token, as a
            // TokenRevokedException.
            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Parses the whole reply, not a nested member, into a new DeliveryOrder. On IOException the
     * previous deliveryData is kept.
     */
    fun retrieveDeliveryComplete(response: JsonObject) {
        //process to delivery object
        try {
            deliveryData = LoganSquare.parse(response.toString(), DeliveryOrder::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Notifies the merchant using the first payment's receipt token. The body holds an MD5 hash of
     * externalOrderId and the vehicle details from notifyData.
     */
    fun notifyMerchant(notifyData: NotifyData, response: Response?) {
        val availablePayments = payments
        val receiptToken = availablePayments?.firstOrNull()?.receiptToken

        // Both checks matter: a non-empty list whose first payment has no receiptToken also fails
        // locally with the no-payment message.
        if (!availablePayments.isNullOrEmpty() && receiptToken != null) {
            val url = getNotifyMerchantUrl(receiptToken)
            val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
                override fun complete(obj: Any?) {
                    response?.complete(obj)
                }

                override fun tokenExpired(wc: WebCaller) {
                    userTokenExpired(wc)
                }

                override fun tokenRevoked() {
                }

                override fun error(code: Int, vararg webErrors: WebError?) {
                    response?.error(WebErrorSet(*webErrors))
                }

                override fun error(t: Throwable?) {
                    response?.error(t)
                }
            }

            val bodyObj = JSONObject()
            try {
                // A null externalOrderId is hashed as an empty string rather than left out, so
                // orderHash is always present.
                bodyObj.put("orderHash", Utility.md5(externalOrderId ?: ""))
                bodyObj.put("vehicle", notifyData.toJSON())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = bodyObj.toString()

            WebCaller.Builder(isSynchronous, 4, url, wcri)
                    .setToken(availableToken)
                    .setBody(body)
                    .addHeaders(headers)
                    .build()
                    .execute()
        } else {
            response?.error(Throwable(context.getString(R.string.error_no_payment_information)))
        }
    }

    /**
     * Removes a guest from the group order. It needs a group order and a non-empty guestId;
     * otherwise it fails locally with the invalid-order message and sends nothing.
     */
    fun removeGroupMember(member: GroupMember, response: Response?) {
        if (groupOrder == null || member.guestId.isEmpty()) {
            response?.error(Throwable(context.getString(R.string.error_invalid_order)))
            return
        }

        // groupOrder is non-null here, so the URL includes its token, e.g.
        // .../order/group/T1/member/G2.
        val url = getRemoveGuestUrl(member.guestId)

        val wcri: WebCallerResponseInterface = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj)
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        WebCaller.Builder(isSynchronous, 8, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Locks or unlocks the group order on the server, with the body {"isLocked": lock}.
     */
    override fun lockGroupOrder(lock: Boolean, response: Response?) {
        if (groupOrder == null) {
            response?.error(Throwable(context.getString(R.string.error_invalid_order)))
            return
        }

        val url = getGroupOrderLockUrl()
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The local locked flag changes only after the server confirms, so a failed call
                // leaves it as it was.
                groupOrder?.locked = lock
                response?.complete(obj)
            }

            override fun error(code: Int, vararg webErrors: WebError?) {
                response?.error(WebErrorSet(*webErrors))
            }

            override fun tokenExpired(wc: WebCaller) {
                userTokenExpired(wc)
            }

            override fun tokenRevoked() {
            }

            override fun error(t: Throwable?) {
                response?.error(t)
            }
        }

        val bodyObj = JSONObject()
        try {
            bodyObj.put("isLocked", lock)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = bodyObj.toString()

        WebCaller.Builder(isSynchronous, 2, url, wcri)
                .setToken(availableToken)
                .addHeaders(headers)
                .setBody(body)
                .build()
                .execute()
    }

    override fun toJSON(): JSONObject {
        try {
            val json = LoganSquare.serialize(this)
            return JSONObject(json)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return JSONObject()
    }

    /**
     * Builds a pickup body stamped with the current device time, not pickupDate.
     */
    override fun toPickupJSONObject(pickupType: String?): JSONObject {
        val jsonObject = JSONObject()

        try {
            // The time is formatted in UTC with a literal Z suffix. Locale.US keeps the digits
            // ASCII whatever the device locale.
            val gmtTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

            jsonObject.put("pickupTime", gmtTime)
            // A null pickupType removes the key, leaving only pickupTime.
            jsonObject.put("pickupLocation", pickupType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Builds the body for saving favorite settings, with capitalized keys Nickname, BackgroundId
     * and IconId.
     */
    override fun toUpdateFavoriteJSONObject(): JSONObject {

        val jsonObject = JSONObject()

        try {
            jsonObject.put("Nickname", nickname)

            // Example: with backgroundId and iconId both -1 and images labeled
            // Android.icon.grey.hdpi (id 7) then Android.background.LG.hdpi (id 3), the body has
            // BackgroundId 3 and IconId 7. An id already set, such as 5, is sent as 5.
            jsonObject.put("BackgroundId", if (backgroundId < 0) getFavoriteOrderBackgroundId(favoriteImages)
            else backgroundId)

            jsonObject.put("IconId", if (iconId < 0) getFavoriteOrderIconId(favoriteImages)
            else iconId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Shifts pickupDate by the store's whole-hour UTC offset. The instant is written as UTC
     * wall-clock text and read back as wall-clock time in a zone offset by those hours. A null
     * store, offset or pickupDate returns pickupDate unchanged.
     */
    fun getPickupDateUTC(store: Store?): Date? {

        val clientDate = pickupDate
        val utcOffset = store?.currentUtcOffset

        if (utcOffset != null && clientDate != null) {

            try {
                //format the date as a UTC string
                val utcSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                // Formatting in UTC fixes the wall-clock text, independent of the device's own
                // zone.
                utcSdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDateString = utcSdf.format(clientDate)

                //parse it back in a time zone shifted by the store's whole-hour offset
                val storeSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                // Only the hours before the first colon are used, so -05:00 gives -5 and any
                // minutes are dropped. Example: a pickupDate of 14:30 UTC is written as 14:30,
                // then parsed in a UTC-5 zone, giving 19:30 UTC.
                val offsetHours = utcOffset.substring(0, utcOffset.indexOf(":")).toInt()
                val storeTimeZone = TimeZone.getTimeZone("UTC")
                // The offset is set on a UTC-based zone, which has no daylight rules. 3600000 is
                // the number of milliseconds in an hour.
                storeTimeZone.rawOffset = offsetHours * 3600000
                storeSdf.timeZone = storeTimeZone
                return storeSdf.parse(utcDateString)

            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // A non-numeric hour part or a parse failure falls back to the unshifted pickupDate.
            return clientDate
        }

        return clientDate
    }


    /**
     * Example: orderId A1, type X and a group host with guestId G give
     * .../order/A1/item?menu-type=X&groupMemberGuestId=G. Without a group order, host or guestId,
     * the URL stops after menu-type.
     */
    private fun getAddItemUrl(type: String?): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/account/me/order/" + orderId + "/item")

        builder.append("?menu-type=" + type)

        // Only the first member with host set is used. Inside the innermost run, this is that
        // member's guestId string.
        groupOrder?.run {
            members?.firstOrNull { it.host }?.run {
                guestId?.run {
                    builder.append("&groupMemberGuestId=")
                    builder.append(this)
                }
            }
        }

        return builder.toString()
    }

    /**
     * Same as getAddItemUrl, but on the /items path used by the batch add.
     */
    private fun getAddItemsUrl(type: String?): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/account/me/order/" + orderId + "/items")

        builder.append("?menu-type=" + type)

        groupOrder?.run {
            members?.firstOrNull { it.host }?.run {
                guestId?.run {
                    builder.append("&groupMemberGuestId=")
                    builder.append(this)
                }
            }
        }

        return builder.toString()
    }

    /**
     * No query string comes before the guest id here, so it is joined with ? rather than &.
     */
    private fun getModifyItemUrl(item: MenuItem): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/account/me/order/" + orderId + "/item/" + item.orderItemId)

        groupOrder?.run {
            members?.firstOrNull { it.host }?.run {
                guestId?.run {
                    builder.append("?groupMemberGuestId=")
                    builder.append(this)
                }
            }
        }

        return builder.toString()
    }

    private fun getUpdateFavoriteItemIdUrl(item: MenuItem): String {
        return Globals.baseUrl + "v1/account/me/order/" + orderId + "/item/" + item.orderItemId + "/favorite"
    }

    private fun getReceiptUrl(receiptToken: String?): String {
        return Globals.baseUrl + "v1/receipt/" + receiptToken
    }

    private fun getSendReceiptUrl(): String {
        return Globals.baseUrl + "v1/receipt/send/" + orderId
    }

    private fun getSendReceiptUrl(token: String): String {
        return Globals.baseUrl + "v1/receipt/send/" + token
    }

    private fun getAssignOrderUrl(): String {
        return Globals.baseUrl + "v1/account/me/order/" + orderId + "/assign"
    }

    /**
     * Shared by the offer, threshold, promo code and claim-all calls. Removal adds a further
     * segment through the overload below.
     */
    private fun getOfferUrl() = Globals.baseUrl + "v1/account/me/order/" + orderId + "/offer"

    private fun getOfferUrl(offerId: String): String {
        return Globals.baseUrl + "v1/account/me/order/" + orderId + "/offer/" + offerId
    }

    private fun getDeliveryUrl(orderId: String): String {
        return Globals.baseUrl + "v1/account/me/delivery/" + orderId
    }

    private fun getNotifyMerchantUrl(receiptToken: String): String {
        return Globals.baseUrl + "v1/receipt/" + receiptToken + "/notify/merchant"
    }

    /**
     * When groupOrder is null, the token segment is skipped and the path goes straight to /member.
     * removeGroupMember rules that case out by checking first.
     */
    private fun getRemoveGuestUrl(guestId: String?): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/account/me/order/group")

        groupOrder?.apply {
            builder.append("/" + token)
        }

        return builder.append("/member")
                .append("/" + guestId)
                .toString()
    }

    /**
     * Same token handling as getRemoveGuestUrl. lockGroupOrder checks groupOrder before calling
     * it.
     */
    private fun getGroupOrderLockUrl(): String {
        val builder = StringBuilder(Globals.baseUrl + "v1/account/me/order/group")

        groupOrder?.apply {
            builder.append("/" + token)
        }

        return builder.append("/lock")
                .toString()
    }

    /**
     * Example: on an xhdpi screen this looks for the label Android.background.LG.xhdpi, ignoring
     * case, and returns the first match's url. A null favoriteImages or no match gives null.
     */
    override fun getBackgroundUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)

        val urlString = "Android.background.LG.$deviceDensity"

        return favoriteImages?.firstOrNull {
            (it.label)
                    .equals(urlString, ignoreCase = true)
        }?.url
    }

    /**
     * Same lookup as getBackgroundUrl, with the MED size label.
     */
    override fun getTileUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)
        val urlString = "Android.background.MED.$deviceDensity"
        return favoriteImages?.firstOrNull {
            (it.label)
                    .equals(urlString, ignoreCase = true)
        }?.url
    }

    /**
     * Same lookup, with the SM size label.
     */
    override fun getThumbnailUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)
        val urlString = "Android.background.SM.$deviceDensity"
        return favoriteImages?.firstOrNull {
            (it.label).equals(urlString,
                    ignoreCase = true)
        }?.url
    }

    /**
     * The three icon getters differ only in the colour word of the label: grey here, white and
     * pink below.
     */
    override fun getGreyIconUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)
        val urlString = "Android.icon.grey.$deviceDensity"
        return favoriteImages?.firstOrNull {
            (it.label)
                    .equals(urlString, ignoreCase = true)
        }?.url
    }

    override fun getWhiteIconUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)
        val urlString = "Android.icon.white.$deviceDensity"
        return favoriteImages?.firstOrNull {
            (it.label)
                    .equals(urlString, ignoreCase = true)
        }?.url
    }

    override fun getPinkIconUrl(context: Context?): String? {
        val deviceDensity = getDeviceDensity(context)
        val urlString = "Android.icon.pink.$deviceDensity"
        return favoriteImages?.firstOrNull {
            (it.label).equals(urlString, ignoreCase = true)
        }?.url
    }

    /**
     * Sets the inherited singleUseToken and returns this order, so the override can be chained
     * onto a request call.
     */
    override fun overrideToken(token: String): Order {
        singleUseToken = token
        return this
    }

    /**
     * Refreshes the order from a server reply by replacing fields, not merging them. A missing or
     * mistyped list becomes empty, a number 0.0, preparationTime an empty string, groupOrder and
     * orderAttributes null, and upsellDisplayMode Checkout. Fields it does not name, such as
     * orderId, payments and status, keep their values.
     */
    private fun processJson(json: JsonObject?) {

        // The assignments run in order inside one try. An IOException,
        // UnsupportedOperationException or ClassCastException partway leaves the earlier fields
        // updated and the later ones unchanged.
        try {
            // json must be non-null. Every caller in this file passes it only after an is
            // JsonObject check.
            items = if (json!!.has("orderItems") && json.get("orderItems").isJsonArray) {
                LoganSquare.parseList(json.getAsJsonArray("orderItems").toString(), MenuItem::class.java)
            } else {
                ArrayList()
            }
            upsellItems = if (json.has("upsellItems") && json.get("upsellItems").isJsonArray) {
                LoganSquare.parseList(json.getAsJsonArray("upsellItems").toString(), UpsellItem::class.java)
            } else {
                ArrayList()
            }
            upsellRules = if (json.has("upsellRules") && json.get("upsellRules").isJsonArray) {
                LoganSquare.parseList(json.getAsJsonArray("upsellRules").toString(), UpsellRule::class.java)
            } else {
                ArrayList()
            }

            // isJsonPrimitive rejects JSON null, arrays and objects, so "discount": null gives
            // 0.0, not an exception.
            discount = if (json.has("discount") && json.get("discount").isJsonPrimitive) {
                json.get("discount").asDouble
            } else {
                0.0
            }
            promoDiscount = if (json.has("promoDiscount") && json.get("promoDiscount").isJsonPrimitive) {
                json.get("promoDiscount").asDouble
            } else {
                0.0
            }
            subtotal = if (json.has("subtotal") && json.get("subtotal").isJsonPrimitive) {
                json.get("subtotal").asDouble
            } else {
                0.0
            }
            surcharge = if (json.has("surchargeFee") && json.get("surchargeFee").isJsonPrimitive) {
                json.get("surchargeFee").asDouble
            } else {
                0.0
            }
            tax = if (json.has("tax") && json.get("tax").isJsonPrimitive) {
                json.get("tax").asDouble
            } else {
                0.0
            }
            tip = if (json.has("tip") && json.get("tip").isJsonPrimitive) {
                json.get("tip").asDouble
            } else {
                0.0
            }
            orderItemTotal = if (json.has("orderItemTotal") && json.get("orderItemTotal").isJsonPrimitive) {
                json.get("orderItemTotal").asDouble
            } else {
                0.0
            }
            total = if (json.has("total") && json.get("total").isJsonPrimitive) {
                json.get("total").asDouble
            } else {
                0.0
            }
            // Offers are reparsed from each reply, so an offer the server no longer lists
            // disappears from this list.
            offers = if (json.has("offers") && json.get("offers").isJsonArray) {
                LoganSquare.parseList(json.getAsJsonArray("offers").toString(), Offer::class.java)
            } else {
                ArrayList()
            }
            preparationTime = if (json.has("preparationTime") && json.get("preparationTime").isJsonPrimitive) {
                json.get("preparationTime").asString
            } else {
                ""
            }
            // Like the list and number fields, the element's type is checked first; a null value
            // gives null.
            groupOrder = if (json.has("groupOrder") && json.get("groupOrder").isJsonObject) {
                LoganSquare.parse(json.get("groupOrder").asJsonObject.toString(), GroupOrder::class.java)
            } else {
                null
            }
            orderFees = if (json.has("orderFees") && json.get("orderFees").isJsonArray) {
                LoganSquare.parseList(json.getAsJsonArray("orderFees").toString(), OrderFee::class.java)
            } else {
                ArrayList()
            }
            orderAttributes = if (json.has("orderAttributes")) {
                LoganSquare.parse(json.get("orderAttributes").asJsonObject.toString(), OrderAttributes::class.java)
            } else {
                null
            }
            upsellDisplayMode = if (json.has("upsellDisplayMode") && json.get("upsellDisplayMode").isJsonPrimitive) {
                json.get("upsellDisplayMode").asString
            } else {
                "Checkout"
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

    }

    /**
     * Density suffixes that the image getters append to favorite image labels.
     */
    companion object {
        const val IMAGE_MDPI = "mdpi"
        const val IMAGE_HDPI = "hdpi"
        const val IMAGE_XHDPI = "xhdpi"
        const val IMAGE_XXHDPI = "xxhdpi"
        const val IMAGE_XXXHDPI = "xxxhdpi"


        /**
         * Returns the id of the first image whose label contains background, matched
         * case-sensitively. A null list, null labels or no match give -1, which
         * toUpdateFavoriteJSONObject sends as is.
         */
        fun getFavoriteOrderBackgroundId(images: List<FavoriteOrderImage>?): Int {
            images?.run {
                for (image in this) {
                    val label = image.label

                    if (label?.contains("background") == true) {
                        return image.id
                    }
                }
            }

            return -1
        }

        /**
         * Same search as getFavoriteOrderBackgroundId, for labels containing icon.
         */
        fun getFavoriteOrderIconId(images: List<FavoriteOrderImage>?): Int {
            images?.run {
                for (image in this) {
                    val label = image.label

                    if (label?.contains("icon") == true) {
                        return image.id
                    }
                }
            }

            return -1
        }

        /**
         * Maps densityDpi onto the five image suffixes. Low density goes up to mdpi, and the
         * in-between 280, 400 and 560 buckets go to hdpi, xhdpi and xxxhdpi. Any other value, such
         * as 420, falls to hdpi.
         */
        fun getDeviceDensity(context: Context?): String {

            // A null context yields an empty suffix, so label lookups then compare against a name
            // ending in a dot.
            if (context == null) return ""

            return when (context.resources.displayMetrics.densityDpi) {

                DisplayMetrics.DENSITY_LOW -> IMAGE_MDPI

                DisplayMetrics.DENSITY_MEDIUM -> IMAGE_MDPI

                DisplayMetrics.DENSITY_HIGH -> IMAGE_HDPI

                DisplayMetrics.DENSITY_280 -> IMAGE_HDPI

                DisplayMetrics.DENSITY_XHIGH -> IMAGE_XHDPI

                DisplayMetrics.DENSITY_400 -> IMAGE_XHDPI

                DisplayMetrics.DENSITY_XXHIGH -> IMAGE_XXHDPI

                DisplayMetrics.DENSITY_560 -> IMAGE_XXXHDPI

                DisplayMetrics.DENSITY_XXXHIGH -> IMAGE_XXXHDPI

                else -> IMAGE_HDPI
            }
        }
    }
}
