// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): whether a widget part loaded.
package com.tosspayments.paymentsdk.model

interface PaymentWidgetStatusListener {
    fun onLoad()
    fun onFail(fail: TossPaymentResult.Fail)
}
