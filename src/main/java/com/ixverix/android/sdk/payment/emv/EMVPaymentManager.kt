package com.ixverix.android.sdk.payment.emv

import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.payment.PaymentManager
import com.ixverix.android.sdk.payment.emv.shift4.Shift4PaymentTransaction
import com.ixverix.android.sdk.util.ManagerCore

/**
 * Card-present (EMV) payments through the Shift4 REST API of the merchant's EMV gateway, whose
 * address and credentials are the gateway's emv* settings.
 */
object EMVPaymentManager : ManagerCore() {

    /**
     * The transactions of the latest Shift4 result.
     */
    var response: List<Shift4PaymentTransaction>? = null

    /**
     * Looks up a transaction by its invoice number. Without an invoice or a gateway with an EMV API
     * address, the response gets an error and no call is made.
     */
    fun requestShift4Invoice(invoice: String?, webCallerResponseInterface: WebCallerResponseInterface) {
        val gateway = PaymentManager.merchantPaymentGateways?.firstOrNull { !it.emvApiUrl.isNullOrEmpty() }
        val apiUrl = gateway?.emvApiUrl
        if (invoice.isNullOrEmpty() || gateway == null || apiUrl == null) {
            webCallerResponseInterface.error(0, WebError(null, null, "No EMV gateway or invoice"))
            return
        }

        val headers = HashMap<String, String>()
        headers["Invoice"] = invoice
        gateway.emvCompanyName?.let { headers["CompanyName"] = it }
        gateway.emvInterfaceName?.let { headers["InterfaceName"] = it }
        gateway.emvInterfaceVersion?.let { headers["InterfaceVersion"] = it }
        gateway.emvAccessToken?.let { headers["AccessToken"] = it }

        // method 1: retrieve
        WebCaller.Builder(isSynchronous, 1, apiUrl.trimEnd('/') + "/api/rest/v1/transactions/invoice", webCallerResponseInterface)
                .addHeaders(headers)
                .build()
                .execute()
    }
}
