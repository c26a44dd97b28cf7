/*
 * Holds the JSON keys, query fragments, URL path segments and payment type names used by the
 * payment code. AndroidPayPayment and MasterpassPayment build their payloads from
 * CHECKOUT_DETAILS_PAYMENT_TYPE, the card and wallet keys, TOKEN, VERIFICATION_TOKEN,
 * PAYMENT_DATA_URL and CVV. Path segments begin with a slash and can be concatenated. Query
 * fragments carry their own leading "?" or "&".
 */
package com.ixverix.android.sdk.payment

/**
 * Internal, so these names can only be used inside this module.
 */
internal object Constants {
    //PMS
    const val PAYMENT_ENCODED_KEY = "paymentEncodedKey"
    const val PAYMENT_CALL_ID = "paymentCallId"
    const val PAYMENT_GATEWAYS_KEY = "paymentgatewayskey"
    //Master and Visa
    const val MASTERPASS = "Masterpass"
    /**
     * Payment type names sent under CHECKOUT_DETAILS_PAYMENT_TYPE; MasterpassPayment writes
     * MASTERPASS.
     */
    const val VISA_CHECKOUT = "VisaCheckout"
    const val AMOUNT = "amount"
    const val THREE_DS = "3DS"
    const val SIGNATURE = "signature"

    //Android Pay
    const val ANDROID_PAY = "GooglePay"
    /**
     * AndroidPayPayment writes the next three keys together with WALLET_TOKEN.
     */
    const val CHECKOUT_DETAILS_PAYMENT_TYPE = "paymentType"
    const val CARD_NUMBER_LAST_FOUR = "cardNumberLastFour"
    const val CARD_TYPE = "cardType"
    const val WALLET_TOKEN = "walletToken"
    const val PAYMENT_DATA = "paymentData"
    const val PAYMENT_DATA_URL = "paymentDataUrl"
    const val GIFT_CARD_ID = "giftCardId"
    const val CARD_DESIGN = "carddesignid"

    //Url
    const val SLASH = "/"
    //endpoint
    const val PAYMENT_ENDPOINT = "/payment"
    /**
     * Path segments, each with a leading slash, for example PAYMENT_ENDPOINT + CREDIT_CARD gives
     * "/payment/credit-card".
     */
    const val CREDIT_CARD = "/credit-card"
    const val WALLET = "/wallet"
    const val INQUIRE = "/inquire"
    const val MERCHANT = "/merchant"
    const val USERS = "/users"
    const val TRANSACTIONS = "/transactions"
    const val ME = "/me"
    const val RECIPIENTS = "/recipients"
    const val RELOAD = "/reload"
    /**
     * A query key without a slash, unlike the path segments around it.
     */
    const val LIMIT = "limit"
    const val GIFT_CARD = "/gift-card"
    const val RESEND = "/resend"
    const val DEFAULT = "/default"
    const val ACCOUNT = "/account"
    const val REFRESH_BALANCE = "/refresh-balance"
    const val MERGE_BALANCE = "/merge-balance"
    const val BALANCE = "/balance"
    const val BALANCE_TRANSFERS = "/balance-transfers"
    const val INQUIRY_INFORMATION = "InquiryInformation"
    const val WALLET_TOKENS = "/wallet-tokens"
    const val GIFTING = "/gifting"
    const val REAL_TIME_TRUE = "realTime=true"
    /**
     * Holds the same string as ALLOW_CACHE_ARGS below; neither has a leading "?" or "&", so the
     * caller supplies the separator.
     */
    const val REAL_TIME_BALANCE_ARGS = "allowCache=false"
    const val GWL_BASE_URL = "https://payments-integration.example"
    const val ALLOW_CACHE_ARGS = "allowCache=false"
    /**
     * Starts with "&", so it can only follow a query that already has its first argument, for
     * example CARD_NUMBER_ARGS + number + CARD_PIN_ARGS + pin.
     */
    const val STORE_ID_ARGS = "&storeId="
    /**
     * These start with "?", so each one opens the query string.
     */
    const val WALLET_ARGS = "?displayName=Google+Wallet"
    const val CARD_NUMBER_ARGS = "?cardNumber="
    const val CARD_PIN_ARGS = "&pin="
    const val ENSURE_POSITIVE_BALANCE_ARGS = "ensurePositiveBalance=true"
    const val PROVISION_WITH_FUNDS = "ProvisionWithFunds"
    const val RECEIVED_EGIFT_CARDS = "receivedGiftCards"
    const val SENT_EGIFT_CARDS = "sentGiftCards"
    const val CARD_NUMBER = "cardNumber"
    const val CARD_PIN = "pin"
    const val HEARTLAND_UPDATE_TOKEN = "ReplacementGatewayToken"
    const val PAYMENT = "payment"
    const val TOKEN = "token"
    const val VERSION = "version"
    const val PAYMENT_GATEWAYS = "/paymentgateways"
    const val ASSIGN = "/assign"
    const val CVV = "CVV"
    const val EQUALS = "="
    const val FIRST_ARG = "?"
    /**
     * A format string with five %s slots, filled in order with the API key, card number, expiry
     * month, expiry year and CVC. It starts with "&", so it must follow an existing query
     * argument.
     */
    const val HGEARTLAND_ARGUMENTS = "&api_key=%s&card[number]=%s&card[exp_month]=%s&card[exp_year]=%s&card[cvc]=%s"
    const val CONFIGURATION = "/configuration"
    const val DATA = "data"
    const val AUTO_RELOAD_SETTINGS = "auto-reload"
    const val CARD_AUTO_RELOAD_SETTINGS = "giftCardAutoReloadSettings"
    const val PMS = "/pms"
    /**
     * Unlike the other segments, these two also end with a slash, so the next part is appended
     * without one.
     */
    const val ACCOUNT_MANAGEMENT = "/account-management/"
    const val GIFT_CARD_MANAGEMENT = "/gift-card-management/"

