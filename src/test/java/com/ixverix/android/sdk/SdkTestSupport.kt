package com.ixverix.android.sdk

import android.os.Looper
import android.provider.Settings
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.util.Utility
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * What the tests share: the SDK's start state, and waiting for a callback. The test classes run
 * with a plain Application (@Config), as the app's own one starts the SDK against its configured
 * base URL on creation.
 */
object SdkTestSupport {

    /**
     * Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") it hands every
     * callback to the main looper, which the SDK relies on (MenuManager makes a Handler in its
     * callback). Robolectric runs on a desktop VM, so Retrofit is made to take its Android platform
     * here, once per sandbox, before any call; the property is put back at once.
     */
    private val retrofitOnMainLooper: Unit by lazy {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
            Unit
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** The application and device id the SDK reads, and no tokens or queued calls left from another test. */
    fun reset() {
        val app = RuntimeEnvironment.getApplication()
        Utility.application = app
        // Globals.deviceId reads android_id from Settings.System, which a device forwards to
        // Settings.Secure and Robolectric doesn't: the id is put where the SDK reads it.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        retrofitOnMainLooper
        OauthManager.setAccessToken(null, null)
        OauthManager.setMerchantToken(null)
        OauthManager.setUserToken(null)
        OauthManager.setRefreshToken(null)
        OauthManager.setRefreshExpiration(null)
        Utility.setQuerying(false)
        Utility.setRefreshQueue(null)
    }

    /** Runs the main looper until [done] holds; fails after [timeoutMs]. */
    fun await(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A Response that records how a call ended. */
    class Outcome : Response {
        @Volatile var result: Any? = null
        @Volatile var error: Throwable? = null
        @Volatile var done = false

        override fun complete(obj: Any?) { result = obj; done = true }
        override fun error(exception: Throwable?) { error = exception; done = true }
    }

    /** Starts a manager call with a fresh Outcome and waits for it to end. */
    fun call(what: String, start: (Response) -> Unit): Outcome {
        val outcome = Outcome()
        start(outcome)
        await(what) { outcome.done }
        return outcome
    }

    /** Calls [start] and returns its result, failing with the error when the call failed. */
    fun ok(what: String, start: (Response) -> Unit): Any? {
        val outcome = call(what, start)
        outcome.error?.let { throw AssertionError("$what failed: $it", it) }
        return outcome.result
    }
}
