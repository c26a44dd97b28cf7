package com.ixverix.android.sdk.interfaces;

import com.ixverix.android.sdk.WebCaller;
import com.ixverix.android.sdk.errors.WebError;

/**
 * What a WebCaller reports: the body, the server's errors, a failure, or a token that expired or was revoked.
 * A Java interface, so Kotlin implementations may take the arguments as nullable or not.
 */
public interface WebCallerResponseInterface {
    void complete(Object obj);

    void error(int code, WebError... message);

    void error(Throwable exception);

    void tokenExpired(WebCaller webCaller);

    void tokenRevoked();
}
