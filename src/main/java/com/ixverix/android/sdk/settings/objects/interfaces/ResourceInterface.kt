/*
 * Exposes a nullable key and value as read-only properties.
 */
package com.ixverix.android.sdk.settings.objects.interfaces

interface ResourceInterface {
    val key: String?
    val value: String?
}
