// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): the payment web view, plain text here;
// no payment page loads, so the callback is kept but never called.
package com.tosspayments.paymentsdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tosspayments.paymentsdk.interfaces.TossPaymentCallback

class TossPaymentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var callback: TossPaymentCallback? = null

    fun setCallback(callback: TossPaymentCallback) {
        this.callback = callback
    }
}
