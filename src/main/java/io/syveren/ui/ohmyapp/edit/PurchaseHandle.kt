/*
 * When handlePurchase returns true, resumes the action saved in activity.doAction, adding the
 * purchase's original JSON as payload and "aos" as osType to its item data, then clears doAction
 * so it runs only once.
 */
package io.syveren.ui.ohmyapp.edit

import com.android.billingclient.api.Purchase

import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

suspend fun handlePurchaseResult(
    activity: OhmyCrudActivity,
    purchase: Purchase
) {
    if (handlePurchase(purchase, activity.billingClient)) {
        if (activity.doAction.containsKey("action") && activity.doAction.containsKey("position") && activity.doAction.containsKey(
                "itemData"
            )
        ) {
            activity.doAction["itemData"].toMutableMapAny()["payload"] = purchase.originalJson
            activity.doAction["itemData"].toMutableMapAny()["osType"] = "aos"
            val action = activity.doAction["action"] as Map<*, *>
            activity.action(
                action,
                activity.doAction["position"].toString().toDouble().toInt(),
                activity.doAction["itemData"].toMutableMapAny()
            )
            activity.doAction.clear()
        }
    }
}
