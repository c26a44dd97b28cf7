package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.objects.interfaces.ResourceInterface
import java.io.Serializable

/**
 * One key and value of the app settings resources, for example "disable-ordering" and "true".
 */
class Resource : Serializable, ResourceInterface {
    override var key: String? = null
    override var value: String? = null
}
