// Stand-in for the Toss Payments widget SDK (renamed here com.tosspayments.paymentsdk): no payment gateway runs in this
// build, so the widget renders plain views and every payment request ends in a failure, never a success.
package com.tosspayments.paymentsdk

import android.app.Activity
import com.tosspayments.paymentsdk.model.AgreementStatus
import com.tosspayments.paymentsdk.model.AgreementStatusListener
import com.tosspayments.paymentsdk.model.PaymentCallback
import com.tosspayments.paymentsdk.model.PaymentMethodEventListener
import com.tosspayments.paymentsdk.model.PaymentWidgetOptions
import com.tosspayments.paymentsdk.model.PaymentWidgetStatusListener
import com.tosspayments.paymentsdk.model.TossPaymentResult
import com.tosspayments.paymentsdk.view.Agreement
import com.tosspayments.paymentsdk.view.PaymentMethod

class PaymentWidget(
    private val activity: Activity,
    private val clientKey: String,
    private val customerKey: String,
    private val options: PaymentWidgetOptions? = null
) {
    private val agreementStatusListeners = linkedSetOf<AgreementStatusListener>()

    /** Shows the amount on the method view; no payment method can be chosen here. */
    fun renderPaymentMethods(
        method: PaymentMethod,
        amount: PaymentMethod.Rendering.Amount,
        options: PaymentMethod.Rendering.Options? = null,
        paymentWidgetStatusListener: PaymentWidgetStatusListener? = null
    ) {
        method.text = "${amount.value} ${amount.currency.name}\nNo payment method is available in this build"
        paymentWidgetStatusListener?.onLoad()
    }

    /** Shows the terms box; each change of its check is reported to the agreement status listeners. */
    fun renderAgreement(agreement: Agreement, paymentWidgetStatusListener: PaymentWidgetStatusListener? = null) {
        agreement.setOnCheckedChangeListener { _, checked ->
            agreementStatusListeners.forEach { it.onAgreementStatusChanged(AgreementStatus(checked)) }
        }
        paymentWidgetStatusListener?.onLoad()
    }

    /** No custom payment method is rendered, so this listener is never called. */
    fun addPaymentMethodEventListener(listener: PaymentMethodEventListener) {
    }

    fun addAgreementStatusListener(listener: AgreementStatusListener) {
        agreementStatusListeners.add(listener)
    }

    fun requestPayment(paymentInfo: PaymentMethod.PaymentInfo, paymentCallback: PaymentCallback) {
        paymentCallback.onPaymentFailed(
            TossPaymentResult.Fail(
                errorCode = "PAY_PROCESS_CANCELED",
                errorMessage = "Payment was not made: no payment gateway is available in this build",
                orderId = paymentInfo.orderId
            )
        )
    }
}
