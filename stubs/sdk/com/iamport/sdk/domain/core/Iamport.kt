// Stand-in for the Iamport payment SDK (renamed here com.iamport.sdk): no payment gateway runs in this build,
// so every payment ends unpaid and the result callback gets a failed IamPortResponse.
package com.iamport.sdk.domain.core

import android.app.Application
import android.webkit.WebView
import com.iamport.sdk.data.sdk.IamPortRequest
import com.iamport.sdk.data.sdk.IamPortResponse

object Iamport {

    /** The real SDK binds its payment screens to the application here; the stand-in has none to bind. */
    fun create(app: Application) {
    }

    /** Reports the payment as not made: imp_success and success are false and no imp_uid is issued. */
    fun payment(
        userCode: String,
        tierCode: String? = null,
        webviewMode: WebView? = null,
        iamPortRequest: IamPortRequest,
        approveCallback: (() -> Unit)? = null,
        paymentResultCallback: (IamPortResponse?) -> Unit
    ) {
        paymentResultCallback(
            IamPortResponse(
                imp_success = false,
                success = false,
                imp_uid = null,
                merchant_uid = iamPortRequest.merchant_uid,
                error_msg = with(iamPortRequest) { "$pg/$pay_method $amount $currency for $name: not paid (no payment gateway in this build)" }
            )
        )
    }
}
