/*
 * Holds the data of one e-gift card: sender and recipient details, message, value, design,
 * delivery status, and the card info from which the card number and PIN are read. Its JSON mapper
 * fills the fields. toPayloadJson builds the short recipient payload from the recipient name,
 * message and contact.
 */
package com.ixverix.android.sdk.payment.giftcard.egift

import android.graphics.Bitmap

import com.ixverix.android.sdk.payment.giftcard.CardDesignModel
import com.ixverix.android.sdk.payment.giftcard.CardValue
import com.ixverix.android.sdk.payment.giftcard.egift.interfaces.EGiftCardInterface

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class EGiftCard : EGiftCardInterface<CardDesignModel, CardValue, EGiftSender, EGiftInfo> {
  override var id: String? = null
  override var senderId: String? = null
  override var recipientId: String? = null
  override var cardSender: EGiftSender? = null
  override var recipientName: String? = null
  override var message: String? = null
  override var recipientEmail: String? = null
  override var recipientSmsNumber: String? = null
  var recipientFacebookId: String? = null
  var recipientContactInfoHash: String? = null
  var senderFacebookToken: String? = null
  var senderUtcOffset: Double = 0.toDouble()
  override var cardValue: CardValue? = null

  var createdDate: Date? = null
  override var cardInfo: EGiftInfo? = null
  override var cardDesign: CardDesignModel? = null
  var status: String? = null
  var statusDateTime: Date? = null
  override var modifiedSource: String? = null
  /**
   * Read through cardInfo on each access, so both number and pin are null until cardInfo is set.
   */
  override val number: String?
    get() = cardInfo?.cardNumber
  override val pin: String?
    get() = cardInfo?.pin
  override var image: Bitmap? = null

  override fun toPayloadJson(): JSONObject {
    val emailSmsJSON = JSONObject()
    try {
      emailSmsJSON.put("fullName", recipientName)
      emailSmsJSON.put("message", message)
      // The email is used whenever it is non-null, even when it is empty. For example, with a null
      // email and a set SMS number, the SMS number is sent under this key.
      emailSmsJSON.put("recipientEmailOrSmsNumber", if (recipientEmail == null) recipientSmsNumber else recipientEmail)
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    return emailSmsJSON
  }

  override val isValid: Boolean
    get() = false
}
