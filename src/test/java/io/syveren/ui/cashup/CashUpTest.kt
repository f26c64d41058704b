/*
 * Tests the cashup screens that the member menu can open as a tab. Each test adds a menu item for
 * one module through mainWithTab, which logs the seeded user in and selects that tab. It then
 * waits for the tab's fragment in mainContainer and checks what it shows from the backend's
 * collections. Collections are changed through AppHost.live before the login, since the fragment
 * loads them as it starts. The charge test instead launches CashUpChargeActivity directly and
 * follows the screens its buttons start.
 */
package io.syveren.ui.cashup

import android.view.View
import android.widget.TextView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.cashup.calendar.CashUpCalendarFragment
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import io.syveren.AppHost.live

/** Cashup rewards: tabs of the member's menu (added by each test) from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CashUpTest {
    private val backend = AppHost.backend()
    /**
     * Empties AppHost.screens, the shared list of activities launched by earlier tests.
     */
    @Before
    fun clean() = AppHost.screens.clear()

    /** Kim logs in automatically with [module] as the first tab of the menu; returns the main screen once that tab shows. */
    private fun mainWithTab(name: String, module: String): MainActivity =
        AppHost.tab("""{"menuName": "$name", "icon": "iconList", "meta": "$module", "module": {"name": "$module"}}""")

    @Test
    fun theAttendanceCalendarStampsTheDaysCheckedInAndMarksTheGap() {
        val today = LocalDate.now()
        // Two check-in days two days apart, both inside the current month. On or before the 20th
        // they are today and two days later; after it, two days before and today. For example, on
        // the 25th they are the 23rd and the 25th, with the 24th as the gap.
        val days = if (today.dayOfMonth <= 20) listOf(today, today.plusDays(2)) else listOf(today.minusDays(2), today)
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        // The first day carries count 20, for which the calendar is expected to draw score_200_p;
        // live adds to the backend's own list, so the calendar request sees it.
        live("attendCheckJoin").add(Document("_id", ObjectId()).append("user", Document("_id", kim["_id"])).append("attendYearMonthDay", days[0].toString()).append("count", 20))
        live("attendCheckJoin").add(Document("_id", ObjectId()).append("user", Document("_id", kim["_id"])).append("attendYearMonthDay", days[1].toString()))
        val main = mainWithTab("Attendance", "cashupCalendar")
        var calendar: CashUpCalendarFragment? = null
        assertTrue(AppHost.runUntil { calendar = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? CashUpCalendarFragment; calendar?.view != null })
        val view = calendar!!.requireView()
        // The comment arrives with the calendar's data, so it is waited for before being compared
        // with the seeded text.
        assertTrue(AppHost.runUntil { view.findViewById<TextView>(R.id.tvCashUpCalenderComment).text.isNotEmpty() })
        assertEquals("Check in every day: ten days in a row earn a stamp.", view.findViewById<TextView>(R.id.tvCashUpCalenderComment).text.toString())
        // For every calendarDayText view, the drawable resource its background was inflated from,
        // or null without a background; recomputed on each call since the calendar redraws as data
        // arrives.
        val stamps = { AppHost.views(view.findViewById(R.id.calendarView)).filter { it.id == R.id.calendarDayText }.map { v -> v.background?.let { shadowOf(it).createdFromResId } } }
        assertTrue(AppHost.runUntil { stamps().contains(R.drawable.score_200_p) })
        // Exactly one day draws image_check and exactly one draws button_closed; any extra mark in
        // the month fails these counts.
        assertEquals(1, stamps().count { it == R.drawable.image_check })
        assertEquals(1, stamps().count { it == R.drawable.button_closed })
    }

    @Test
    fun theGiftStoreTabListsTheGiftishowGoods() {
        val main = mainWithTab("Store", "cashupFeedStore")
        var store: CashUpGiftListFragment? = null
        assertTrue(AppHost.runUntil { store = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? CashUpGiftListFragment; store?.view != null })
        val list = store!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        // Two goods are expected; the second row is read, so the wait also requires its view
        // holder to be laid out.
        assertTrue(AppHost.runUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null })
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Bakery", row.findViewById<TextView>(R.id.tvBrand).text.toString())
        assertEquals("Cake voucher", row.findViewById<TextView>(R.id.tvName).text.toString())
        // The price is shown with a grouping separator, as "25,000".
        assertEquals("25,000", row.findViewById<TextView>(R.id.tvPrice).text.toString())
    }

    @Test
    fun theOfferWallsOpenForTheLoggedInUserAndBackRefreshesTheLogin() {
        // The login gives the charge screen a user and token; the tab itself is not used.
        mainWithTab("Attendance", "cashupCalendar")
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }["_id"].toString()
        val charge = AppHost.launch<CashUpChargeActivity>(CashUpChargeActivity::class.java)
        charge.findViewById<View>(R.id.lyAdPopcorn).performClick()
        val adPopcorn = AppHost.next(charge)!!
        // The first offer wall must start with offerwallType 2; -1 comes back only if the extra is
        // missing.
        assertEquals(2, adPopcorn.intent.getIntExtra("offerwallType", -1))
        charge.findViewById<View>(R.id.lyPrivinia).performClick()
        val privinia = AppHost.next(charge) as com.privinia.offerwall.RdWebActivity
        // The second offer wall's config must hold the user's _id as text once its screen starts.
        assertEquals(kim, com.privinia.offerwall.PriviniaConfig.getInstance().userId)
        // Without Google Play services there is no advertising id: the offer wall closes unopened.
        assertTrue(AppHost.runUntil { privinia.isFinishing })
        // Back is expected to refresh the login, so the stored token changes while the charge
        // screen finishes.
        val before = App.appOptions.token
        charge.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(AppHost.runUntil { charge.isFinishing })
        assertTrue(App.appOptions.token != before)
    }

    @Test
    fun anEmptyGiftStoreShowsTheEmptyMessage() {
        // With the goods collection cleared before login the list loads empty: the empty-message
        // layout must show and the adapter hold no rows.
        live("giftishowGoods").clear()
        val main = mainWithTab("Store", "cashupFeedStore")
        var store: CashUpGiftListFragment? = null
        assertTrue(AppHost.runUntil { store = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? CashUpGiftListFragment; store?.view != null })
        val empty = store!!.requireView().findViewById<View>(R.id.lyEmptyMassage)
        assertTrue(AppHost.runUntil { empty.visibility == View.VISIBLE })
        assertEquals(0, store!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList).adapter!!.itemCount)
    }
}