    const val LINE_1 = "line1"
    const val LINE_2 = "line2"
    const val CITY = "city"
    const val STATE = "state"
    const val ID = "id"
    const val GIFT_REDEEM = "/redeem"
    const val NEW_CARD = "newCard"
    const val SET_AS_DEFAULT = "setAsDefault"
    /**
     * Uses the same key as AMOUNT; both names produce "amount".
     */
    const val NEW_CARD_AMOUNT = "amount"
    const val NEW_CARD_CURRENCY_CODE = "currencyCode"
    const val NEW_CARD_LOAD_AMOUNT = "loadAmount"
    const val NEW_CARD_SET_AS_DEFAULT_GIFT_CARD = "setAsUserDefaultGiftCard"
    const val CUSTOM_SUPPLIED_USER_DESIGN = "customSuppliedUserDesign"
    const val CUSTOM_SUPPLIED_USER_DESIGN_IMAGE_NAME = "customSuppliedUserDesignImageName"
    const val NAME = "name"
    const val IS_DEFAULT = "isDefault"
    const val AUTO_RELOAD = "autoReload"
    const val REGISTRATION_REQUEST_TYPE = "registrationRequestType"
    const val ENABLED = "enabled"
    const val COUNTRY_CODE = "countryCode"
    const val COUNTRY_SUB_CODE = "countrySubdivisionCode"
    const val POSTAL_CODE = "postalCode"
    const val NICKNAME = "nickname"
    const val VERIFICATION_TOKEN = "verificationToken"
    const val AUTO_RELOAD_DISABLE = "disableAssociatedAutoreloads=true"
    const val SAVE_PAYMENT_INFORMATION = "savePaymentInformation"

    const val WALLET_PROVIDER = "walletProvider"
    const val GOOGLE = "/google"



    const val CARD_ID = "cardId"
    /**
     * Lower-case names here still hold JSON keys; the key matches the name.
     */
    const val credentials = "credentials"
    const val password = "password"
    const val destinationCardId = "destinationCardId"
    const val sourceCardIds = "sourceCardIds"
    const val GIFT_ID = "giftId"
    /**
     * Holds the same value as DATA.
     */
    const val GIFT_CARD_KEY = "data"

}
