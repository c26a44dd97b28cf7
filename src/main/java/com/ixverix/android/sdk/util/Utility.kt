package com.ixverix.android.sdk.util

import android.app.Application
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.interfaces.SDKInitCallbackInterface
import com.ixverix.android.sdk.oauth.Oauth
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardPaymentDataInterface
import com.ixverix.android.sdk.payment.giftcard.interfaces.RegisterGiftCardInterface
import com.ixverix.android.sdk.store.interfaces.FavoriteStoreInterface
import com.ixverix.android.sdk.user.Birthday
import com.ixverix.android.sdk.user.loyalty.AbstractUserLoyaltyManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

/**
 * Helper class with useful methods.
 */
object Utility {

    /**
     * Stays null until the first caller is queued.
     */
    private var refreshQueue: ArrayList<WebCaller>? = null

    private const val MIN_DAY = 1
    private const val MIN_MONTH = 1
    private const val MAX_DAY = 31
    private const val MAX_MONTH = 12
    private var isQuerying: Boolean = false

    const val CAFCreditCardTypeVisa = "VISA"

    const val CAFCreditCardTypeMasterCard = "MC"

    const val CAFCreditCardTypeAmex = "AMEX"

    const val CAFCreditCardTypeDiscover = "DISC"

    const val CAFCreditCardTypeDiners = "DINERSCLUB"

    const val CAFCreditCardTypeJCB = "JCB"

    /**
     * Only 16-digit numbers match: 4 followed by 15 digits.
     */
    const val CAFCreditCardNumberRegExForVisa = "^4[0-9]{12}([0-9]{3})$"

    const val CAFCreditCardNumberRegExForMasterCard = "^(5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$"

    /**
     * Matches 15 digits starting with 34 or 37.
     */
    const val CAFCreditCardNumberRegExForAmex = "^3[47][0-9]{13}$"

    const val CAFCreditCardNumberRegExForDiscover = "^6(011\\d{12,13}|5\\d{14}|44-9\\d{13}|22(1(26-9|3-9\\d)|2-8\\d{2}|9(01\\d|20-5))\\d{10}|22(1(2[6-9]|[3-9][0-9])|[2-8][0-9]{2}|9([01][0-9]|2[0-5]))\\d{10}|4[4-9]\\d{13})$"

    /**
     * Matches 14 digits starting with 300-305, 36 or 38.
     */
    const val CAFCreditCardNumberRegExForDiners = "^3(0[0-5]|[68][0-9])[0-9]{11}$"

    const val CAFCreditCardNumberRegExForJCB = "^(2131|1800|35[0-9]{3})[0-9]{11}$"

    private val regularExpressionForCardType = listOf(CAFCreditCardNumberRegExForVisa, CAFCreditCardNumberRegExForMasterCard, CAFCreditCardNumberRegExForAmex, CAFCreditCardNumberRegExForDiscover, CAFCreditCardNumberRegExForDiners, CAFCreditCardNumberRegExForJCB)

    @JvmStatic
    var application: Application? = null

    fun isNullOrEmpty(string: String?): Boolean {
        return string == null || string.isEmpty()
    }

    fun isBirthdayValid(birthday: Birthday?): Boolean {
        // Month and day are checked separately against 1..12 and 1..31, so month 2 with day 31
        // passes.
        return birthday != null && MIN_MONTH <= birthday.month && MAX_MONTH >= birthday.month && MIN_DAY <= birthday.day && MAX_DAY >= birthday.day
    }

    fun isValidFavoriteStoreInterface(store: FavoriteStoreInterface?): Boolean {
        return store != null && !Utility.isNullOrEmpty(store.storeId)
    }

    fun isListNullOrEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    fun isValidPurchaseGiftCardInterface(iface: GiftCardPaymentDataInterface?): Boolean {
        val time = Calendar.getInstance().time

        // The address null check must come before the `address!!` reads; short-circuiting keeps
        // them from throwing. The amount must be non-zero, and the expiration must be strictly
        // later than now.
        return iface != null && iface.address != null && iface.expiration != null && iface.amount != 0.0 && !isNullOrEmpty(iface.address!!.line1) && !isNullOrEmpty(iface.address!!.state) && !isNullOrEmpty(iface.address!!.postalCode) && !isNullOrEmpty(iface.address!!.city) && !isNullOrEmpty(iface.address!!.name) &&
                time.before(iface.expiration) && !isNullOrEmpty(iface.currencyCode) && !isNullOrEmpty(iface.CVV) && !isNullOrEmpty(iface.name) && !isNullOrEmpty(iface.number)
    }

    fun isValidRegisterGiftCardInterface(iface: RegisterGiftCardInterface?): Boolean {
        return iface != null && !isNullOrEmpty(iface.cardNumber) && !isNullOrEmpty(iface.pin)
    }

