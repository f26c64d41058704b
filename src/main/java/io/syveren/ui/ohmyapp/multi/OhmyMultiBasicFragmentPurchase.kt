/*
 * Completes a purchase through handlePurchase and, on success, replays the stored action only if
 * doAction holds action, position and itemData. It then clears doAction so the same stored action
 * is not replayed.
 */
package io.syveren.ui.ohmyapp.multi

import com.android.billingclient.api.Purchase
import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

suspend fun OhmyMultiBasicFragment.handlePurchaseResult(purchase: Purchase?) {
    val result = handlePurchase(purchase!!, billingClient)
    if (result && doAction.containsKey("action") && doAction.containsKey("position") && doAction.containsKey("itemData")){
        doAction["itemData"].toMutableMapAny()["payload"] = purchase.originalJson
        doAction["itemData"].toMutableMapAny()["osType"] = "aos"
        // Position goes through Double, so "3" or "3.0" both become the Int 3.
        action(
            doAction["action"] as Map<*, *>,
            doAction["position"].toString().toDouble().toInt(),
            doAction["itemData"].toMutableMapAny()
        )
        doAction.clear()
    }
}
