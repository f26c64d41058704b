/*
 * Tests the customer's subscribe tab: the product list, subscribing through an identity check and
 * a payment sheet, the current plan, changing it, and completing a booking. Helpers seed the
 * shared live collections (creditCard, subscribe, bookingHistory) and the customer document;
 * subscribeTab() then logs in, selects the second bottom tab and sets main, so tests use main only
 * after calling it. Each payment ends in the payment service's unavailable alert, and the tests
 * check the _eventFlow entry written before that point and that nothing was marked as paid.
 */
package io.syveren.ui.drylink

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.drylink.DryLinkSteps.choi
import io.syveren.ui.drylink.DryLinkSteps.choiId
import io.syveren.ui.drylink.DryLinkSteps.customerApp
import io.syveren.ui.drylink.DryLinkSteps.rows
import io.syveren.ui.drylink.DryLinkSteps.text
import io.syveren.ui.main.MainActivity
import io.syveren.ui.webview.WebViewActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Drylink, the customer's side: subscribing to a product, the current plan, changing it and the guides, as Choi (registerType "user"). */
@RunWith(RobolectricTestRunner::class)
class DryLinkUserSubscribeTest {
    /**
     * Assigned by subscribeTab(); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun userApp() = customerApp()

    /** Choi's card, as the card service keeps it once she registered it. */
    private fun card() = live("creditCard").add(Document("_id", ObjectId()).append("user", Document("_id", choiId).append("name", "Choi Yuna"))
        .append("cardStatus", "1").append("cardData", Document("card_name", "Shinhan Card").append("card_number", "4518-42**-****-9012").append("customer_uid", "choi-card-1")))

    /** Choi's plan Dry 8, as a paid subscription leaves it; [until] is its next payment date. */
    private fun subscribed(until: Date = Date(System.currentTimeMillis() + 20L * 86400000)) {
        // Marks the customer as subscribed and adds an active plan with remainDryCount equal to
        // totalDryCount; the default date is 20 × 86,400,000 ms, twenty days, ahead.
        choi["subscribeStatus"] = "1"
        live("subscribe").add(Document("_id", ObjectId()).append("customer", Document("_id", choiId).append("nickname", "yuna")).append("status", "1")
            .append("product", Document("name", "Dry 8").append("dryCount", 8).append("price", 59000)).append("totalDryCount", 8).append("remainDryCount", 8)
            .append("nextPaymentsDate", until))
    }

    /** Choi's subscribe tab (the second). */
    private fun subscribeTab(): DryLinkUserSubscribeFragment {
        main = AppHost.loggedIn("choi@example.com")
        // Selecting item id 1 swaps the container's fragment; the wait holds until the subscribe
        // fragment is there with its view.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 1
        var tab: DryLinkUserSubscribeFragment? = null
        assertTrue(AppHost.runUntil { tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? DryLinkUserSubscribeFragment; tab?.view != null })
        return tab!!
    }

