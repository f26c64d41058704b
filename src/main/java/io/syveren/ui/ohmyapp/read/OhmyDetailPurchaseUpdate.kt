/*
 * When handlePurchase reports success and the detail activity has a complete pending doAction,
 * this attaches the purchase JSON and an OS type to its item data, runs the action, then clears
 * it.
 */
package io.syveren.ui.ohmyapp.read

import com.android.billingclient.api.Purchase
import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

suspend fun handlePurchaseUpdate(purchase: Purchase, activity: OhmyDetailActivity) {
    if (handlePurchase(purchase, activity.billingClient)) {
        if (activity.doAction.containsKey("action") && activity.doAction.containsKey("position") && activity.doAction.containsKey("itemData")) {
            val m = mutableMapOf<String, Any>()
            m["payload"] = purchase.originalJson
            m["osType"] = "aos"
            toMutableMapAny(activity.doAction["itemData"]).putAll(m)

            // The position may arrive as text such as "3.0", so it is parsed as a Double before
            // becoming an Int.
            activity.action(
                activity.doAction["action"] as Map<*, *>,
                activity.doAction["position"].toString().toDouble().toInt(),
                toMutableMapAny(activity.doAction["itemData"])
            )

            activity.doAction.clear()

        }
    }
}
