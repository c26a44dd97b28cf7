/*
 * Describes one user validation rule: field, label, required flag and platforms.
 */
package com.ixverix.android.sdk.settings.objects.interfaces

interface UserValidationInterface {
    val property: String?
    val displayName: String?
    val required: Boolean
    val platformTypes: List<String>?
}
