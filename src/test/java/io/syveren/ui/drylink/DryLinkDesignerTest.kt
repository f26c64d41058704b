/*
 * Drives the designer side of the app under Robolectric by logging in as the seeded designer and
 * clicking through the booking home, memos, income, review replies, verification and profile
 * screens. Every test runs designerApp first, then designerHome, and reaches later screens with
 * AppHost.next. Bottom sheets and asynchronously loaded rows are polled with AppHost.runUntil, and
 * each alert is read with alert() and dismissed with confirmDialog before the flow goes on. The
 * assertions check both the views and the live backend collections (_users, trade, _docTimeline)
 * that the clicks change.
 */
package io.syveren.ui.drylink

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.drylink.DryLinkSteps.app
import io.syveren.ui.drylink.DryLinkSteps.pickPhoto
import io.syveren.ui.drylink.DryLinkSteps.rows
import io.syveren.ui.main.MainActivity
import io.syveren.ui.my.DryLinkMyFragment
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Activity
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import io.syveren.AppHost.live

/** Drylink, the designer's side: the designer app (registerType "designer") from its start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DryLinkDesignerTest {
    /**
     * A getter rather than a stored value, so each access searches live("_users") again and sees
     * the document as it is at that moment; first throws if no user has this email.
     */
    private val park get() = live("_users").first { it["email"] == "park@example.com" }

    @Before
    fun designerApp() {
        // Both steps run before any test body. That way registerType is already "designer" when
        // designerHome logs in, and no screens recorded by an earlier test remain in
        // AppHost.screens.
        AppHost.screens.clear()
        app["registerType"] = "designer"
    }

    /** Park (a designer) logs in automatically; the app opens MainActivity on the designer's first tab. */
    private fun designerHome(): MainActivity = AppHost.loggedIn("park@example.com")

    @Test
    fun theDesignerHomeShowsIncomeReviewsAndBookingsAndCompletesABooking() {
        // The home tab is expected to show a total of 30,000, one review and the booking for yuna
        // in row 0, whose completion alert is then confirmed.
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        val list = rows(home.requireView())
        assertEquals("30,000원", home.requireView().findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("1건", home.requireView().findViewById<TextView>(R.id.tvReviewCount).text.toString())
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("yuna", first.findViewById<TextView>(R.id.tvName).text.toString())
        first.findViewById<View>(R.id.tvComplete).performClick()
        assertEquals("최종 거래가 완료되었습니다.", alert())
        AppHost.confirmDialog()
        // The row is rebound after confirmation, so the view holder can be null for a while; the
        // safe calls keep the poll going until the button text changes.
        assertTrue(AppHost.runUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvComplete)?.text == "시술 완료" })
    }

    /** The sheet of DryLinkUserBottomSheetDialogCrud that [host] shows; presses [button] on it. */
    private fun crud(host: androidx.fragment.app.FragmentActivity, button: Int) {
        // sheet is assigned inside the polled lambda because the dialog fragment is added later;
        // polling stops only once its view exists, and assertTrue fails if runUntil gives up.
        var sheet: DryLinkUserBottomSheetDialogCrud? = null
        assertTrue(AppHost.runUntil { sheet = host.supportFragmentManager.fragments.filterIsInstance<DryLinkUserBottomSheetDialogCrud>().firstOrNull(); sheet?.view != null })
        sheet!!.requireView().findViewById<View>(button).performClick()
    }

    /** Writes [text] on the memo screen [from] opens and sends it; the screen answers [done] and closes with RESULT_OK. */
    private fun writeMemo(from: Activity, text: String, done: String) {
        // Expects the next started screen to be the memo editor. Callers must press the control
        // that opens it before calling writeMemo.
        val create = AppHost.next(from) as DryLinkMyDryMemoCreateActivity
        create.findViewById<EditText>(R.id.etReview).setText(text)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(create) // back from another app
        create.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals(done, alert())
        AppHost.confirmDialog()
        assertTrue(create.isFinishing)
        // Hands RESULT_OK and the editor's own intent back to from, as if the finished editor had
        // returned, so the caller's result handling runs.
        shadowOf(from).receiveResult(create.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun memosOnABookingAreWrittenEditedAndDeleted() {
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        // Tapping row 0 of the booking list opens the memo screen for that customer.
        rows(home.requireView()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val memos = AppHost.next(main) as DryLinkMyDryMemoActivity
        assertEquals("yuna", memos.findViewById<TextView>(R.id.tvName).text.toString())
        memos.findViewById<View>(R.id.btnCreate).performClick()
        writeMemo(memos, "Prefers a short fringe", "메모 작성이 완료되었습니다.")
        // A lambda rather than a view, so each call looks up the current row 0 after the list
        // rebinds.
        val memo = { rows(memos.window.decorView).findViewHolderForAdapterPosition(0)!!.itemView }
        assertTrue(AppHost.runUntil { memo().findViewById<TextView>(R.id.tvDesc).text == "Prefers a short fringe" })
        memo().findViewById<View>(R.id.ivMore).performClick()
        // The more icon opens the edit/delete sheet; btnUpdate reopens the editor, which writeMemo
        // then fills.
        crud(memos, R.id.btnUpdate)
        writeMemo(memos, "Prefers a long fringe", "메모 수정이 완료되었습니다.")
        assertTrue(AppHost.runUntil { memo().findViewById<TextView>(R.id.tvDesc).text == "Prefers a long fringe" })
        // single requires exactly one trade entry in _docTimeline, so the edit must have replaced
        // the first memo's value rather than added a second entry.
        assertEquals("Prefers a long fringe", live("_docTimeline").single { it["collectionName"] == "trade" }["value"])
        memo().findViewById<View>(R.id.ivMore).performClick()
        crud(memos, R.id.btnDelete)
        assertEquals("삭제되었습니다.", alert())
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { memos.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount == 0 })
        // After deletion no trade entry may remain in _docTimeline.
        assertTrue(live("_docTimeline").none { it["collectionName"] == "trade" })
    }

    @Test
    fun theIncomeHistoryTabTotalsThePaidIncome() {
        val main = designerHome()
        // Setting selectedItemId makes the bottom navigation swap the fragment in mainContainer,
        // so the next lines poll until the swap is done and its view exists.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 1
        var income: DryLinkIncomeHistoryFragment? = null
        assertTrue(AppHost.runUntil { income = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? DryLinkIncomeHistoryFragment; income?.view != null })
        val list = rows(income!!.requireView())
        // Only the root's direct children are collected. A tvPrice inside a list row cannot be
        // picked up in place of the tab's own total, as findViewById might do.
        val own = (income!!.requireView() as android.view.ViewGroup).let { v -> (0 until v.childCount).map(v::getChildAt) }
        assertEquals("50,000원", (own.single { it.id == R.id.tvPrice } as TextView).text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        // Row 1 may not be laid out yet even though the adapter reports two items, so the test
        // waits for its view holder.
        assertTrue(AppHost.runUntil { list.findViewHolderForAdapterPosition(1) != null })
        assertEquals("추천인 리워드", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theDesignerRepliesToACustomersReview() {
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        rows(home.requireView())
        home.requireView().findViewById<View>(R.id.lyReview).performClick()
        val reviews = AppHost.next(main) as DryLinkUserReviewListActivity
        val review = { rows(reviews.window.decorView).findViewHolderForAdapterPosition(0)!!.itemView }
        assertEquals("Clean cut, quick and kind.", review().findViewById<TextView>(R.id.tvDesc).text.toString())
        review().findViewById<View>(R.id.ivMore).performClick()
        var sheet: DryLinkBottomSheetDialogReply? = null
        // Same polling as crud, but for the reply sheet attached to the review list screen.
        assertTrue(AppHost.runUntil { sheet = reviews.supportFragmentManager.fragments.filterIsInstance<DryLinkBottomSheetDialogReply>().firstOrNull(); sheet?.view != null })
        sheet!!.requireView().findViewById<View>(R.id.btnReply).performClick()
        val reply = AppHost.next(reviews) as DryLinkDesignerReviewCreateActivity
        reply.findViewById<EditText>(R.id.etReview).setText("Thank you, see you next month!")
        reply.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("리뷰 작성이 완료되었습니다.", alert())
        AppHost.confirmDialog()
        assertTrue(reply.isFinishing)
        // After the reply screen finishes, reviews is resumed by hand, and the test then waits for
        // the reply to show in row 0's re-reply area.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(reviews) // back from the reply screen
        assertTrue(AppHost.runUntil { review().findViewById<TextView>(R.id.tvReReplyDesc).text == "Thank you, see you next month!" })
        assertEquals(View.VISIBLE, review().findViewById<View>(R.id.lyReReply).visibility)
    }

    /** The designer's "my page" tab (the third). */
    private fun myPage(): DryLinkMyFragment {
        val main = designerHome()
        // Item id 2 selects the my page tab; the loop below waits until that fragment and its view
        // exist.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 2
        var my: DryLinkMyFragment? = null
        assertTrue(AppHost.runUntil { my = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? DryLinkMyFragment; my?.view != null })
        return my!!
    }

    /** An unverified designer opens the verification form from the my page. */
    private fun authForm(): DryLinkAuthActivity {
        // Set before myPage opens, so the screens load an unverified designer and lyMyPrivacy
        // leads to the verification form.
        park["designerStatus"] = "0"
        val my = myPage()
        my.requireView().findViewById<View>(R.id.lyMyPrivacy).performClick()
        return AppHost.next(my.requireActivity()) as DryLinkAuthActivity
    }

    @Test
    fun anUnverifiedDesignerSendsIdBankbookAndCertificateForReview() {
        val auth = authForm()
        assertEquals("Park Sora", auth.findViewById<TextView>(R.id.tvName).text.toString())
        // Each button serves both as the picker trigger and as the TextView whose text changes
        // once its photo is attached.
        for (button in listOf(R.id.btnIdentity, R.id.btnBankbook, R.id.btnCertificate)) {
            auth.findViewById<View>(button).performClick()
            pickPhoto(auth)
            assertTrue(AppHost.runUntil { auth.findViewById<TextView>(button).text == "첨부완료" })
        }
        auth.findViewById<EditText>(R.id.etNum1).setText("900101")
        auth.findViewById<EditText>(R.id.etNum2).setText("2345678")
        auth.findViewById<View>(R.id.btnCreate).performClick()
        // The first submit is rejected because the price policy box is still unchecked. Checking
        // it opens a terms screen keyed "price", and the second submit goes through.
        assertEquals("가격 정책에 내용을 확인 해주세요.", alert())
        AppHost.confirmDialog()
        auth.findViewById<View>(R.id.checkPricePolicy).performClick()
        val terms = AppHost.next(auth)!!
        assertEquals("price", terms.intent.getStringExtra("termsKey"))
        auth.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("신청이 완료되었습니다. \n심사는 주말 제외 1~3일 소요됩니다.", alert())
        assertEquals("2", park["designerStatus"])
        // The two number fields are stored joined by a hyphen: "900101" + "-" + "2345678" gives
        // "900101-2345678".
        assertEquals("900101-2345678", park["identityNumber"])
        // Each of the three attachment lists must hold exactly one entry.
        assertTrue(listOf("identity", "bankbook", "certificate").all { (park[it] as List<*>).size == 1 })
    }

    @Test
    fun theDesignerEditsTheProfile() {
        val my = myPage()
        my.requireView().findViewById<View>(R.id.btnChangeProfile).performClick()
        val profile = AppHost.next(my.requireActivity()) as DryLinkProfileActivity
        repeat(2) { // a second picture replaces the first
            profile.findViewById<View>(R.id.lyProfile).performClick()
            pickPhoto(profile)
            assertTrue(AppHost.runUntil { profile.findViewById<View>(R.id.loading).visibility == View.GONE })
        }
        // Takes the lexicographically greatest file name in the app's Pictures folder; the saved
        // avatar URL must end with this name.
        val crop = profile.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!.list()!!.max()
        profile.findViewById<EditText>(R.id.etName).setText("sora.cut")
        profile.findViewById<EditText>(R.id.etIntro).setText("Short cuts and perms")
        profile.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("프로필 수정이 완료되었습니다.", alert())
        assertEquals("sora.cut", park["nickname"])
        assertEquals("Short cuts and perms", park["introduction"])
        // readBytes fetches the avatar URL, so this checks that the file is also served, not just
        // named.
        assertTrue(park["avatar"].toString().endsWith("/$crop") && java.net.URL(park["avatar"].toString()).readBytes().isNotEmpty())
        // The cached userInfo string in App.appOptions must already contain the new nickname after
        // saving.
        assertTrue(App.appOptions.userInfo!!.contains("sora.cut"))
    }

    @Test
    fun withoutNicknamesTheDesignerEditsTheName() {
        // With isNickName off, etName starts with and edits the real name instead of the nickname.
        app.get("settings", Document::class.java)["isNickName"] = false
        val my = myPage()
        my.requireView().findViewById<View>(R.id.btnChangeProfile).performClick()
        val profile = AppHost.next(my.requireActivity()) as DryLinkProfileActivity
        assertEquals("Park Sora", profile.findViewById<EditText>(R.id.etName).text.toString())
        profile.findViewById<EditText>(R.id.etName).setText("Park Sora Kim")
        profile.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("프로필 수정이 완료되었습니다.", alert())
        // Compared as a pair: name becomes "Park Sora Kim" while nickname stays "sora".
        assertEquals("Park Sora Kim" to "sora", park["name"] to park["nickname"])
    }

    @Test
    fun theBookingFilterKeepsOnlyTheChosenStatus() {
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        val list = rows(home.requireView())
        // Both seeded bookings show before filtering; btn2 on the filter sheet must leave only
        // minji's.
        assertEquals(2, list.adapter!!.itemCount)
        home.requireView().findViewById<View>(R.id.lyFilter).performClick()
        var sheet: BottomSheetDialogMyDryFilter? = null
        assertTrue(AppHost.runUntil { sheet = home.childFragmentManager.fragments.filterIsInstance<BottomSheetDialogMyDryFilter>().firstOrNull(); sheet?.view != null })
        sheet!!.requireView().findViewById<View>(R.id.btn2).performClick()
        assertTrue(AppHost.runUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null })
        assertEquals("minji", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun completingABookingTheServerNoLongerHasShowsItsAnswer() {
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        val first = rows(home.requireView()).findViewHolderForAdapterPosition(0)!!.itemView
        // The booking is removed from the live trade list after its row is bound. The click
        // therefore reaches the backend for a booking it no longer has, and the alert shows the
        // backend's message as is.
        val booking = live("trade").first { it["tradeStatus"] == "1" }
        live("trade").remove(booking)
        first.findViewById<View>(R.id.tvComplete).performClick()
        assertEquals("no such booking", alert())
    }

    @Test
    fun aBookingCancelledMeanwhileCompletesNoOtherBooking() {
        val main = designerHome()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkMyDryFragment
        val list = rows(home.requireView())
        // Adds a cancelled booking (tradeStatus "-1") for the same designer, created now, while
        // the old rows are still shown.
        live("trade").add(Document("_id", ObjectId()).append("designer", live("trade").first()["designer"])
            .append("customer", Document("nickname", "jisu")).append("tradeStatus", "-1").append("_createTime", java.util.Date()))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvComplete).performClick()
        assertEquals("최종 거래가 완료되었습니다.", alert())
        AppHost.confirmDialog() // the list loads again, the cancelled booking first
        val first = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvComplete) }
        assertTrue(AppHost.runUntil { first()?.text == "시술 취소" })
        first()!!.performClick()
        // Clicking the cancelled booking's button must not open any dialog within the 2000
        // timeout, so no other booking is completed from it.
        assertFalse(AppHost.runUntil(2000) { ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    @Test
    fun anAttachmentTheServerDoesNotTakeLeavesTheFormOpenAndUnattached() {
        val auth = authForm()
        // The finally block restarts BackendServer even when an assertion fails, so later tests
        // still have a backend.
        BackendServer.stop()
        try {
            auth.findViewById<View>(R.id.btnIdentity).performClick()
            pickPhoto(auth)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            // After the failed upload the loading view must hide, the form must stay open and the
            // button must not show the attached text.
            assertTrue(AppHost.runUntil { auth.findViewById<View>(R.id.loading).visibility == View.GONE })
            assertFalse(auth.isFinishing)
            assertNotEquals("첨부완료", auth.findViewById<TextView>(R.id.btnIdentity).text.toString())
        } finally {
            BackendServer.start()
        }
    }

    @Test
    fun theVerificationFormRefusesTheOwnInviteCodeAndMissingEntries() {
        val auth = authForm()
        // Presses submit, checks the alert text and dismisses it, so the next check starts with no
        // dialog open.
        fun send(message: String) {
            auth.findViewById<View>(R.id.btnCreate).performClick()
            assertEquals(message, alert())
            AppHost.confirmDialog()
        }
        // The designer's own invite code is refused first. Once it is cleared, the order is: bad
        // ID number, then missing ID copy.
        auth.findViewById<EditText>(R.id.etinviteUserCode).setText("SORA2026")
        send("자기자신의 코드는 입력할 수 없습니다.")
        auth.findViewById<EditText>(R.id.etinviteUserCode).setText("")
        send("주민등록번호가 올바르지 않습니다.")
        auth.findViewById<EditText>(R.id.etNum1).setText("900101")
        auth.findViewById<EditText>(R.id.etNum2).setText("2345678")
        send("신분증 사본을 첨부해주세요.")
        // No submit got through, so the status stays "0".
        assertEquals("0", park["designerStatus"])
    }
}
