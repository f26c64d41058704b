/*
 * Runs the buttons of the multiActions screen and checks what each one leaves behind: stored
 * documents, started activities, a cleared token, a dialog or a held follow-up. Every test opens
 * the screen through MultiSteps.open with song as the row's data, so preDocument paths in the meta
 * resolve against it; preDocument.title, for example, gives Blue Hour. The tap helper clicks the
 * first shown TextView with the given text in the screen's list. Meta edits go into the live _meta
 * store before open, so the first load already carries them.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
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

/** Buttons of a multi screen (meta "multiActions") whose action types the shared engine hands to hostActions. */
@RunWith(RobolectricTestRunner::class)
class OhmyMultiActionsTest {
    private val backend = AppHost.backend()
    /**
     * The row data handed to the screen; the artist's _id is written in the extended JSON form
     * with a $oid key.
     */
    private val song = mapOf("title" to "Blue Hour", "artist" to mapOf("_id" to mapOf("\$oid" to "65a000000000000000000002"), "name" to "Lee Jun"))

    @Before
    fun clean() = AppHost.screens.clear()

    private fun open() = MultiSteps.open("multiActions", song)

    /**
     * isShown skips any copy of the text that is not on screen.
     */
    private fun tap(fragment: OhmyMultiBasicFragment, text: String) {
        AppHost.views(fragment.binding.rvList).first { it is TextView && it.text.toString() == text && it.isShown }.performClick()
    }

    @Test
    fun createOtherCollectionStoresTheResolvedDocument() {
        val fragment = open()
        tap(fragment, "Keep a note")
        // Keep a note stores a multiNotes document whose song field holds the record's title.
        assertTrue(AppHost.runUntil { live("multiNotes").any { it["song"] == "Blue Hour" } })
    }

    @Test
    fun followStoresKimFollowingTheArtist() {
        val fragment = open()
        tap(fragment, "Follow the artist")
        val lee = ObjectId("65a000000000000000000002")
        val kim = ObjectId("65a000000000000000000001")
        // id reads a nested _id either as a document with a $oid key or as a plain value, so the
        // comparison below holds for both shapes of stored id.
        fun id(d: Any?) = (d as? Document)?.get("_id").let { if (it is Document) ObjectId(it.getString("\$oid")) else it }
        assertTrue(AppHost.runUntil { live("_follow").any { id(it["followed"]) == lee && id(it["follow"]) == kim } })
    }

    @Test
    fun moveToMainGoesBackToTheMainScreenAndClosesTheStack() {
        val fragment = open()
        val screen = fragment.requireActivity()
        tap(fragment, "Back home")
        // generateSequence drains every started activity still pending until it hits null, looking
        // for the main screen among them.
        assertTrue(AppHost.runUntil { generateSequence { shadowOf(screen).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name } })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionAndOpensTheEmailLogin() {
        val fragment = open()
        val screen = fragment.requireActivity()
        tap(fragment, "Sign out")
        // The login screen comes once the stand-in has answered the properties request.
        assertTrue(AppHost.runUntil { generateSequence { shadowOf(screen).nextStartedActivity }.any { it.component?.className == OhmyEmailLoginActivity::class.java.name } })
        // Signing out also resets the stored token to an empty string.
        assertEquals("", App.appOptions.token)
    }

    @Test
    fun logoutOpensTheEmailLoginEvenWhenAnAppEntryHasNoAndroidSettings() {
        // An apps entry that holds only appName is put first in the properties meta, ahead of
        // every other entry.
        live("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java).add(0, Document("appName", "studio"))
        val fragment = open()
        val screen = fragment.requireActivity()
        tap(fragment, "Sign out")
        assertTrue(AppHost.runUntil { generateSequence { shadowOf(screen).nextStartedActivity }.any { it.component?.className == OhmyEmailLoginActivity::class.java.name } })
    }

    @Test
    fun bottomSheetShowsItsRowsAndARowRunsItsAction() {
        (live("_meta").first { it["metaCode"] == "multiActions" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>)
            .add(0, Document.parse("""{"id": "more", "lego": {"name": "button", "data": "More"}, "action": {"type": "bottomSheet", "items": [{"text": "Note it",
                "action": {"type": "createOtherCollection", "collectionName": "multiNotes", "documentJson": {"song": "preDocument.title"}}}]}}"""))
        // The meta was given a More button at the top of the rows, whose bottomSheet holds one row
        // with a note action.
        val fragment = open()
        tap(fragment, "More")
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Clicking the sheet's row runs its action and stores the note with the resolved title.
        AppHost.click(ShadowDialog.getLatestDialog().window!!.decorView, "Note it")
        assertTrue(AppHost.runUntil { live("multiNotes").any { it["song"] == "Blue Hour" } })
    }

    @Test
    fun aWebRowsPageRunsActionsThroughTheBridgeAndAPageOfAnotherOriginCannot() {
        (live("_meta").first { it["metaCode"] == "multiActions" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>)
            .add(0, Document.parse("""{"id": "page", "lego": {"name": "webView", "url": "https://kimpop.example/lee"}}"""))
        // single fails unless the page row holds exactly one WebView.
        val web = AppHost.views(open().binding.rvList).filterIsInstance<WebView>().single()
        // The object exposed to the page under the name android; calling it directly stands in for
        // a call from the page's script.
        val bridge = shadowOf(web).getJavascriptInterface("android") as OhmyBasicMultiAdapter.AndroidBridge
        // note builds a createOtherCollection action that stores the song title in the given
        // collection.
        val note = { collection: String -> """{"type": "createOtherCollection", "collectionName": "$collection", "documentJson": {"song": "preDocument.title"}}""" }
        // A deeper path on the page's own host, from which the bridge call runs the action.
        web.loadUrl("https://kimpop.example/lee/news")
        bridge.bridgeCallToNative("action", note("multiNotes"))
        assertTrue(AppHost.runUntil { live("multiNotes").any { it["song"] == "Blue Hour" } })
        // After loading a page of another host, the same kind of call must store nothing. The
        // three-second wait gives it the time it would need, so the empty check has meaning.
        web.loadUrl("https://elsewhere.example/")
        bridge.bridgeCallToNative("action", note("multiOrders"))
        AppHost.runUntil(3000) { false }
        assertTrue(live("multiOrders").isEmpty())
    }

    @Test
    fun toastShowsItsTextAndItsLinkOpensTheBrowser() {
        val fragment = open()
        val screen = fragment.requireActivity()
        tap(fragment, "Visit the site")
        assertTrue(AppHost.runUntil { "Opening the artist's site" in AppHost.texts(screen) })
        // The link opens as an ACTION_VIEW intent carrying the artist's site.
        val opened = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://kimpop.example/lee", opened.dataString)
    }

    @Test
    fun inAppPaymentStaysUnpaidAndKeepsItsFollowUpWaiting() {
        val fragment = open()
        tap(fragment, "Buy the song")
        // doAction holds the pending follow-up, and its action map appears once the purchase
        // starts.
        assertTrue(AppHost.runUntil { fragment.doAction["action"] is Map<*, *> })
        AppHost.runUntil(3000) { false }
        // After the wait, no paid note has been stored and the follow-up is still held.
        assertFalse(live("multiNotes").any { it["paid"] == "Blue Hour" })
        assertTrue(fragment.doAction.isNotEmpty())
    }
}
