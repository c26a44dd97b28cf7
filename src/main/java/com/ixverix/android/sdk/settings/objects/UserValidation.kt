package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.objects.interfaces.UserValidationInterface
import java.io.Serializable

/**
 * A user profile field and whether it is required, on the listed platforms.
 */
class UserValidation : Serializable, UserValidationInterface {
    override var property: String? = null
    override var displayName: String? = null
    /**
     * Read and written under the JSON key "isRequired".
     */
    override var required: Boolean = false
    override var platformTypes: List<String>? = null
}
