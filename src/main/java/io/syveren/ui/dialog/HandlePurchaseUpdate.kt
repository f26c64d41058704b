/*
 * Once handlePurchase accepts the purchase, replays the action saved in doAction with the purchase
 * JSON and an "aos" osType attached. It then clears doAction so that action runs only once.
 */
package io.syveren.ui.dialog

import com.android.billingclient.api.Purchase
import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

suspend fun RowDialogActivity.handlePurchaseUpdate(purchase: Purchase) {

    if (handlePurchase(purchase, billingClient)) {
        if (doAction.containsKey("action") && doAction.containsKey("position") && doAction.containsKey("itemData")) {
            toMutableMapAny(doAction["itemData"])["payload"] = purchase.originalJson
            toMutableMapAny(doAction["itemData"])["osType"] = "aos"

             action(
                doAction["action"] as Map<*, *>,
                (doAction["position"].toString().toDouble()).toInt(),
                toMutableMapAny(doAction["itemData"])
            )
            doAction.clear()
        }
    }
}
