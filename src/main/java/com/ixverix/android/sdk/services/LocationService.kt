/*
 * Looks up the cities that belong to a postal code through a web call and hands the result to the
 * caller as LocationServiceData. Only perform(input, callback) does work: it builds an anonymous
 * response handler, puts the encoded code into the request path and runs the request with the
 * service's token and headers. The handler stores the parsed result in data before passing it to
 * the callback, and routes failures and revoked tokens to the callback's error method.
 */
package com.ixverix.android.sdk.services

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.services.interfaces.ServiceInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.google.gson.JsonArray
import android.net.Uri

/**
 * LocationService makes a geographic location data webcall, passing in a postalCode.
 * Response data is mapped to city, state, stateCode and postal code default flag.
 */
class LocationService : ManagerCore(), ServiceInterface<LocationServiceData> {

    override val id: String

    override val isAvailable: Boolean

    override var data: LocationServiceData? = null
        private set

    init {
        this.id = javaClass.simpleName
        this.isAvailable = true
    }

    override fun perform() {}

    override fun perform(input: Any): Any? {
        return null
    }

    override fun perform(input: Any?, callback: Response?) {
        // Only a String input starts a request, and other inputs return without a call.
        if (input is String) {
            // WebCall input response interface (very specific for this class).
            val wcri = object : WebCallerResponseInterface {
                override fun complete(result: Any) {
                    // passes result of webcall to state array mapping function, located within data class.
                    data = LocationServiceData(result as JsonArray)

                    callback?.complete(data)
                }

                // All WebError values are wrapped in one WebErrorSet.
                override fun error(code: Int, vararg data: WebError) {
                    callback?.error(WebErrorSet(*data))
                }

                override fun error(e: Throwable) {
                    callback?.error(e)
                }

                // Expired tokens go to userTokenExpired rather than to the callback.
                override fun tokenExpired(webCaller: WebCaller) {
                    userTokenExpired(webCaller)
                }

                override fun tokenRevoked() {
                    callback?.error(TokenRevokedException())
                }
            }

            // Uri.encode escapes the code for the path, so "SW1A 1AA" is sent as "SW1A%201AA".
            val url = Globals.baseUrl + "/location/v1/postal-code-location/" + Uri.encode(input)
            WebCaller.Builder(
                    isSynchronous,
                    1,
                    url,
                    wcri
            )
                    .setToken(availableToken)
                    .addHeaders(headers)
                    .setResponseType(2)
                    .build()
                    .execute()
        }
    }

}
