/*
 * Robolectric tests that drive the customer side of the app from an automatic login through
 * MainActivity's bottom tabs and the screens those tabs open. Each test starts from the setup made
 * by customerApp(). It then changes the collections returned by live(...) or the user document
 * choi, clicks real views, waits with AppHost.runUntil, reads and confirms alerts, and asserts
 * both on what the screens show and on what the collections hold afterwards. The field main is set
 * only by userTab, so userTab must run before AppHost.next(main) or returnResult can use it. Two
 * tests point HttpAppClient at an unreachable host and set the base URL back in a finally block.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.LoadingActivity
import io.syveren.AppHost.alert
import io.syveren.ui.drylink.DryLinkSteps.choi
import io.syveren.ui.drylink.DryLinkSteps.choiId
import io.syveren.ui.drylink.DryLinkSteps.customerApp
import io.syveren.ui.drylink.DryLinkSteps.pickPhoto
import io.syveren.ui.drylink.DryLinkSteps.rows
import io.syveren.ui.drylink.DryLinkSteps.text
import io.syveren.ui.main.MainActivity
import io.syveren.ui.my.DryLinkUserMyFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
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
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Drylink, the customer's side: Choi (registerType "user", menu app_user) from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DryLinkUserTest {
    /**
     * Holds the MainActivity that userTab logged in. Because it is lateinit, any helper that reads
     * it before userTab has run fails with UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /**
     * Runs before every test, so each test starts from the state customerApp() builds;
     * subscribed(), cards() and direct edits to live(...) only add to that state.
     */
    @Before
    fun userApp() = customerApp()

    /** Choi logs in automatically; MainActivity opens the customer's tab [tab] and shows its fragment. */
    private inline fun <reified F : Fragment> userTab(tab: Int): F {
        main = AppHost.loggedIn("choi@example.com")
        // Waits until the main container holds a fragment with a view, which means the default tab
        // has finished its first transaction.
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer)?.view != null })
        // The condition never holds, so this call only lets queued work run for the given span.
        // That way the default tab's start-up requests are already queued before the loop below
        // drains them.
        AppHost.runUntil(300) { false }
        // Each intent with a null component is implicit, such as the permission request, and
        // nextStartedActivity removes it from the queue. When the queue is empty, peek returns
        // null, the let yields null and the loop stops. Draining the queue means
        // AppHost.next(main) later finds the screen that a click started, not this request.
        while (shadowOf(main).peekNextStartedActivity()?.let { it.component == null } == true) // the first tab asks for the location permission
            shadowOf(main).nextStartedActivity
        // Setting selectedItemId behaves like tapping that bottom tab. The fragment swap happens
        // afterwards, which is why the wait below is needed.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = tab
        var fragment: F? = null
        // Because F is reified, the as? cast checks the real type. It yields null while the old
        // tab's fragment is still in the container, so the wait lasts until the requested fragment
        // is in place and has created its view.
        assertTrue(AppHost.runUntil { fragment = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? F; fragment?.view != null })
        // The !! cannot fail here, because the assertion above only passes once fragment was set
        // to a non-null F with a view.
        return fragment!!
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not yet laid out or is
     * scrolled off, so this helper waits before its second lookup uses !!. The row it returns can
     * later be rebound to another position, so some tests keep a lambda that calls row() again
     * instead of holding the view.
     */
    private fun row(list: RecyclerView, position: Int): View {
        assertTrue(AppHost.runUntil { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The bottom sheet of type [T] that [fragments] show, once its view is there. */
    private inline fun <reified T : Fragment> sheet(crossinline fragments: () -> List<Fragment>): T {
        // The fragments lambda is crossinline because it is called inside the lambda passed to
        // runUntil, where a non-local return is not allowed.
        var sheet: T? = null
        // Checking view != null matters because a dialog fragment can be in the manager before its
        // view exists. filterIsInstance skips every other fragment the host holds.
        assertTrue(AppHost.runUntil { sheet = fragments().filterIsInstance<T>().firstOrNull(); sheet?.view != null })
        return sheet!!
    }

    /** Choi holds a plan: the subscription and one booking with the designer Sora, as the subscribe flow leaves them. */
    private fun subscribed() {
        // With subscribeStatus "1", the plan tab is expected to show the subscription block
        // (lySubscribe) that the first test checks.
        choi["subscribeStatus"] = "1"
        // This _id is the value that the first test later expects as designerOid in the event it
        // sends, which ties the booking row to the request.
        val sora = Document("_id", ObjectId("65a0000000000000000000d1")).append("nickname", "sora").append("avatar", "")
            .append("mainSpace", Document("name", "Sora Hair"))
        // totalDryCount 8 and remainDryCount 5 are the two numbers that the tvDryCount text must
        // show, as checked in the tests that call this. nextPaymentsDate is 20 days ahead, since
        // 86400000 ms is one day.
        live("subscribe").add(Document("_id", ObjectId()).append("customer", Document("_id", choiId).append("nickname", "yuna"))
            .append("status", "1").append("product", Document("name", "Dry 8").append("dryCount", 8).append("price", 59000))
            .append("totalDryCount", 8).append("remainDryCount", 5)
            .append("nextPaymentsDate", Date(System.currentTimeMillis() + 20L * 86400000)).append("_createTime", Date()))
        // A single bookingHistory entry for choiId with the designer document attached, which
        // makes it the only row the booking sheet lists.
        live("bookingHistory").add(Document("_id", ObjectId()).append("customer", Document("_id", choiId).append("nickname", "yuna"))
            .append("designer", sora).append("_createTime", Date()))
    }

    /**
     * Covers the plan tab from the remaining-visits text through the booking sheet and the request
     * sent to the designer, ending in the visit history.
     */
    @Test
    fun aSubscribedCustomerConfirmsAFinishedVisitAndOpensTheVisitHistory() {
        subscribed()
        val plan = userTab<DryLinkUserSubscribeFragment>(1)
        val view = plan.requireView()
        // The text is checked inside runUntil because the plan loads after the tab is shown; it
        // must contain both 8 and 5 from the subscription seeded above.
        assertTrue(AppHost.runUntil { text(view, R.id.tvDryCount) == "총 8회 중 5회 남았어요" })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lySubscribe).visibility)
        view.findViewById<View>(R.id.btnCompleteDry).performClick()
        // btnCompleteDry opens the booking sheet as a child of the plan fragment, so the sheet is
        // looked up in childFragmentManager and not in the activity's manager.
        val bookings = sheet<BottomSheetDialogPaymentList> { plan.childFragmentManager.fragments }
        val booking = rows(bookings.requireView()).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("sora", text(booking, R.id.tvName))
        // Pressing tvComplete on the booking row makes the request to the designer. The alert is
        // read next, and the request is then checked as the last entry of _eventFlow.
        booking.findViewById<View>(R.id.tvComplete).performClick()
        assertEquals("디자이너에게 드라이 완료 요청이 전송되었습니다.", alert())
        val sent = live("_eventFlow").last()
        assertEquals("customerBooking", sent["eventType"])
        // The documentJson sent carries the designer's id as a hex string, the same value given to
        // the designer document in subscribed().
        assertEquals("65a0000000000000000000d1", (sent["documentJson"] as Document)["designerOid"])
        // The alert is dismissed before the next click so that it does not stay over the fragment.
        AppHost.confirmDialog()
        view.findViewById<View>(R.id.lyMyDry).performClick()
        // The visit history lists the booking seeded in subscribed(), so its first row shows that
        // designer's nickname and mainSpace name.
        val history = AppHost.next(main) as DryLinkUserMyDryActivity
        val first = rows(history.window.decorView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("sora", text(first, R.id.tvName))
        assertEquals("Sora Hair", text(first, R.id.tvSpace))
    }

    @Test
    fun aBookedVisitIsCancelledFromTheVisitHistory() {
        // Tab 3 is my page; this test needs no seeding beyond customerApp(), whose trade with the
        // id checked below gives the first history row.
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
        val history = AppHost.next(main) as DryLinkUserMyDryActivity
        // This is a lambda and not a stored view, so every call looks the row up again after the
        // list has rebound it following the cancel.
        val visit = { row(rows(history.window.decorView), 0) }
        // The label on an open booking is the cancel action; after a cancel, the same view shows
        // the cancelled label checked at the end.
        assertEquals("취소 하기", text(visit(), R.id.tvReview))
        visit().findViewById<View>(R.id.tvReview).performClick()
        assertEquals("거래를 취소 하시습니까?", alert())
        AppHost.confirmDialog()
        assertEquals("거래취소가 완료되었습니다.", alert())
        // The cancel is checked on the trade document itself: tradeStatus becomes "-1".
        assertEquals("-1", live("trade").first { it["_id"] == ObjectId("65d200000000000000000001") }["tradeStatus"])
        AppHost.confirmDialog()
        // The label changes only after the second alert is dismissed and the list redraws, so the
        // test waits for it.
        assertTrue(AppHost.runUntil { text(visit(), R.id.tvReview) == "취소 완료" })
    }

    @Test
    fun confirmingAVisitWithoutBookingsSaysThereAreNone() {
        subscribed()
        // Emptying bookingHistory after subscribed() keeps the plan active but leaves nothing for
        // btnCompleteDry to list.
        live("bookingHistory").clear()
        val plan = userTab<DryLinkUserSubscribeFragment>(1)
        assertTrue(AppHost.runUntil { text(plan.requireView(), R.id.tvDryCount) == "총 8회 중 5회 남았어요" })
        plan.requireView().findViewById<View>(R.id.btnCompleteDry).performClick()
        assertEquals("예약 내역이 없습니다.", alert())
        // Besides the alert, no customerBooking request may have been recorded when there is no
        // booking.
        assertTrue(live("_eventFlow").none { it["eventType"] == "customerBooking" })
    }

    /** Choi's two saved cards; the first is the payment card. */
    private fun cards() {
        // With these fields set, pressing lyMyPayInfo opens the card list, as in cardScreen().
        // Without cards(), as in cardsNeedOneIdentityCheckFirst, the same click shows the
        // identity-check alert instead.
        choi["uniqueKey"] = "choi-unique-key"
        choi["birthday"] = "1995-03-14"
        // Index 0 gets cardStatus "1", the mark of the payment card, and the other card gets "0".
        // _createTime drops by 1000 ms per index, so card 0 is the newer one. customer_uid
        // choi-card-i is what later assertions use to tell the cards apart.
        for ((i, card) in listOf("Woori Card" to "9430-12**-****-1111", "BC Card" to "4906-55**-****-2222").withIndex())
            live("creditCard").add(Document("_id", ObjectId()).append("user", Document("_id", choiId).append("name", "Choi Yuna"))
                .append("cardStatus", if (i == 0) "1" else "0")
                .append("cardData", Document("card_name", card.first).append("card_number", card.second).append("customer_uid", "choi-card-$i"))
                .append("_createTime", Date(1765000000000 - i * 1000L)))
    }

    /** Choi's cards, from my page. */
    private fun cardScreen(): DryLinkUserCreditCardActivity {
        cards()
        // The card screen is reached from my page, the same path a user takes, and not by starting
        // the activity directly.
        userTab<DryLinkUserMyFragment>(3).requireView().findViewById<View>(R.id.lyMyPayInfo).performClick()
        return AppHost.next(main) as DryLinkUserCreditCardActivity
    }

    @Test
    fun theCustomerListsChoosesDeletesAndAddsPaymentCards() {
        val screen = cardScreen()
        // This rows overload picks the RecyclerView with the given id, because the card screen has
        // more than one list.
        val list = rows(screen.window.decorView, R.id.rvCardList)
        assertEquals(2, list.adapter!!.itemCount)
        // The payment-card line names the card whose cardStatus is "1", which is the first card
        // from cards().
        assertTrue(AppHost.runUntil { text(screen.window.decorView, R.id.tvPaymentCard) == "Woori Card 9430-12**-****-1111 입니다." })
        screen.findViewById<View>(R.id.btnChangeCard).performClick()
        // Choosing row 1 in the sheet makes the second card the payment card, and the line above
        // the list changes to its name and number.
        row(rows(sheet<BottomSheetDialogCard> { screen.supportFragmentManager.fragments }.requireView()), 1).performClick()
        assertTrue(AppHost.runUntil { text(screen.window.decorView, R.id.tvPaymentCard) == "BC Card 4906-55**-****-2222 입니다." })
        // Deleting row 0 removes the card with customer_uid choi-card-0, so only choi-card-1 is
        // left for choiId afterwards.
        row(list, 0).findViewById<View>(R.id.tvDeleteCard).performClick()
        assertEquals("카드 삭제가 완료되었습니다.", alert())
        AppHost.confirmDialog()
        assertEquals(listOf("choi-card-1"), live("creditCard").filter { (it["user"] as Document)["_id"] == choiId }.map { (it["cardData"] as Document)["customer_uid"] })
        // The list is reloaded after the delete, so its item count drops from 2 to 1 only after a
        // short wait.
        assertTrue(AppHost.runUntil { screen.findViewById<RecyclerView>(R.id.rvCardList).adapter!!.itemCount == 1 })
        screen.findViewById<View>(R.id.btnCreateCard).performClick()
        val add = AppHost.next(screen) as DryLinkUserCreateCreditCardActivity
        for ((field, value) in listOf(R.id.etCardNum1 to "5310", R.id.etCardNum2 to "2211", R.id.etCardNum3 to "0044", R.id.etCardNum4 to "3333",
                R.id.etBirth to "0929", R.id.etPw2lan to "12", R.id.etNum1 to "950314", R.id.etNum2 to "2"))
            for (typed in 1..value.length) { // typed key by key: the form reads each field as it changes
                // For "5310", take(typed) sets "5", "53", "531" and then "5310", so each change
                // reaches the form one character at a time.
                add.findViewById<EditText>(field).setText(value.take(typed))
                AppHost.runUntil(100) { false }
            }
        add.findViewById<View>(R.id.btnCreate).performClick()
        // After the refusal, the test still checks what the form sent in its insertCard request.
        assertEquals("The payment service is not available.", alert()) // the billing stand-in refuses new cards
        val asked = live("_eventFlow").last()
        assertEquals("insertCard", asked["eventType"])
        val card = asked["documentJson"] as Document
        // The four number fields are joined with dashes. etBirth "0929" becomes expiry "2029-09":
        // the first two digits are the month and the last two the year, with 20 in front. etNum1
        // goes to birth and etPw2lan to pwd_2digit. etNum2 "2" is not among the keys checked here.
        assertEquals(listOf("5310-2211-0044-3333", "2029-09", "950314", "12"), listOf("card_number", "expiry", "birth", "pwd_2digit").map { card[it] })
        // On failure the form stays open, and the count below stays at the one card left after the
        // delete.
        assertFalse(add.isFinishing)
        assertEquals(1, live("creditCard").count { (it["user"] as Document)["_id"] == choiId })
    }

    @Test
    fun deletingACardTheServerNoLongerHasShowsItsAnswer() {
        val screen = cardScreen()
        // The row is bound before the server copy is removed, so the delete button belongs to a
        // card the list still shows but the server no longer has.
        val first = row(rows(screen.window.decorView, R.id.rvCardList), 0)
        live("creditCard").removeIf { (it["cardData"] as Document)["customer_uid"] == "choi-card-0" }
        first.findViewById<View>(R.id.tvDeleteCard).performClick()
        assertEquals("No such card.", alert())
        // Only the card with choi-card-1 remains; the failed delete changes nothing else.
        assertEquals(1, live("creditCard").count { (it["user"] as Document)["_id"] == choiId })
    }

    @Test
    fun theCardFormSendsNothingUntilEveryFieldIsFilled() {
        val screen = cardScreen()
        screen.findViewById<View>(R.id.btnCreateCard).performClick()
        val add = AppHost.next(screen) as DryLinkUserCreateCreditCardActivity
        for ((field, value) in listOf(R.id.etCardNum1 to "5310", R.id.etCardNum2 to "2211", R.id.etCardNum3 to "0044", R.id.etCardNum4 to "3333",
                R.id.etBirth to "0929", R.id.etPw2lan to "12", R.id.etNum1 to "950314")) // the last digit left out
            // Each value is set in one go and etNum2 is never filled, so the form sees every field
            // complete except that one.
            add.findViewById<EditText>(field).setText(value)
        // Gives the form time to read the fields before the click, so that nothing is sent only
        // because of timing.
        AppHost.runUntil(1000) { false }
        add.findViewById<View>(R.id.btnCreate).performClick()
        AppHost.runUntil(1000) { false }
        // No insertCard request means the create button did nothing while a field was still empty.
        assertTrue(live("_eventFlow").none { it["eventType"] == "insertCard" })
    }

    @Test
    fun cardsNeedOneIdentityCheckFirst() {
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.lyMyPayInfo).performClick()
        // Without the fields that cards() sets, pressing the payment-info entry shows this
        // identity-check alert first.
        assertEquals("카드 등록시 본인 인증이\n1회 필요합니다.", alert())
        AppHost.confirmDialog()
        // Confirming the alert opens a WebViewActivity, and its title and url extras show that it
        // is the identity-check page.
        val auth = AppHost.next(main) as WebViewActivity
        assertEquals("본인인증", auth.intent.getStringExtra("title"))
        assertTrue(auth.intent.getStringExtra("url")!!.contains("web/auth?iamportKey="))
    }

    @Test
    fun theVisitHistoryOfflineSaysTheServerFailed() {
        val my = userTab<DryLinkUserMyFragment>(3)
        // setUrl is called on HttpAppClient itself, so the setting does not end with the activity.
        // The finally block puts the address back even when an assertion fails.
        HttpAppClient.setUrl("unreachable.invalid/")
        try {
            my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
            val history = AppHost.next(main) as DryLinkUserMyDryActivity
            // The failed load is shown as a toast with the msg_error_server string, read from the
            // history activity so the resources match.
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == history.getString(R.string.msg_error_server) })
            // The spinner must be hidden again after the failure, not left running.
            assertTrue(AppHost.runUntil { history.findViewById<View>(R.id.loading).visibility == View.GONE })
        } finally {
            HttpAppClient.setUrl("api.example/")
        }
    }

    @Test
    fun marketingConsentOfflineTurnsTheSwitchBackAndHidesTheSpinner() {
        val my = userTab<DryLinkUserMyFragment>(3)
        val switch = my.requireView().findViewById<android.widget.CompoundButton>(R.id.swMarketing)
        // The switch state before the click is what the failed request must restore.
        val before = switch.isChecked
        HttpAppClient.setUrl("unreachable.invalid/")
        try {
            switch.performClick()
            // Both conditions must hold together: the spinner is gone, and the switch is back
            // where it was, because the consent change was not saved.
            assertTrue(AppHost.runUntil { my.requireView().findViewById<View>(R.id.loading).visibility == View.GONE && switch.isChecked == before })
        } finally {
            HttpAppClient.setUrl("api.example/")
        }
    }

    @Test
    fun aFinishedVisitGetsAReviewWithAPhotoAndTags() {
        // With tradeStatus "2", the label on the first history row opens the review form instead
        // of the cancel flow seen in aBookedVisitIsCancelledFromTheVisitHistory.
        live("trade").first { it["_id"] == ObjectId("65d200000000000000000001") }["tradeStatus"] = "2" // the designer completed it
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
        val history = AppHost.next(main) as DryLinkUserMyDryActivity
        row(rows(history.window.decorView), 0).findViewById<View>(R.id.tvReview).performClick()
        val write = AppHost.next(history) as DryLinkUserReviewCreateActivity
        val tags = rows(write.window.decorView, R.id.rvCheckBox)
        // Tag rows 0 and 2 are checked, and the saved review lists them in that order as Kind and
        // Fast.
        row(tags, 0).findViewById<View>(R.id.cbItem).performClick()
        row(tags, 2).findViewById<View>(R.id.cbItem).performClick()
        // Row 0 of the form's main list is the add-photo cell; pickPhoto then supplies an image
        // for it.
        row(rows(write.window.decorView), 0).performClick()
        pickPhoto(write)
        // The list grows to 2 items once the picked photo has been added next to the add cell.
        assertTrue(AppHost.runUntil { write.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount == 2 })
        write.findViewById<EditText>(R.id.etReview).setText("Quick blow-dry before the wedding.")
        write.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("리뷰 작성이 완료되었습니다.", alert())
        val review = live("customerReview").single { it["description"] == "Quick blow-dry before the wedding." }
        assertEquals(listOf("Kind", "Fast"), (review["reviewTag"] as List<*>).map { (it as Document)["_name"] })
        // The image saved with the review has an https path, so the photo was uploaded before the
        // review was sent.
        assertTrue(((review["image"] as List<*>).single() as Document)["path"].toString().startsWith("https://"))
        // The designer on the review comes from the visit, not from anything typed on the form.
        assertEquals("sora", (review["designer"] as Document)["nickname"])
        AppHost.confirmDialog()
        assertTrue(write.isFinishing)
    }

    @Test
    fun theCustomerReadsLikesAndSortsReviewsAndSeesTheDesignersReply() {
        val reviewed = ObjectId("65d400000000000000000001")
        // This reply entry belongs to the review with id reviewed and is made by the user whose id
        // matches the designer document in subscribed(). The detail screen shows it in its rvReply
        // list.
        live("_docTimeline").add(Document("_id", ObjectId()).append("metaCode", "customerReview").append("collectionName", "customerReview")
            .append("documentId", reviewed).append("component", "_reply").append("type", "reply").append("value", "Thank you, see you next month!")
            .append("_createUser", Document("_id", ObjectId("65a0000000000000000000d1")).append("nickname", "sora")).append("_createTime", Date()))
        val reviews = userTab<DryLinkUserReviewListFragment>(2)
        val grid = rows(reviews.requireView())
        // reviews.list is the fragment's data, so the default order is checked without depending
        // on layout.
        assertEquals(listOf("Soft layers, exactly as asked.", "Clean cut, quick and kind."), reviews.list.map { it["description"] })
        // Grid row 1 is the review with id reviewed, as the comment text and the like entry below
        // confirm.
        row(grid, 1).performClick()
        val detail = AppHost.next(main) as DryLinkUserReviewDetailActivity
        assertTrue(AppHost.runUntil { comment(detail) == "Clean cut, quick and kind." })
        assertEquals("Thank you, see you next month!", text(row(rows(detail.window.decorView, R.id.rvReply), 0), R.id.tvComment))
        detail.findViewById<View>(R.id.cbHeaderBtn).performClick()
        // The like is stored as a _like timeline entry whose value is the liker's id in hex.
        assertTrue(AppHost.runUntil { live("_docTimeline").any { it["component"] == "_like" && it["documentId"] == reviewed && it["value"] == choiId.toHexString() } })
        reviews.requireView().findViewById<View>(R.id.lyFilter).performClick()
        // Button btn1 of the order sheet sorts by likes, so the review liked above moves to the
        // front and tvFilter shows that order's label.
        sheet<BottomSheetDialogReviewListOrder> { reviews.childFragmentManager.fragments }.requireView().findViewById<View>(R.id.btn1).performClick()
        assertTrue(AppHost.runUntil { reviews.list.firstOrNull()?.get("description") == "Clean cut, quick and kind." })
        assertEquals("좋아요순", text(reviews.requireView(), R.id.tvFilter))
        // The first grid row is rebound after the sort, and its count shows the single like.
        assertTrue(AppHost.runUntil { text(row(grid, 0), R.id.tvCount) == "1" })
        detail.findViewById<View>(R.id.cbHeaderBtn).performClick() // and takes the like back
        assertTrue(AppHost.runUntil { live("_docTimeline").none { it["component"] == "_like" && it["documentId"] == reviewed } })
    }

    /** The review's own comment: the reply rows, drawn before it in the same layout, hold a tvComment too. */
    private fun comment(detail: Activity): String {
        // Only the direct children of rvReply's parent are searched, which skips every tvComment
        // nested inside the reply rows. findViewById would return the first match in tree order
        // instead.
        val root = detail.findViewById<View>(R.id.rvReply).parent as android.view.ViewGroup
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<android.widget.TextView>()
            .first { it.id == R.id.tvComment }.text.toString()
    }

    /** Opens Minji's review from the reviews tab and presses [button] on its menu (OhmyBottomSheetDialogCrud). */
    private fun othersReviewMenu(reviews: DryLinkUserReviewListFragment, button: Int): DryLinkUserReviewDetailActivity {
        // Row 1 of the reviews tab is a review written by another user, so its menu offers report
        // and block and not edit and delete.
        row(rows(reviews.requireView()), 1).performClick()
        val detail = AppHost.next(main) as DryLinkUserReviewDetailActivity
        assertTrue(AppHost.runUntil { comment(detail) == "Clean cut, quick and kind." })
        detail.findViewById<View>(R.id.ivMore).performClick()
        // The menu sheet is hosted by the detail activity's own fragment manager.
        sheet<io.syveren.ui.dialog.OhmyBottomSheetDialogCrud> { detail.supportFragmentManager.fragments }.requireView().findViewById<View>(button).performClick()
        return detail
    }

    /** Hands the result [screen] finished with back to [from], as the system does. */
    private fun returnResult(from: Activity, screen: Activity) {
        // The result is read only after the screen has called finish, because resultCode and
        // resultIntent are set before that.
        assertTrue(AppHost.runUntil { screen.isFinishing })
        // Robolectric does not deliver activity results on its own. receiveResult matches
        // screen.intent to the call that started the screen and passes on the code and data it
        // set.
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun theCustomerReportsAnotherCustomersReviewAndBlocksItsAuthor() {
        val reviewed = ObjectId("65d400000000000000000001")
        val reviews = userTab<DryLinkUserReviewListFragment>(2)
        val detail = othersReviewMenu(reviews, R.id.btnReportItem)
        // Reporting opens a reason picker as a separate activity, which returns the chosen reason
        // as its result.
        val reasons = AppHost.next(detail) as io.syveren.ui.dialog.RadioDialogActivity
        // Reason row 1 is the one that reaches the report as "Abusive language".
        row(rows(reasons.window.decorView), 1).performClick()
        // Lets the selection register before OK reads it.
        AppHost.runUntil(300) { false }
        reasons.findViewById<View>(R.id.btnOk).performClick()
        returnResult(detail, reasons)
        assertEquals("신고가 완료되었습니다.", alert())
        // Exactly one _report entry must exist for the review; it holds the reason text and, as
        // its value, the reporter's id in hex.
        val report = live("_docTimeline").single { it["component"] == "_report" && it["documentId"] == reviewed }
        assertEquals("Abusive language", report["reason"])
        assertEquals(choiId.toHexString(), report["value"])
        AppHost.confirmDialog()
        // After the report is confirmed, the detail screen closes itself.
        assertTrue(detail.isFinishing)
        val again = othersReviewMenu(reviews, R.id.btnBlockItem)
        assertEquals("해당 유저의 게시글을 차단하시겠습니까?", alert())
        AppHost.confirmDialog()
        assertEquals("차단되었습니다.", alert())
        // Blocking adds the review author's entry to choi's blockedUsers, checked here by email.
        assertEquals(listOf("kim@example.com"), (choi["blockedUsers"] as List<*>).map { (it as Map<*, *>)["email"] })
        AppHost.confirmDialog()
        // The blocking detail screen's result goes back to main, since the reviews tab started it.
        returnResult(main, again)
        // After the block, the reloaded list holds only the review that remains, because the
        // blocked author's review is dropped.
        assertTrue(AppHost.runUntil { reviews.list.map { it["description"] } == listOf("Soft layers, exactly as asked.") }) // back from the review, the list loads anew
        reviews.requireView().findViewById<View>(R.id.lyFilter).performClick() // the list loads from its start again
        // btn0 picks the default order, and reloading from the start must still leave the blocked
        // author's review out.
        sheet<BottomSheetDialogReviewListOrder> { reviews.childFragmentManager.fragments }.requireView().findViewById<View>(R.id.btn0).performClick()
        assertTrue(AppHost.runUntil { reviews.list.map { it["description"] } == listOf("Soft layers, exactly as asked.") })
    }

    /** Choi's reviews, opened from the visit history's reviewed visit (Hana Studio). */
    private fun ownReviews(): DryLinkUserReviewListActivity {
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
        val history = AppHost.next(main) as DryLinkUserMyDryActivity
        // History row 1 is a visit that already has a review, so its label opens the review list
        // instead of the form.
        val visit = row(rows(history.window.decorView), 1)
        assertEquals("Hana Studio", text(visit, R.id.tvSpace))
        assertEquals("리뷰 보기", text(visit, R.id.tvReview))
        visit.findViewById<View>(R.id.tvReview).performClick()
        return AppHost.next(history) as DryLinkUserReviewListActivity
    }

    /**
     * Presses [button] on the sheet for editing or deleting a customer's own review, which host
     * shows in its fragment manager.
     */
    private fun crud(host: FragmentActivity, button: Int) =
        sheet<DryLinkUserBottomSheetDialogCrud> { host.supportFragmentManager.fragments }.requireView().findViewById<View>(button).performClick()

    @Test
    fun theCustomerEditsAndDeletesOwnReview() {
        val reviews = ownReviews()
        // This is a lambda so that each check looks row 0 up again after the list reloads.
        val review = { row(rows(reviews.window.decorView), 0) }
        assertEquals("Soft layers, exactly as asked.", text(review(), R.id.tvDesc))
        review().findViewById<View>(R.id.ivMore).performClick()
        crud(reviews, R.id.btnUpdate)
        val edit = AppHost.next(reviews) as DryLinkUserReviewCreateActivity
        // The edit form opens filled with the review's current text.
        assertEquals("Soft layers, exactly as asked.", edit.findViewById<EditText>(R.id.etReview).text.toString())
        edit.findViewById<EditText>(R.id.etReview).setText("Soft layers, and a free fringe trim.")
        edit.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("리뷰 수정이 완료되었습니다.", alert())
        // The edited review is found by its fixed _id, so the check does not depend on the order
        // of the list.
        val own = live("customerReview").first { it["_id"] == ObjectId("65d400000000000000000002") }
        assertEquals("Soft layers, and a free fringe trim.", own["description"])
        AppHost.confirmDialog()
        assertTrue(edit.isFinishing)
        // Robolectric does not resume the list when the edit screen finishes. Calling
        // callActivityOnResume lets the list reload and show the new text.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(reviews) // back from the edit screen
        assertTrue(AppHost.runUntil { text(review(), R.id.tvDesc) == "Soft layers, and a free fringe trim." })
        review().findViewById<View>(R.id.ivMore).performClick()
        crud(reviews, R.id.btnDelete)
        assertEquals("삭제되었습니다.", alert())
        // Deleting removes the document from customerReview and does not only hide it on screen.
        assertTrue(live("customerReview").none { it["_id"] == ObjectId("65d400000000000000000002") })
        AppHost.confirmDialog()
        // The count header is redrawn after the delete and shows zero reviews.
        assertTrue(AppHost.runUntil { text(reviews.window.decorView, R.id.tvReviewCount) == "리뷰 0개" })
    }

    @Test
    fun myPageShowsTheAccountAndChangesNicknameAndPhoto() {
        val my = userTab<DryLinkUserMyFragment>(3)
        assertEquals("choi@example.com", text(my.requireView(), R.id.tvEmail))
        my.requireView().findViewById<View>(R.id.btnChangeProfile).performClick()
        val profile = AppHost.next(main) as DryLinkUserProfileActivity
        // The profile screen shows the user's name, not the nickname.
        assertEquals("Choi Yuna", text(profile.window.decorView, R.id.tvName))
        profile.findViewById<View>(R.id.lyProfile).performClick()
        pickPhoto(profile)
        // Saving waits for the photo upload to finish, so the avatar is already an https URL when
        // btnSave sends the profile.
        assertTrue(AppHost.runUntil { profile.findViewById<View>(R.id.loading).visibility == View.GONE })
        profile.findViewById<EditText>(R.id.etName).setText("yuna.k")
        profile.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("프로필 수정이 완료되었습니다.", alert())
        assertEquals("yuna.k", choi["nickname"])
        assertTrue(choi["avatar"].toString().startsWith("https://"))
        // The stored userInfo string is updated as well, so the new nickname outlives this screen.
        assertTrue(App.appOptions.userInfo!!.contains("yuna.k"))
    }

    @Test
    fun myPageOpensQnaFaqNoticesAndTheTerms() {
        val my = userTab<DryLinkUserMyFragment>(3)
        // Each pair links a my-page entry to a title that its list must show; the title is also
        // the assertion message, which names the list that failed.
        for ((button, title) in listOf(R.id.lyQna to "How do I change my plan?", R.id.lyFaq to "How many visits does a plan include?",
                R.id.lyNotice to "Holiday hours for December")) {
            my.requireView().findViewById<View>(button).performClick()
            // Every entry opens the same OhmyBasicActivity type, and next(main) takes the one
            // started by this loop's click.
            val list = AppHost.next(main) as OhmyBasicActivity
            assertTrue(title, AppHost.runUntil { AppHost.texts(list).contains(title) })
        }
        my.requireView().findViewById<View>(R.id.tvService).performClick()
        val terms = AppHost.next(main) as OhmyDetailTermsActivity
        // The terms screen loads its text, so the check waits until any text on it contains the
        // expected phrase.
        assertTrue(AppHost.runUntil { AppHost.texts(terms).any { it.contains("By using KimPop you agree") } })
    }

    @Test
    fun myPageSharesAnInviteLink() {
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.lyShare).performClick()
        var chooser: Intent? = null
        // The chooser is started right after the share link is ready, so the test waits for it to
        // appear in the started-activity queue.
        assertTrue(AppHost.runUntil { chooser = shadowOf(main).nextStartedActivity; chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the shared link is in that inner
        // intent's EXTRA_TEXT.
        @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex("https://links\\.example/\\w+")))
        // Sharing also records a _shared timeline entry with type sender.
        assertTrue(AppHost.runUntil { live("_docTimeline").any { it["component"] == "_shared" && it["type"] == "sender" } })
    }

    @Test
    fun logoutForgetsTheLoginAndReturnsToTheStart() {
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.lyLogout).performClick()
        assertEquals("로그아웃 하시습니까?", alert())
        AppHost.confirmDialog()
        // Confirming logout starts LoadingActivity and finishes main, so the app returns to its
        // start.
        assertTrue(AppHost.next(main) is LoadingActivity)
        assertTrue(main.isFinishing)
        // The stored login id and token are both cleared.
        assertEquals("", App.appOptions.loginId)
        assertEquals("", App.appOptions.token)
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndReturnsToTheStart() {
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.tvQuit).performClick()
        // Deleting the account is confirmed first and reported in a second alert; the checks run
        // between the two confirmations.
        assertEquals("회원 탈퇴 시 재가입은 30일이 경과된 이후 신규회원으로만 가입 가능합니다. 정말 탈퇴하시겠습니까?", alert())
        AppHost.confirmDialog()
        assertEquals("탈퇴처리가 완료되었습니다.", alert())
        // The user document with choiId is gone from _users, and the stored login id is already
        // cleared before the final confirm.
        assertTrue(live("_users").none { it["_id"] == choiId })
        assertEquals("", App.appOptions.loginId)
        AppHost.confirmDialog()
        assertTrue(AppHost.next(main) is LoadingActivity)
    }

    @Test
    fun aFinishedVisitOffersToWriteAReview() {
        // booked is the history's first trade. The loop below copies its fields into six new
        // trades, each with its own _id.
        val booked = live("trade").first { it["_id"] == ObjectId("65d200000000000000000001") }
        // it % 2 gives statuses "1", "-1", "1" and so on, so the copies hold three open visits and
        // three cancelled ones in between.
        repeat(6) { live("trade").add(Document(booked).append("_id", ObjectId()).append("tradeStatus", listOf("1", "-1")[it % 2])) }
        live("trade").first { it["_id"] == ObjectId("65d200000000000000000003") }["tradeStatus"] = "2" // the oldest, last below the screen: drawn in a reused row
        val my = userTab<DryLinkUserMyFragment>(3)
        my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
        val history = AppHost.next(main) as DryLinkUserMyDryActivity
        val list = rows(history.window.decorView)
        list.scrollBy(0, 10000) // to the end: the rows scrolled off are reused below
        // Row 7 is the last one reached after the scroll, and the finished visit in it must offer
        // to write a review.
        assertEquals("Hana Studio", text(row(list, 7), R.id.tvSpace))
        assertEquals("리뷰 쓰기", text(row(list, 7), R.id.tvReview))
        // Only the rows now on screen are searched, and these include rows reused from the top of
        // the list.
        val cancelled = (0 until list.childCount).map { list.getChildAt(it) }.filter { text(it, R.id.tvReview) == "취소 완료" }
        assertTrue(cancelled.isNotEmpty())
        cancelled.forEach { it.findViewById<View>(R.id.tvReview).performClick() } // a cancelled visit's label does nothing, in a reused row too
        AppHost.runUntil(1000) { false }
        // getLatestDialog may be null; the safe call then gives null, which is not true, so no
        // dialog and no started screen means the taps did nothing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals(null, shadowOf(history).peekNextStartedActivity())
    }
}
