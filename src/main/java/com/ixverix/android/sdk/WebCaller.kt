/*
 * Sends one HTTP GET, PUT, POST or DELETE request through Retrofit and OkHttp, then reports the
 * outcome to a WebCallerResponseInterface as a parsed body, a list of WebError values or a token
 * event. A caller is set up through Builder, then run with execute(), which may first hand it to
 * Utility's refresh-token list. startQuery() rebuilds the header map and picks one of the executeX
 * methods. The request then runs either on the calling thread (synchronous) or through enqueue
 * with ResponseHandler. Both result paths call didRetryCall, which re-runs the same instance while
 * the retry header sent with the request is still positive. The per-instance state (headers,
 * retryCount, isRetry) is shared across those attempts, and a correlation id in the companion
 * object is shared by every instance.
 */
package com.ixverix.android.sdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.interfaces.WebCallerInterface
import com.ixverix.android.sdk.interfaces.WebCallerListener
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.settings.AppSettingsManager
import com.ixverix.android.sdk.store.StoreManager
import com.ixverix.android.sdk.util.Utility
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.CertificatePinner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * A WebCaller can only be made through Builder, so any value not passed here keeps its field
 * default until a Builder setter changes it; type and responseType are matched against the Type
 * and ResponseType constants.
 */
class WebCaller private constructor(
    private val synchronous: Boolean,
    private var type: Int,
    private var url: String,
    var response: WebCallerResponseInterface?
) : WebCallerInterface {
    /**
     * Carries the remaining retry count inside the request itself; didRetryCall reads it back from
     * the sent request rather than from retryCount.
     */
    private val RETRY_HEADER: String = "CAFHTTPRequestMaxRetries"

    /**
     * Read again on every access, so a null application makes isNetworkConnected false and the
     * debuggable check in addSSLSocketFactory false.
     */
    private val context: Context? get() = Utility.application
    private var token: String? = null
    /**
     * Rebuilt from scratch by startQuery on every attempt, so the headers of a retry reflect the
     * retryCount and isRetry values at that moment.
     */
    private val headers = HashMap<String, String>()
    /**
     * Holds the map passed to Builder.setHeaders itself, not a copy, so later changes the caller
     * makes to that map reach the next attempt.
     */
    private var userHeaders: HashMap<String, String>? = HashMap()
    private var mitmEnabled: Boolean = true
    private var trustAllCerts: Boolean = false
    /**
     * Read once when the instance is created; when false, token error codes are reported through
     * error() like any other error.
     */
    private val handleTokenErrorValidation = Globals.handleTokenErrorValidation()
    private var responseType: Int = ResponseType.JSON_OBJ
    private var baseUrl: String = Globals.baseUrl
    private var contentType: String = APPLICATION_JSON
    /**
     * With the default of 2, an attempt can be followed by at most two retries: the header goes
     * out as "2", then "1", and at 0 it is no longer sent.
     */
    private var retryCount = 2
    private var addDefaultHeaders = true
    private var body: String? = null
    /**
     * Once set by retryCall it stays true, so every later attempt of this instance carries the
     * Is-Retry header.
     */
    private var isRetry = false
    /**
     * Lets PUT and POST pass the isDoNotRetryMethod check; it has no effect on the offline retry
     * inside executeGet, executePut and executePost.
     */
    private var retryAlwaysAllowed: Boolean = false

    /**
     * Copies the user headers in first, so any header that generateRetryHeaders or generateHeaders
     * writes later overwrites a user value under the same key, for example Content-Type.
     */
    private fun generateUserHeaders() {
        userHeaders?.let { customHeaders ->
            headers.putAll(customHeaders)
        }
    }

    /**
     * Writes the default headers over whatever the user and retry headers already set; it runs
     * only when addDefaultHeaders is true.
     */
    private fun generateHeaders() {
        // Falls back to "en-us" when the stored locale is null or is not a String.
        val locale = AppSettingsManager.locale as? String ?: "en-us"

        headers["Content-Type"] = contentType
        headers["Accept"] = "application/json"
        headers["User-Agent"] = "CFy/594 CFNetwork/711.4.6 Darwin/14.0.0"
        headers["Source"] = Globals.source
        headers["Device-OS-Version"] = Build.VERSION.RELEASE

        headers["Accept-Language"] = locale
        headers["CF-App-Version"] = Globals.appVersion
        headers["Device-Identifier"] = Globals.deviceId
        headers["Device-Model"] = Build.MANUFACTURER + " : " + Build.MODEL

        // Under the companion lock, sends the current shared id and replaces it with a new one in
        // the same step, so two concurrent callers never send the same id.
        headers["X-Correlation-Id"] = synchronized(WebCaller) {
            xCorrelationId.also { xCorrelationId = UUID.randomUUID() }
        }.toString()

        // Compares by string value: a caller whose base URL was changed to another host gets no
        // Time-Zone header, while one set to the same URL string still gets it.
        if (baseUrl == Globals.baseUrl) {
            val timezone: String? = StoreManager.getCurrentStore()?.timezone
            if (timezone != null) {
                headers["Time-Zone"] = timezone
            } else {
                headers["Time-Zone"] = TimeZone.getDefault().id
            }
        }

        // The token is sent exactly as stored, so any scheme prefix such as "bearer " must already
        // be part of it.
        token?.let { headers["Authorization"] = it }
    }

    /**
     * With retryCount at 0 or below, the retry header is left out, which is how didRetryCall knows
     * no retry is left.
     */
    private fun generateRetryHeaders() {
        if (retryCount > 0) {
            headers[RETRY_HEADER] = retryCount.toString()
        }
        if (isRetry) {
            headers["Is-Retry"] = "true"
        }
    }

    /**
     * Entry point for the first attempt and for every retry, since retryCall comes back through
     * here.
     */
    override fun execute() {
        url ?: return
        // Only a caller whose token is the logged-in user's bearer token is held back while the
        // refresh token is expired or expiring; it goes to Utility's refresh list instead of being
        // sent now.
        if (!shouldSuppressRefresh() && OauthManager.isLoggedIn() && OauthManager.isRefreshTokenExpiredOrExpiring()) {
            Utility.addQueryToRefreshTokenList(this)
        } else {
            startQuery()
        }
    }

    /**
     * True when the token is anything other than "bearer " followed by the current user token,
     * including null, so client-token or anonymous calls never wait for a refresh.
     */
    fun shouldSuppressRefresh(): Boolean = token != "$BEARER ${OauthManager.userToken}"

    /**
     * Two callers are equal when url, type and body match, regardless of headers, token, base URL
     * or response type.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is WebCaller)
            return false

        return other.url == url && other.type == type && other.body == body
    }

    /**
     * Clears headers, then fills them in a fixed order (user, retry, defaults) so later sources
     * win on duplicate keys, notifies the shared listener, then sends the request.
     */
    private fun startQuery() {
        headers.clear()

        generateUserHeaders()
        generateRetryHeaders()

        // With addDefaultHeaders false, no Authorization, Content-Type or correlation-id header is
        // sent unless the user headers include one.
        if (addDefaultHeaders) generateHeaders()

        // The listener is shared by all instances and is called before every attempt, retries
        // included.
        webCallerListener?.onPreExecute()

        // A type value outside the four constants matches no branch, so no request is sent and no
        // callback fires.
        when (type) {
            Type.GET -> executeGet()
            Type.PUT -> executePut()
            Type.POST -> executePost()
            Type.DELETE -> executeDelete()
        }
        // Keeps the shared correlation id moving on even when generateHeaders did not run; for a
        // synchronous call this happens only after the response has been handled.
        if (!addDefaultHeaders) synchronized(WebCaller) { xCorrelationId = UUID.randomUUID() }
    }

    /**
     * Forwards the given exception to the error callback; no request is stopped here.
     */
    override fun cancel(exception: Throwable) {
        response?.error(exception)
    }

    /**
     * For each response type, the asynchronous path enqueues with a new ResponseHandler, while the
     * synchronous path blocks on call.execute() and passes the result to handleSyncResponse.
     */
    private fun executeGet() {
        if (isNetworkConnected) {
            try {
                when (responseType) {
                    ResponseType.JSON_ARR -> {
                        // A ResponseType value other than JSON_ARR or STRING falls through to the
                        // JSON object branch below.
                        if (!synchronous) {
                            getRetrofitClient(GetRequest::class.java)
                                .getJSONArr(url, headers)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(GetRequest::class.java).getJSONArr(url, headers)
                                // Blocks the current thread until the response arrives or a
                                // timeout ends the call.
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    ResponseType.STRING -> {
                        if (!synchronous) {
                            getRetrofitClient(GetRequest::class.java).getString(url, headers)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(GetRequest::class.java).getString(url, headers)
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    else -> {
                        if (!synchronous) {
                            getRetrofitClient(GetRequest::class.java)
                                .getJSONObj(url, headers)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(GetRequest::class.java).getJSONObj(
                                        url,
                                        headers
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                }

            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

        } else {
            // When there is no active network, the call is retried without checking the HTTP
            // method, so a PUT or POST also retries here.
            if (retryCount > 0) {
                // GET waits 3000 ms before retrying offline, while PUT and POST wait 500 ms.
                retryCallAfter(3000)
            } else {
                // Once retries are used up, an offline call is reported with status 0 and the
                // timed-out message.
                response?.error(0, WebError(null, null, context!!.getString(R.string.error_timed_out)))
            }
        }
    }

    /**
     * Same flow as executeGet, with the body built once by generateRequestBody and passed to every
     * branch.
     */
    private fun executePut() {

        if (isNetworkConnected) {
            val body = generateRequestBody()
            try {
                when (responseType) {
                    ResponseType.JSON_ARR -> {
                        if (!synchronous) {
                            getRetrofitClient(PutRequest::class.java)
                                .putJSONArr(url, headers, body)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PutRequest::class.java).putJSONArr(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    ResponseType.STRING -> {
                        if (!synchronous) {
                            getRetrofitClient(PutRequest::class.java).putString(
                                url,
                                headers,
                                body
                            ).enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PutRequest::class.java).putString(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    else -> {
                        if (!synchronous) {
                            getRetrofitClient(PutRequest::class.java)
                                .putJSONObj(url, headers, body)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PutRequest::class.java).putJSONObj(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                }
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
        } else {
            if (retryCount > 0) {
                retryCallAfter(500)
            } else {
                response?.error(0, WebError(null, null, context!!.getString(R.string.error_timed_out)))
            }
        }
    }

    /**
     * Same flow as executePut, using the POST interface.
     */
    private fun executePost() {

        if (isNetworkConnected) {
            val body = generateRequestBody()
            try {
                when (responseType) {
                    ResponseType.JSON_ARR -> {
                        if (!synchronous) {
                            getRetrofitClient(PostRequest::class.java)
                                .postJSONArr(url, headers, body)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PostRequest::class.java).postJSONArr(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    ResponseType.STRING -> {
                        if (!synchronous) {
                            getRetrofitClient(PostRequest::class.java).postString(
                                url,
                                headers,
                                body
                            ).enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PostRequest::class.java).postString(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                    else -> {
                        if (!synchronous) {
                            getRetrofitClient(PostRequest::class.java)
                                .postJSONObj(url, headers, body)
                                .enqueue(ResponseHandler())
                        } else {
                            try {
                                val call =
                                    getRetrofitClient(PostRequest::class.java).postJSONObj(
                                        url,
                                        headers,
                                        body
                                    )
                                val response = call.execute()
                                handleSyncResponse(call, response)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                this.response?.error(e)
                            }
                        }
                    }
                }
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
        } else {
            if (retryCount > 0) {
                retryCallAfter(500)
            } else {
                response?.error(0, WebError(null, null, context!!.getString(R.string.error_timed_out)))
            }
        }
    }

    /**
     * Unlike the other three methods, DELETE does not check the network first, so an offline
     * DELETE fails through the normal failure path instead of the offline retry.
     */
    private fun executeDelete() {
        try {
            when (responseType) {
                ResponseType.JSON_ARR -> {
                    if (!synchronous) {
                        getRetrofitClient(DeleteRequest::class.java)
                            .deleteJSONArr(url, headers)
                            .enqueue(ResponseHandler())
                    } else {
                        try {
                            val call =
                                getRetrofitClient(DeleteRequest::class.java).deleteJSONArr(
                                    url,
                                    headers
                                )
                            val response = call.execute()
                            handleSyncResponse(call, response)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            this.response?.error(e)
                        }
                    }
                }
                ResponseType.STRING -> {
                    if (!synchronous) {
                        getRetrofitClient(DeleteRequest::class.java).deleteString(
                            url,
                            headers
                        ).enqueue(ResponseHandler())
                    } else {
                        try {
                            val call =
                                getRetrofitClient(DeleteRequest::class.java).deleteString(
                                    url,
                                    headers
                                )
                            val response = call.execute()
                            handleSyncResponse(call, response)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            this.response?.error(e)
                        }
                    }
                }
                else -> {
                    if (!synchronous) {
                        getRetrofitClient(DeleteRequest::class.java)
                            .deleteJSONObj(url, headers)
                            .enqueue(ResponseHandler())
                    } else {
                        try {
                            val call =
                                getRetrofitClient(DeleteRequest::class.java).deleteJSONObj(
                                    url,
                                    headers
                                )
                            val response = call.execute()
                            handleSyncResponse(call, response)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            this.response?.error(e)
                        }
                    }
                }
            }
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * A null body is sent as an empty body; if contentType cannot be parsed, the media type is
     * null and the body is sent without one.
     */
    private fun generateRequestBody(): RequestBody {
        val body = body ?: ""
        return body.toRequestBody(contentType.toMediaTypeOrNull())
    }

    /**
     * Reports connected whenever the platform has active network info, without checking whether
     * that network can actually reach the server.
     */
    @Suppress("DEPRECATION")
    private val isNetworkConnected: Boolean
        get() {
            var connected = false
            if (context != null) {
                val connectivityManager =
                    context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivityManager.activeNetworkInfo != null) {
                    connected = true
                }
            }
            return connected
        }

    /**
     * Takes effect on the next startQuery, since the Authorization header is rebuilt from this
     * field each time.
     */
    fun setToken(token: String?) {
        this.token = token
    }

    /**
     * Builds a new Gson, OkHttpClient and Retrofit for every request, so timeouts, base URL and
     * TLS settings are read fresh each time.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, KeyManagementException::class)
    private fun <T> getRetrofitClient(clazz: Class<T>): T {
        val gson = GsonBuilder().setLenient().create()
        // Retrofit asks converter factories in the order they are added, so the scalars factory
        // handles Call<String>, and JsonObject and JsonArray go to the Gson factory.
        val retrofitBuilder = Retrofit.Builder()
            .client(getOkHttpClient(Globals.readTimeout, Globals.writeTimeout))
            .baseUrl(baseUrl)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(gson))
        return retrofitBuilder.build().create(clazz)
    }

    interface GetRequest {
        @GET
        fun getJSONObj(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<JsonObject>

        @GET
        fun getJSONArr(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<JsonArray>

        @GET
        fun getString(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<String>
    }

    /**
     * PUT variants of the same three result types, each sending the prebuilt RequestBody as is.
     */
    interface PutRequest {
        @PUT
        fun putJSONObj(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<JsonObject>

        @PUT
        fun putJSONArr(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<JsonArray>

        @PUT
        fun putString(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>
    }

    /**
     * POST variants that mirror PutRequest.
     */
    interface PostRequest {
        @POST
        fun postJSONObj(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<JsonObject>

        @POST
        fun postJSONArr(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<JsonArray>

        @POST
        fun postString(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>
    }

    /**
     * DELETE variants without a body.
     */
    interface DeleteRequest {
        @DELETE
        fun deleteJSONObj(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<JsonObject>

        @DELETE
        fun deleteJSONArr(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<JsonArray>

        @DELETE
        fun deleteString(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<String>
    }


    /**
     * Fluent setup for one WebCaller: every setter writes straight into that instance and returns
     * this Builder.
     */
    class Builder constructor(
        synchronous: Boolean,
        type: Int,
        url: String,
        response: WebCallerResponseInterface?
    ) {
        /**
         * Created when the Builder is made, so build() returns this same instance every time, and
         * setters called after build() still change it.
         */
        private val caller: WebCaller = WebCaller(synchronous, type, url, response)

        /**
         * Always resets trustAllCerts to false.
         */
        fun setMitmEnabled(mitmOn: Boolean): Builder {
            setMitmEnabled(mitmOn, false)
            return this
        }

        /**
         * Pinning wins when mitmOn is true and both pin globals are set; trustAllCerts only
         * matters otherwise, and only in a debuggable build.
         */
        fun setMitmEnabled(mitmOn: Boolean, trustAllCerts: Boolean): Builder {
            caller.mitmEnabled = mitmOn
            caller.trustAllCerts = trustAllCerts

            return this
        }

        fun setBody(body: String?): Builder {
            caller.body = body
            return this
        }

        fun setToken(token: String?): Builder {
            caller.token = token
            return this
        }

        fun setContentType(contentType: String): Builder {
            caller.contentType = contentType
            return this
        }

        /**
         * Replaces the whole user header map, dropping anything added earlier through addHeaders.
         */
        fun setHeaders(headers: HashMap<String, String>): Builder {
            caller.userHeaders = headers
            return this
        }

        /**
         * Merges into the current map, creating one if it is null; keys already present are
         * overwritten, and a null argument changes nothing.
         */
        fun addHeaders(headers: HashMap<String, String>?): Builder {
            headers?.let {
                if (caller.userHeaders == null) {
                    caller.userHeaders = HashMap()
                }
                caller.userHeaders?.putAll(it)
            }
            return this
        }

        /**
         * Passing false skips every default header, including Authorization and the correlation
         * id.
         */
        fun addDefaultHeaders(isAdd: Boolean): Builder {
            caller.addDefaultHeaders = isAdd
            return this
        }

        fun setResponseType(responseType: Int): Builder {
            caller.responseType = responseType
            return this
        }

        fun setBaseUrl(baseUrl: String): Builder {
            caller.baseUrl = baseUrl
            return this
        }

        fun setRetryCount(count: Int): Builder {
            caller.retryCount = count
            return this
        }

        fun setRetryAlwaysAllowed(retryAllowsAllowed: Boolean): Builder {
            caller.retryAlwaysAllowed = retryAllowsAllowed
            return this
        }

        fun build(): WebCaller {
            return caller
        }
    }

    /**
     * Only equality with these values is checked in startQuery, so values are never combined.
     */
    object Type {
        const val GET = 1
        const val PUT = 2
        const val POST = 4
        const val DELETE = 8
    }

    /**
     * Any other value, including 0, gets the JSON object treatment in the executeX methods.
     */
    object ResponseType {
        const val JSON_OBJ = 1
        const val JSON_ARR = 2
        const val STRING = 4
    }

    /**
     * Inner class, so its callbacks reach this caller's response, retry state and token flag; used
     * for every asynchronous request.
     */
    inner class ResponseHandler<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Copies the response headers by name so the correlation id can be looked up; where a
            // name repeats, only the value returned by get(name) is kept.
            val responseHeaders = HashMap<String, String?>()

            for (name in response.headers().names()) {
                val value = response.headers().get(name)
                responseHeaders.put(name, value)
            }

            // Any 2xx status counts as success, and the parsed body, which may be null, goes to
            // complete().
            if (response.isSuccessful) {
                // Notify complete
                this@WebCaller.response?.complete(response.body())

            } else {

                // Try to do the request again if it failed
                if (didRetryCall(call, response, null))
                    return

                // Nothing below runs without a response callback, and the error body is read
                // outside the try, so a failure while reading it is not caught by the handlers
                // below.
                this@WebCaller.response?.let { responseCallback ->
                    var errorString = response.errorBody()?.string() ?: ""
                    try {
                        var errors: Array<WebError>? = null
                        // Looked up with the exact key "correlation-id"; when it is absent the
                        // errors carry an empty string.
                        val cid = responseHeaders["correlation-id"] ?: ""
                        if (errorString.isNotEmpty()) {
                            val result = JSONObject(errorString)

                            // First of three accepted shapes: an "errors" array of objects, each
                            // with optional code and message that fall back to the HTTP status
                            // code and reason phrase; an "errors" value that is not an array
                            // counts as empty.
                            if (result.has("errors")) {
                                val errorsBody = result.get("errors") as? JSONArray ?: JSONArray()
                                errors = Array(errorsBody.length()) { i ->
                                    val error = errorsBody.getJSONObject(i)
                                    val code =
                                        if (error.has("code")) error.getString("code") else response.code().toString()
                                    val message =
                                        if (error.has("message")) error.getString("message") else response.message()
                                    WebError(cid, code, message)
                                }
                            } else if (result.has("result")) {
                                // Second shape: a "result" array whose items each hold an "error"
                                // object with optional primaryCode and longText; an item without
                                // "error" throws JSONException and ends in the catch below.
                                val errorsBody = result.get("result") as? JSONArray ?: JSONArray()
                                errors = Array(errorsBody.length()) { i ->
                                    val error = errorsBody.getJSONObject(i).getJSONObject("error")
                                    val code =
                                        if (error.has("primaryCode")) error.getString("primaryCode") else ""
                                    val status = response.code().toString()
                                    val message =
                                        if (error.has("longText")) error.getString("longText") else response.message()
                                    WebError(code, status, message)
                                }
                            } else if (result.has("message")) {
                                // Third shape: a single top-level message with an optional code,
                                // giving one WebError.
                                val message = result.getString("message")
                                val code =
                                    if (result.has("code")) result.getString("code") else response.code().toString()
                                errors = arrayOf(WebError(null, code, message))
                            }
                            // An empty "errors" or "result" array leaves errors empty, so
                            // {"errors":[]} falls through to the title check below.
                            if (errors != null && errors.isNotEmpty()) {
                                if (!handleTokenErrorValidation) {
                                    responseCallback.error(response.code(), *errors)
                                } else {
                                    // Only the first error's code is checked; a token code on any
                                    // later error is reported through error() like the rest.
                                    when (errors[0].code) {
                                        INVALID_TOKEN, INVALID_TOKEN_2 -> {
                                            responseCallback.tokenRevoked()
                                            return
                                        }
                                        EXPIRED_TOKEN -> {
                                            responseCallback.tokenExpired(this@WebCaller)
                                            return
                                        }
                                        else -> responseCallback.error(response.code(), *errors)
                                    }
                                }
                            } else {
                                // A JSON body with none of the three shapes uses its "title" as
                                // the message; without a title, the status code and reason phrase
                                // are used.
                                if (result.has("title")) {
                                    responseCallback.error(
                                        response.code(),
                                        WebError("", "", result.getString("title"))
                                    )
                                } else {
                                    responseCallback.error(
                                        response.code(),
                                        WebError(cid, "" + response.code(), response.message())
                                    )
                                }
                            }
                        } else {
                            // An empty error body is reported with the correlation id, the status
                            // code and the reason phrase.
                            responseCallback.error(
                                response.code(),
                                WebError(cid, "" + response.code(), response.message())
                            )
                        }


                    } catch (e: JSONException) {
                        // For a body that fails to parse, for example "Service down", the raw text
                        // becomes the message; a body that starts with "{" and ends with "}" but
                        // still fails gets the reason phrase instead.
                        if (errorString.startsWith("{") && errorString.endsWith("}")) {
                            Log.e("CFWebCaller", "Response exception", e)
                            responseCallback.error(
                                response.code(),
                                WebError("", "" + response.code(), response.message())
                            )
                        } else {
                            responseCallback.error(
                                response.code(),
                                WebError("", "" + response.code(), errorString)
                            )
                        }
                    } catch (e: NullPointerException) {
                        // Each of these catches reports the same status-based error, so a failure
                        // while parsing still produces exactly one error callback.
                        Log.e("CFWebCaller", "Response exception", e)
                        responseCallback.error(
                            response.code(),
                            WebError("", "" + response.code(), response.message())
                        )
                    } catch (e: IOException) {
                        Log.e("CFWebCaller", "Response exception", e)
                        responseCallback.error(
                            response.code(),
                            WebError("", "" + response.code(), response.message())
                        )
                    } catch (e: OutOfMemoryError) {
                        Log.e("CFWebCaller", "Response exception", e)
                        responseCallback.error(
                            response.code(),
                            WebError("", "" + response.code(), response.message())
                        )
                    }
                }
            }
        }

        /**
         * Runs for transport failures such as timeouts or refused connections; didRetryCall gets
         * no response here, so only the method, the exception type and the retry header decide
         * whether to retry.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (didRetryCall(call, null, t))
                return
            response?.apply {
                // Token events are matched on the exception message, using the same code strings
                // as the error body.
                if (handleTokenErrorValidation && (t.message == INVALID_TOKEN || t.message == INVALID_TOKEN_2)) {
                    tokenRevoked()
                } else if (handleTokenErrorValidation && t.message == EXPIRED_TOKEN) {
                    tokenExpired(this@WebCaller)
                } else {
                    (t as? SocketTimeoutException)?.let {
                        // Every SocketTimeoutException, whatever its message and even without one,
                        // is reported as status 0 with code "504" and the timed-out text; any
                        // other throwable is passed through unchanged.
                        it.message?.let { message ->
                            when {
                                message.startsWith("timeout") -> {
                                    error(
                                        0,
                                        WebError(null, "504", context!!.getString(R.string.error_timed_out))
                                    )
                                }
                                message.startsWith("failed to connect") -> {
                                    error(
                                        0,
                                        WebError(null, "504", context!!.getString(R.string.error_timed_out))
                                    )
                                }
                                else -> {
                                    error(
                                        0,
                                        WebError(null, "504", context!!.getString(R.string.error_timed_out))
                                    )
                                }
                            }
                        } ?: error(
                            0,
                            WebError(null, "504", context!!.getString(R.string.error_timed_out))
                        )
                    } ?: error(t)

                }
            }

        }

    }


    /**
     * State shared by every WebCaller instance in the process.
     */
    companion object {
        /**
         * Volatile so that reads from any thread see the latest id; writes in this class happen
         * under synchronized(WebCaller).
         */
        @Volatile
        var xCorrelationId: UUID = UUID.randomUUID()
            private set
        /**
         * One listener for all callers, so setting a new one replaces the previous one everywhere.
         */
        private var webCallerListener: WebCallerListener? = null
        const val WRITE_TIMEOUT_DEFAULT = 90000L
        const val READ_TIMEOUT_DEFAULT = 90000L

        const val CLIENT = "client"
        /**
         * Used by shouldSuppressRefresh to build the expected user token "bearer <userToken>".
         */
        const val BEARER = "bearer"

        private const val APPLICATION_JSON = "application/json; charset=utf-8"
        private const val INVALID_TOKEN = "unauthorized-error"
        private const val INVALID_TOKEN_2 = "invalid_token"
        private const val EXPIRED_TOKEN = "expired_token"

        /**
         * Created on first use and reused by every Retrofit instance built in getRetrofitClient.
         */
        private val scalarsConverterFactory: ScalarsConverterFactory by lazy { ScalarsConverterFactory.create() }
        private val gsonConverterFactory: GsonConverterFactory by lazy { GsonConverterFactory.create() }

        fun setWebCallerListener(listener: WebCallerListener?) {
            webCallerListener = listener
        }
    }

    /**
     * Takes its timeouts in milliseconds from Globals, not from the companion defaults.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, KeyManagementException::class)
    private fun getOkHttpClient(readTimeoutMillis: Long, writeTimeoutMillis: Long): OkHttpClient {
        // OkHttp's own retry on connection failure is turned off, which leaves retrying to
        // didRetryCall and the count in the retry header.
        val builder = OkHttpClient.Builder()
            .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)

        // Passes the instance's Builder flags, so pinning or trust settings apply only to this
        // caller's client.
        addSSLSocketFactory(builder, mitmEnabled, trustAllCerts)

        return builder.build()
    }

    /**
     * Changes the builder only in the pinning case or the trust-all case; otherwise the platform's
     * default TLS checks stay in place.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, KeyManagementException::class)
    private fun addSSLSocketFactory(builder: OkHttpClient.Builder, mitmOn: Boolean, trustAllCerts: Boolean) {
        // Trusting every certificate is for a debuggable build alone; a release build keeps the platform's checks.
        val debuggable = (context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // trustAllCerts has no effect in a non-debuggable build, or when context is null, since
        // the flags then count as 0.
        var allCerts = trustAllCerts && debuggable
        // Pins only the one configured domain with the one configured hash; requests to other
        // hosts are not pinned.
        if (mitmOn && Globals.CF_CERT_HASH.isNotEmpty() && Globals.CF_CERT_DOMAIN.isNotEmpty()) {
            val certBuilder = CertificatePinner.Builder()
            certBuilder.add(Globals.CF_CERT_DOMAIN, Globals.CF_CERT_HASH)
            builder.certificatePinner(certBuilder.build())
        } else if(allCerts) {
            // Any exception while setting up the custom SSL context is only printed, and the
            // builder keeps the platform defaults.
            try {
                val trustAllCertsManager = object : X509TrustManager {
                    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

                    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}

                    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
                }

                // Create a trust manager that does not validate certificate chains
                val trustAllCerts = arrayOf<TrustManager>(trustAllCertsManager)

                // Install the all-trusting trust manager
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, trustAllCerts, SecureRandom())

                // Create an ssl socket factory with our all-trusting manager
                val sslSocketFactory = sslContext.socketFactory

                builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
                builder.hostnameVerifier { hostname, session -> true }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Mirrors ResponseHandler.onResponse for the synchronous path; an IOException from reading the
     * error body leaves this method and reaches the caller's IOException catch, which reports it
     * through error(e).
     */
    @Throws(IOException::class)
    private fun handleSyncResponse(call: Call<*>, response: Response<*>) {
        if (response.isSuccessful) {
            this.response?.complete(response.body())
        } else {
            // Try to do the request again if it failed
            if (didRetryCall(call, response, null))
                return

            this.response?.apply {
                // Runs only when a response callback is set.
                var errorString = response.errorBody()?.string() ?: ""

                try {

                    var errors: Array<WebError>? = null
                    if (errorString.isNotEmpty()) {
                        val result = JSONObject(errorString)

                        // Unlike the asynchronous path, each error's first field comes from its
                        // own "id" (empty when missing), and the response correlation id is not
                        // used.
                        if (result.has("errors")) {
                            val errorsBody = result.get("errors") as? JSONArray ?: JSONArray()
                            errors = Array(errorsBody.length()) { i ->
                                val error = errorsBody.getJSONObject(i)
                                val id =
                                    if (error.has("id")) error.getString("id") else ""
                                val code =
                                    if (error.has("code")) error.getString("code") else response.code().toString()
                                val message =
                                    if (error.has("message")) error.getString("message") else response.message()
                                WebError(id, code, message)
                            }
                        } else if (result.has("result")) {
                            val errorsBody = result.get("result") as? JSONArray ?: JSONArray()
                            errors = Array(errorsBody.length()) { i ->
                                val error = errorsBody.getJSONObject(i).getJSONObject("error")
                                val code =
                                    if (error.has("primaryCode")) error.getString("primaryCode") else ""
                                val status = response.code().toString()
                                val message =
                                    if (error.has("longText")) error.getString("longText") else response.message()
                                WebError(code, status, message)
                            }
                        } else if (result.has("message")) {
                            val message = result.getString("message")
                            val code =
                                if (result.has("code")) result.getString("code") else response.code().toString()
                            errors = arrayOf(WebError(null, code, message))
                        }
                        // Same token rule as the asynchronous path: only the first error's code
                        // can turn into tokenRevoked or tokenExpired, and that return skips
                        // error().
                        if (errors != null && errors.isNotEmpty()) {
                            if (!handleTokenErrorValidation) {
                                error(response.code(), *errors)
                            } else {
                                when (errors[0].code) {
                                    INVALID_TOKEN, INVALID_TOKEN_2 -> {
                                        tokenRevoked()
                                        return
                                    }
                                    EXPIRED_TOKEN -> {
                                        tokenExpired(this@WebCaller)
                                        return
                                    }
                                    else -> error(response.code(), *errors)
                                }
                            }
                        } else {
                            if (result.has("title")) {
                                error(
                                    response.code(),
                                    WebError("", "", result.getString("title"))
                                )
                            } else {
                                error(
                                    response.code(),
                                    WebError("", "" + response.code(), response.message())
                                )
                            }
                        }
                    } else {
                        error(
                            response.code(),
                            WebError("", "" + response.code(), response.message())
                        )
                    }
                } catch (e: JSONException) {
                    // Same fallback as the asynchronous path: brace-delimited text that fails to
                    // parse gets the reason phrase, while any other text, such as an HTML page,
                    // becomes the message as is.
                    if (errorString.startsWith("{") && errorString.endsWith("}")) {
                        Log.e("CFWebCaller", "Response exception", e)
                        error(
                            response.code(),
                            WebError("", "" + response.code(), response.message())
                        )
                    } else {
                        error(response.code(),
                            WebError("", "" + response.code(), errorString))
                    }
                } catch (e: NullPointerException) {
                    error(
                        response.code(),
                        WebError("", "" + response.code(), response.message())
                    )
                } catch (e: IOException) {
                    error(
                        response.code(),
                        WebError("", "" + response.code(), response.message())
                    )
                } catch (e: OutOfMemoryError) {
                    error(
                        response.code(),
                        WebError("", "" + response.code(), response.message())
                    )
                }

            }
        }
    }

    /**
     * Lowers the count before execute(), so the next attempt's retry header shows one fewer; with
     * the default of 2 the headers go out as "2", "1", then none, for three attempts in all.
     */
    private fun retryCall() {
        retryCount--
        isRetry = true
        this.execute()
    }

    /**
     * Retries after the delay: a synchronous call waits on its own thread, any other call is
     * posted to the main looper.
     */
    private fun retryCallAfter(delayMillis: Long) {
        // The synchronous wait blocks the thread that called execute(), and the retry then runs on
        // that same thread.
        if (synchronous) {
            Thread.sleep(delayMillis)
            retryCall()
        } else {
            // The retry's execute() runs on the main thread; enqueue keeps the network work off
            // that thread.
            Handler(Looper.getMainLooper()).postDelayed({ retryCall() }, delayMillis)
        }
    }

    /**
     * PUT and POST are never retried by didRetryCall unless retryAlwaysAllowed is set; GET and
     * DELETE always pass this check.
     */
    private fun isDoNotRetryMethod(): Boolean {
        return listOf(Type.POST, Type.PUT).contains(type) && (!retryAlwaysAllowed)
    }

    /**
     * 502, 503 and 504 stay retryable; every other 4xx or 5xx blocks a retry. For example 500
     * gives true (no retry), 503 gives false, and 302 gives false because it is outside 400–599.
     */
    private fun inDoNotRetryCodeBlock(responseCode: Int): Boolean {
        var containsCode = listOf(502, 503, 504).contains(responseCode)
        return if (containsCode) {
            false
        } else {
            400 <= responseCode && responseCode < 600
        }
    }

    /**
     * A null throwable, as on the response path, never blocks a retry; an EOFException or
     * JSONException always does.
     */
    private fun isDoNotRetryException(t: Throwable?): Boolean {
        if (t == null)
            return false
        return t is EOFException || t is JSONException
    }

    /**
     * Retries only when every condition holds: no response or a retryable non-2xx status, a
     * retryable method and a retryable exception. The count comes from the retry header of the
     * request actually sent; a missing header or a value of 0 means no retry.
     */
    private fun didRetryCall(call: Call<*>, response: Response<*>?, t: Throwable?): Boolean {
        if ((response == null || (!inDoNotRetryCodeBlock(response.code()) && !isCallSuccessful(response.code()))) && !isDoNotRetryMethod() && !isDoNotRetryException(t)) {
            // The user headers can hold this key too; when retryCount is 0 or below,
            // generateRetryHeaders leaves it alone, so a user value stays in force.
            val retryValue = call.request().headers[RETRY_HEADER]
            retryValue?.let {
                if (it.toInt() > 0) {
                    retryCall()
                    return true
                }
            }
        }
        return false
    }
    /**
     * Covers 200 to 299, matching how Retrofit decides isSuccessful.
     */
    private fun isCallSuccessful(responseCode: Int): Boolean {
        return 200 <= responseCode && responseCode < 300
    }
}
