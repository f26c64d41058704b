// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): the result of requestPayment.
package com.tosspayments.paymentsdk.model

interface PaymentCallback {
    fun onPaymentSuccess(success: TossPaymentResult.Success)
    fun onPaymentFailed(fail: TossPaymentResult.Fail)
}
