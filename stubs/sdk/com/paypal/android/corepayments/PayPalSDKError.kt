// Stand-in for PayPal's native checkout SDK (com.paypal.android:corepayments): the error a checkout reports.
package com.paypal.android.corepayments

open class PayPalSDKError(
    val code: Int,
    val errorDescription: String,
    val correlationId: String? = null
) : Exception("PayPalSDKError: $errorDescription ($code)")
