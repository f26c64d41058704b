// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk): the payment view's callback.
package com.solrevel.paymentsdk.interfaces

import com.solrevel.paymentsdk.model.TossPaymentResult

interface TossPaymentCallback {
    fun onSuccess(success: TossPaymentResult.Success)
    fun onSuccess(html: String)
    fun onFailed(fail: TossPaymentResult.Fail)
}
