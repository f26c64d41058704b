// Stand-in for PayPal's native checkout SDK (com.paypal.android:paypal-native-payments): an approved order.
package com.paypal.android.paypalnativepayments

data class PayPalNativeCheckoutResult(val orderId: String?, val payerId: String?)
