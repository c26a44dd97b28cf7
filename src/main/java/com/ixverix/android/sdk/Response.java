package com.ixverix.android.sdk;

/**
 * The callback that every manager call reports to: the parsed result, or the error.
 * A Java interface, so Kotlin implementations may take the arguments as nullable or not.
 */
public interface Response {
    void complete(Object obj);

    void error(Throwable exception);
}
