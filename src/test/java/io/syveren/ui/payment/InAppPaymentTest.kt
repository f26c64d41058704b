package io.syveren.ui.payment

import com.android.billingclient.api.BillingClient
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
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
        AppHost.backend()
        AppHost.screens.clear()
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        val main = AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) as MainActivity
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
