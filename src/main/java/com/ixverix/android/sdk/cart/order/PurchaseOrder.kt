/*
 * Builds the JSON request body for placing an order, choosing the payment shape from a purchase
 * mode fixed at construction. A caller first sets the public fields: tips, amounts, contact data,
 * gift cards, and delivery or shipping data. It then calls toJSONOBject, which switches on MODE to
 * one of the to...JsonObject builders. In MODE_CREDIT_CARD and MODE_ANDROID_PAY, the gift-card
 * builder is tried first and wins only when the cards cover orderTotal. Every builder reads the
 * same mutable fields at call time, so later changes show up only in later calls. Card number and
 * CVV are encrypted with BlueSnapEncrypter only when the gateway's provider is Bluesnap.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.LoganSquare
import com.bluesnap.encrypter.BlueSnapEncrypter
import com.ixverix.android.sdk.cart.order.interfaces.PurchaseOrderInterface
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway
import com.ixverix.android.sdk.payment.giftcard.GiftCard
import com.ixverix.android.sdk.payment.interfaces.PaymentInterface
import com.ixverix.android.sdk.util.Utility

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements PurchaseOrderInterface for CreditCardPayment, MerchantPaymentGateway and GiftCard.
 * Every property except MODE stays writable after construction.
 */
class PurchaseOrder : PurchaseOrderInterface<CreditCardPayment, MerchantPaymentGateway, GiftCard> {

    /**
     * Mode codes are stored in MODE and matched in toJSONOBject. A number passed to the (Int,
     * String) constructor that matches none of them makes toJSONOBject return an empty object.
     */
    companion object {
        const val MODE_CREDIT_CARD = 0
        const val MODE_ANDROID_PAY = 1
        const val MODE_OFFER = 2
        const val MODE_ROOM_CHARGE = 3
        const val MODE_EXTERNAL_PAYMENT = 4
        /**
         * Only the (Int, String) constructor can select the in-store and pre-purchase modes; no
         * other constructor sets them.
         */
        const val MODE_IN_STORE = 6
        const val MODE_PRE_PURCHASE = 5
    }

    override var orderLevelInstructions: String? = null
    override var hMACKey: String? = null
    override var timestamp: String? = null
    override var cardNumber: String? = null
    /**
     * Defaults to "dine-in". Every constructor except the six-argument one assigns it, and the
     * room-charge constructor forces "take-out". Every builder writes it as "pickupLocation".
     */
    override var pickupType: String = "dine-in"
    /**
     * Written unrounded as "tip" by every builder. A NaN or infinite value makes JSONObject.put
     * throw JSONException, which the builders catch, so the object comes back without the keys
     * that would have followed.
     */
    var tips: Double = 0.0
    /**
     * Only true adds "includeUtensils"; false leaves the key out rather than writing false. The
     * gift-card builder never writes it.
     */
    var isIncludeUtensils: Boolean = false
    /**
     * These four are set by the six-argument constructor and read only by toEMVPurchaseJsonObject.
     * They are sent as token, authorizationCode, transactionId and, when non-null,
     * gatewayResponse.
     */
    var emvToken: String? = null
    var emvAuthCode: String? = null
    var emvTransId: String? = null
    var emvGatewayResponse: String? = null
    /**
     * Assigned exactly once by whichever constructor runs, then read by toJSONOBject to pick the
     * builder. Changing payment type means creating a new PurchaseOrder.
     */
    val MODE: Int
    /**
     * Written as "amount" only when greater than zero, rounded to two places; zero or negative
     * leaves the key out. The new-card and pre-purchase builders never write it.
     */
    override var amount: Double = 0.toDouble()
    /**
     * Follows the same rule as amount: written as "surcharge" only when positive and rounded to
     * two places half-even. The pre-purchase builder omits it.
     */
    override var surcharge: Double = 0.toDouble()
    /**
     * Read only by the gift-card builder to decide whether gift cards cover the order. While it
     * stays at zero, that builder always returns null.
     */
    var orderTotal: Double = 0.toDouble()
    /**
     * Serialized whole with LoganSquare into a "giftCards" array by every builder except
     * pre-purchase; an empty list still writes an empty array and null omits the key. The
     * gift-card builder also sums the amounts against orderTotal.
     */
    override var giftCards: MutableList<GiftCard>? = null
    override var sublocationId: String? = null
    override var guestPagerId: String? = null
    /**
     * The card, MODE_ANDROID_PAY, offer, in-store and gift-card builders write it whenever it is
     * set. The room-charge, EMV and pre-purchase builders also skip an empty string.
     */
    var email: String? = null
    /**
     * Only the room-charge builder writes roomNumber and memberAccountNumber.
     */
    var roomNumber: String? = null
    /**
     * Sent whole as "guestName" and also split on single spaces into firstName and lastName. How
     * lastName is derived differs between builders; see the splitting blocks below.
     */
    var guestName: String? = null
    /**
     * Used as the last name only by the room-charge builder and, when non-empty, by the EMV and
     * pre-purchase builders. The other builders take the last name from guestName alone.
     */
    var lastName: String? = null
    /**
     * When deliveryData is set, the delivery JSON's customerPhoneNumber is sent instead of this
     * field. The room-charge, EMV and pre-purchase builders send it only when non-empty.
     */
    var phoneNumber: String? = null
    /**
     * Sent as "existingTicketNumber" only by the gift-card and EMV builders.
     */
    override var externalOrderId: String? = null
    var memberAccountNumber: String? = null
    /**
     * Written as "pickupDate" by every builder. With org.json a null value removes the key instead
     * of writing JSON null, so unset fields simply vanish from the body.
     */
    var pickupDate: String? = null
    /**
     * When both are set, delivery wins, because the builders that send them check deliveryData
     * first and ignore shippingData. The room-charge, EMV and pre-purchase builders write neither.
     */
    var shippingData: ShippingOrder? = null
    var deliveryData: DeliveryData? = null
    override var canRetryPurchase: Boolean = false

