/*
 * Handles PayPal native checkout events for one order started from the fragment. Cancel and
 * failure hide the fragment's loading view, start is only logged, and success forwards the order
 * id, action, position and item data to the fragment's paypalResponse.
 */
package io.syveren.ui.ohmyapp.multi

import android.util.Log
import android.view.View.GONE
import com.paypal.android.corepayments.PayPalSDKError
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutListener
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult
import kotlin.jvm.internal.Ref

/**
 * orderId is a Ref, so its element is read only when success arrives, not when the listener is
 * built.
 */
class OhmyMultiBasicFragmentPayPalListener(
    private val fragment: OhmyMultiBasicFragment,
    private val orderId: Ref.ObjectRef<String>,
    private val action: Map<String, Map<String, Any>>,
    private val position: Int,
    private val itemData: Map<String, Any>,
) : PayPalNativeCheckoutListener {
    override fun onPayPalCheckoutCanceled() {
        Log.e("OhmyMultiBasicFragment", "onPayPalCheckoutCanceled")
        fragment.binding.loading.loading.visibility = GONE
    }

    /**
     * Logs the error code, description and correlation id separately, then hides the loading view.
     */
    override fun onPayPalCheckoutFailure(error: PayPalSDKError) {
        Log.e("OhmyMultiBasicFragment", "onPayPalCheckoutFailure : ${error.code}")
        Log.e(
            "OhmyMultiBasicFragment",
            "onPayPalCheckoutFailure : ${error.errorDescription}"
        )
        Log.e("OhmyMultiBasicFragment", "onPayPalCheckoutFailure : ${error.correlationId}")
        fragment.binding.loading.loading.visibility = GONE
    }

    override fun onPayPalCheckoutStart() {
        Log.e("OhmyMultiBasicFragment", "onPayPalCheckoutStart")
    }

    override fun onPayPalCheckoutSuccess(result: PayPalNativeCheckoutResult) {
        Log.e("OhmyMultiBasicFragment", "onPayPalCheckoutSuccess : $result")
        fragment.paypalResponse(orderId.element, result, action, position, itemData)
    }
}
