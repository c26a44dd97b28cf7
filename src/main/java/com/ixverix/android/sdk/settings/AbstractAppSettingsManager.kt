/*
 * Fetches merchant, survey, document, FAQ, favorite-order, ordering and content data from the
 * server, and offers typed cache slots for some of it, leaving parsing and storage decisions to
 * subclasses. Each request method builds a one-off WebCallerResponseInterface and hands it, with a
 * URL, token and headers, to WebCaller.Builder. On success, most of them call the matching
 * abstract ...Complete hook before the caller's optional Response. Errors, exceptions and revoked
 * tokens go only to that Response, while an expired token goes to the inherited userTokenExpired.
 * Typed getters read through getFromCache and the put helpers write through putInCache, both keyed
 * by the companion constants, and the eight type parameters fix the concrete types a subclass
 * returns.
 */
package com.ixverix.android.sdk.settings

import android.location.Location

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.documents.interfaces.FolderInterface
import com.ixverix.android.sdk.settings.faq.interfaces.FAQSetInterface
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.FavoriteOrderDataInterface
import com.ixverix.android.sdk.settings.interfaces.AppSettingsManagerInterface
import com.ixverix.android.sdk.settings.interfaces.CacheInterface
import com.ixverix.android.sdk.settings.objects.interfaces.AppSettingsInterface
import com.ixverix.android.sdk.settings.objects.interfaces.InAppMessageInterface
import com.ixverix.android.sdk.settings.objects.interfaces.MerchantSettingsInterface
import com.ixverix.android.sdk.settings.survey.interfaces.SurveyInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.IOException

/**
 * This abstract class retrieves app settings from the server.  You should override the isXXXStale()
 * methods to decide if the settings are stale and need to be retrieved from the server.  Override the
 * XXXComplete methods to handle the responses from the server.
 */
