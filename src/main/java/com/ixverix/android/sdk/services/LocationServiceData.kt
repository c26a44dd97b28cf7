/*
 * Turns a JSON array of location objects into a list of CityStateData, one entry per element in
 * array order.
 */
package com.ixverix.android.sdk.services

import com.ixverix.android.sdk.services.interfaces.ServiceDataInterface
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class LocationServiceData(jsonObject: JsonArray?) : ServiceDataInterface<List<LocationServiceData.CityStateData>> {

  private var data: MutableList<CityStateData>? = arrayListOf()

  init {
    // A null array leaves an empty list, not null.
    if (jsonObject != null) {
      for (i in 0 until jsonObject.size()) {
        // Each element must be an object with name, state, stateCode and isPostalCodeDefault, and
        // name becomes city. A missing key or a non-object element makes the constructor throw.
        val obj = jsonObject.get(i) as JsonObject
        val city = obj.get("name").asString
        val state = obj.get("state").asString
        val stateAbbr = obj.get("stateCode").asString
        val pcDefault = obj.get("isPostalCodeDefault").asBoolean

        val cityStateData = CityStateData(city, state, stateAbbr, pcDefault)
        data?.add(cityStateData)
      }
    }
  }

  override fun getData(): List<CityStateData>? {
    return this.data
  }

  override fun setData(data: List<CityStateData>?) {
    this.data = data as MutableList<CityStateData>?
  }


  /**
   * City, state, state code and whether it is the default location of the postal code.
   */
  inner class CityStateData(var city: String,
                            var state: String,
                            var stateCode: String,
                            var isDefault: Boolean)
}
