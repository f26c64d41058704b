package io.syveren.model

/**
 * Ids of a successful Iamport payment; both stay null when the payment failed or was cancelled.
 */
data class IamportPaymentResult(
    var impUid: String? = null,
    var merchantUid: String? = null
)
