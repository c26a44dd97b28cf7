/*
 * Wraps a list of Form entries together with a paging value held as a string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class FormSet : Serializable {
    var forms: List<Form>? = null
    var paging: String? = null
}