abstract class AbstractAppSettingsManager<
        T : CacheInterface,
        Y : AppSettingsInterface<*, *>,
        Z : FolderInterface,
        R : FAQSetInterface<*>,
        Q : FavoriteOrderDataInterface<*>,
        X : SurveyInterface<*>,
        A : StoreInterface<*, *, *>,
        B : MerchantSettingsInterface<*, *, *, *>>()
    : ManagerCore(), AppSettingsManagerInterface<T, Y, Z, R, Q, X, A, B> {

    // App Settings Section

    // The result is handed to retrieveAppSettingsComplete first and then to the optional response.
    override fun retrieveAppSettings(response: Response?) {
        // The callback is created fresh for each call and captures response. Only the success path
        // reaches subclass code; the error, exception and revocation paths go straight to
        // response, so when response is null a failure reaches no one.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveAppSettingsComplete(obj)
                response?.complete(obj);
            }
            // The numeric code is discarded, and only the WebError messages reach the caller,
            // wrapped together in one WebErrorSet.
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            // An expired token is handed to the inherited userTokenExpired along with the
            // WebCaller, and response is not called from this callback.
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            // Revocation reaches the caller as a TokenRevokedException through response.error, the
            // same channel used for exception failures.
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        // isSynchronous, availableToken and headers are inherited. The second builder argument is
        // 1 here and in the other retrieve methods, while submitSurvey passes 4 and
        // markInAppMessageViewed passes 2.
        WebCaller.Builder(isSynchronous, 1, appSettingsUrl, wcri)
                .setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Receives the same raw obj that response.complete gets afterwards, possibly null. Any caching
     * of the parsed result is left to the subclass, for example through putSettingsInCache.
     */
    abstract fun retrieveAppSettingsComplete(response: Any?)

    abstract fun isAppSettingsStale(): Boolean

    /**
     * Built on every read from Globals.baseUrl, so a change to baseUrl takes effect on the next
     * request.
     */
    private val appSettingsUrl: String
        get() = Globals.baseUrl + "v1/merchant/app-settings/"

    /**
     * Returns null when nothing is cached under CACHE_KEY_SETTINGS or when the cached value is not
     * an AppSettingsInterface. The test is against the interface only and the cast to Y is
     * unchecked, so a different implementation passes here and fails only where the caller uses it
     * as Y.
     */
    override val appSettings: Y?
        get() {
            try {
                val value = this.getFromCache(CACHE_KEY_SETTINGS)
                if (value is AppSettingsInterface<*, *>) {
                    return value as Y
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    /**
     * A null argument is ignored, so this helper and the other put...InCache helpers can overwrite
     * a cached entry but never clear it.
     */
    fun putSettingsInCache(settings: Y?) {
        if (settings != null) {
            this.putInCache(CACHE_KEY_SETTINGS, settings)
        }
    }

    // Document Section
    override fun retrieveTerms(response: Response?) {
        // Same callback shape as retrieveAppSettings, with success routed to retrieveTermsComplete
        // before response.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveTermsComplete(obj)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, termsUrl, wcri)
                .setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveTermsComplete(response: Any?)

    abstract fun isTermsStale(): Boolean

    private val termsUrl: String
        get() = Globals.baseUrl + "v1/merchant/terms-of-service"

    /**
     * Terms are held as a FolderInterface under CACHE_KEY_TERMS, and a missing or differently
     * typed entry yields null.
     */
    override val terms: Z?
        get() {
            try {
                val value = this.getFromCache(CACHE_KEY_TERMS)
                if (value is FolderInterface) {
                    return value as Z
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    fun putTermsInCache(documents: Z?) {
        if (documents != null) {
            this.putInCache(CACHE_KEY_TERMS, documents)
        }
    }

    // FAQ Section
    override fun retrieveFAQ(response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFAQComplete(obj)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        // Unlike app settings and terms, this call sets response type 2, the same value set by the
        // later calls whose hooks cast their result to JsonArray.
        WebCaller.Builder(isSynchronous, 1, faqUrl, wcri)
                .setToken(availableToken).setResponseType(2)
                .addHeaders(headers).build().execute()
    }

    abstract fun retrieveFAQComplete(response: Any?)

    abstract fun isFAQStale(): Boolean

    private val faqUrl: String
        get() = Globals.baseUrl + "v1/merchant/faq/OrderAheadMobile"

    // The FAQ list is cached in its serialized JSON form.
    @Throws(IOException::class)
    fun putFAQInCache(faq: List<R>?) {
        // Stores the JSON text under CACHE_KEY_FAQ rather than the list itself, so anything
        // reading that key gets a String and must parse it back into R objects. If serialize
        // throws IOException, the exception propagates and the previously cached value stays in
        // place.
        if (faq != null) {
            this.putInCache(CACHE_KEY_FAQ, LoganSquare.serialize(faq))
        }
    }

    // Survey Ids Section
    override fun retrieveSurveyIds(response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveSurveyIdsComplete(obj)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        // The survey id list is requested with response type 2, like the FAQ.
        WebCaller.Builder(isSynchronous, 1, surveyUrl, wcri)
                .setToken(availableToken).setResponseType(2)
                .addHeaders(headers).build().execute()
    }

    abstract fun retrieveSurveyIdsComplete(response: Any?)

    abstract fun isSurveyIdsStale(): Boolean

    private val surveyUrl: String
        get() = Globals.baseUrl + "v1/form"


    /**
     * Only checks that the cached value is a List. Its elements are not checked, so a list of
     * another element type is returned as List<X> and fails only when an element is used as X.
     */
    override val surveyIds: List<X>?
        get() {
            try {
                val surveyIds = this.getFromCache(CACHE_KEY_SURVEY_IDS)
                if (surveyIds is List<*>) {
                    return surveyIds as List<X>
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    fun putSurveyIdsInCache(survey: List<X>?) {
        if (survey != null) {
            this.putInCache(CACHE_KEY_SURVEY_IDS, survey)
        }
    }

    // Specific Survey Section
    override fun retrieveSpecificSurvey(surveyId: Int, response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveSpecificSurveyComplete(obj)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        // Fetches a single survey with response type 1, where the id list used 2.
        WebCaller.Builder(isSynchronous, 1, getSpecificSurveyUrl(surveyId), wcri)
                .setToken(availableToken).setResponseType(1)
                .addHeaders(headers).build().execute()
    }

    abstract fun retrieveSpecificSurveyComplete(response: Any?)

    abstract fun isSurveyStale(): Boolean

    /**
     * The id is appended as decimal text, so surveyId 7 gives Globals.baseUrl + "v1/form/7". The
     * same URL serves both fetching and submitting that survey.
     */
    private fun getSpecificSurveyUrl(surveyId: Int): String {
        return Globals.baseUrl + "v1/form/" + surveyId
    }

    /**
     * Only one survey slot exists, under CACHE_KEY_SURVEY, so putting another survey replaces the
     * cached one whatever its id.
     */
    override val survey: X?
        get() {
            try {
                val value = this.getFromCache(CACHE_KEY_SURVEY)
                if (value is SurveyInterface<*>) {
                    return value as X
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    fun putSurveyInCache(survey: X?) {
        if (survey != null) {
            this.putInCache(CACHE_KEY_SURVEY, survey)
        }
    }

    // Submit Surveys Section
    override fun submitSurvey(survey: X, response: Response?) {
        // No completion hook runs here: a successful submission reaches only response, and nothing
        // is cached.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }

        // The request body is the JSON from the survey's own toSubmitSurveyJsonObject, sent as a
        // string to the URL built from survey.id.
        val surveyJson = survey.toSubmitSurveyJsonObject()
        // Passes 4 as the second builder argument and sets the retry count to 0, while the
        // retrieve calls leave the builder's retry setting untouched.
        WebCaller.Builder(this.isSynchronous, 4, getSpecificSurveyUrl(survey.id), wcri)
                .setToken(availableToken).setBody(surveyJson.toString()).addHeaders(headers)
                .setRetryCount(0).build().execute()
    }

    // Favorite Order Options Section
    override fun retrieveFavoriteOrderOptions(response: Response?) {
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveFavoriteOrderOptionsComplete(obj)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, favoriteOrderOptionsUrl, wcri)
                .setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveFavoriteOrderOptionsComplete(response: Any?)

    abstract fun isFavoriteOrderDataStale(): Boolean

    private val favoriteOrderOptionsUrl: String
        get() = Globals.baseUrl + "/account-management/v1/users/me/orders/favorite/options"

    /**
     * Same lookup rule as the other getters: an entry that is missing or not a
     * FavoriteOrderDataInterface yields null, and the cast to Q is unchecked.
     */
    override val favoriteOrderData: Q?
        get() {
            try {
                val value = this.getFromCache(CACHE_KEY_FAVORITE_ORDER)
                if (value is FavoriteOrderDataInterface<*>) {
                    return value as Q
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    fun putFavoriteOrderDataInCache(favoriteOrderData: Q?) {
        if (favoriteOrderData != null) {
            this.putInCache(CACHE_KEY_FAVORITE_ORDER, favoriteOrderData)
        }
    }

    // Merchant Options Section
    fun retrieveMerchantOptions(response: Response?) {
        val url = merchantOptionsUrl

        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // obj must be a JsonObject or null. Any other type makes this cast throw
                // ClassCastException inside complete, before response.complete is reached.
                retrieveMerchantOptionsComplete(obj as JsonObject?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveMerchantOptionsComplete(json: JsonObject?)

    abstract fun isMerchantOptionsStale(): Boolean

    private val merchantOptionsUrl: String
        get() = Globals.baseUrl + "v1/merchant/options"

    // Merchant Settings Section
    fun retrieveMerchantSettings(merchantToken: String?, updateSettingsInCache: Boolean, response: Response?) {
        // The URL depends on merchantToken and is fixed before the request is built.
        val url = getMerchantSettingsUrl(merchantToken)

        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // updateSettingsInCache is captured from the call and passed unchanged as the
                // hook's first argument. Whether the result is written, for example with
                // putMerchantSettingsInCache, is up to the subclass.
                retrieveMerchantSettingsComplete(updateSettingsInCache, obj as JsonObject?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        // Authenticates with clientToken instead of availableToken; retrieveMerchantsByEmail does
        // the same.
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setToken(clientToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveMerchantSettingsComplete(retrieveMerchantSettingsComplete: Boolean, json: JsonObject?)

    /**
     * A non-empty token selects the per-merchant path: "abc" gives Globals.baseUrl +
     * "v1/merchant-management/merchants/token/abc/settings". A null or empty token falls back to
     * Globals.baseUrl + "v1/merchant/settings".
     */
    private fun getMerchantSettingsUrl(merchantToken: String?): String {
        val url = StringBuilder()
        if (merchantToken != null && !merchantToken.isEmpty()) {
            url.append(Globals.baseUrl).append("v1/merchant-management/merchants/token/")
                .append(merchantToken).append("/settings")
        } else {
            url.append(Globals.baseUrl).append("v1/merchant/settings")
        }

        return url.toString()
    }

    /**
     * Returns null for a missing entry or one that is not a MerchantSettingsInterface, with an
     * unchecked cast to B.
     */
    override val merchantSettings: B?
        get() {
            try {
                val value = this.getFromCache(CACHE_KEY_MERCHANT_SETTINGS)
                if (value is MerchantSettingsInterface<*, *, *, *>) {
                    return value as B
                }
            } catch (ex: ClassCastException) {
            }

            return null
        }

    fun putMerchantSettingsInCache(merchantSettings: B?) {
        if (merchantSettings != null) {
            this.putInCache(CACHE_KEY_MERCHANT_SETTINGS, merchantSettings)
        }
    }

    /**
     * A null message returns at once without calling response, so the caller receives neither
     * complete nor error.
     */
    fun markInAppMessageViewed(message: InAppMessageInterface?, response: Response?) {
        if (message == null) {
            return
        }
        // message.publicId is appended directly as the last path segment.
        val url = getInAppMessagingUrl(message.publicId)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }

        // Passes 2 as the second builder argument, and no completion hook or caching follows
        // success.
        WebCaller.Builder(isSynchronous, 2, url, wcri)
            .setToken(availableToken).addHeaders(headers).build().execute()
    }

    private fun getInAppMessagingUrl(messageId: String?): String {
        return Globals.baseUrl + "v1/in-app-message/" + messageId
    }

    // Locale Section
    var locale: Any?
        get() = this.getFromCache(CACHE_KEY_LOCALE)
        set(value) = this.putInCache(CACHE_KEY_LOCALE, value)

    // Cache Section
    override fun getFromCache(key: String): Any? {
        // Every typed getter, the locale property and each put helper in this class go through
        // getFromCache and putInCache. Overriding these two methods therefore changes storage for
        // all sections at once.
        return this.cache.get(key)
    }

    override fun putInCache(key: String, value: Any?) {
        // Unlike the put...InCache helpers, this forwards null to cache.put, which is how the
        // locale setter can store null.
        this.cache.put(key, value)
    }

    /**
     * No completion hook is called, so the ordering-enabled result reaches only response and is
     * not cached.
     */
    override fun retrieveOrderingEnabled(loc: Location, response: Response?) {
        val url = getOrderingEnabledUrl(loc)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }

        WebCaller.Builder(isSynchronous, 1, url, wcri)
            .setToken(availableToken).addHeaders(headers).build().execute()
    }

    private fun getOrderingEnabledUrl(loc: Location): String {
        // Coordinates use Kotlin's default Double formatting, so latitude 40.5 and longitude
        // -73.25 give "?latitude=40.5&longitude=-73.25" after the path.
        return Globals.baseUrl + "/location/v1/store-summary?latitude=" + loc.latitude +
                "&longitude=" + loc.longitude
    }

    override fun retrieveDeliveryProviderDetails(response: Response?) {
        val url = deliveryProviderDetailsUrl
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // obj must be a JsonArray or null, which the response type 2 set below is paired
                // with. Any other type throws ClassCastException before response.complete runs.
                retrieveDeliveryProviderDetailsComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2).setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveDeliveryProviderDetailsComplete(json: JsonArray?)

    private val deliveryProviderDetailsUrl: String
        get() = Globals.baseUrl + "v1/merchant/deliveryservices"

    override fun retrieveAvailableOrderModes(response: Response?) {
        val url = availableOrderModesUrl
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveAvailableOrderModesComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2).setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveAvailableOrderModesComplete(json: JsonArray?)

    private val availableOrderModesUrl: String
        get() = Globals.baseUrl + "v1/merchant/order-modes"

    /**
     * The store may be null, in which case content is fetched for the merchant as a whole; see
     * getMerchantContentUrl.
     */
    override fun retrieveMerchantContent(store: A?, response: Response?) {
        val url = getMerchantContentUrl(store)
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveMerchantContentComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }

        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2).setToken(availableToken).addHeaders(headers).build().execute()
    }

    /**
     * Unlike the other staleness checks, this one takes a store, so content freshness can be
     * judged per store.
     */
    abstract fun isMerchantContentStale(store: A): Boolean;

    abstract fun retrieveMerchantContentComplete(json: JsonArray?)

    private fun getMerchantContentUrl(store: A?): String {
        // A store with a non-null storeId narrows the path, for example storeId 42 gives
        // Globals.baseUrl + "v1/content/stores/42". A null store or null storeId leaves
        // Globals.baseUrl + "v1/content".
        val url = StringBuilder(Globals.baseUrl + "v1/content")
        if (store != null) {
            val storeId = store.storeId
            if (storeId != null) {
                url.append("/stores/").append(storeId)
            }
        }

        return url.toString()
    }

    override fun retrieveMerchantsByAccount(response: Response?) {
        val url = merchantsByAccountUrl

        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // The account and email lookups share retrieveMerchantsComplete, so the hook
                // receives the same kind of array and cannot tell which query produced it.
                retrieveMerchantsComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2).setToken(availableToken).addHeaders(headers).build().execute()
    }

    override fun retrieveMerchantsByEmail(email: String?, response: Response?) {
        val url = getMerchantsByEmailUrl(email)

        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveMerchantsComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }

        // Uses clientToken, as retrieveMerchantSettings does, while the account lookup above uses
        // availableToken.
        WebCaller.Builder(isSynchronous, 1, url, wcri)
                .setResponseType(2).setToken(clientToken).addHeaders(headers).build().execute()
    }

    private val merchantsByAccountUrl: String
        get() = Globals.baseUrl + "v1/merchant-management/merchants/by-account"

    /**
     * The email is appended as given, without any encoding step in this method.
     */
    private fun getMerchantsByEmailUrl(email: String?): String {
        return Globals.baseUrl + "v1/merchant-management/merchants/by-email/" + email
    }

    override fun retrieveChildMerchants(response: Response?) {
        val url = childMerchantsUrl
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                retrieveChildMerchantsComplete(obj as JsonArray?)
                response?.complete(obj);
            }
            override fun error(code: Int, vararg message: WebError) {
                response?.error(WebErrorSet(*message));
            }
            override fun error(exception: Throwable?) {
                response?.error(exception);
            }
            override fun tokenExpired(webCaller: WebCaller?) {
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException());
            }
        }
        WebCaller.Builder(isSynchronous, 1, url, wcri)
            .setResponseType(2).setToken(availableToken).addHeaders(headers).build().execute()
    }

    abstract fun retrieveChildMerchantsComplete(json: JsonArray?)

    /**
     * Shared by retrieveMerchantsByAccount and retrieveMerchantsByEmail.
     */
    abstract fun retrieveMerchantsComplete(json: JsonArray?)

    private val childMerchantsUrl: String
        get() = Globals.baseUrl + "v1/merchant/child-merchant-tokens"

    /**
     * Built from Globals.baseUrl like the private URLs but exposed as protected, so subclasses can
     * issue their own contact requests.
     */
    protected val contactSupportUrl: String
        get() = Globals.baseUrl + "v1/merchant/contact"

    /**
     * The keys are protected, so subclasses can use the same slots directly through getFromCache
     * and putInCache. Each section has its own key, so entries never overwrite one another. The
     * locale key is private and reachable only through the locale property.
     */
    companion object {
        protected val CACHE_KEY_SETTINGS: String = "settings_key"
        protected val CACHE_KEY_TERMS: String = "documents_key"
        protected val CACHE_KEY_SURVEY_IDS: String = "survey_id_key"
        protected val CACHE_KEY_SURVEY: String = "survey_key"
        protected val CACHE_KEY_FAQ: String = "faq_key"
        protected val CACHE_KEY_FAVORITE_ORDER: String = "favorite_order_data_key"
        protected val CACHE_KEY_MERCHANT_SETTINGS: String = "merchant_settings_key"
        private val CACHE_KEY_LOCALE: String = "locale_key"
    }
}
