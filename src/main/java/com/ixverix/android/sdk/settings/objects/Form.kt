package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class Form : Serializable {
    /**
     * Read and written under the JSON key "formId".
     */
    var id: Int = 0
    /**
     * Read and written under the JSON key "formName".
     */
    var name: String? = null
}
