// Stand-in for PayPal's native checkout SDK (com.paypal.android:paypal-native-payments): the checkout listener.
// No checkout client is part of this build, so no checkout starts and none succeeds.
package com.paypal.android.paypalnativepayments

import com.paypal.android.corepayments.PayPalSDKError

interface PayPalNativeCheckoutListener {
    fun onPayPalCheckoutStart()
    fun onPayPalCheckoutSuccess(result: PayPalNativeCheckoutResult)
    fun onPayPalCheckoutFailure(error: PayPalSDKError)
    fun onPayPalCheckoutCanceled()
}
