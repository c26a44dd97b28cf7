/*
 * Wraps a DmaResponse parsed from a web call result.
 */
package com.ixverix.android.sdk.services

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.services.interfaces.ServiceDataInterface
import org.json.JSONObject
import java.io.IOException

class MobileMonitoringData(data: Any?): ServiceDataInterface<DmaResponse> {

    private var data: DmaResponse? = null

    init {
        // Only a JSONObject is parsed, through its text. Any other input, or an IOException while
        // parsing, leaves data null, and the exception is printed.
        if (data is JSONObject) {
            try {
                this.data = LoganSquare.parse(data.toString(), DmaResponse::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

  override fun getData(): DmaResponse? {
    return this.data
  }

  override fun setData(data: DmaResponse?) {
    this.data = data
  }
}
