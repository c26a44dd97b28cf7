/*
 * Builds the JSON request body for registering a gift card, in one of two modes chosen by the
 * constructor: a new virtual card funded by a purchase, or an existing physical card. Each
 * constructor stores its source data and sets type, and setPurchaseData can supply or replace the
 * purchase afterwards. toJSON then reads type to pick the body layout. Output is produced only
 * when purchase data is present, so a physical-card instance needs setPurchaseData before toJSON
 * returns anything but an empty object.
 */
package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.GiftCardPaymentData
import com.ixverix.android.sdk.payment.giftcard.RegisterGiftCard
import com.ixverix.android.sdk.payment.giftcard.interfaces.CardAutoReloadInterface
import com.ixverix.android.sdk.user.interfaces.RegistrationGiftCardDataInterface
import org.json.JSONException
import org.json.JSONObject

class RegistrationGiftCardData : RegistrationGiftCardDataInterface<GiftCardPaymentData, CardDesignModel, RegisterGiftCard> {
    override var giftCardData: GiftCardPaymentData? = null
        get() = field
        private set
    override var physicalGiftCardData: RegisterGiftCard? = null
        get() = field
        private set
    /**
     * The default 0 matches CARD_AUTO_RELOAD, and each constructor overwrites it.
     */
    override var type: Int = 0
        get() = field
    override var designData: CardDesignModel? = null

    /**
     * Constructor for registering Virtual Gift Card
     * @param purchaseData purchase data
     * @param designData   card design
     */
    internal constructor(
        purchaseData: GiftCardPaymentData,
        designData: CardDesignModel
    ) {
        this.giftCardData = purchaseData
        this.designData = designData
        type = Type.CARD_AUTO_RELOAD
    }

    /**
     * Constructor for registering Physical Gift Card
     * @param registerGiftCardData physical gift card data
     */
    internal constructor(registerGiftCardData: RegisterGiftCard) {
        physicalGiftCardData = registerGiftCardData
        type = Type.PHYSICAL_GIFT_CARD
    }

    fun setPurchaseData(purchaseData: GiftCardPaymentData) {
        this.giftCardData = purchaseData
    }

    /**
     * Get JSON object for object to be used for registration
     *
     * @return JSONObject representing an object
     */
    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        var json = JSONObject()

        // Both branches sit inside this null check, so with no purchase data the method returns
        // the empty object created above.
        giftCardData?.let { giftCardData ->
            when (type) {
                Type.CARD_AUTO_RELOAD -> {
                    json.put("registrationRequestType", "ProvisionWithFunds")
                    val newCard = JSONObject()
                    val loadAmount = JSONObject()
                    loadAmount.put("amount", giftCardData.amount)
                    loadAmount.put("currencyCode", giftCardData.currencyCode)
                    newCard.put("loadAmount", loadAmount)
                    designData?.let {
                        newCard.put("cardDesignId", it.id)
                    }
                    val autoReload: CardAutoReloadInterface? = giftCardData.autoReload
                    // Auto-reload settings are added only when present and enabled; a disabled
                    // setting is left out rather than sent.
                    if (autoReload != null && autoReload.enabled) {
                        newCard.put("giftCardAutoReloadSettings", autoReload.toJsonObject())
                    }
                    newCard.put("checkoutDetails", giftCardData.toJSONObject())
                    json.put("newCard", newCard)
                }
                Type.PHYSICAL_GIFT_CARD -> {
                    // Replaces the whole body with the physical card's own JSON; the !! operators
                    // throw if that data or its JSON is null.
                    json = physicalGiftCardData!!.toJsonObject()!!
                }
            }
        }

        return json
    }

    private object Type {
        const val CARD_AUTO_RELOAD = 0
        const val PHYSICAL_GIFT_CARD = 1
    }
}
