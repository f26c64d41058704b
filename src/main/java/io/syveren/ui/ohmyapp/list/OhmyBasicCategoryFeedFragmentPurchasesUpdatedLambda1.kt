/*
 * Handles one updated purchase. Once handlePurchase returns true, it replays the action saved in
 * the fragment's doAction, adding payload and osType to itemData first.
 */
package io.syveren.ui.ohmyapp.list

import com.android.billingclient.api.Purchase
import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

internal class OhmyBasicCategoryFeedFragmentPurchasesUpdatedLambda1(
    private val purchase: Purchase, private val fragment: OhmyBasicCategoryFeedFragment) {
    suspend operator fun invoke() {
        if (handlePurchase(purchase, fragment.billingClient)) {
            // All three keys are required, or doAction stays untouched. The position is parsed
            // through Double, so a stored "3.0" becomes 3.
            if (fragment.doAction.containsKey("action") && fragment.doAction.containsKey("position") && fragment.doAction.containsKey("itemData")) {
                fragment.doAction["itemData"].toMutableMapAny()["payload"] = purchase.originalJson
                fragment.doAction["itemData"].toMutableMapAny()["osType"] = "aos"
                fragment.action(
                    fragment.doAction["action"] as Map<*, *>,
                    fragment.doAction["position"].toString().toDouble().toInt(),
                    fragment.doAction["itemData"].toMutableMapAny()
                )
                // 작업 후 데이터 초기화
                fragment.doAction.clear()
            }
        }
    }
}
