/*
 * Receives native PayPal checkout events for the activity. Cancel and failure log details and hide
 * the loading overlay, start only logs, and success hands the order id, the checkout result,
 * action, position and item data to activity.paypalResponse.
 */
package io.syveren.ui.ohmyapp.edit

import android.util.Log
import android.view.View

import com.paypal.android.corepayments.PayPalSDKError
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutListener
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult

import kotlin.jvm.internal.Ref

class PayPalCheckoutCallback : PayPalNativeCheckoutListener {
    private val activity: OhmyCrudActivity
    /**
     * orderId is a Ref holder read only at success, so an id stored in it after this listener is
     * built is still seen.
     */
    private val orderId: Ref.ObjectRef<String>
    /**
     * action, position and itemData are kept unchanged and used only in the success callback.
     */
    private val action: Map<String, Map<String, Any>>
    private val position: Int
    private val itemData: Map<String, Any>

    constructor(
        activity: OhmyCrudActivity,
        orderId: Ref.ObjectRef<String>,
        action: Map<String, Map<String, Any>>,
        position: Int,
        itemData: Map<String, Any>
    ) {
        this.activity = activity
        this.orderId = orderId
        this.action = action
        this.position = position
        this.itemData = itemData
    }

    override fun onPayPalCheckoutCanceled() {
        Log.e("OhmyCrudActivity", "onPayPalCheckoutCanceled")
        activity.binding.loading.loading.visibility = View.GONE
    }

    override fun onPayPalCheckoutFailure(error: PayPalSDKError) {
        // Code, description and correlation id are logged on separate lines, and the overlay is
        // hidden so it does not stay up after a failed checkout.
        Log.e("OhmyCrudActivity", "onPayPalCheckoutFailure : " + error.code)
        Log.e("OhmyCrudActivity", "onPayPalCheckoutFailure : " + error.errorDescription)
        Log.e("OhmyCrudActivity", "onPayPalCheckoutFailure : " + error.correlationId)
        activity.binding.loading.loading.visibility = View.GONE
    }

    override fun onPayPalCheckoutStart() {
        Log.e("OhmyCrudActivity", "onPayPalCheckoutStart")
    }

    override fun onPayPalCheckoutSuccess(result: PayPalNativeCheckoutResult) {
        Log.e("OhmyCrudActivity", "onPayPalCheckoutSuccess : " + result)
        //결제 성공하면은 다음 액션
        activity.paypalResponse(orderId.element, result, action, position, itemData)
    }
}
