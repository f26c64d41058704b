/*
 * Drives the customer-side designer search under Robolectric: each test sets the app up as the
 * customer's, logs in and works on the first tab's fragment, its list, its map and the designer
 * screen a row or marker opens. The private helpers poll through AppHost.runUntil until views are
 * bound, so designers() has to run before names(), row() or map() are used on its fragment. Some
 * tests change the shared live collections (ad, _docTimeline, _users) before the tab opens, and
 * several read those collections afterwards to check what the screens wrote back.
 */
package io.syveren.ui.drylink

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.overlay.Marker
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.AppHost.alert
import io.syveren.ui.drylink.DryLinkSteps.choi
import io.syveren.ui.drylink.DryLinkSteps.customerApp
import io.syveren.ui.drylink.DryLinkSteps.text
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Drylink, the customer's side: finding designers near an address and viewing one, as Choi (registerType "user"). */
@RunWith(RobolectricTestRunner::class)
class DryLinkUserFindTest {

    /**
     * Runs before every test: it clears AppHost's screens and sets registerType to "user", so the
     * login that follows builds the customer's app and not another role's.
     */
    @Before
    fun userApp() = customerApp()

    /** Choi's first tab, the designers near her; waits for its list. */
    private fun designers(): Pair<MainActivity, DryLinkUserSearchZoneFragment> {
        // The login returns the main screen; the cast on the next line throws if the fragment in
        // mainContainer is not the search tab.
        val main = AppHost.loggedIn("choi@example.com")
        val find = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as DryLinkUserSearchZoneFragment
        // The returned names are dropped; the call only blocks until the list has bound rows, so
        // callers always get a loaded tab.
        names(find)
        return main to find
    }

    /** The names the list shows, once it shows some. */
    private fun names(find: DryLinkUserSearchZoneFragment): List<String> {
        val list = find.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Waits for the last position to be bound, not just the first, because the mapping below
        // calls findViewHolderForAdapterPosition on every index and its !! would throw on an
        // unbound row.
        assertTrue(AppHost.runUntil { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null })
        // Names come back in adapter order, which is what lets tests compare whole lists such as
        // ["sora", "hana"] for the nearest-first order.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString() }
    }

    private fun map(find: DryLinkUserSearchZoneFragment): NaverMap {
        // getMapAsync answers through a callback, so the map is caught in this local and the wait
        // below polls until it is set.
        var map: NaverMap? = null
        (find.childFragmentManager.findFragmentById(R.id.map) as MapFragment).getMapAsync { map = it }
        assertTrue(AppHost.runUntil { map != null })
        return map!!
    }

