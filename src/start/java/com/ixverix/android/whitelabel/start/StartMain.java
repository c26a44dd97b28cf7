package com.ixverix.android.whitelabel.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stubserver.BackendServer;

/**
 * Starts the app without a device: first the backend replacement on the port of the app's base URL setting, then
 * StartSession.session() under Robolectric through JUnitCore; the session reads commands from standard input.
 * Not a test (surefire never picks it up).
 */
public final class StartMain {
    public static void main(String[] args) {
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 8089));
        Result result = new JUnitCore().run(Request.method(StartSession.class, "session"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.out.flush();
        server.stop();
        // Robolectric leaves non-daemon threads behind; exit explicitly (also ends exec:java's JVM).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
