package com.ixverix.android.sdk

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import com.ixverix.android.sdk.util.Utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

object Globals {
    /**
     * Hash for MITM to validate the server if it's available.
     */
    var CF_CERT_HASH: String = ""

    /**
     * Cert domain for MITM to validate the server if it's available
     */
    var CF_CERT_DOMAIN: String = ""

    /**
     * The base URL set by the app developer
     */
    var baseUrl: String = ""

    /**
     * The version of the app set by the app developer
     */
    var appVersion: String = "0.0.0"

    /**
     * The read timeout in milliseconds.
     *
     * Default value: 90000L (90 seconds)
     */
    var readTimeout: Long = 90000L

    /**
     * The write timeout in milliseconds.
     *
     * Default value: 90000L (90 seconds)
     */
    var writeTimeout: Long = 90000L

    /**
     * The default source header
     */
    var source: String = "Android"

    /**
     * Flag for handling token error validation
     */
    var handleTokenErrorValidation: Boolean = true

    /**
     * The utc time zone string
     */
    const val UTC = "UTC"

    /**
     * The JSON key appVersion
     */
    const val APP_VERSION = "appVersion"

    /**
     * The JSON key deviceIdentifier
     */
    const val DEVICE_IDENTIFIER = "deviceIdentifier"

    /**
     * The JSON key model
     */
    const val MODEL = "model"

    /**
     * The JSON key operatingSystem
     */
    const val OPERATING_SYSTEM = "operatingSystem"

    /**
     * The JSON key operatingSystemVersion
     */
    const val OPERATING_SYSTEM_VERSION = "operatingSystemVersion"

    /**
     * The server date format
     */
    const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * Default result items to store
     */
    const val DEFAULT_STORE_RESULTS: Int = 10

    /**
     * string to be set as operating system on device info
     */
    const val ANDROID: String = "Android"

    /**
     * Looked up on every access, so this is null until Utility has an application and the getters
     * below must cope with it.
     */
    private val context: Context? get() = Utility.application

    val deviceId: String
        get() = context?.contentResolver?.let { Settings.System.getString(it, Settings.Secure.ANDROID_ID) } ?: ""

    /**
     * Rebuilt on each read, so deviceId and appVersion reflect their current values. If a put
     * throws JSONException, the partly filled object is still returned.
     */
    val deviceInfo: JSONObject
        get() {
            val json = JSONObject()

            try {
                json.put(DEVICE_IDENTIFIER, deviceId)
                json.put(MODEL, Build.MODEL)
                json.put(OPERATING_SYSTEM, ANDROID)
                json.put(OPERATING_SYSTEM_VERSION, Build.VERSION.RELEASE.toString())
                json.put(APP_VERSION, appVersion)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return json
        }

    val versionName: String
        get() = "1.45.3"

    /**
     * Reads versionName from the app's own package. Falls back to "0.0.0" when there is no context
     * or package manager, the name is not found, or versionName is null.
     */
    val acceptedTermsVersion: String
        get() {
            var packageInfo: PackageInfo? = null
            try {
                context?.packageManager?.let {
                    packageInfo = it.getPackageInfo(context!!.packageName, 0)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return packageInfo?.versionName ?: "0.0.0"
        }

    /**
     * A new formatter is created per call because SimpleDateFormat is not thread-safe. The result
     * is UTC wall time in SERVER_DATE_FORMAT with no zone suffix.
     */
    val UTCDateTime: String
        get() {
            val date = Date()
            val dateFormatter = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
            dateFormatter.timeZone = TimeZone.getTimeZone(UTC)
            return dateFormatter.format(date)
        }

    /**
     * Sets the certificate domain and hash together so the two fields stay paired.
     */
    fun setMitmFields(domain: String, hash: String) {
        CF_CERT_DOMAIN = domain
        CF_CERT_HASH = hash
    }

    fun handleTokenErrorValidation(): Boolean {
        return handleTokenErrorValidation
    }
}
