/*
 * After a purchase, runs handlePurchase; on success, if doAction holds action, position and
 * itemData, it replays that action with the purchase JSON.
 */
package io.syveren.ui.ohmyapp.list

import com.android.billingclient.api.Purchase

import io.syveren.utils.handlePurchase
import io.syveren.utils.toMutableMapAny

/**
 * 구매 성공 후 결과를 처리해주는 클래스
 */
class PurchaseUpdateCoroutine(
    private val purchase: Purchase, private val fragment: OhmyBasicFragment
) {
    suspend operator fun invoke() {
        val isSuccess = handlePurchase(purchase, fragment.billingClient)
        if (isSuccess && fragment.doAction.containsKey("action") && fragment.doAction.containsKey("position") && fragment.doAction.containsKey("itemData")) {
            fragment.doAction["itemData"].toMutableMapAny()["payload"] = purchase.originalJson
            fragment.doAction["itemData"].toMutableMapAny()["osType"] = "aos"

            // The stored position is converted through text, so 3.0 becomes 3.
            fragment.action(
                fragment.doAction["action"] as Map<*, *>, fragment.doAction["position"].toString().toDouble().toInt(), fragment.doAction["itemData"].toMutableMapAny()
            )
            // Once emptied, doAction fails the key checks, so the action runs only once.
            fragment.doAction.clear()
        }
    }
}
