package com.ixverix.android.sdk.settings.interfaces

/**
 * A key-value store whose values outlive the app process where they can be persisted.
 */
interface CacheInterface {
    fun get(key: String): Any?

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: Any?)
}
