package com.ixverix.android.sdk.services.interfaces

/**
 * The result of a service run.
 */
interface ServiceDataInterface<T> {
    fun getData(): T?

    fun setData(data: T?)
}
