package io.syveren.ui.drylink

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.my.DryLinkUserMyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.bson.Document
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Drylink, the customer's side: Choi (registerType "user", menu app_user) from the app's start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DryLinkUserTest {
    private val backend = AppHost.backend()
    private val app get() = backend.store("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java)[0]

    @Before
    fun userApp() {
        AppHost.screens.clear()
        app["registerType"] = "user"
    }

    @After
    fun restore() {
        app["registerType"] = "member"
    }

    /** Choi logs in automatically; MainActivity opens the customer's tab [tab] and shows its fragment. */
    private inline fun <reified F : Fragment> userTab(tab: Int): F {
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "choi@example.com"
        App.appOptions.loginPw = "kimpop123"
        val main = AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) as MainActivity
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) != null })
        if (tab > 0) main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = tab
        var fragment: F? = null
        assertTrue(AppHost.runUntil { fragment = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? F; fragment?.view != null })
        return fragment!!
    }

    private fun rows(view: View): RecyclerView {
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(0) != null })
        return list
    }

    @Test
    fun myPageShowsTheCustomersProfileAndOpensTheVisitHistory() {
        val my = userTab<DryLinkUserMyFragment>(3)
        assertEquals("choi@example.com", my.requireView().findViewById<TextView>(R.id.tvEmail).text.toString())
        my.requireView().findViewById<View>(R.id.btnMyDry).performClick()
        val history = AppHost.next(my.requireActivity()) as DryLinkUserMyDryActivity
        val first = rows(history.window.decorView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("sora", first.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theReviewsTabListsTheCustomersReviews() {
        val review = backend.store("customerReview").first()
        val image = review.remove("image") // a review without photos shows its text in the grid
        try {
            val reviews = userTab<DryLinkUserReviewListFragment>(2)
            val first = rows(reviews.requireView()).findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Clean cut, quick and kind.", first.findViewById<TextView>(R.id.tvComment).text.toString())
        } finally {
            review["image"] = image
        }
    }
}
