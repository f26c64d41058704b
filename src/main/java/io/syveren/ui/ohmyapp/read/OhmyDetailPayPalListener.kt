/*
 * Receives PayPal native checkout events for a detail-screen payment. Cancel and failure log the
 * event and hide the loading overlay, and start only logs. Success hands the result, along with
 * the order id and the action, position and itemData captured at construction, to
 * activity.paypalResponse.
 */
package io.syveren.ui.ohmyapp.read

import android.util.Log
import android.view.View

import com.paypal.android.corepayments.PayPalSDKError
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutListener
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult

import kotlin.jvm.internal.Ref

class OhmyDetailPayPalListener(
    private val activity: OhmyDetailActivity,
    private val orderId: Ref.ObjectRef<String>,
    private val action: Map<String, Map<String, Any?>>,
    private val position: Int,
    private val itemData: MutableMap<String, Any?>
): PayPalNativeCheckoutListener {
    override fun onPayPalCheckoutCanceled() {
        Log.e("DetailActivity", "onPayPalCheckoutCanceled")
        activity.binding.loading.loading.visibility = View.GONE
    }

    override fun onPayPalCheckoutFailure(error: PayPalSDKError) {
        Log.e("DetailActivity", "onPayPalCheckoutFailure : ${error.code}")
        Log.e("DetailActivity", "onPayPalCheckoutFailure : ${error.errorDescription}")
        Log.e("DetailActivity", "onPayPalCheckoutFailure : ${error.correlationId}")
        activity.binding.loading.loading.visibility = View.GONE
    }

    override fun onPayPalCheckoutStart() {
        Log.e("DetailActivity", "onPayPalCheckoutStart")
    }

    override fun onPayPalCheckoutSuccess(result: PayPalNativeCheckoutResult) {
        Log.e("DetailActivity", "onPayPalCheckoutSuccess : $result")
        activity.paypalResponse(orderId.element, result, action, position, itemData)
    }

}
