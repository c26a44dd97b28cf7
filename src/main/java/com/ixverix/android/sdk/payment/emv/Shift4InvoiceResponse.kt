package com.ixverix.android.sdk.payment.emv

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.payment.emv.shift4.Shift4PaymentTransaction
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Follows an approved sale: the invoice's transactions replace EMVPaymentManager.response, and
 * the caller then gets the invoice result. The sale was approved already, so when the invoice
 * can't be read the caller gets the sale result instead of an error.
 */
internal class Shift4InvoiceResponse(private val response: Response?, private val saleResult: JsonObject) : WebCallerResponseInterface {

    override fun complete(obj: Any?) {
        val transactions = (obj as? JsonObject)?.getAsJsonArray("result")
        if (transactions == null) {
            response?.complete(saleResult)
            return
        }
        try {
            EMVPaymentManager.response = LoganSquare.parseList(transactions.toString(), Shift4PaymentTransaction::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
            response?.complete(saleResult)
            return
        }
        response?.complete(obj)
    }

    override fun error(code: Int, vararg message: WebError) {
        response?.complete(saleResult)
    }

    override fun error(exception: Throwable) {
        response?.complete(saleResult)
    }

    override fun tokenExpired(webCaller: WebCaller) {
        response?.complete(saleResult)
    }

    override fun tokenRevoked() {
        response?.complete(saleResult)
    }
}
