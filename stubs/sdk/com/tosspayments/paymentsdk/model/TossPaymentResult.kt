// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): payment results, put into Intent extras.
package com.tosspayments.paymentsdk.model

import java.io.Serializable

sealed class TossPaymentResult : Serializable {
    data class Success(
        val paymentKey: String,
        val orderId: String,
        val amount: Number,
        val additionalParameters: Map<String, String>
    ) : TossPaymentResult()

    data class Fail(val errorCode: String, val errorMessage: String, val orderId: String?) : TossPaymentResult()
}
