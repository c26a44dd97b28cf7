/*
 * Converts an Order to and from JSON through a streaming Jackson parser and generator, for use by
 * LoganSquare. parse walks the keys of one JSON object and hands each value to parseField, which
 * sets the matching property. parseField passes nested objects to mappers held in the companion,
 * and lists and dates to shared converter instances. serialize writes the same keys back in the
 * same order as parseField, leaving out null strings, objects and arrays but always writing
 * numbers and booleans. The companion mappers and converters are created once and shared by every
 * call, so neither method keeps state of its own beyond the Order being built or written.
 */
package com.ixverix.android.sdk.cart.order

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.converters.DateTimeTypeConverter
import com.ixverix.android.sdk.converters.MenuItemListConverter
import com.ixverix.android.sdk.converters.OfferListConverter
import com.ixverix.android.sdk.converters.UpsellItemListConverter
import com.ixverix.android.sdk.converters.UpsellRuleListConverter
import com.ixverix.android.sdk.settings.favoriteorders.FavoriteOrderImage
import com.ixverix.android.sdk.store.Store
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare resolves this mapper by its class name, so the name must stay as is.
class `Order$$JsonObjectMapper` : JsonMapper<Order>() {

    /**
     * Reads one Order from the parser's current position. When the value there is not a JSON
     * object, such as a JSON null or an array, it skips past that value and returns null instead
     * of an Order.
     */
    override fun parse(parser: JsonParser): Order? {
        // The Order is created before any token is inspected, so properties absent from the JSON
        // keep whatever values the Order constructor gives them.
        val instance = Order()
        // A parser that has not been advanced yet has no current token, and stepping once puts it
        // on the first token. A parser handed over by an outer mapper is already positioned on
        // this value and is left as is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Anything other than an object start, such as VALUE_NULL for a JSON null, takes the else
        // branch.
        if (parser.currentToken == JsonToken.START_OBJECT) {
            // Each pass starts on a field name. The loop ends on the END_OBJECT that closes this
            // object and leaves the parser there for the caller.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                // Moves from the key onto its value, so parseField sees the value token itself,
                // for example START_ARRAY for a list or VALUE_NULL for null.
                parser.nextToken()
                parseField(instance, fieldName, parser)
                // For a key parseField does not know, a nested object or array value is still on
                // its start token, and this skips to its matching end so the next nextToken lands
                // on the following key. After a value that was read fully, or after a scalar, the
                // parser sits on a token that skipChildren leaves alone.
                parser.skipChildren()
            }
        } else {
            // Skips the whole non-object value, including every element of an array, so the
            // caller's stream stays aligned.
            parser.skipChildren()
            return null
        }
        return instance
    }

    /**
     * Sets one property from the value the parser is on, and unknown keys fall through the when
     * with no effect. Several JSON keys differ from their property names: isFavorite maps to
     * favorite, employeeName to serverName, serviceCharges to serviceCharge, orderItems to items
     * and delivery to deliveryData. serialize writes the same JSON keys.
     */
    override fun parseField(instance: Order, fieldName: String?, parser: JsonParser) {
        // In Jackson, getValueAsString(null) yields null for a JSON null or a non-scalar value.
        // valueAsDouble, valueAsBoolean and valueAsInt fall back to 0.0, false and 0, so a JSON
        // null for a numeric or boolean key resets the property; for example "tip": null sets tip
        // to 0.0.
        when {
            "applePassUrl" == fieldName -> instance.applePassUrl = parser.getValueAsString(null)
            "category" == fieldName -> instance.category = parser.getValueAsString(null)
            "customerOnSite" == fieldName -> instance.customerOnSite = parser.valueAsBoolean
            "deliveryCharges" == fieldName -> instance.deliveryCharges = parser.valueAsDouble
            "delivery" == fieldName -> instance.deliveryData = deliveryOrderMapper.parse(parser)
            "discount" == fieldName -> instance.discount = parser.valueAsDouble
            "email" == fieldName -> instance.email = parser.getValueAsString(null)
            "externalOrderId" == fieldName -> instance.externalOrderId = parser.getValueAsString(null)
            "isFavorite" == fieldName -> instance.favorite = parser.valueAsBoolean
            "favoriteImages" == fieldName -> {
                // Only a JSON array builds a list, and null or any other value sets favoriteImages
                // to null. So [] gives an empty list, while null gives no list at all.
                if (parser.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<FavoriteOrderImage>()
                    // Each nextToken lands on an element's first token, which the element mapper
                    // reads through to its end, so the loop stops only at the array's own
                    // END_ARRAY.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(favoriteOrderImageMapper.parse(parser))
                    }
                    instance.favoriteImages = collection
                } else {
                    instance.favoriteImages = null
                }
            }
            "fulfillmentType" == fieldName -> instance.fulfillmentType = parser.getValueAsString(null)
            "googleWalletJwt" == fieldName -> instance.googleWalletJwt = parser.getValueAsString(null)
            "googleWalletUrl" == fieldName -> instance.googleWalletUrl = parser.getValueAsString(null)
            "groupOrder" == fieldName -> instance.groupOrder = groupOrderMapper.parse(parser)
            "guestFullName" == fieldName -> instance.guestFullName = parser.getValueAsString(null)
            "guestName" == fieldName -> instance.guestName = parser.getValueAsString(null)
            "guestPagerId" == fieldName -> instance.guestPagerId = parser.getValueAsString(null)
            "hasSufficientPayments" == fieldName -> instance.hasSufficientPayments = parser.valueAsBoolean
            "includeUtensils" == fieldName -> instance.includeUtensils = parser.valueAsBoolean
            "orderItems" == fieldName -> instance.items = menuItemListConverter.parse(parser)
            "loyaltyEngagementSummary" == fieldName -> instance.loyaltyEngagementSummary = loyaltyEngagementDataMapper.parse(parser)
            "nickname" == fieldName -> instance.nickname = parser.getValueAsString(null)
            "offers" == fieldName -> instance.offers = offerListConverter.parse(parser)
            "orderAttributes" == fieldName -> instance.orderAttributes = orderAttributesMapper.parse(parser)
            "orderDate" == fieldName -> instance.orderDate = dateTimeTypeConverter.parse(parser)
            "orderFees" == fieldName -> {
                // Uses the same array handling as favoriteImages. An array of two fee objects
                // yields a two-element list, and any non-array value leaves orderFees null.
                if (parser.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<OrderFee>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(orderFeeMapper.parse(parser))
                    }
                    instance.orderFees = collection
                } else {
                    instance.orderFees = null
                }
            }
            "orderId" == fieldName -> instance.orderId = parser.getValueAsString(null)
            "orderItemCount" == fieldName -> instance.orderItemCount = parser.valueAsInt
            "orderItemTotal" == fieldName -> instance.orderItemTotal = parser.valueAsDouble
            "orderLevelInstructions" == fieldName -> instance.orderLevelInstructions = parser.getValueAsString(null)
            "orderState" == fieldName -> instance.orderState = parser.getValueAsString(null)
            "payments" == fieldName -> {
                // payments follows the same rule, with each element read by the OrderPayment
                // mapper.
                if (parser.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<OrderPayment>()
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        collection.add(orderPaymentMapper.parse(parser))
                    }
                    instance.payments = collection
                } else {
                    instance.payments = null
                }
            }
            "phoneNumber" == fieldName -> instance.phoneNumber = parser.getValueAsString(null)
            "pickupDate" == fieldName -> instance.pickupDate = dateTimeTypeConverter.parse(parser)
            "pickupInstructions" == fieldName -> instance.pickupInstructions = parser.getValueAsString(null)
            "pickupLocation" == fieldName -> instance.pickupLocation = parser.getValueAsString(null)
            "preparationTime" == fieldName -> instance.preparationTime = parser.getValueAsString(null)
            "promoDiscount" == fieldName -> instance.promoDiscount = parser.valueAsDouble
            "redemptionQrCodeValue" == fieldName -> instance.redemptionQrCodeValue = parser.getValueAsString(null)
            "employeeName" == fieldName -> instance.serverName = parser.getValueAsString(null)
            "serviceCharges" == fieldName -> instance.serviceCharge = parser.valueAsDouble
            "shipment" == fieldName -> instance.shipment = shipmentDataMapper.parse(parser)
            "shipmentFee" == fieldName -> instance.shipmentFee = parser.valueAsDouble
            "showRedemptionQrCode" == fieldName -> instance.showRedemptionQrCode = parser.valueAsBoolean
            "status" == fieldName -> instance.status = parser.getValueAsString(null)
            "store" == fieldName -> instance.store = storeMapper.parse(parser)
            "sublocationId" == fieldName -> instance.sublocationId = parser.getValueAsString(null)
            "submitOrderNumber" == fieldName -> instance.submitOrderNumber = parser.getValueAsString(null)
            "subtotal" == fieldName -> instance.subtotal = parser.valueAsDouble
            "surcharge" == fieldName -> instance.surcharge = parser.valueAsDouble
            "tax" == fieldName -> instance.tax = parser.valueAsDouble
            "ticketName" == fieldName -> instance.ticketName = parser.getValueAsString(null)
            "ticketNumber" == fieldName -> instance.ticketNumber = parser.getValueAsString(null)
            "tip" == fieldName -> instance.tip = parser.valueAsDouble
            "total" == fieldName -> instance.total = parser.valueAsDouble
            "totalWithTipAndCharges" == fieldName -> instance.totalWithTipAndCharges = parser.valueAsDouble
            "upsellDisplayMode" == fieldName -> instance.upsellDisplayMode = parser.getValueAsString(null)
            "upsellItems" == fieldName -> instance.upsellItems = upsellItemListConverter.parse(parser)
            "upsellRules" == fieldName -> instance.upsellRules = upsellRuleListConverter.parse(parser)
        }
    }

    /**
     * Writes the Order's fields. With writeStartAndEnd false, only the fields are written, so a
     * caller can place them inside an object it has already opened.
     */
    override fun serialize(`object`: Order, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Each nullable string is read into a local once, so the null check and the write see the
        // same value. A null string produces no key at all, and parse then leaves that property at
        // its Order default.
        val applePassUrl = `object`.applePassUrl
        if (applePassUrl != null) {
            generator.writeStringField("applePassUrl", applePassUrl)
        }
        val category = `object`.category
        if (category != null) {
            generator.writeStringField("category", category)
        }
        // Booleans and numbers have no null case and are always written, so a zero value still
        // appears, for example "deliveryCharges":0.0.
        generator.writeBooleanField("customerOnSite", `object`.customerOnSite)
        generator.writeNumberField("deliveryCharges", `object`.deliveryCharges)
        // A nested object is written as its key followed by a full object from its own mapper,
        // with true passed so that mapper opens and closes its own braces. A null object omits the
        // key.
        if (`object`.deliveryData != null) {
            generator.writeFieldName("delivery")
            deliveryOrderMapper.serialize(`object`.deliveryData!!, generator, true)
        }
        generator.writeNumberField("discount", `object`.discount)
        val email = `object`.email
        if (email != null) {
            generator.writeStringField("email", email)
        }
        val externalOrderId = `object`.externalOrderId
        if (externalOrderId != null) {
            generator.writeStringField("externalOrderId", externalOrderId)
        }
        generator.writeBooleanField("isFavorite", `object`.favorite)
        // Null list elements are dropped rather than written as JSON null, so a three-element list
        // holding one null is written as a two-element array. An empty list is written as [].
        val lfavoriteImages = `object`.favoriteImages
        if (lfavoriteImages != null) {
            generator.writeFieldName("favoriteImages")
            generator.writeStartArray()
            for (lfavoriteImagesElement in lfavoriteImages) {
                if (lfavoriteImagesElement != null) {
                    favoriteOrderImageMapper.serialize(lfavoriteImagesElement, generator, true)
                }
            }
            generator.writeEndArray()
        }
        val fulfillmentType = `object`.fulfillmentType
        if (fulfillmentType != null) {
            generator.writeStringField("fulfillmentType", fulfillmentType)
        }
        val googleWalletJwt = `object`.googleWalletJwt
        if (googleWalletJwt != null) {
            generator.writeStringField("googleWalletJwt", googleWalletJwt)
        }
        val googleWalletUrl = `object`.googleWalletUrl
        if (googleWalletUrl != null) {
            generator.writeStringField("googleWalletUrl", googleWalletUrl)
        }
        if (`object`.groupOrder != null) {
            generator.writeFieldName("groupOrder")
            groupOrderMapper.serialize(`object`.groupOrder!!, generator, true)
        }
        val guestFullName = `object`.guestFullName
        if (guestFullName != null) {
            generator.writeStringField("guestFullName", guestFullName)
        }
        val guestName = `object`.guestName
        if (guestName != null) {
            generator.writeStringField("guestName", guestName)
        }
        val guestPagerId = `object`.guestPagerId
        if (guestPagerId != null) {
            generator.writeStringField("guestPagerId", guestPagerId)
        }
        generator.writeBooleanField("hasSufficientPayments", `object`.hasSufficientPayments)
        generator.writeBooleanField("includeUtensils", `object`.includeUtensils)
        // List and date converters receive the JSON key and write it themselves, so there is no
        // null check here as there is for the direct fields. What a null value produces is left to
        // the converter.
        menuItemListConverter.serialize(`object`.items, "orderItems", true, generator)
        if (`object`.loyaltyEngagementSummary != null) {
            generator.writeFieldName("loyaltyEngagementSummary")
            loyaltyEngagementDataMapper.serialize(`object`.loyaltyEngagementSummary!!, generator, true)
        }
        val nickname = `object`.nickname
        if (nickname != null) {
            generator.writeStringField("nickname", nickname)
        }
        offerListConverter.serialize(`object`.offers, "offers", true, generator)
        if (`object`.orderAttributes != null) {
            generator.writeFieldName("orderAttributes")
            orderAttributesMapper.serialize(`object`.orderAttributes!!, generator, true)
        }
        // The same shared converter writes both orderDate and pickupDate, matching how parseField
        // reads both keys.
        dateTimeTypeConverter.serialize(`object`.orderDate, "orderDate", true, generator)
        val lorderFees = `object`.orderFees
        if (lorderFees != null) {
            generator.writeFieldName("orderFees")
            generator.writeStartArray()
            for (lorderFeesElement in lorderFees) {
                if (lorderFeesElement != null) {
                    orderFeeMapper.serialize(lorderFeesElement, generator, true)
                }
            }
            generator.writeEndArray()
        }
        val orderId = `object`.orderId
        if (orderId != null) {
            generator.writeStringField("orderId", orderId)
        }
        // orderItemCount is written as an integer and read back with valueAsInt, unlike the other
        // numbers, which travel as doubles.
        generator.writeNumberField("orderItemCount", `object`.orderItemCount)
        generator.writeNumberField("orderItemTotal", `object`.orderItemTotal)
        val orderLevelInstructions = `object`.orderLevelInstructions
        if (orderLevelInstructions != null) {
            generator.writeStringField("orderLevelInstructions", orderLevelInstructions)
        }
        val orderState = `object`.orderState
        if (orderState != null) {
            generator.writeStringField("orderState", orderState)
        }
        val lpayments = `object`.payments
        if (lpayments != null) {
            generator.writeFieldName("payments")
            generator.writeStartArray()
            for (lpaymentsElement in lpayments) {
                if (lpaymentsElement != null) {
                    orderPaymentMapper.serialize(lpaymentsElement, generator, true)
                }
            }
            generator.writeEndArray()
        }
        val phoneNumber = `object`.phoneNumber
        if (phoneNumber != null) {
            generator.writeStringField("phoneNumber", phoneNumber)
        }
        dateTimeTypeConverter.serialize(`object`.pickupDate, "pickupDate", true, generator)
        val pickupInstructions = `object`.pickupInstructions
        if (pickupInstructions != null) {
            generator.writeStringField("pickupInstructions", pickupInstructions)
        }
        val pickupLocation = `object`.pickupLocation
        if (pickupLocation != null) {
            generator.writeStringField("pickupLocation", pickupLocation)
        }
        val preparationTime = `object`.preparationTime
        if (preparationTime != null) {
            generator.writeStringField("preparationTime", preparationTime)
        }
        generator.writeNumberField("promoDiscount", `object`.promoDiscount)
        val redemptionQrCodeValue = `object`.redemptionQrCodeValue
        if (redemptionQrCodeValue != null) {
            generator.writeStringField("redemptionQrCodeValue", redemptionQrCodeValue)
        }
        // serverName is written under employeeName, which is the key parseField maps back to
        // serverName, so the two methods must be changed together.
        val serverName = `object`.serverName
        if (serverName != null) {
            generator.writeStringField("employeeName", serverName)
        }
        // The property serviceCharge goes out under the key serviceCharges, mirroring parseField.
        generator.writeNumberField("serviceCharges", `object`.serviceCharge)
        if (`object`.shipment != null) {
            generator.writeFieldName("shipment")
            shipmentDataMapper.serialize(`object`.shipment!!, generator, true)
        }
        generator.writeNumberField("shipmentFee", `object`.shipmentFee)
        generator.writeBooleanField("showRedemptionQrCode", `object`.showRedemptionQrCode)
        val status = `object`.status
        if (status != null) {
            generator.writeStringField("status", status)
        }
        if (`object`.store != null) {
            generator.writeFieldName("store")
            storeMapper.serialize(`object`.store!!, generator, true)
        }
        val sublocationId = `object`.sublocationId
        if (sublocationId != null) {
            generator.writeStringField("sublocationId", sublocationId)
        }
        val submitOrderNumber = `object`.submitOrderNumber
        if (submitOrderNumber != null) {
            generator.writeStringField("submitOrderNumber", submitOrderNumber)
        }
        generator.writeNumberField("subtotal", `object`.subtotal)
        generator.writeNumberField("surcharge", `object`.surcharge)
        generator.writeNumberField("tax", `object`.tax)
        val ticketName = `object`.ticketName
        if (ticketName != null) {
            generator.writeStringField("ticketName", ticketName)
        }
        val ticketNumber = `object`.ticketNumber
        if (ticketNumber != null) {
            generator.writeStringField("ticketNumber", ticketNumber)
        }
        generator.writeNumberField("tip", `object`.tip)
        generator.writeNumberField("total", `object`.total)
        generator.writeNumberField("totalWithTipAndCharges", `object`.totalWithTipAndCharges)
        val upsellDisplayMode = `object`.upsellDisplayMode
        if (upsellDisplayMode != null) {
            generator.writeStringField("upsellDisplayMode", upsellDisplayMode)
        }
        upsellItemListConverter.serialize(`object`.upsellItems, "upsellItems", true, generator)
        upsellRuleListConverter.serialize(`object`.upsellRules, "upsellRules", true, generator)
        // Closes the object only when this call opened it, which keeps braces balanced for callers
        // that pass false.
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    /**
     * Mappers and converters are resolved once, when the class is first initialized, and are
     * shared by all calls on every instance of this mapper.
     */
    companion object {
        /**
         * Nested object mappers come from LoganSquare's registry, so each referenced type needs
         * its own mapper available when this companion initializes.
         */
        private val deliveryOrderMapper = LoganSquare.mapperFor(DeliveryOrder::class.java)
        /**
         * One converter instance serves both orderDate and pickupDate, for reading as well as
         * writing.
         */
        private val dateTimeTypeConverter = DateTimeTypeConverter()
        private val favoriteOrderImageMapper = LoganSquare.mapperFor(FavoriteOrderImage::class.java)
        private val groupOrderMapper = LoganSquare.mapperFor(GroupOrder::class.java)
        private val loyaltyEngagementDataMapper = LoganSquare.mapperFor(LoyaltyEngagementData::class.java)
        /**
         * In parse, these list converters take the whole array value from the parser; in
         * serialize, they write the key themselves.
         */
        private val menuItemListConverter = MenuItemListConverter()
        private val offerListConverter = OfferListConverter()
        private val orderAttributesMapper = LoganSquare.mapperFor(OrderAttributes::class.java)
        private val orderFeeMapper = LoganSquare.mapperFor(OrderFee::class.java)
        private val orderPaymentMapper = LoganSquare.mapperFor(OrderPayment::class.java)
        private val shipmentDataMapper = LoganSquare.mapperFor(ShipmentData::class.java)
        private val storeMapper = LoganSquare.mapperFor(Store::class.java)
        private val upsellItemListConverter = UpsellItemListConverter()
        private val upsellRuleListConverter = UpsellRuleListConverter()
    }
}
