/*
 * Holds the string literals that the user and account code uses. Strings starting with "/" are URL
 * path segments, those starting with "?" or "&" are query fragments, and the rest are JSON keys or
 * values. Because they are const val, each value is copied into its callers at compile time, so a
 * changed value takes effect only once those callers are recompiled.
 */
package com.ixverix.android.sdk.user

object Constants {

    /*
       Feature level support constants for Users
       --------------------------------------------------------------------------------------------
    */

    const val ME = "/me"

    const val USER_PREFERENCES_AUTO_CHECKIN = "autoCheckin"

    const val DEFAULT_PAYMENT_TYPE_CODE = "defaultPaymentTypeCode"

    /**
     * BIRTHDAY further down holds the same "birthdayInfo" string, so either name yields the same
     * key.
     */
    const val BIRTHDAY_INFO = "birthdayInfo"

    const val CUSTOM_SUPPLIED_USER_DESIGN = "customSuppliedUserDesign"

    const val CHECKOUT_DETAILS = "checkoutDetails"

    const val USER_PREFERENCES_SECURITY_PIN = "securityPin"

    /**
     * Each path segment carries a leading slash and no trailing one, so segments join by plain
     * concatenation: ACCOUNT + PASSWORD_ENDPOINT is "/account/password".
     */
    const val USERS = "/users"

    const val USER_PREFERENCES_SECURITY_NOTIFICATION_PREFERENCES = "notificationPreferences"

    const val CONNECTED_ACCOUNTS_URL = "/connected-accounts"

    const val CONNECTED_ACCOUNTS = "connectedAccounts"

    /**
     * These five connected-account keys match, letter for letter, the literals that
     * Account$$JsonObjectMapper reads and writes and the keys FacebookData.toJSONObject puts. A
     * change here does not reach those literals.
     */
    const val CONNECTED_ACCOUNTS_TYPE = "connectedAccountType"

    const val CONNECTED_ACCOUNTS_USER_ID = "connectedAccountUserId"

    const val CONNECTED_ACCOUNTS_USER_NAME = "connectedAccountUserName"

    /**
     * TOKEN and TOKEN_EXPIRES further down repeat these two values.
     */
    const val CONNECTED_ACCOUNTS_TOKEN = "token"

    const val CONNECTED_ACCOUNTS_TOKEN_EXPIRES = "tokenExpires"

    /*
       Feature level support constants for Accounts
       --------------------------------------------------------------------------------------------
    */

    const val ACCOUNT = "/account"

    /**
     * EMAIL_EQUALS, USERNAME_ME and VALIDATE_ONLY each begin with "?", so only one of them can
     * open a given query string. CHECK_EXTERNAL_USER begins with "&" and must follow one of them,
     * as in "?email=" + value + "&checkExternalUser=true".
     */
    const val EMAIL_EQUALS = "?email="

    const val USERNAME_ME = "?username=me"

    const val VALIDATE_ONLY = "?validationOnly=true"

    const val CHECK_EXTERNAL_USER = "&checkExternalUser=true"

    const val EMAIL = "email"

    const val USER_NAME = "userName"

    const val PASSWORD = "password"

    const val ENROLL_IN_LOYALTY = "enrollInLoyalty"

    const val EMAIL_OPT_IN = "emailOptIn"

    const val REFERRAL_CODE = "referredByCode"

    const val REGISTRATION_DATE = "registrationDate"

    const val REGISTRATION_REQUEST_TYPE = "registrationRequestType"

    const val ACCOUNT_ID = "accountId"

    const val MASTER_ACCOUNT_ID = "masterAccountId"

    const val SHADOW_ACCOUNT_ID = "shadowAccountId"

    const val ACCOUNT_STATUS = "accountStatus"

    const val ACCOUNT_CREATION_TYPE = "accountCreationType"

    const val FAVORITE_STORE_ID = "favoriteStoreId"

    const val CARD_DESIGN_ID = "cardDesignId"

    const val CARD_AUTO_RELOAD_SETTINGS = "giftCardAutoReloadSettings"

    const val PRIMARY_SMS_NUMBER = "primarySmsNumber"

    const val PRIMARY_SMS_VERIFIED = "primarySmsNumberVerified"

    const val EMAIL_VERIFIED = "emailVerified"

    const val PENDING_PHONE_NUMBER = "pendingPhoneNumber"

