/*
 * Groups a primary color, a secondary color and an svgLogo string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class SkinOptions : Serializable {
    var primaryColor: String? = null
    var secondaryColor: String? = null
    var svgLogo: String? = null
}
