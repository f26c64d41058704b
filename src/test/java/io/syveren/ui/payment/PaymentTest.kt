/*
 * Starts payments as the app's actions do: action maps on home(), the subscription bottom sheet of
 * a payPlan record, the saved card list and the card-entry forms. In this build every gateway and
 * the card vault's billing answer unpaid. Each test checks the alert or toast that results and the
 * contents of the creditCard and _eventFlow stores. login() clears the screens and logs the user
 * in before each test, and backend is taken from AppHost when the test instance is created. Tests
 * that point the HTTP client at an unreachable host restore the URL in finally, because setUrl
 * changes shared state.
 */
package io.syveren.ui.payment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.ohmyappSample.OhmyUserCreateCreditCardActivity
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Payments as the app's action engines start them; every gateway and the card vault's billing answer unpaid. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val backend = AppHost.backend()
    private lateinit var main: MainActivity

    @Before
    fun login() {
        AppHost.screens.clear()
        main = AppHost.loggedIn("kim@example.com")
    }

    private fun home() = AppHost.home(main)

    @Test
    fun aGatewayPaymentFromADialogRowIsRefusedUnpaidAndItsFollowUpDoesNotRun() {
        // productName, productPrice and buyerName are keys into the row data passed with the
        // dialog action. With that data they resolve to "Concert ticket", 12000.0 and "Kim", and
        // the alert shows the price as 12000.
        val pay = mapOf("type" to "iamportPayment", "iamportPg" to "toss", "payMethod" to "card", "productName" to "title",
            "productPrice" to "price", "buyerName" to "buyer", "action" to mapOf("type" to "dismiss"))
        // A dialog with one "Pay" row whose action is the payment. The map after the position is
        // the data the payment keys are read from.
        home().action(mapOf("type" to "dialog", "items" to arrayListOf(mapOf("name" to "Pay", "lego" to mapOf("name" to "button", "data" to "Pay"), "action" to pay))),
            0, mutableMapOf("title" to "Concert ticket", "price" to 12000.0, "buyer" to "Kim"))
        val dialog = AppHost.next(main) as RowDialogActivity
        AppHost.click(dialog.window.decorView, "Pay")
        assertEquals("uplus/card 12000 KRW for Concert ticket: not paid (no payment gateway in this build)", AppHost.alert())
        AppHost.runUntil(500) { false }
        // Because the payment is unpaid, the follow-up dismiss action never runs and the dialog
        // stays open.
        assertFalse(dialog.isFinishing)
    }

    @Test
    fun theSubscriptionSheetShowsThePlanAndTheMainCardAndSubscribingRunsTheFollowUp() {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "payPlan").putExtra("itemId", "65a000000000000000001611"))
        AppHost.click(detail.window.decorView, "Subscribe")
        var sheet: BottomSheetDialogOhmyappPayment? = null
        // The sheet is assigned inside the polling lambda, and the first
        // BottomSheetDialogOhmyappPayment with a view is taken. The wait ends once the card line
        // has text, since the main card loads asynchronously.
        assertTrue(AppHost.runUntil {
            sheet = detail.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogOhmyappPayment>().firstOrNull { it.view != null }
            sheet?.view?.findViewById<TextView>(R.id.tvCard)?.text?.isNotEmpty() == true
        })
        val shown = AppHost.texts(sheet!!.requireView())
        // The sheet must show the plan name, the monthly price line and the masked number of the
        // main card.
        assertTrue(shown.containsAll(listOf("Premium", "매달 9,900원 (vat 별도)", "Shinhan Card 4518-42**-****-1234")))
        sheet!!.requireView().findViewById<View>(R.id.btnSubscribe).performClick()
        // Subscribing runs the follow-up action, which finishes the detail screen.
        assertTrue(AppHost.runUntil { detail.isFinishing })
    }

    @Test
    fun theSubscriptionSheetOfflineSaysTheServerFailedAndTheScreenStays() {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "payPlan").putExtra("itemId", "65a000000000000000001611"))
        // Waits for the record to load before going offline, so only the subscribe request fails.
        assertTrue(AppHost.runUntil { AppHost.texts(detail).contains("Subscribe") })
        HttpAppClient.setUrl("unreachable.invalid/")
        try {
            AppHost.click(detail.window.decorView, "Subscribe")
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.msg_error_server) })
            AppHost.runUntil(500) { false }
            assertFalse(detail.isFinishing)
        } finally {
            HttpAppClient.setUrl("api.example/")
        }
    }

    @Test
    fun savedCardsAreListedAndAnotherBecomesTheMainCard() {
        home().action(mapOf("type" to "cardChange"))
        val screen = AppHost.next(main) as OhmyUserChangeCreditCardActivity
        AppHost.click(screen.window.decorView, "Hyundai Card")
        // Picking the second card sets its cardStatus to "1" and the first card's to "0". Cards
        // are told apart by the last digits of their ObjectId hex.
        assertTrue(AppHost.runUntil { backend.store("creditCard").first { it.getObjectId("_id").toHexString().endsWith("1602") }["cardStatus"] == "1" })
        assertEquals("0", backend.store("creditCard").first { it.getObjectId("_id").toHexString().endsWith("1601") }["cardStatus"])
    }

    @Test
    fun onlyTheMainCardShowsTheMainCardBadge() {
        home().action(mapOf("type" to "cardChange"))
        val screen = AppHost.next(main) as OhmyUserChangeCreditCardActivity
        assertTrue(AppHost.runUntil { AppHost.texts(screen).contains("Hyundai Card") })
        // The main-card badge text appears exactly once in the list.
        assertEquals(1, AppHost.texts(screen).count { it == screen.getString(R.string.str_owner_card) })
    }

    @Test
    fun theCardListOfflineSaysTheServerFailedAndHidesTheSpinner() {
        home().action(mapOf("type" to "cardChange"))
        // The URL is changed after the action but before the list screen loads. Its card request
        // fails, and the spinner must end up GONE.
        HttpAppClient.setUrl("unreachable.invalid/")
        try {
            val screen = AppHost.next(main) as OhmyUserChangeCreditCardActivity
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.msg_error_server) })
            AppHost.runUntil(500) { false }
            assertEquals(View.GONE, screen.findViewById<View>(R.id.loading).visibility)
            assertFalse(screen.isFinishing)
        } finally {
            HttpAppClient.setUrl("api.example/")
        }
    }

    @Test
    fun aCardGoneFromTheServerIsReportedAndTheListStaysUsable() {
        home().action(mapOf("type" to "cardChange"))
        val screen = AppHost.next(main) as OhmyUserChangeCreditCardActivity
        assertTrue(AppHost.runUntil { AppHost.texts(screen).contains("Hyundai Card") })
        // Removes the card from the live store after the list has shown it. Pressing its row then
        // gets "No such card." and the spinner is hidden again.
        AppHost.live("creditCard").removeIf { (it["cardData"] as Document)["customer_uid"] == "kim-card-2" }
        AppHost.click(screen.window.decorView, "Hyundai Card")
        assertEquals("No such card.", AppHost.alert())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun aDeletedCardLeavesTheList() {
        home().action(mapOf("type" to "cardChange"))
        val screen = AppHost.next(main) as OhmyUserChangeCreditCardActivity
        assertTrue(AppHost.runUntil { AppHost.texts(screen).contains("Hyundai Card") })
        // The second row is the card whose deletion leaves only kim-card-1 in the store.
        val row = (screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)).getChildAt(1)
        row.findViewById<View>(R.id.tvDelete).performClick()
        assertEquals(screen.getString(R.string.msg_complete_delete_credit_card), AppHost.alert())
        assertEquals(listOf("kim-card-1"), backend.store("creditCard").map { (it["cardData"] as Document)["customer_uid"] })
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { !AppHost.texts(screen).contains("Hyundai Card") })
    }

    @Test
    fun aNewCardIsRefusedByTheCardGatewayAndStaysOnTheForm() {
        home().action(mapOf("type" to "cardChange"))
        val list = AppHost.next(main) as OhmyUserChangeCreditCardActivity
        list.findViewById<View>(R.id.tvCreateCard).performClick()
        val form = AppHost.next(list) as OhmyUserCreateCreditCardActivity
        mapOf(R.id.etCardNum1 to "4518", R.id.etCardNum2 to "4200", R.id.etCardNum3 to "1111", R.id.etCardNum4 to "2222", R.id.etBirth to "0528",
            R.id.etPw2lan to "12", R.id.etUserName to "Kim", R.id.etUserBirth to "900101", R.id.etHp to "01012345678", R.id.etEmail to "kim@example.com")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        // Every field is filled first, and the 500 ms wait lets the screen react to the input
        // before Create is pressed.
        AppHost.runUntil(500) { false }
        form.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("The payment service is not available.", AppHost.alert())
        // A refused card adds nothing, so the store keeps its 2 seeded cards.
        assertEquals(2, backend.store("creditCard").size)
        assertFalse(form.isFinishing)
    }

    @Test
    fun theTossWidgetsPaymentComesBackUnpaidAndNothingIsConfirmed() {
        // The screen's input comes as a HashMap documentJson extra holding the client key, amount,
        // order and country.
        val toss = AppHost.launch<io.syveren.ui.ohmyapp.toss.TosPaymentViewActivity>(Intent(RuntimeEnvironment.getApplication(), io.syveren.ui.ohmyapp.toss.TosPaymentViewActivity::class.java)
            .putExtra("documentJson", hashMapOf("clientKey" to "test_ck", "userId" to "kim", "priceAmount" to 9900, "orderId" to "order-1", "orderName" to "Premium", "countryCode" to "KR")))
        toss.findViewById<View>(R.id.request_payment_cta).performClick()
        assertTrue(AppHost.runUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.contains("Payment was not made") == true })
        AppHost.runUntil(1000) { false }
        // No checkPayment event is posted when the payment is not made.
        assertTrue(backend.store("_eventFlow").none { it["eventType"] == "checkPayment" })
        assertFalse(toss.isFinishing)
    }

    @Test
    fun aSquareCheckoutOfTheSavedCardComesBackUnpaid() {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "payPlan").putExtra("itemId", "65a000000000000000001611"))
        // The saved-card path: isCardChange is false, the token is empty and the total is 9900.
        detail.ohmySquareCheckOut(mutableMapOf("isCardChange" to false, "cardToken" to ""), mapOf("total" to 9900), false, false)
        assertTrue(AppHost.alert().contains("The payment service is not available."))
    }

    @Test
    fun squareAndCloverCardEntryIsRefusedByTheCardGateway() {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "payPlan").putExtra("itemId", "65a000000000000000001611"))
        // With the third argument true, the checkout opens the card-entry screen instead of
        // charging.
        detail.ohmySquareCheckOut(mutableMapOf(), mapOf(), true, false)
        val square = AppHost.next(detail) as io.syveren.ui.square.SquareCreateCreditCardActivity
        val clover = AppHost.launch<io.syveren.ui.ohmyapp.CloverCreateCreditCardActivity>(Intent(RuntimeEnvironment.getApplication(), io.syveren.ui.ohmyapp.CloverCreateCreditCardActivity::class.java))
        for (form in listOf<Activity>(square, clover)) {
            mapOf(R.id.etCardNum1 to "4111", R.id.etCardNum2 to "1111", R.id.etCardNum3 to "1111", R.id.etCardNum4 to "1111", R.id.etBirth to "0528", R.id.etCVC to "123")
                .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
            AppHost.runUntil(500) { false }
            form.findViewById<View>(R.id.btnCreate).performClick()
            assertEquals("The payment service is not available.", AppHost.alert())
            // Dismissing the alert lets the next form's alert be read as the latest one.
            ShadowDialog.getLatestDialog().dismiss()
            assertFalse(form.isFinishing)
        }
        // Each form posts one upsertUserCard event with its four number fields joined, so the two
        // forms give a count of 2.
        assertEquals(2, backend.store("_eventFlow").count { it["eventType"] == "upsertUserCard" && (it["documentJson"] as Document)["cardNumber"] == "4111111111111111" })
        // expMonth comes from the first two digits of etBirth: "0528" gives "05".
        assertTrue(backend.store("_eventFlow").filter { it["eventType"] == "upsertUserCard" }.all { (it["documentJson"] as Document)["expMonth"] == "05" })
    }
}
