/*
 * Each retrieve…Complete callback parses the server's JSON with LoganSquare and stores the result
 * in the cache, either through a base-class put method or under a key of its own. For data with a
 * freshness check, it also records the time. The matching is…Stale check reports stale when
 * nothing usable is cached or more than five minutes have passed, which tells callers to fetch
 * again. A parse failure is printed and changes neither the cache nor the timestamp. Delivery
 * services, order modes and contact support carry no timestamp, and merchants and child merchant
 * tokens are kept only in memory fields.
 */
package com.ixverix.android.sdk.settings

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.settings.content.ContentData
import com.ixverix.android.sdk.settings.documents.Folder
import com.ixverix.android.sdk.settings.faq.FAQSet
import com.ixverix.android.sdk.settings.favoriteorders.FavoriteOrderData
import com.ixverix.android.sdk.settings.objects.AppSettings
import com.ixverix.android.sdk.settings.objects.ContactSupportData
import com.ixverix.android.sdk.settings.objects.DeliveryServicesData
import com.ixverix.android.sdk.settings.objects.MerchantData
import com.ixverix.android.sdk.settings.objects.MerchantOptions
import com.ixverix.android.sdk.settings.objects.MerchantSettings
import com.ixverix.android.sdk.settings.objects.OrderMode
import com.ixverix.android.sdk.settings.survey.Survey
import com.ixverix.android.sdk.store.Store
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Process-wide singleton holding the app and merchant settings, documents, surveys and merchant
 * content. What the server returns is kept in a cache that outlives the process; the timestamps
 * that decide staleness live in memory, so everything is stale again after a restart.
 */