    /** The product rows of [list] by name, once shown. */
    private fun products(list: RecyclerView): Map<String, View> {
        // Exactly two products are expected; any other count makes the wait time out and fail.
        assertTrue(AppHost.runUntil { (list.adapter?.itemCount ?: 0) == 2 && list.findViewHolderForAdapterPosition(1) != null })
        // associateBy keeps insertion order, so the map's keys follow adapter order, which tests
        // compare as a list.
        return (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.associateBy { it.findViewById<TextView>(R.id.tvProductTitle).text.toString() }
    }

    /** The payment sheet [detail] shows once its card query answered. */
    private fun paymentSheet(detail: DryLinkUserProductDetailActivity): View {
        var sheet: BottomSheetDialogDryLinkPayment? = null
        // The sheet's title fills only after its card query answers, so the wait also checks that
        // it reads the product name.
        assertTrue(AppHost.runUntil { sheet = detail.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogDryLinkPayment>().firstOrNull(); sheet?.view != null && text(sheet!!.requireView(), R.id.tvTitle) == "Dry 8" })
        return sheet!!.requireView()
    }

    @Test
    fun aCustomerReadsTheGuideVerifiesOnceAndSubscribesToAProductThatStaysUnpaid() {
        card()
        val tab = subscribeTab().requireView()
        val rows = products(tab.findViewById(R.id.rvProductList))
        assertEquals(listOf("Dry 4", "Dry 8"), rows.keys.toList())
        tab.findViewById<View>(R.id.lyHowSubscribe).performClick()
        assertTrue(AppHost.next(main) is DryLinkUserLandingActivity)
        rows.getValue("Dry 8").performClick()
        val detail = AppHost.next(main) as DryLinkUserProductDetailActivity
        // The three values come from the product's dryCount, price and period, read off the
        // detail's decor view.
        assertEquals(listOf("받을 수 있는 드라이 월 8회", "59,000원", "1개월"), listOf(R.id.tbDryCount, R.id.tvPrice, R.id.tvDryPeriod).map { text(detail.window.decorView, it) })

        detail.findViewById<View>(R.id.btnSubscribe).performClick()
        // Without a uniqueKey the first press shows a dialog; confirming it opens the identity web
        // screen.
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        val auth = AppHost.next(detail) as WebViewActivity
        (shadowOf(auth.findViewById<WebView>(R.id.webview)).getJavascriptInterface("android") as WebViewActivity.AndroidBridge)
            .bridgeCallToNative("auth", """{"name": "Choi Yuna", "birthday": "19950302", "gender": "female", "phone": "01098765432", "unique_key": "choi-ci-1"}""")
        // Calling the "android" JavaScript interface with an "auth" payload makes the web screen
        // finish with a result.
        assertTrue(AppHost.runUntil { auth.isFinishing })
        // Robolectric does not pass results between activities, so the result code and intent are
        // handed to the detail screen by hand.
        shadowOf(detail).receiveResult(auth.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        // The payload's unique_key must reach both the customer document and
        // App.appOptions.userInfo, and its phone the customer's phone.
        assertTrue(AppHost.runUntil { choi["uniqueKey"] == "choi-ci-1" && App.appOptions.userInfo!!.contains("choi-ci-1") })
        assertEquals("01098765432", choi["phone"])

        // The second press, now with a uniqueKey, opens the payment sheet instead of the dialog.
        detail.findViewById<View>(R.id.btnSubscribe).performClick()
        val sheet = paymentSheet(detail)
        assertTrue(AppHost.runUntil { text(sheet, R.id.tvCard) == "Shinhan Card 4518-42**-****-9012" })
        sheet.findViewById<View>(R.id.btnSubscribe).performClick()
        assertEquals("The payment service is not available.", alert())
        // The subscribe event's productOid names the chosen product; because payment failed, the
        // detail stays open and subscribeStatus is never set.
        assertEquals(ObjectId("65d700000000000000000002"), (live("_eventFlow").last { it["collectionName"] == "subscribe" }["documentJson"] as Document)["productOid"])
        assertFalse(detail.isFinishing || choi.containsKey("subscribeStatus"))
    }

    @Test
    fun aSubscriberSeesThePlanReadsTheChangeGuideAndAChangeStaysUnpaid() {
        subscribed()
        val tab = subscribeTab().requireView()
        assertTrue(AppHost.runUntil { text(tab, R.id.tvTitleLabel) == "Dry 8" })
        // "8 of 8 left" comes from totalDryCount and remainDryCount, both 8; with a plan active
        // the product list is hidden.
        assertEquals(listOf("월 8회", "59,000원", "총 8회 중 8회 남았어요"), listOf(R.id.tvDryMonthCount, R.id.tvDryMonthPrice, R.id.tvDryCount).map { text(tab, it) })
        assertEquals(View.GONE, tab.findViewById<View>(R.id.rvProductList).visibility)
        tab.findViewById<View>(R.id.lySubscribeChange).performClick()
        val change = AppHost.next(main) as DryLinkUserSubscribeChangeActivity
        change.findViewById<View>(R.id.btnSubscribeChangeSample).performClick()
        assertTrue(AppHost.next(change) is DryLinkSubscribeChangeExampleActivity)
        // Choosing the other product asks for confirmation; after it, the payment alert shows and
        // the changeSubscribe event holds that product's id.
        products(change.findViewById(R.id.rvProductList)).getValue("Dry 4").performClick()
        assertEquals("정말 Dry 4\n구독권으로 변경하시겠습니까?", alert())
        AppHost.confirmDialog()
        assertEquals("The payment service is not available.", alert())
        assertEquals(ObjectId("65d700000000000000000001"), (live("_eventFlow").last { it["collectionName"] == "changeSubscribe" }["documentJson"] as Document)["productOid"])
        assertFalse(change.isFinishing)
    }

    @Test
    fun aPlanStartedWhileTheTabWasAwayShowsWhenItComesBack() {
        // The tab opens with no plan, then one is seeded; leaving for tab 0 and coming back must
        // yield a new fragment instance that loads the plan afresh.
        val first = subscribeTab()
        products(first.requireView().findViewById(R.id.rvProductList))
        subscribed()
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 0
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 1
        var tab: DryLinkUserSubscribeFragment? = null
        assertTrue(AppHost.runUntil { tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? DryLinkUserSubscribeFragment; tab != null && tab !== first && tab?.view != null })
        assertTrue(AppHost.runUntil { text(tab!!.requireView(), R.id.tvTitleLabel) == "Dry 8" })
    }

    @Test
    fun withoutACardThePaymentSheetAsksForOneAndOffersToAddIt() {
        // A uniqueKey skips the identity step; with no card seeded, the sheet shows the add-card
        // row.
        choi["uniqueKey"] = "choi-ci-1"
        val tab = subscribeTab().requireView()
        products(tab.findViewById(R.id.rvProductList)).getValue("Dry 8").performClick()
        val detail = AppHost.next(main) as DryLinkUserProductDetailActivity
        detail.findViewById<View>(R.id.btnSubscribe).performClick()
        val sheet = paymentSheet(detail)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.lyCreateCard).visibility)
        sheet.findViewById<View>(R.id.btnSubscribe).performClick()
        assertEquals("카드를 등록해주세요.", alert())
        AppHost.confirmDialog()
        sheet.findViewById<View>(R.id.lyCreateCard).performClick()
        assertTrue(AppHost.next(detail) is DryLinkUserCreateCreditCardActivity)
        // Without a card the press stops before payment, so no subscribe event exists.
        assertTrue(live("_eventFlow").none { it["collectionName"] == "subscribe" })
    }

