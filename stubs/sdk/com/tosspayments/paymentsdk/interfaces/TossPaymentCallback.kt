// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): the payment view's callback.
package com.tosspayments.paymentsdk.interfaces

import com.tosspayments.paymentsdk.model.TossPaymentResult

interface TossPaymentCallback {
    fun onSuccess(success: TossPaymentResult.Success)
    fun onSuccess(html: String)
    fun onFailed(fail: TossPaymentResult.Fail)
}