object AppSettingsManager : AbstractAppSettingsManager<AppSettingsCache, AppSettings, Folder, FAQSet,
        FavoriteOrderData, Survey, Store, MerchantSettings>() {

    /**
     * 1000 * 60 * 5 = 300000 milliseconds.
     */
    private const val SETTINGS_TTL: Long = 1000L * 60 * 5 // 5 minutes
    /**
     * Keys for values this object stores itself with putInCache. The cache writes through to
     * SharedPreferences, so renaming a key loses the stored value and leaves the old entry behind.
     */
    private const val CACHE_KEY_MERCHANT_OPTIONS = "merchant_options_key"
    private const val CACHE_KEY_MERCHANT_CONTENT = "merchant_content_key"
    private const val CACHE_KEY_ORDER_MODES = "order_modes_key"
    private const val CACHE_KEY_DELIVERY_SERVICES = "delivery_services_key"
    private const val CACHE_KEY_CONTACT_SUPPORT = "contact_support_key"

    /**
     * The name is the SharedPreferences file name, and AppSettingsCache keeps serialized objects
     * in a second file named with "_objects" appended.
     */
    override val cache = AppSettingsCache("app_settings_cache")

    /**
     * Zero means not fetched in this process. isStale(0) is true because the current time minus
     * zero far exceeds the TTL.
     */
    private var appSettingsTimestamp: Long = 0
    private var termsTimestamp: Long = 0
    private var faqTimestamp: Long = 0
    private var surveyIdsTimestamp: Long = 0
    private var surveyTimestamp: Long = 0
    private var favoriteOrderDataTimestamp: Long = 0
    private var merchantOptionsTimestamp: Long = 0
    private var merchantContentTimestamp: Long = 0

    // The store whose content was asked for last, and the store the cached content belongs to;
    // null for the merchant-wide content.
    private var requestedContentStoreId: String? = null
    /**
     * Written only when content arrives, then compared with the asked-for store in
     * isMerchantContentStale.
     */
    private var merchantContentStoreId: String? = null

    /**
     * The merchants of the last by-account or by-email lookup.
     */
    var merchants: List<MerchantData>? = null
        /**
         * Only retrieveMerchantsComplete sets this, and it is not cached, so it is null again
         * after a restart.
         */
        private set

    /**
     * The tokens of the merchant's child merchants, from the last retrieveChildMerchants.
     */
    var childMerchantTokens: List<String>? = null
        private set

    /**
     * With timestamp 1000000 and now 1300001 the difference is 300001 > 300000, so the data is
     * stale. Exactly 300000 later it still counts as fresh.
     */
    private fun isStale(timestamp: Long): Boolean {
        return System.currentTimeMillis() - timestamp > SETTINGS_TTL
    }

    // App Settings

    override fun retrieveAppSettingsComplete(response: Any?) {
        (response as? JsonObject)?.let {
            try {
                // Parsing comes before the put, and the timestamp is set only after it, so an
                // unparsable response keeps the old settings and their age.
                putSettingsInCache(LoganSquare.parse(it.toString(), AppSettings::class.java))
                appSettingsTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun isAppSettingsStale(): Boolean = appSettings == null || isStale(appSettingsTimestamp)

    // Terms

    override fun retrieveTermsComplete(response: Any?) {
        (response as? JsonObject)?.let {
            try {
                putTermsInCache(LoganSquare.parse(it.toString(), Folder::class.java))
                termsTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun isTermsStale(): Boolean = terms == null || isStale(termsTimestamp)

    // FAQ

    override fun retrieveFAQComplete(response: Any?) {
        (response as? JsonArray)?.let {
            try {
                putFAQInCache(LoganSquare.parseList(it.toString(), FAQSet::class.java))
                faqTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The FAQ is stored as a JSON string, as getFAQ shows. The check is therefore for a String
     * rather than for null.
     */
    override fun isFAQStale(): Boolean = getFromCache(CACHE_KEY_FAQ) !is String || isStale(faqTimestamp)

    /**
     * The FAQ sets, read back from the JSON that putFAQInCache stored; null when none is stored.
     */
    override fun getFAQ(): List<FAQSet>? {
        // Each call parses the stored JSON again, so every caller gets a new list.
        val json = getFromCache(CACHE_KEY_FAQ) as? String ?: return null
        return try {
            LoganSquare.parseList(json, FAQSet::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // Surveys

    override fun retrieveSurveyIdsComplete(response: Any?) {
        (response as? JsonArray)?.let {
            try {
                putSurveyIdsInCache(LoganSquare.parseList(it.toString(), Survey::class.java))
                surveyIdsTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun isSurveyIdsStale(): Boolean = surveyIds == null || isStale(surveyIdsTimestamp)

    override fun retrieveSpecificSurveyComplete(response: Any?) {
        (response as? JsonObject)?.let {
            try {
                putSurveyInCache(LoganSquare.parse(it.toString(), Survey::class.java))
                surveyTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun isSurveyStale(): Boolean = survey == null || isStale(surveyTimestamp)

    // Favorite Order Options

    override fun retrieveFavoriteOrderOptionsComplete(response: Any?) {
        (response as? JsonObject)?.let {
            try {
                putFavoriteOrderDataInCache(LoganSquare.parse(it.toString(), FavoriteOrderData::class.java))
                favoriteOrderDataTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun isFavoriteOrderDataStale(): Boolean =
        favoriteOrderData == null || isStale(favoriteOrderDataTimestamp)

    // Merchant Options

    /**
     * The options from the last retrieveMerchantOptions, else those of the cached merchant
     * settings.
     */
    val merchantOptions: MerchantOptions?
        get() = getFromCache(CACHE_KEY_MERCHANT_OPTIONS) as? MerchantOptions ?: merchantSettings?.options

    /**
     * Options stored here take precedence in merchantOptions over the options inside the cached
     * merchant settings.
     */
    override fun retrieveMerchantOptionsComplete(json: JsonObject?) {
        json?.let {
            try {
                putInCache(CACHE_KEY_MERCHANT_OPTIONS, LoganSquare.parse(it.toString(), MerchantOptions::class.java))
                merchantOptionsTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Anything under the key other than a MerchantOptions counts as missing and makes the options
     * stale.
     */
    override fun isMerchantOptionsStale(): Boolean =
        getFromCache(CACHE_KEY_MERCHANT_OPTIONS) !is MerchantOptions || isStale(merchantOptionsTimestamp)

    // Merchant Settings

    /**
     * With retrieveMerchantSettingsComplete true the settings become the current ones, and their
     * options and app settings, when present, replace the cached ones. Otherwise nothing is kept.
     */
    override fun retrieveMerchantSettingsComplete(retrieveMerchantSettingsComplete: Boolean, json: JsonObject?) {
        // A false flag or a null body leaves the cache and every timestamp unchanged.
        if (!retrieveMerchantSettingsComplete || json == null) {
            return
        }
        try {
            // A null parse result returns before anything is stored.
            val settings = LoganSquare.parse(json.toString(), MerchantSettings::class.java) ?: return
            putMerchantSettingsInCache(settings)
            // Options and app settings from the merchant settings reset their own timestamps, so
            // isMerchantOptionsStale and isAppSettingsStale then report fresh.
            settings.options?.let {
                putInCache(CACHE_KEY_MERCHANT_OPTIONS, it)
                merchantOptionsTimestamp = System.currentTimeMillis()
            }
            settings.appSettings?.let {
                putSettingsInCache(it)
                appSettingsTimestamp = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Contact Support

    /**
     * Fetches the merchant's support contact; getContactSupportData then reads it.
     */
    fun retrieveContactSupportInfo(response: Response?) {
        // Bridges the WebCaller callbacks to the caller's Response. The data is cached before
        // response.complete runs, so getContactSupportData already returns it inside that
        // callback.
        val wcri = object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                (obj as? JsonObject)?.let {
                    try {
                        putInCache(CACHE_KEY_CONTACT_SUPPORT, LoganSquare.parse(it.toString(), ContactSupportData::class.java))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // Called with the raw object even when it is not a JsonObject or its parse failed.
                response?.complete(obj)
            }
            override fun error(code: Int, vararg message: WebError) {
                // The numeric code is dropped, and only the messages reach the caller.
                response?.error(WebErrorSet(*message))
            }
            override fun error(exception: Throwable) {
                response?.error(exception)
            }
            override fun tokenExpired(webCaller: WebCaller) {
                // Expiry goes to the base class's userTokenExpired, and response is not called
                // here.
                userTokenExpired(webCaller)
            }
            override fun tokenRevoked() {
                response?.error(TokenRevokedException())
            }
        }
        // The request uses the base class's synchronous mode, available token and headers.
        WebCaller.Builder(isSynchronous, 1, contactSupportUrl, wcri)
                .setToken(availableToken).addHeaders(headers).build().execute()
    }

    fun getContactSupportData(): ContactSupportData? = getFromCache(CACHE_KEY_CONTACT_SUPPORT) as? ContactSupportData

    // Delivery Services

    override fun retrieveDeliveryProviderDetailsComplete(json: JsonArray?) {
        json?.let {
            try {
                // There is no timestamp or stale check, so the list is replaced only by the next
                // successful retrieve.
                putInCache(CACHE_KEY_DELIVERY_SERVICES, LoganSquare.parseList(it.toString(), DeliveryServicesData::class.java))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * filterIsInstance drops elements of any other type, so a cached list holding the wrong type
     * yields an empty list instead of a cast error.
     */
    fun getDeliveryServicesData(): List<DeliveryServicesData>? =
        (getFromCache(CACHE_KEY_DELIVERY_SERVICES) as? List<*>)?.filterIsInstance<DeliveryServicesData>()

    // Order Modes

    override fun retrieveAvailableOrderModesComplete(json: JsonArray?) {
        json?.let {
            try {
                putInCache(CACHE_KEY_ORDER_MODES, LoganSquare.parseList(it.toString(), OrderMode::class.java))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getAvailableOrderModes(): List<OrderMode>? =
        (getFromCache(CACHE_KEY_ORDER_MODES) as? List<*>)?.filterIsInstance<OrderMode>()

    // Merchant Content

    override fun retrieveMerchantContent(store: Store?, response: Response?) {
        // Recorded before the request, so the completion callback can tag the content with this
        // store. A null store means merchant-wide content.
        requestedContentStoreId = store?.storeId
        super.retrieveMerchantContent(store, response)
    }

    override fun retrieveMerchantContentComplete(json: JsonArray?) {
        json?.let {
            try {
                putInCache(CACHE_KEY_MERCHANT_CONTENT, LoganSquare.parseList(it.toString(), ContentData::class.java))
                // Content fetched merchant-wide gets a null store id.
                merchantContentStoreId = requestedContentStoreId
                merchantContentTimestamp = System.currentTimeMillis()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stale when nothing is cached, the content belongs to another store, or the TTL has passed.
     */
    override fun isMerchantContentStale(store: Store): Boolean =
        getMerchantContent() == null || merchantContentStoreId != store.storeId || isStale(merchantContentTimestamp)

    /**
     * The content of the last retrieveMerchantContent, for a store or merchant-wide.
     */
    fun getMerchantContent(): List<ContentData>? =
        (getFromCache(CACHE_KEY_MERCHANT_CONTENT) as? List<*>)?.filterIsInstance<ContentData>()

    // Merchants

    override fun retrieveMerchantsComplete(json: JsonArray?) {
        json?.let {
            try {
                // Kept only in memory, with no cache entry or timestamp.
                merchants = LoganSquare.parseList(it.toString(), MerchantData::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun retrieveChildMerchantsComplete(json: JsonArray?) {
        // Only primitives are kept, and numbers become their text. For example, ["a", 5, {}, null]
        // gives ["a", "5"]. A null array keeps the previous tokens.
        json?.let { array ->
            childMerchantTokens = array.filter { it.isJsonPrimitive }.map { it.asString }
        }
    }
}
