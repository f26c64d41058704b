package io.syveren.ui.ohmyapp.list

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Lists a meta document defines, opened the way the `list` action and the more tab open them. */
@RunWith(RobolectricTestRunner::class)
class OhmyBasicListTest {
    private val backend = AppHost.backend()
    private val feed = backend.store("feed")
    private val savedFeed = feed.map { Document.parse(it.toJson()) }

    @Before
    fun clean() = AppHost.screens.clear()

    @After
    fun restore() {
        feed.clear(); feed.addAll(savedFeed)
    }

    private fun login() {
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        assertTrue(AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) is MainActivity)
    }

    /** Opens the list as Action's `list` branch does: metaCode, position and the menu's title. */
    private fun open(metaCode: String = "feed", title: String = "Feed"): OhmyBasicFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyBasicActivity::class.java)
            .putExtra("metaCode", metaCode).putExtra("position", 0).putExtra("title", title)
        val activity = AppHost.launch<OhmyBasicActivity>(intent)
        val fragment = activity.supportFragmentManager.findFragmentByTag(metaCode) as OhmyBasicFragment
        assertTrue(AppHost.runUntil { fragment.list.isNotEmpty() })
        AppHost.print(activity)
        return fragment
    }

    private fun titles(fragment: OhmyBasicFragment) = fragment.list.mapNotNull { it["title"]?.toString() }

    @Test
    fun showsTheRecordsAsCardsAndLoadsTheNextPageAtTheBottom() {
        login()
        val old = Date(1700000000000)
        for (i in 0 until 250) feed.add(Document("_id", ObjectId()).append("title", "Extra %03d".format(i))
            .append("content", "more").append("category", "food").append("_createTime", Date(old.time - i * 1000L)))
        val fragment = open()
        val shown = AppHost.texts(fragment.requireActivity())
        assertTrue(shown.toString(), shown.containsAll(listOf("Concert tonight", "Doors open at 7 pm.", "minji")))
        assertFalse(titles(fragment).contains("Extra 240"))
        val rv: RecyclerView = fragment.binding.rvList
        rv.scrollToPosition(fragment.list.size - 1)
        AppHost.runUntil(2000) { false }
        rv.scrollBy(0, 100000)
        assertTrue(AppHost.runUntil { titles(fragment).contains("Extra 240") })
    }
}