    @Test
    fun aPlanPastItsNextPaymentDateShowsTheProductsAgain() {
        // A next payment date one day past makes the tab show the products and the guide instead
        // of the plan.
        subscribed(until = Date(System.currentTimeMillis() - 86400000))
        val tab = subscribeTab().requireView()
        assertEquals(listOf("Dry 4", "Dry 8"), products(tab.findViewById(R.id.rvProductList)).keys.toList())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.lySubscribe).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.lyHowSubscribe).visibility)
    }

    @Test
    fun aBookingWithoutItsDesignersIdSendsNoCompletion() {
        subscribed()
        // The booking's designer has a nickname but no _id.
        live("bookingHistory").add(Document("_id", ObjectId()).append("customer", Document("_id", choiId).append("nickname", "yuna"))
            .append("designer", Document("nickname", "sora")).append("_createTime", Date()))
        val tab = subscribeTab()
        assertTrue(AppHost.runUntil { text(tab.requireView(), R.id.tvTitleLabel) == "Dry 8" })
        tab.requireView().findViewById<View>(R.id.btnCompleteDry).performClick()
        var sheet: BottomSheetDialogPaymentList? = null
        assertTrue(AppHost.runUntil { sheet = tab.childFragmentManager.fragments.filterIsInstance<BottomSheetDialogPaymentList>().firstOrNull(); sheet?.view != null })
        // Completing that row shows the not-found message and records no customerBooking event.
        rows(sheet!!.requireView()).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvComplete).performClick()
        assertEquals(tab.getString(R.string.msg_error_not_found_item), alert())
        assertTrue(live("_eventFlow").none { it["eventType"] == "customerBooking" })
    }
}
