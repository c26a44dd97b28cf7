/*
 * Fetches the store DMA for a device location through a web call and returns it as
 * MobileMonitoringData. perform(input, callback) builds a response handler, puts the latitude and
 * longitude into the query string and runs the request with the service's token and headers. The
 * handler stores the result in data before calling back.
 */
package com.ixverix.android.sdk.services

import android.location.Location
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.services.interfaces.ServiceInterface
import com.ixverix.android.sdk.util.ManagerCore

/**
 * Mobile monitoring service. Fetches the store DMA for a location, with its code and the percentage of transactions to monitor.
 */
class MobileMonitoringService : ManagerCore(), ServiceInterface<MobileMonitoringData> {

    override val id: String

    override val isAvailable: Boolean

    override var data: MobileMonitoringData? = null
        private set

    init {
        this.id = javaClass.simpleName
        this.isAvailable = true
    }

    override fun perform() {}

    override fun perform(input: Any): Any? = null

    override fun perform(input: Any?, callback: Response?) {
        // Any input other than a Location, including null, throws here before a request is made.
        // After this line input is used as a Location.
        input as Location
        val wcri = object : WebCallerResponseInterface {
            override fun complete(result: Any) {
                // The raw result is passed on unchanged, and MobileMonitoringData parses it only
                // if it is a JSONObject.
                data = MobileMonitoringData(result)

                callback?.complete(data)
            }

            override fun error(code: Int, vararg data: WebError) {
                callback?.error(WebErrorSet(*data))
            }

            override fun error(e: Throwable) {
                callback?.error(e)
            }

            // Expired tokens go to userTokenExpired, not the callback.
            override fun tokenExpired(webCaller: WebCaller) {
                userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                callback?.error(TokenRevokedException())
            }

        }

        val url = getMobileMonitoringUrl(input)
        WebCaller.Builder(
                        isSynchronous,
                        1,
                        url,
                        wcri
                )
                .setToken(availableToken)
                .addHeaders(headers)
                .build()
                .execute()
    }

    /**
     * Coordinates use Kotlin's Double text, so latitude 40.0 and longitude -74.5 give
     * "...store-dma?latitude=40.0&longitude=-74.5".
     */
    private fun getMobileMonitoringUrl(location: Location): String {
        return "${Globals.baseUrl}/location/v1/store-dma" +
                "?latitude=${location.latitude}" +
                "&longitude=${location.longitude}"
    }
}