    /**
     * In credit-card mode its id picks the builder. A null id means a new card sent with its
     * number and CVV. A non-null id means a saved card referenced by creditCardId. The EMV builder
     * reads only descriptive fields from it.
     */
    override var creditCard: CreditCardPayment? = null

    /**
     * Supplies the starting JSON for toPaymentPurchaseJsonObject through toPayloadJson. When it is
     * null, that builder starts from an empty object.
     */
    var payment: PaymentInterface? = null

    /**
     * Replaces rather than adds to any earlier tip: calling with 3.0 and then 2.0 leaves tips at
     * 2.0.
     */
    override fun addTips(tips: Double) {
        this.tips = tips
    }

    /**
     * Passing no gateway means a new card's number and CVV go out as plain "cardNumber" and "cvv"
     * fields.
     */
    override fun toJSONOBject(): JSONObject {
        return toJSONOBject(null)
    }

    /**
     * Builders that do not apply return null, so the first non-null result in each chain wins.
     * Example in credit-card mode with orderTotal 30.0, gift cards summing 10.0 and a card whose
     * id is null: the gift-card builder returns null because 10.0 is below 30.0, the new-card
     * builder matches, and the saved-card builder is never reached. The gateway argument only
     * affects the new-card builder.
     */
    override fun toJSONOBject(csekey: MerchantPaymentGateway?): JSONObject {
        var json: JSONObject? = null

        when (MODE) {

            // toPaymentPurchaseJsonObject never returns null, so this branch always yields that
            // object once gift cards fall short.
            MODE_ANDROID_PAY -> {
                json = toGiftCardPurchaseJsonObject()
                if (json == null) {
                    json = toPaymentPurchaseJsonObject()
                }
            }
            // The chain runs gift cards, then new card, then saved card. With no creditCard and
            // gift cards short of the total, all three return null and the method yields an empty
            // object.
            MODE_CREDIT_CARD -> {
                json = toGiftCardPurchaseJsonObject()
                if (json == null) {
                    json = toNewCreditCardPurchaseJsonObject(csekey)

                }
                if (json == null) {
                    json = toSavedCreditCardPurchaseJsonObject()
                }
            }
            MODE_OFFER -> json = toOfferPurchaseJsonObject()
            // Both external-payment and pre-purchase modes send paymentType ExternalDevice, but
            // only the external-payment builder includes the EMV fields and card details.
            MODE_EXTERNAL_PAYMENT -> json = toEMVPurchaseJsonObject()
            MODE_PRE_PURCHASE -> json = toPrePurchaseJsonObject()
            MODE_ROOM_CHARGE -> {
                json = toRoomChargeJsonObject()
            }
            MODE_IN_STORE -> {
                json = toInStorePurchaseJsonObject()
            }
        }
        // An unmatched mode, or null from every builder in a chain, gives an empty JSONObject; the
        // method never returns null.
        return json ?: JSONObject()
    }

    /**
     * Takes the mode directly and sets no payment source. creditCard and payment stay null unless
     * assigned later, so in credit-card mode only the gift-card path can produce a body.
     */
    constructor(purchaseMode: Int, pickupType: String) {
        this.MODE = purchaseMode
        this.pickupType = pickupType
    }

