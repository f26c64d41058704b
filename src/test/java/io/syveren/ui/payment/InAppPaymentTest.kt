package io.syveren.ui.payment

import com.android.billingclient.api.BillingClient
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyBasicCategoryFeedFragment })
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicCategoryFeedFragment
        while (shadowOf(main.application).nextStartedActivity != null) Unit
        val paid = mapOf("type" to "list", "metaCode" to "feed")
        home.action(mapOf("type" to "inappPayment", "productId" to "premium_month", "productType" to "subs", "action" to paid))
        AppHost.runUntil(2000) { false }

        // Setup ended unconnected (no Play Store to bind): no product query, no billing flow, no purchase to record.
        assertFalse(home.billingClient.isReady)
        assertEquals(BillingClient.ConnectionState.DISCONNECTED, home.billingClient.connectionState)
        assertNull(shadowOf(main).nextStartedActivity ?: shadowOf(main.application).nextStartedActivity)
        assertEquals(paid, home.doAction["action"])
    }
}
