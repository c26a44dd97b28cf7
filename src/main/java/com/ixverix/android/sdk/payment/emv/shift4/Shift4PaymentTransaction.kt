/*
 * Holds one payment request and builds three org.json payloads from it. The payloads share amount,
 * clerk, transaction, dateTime, apiOptions and receiptColumns but differ on card and device.
 * toPayloadJson requires device and uses the card's plain JSON, toCapturePayloadJson omits device
 * and uses the card's capture form, and toRefundPayloadJson adds device only when it is set and
 * uses the card's refund form. None of them writes customer. toJson instead serializes through
 * LoganSquare and its mapper, so it includes customer but leaves out apiOptions and
 * receiptColumns.
 */
package com.ixverix.android.sdk.payment.emv.shift4

import com.bluelinelabs.logansquare.LoganSquare
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class Shift4PaymentTransaction {
  var amount: Shift4Amount = Shift4Amount()
  var clerk: Shift4Clerk = Shift4Clerk()
  var dateTime: String? = null
  var apiOptions: List<String>? = null
  /**
   * A negative value keeps the field out of every payload, so the default of -1 omits it until a
   * caller sets 0 or more.
   */
  var receiptColumns = -1
  var transaction: Shift4Transaction = Shift4Transaction()
  var customer: Shift4Customer? = null
  var card: Shift4Card? = null
  var device:Shift4Device? = Shift4Device()


  constructor()

  constructor(amount: Shift4Amount, clerk: Shift4Clerk, transaction: Shift4Transaction, device:Shift4Device?) {
    this.amount = amount
    this.clerk = clerk
    this.transaction = transaction
    this.device = device
  }

  /**
   * A null dateTime adds no key, because org.json's put with a null value removes the mapping. A
   * JSONException is only printed, so the caller may get a partly filled object.
   */
  fun toPayloadJson(): JSONObject {
    val data = JSONObject()
    try {

      data.put("dateTime", dateTime)
      data.put("amount", amount.toJson())
      data.put("clerk", clerk.toJson())
      data.put("transaction", transaction.toJson())
      data.put("device", device!!.toJson())
      // apiOptions is written as a JSON array only when it has at least one entry, so a null list
      // and an empty list both omit the key.
      if (apiOptions != null) {
        if (apiOptions!!.size > 0) {
          data.put("apiOptions", JSONArray(apiOptions!!))
        }
      }
      if (receiptColumns >= 0) {
        data.put("receiptColumns", receiptColumns)
      }
      if (card != null) {
        data.put("card", card!!.toJson())
      }

    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return data
  }

  fun toCapturePayloadJson(): JSONObject {
    val data = JSONObject()
    try {

      data.put("dateTime", dateTime)
      data.put("amount", amount.toJson())
      data.put("clerk", clerk.toJson())
      data.put("transaction", transaction.toJson())
      if (apiOptions != null) {
        if (apiOptions!!.size > 0) {
          data.put("apiOptions", JSONArray(apiOptions!!))
        }
      }
      if (receiptColumns >= 0) {
        data.put("receiptColumns", receiptColumns)
      }
      if (card != null) {
        data.put("card", card!!.toCaptureJson())
      }

    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return data
  }

  fun toRefundPayloadJson(): JSONObject {
    val data = JSONObject()
    try {
      data.put("dateTime", dateTime)
      data.put("amount", amount.toJson())
      data.put("clerk", clerk.toJson())
      data.put("transaction", transaction.toJson())
      if (apiOptions != null) {
        if (apiOptions!!.size > 0) {
          data.put("apiOptions", JSONArray(apiOptions!!))
        }
      }
      if (receiptColumns >= 0) {
        data.put("receiptColumns", receiptColumns)
      }
      if (card != null) {
        data.put("card", card!!.toRefundJson())
      }
      if (device != null) {
        data.put("device", device!!.toJson())
      }

    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return data
  }
  fun toJson(): JSONObject? {
    try {
      val s: String = LoganSquare.serialize(this)
      return JSONObject(s)
    } catch (e: IOException) {
      e.printStackTrace()
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return null
  }

}