    fun getCardType(number: String?): String? {
        // A null number yields "", while a number that matches no pattern yields null.
        if (number == null) {
            return ""
        }
        // Only spaces are removed: "4111 1111 1111 1111" becomes "4111111111111111". Dashes and
        // other separators remain, and then no pattern matches.
        val cardNumber = number.replace(" ".toRegex(), "")
        var cardType: String? = null

        // The loop does not stop at the first match, so if several patterns match, the later one
        // in the list wins.
        for (i in regularExpressionForCardType.indices) {
            val regularExpressionString = regularExpressionForCardType[i]
            val incomingCardNumber = Pattern.compile(regularExpressionString)
            val matcher = incomingCardNumber.matcher(cardNumber)

            if (matcher.matches()) {
                when (i) {
                    0 -> cardType = CAFCreditCardTypeVisa
                    1 -> cardType = CAFCreditCardTypeMasterCard
                    2 -> cardType = CAFCreditCardTypeAmex
                    3 -> cardType = CAFCreditCardTypeDiscover
                    4 -> cardType = CAFCreditCardTypeDiners
                    5 -> cardType = CAFCreditCardTypeJCB
                }
            }
        }
        return cardType
    }

    /**
     * Initializes the SDK.
     *
     * If a token is already stored for `appVersion`, it is refreshed when the user is logged in and the
     * refresh token is expired or expiring (unless `suppressQueries` is true). Otherwise a new OAuth token
     * is requested with `id` and `secret`.
     *
     * @param baseUrl
     * The base URL to use during network requests. If `null`, an empty string is used.
     * @param id
     * The ID of the client to use for this application. Required when no token is stored for `appVersion`.
     * @param secret
     * The secret of the client to use for this application. Required when no token is stored for `appVersion`.
     * @param loyaltyId
     * The merchant code to use for all loyalty queries. This may be null.
     * @param appVersion
     * The version of the application that is using the SDK.
     * @param oauthManager
     * The `OauthManager` used to store and obtain the OAuth information.
     * @param suppressQueries
     * Whether to skip refreshing the token during initialization.
     * @param callback
     * A `SDKInitCallbackInterface` whose `initDone` method is called once initialization has finished.
     */
    fun init(baseUrl: String?, id: String?, secret: String?, loyaltyId: String?, appVersion: String, oauthManager: OauthManager, suppressQueries: Boolean, callback: SDKInitCallbackInterface?) {
        init(baseUrl, id, secret, loyaltyId, "Android", appVersion, oauthManager, suppressQueries, callback)
    }

    /**
     * @param source
     * The source value used by the SDK. If null is passed in, it defaults to "Android".
     * @see .init
     */
    fun init(baseUrl: String?, id: String?, secret: String?, loyaltyId: String?, source: String?, appVersion: String, oauthManager: OauthManager, suppressQueries: Boolean, callback: SDKInitCallbackInterface?) {
        // A null baseUrl becomes "", and a null source becomes "Android".
        Globals.baseUrl = baseUrl ?: ""
        Globals.appVersion = appVersion
        Globals.source = source ?: "Android"
        AbstractUserLoyaltyManager.loyaltyId = loyaltyId

        val token = oauthManager.availableToken
        val version = oauthManager.accessTokenVersion
        // A stored token is reused only if it is non-empty and was stored for exactly this
        // appVersion. Any version change requests a new token with id and secret.
        if (token.isNotEmpty() && version != null && version == appVersion) {
            if (!suppressQueries) {
                // A refresh happens only for a logged-in user whose refresh token is expired or
                // expiring. Otherwise initialization reports success right away.
                if (OauthManager.isLoggedIn() && OauthManager.isRefreshTokenExpiredOrExpiring()) {
                    OauthManager.refreshToken(object : Response {
                        override fun complete(obj: Any?) {
                            if (callback != null) {
                                callback.initDone(true)
                            }
                        }

                        override fun error(exception: Throwable) {
                            if (callback != null) {
                                callback.initDone(false)
                            }
                        }
                    })
                } else if (callback != null) {
                    callback.initDone(true)
                }
            } else if (callback != null) {
                callback.initDone(true)
            }
        } else {
            // id and secret must be non-null on this path. The `!!` throws NullPointerException
            // before any request is sent.
            oauthManager.oauth(Oauth(id!!, secret!!), object : Response {
                override fun complete(obj: Any?) {
                    if (!suppressQueries) {
                        if (OauthManager.isLoggedIn() && OauthManager.isRefreshTokenExpiredOrExpiring()) {
                            OauthManager.refreshToken(object : Response {
                                override fun complete(obj: Any?) {
                                    if (callback != null) {
                                        callback.initDone(true)
                                    }
                                }

                                override fun error(exception: Throwable) {
                                    if (callback != null) {
                                        callback.initDone(false)
                                    }
                                }
                            })
                        } else if (callback != null) {
                            callback.initDone(true)
                        }
                    } else if (callback != null) {
                        callback.initDone(true)
                    }
                }

                override fun error(exception: Throwable) {
                    if (callback != null) {
                        callback.initDone(false)
                    }
                }
            })
        }
    }

