/*
 * Declares a settings manager contract in which every model type is a generic parameter, so
 * different concrete classes can fill it. Values are exposed as read-only nullable properties
 * beside a cache of type T, and each request method ends with a nullable Response. Three requests
 * also need a non-null argument: a survey id, a survey of type X and a Location.
 * retrieveMerchantContent and retrieveMerchantsByEmail take their extra argument as nullable.
 */
package com.ixverix.android.sdk.settings.interfaces

import android.location.Location
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.settings.documents.interfaces.FolderInterface
import com.ixverix.android.sdk.settings.faq.interfaces.FAQSetInterface
import com.ixverix.android.sdk.settings.favoriteorders.interfaces.FavoriteOrderDataInterface
import com.ixverix.android.sdk.settings.objects.interfaces.AppSettingsInterface
import com.ixverix.android.sdk.settings.objects.interfaces.MerchantSettingsInterface
import com.ixverix.android.sdk.settings.survey.interfaces.SurveyInterface
import com.ixverix.android.sdk.store.interfaces.StoreInterface

/**
 * T is the cache, Y the app settings, Z the terms folder, R an FAQ set, Q the favorite order
 * options, X a survey, A a store and B the merchant settings.
 */
interface AppSettingsManagerInterface<
        T : CacheInterface,
        Y : AppSettingsInterface<*, *>,
        Z : FolderInterface,
        R : FAQSetInterface<*>,
        Q : FavoriteOrderDataInterface<*>,
        X : SurveyInterface<*>,
        A : StoreInterface<*, *, *>,
        B : MerchantSettingsInterface<*, *, *, *>> {

    /**
     * The only property here that is not nullable, so an implementation must always return a
     * cache.
     */
    val cache: T

    val appSettings: Y?
    val terms: Z?
    val surveyIds: List<X>?
    val survey: X?
    val favoriteOrderData: Q?
    val merchantSettings: B?

    fun getFAQ(): List<R>?

    fun getFromCache(key: String): Any?
    fun putInCache(key: String, value: Any?)

    fun retrieveAppSettings(response: Response?)
    fun retrieveTerms(response: Response?)
    fun retrieveFAQ(response: Response?)
    fun retrieveSurveyIds(response: Response?)
    fun retrieveSpecificSurvey(surveyId: Int, response: Response?)
    /**
     * Takes the same type X that survey holds, so a value read from survey can be passed back
     * without conversion.
     */
    fun submitSurvey(survey: X, response: Response?)
    fun retrieveFavoriteOrderOptions(response: Response?)
    fun retrieveOrderingEnabled(loc: Location, response: Response?)
    fun retrieveDeliveryProviderDetails(response: Response?)
    fun retrieveAvailableOrderModes(response: Response?)
    fun retrieveMerchantContent(store: A?, response: Response?)
    fun retrieveMerchantsByAccount(response: Response?)
    fun retrieveMerchantsByEmail(email: String?, response: Response?)
    fun retrieveChildMerchants(response: Response?)
}
