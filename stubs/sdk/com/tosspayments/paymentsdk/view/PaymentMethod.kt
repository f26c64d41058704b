// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): the payment method view, plain text here.
package com.tosspayments.paymentsdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class PaymentMethod @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    object Rendering {
        data class Amount(val value: Number, val currency: Currency, val country: String)

        data class Options(val variantKey: String)

        enum class Currency { KRW, USD }
    }

    data class PaymentInfo(val orderId: String, val orderName: String) {
        var customerName: String? = null
        var customerEmail: String? = null
    }
}