    const val PHONE_NUMBER = "phoneNumber"

    const val COUNTRY_CODE = "countryCode"

    const val COUNTRY_SUB_CODE = "countrySubdivisionCode"

    const val PUSH = "push"

    const val SMS = "sms"

    const val LAST_MODIFIED = "lastModified"

    const val ALLOW_OFFER_REDEMPTION = "allowOfferRedemption"

    const val ALLOW_IN_STORE_OFFER_REDEMPTION = "allowInStoreOfferRedemption"

    const val VERSION_OF_TERMS_LAST_ACCEPTED = "versionOfTermsLastAccepted"

    const val SMS_VERIFICATION_REQUIRED = "smsVerificationRequired"

    const val PHONE_VERIFICATION_REQUIRED = "phoneNumberVerificationRequired"

    const val EMAIL_VERIFICATION_REQUIRED = "emailVerificationRequired"

    const val IS_ENROLLED_IN_LOYALTY = "isEnrolledInLoyalty"

    const val GIFT_CARD_REGISTRATION_REQUIRED = "giftCardRegistrationRequired"

    const val GIFT_CARD_REGISTRATION = "giftCardRegistration"

    const val THIRD_PARTY_AUTH = "usesThirdPartyAuthentication"

    const val EMAIL_VERIFICATION = "/email-verification"

    const val RESEND = "/resend"

    const val EMAIL_OPTIN = "/email-opt-in"

    const val RESET_ENDPOINT = "/reset"

    const val PASSWORD_ENDPOINT = "/password"

    const val LOCALE = "/locale"

    const val USER_AVAILABILITY = "/user-availability"

    const val ADDRESS = "/address"

    const val STATUS = "/status"

    const val PROCESSES = "/processes"

    const val REQUEST_ACCOUNT_DELETION = "/request-account-deletion"

    const val NOTIFICATIONS = "/notifications"

    const val PHONE = "/phone"

    const val PASSWORD_RESET = "/password-reset"

    /**
     * This key's value is "emailAddress", not the "email" used by EMAIL.
     */
    const val PASSWORD_RESET_USER_NAME = "emailAddress"

    const val PASSWORD_UPDATE_CURR_PASSWORD = "oldPassword"

    const val PASSWORD_UPDATE_NEW_PASSWORD = "newPassword"

    /**
     * This is the same text that FacebookData writes as the connectedAccountType value.
     */
    const val FACEBOOK = "facebook"

    const val FACEBOOK_ID = "facebookId"

    const val TOKEN = "token"

    const val TOKEN_EXPIRES = "tokenExpires"

    const val BIRTHDAY = "birthdayInfo"

    const val BIRTHDAY_DAY = "day"

    const val BIRTHDAY_MONTH = "month"

    const val BIRTHDAY_YEAR = "year"

    const val BIRTHDAY_UPDATE_DD = "updateDD"

    const val PREFERENCES = "preferences"

    const val FIRST_NAME = "firstName"

    const val LAST_NAME = "lastName"

    const val GENDER = "gender"

    const val ZIPCODE = "zip"

    const val USER_LOCALE = "locale"

    const val ADDRESSES = "addresses"

    const val ADDRESS_TYPE = "type"

    const val ADDRESS_IS_ACTIVE = "isActive"

    const val ADDRESS_ID = "id"

    const val ADDRESS_LINE_1 = "line1"

    const val ADDRESS_LINE_2 = "line2"

    const val ADDRESS_CITY = "city"

    const val ADDRESS_STATE = "state"

    const val ADDRESS_POSTAL_CODE = "postalCode"

    /**
     * This holds the same value as ADDRESS_POSTAL_CODE.
     */
    const val POSTAL_CODE = "postalCode"

    const val DEVICE = "device"

    const val PROVISION_WITH_FUNDS = "ProvisionWithFunds"

    const val NEW_CARD = "newCard"

    const val NEW_CARD_SET_AS_DEFAULT_GIFT_CARD = "setAsUserDefaultGiftCard"

    const val NEW_CARD_LOAD_AMOUNT = "loadAmount"

    const val NEW_CARD_AMOUNT = "amount"

    const val NEW_CARD_CURRENCY_CODE = "currencyCode"

    const val CUSTOM_SUPPLIED_USER_DESIGN_IMAGE_NAME = "customSuppliedUserDesignImageName"

}
