// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): widget options (the brand-pay redirect url).
package com.tosspayments.paymentsdk.model

class PaymentWidgetOptions private constructor(val brandPayRedirectUrl: String?) {
    class Builder {
        private var brandPayRedirectUrl: String? = null

        fun brandPayOption(redirectUrl: String) = apply { brandPayRedirectUrl = redirectUrl }

        fun build() = PaymentWidgetOptions(brandPayRedirectUrl)
    }
}