    /**
     * Selects credit-card mode. Whether the card counts as new or saved is decided at
     * serialization time from its id.
     */
    constructor(card: CreditCardPayment?, pickupType: String) {
        this.MODE = MODE_CREDIT_CARD
        creditCard = card
        this.pickupType = pickupType
    }

    /**
     * Selects MODE_ANDROID_PAY. payment may be null, in which case the body carries only the order
     * fields written by toPaymentPurchaseJsonObject.
     */
    constructor(payment: PaymentInterface?, pickupType: String) {
        this.MODE = MODE_ANDROID_PAY
        this.payment = payment
        this.pickupType = pickupType
    }

    /**
     * Selects offer mode; the only argument is the pickup type.
     */
    constructor(pickupType: String) {
        this.MODE = MODE_OFFER
        this.pickupType = pickupType
    }

    /**
     * Selects room-charge mode and fixes pickupType to "take-out". fullName becomes guestName, of
     * which only the first word is sent as firstName, while lastName is sent from its own
     * argument.
     */
    constructor(fullName: String?, phoneNumber: String?, roomNumber: String?, memberAccountNumber: String?, lastName: String?) {
        this.MODE = MODE_ROOM_CHARGE
        this.roomNumber = roomNumber
        this.memberAccountNumber = memberAccountNumber
        this.guestName = fullName
        this.phoneNumber = phoneNumber
        this.lastName = lastName
        this.pickupType = "take-out"
    }

    /**
     * Selects external-payment mode. pickupType keeps its default "dine-in" because this
     * constructor does not assign it. card may be null, in which case no card details are written.
     */
    constructor(amount: Double, card: CreditCardPayment?,
                emvToken: String?, emvAuthCode: String?, emvTransId: String?, emvGatewayResponse: String?) {
        this.MODE = MODE_EXTERNAL_PAYMENT
        this.amount = amount
        creditCard = card
        this.emvToken = emvToken
        this.emvAuthCode = emvAuthCode
        this.emvTransId = emvTransId
        this.emvGatewayResponse = emvGatewayResponse
    }