    /**
     * Sets the domain and the certificate hash to accept for that domain, so that the SDK can work in
     * environments where man-in-the-middle inspection is used to test SSL Pinning. This should **never**
     * be used outside of staging environments.
     *
     * @param domain
     * the domain the hash applies to.
     * @param hash
     * the certificate hash to accept for *domain*.
     *
     * @see okhttp3.CertificatePinner
     *
     * @see okhttp3.CertificatePinner.Builder
     */
    @JvmStatic
    fun setMitmFields(domain: String, hash: String) {
        Globals.setMitmFields(domain, hash)
    }

    /**
     * Sets whether the SDK handles token error validation.
     *
     * @param handleTokenErrorValidation
     * Whether token error validation is handled by the SDK.
     */
    fun setHandleTokenErrorValidation(handleTokenErrorValidation: Boolean) {
        Globals.handleTokenErrorValidation = handleTokenErrorValidation
    }

    /**
     * Calculates the MD5 hash of the given string.
     *
     * @param str
     * The string you wish to retrieve the MD5 hash for.
     *
     * @return The lowercase hex MD5 hash of `str`, or an empty String if there was a problem.
     */
    fun md5(str: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.reset()
            digest.update(str.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // The mask maps the signed byte to 0..255, so byte -1 becomes "FF" rather than a
                // negative value. Each byte gives two hex digits, for 32 characters in all.
                val h = String.format("%02X", aMessageDigest.toInt() and 0xFF)
                hexString.append(h)
            }
            // The uppercase hex is lowercased here, so "FF" is returned as "ff".
            return hexString.toString().lowercase(Locale.getDefault())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Reached only when the MD5 algorithm is unavailable.
        return ""
    }

    fun addQueryToRefreshTokenList(query: WebCaller) {
        if (refreshQueue == null) {
            refreshQueue = ArrayList()
        }

        // Membership uses equals, so the same caller queued twice before a refresh finishes runs
        // only once.
        if (!refreshQueue!!.contains(query)) {
            refreshQueue!!.add(query)
        }

        // Every enqueue tries to start a refresh. If one is already in flight, the guard in
        // refreshToken makes this call do nothing, and the caller is served when that refresh
        // finishes.
        refreshToken(true)
    }

    fun isQuerying(): Boolean {
        return isQuerying
    }

    fun setQuerying(querying: Boolean) {
        isQuerying = querying
    }

    fun getRefreshQueue(): ArrayList<WebCaller>? {
        return refreshQueue
    }

    fun setRefreshQueue(refreshQueue: ArrayList<WebCaller>?) {
        Utility.refreshQueue = refreshQueue
    }

    private fun refreshToken(retry: Boolean) {
        // Always starts a non-bypassing refresh that may retry once, whatever value is passed as
        // retry.
        refreshToken(false, true)
    }

    internal fun refreshToken(bypassFlag: Boolean, retry: Boolean) {
        // Only one refresh runs at a time. A new one starts only when none is in flight, or when
        // bypassFlag is set, which lets the retry below re-enter while isQuerying is still true.
        if (!isQuerying || bypassFlag) {
            isQuerying = true
            OauthManager.refreshToken(object : Response {
                override fun complete(obj: Any?) {
                    isQuerying = false
                    // isQuerying is cleared before the queue runs. The queue is emptied only after
                    // every caller has been re-run or notified, so each queued caller is handled
                    // once per refresh outcome.
                    processQueue(true)
                    refreshQueue?.clear()
                }

                override fun error(exception: Throwable) {
                    if (retry) {
                        // Retries once with bypassFlag true and retry false, so a refresh makes at
                        // most two attempts. isQuerying stays true between them, so callers queued
                        // meanwhile wait for the outcome.
                        refreshToken(true, false)
                    } else {
                        isQuerying = false
                        processQueue(false)
                        refreshQueue?.clear()
                    }
                }
            })
        }
    }

    // Re-runs the queued callers after a successful refresh, otherwise reports the revoked token to them.
    internal fun processQueue(success: Boolean) {
        if (refreshQueue != null) {
            for (result in refreshQueue!!) {
                if (success) {
                    result.execute()
                } else {
                    // On failure, queued callers without a response get no notice.
                    if (result.response != null) {
                        result.response!!.tokenRevoked()
                    }
                }
            }
        }
    }
}
