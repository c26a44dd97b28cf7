/*
 * Declares execute, and a cancel that takes a Throwable.
 */
package com.ixverix.android.sdk.interfaces

interface WebCallerInterface {
    fun execute()

    fun cancel(exception: Throwable)
}