    /**
     * Example: with orderTotal 25.00, cards of 20.00 and 5.00 sum to 25.00, so a GiftCard body is
     * built. Cards of 20.00 and 4.99 sum to 24.99, and the method returns null so the caller falls
     * back to card or payment. A null giftCards list sums to zero and always returns null.
     */
    override fun toGiftCardPurchaseJsonObject(): JSONObject? {
        val returnObject: JSONObject
        var aggregateGiftCardAmount = 0.0
        giftCards?.let {
            for (card in giftCards!!) {
                aggregateGiftCardAmount += 0.0 + card.amount
            }
        }
        // Gift cards are used alone only when they cover the whole order total
        if (orderTotal > 0 && aggregateGiftCardAmount >= orderTotal) {
            if (giftCards != null) {
                returnObject = JSONObject()
                try {

                    // Delivery takes precedence over shipping. With delivery, phoneNumber comes
                    // from the delivery JSON's customerPhoneNumber. opt returns null when that key
                    // is absent, which then removes phoneNumber.
                    if (deliveryData != null) {
                        val deliveryJson = deliveryData!!.toJSON()
                        returnObject.put("deliveryRequest", deliveryJson)
                        returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
                    } else if (shippingData != null) {
                        returnObject.put("shipmentRequest", shippingData!!.toJSON())
                        returnObject.put("phoneNumber", phoneNumber)
                    } else {
                        returnObject.put("phoneNumber", phoneNumber)
                    }

                    returnObject.put("paymentType", "GiftCard")

                    returnObject.put("pickupLocation", pickupType)
                    returnObject.put("guestName", guestName)
                    if (guestName != null) {
                        // The name is split on each single space. "Mary Ann Smith" gives firstName
                        // Mary and lastName Ann, dropping Smith. A one-word name such as "Cher"
                        // gets lastName "A". A double space yields an empty lastName, because
                        // names[1] is the empty piece between the spaces.
                        val names = guestName!!.split(" ").toTypedArray()
                        val firstName = names[0]
                        val lastName: String
                        if (names.size > 1) {
                            lastName = names[1]
                        } else {
                            lastName = "A"
                        }
                        returnObject.put("firstName", firstName)
                        returnObject.put("lastName", lastName)
                    }
                    returnObject.put("email", email)
                    returnObject.put("pickupDate", pickupDate)

                    returnObject.put("tip", tips)

                    if (surcharge > 0) {
                        // BigDecimal(double) keeps the double's exact binary value before rounding
                        // to two places half-even. 0.125 is exact in binary and becomes 0.12,
                        // while 0.375 becomes 0.38. The result is sent as a JSON number.
                        val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                        returnObject.put("surcharge", totalAmount)
                    }
                    if (amount > 0) {
                        val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                        returnObject.put("amount", totalAmount)
                    }

                    giftCards?.let {
                        // LoganSquare serializes the list to a JSON string, which JSONArray parses
                        // back so it nests as an array. An IOException from serializing or a
                        // JSONException from parsing is caught below, leaving this and later keys
                        // unset.
                        returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
                    }

                    if (orderLevelInstructions != null) {
                        returnObject.put("orderLevelInstructions", orderLevelInstructions)
                    }

                    if (sublocationId != null) {
                        returnObject.put("sublocationId", sublocationId)
                    }

                    if (guestPagerId != null) {
                        returnObject.put("guestPagerId", guestPagerId)
                    }

                    // Sent only here and in the EMV builder, under the key "existingTicketNumber".
                    externalOrderId?.let {
                        returnObject.put("existingTicketNumber", externalOrderId)
                    }

                } catch (e: JSONException) {
                    // The exception is printed and the partly filled object is still returned; the
                    // method does not return null once the coverage check has passed.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                return returnObject
            }
            return null
        }
        return null
    }


    /**
     * Applies only when creditCard exists without an id; otherwise it returns null so the
     * saved-card builder can run.
     */
    override fun toNewCreditCardPurchaseJsonObject(csekey: MerchantPaymentGateway?): JSONObject? {
        if (creditCard != null && creditCard!!.id == null) {
            val returnObject = JSONObject()
            try {
                if (deliveryData != null) {
                    val deliveryJson = deliveryData!!.toJSON()
                    returnObject.put("deliveryRequest", deliveryJson)
                    returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
                } else if (shippingData != null) {
                    returnObject.put("shipmentRequest", shippingData!!.toJSON())
                    returnObject.put("phoneNumber", phoneNumber)
                } else {
                    returnObject.put("phoneNumber", phoneNumber)
                }

                // A non-empty token switches paymentType to Nonce and sends it, while a null or
                // empty token sends CreditCard. In both cases the card number and CVV fields below
                // are still written.
                if (creditCard!!.token != null) {
                    if (creditCard!!.token!!.isNotEmpty()) {
                        returnObject.put("paymentType", "Nonce")
                        returnObject.put("token", creditCard!!.token)
                    } else {
                        returnObject.put("paymentType", "CreditCard")
                    }
                } else {
                    returnObject.put("paymentType", "CreditCard")
                }

                // This cardType, derived from the card number, is overwritten further down by
                // creditCard.cardType. put replaces the value there, and removes the key when that
                // property is null.
                val cardType: String? = Utility.getCardType(creditCard!!.cardNumber)
                if (cardType != null) {
                    returnObject.put("cardType", cardType)
                }
                returnObject.put("nameOnCard", creditCard!!.nameOnCard)

                // Provider names compare case-insensitively. Only Bluesnap gets
                // encryptedCardNumber and encryptedCvv, made with the gateway's cseKey. Any other
                // provider, or a null gateway or provider, sends cardNumber and cvv as given.
                if (csekey?.provider != null && csekey.provider.equals("Bluesnap", ignoreCase = true)) {
                    returnObject.put("encryptedCardNumber", encrypt(creditCard!!.cardNumber, csekey.cseKey))
                    returnObject.put("encryptedCvv", encrypt(creditCard!!.cvv, csekey.cseKey))
                } else if (csekey?.provider != null && csekey.provider.equals("Heartland", ignoreCase = true)) {
                    returnObject.put("cvv", creditCard!!.cvv)
                    returnObject.put("cardNumber", creditCard!!.cardNumber)
                } else {
                    returnObject.put("cvv", creditCard!!.cvv)
                    returnObject.put("cardNumber", creditCard!!.cardNumber)
                }

                returnObject.put("isDefault", creditCard!!.default)
                // Calendar.MONTH is zero-based, hence the +1: an expiration date in March gives
                // Month 3. Calendar.getInstance uses the default time zone, so month and year
                // follow local time.
                if (creditCard!!.expiration != null) {
                    val expirationJson = JSONObject()
                    val gregorianCalendar = Calendar.getInstance()
                    gregorianCalendar.time = creditCard!!.expiration
                    val month = gregorianCalendar.get(Calendar.MONTH) + 1
                    val year = gregorianCalendar.get(Calendar.YEAR)
                    expirationJson.put("Month", month)
                    expirationJson.put("Year", year)
                    returnObject.put("expiration", expirationJson)
                }

                // A full billing address takes precedence; only without one is a bare postalCode
                // sent at the top level.
                if (creditCard!!.address != null) {
                    val addressJson = JSONObject()
                    addressJson.put("name", creditCard!!.address!!.name)
                    addressJson.put("line1", creditCard!!.address!!.line1)
                    addressJson.put("city", creditCard!!.address!!.city)
                    addressJson.put("state", creditCard!!.address!!.state)
                    addressJson.put("postalCode", creditCard!!.address!!.postalCode)

                    returnObject.put("billingAddress", addressJson)
                } else if (creditCard!!.postalCode != null) {
                    returnObject.put("postalCode", creditCard!!.postalCode)
                }

                returnObject.put("pickupLocation", pickupType)

                returnObject.put("tip", tips)

                if (surcharge > 0) {
                    val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                    returnObject.put("surcharge", totalAmount)
                }

                returnObject.put("guestName", guestName)
                if (guestName != null) {
                    val names = guestName!!.split(" ").toTypedArray()
                    val firstName = names[0]
                    val lastName: String
                    if (names.size > 1) {
                        lastName = names[1]
                    } else {
                        lastName = "A"
                    }
                    returnObject.put("firstName", firstName)
                    returnObject.put("lastName", lastName)
                }
                returnObject.put("email", email)
                returnObject.put("pickupDate", pickupDate)

                returnObject.put("cardType", creditCard!!.cardType)
                // cardNumberLastFour takes the card's displayText as it stands, with no trimming
                // or masking here.
                returnObject.put("cardNumberLastFour", creditCard!!.displayText)
                //lets add the giftCard if any have been used.
                giftCards?.let {
                    returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
                }

                if (sublocationId != null) {
                    returnObject.put("sublocationId", sublocationId)
                }

                if (guestPagerId != null) {
                    returnObject.put("guestPagerId", guestPagerId)
                }

                if (orderLevelInstructions != null) {
                    returnObject.put("orderLevelInstructions", orderLevelInstructions)
                }
                if (isIncludeUtensils) {
                    returnObject.put("includeUtensils", true)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return returnObject
        }
        return null
    }

    /**
     * Applies only when creditCard has an id. The card is referenced by creditCardId with
     * paymentType SavedCreditCard; no card number is sent, and cvv is added only when present.
     */
    override fun toSavedCreditCardPurchaseJsonObject(): JSONObject? {
        if (creditCard != null && creditCard!!.id != null) {
            val returnObject = JSONObject()
            try {

                if (deliveryData != null) {
                    val deliveryJson = deliveryData!!.toJSON()
                    returnObject.put("deliveryRequest", deliveryJson)
                    returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
                } else if (shippingData != null) {
                    returnObject.put("shipmentRequest", shippingData!!.toJSON())
                    returnObject.put("phoneNumber", phoneNumber)
                } else {
                    returnObject.put("phoneNumber", phoneNumber)
                }

                returnObject.put("nameOnCard", creditCard!!.nameOnCard)
                returnObject.put("paymentType", "SavedCreditCard")
                returnObject.put("creditCardId", creditCard!!.id)
                if (creditCard!!.cvv != null) {
                    returnObject.put("cvv", creditCard!!.cvv)
                }

                // Uses the same conversion as for a new card: an expiration in December has MONTH
                // 11 and is sent as Month 12.
                if (creditCard!!.expiration != null) {
                    val expirationJson = JSONObject()
                    val gregorianCalendar = Calendar.getInstance()
                    gregorianCalendar.time = creditCard!!.expiration
                    val month = gregorianCalendar.get(Calendar.MONTH) + 1
                    val year = gregorianCalendar.get(Calendar.YEAR)
                    expirationJson.put("Month", month)
                    expirationJson.put("Year", year)
                    returnObject.put("expiration", expirationJson)
                }

                // Same precedence as the new-card builder: the full address first, otherwise a
                // top-level postalCode.
                if (creditCard!!.address != null) {
                    val addressJson = JSONObject()
                    addressJson.put("name", creditCard!!.address!!.name)
                    addressJson.put("line1", creditCard!!.address!!.line1)
                    addressJson.put("city", creditCard!!.address!!.city)
                    addressJson.put("state", creditCard!!.address!!.state)
                    addressJson.put("postalCode", creditCard!!.address!!.postalCode)

                    returnObject.put("billingAddress", addressJson)
                } else if (creditCard!!.postalCode != null) {
                    returnObject.put("postalCode", creditCard!!.postalCode)
                }

                returnObject.put("pickupLocation", pickupType)

                returnObject.put("tip", tips)

                if (surcharge > 0) {
                    val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                    returnObject.put("surcharge", totalAmount)
                }
                if (amount > 0) {
                    val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                    returnObject.put("amount", totalAmount)
                }

                returnObject.put("guestName", guestName)
                if (guestName != null) {
                    val names = guestName!!.split(" ").toTypedArray()
                    val firstName = names[0]
                    val lastName: String
                    if (names.size > 1) {
                        lastName = names[1]
                    } else {
                        lastName = "A"
                    }
                    returnObject.put("firstName", firstName)
                    returnObject.put("lastName", lastName)
                }
                returnObject.put("email", email)
                returnObject.put("pickupDate", pickupDate)

                // With no card number in this body, these two and creditCardId are the only card
                // identifiers sent.
                returnObject.put("cardNumberLastFour", creditCard!!.displayText)
                returnObject.put("cardType", creditCard!!.cardType)

                //lets add the giftCard if any have been used.
                giftCards?.let {
                    returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
                }

                if (sublocationId != null) {
                    returnObject.put("sublocationId", sublocationId)
                }

                guestPagerId?.let {
                    returnObject.put("guestPagerId", guestPagerId)
                }

                if (orderLevelInstructions != null) {
                    returnObject.put("orderLevelInstructions", orderLevelInstructions)
                }

                if (isIncludeUtensils) {
                    returnObject.put("includeUtensils", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return returnObject
        }
        return null
    }

    /**
     * Starts from the payment's own payload and writes the order fields over it. Any key name
     * written here replaces the payload's value, or removes it when this method's value is null.
     * No paymentType is written here, so it comes from the payload or is absent.
     */
    override fun toPaymentPurchaseJsonObject(): JSONObject? {
        val returnObject: JSONObject
        returnObject = payment?.toPayloadJson() ?: JSONObject()
        try {
            // Chooses delivery, then shipping, then the plain phone number, in the same order as
            // the card builders.
            if (deliveryData != null) {
                val deliveryJson = deliveryData!!.toJSON()
                returnObject.put("deliveryRequest", deliveryJson)
                returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
            } else if (shippingData != null) {
                returnObject.put("shipmentRequest", shippingData!!.toJSON())
                returnObject.put("phoneNumber", phoneNumber)
            } else {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)

            returnObject.put("tip", tips)

            if (surcharge > 0) {
                val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("surcharge", totalAmount)
            }

            if (amount > 0) {
                val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("amount", totalAmount)
            }

            returnObject.put("guestName", guestName)
            if (guestName != null) {
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = names[0]
                val lastName: String
                if (names.size > 1) {
                    lastName = names[1]
                } else {
                    lastName = "A"
                }
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }
            returnObject.put("email", email)
            returnObject.put("pickupDate", pickupDate)

            //lets add the giftCard if any have been used.
            giftCards?.let {
                returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
            }

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            if (guestPagerId != null) {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Builds an Offer body with no card data. It always returns an object even though the return
     * type is nullable.
     */
    override fun toOfferPurchaseJsonObject(): JSONObject? {
        val returnObject = JSONObject()
        try {
            returnObject.put("paymentType", "Offer")

            if (deliveryData != null) {
                val deliveryJson = deliveryData!!.toJSON()
                returnObject.put("deliveryRequest", deliveryJson)
                returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
            } else if (shippingData != null) {
                returnObject.put("shipmentRequest", shippingData!!.toJSON())
                returnObject.put("phoneNumber", phoneNumber)
            } else {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)

            returnObject.put("tip", tips)

            if (surcharge > 0) {
                val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("surcharge", totalAmount)
            }

            if (amount > 0) {
                val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("amount", totalAmount)
            }

            returnObject.put("guestName", guestName)
            if (guestName != null) {
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = names[0]
                val lastName: String
                if (names.size > 1) {
                    lastName = names[1]
                } else {
                    lastName = "A"
                }
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }
            returnObject.put("email", email)

            returnObject.put("pickupDate", pickupDate)

            //lets add the giftCard if any have been used.
            giftCards?.let {
                returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
            }

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            if (guestPagerId != null) {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Writes the same fields as the offer body, with paymentType InStore instead.
     */
    override fun toInStorePurchaseJsonObject(): JSONObject {
        val returnObject = JSONObject()
        try {
            returnObject.put("paymentType", "InStore")

            if (deliveryData != null) {
                val deliveryJson = deliveryData!!.toJSON()
                returnObject.put("deliveryRequest", deliveryJson)
                returnObject.put("phoneNumber", deliveryJson.opt("customerPhoneNumber"))
            } else if (shippingData != null) {
                returnObject.put("shipmentRequest", shippingData!!.toJSON())
                returnObject.put("phoneNumber", phoneNumber)
            } else {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)

            returnObject.put("tip", tips)

            if (surcharge > 0) {
                val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("surcharge", totalAmount)
            }

            if (amount > 0) {
                val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("amount", totalAmount)
            }

            returnObject.put("guestName", guestName)
            if (guestName != null) {
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = names[0]
                val lastName: String
                if (names.size > 1) {
                    lastName = names[1]
                } else {
                    lastName = "A"
                }
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }
            returnObject.put("email", email)

            returnObject.put("pickupDate", pickupDate)

            //lets add the giftCard if any have been used.
            giftCards?.let {
                returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
            }

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            if (guestPagerId != null) {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Sends roomNumber and memberAccountNumber in place of card data and writes no delivery or
     * shipping request. Only JSONException is caught here.
     */
    override fun toRoomChargeJsonObject(): JSONObject {
        val returnObject = JSONObject()
        try {

            returnObject.put("paymentType", "RoomCharge")

            // An empty phone number is skipped here, whereas the card builders write phoneNumber
            // whenever it is non-null.
            if (phoneNumber != null && phoneNumber!!.isNotEmpty()) {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)

            returnObject.put("tip", tips)

            if (surcharge > 0) {
                val totalAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("surcharge", totalAmount)
            }

            if (amount > 0) {
                val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("amount", totalAmount)
            }

            returnObject.put("guestName", guestName)

            returnObject.put("roomNumber", roomNumber)
            returnObject.put("memberAccountNumber", memberAccountNumber)

            // firstName is the first word of guestName, and lastName comes from the lastName
            // field, which drops the key when null. Example: guestName "Ann Lee" with lastName
            // "Lee-Ng" sends firstName Ann and lastName Lee-Ng.
            if (guestName != null) {
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = if (names.isNotEmpty()) names[0] else ""
                val lastName = this.lastName
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }

            // An empty email is skipped here, whereas the card builders write it whenever it is
            // non-null.
            email?.let {
                if (it.isNotEmpty()) {
                    returnObject.put("email", email)
                }
            }

            returnObject.put("pickupDate", pickupDate)

            giftCards?.let {
                returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
            }

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            guestPagerId?.let {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Describes a payment already taken on an external device, using the EMV fields for token,
     * authorization code and transaction id. The card is described only by name, last four, first
     * six, type, expiration and billing address, each skipped when null or empty.
     */
    override fun toEMVPurchaseJsonObject(): JSONObject {
        val returnObject = JSONObject()
        try {
            returnObject.put("paymentType", "ExternalDevice")

            if (phoneNumber != null && phoneNumber!!.isNotEmpty()) {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)

            returnObject.put("tip", tips)
            returnObject.put("guestName", guestName)

            // org.json drops each of these three keys when its field is null, so a missing EMV
            // value leaves the key out instead of sending JSON null.
            returnObject.put("token", emvToken)
            returnObject.put("authorizationCode", emvAuthCode)
            returnObject.put("transactionId", emvTransId)

            if (surcharge > 0) {
                val surchargeAmount = BigDecimal(surcharge).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("surcharge", surchargeAmount)
            }

            if (amount > 0) {
                val totalAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)
                returnObject.put("amount", totalAmount)
            }

            creditCard?.let {
                if (creditCard!!.nameOnCard != null && creditCard!!.nameOnCard!!.isNotEmpty()) {
                    returnObject.put("nameOnCard", creditCard!!.nameOnCard)
                }

                if (creditCard!!.displayText != null && creditCard!!.displayText!!.isNotEmpty()) {
                    returnObject.put("cardNumberLastFour", creditCard!!.displayText)
                }

                if (creditCard!!.cardType != null && creditCard!!.cardType!!.isNotEmpty()) {
                    returnObject.put("cardType", creditCard!!.cardType)
                }

                if (creditCard!!.cardNumberFirstSix != null && creditCard!!.cardNumberFirstSix!!.isNotEmpty()) {
                    returnObject.put("cardNumberFirstSix", creditCard!!.cardNumberFirstSix)
                }

                if (creditCard!!.expiration != null) {
                    val expirationJson = JSONObject()
                    val gregorianCalendar = Calendar.getInstance()
                    gregorianCalendar.time = creditCard!!.expiration
                    val month = gregorianCalendar.get(Calendar.MONTH) + 1
                    val year = gregorianCalendar.get(Calendar.YEAR)
                    expirationJson.put("Month", month)
                    expirationJson.put("Year", year)
                    returnObject.put("expiration", expirationJson)
                }

                if (creditCard!!.address != null) {
                    val addressJson = JSONObject()
                    addressJson.put("name", creditCard!!.address!!.name)
                    addressJson.put("line1", creditCard!!.address!!.line1)
                    addressJson.put("city", creditCard!!.address!!.city)
                    addressJson.put("state", creditCard!!.address!!.state)
                    addressJson.put("postalCode", creditCard!!.address!!.postalCode)
                    returnObject.put("billingAddress", addressJson)
                } else if (creditCard!!.postalCode != null) {
                    val addressJson = JSONObject()
                    addressJson.put("postalCode", creditCard!!.postalCode)
                    returnObject.put("billingAddress", addressJson)
                }

            }
            //lets add the giftCard if any have been used.
            giftCards?.let {
                returnObject.put("giftCards", JSONArray(LoganSquare.serialize(it)))
            }

            guestName?.let {
                // Example with lastName unset: "Mary Ann Smith" sends firstName Mary and lastName
                // "Ann Smith". For "Ann  Lee" with a double space, the pieces are Ann, empty and
                // Lee, and the joined " Lee " is trimmed to Lee. A one-word name leaves lastName
                // null, so that key is dropped.
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = if (names.isNotEmpty()) names[0] else ""
                var lastName = this.lastName
                // Without a stored last name, everything after the first word is used
                if ((lastName == null || lastName.isEmpty()) && names.size > 1) {
                    val joiner = StringBuilder()
                    for (i in 1 until names.size) {
                        joiner.append(names[i])
                        joiner.append(" ")
                    }
                    lastName = joiner.toString().trim { it <= ' ' }
                }
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }

            email?.let {
                if (it.isNotEmpty()) {
                    returnObject.put("email", email)
                }
            }

            returnObject.put("pickupDate", pickupDate)

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            if (guestPagerId != null) {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            // The gateway response string is forwarded unchanged under "gatewayResponse" and
            // omitted when null.
            if (emvGatewayResponse != null) {
                returnObject.put("gatewayResponse", emvGatewayResponse)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }

            externalOrderId?.let {
                returnObject.put("existingTicketNumber", externalOrderId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Sends paymentType ExternalDevice like the EMV builder, but carries no token, card, amount,
     * surcharge, gift cards or ticket number. Only contact, pickup, tip and note fields are
     * written.
     */
    override fun toPrePurchaseJsonObject(): JSONObject {
        val returnObject = JSONObject()
        try {
            returnObject.put("paymentType", "ExternalDevice")

            if (phoneNumber != null && phoneNumber!!.isNotEmpty()) {
                returnObject.put("phoneNumber", phoneNumber)
            }

            returnObject.put("pickupLocation", pickupType)
            returnObject.put("tip", tips)

            returnObject.put("guestName", guestName)

            // Uses the same name derivation as the EMV builder: the stored lastName when
            // non-empty, otherwise the words after the first, joined with single spaces and
            // trimmed.
            guestName?.let {
                val names = guestName!!.split(" ").toTypedArray()
                val firstName = if (names.isNotEmpty()) names[0] else ""
                var lastName = this.lastName
                // Without a stored last name, everything after the first word is used
                if ((lastName == null || lastName.isEmpty()) && names.size > 1) {
                    val joiner = StringBuilder()
                    for (i in 1 until names.size) {
                        joiner.append(names[i])
                        joiner.append(" ")
                    }
                    lastName = joiner.toString().trim { it <= ' ' }
                }
                returnObject.put("firstName", firstName)
                returnObject.put("lastName", lastName)
            }

            email?.let {
                if (it.isNotEmpty()) {
                    returnObject.put("email", email)
                }
            }

            returnObject.put("pickupDate", pickupDate)

            if (sublocationId != null) {
                returnObject.put("sublocationId", sublocationId)
            }

            if (guestPagerId != null) {
                returnObject.put("guestPagerId", guestPagerId)
            }

            if (orderLevelInstructions != null) {
                returnObject.put("orderLevelInstructions", orderLevelInstructions)
            }

            if (isIncludeUtensils) {
                returnObject.put("includeUtensils", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return returnObject
    }

    /**
     * Creates a new BlueSnapEncrypter on each call with the gateway's key and returns its
     * encrypted form of the string. The new-card builder calls it once for the card number and
     * once for the CVV.
     */
    private fun encrypt(inString: String?, cseKey: String?): String {
        return BlueSnapEncrypter(cseKey).encrypt(inString)
    }
}
