// Stand-in for the Toss Payments widget SDK (renamed here com.solrevel.paymentsdk): whether a widget part loaded.
package com.solrevel.paymentsdk.model

interface PaymentWidgetStatusListener {
    fun onLoad()
    fun onFail(fail: TossPaymentResult.Fail)
}
