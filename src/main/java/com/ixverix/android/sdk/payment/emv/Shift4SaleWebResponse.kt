/*
 * Handles the web reply to a Shift4 sale and decides whether to finish at once or first fetch the
 * invoice. complete parses the "result" array of a Gson JsonObject into Shift4PaymentTransaction
 * objects, stores them in EMVPaymentManager.response, and checks the first one's response code. An
 * approved first transaction starts requestShift4Invoice with a Shift4InvoiceResponse that carries
 * the caller's Response and the raw reply, while every other outcome hands the reply straight to
 * that Response. Error callbacks are forwarded to the Response when one was given.
 */
package com.ixverix.android.sdk.payment.emv

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.payment.emv.shift4.Shift4PaymentTransaction
import com.google.gson.JsonObject

import java.io.IOException

internal class Shift4SaleWebResponse(private val response: Response?) : WebCallerResponseInterface {

    override fun complete(obj: Any?) {
        if (obj is JsonObject) {
            try {
                val transactions = obj.getAsJsonArray("result")
                if (transactions != null) {

                    val paymentTransactions = LoganSquare.parseList(
                        transactions.toString(),
                        Shift4PaymentTransaction::class.java
                    )

                    EMVPaymentManager.response = paymentTransactions

                    if (paymentTransactions != null && paymentTransactions.size > 0) {
                        // Only the first transaction decides the outcome.
                        for (paymentTransaction in paymentTransactions) {

                            // Only the code "A" leads to the invoice request; a null or any other
                            // code completes the Response with the sale reply as it is.
                            if (paymentTransaction.transaction!!.responseCode != null && paymentTransaction.transaction!!.responseCode == "A") {
                                EMVPaymentManager.requestShift4Invoice(
                                    paymentTransaction.transaction!!.invoice,
                                    Shift4InvoiceResponse(response, obj)
                                )
                            } else if (response != null) {
                                response.complete(obj)
                            }

                            break
                        }
                        // Returning here skips the fallback completion below, which runs only when
                        // "result" is missing, the parsed list is null or empty, or parsing throws
                        // IOException.
                        return
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (response != null) {
                response.complete(obj)
            }
        } else if (response != null) {
            response.complete(obj)
        }
    }

    override fun tokenExpired(webCaller: WebCaller?) {

    }

    override fun tokenRevoked() {

    }

    override fun error(code: Int, vararg message: WebError) {
        response?.error(WebErrorSet(*message))
    }

    override fun error(exception: Throwable?) {
        response?.error(exception)
    }
}
