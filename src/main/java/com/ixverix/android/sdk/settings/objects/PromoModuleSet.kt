/*
 * Wraps a list of PromoModule entries together with a paging value held as a string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class PromoModuleSet : Serializable {
    var data: List<PromoModule>? = null
    var paging: String? = null
}
