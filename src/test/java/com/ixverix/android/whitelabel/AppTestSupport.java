package com.ixverix.android.whitelabel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * What the app-level tests share: waiting on the main looper for the app's background calls (Retrofit hands
 * their answers to it), and raw calls to the backend replacement on the port of the app's baseUrl setting.
 */
public final class AppTestSupport {
    public static final String BASE_URL = "http://127.0.0.1:8089/";

    private AppTestSupport() { }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(20);
        }
        idle(0);
    }

    /**
     * Waits until the application's start-up calls (token, settings, the merchant's content) have answered, as the
     * start does before it opens the launcher.
     */
    public static void awaitAppStarted() {
        await("the application's start-up calls", () -> AppSettingsManager.INSTANCE.getMerchantContent() != null);
    }

    /** Lets the background calls that the screen started answer: runs the main looper for a second and a half. */
    public static void settle() {
        for (int i = 0; i < 15; i++) idle(100);
    }

    private static void idle(long sleepMs) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request to the replacement and returns its HTTP status. */
    public static int call(String method, String path, String authorization, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) c.setRequestProperty("Authorization", authorization);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        c.disconnect();
        return status;
    }

    /** The replacement back to its data files, for the next test. */
    public static void resetBackend() throws Exception {
        call("POST", "__test/reset", null, null);
    }
}
