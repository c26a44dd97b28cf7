/*
 * Holds a list of Resource entries together with a paging string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class SharedResources : Serializable {
    var data: List<Resource?>? = null
    var paging: String? = null
}
