// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk): the result of requestPayment.
package com.solrevel.paymentsdk.model

interface PaymentCallback {
    fun onPaymentSuccess(success: TossPaymentResult.Success)
    fun onPaymentFailed(fail: TossPaymentResult.Fail)
}
