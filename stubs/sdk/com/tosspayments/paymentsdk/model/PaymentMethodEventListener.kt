// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): events of custom payment methods.
package com.tosspayments.paymentsdk.model

abstract class PaymentMethodEventListener {
    open fun onCustomRequested(paymentMethodKey: String) {}
    open fun onCustomPaymentMethodSelected(paymentMethodKey: String) {}
    open fun onCustomPaymentMethodUnselected(paymentMethodKey: String) {}
}
