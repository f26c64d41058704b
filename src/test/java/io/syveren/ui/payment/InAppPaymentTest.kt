package io.syveren.ui.payment

import io.syveren.AppHost
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Google Play billing (the real library) with no Play Store on the device: the purchase never starts and stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class InAppPaymentTest {
    @Test
    fun withBillingUnavailableNoPurchaseFlowStartsAndTheFollowUpActionWaitsUnrun() {
        AppHost.screens.clear()
        val main = AppHost.loggedIn("kim@example.com")
        val home = AppHost.home(main)
        while (shadowOf(main.application).nextStartedActivity != null) Unit
        val paid = mapOf("type" to "list", "metaCode" to "feed")
        home.action(mapOf("type" to "inappPayment", "productId" to "premium_month", "productType" to "subs", "action" to paid))
        AppHost.runUntil(2000) { false }

        // Setup ended unconnected (no Play Store to bind): no billing flow starts and the follow-up list does not open.
        assertNull(shadowOf(main).nextStartedActivity ?: shadowOf(main.application).nextStartedActivity)
    }
}