    /** The row of the designer called [name]. */
    private fun row(find: DryLinkUserSearchZoneFragment, name: String): View {
        val list = find.requireView().findViewById<RecyclerView>(R.id.rvList)
        // A name missing from the list gives indexOf -1, and the !! then fails the test at this
        // point.
        return names(find).indexOf(name).let { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The intent [from] starts next (waiting for it), not launched. */
    private fun started(from: android.app.Activity): android.content.Intent {
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees the next
        // start; nothing is launched, and the target screen never runs.
        var intent: android.content.Intent? = null
        assertTrue(AppHost.runUntil { intent = shadowOf(from).nextStartedActivity; intent != null })
        return intent!!
    }

    @Test
    fun designersNearAnAddressAreSortedByDistanceShownOnTheMapAndFilteredToTheLikedOnes() {
        val (main, find) = designers()
        val view = find.requireView()
        // The banner appears only once the ad has loaded; with exactly one ad the single image is
        // shown, and clicking it must start a screen whose "url" extra is the ad's link.
        assertTrue(AppHost.runUntil { view.findViewById<View>(R.id.lyImageBanner).visibility == View.VISIBLE })
        view.findViewById<View>(R.id.ivImageSet).performClick()
        assertEquals("https://example.com/spring", started(main).getStringExtra("url"))
        view.findViewById<View>(R.id.lyLocationChange).performClick()
        var sheet: OhmyBottomSheetDialogAddress? = null
        // The address sheet is a child fragment of the tab, found by type once its view exists.
        assertTrue(AppHost.runUntil { sheet = find.childFragmentManager.fragments.filterIsInstance<OhmyBottomSheetDialogAddress>().firstOrNull(); sheet?.view != null })
        sheet!!.requireView().findViewById<EditText>(R.id.etAddress).setText("강남역")
        // Typing alone does not set the address; the wait holds until the sheet has filled
        // selectedAddress, and only then does OK apply it.
        assertTrue(AppHost.runUntil { sheet!!.selectedAddress.isNotEmpty() })
        sheet!!.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { view.findViewById<TextView>(R.id.tvAddress).text == "서울 강남구 역삼동 858" })
        // Changing the address reloads the list with two designers, nearest first; each row's
        // tvSpace and tvDistance are then read by name.
        assertTrue(AppHost.runUntil { names(find) == listOf("sora", "hana") })
        assertEquals(listOf("Sora Hair" to "110m", "Hana Studio" to "8.1km"), listOf("sora", "hana").map { row(find, it) }
            .map { it.findViewById<TextView>(R.id.tvSpace).text.toString() to it.findViewById<TextView>(R.id.tvDistance).text.toString() })
        // The new address is also stored on the customer's userLocation, whose x is compared here
        // as a string.
        assertEquals("127.0276", (choi["userLocation"] as Map<*, *>)["x"])
        // the map shows the new list's designers only, each once
        assertEquals(2, map(find).overlays.filterIsInstance<Marker>().size)
        // The header checkbox limits the list to liked designers; only "hana" remains.
        view.findViewById<CheckBox>(R.id.cbHeaderBtn).performClick()
        assertTrue(AppHost.runUntil { names(find) == listOf("hana") })
        // The marker is picked by its longitude and its click listener called directly, since a
        // test cannot tap the map; it must open that designer's screen.
        val sora = map(find).overlays.filterIsInstance<Marker>().first { it.position.longitude == 127.0286 }
        sora.onClickListener!!.onClick(sora)
        val designer = AppHost.next(main) as DryLinkDesignerActivity
        assertEquals("sora", designer.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aDesignerShowsSpacesMagazineReviewsAndLinksIsLikedAndOffersBookingAndPromotions() {
        val (main, find) = designers()
        row(find, "sora").performClick()
        val designer = AppHost.next(main) as DryLinkDesignerActivity
        fun text(id: Int) = designer.findViewById<TextView>(id).text.toString()
        // One wait covers both the single magazine row and the review count, since the two load
        // independently.
        assertTrue(AppHost.runUntil { designer.findViewById<RecyclerView>(R.id.rvList).let { it.adapter?.itemCount == 1 && it.findViewHolderForAdapterPosition(0) != null } && text(R.id.btnReview) == "리뷰 1" })
        assertEquals(listOf("서울 강남구 강남대로 398 2F", "10:00 ~ 20:00", "Cuts and colour"), listOf(R.id.tvAddress, R.id.tvWorkTime, R.id.tvIntro).map(::text))
        designer.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val magazine = AppHost.next(designer) as OhmyDetailActivity
        assertTrue(AppHost.runUntil { AppHost.texts(magazine).contains("Soft layered bob") })
        // The picture text must carry exactly one ClickableSpan, or single() throws; its click
        // opens the zoom screen with the image list in "urlArray".
        val picture = designer.findViewById<TextView>(R.id.tvPicture)
        (picture.text as Spanned).getSpans(0, picture.text.length, ClickableSpan::class.java).single().onClick(picture)
        assertEquals(listOf("https://api.example/files/sora-hair.png"), (AppHost.next(designer) as DryLinkImageZoomActivity).intent.getSerializableExtra("urlArray"))
        designer.findViewById<View>(R.id.btnReview).performClick()
        // started() only reads the intent, so the review list and the link are checked without
        // launching them.
        assertEquals(DryLinkUserReviewListActivity::class.java.name, started(designer).component!!.className)
        designer.findViewById<View>(R.id.lyInstarLink).performClick()
        assertEquals("http://instagram.com/sora", started(designer).dataString)

        // A like raises the count to 1, shows the promotion-alert message and writes a
        // _docTimeline entry on the designer's _users id whose value is the customer's id as a
        // string.
        designer.findViewById<View>(R.id.cbLike).performClick()
        assertTrue(AppHost.runUntil { text(R.id.tvLikeCount) == "1" })
        assertEquals("지금부터 늠름이 디자이너의\n프로모션 알림을 받을 수 있어요!", alert())
        AppHost.confirmDialog()
        val park = live("_users").first { it["email"] == "park@example.com" }["_id"]
        assertTrue(AppHost.runUntil { live("_docTimeline").any { it["collectionName"] == "_users" && it["documentId"] == park && it["value"] == choi["_id"].toString() } })

        // The promotions screen must list one promotion and leave the other out.
        designer.findViewById<View>(R.id.btnPromote).performClick()
        val promotions = AppHost.next(designer) as OhmyBasicActivity
        assertTrue(AppHost.runUntil { AppHost.texts(promotions).contains("10% off your first cut") })
        assertFalse(AppHost.texts(promotions).contains("Free styling on weekdays"))

        // The booking button shows the invalid-url alert, yet an _eventFlow entry for
        // bookingHistory is already recorded, carrying the designer's id as a string.
        designer.findViewById<View>(R.id.btnRes).performClick()
        assertEquals("올바르지 않은 url 주소 입니다.\n관리자에게 문의해주세요.", alert())
        assertEquals(park.toString(), (live("_eventFlow").last { it["collectionName"] == "bookingHistory" }["documentJson"] as Document)["designerOid"])
    }

    @Test
    fun twoOrMoreCustomerAdsTurnInAPagerThatCountsThem() {
        // A second "dryUser" ad with _documentStatus "1", added before the tab opens, makes two
        // ads: the pager shows with its counter at "1 / 2" and the single image is hidden.
        live("ad").add(Document("title", "Summer styles").append("ooAppCategory", "dryUser").append("_documentStatus", "1")
            .append("bannerImage", listOf(Document("path", "https://api.example/files/ad-summer.png"))).append("adLink", "https://example.com/summer"))
        val view = designers().second.requireView()
        assertTrue(AppHost.runUntil { view.findViewById<TextView>(R.id.tvImageSetCnt).text == "1 / 2" })
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.lyImageSetViewPager, R.id.ivImageSet).map { view.findViewById<View>(it).visibility })
    }

    @Test
    fun likedOnlyWithoutALikedDesignerSaysHowToLikeOne() {
        // Removing every like whose value is the customer's id leaves the liked filter empty: the
        // empty view shows its hint and the adapter holds 0 rows.
        live("_docTimeline").removeIf { it["collectionName"] == "_users" && it["value"] == choi["_id"].toString() }
        val view = designers().second.requireView()
        view.findViewById<CheckBox>(R.id.cbHeaderBtn).performClick()
        val empty = view.findViewById<View>(R.id.lyEmptyMassage)
        assertTrue(AppHost.runUntil { empty.visibility == View.VISIBLE })
        assertEquals("아직 즐겨찾기한 누른 디자이너가 없어요.\n디자이너 프로필에서 좋아요를 눌러보세요.", empty.findViewById<TextView>(R.id.tvSubTitle).text.toString())
        assertEquals(0, view.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
    }

    @Test
    fun aLikedDesignerOpensLikedAndUnlikingTakesTheLikeBack() {
        // "hana" comes already liked by the seeded data, so the screen opens checked with a count
        // of 1.
        val (main, find) = designers()
        row(find, "hana").performClick()
        val designer = AppHost.next(main) as DryLinkDesignerActivity
        val like = designer.findViewById<CheckBox>(R.id.cbLike)
        val count = designer.findViewById<TextView>(R.id.tvLikeCount)
        assertTrue(like.isChecked && count.text == "1")
        like.performClick()
        val hana = live("_users").first { it["email"] == "han@example.com" }["_id"]
        // Unliking must both lower the count to 0 and delete that designer's timeline entry.
        assertTrue(AppHost.runUntil { count.text == "0" && live("_docTimeline").none { it["collectionName"] == "_users" && it["documentId"] == hana } })
        assertFalse(like.isChecked)
        // Calling onResume stands in for coming back to the screen; the never-true wait only lets
        // whatever onResume queued run, after which the like must still be off.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(designer) // back from another screen
        AppHost.runUntil(500) { false }
        assertTrue(count.text == "0" && !like.isChecked)
    }

    /** A turn of the phone recreates the main screen: the designers' tab the system restores keeps its title and the list shows again. */
    @Test
    fun aTurnOfThePhoneShowsTheDesignersAgain() {
        // The activity is built through a Robolectric controller so that recreate() can destroy
        // and rebuild it.
        val screen = Robolectric.buildActivity(MainActivity::class.java, AppHost.loggedIn("choi@example.com").intent).setup()
        fun find() = screen.get().supportFragmentManager.findFragmentById(R.id.mainContainer) as? DryLinkUserSearchZoneFragment
        assertTrue(AppHost.runUntil { find()?.view != null })
        val title = text(find()!!.requireView(), R.id.tvTitle)
        // After recreate() the fragment manager restores the tab as a new instance, which is why
        // find() looks it up again before the title and rows are checked.
        screen.recreate()
        assertEquals(title, text(find()!!.requireView(), R.id.tvTitle))
        assertTrue(names(find()!!).isNotEmpty())
    }
}
