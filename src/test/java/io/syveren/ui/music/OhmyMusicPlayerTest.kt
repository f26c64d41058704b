/*
 * Tests the music module end to end: the MainActivity tab for the OhmyMusicPlayer module listing
 * albums, an album's track list with likes, and OhmyMusicPlayerActivity driving the app's
 * MediaController from App.controllerFuture. The helpers build on one another: musicTab opens the
 * tab, albumTracks taps the "Spring Songs" album and waits for its tracks, and row waits for a
 * laid-out row before it returns one. Likes are checked in the backend's _docTimeline store. The
 * controller is shared by the whole process, so the player tests reset speed, shuffle, repeat and
 * the queue in finally blocks and then let the looper deliver those changes.
 */
package io.syveren.ui.music

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The music tab (albums), an album's tracks with likes, and the player driven through PlaybackService's session. */
@RunWith(RobolectricTestRunner::class)
class OhmyMusicPlayerTest {
    /**
     * JUnit builds a new instance for each test, so AppHost.backend() runs again before each one.
     */
    private val backend = AppHost.backend()
    /**
     * A getter, so each use reads the playlist store as it is at that moment.
     */
    private val tracks get() = backend.store("playlist")

    @Before
    fun clean() = AppHost.screens.clear()

    /** The music tab MainActivity puts up for a tapped menu item of the module "OhmyMusicPlayer". */
    private fun musicTab(): MainActivity =
        AppHost.tab("""{"menuName": "Music", "icon": "iconList", "meta": "albums", "module": {"name": "OhmyMusicPlayer"}}""")

    /**
     * The tab screen and the album screen both keep their list under rvList.
     */
    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.rvList)

    /**
     * The RecyclerView lays out its rows later, so the view holder is waited for before its item
     * view is returned.
     */
    private fun row(activity: Activity, position: Int): View {
        assertTrue(AppHost.runUntil { list(activity).findViewHolderForAdapterPosition(position) != null })
        return list(activity).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun albumTracks(main: MainActivity): OhmyMusicPlayerListActivity {
        // The first two rows are both fetched and the one titled "Spring Songs" is tapped, so the
        // order of the albums does not matter.
        assertTrue(AppHost.runUntil { "Spring Songs" in AppHost.texts(main) })
        (0..1).map { row(main, it) }.first { it.findViewById<android.widget.TextView>(R.id.tvTitle).text == "Spring Songs" }.performClick()
        val album = AppHost.next(main) as OhmyMusicPlayerListActivity
        assertTrue(AppHost.runUntil { "April Rain" in AppHost.texts(album) })
        return album
    }

    /** Thirty seconds of 8 kHz mono 16-bit silence as a WAV file (long enough not to end during a test). */
    @Test
    fun theMusicTabShowsTheAlbumsWithTheirTrackCounts() {
        // "Night Drive" appearing is used as the sign that the album list has loaded.
        val main = musicTab()
        assertTrue(AppHost.runUntil { "Night Drive" in AppHost.texts(main) })
        // Some row must show the track-count text formatted for 2 tracks.
        assertTrue(AppHost.texts(main).containsAll(listOf("Music", "Spring Songs", main.getString(R.string.str_tracks_count, 2))))
    }

    @Test
    fun anAlbumListsOnlyItsTracksAndTheLikedListOnlyLikedOnes() {
        val main = musicTab()
        val album = albumTracks(main)
        // "Highway Lights" must not appear among this album's tracks.
        assertTrue("Highway Lights" !in AppHost.texts(album))
        // Liking row 2 writes a _docTimeline entry with collectionName playlist and component
        // _like.
        row(album, 2).findViewById<View>(R.id.lyLikeButton).performClick()
        assertTrue(AppHost.runUntil { backend.store("_docTimeline").any { it["collectionName"] == "playlist" && it["component"] == "_like" } })
        val like = backend.store("_docTimeline").first { it["collectionName"] == "playlist" }
        // The entry's documentId must equal the tapped track's id.
        assertEquals(ObjectId("65a000000000000000001312"), like["documentId"])

        // The header button opens the list of liked tracks.
        main.findViewById<View>(R.id.cbHeaderButton).performClick()
        val liked = AppHost.next(main) as OhmyMusicPlayerListActivity
        assertTrue(AppHost.runUntil { "April Rain" in AppHost.texts(liked) })
        // "Cherry Blossom" was not liked, so it is absent.
        assertFalse("Cherry Blossom" in AppHost.texts(liked))
    }

    @Test
    fun likingLoggedOutAsksToLogInAndOpensTheLoginScreen() {
        // Starting from LoadingActivity ends on the email login screen, so no one is logged in.
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        // The album screen is opened directly with albumId and albumTitle extras, without the tab.
        val album = AppHost.launch<OhmyMusicPlayerListActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), OhmyMusicPlayerListActivity::class.java)
            .putExtra("albumId", "65a000000000000000001301").putExtra("albumTitle", "Spring Songs"))
        row(album, 1).findViewById<View>(R.id.lyLikeButton).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Confirming the dialog must open the login screen without writing any like.
        AppHost.confirmDialog()
        assertTrue(AppHost.next(album) is OhmyEmailLoginActivity)
        assertTrue(backend.store("_docTimeline").none { it["collectionName"] == "playlist" })
    }

    @Test
    fun anEmptyAlbumShowsTheEmptyMessage() {
        val main = AppHost.loggedIn("kim@example.com")
        // An album id with no tracks leads to the empty message.
        val album = AppHost.launch<OhmyMusicPlayerListActivity>(Intent(main, OhmyMusicPlayerListActivity::class.java)
            .putExtra("albumId", "65a000000000000000009999").putExtra("albumTitle", "Nothing"))
        assertTrue(AppHost.runUntil { album.getString(R.string.msg_empty_music_list) in AppHost.texts(album) })
    }

    @Test
    fun thePlayerOpensAtAPositionPastThePlaylist() {
        // The controller future completes asynchronously, so it is waited for before the player
        // starts.
        assertTrue(AppHost.runUntil { App.controllerFuture.isDone })
        // Position 3 matches no queued track, and the screen must stay open anyway.
        val player = AppHost.launch<OhmyMusicPlayerActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), OhmyMusicPlayerActivity::class.java).putExtra("position", 3))
        assertFalse(player.isFinishing)
    }

    /**
     * Robolectric's audio track takes samples as fast as they come, so a playing track runs to its end at once: the
     * queue is set to repeat, and the steps look at where the player is only once it is paused.
     */
    @Test
    fun aTappedTrackPlaysInThePlaybackServiceAndThePlayerFollowsPauseNextAndSeek() {
        // Each track's url becomes a generated 30-second WAV named after its title without spaces;
        // the getter writes into the live store, so the app reads these urls.
        tracks.forEach { it["url"] = AppHost.wav(it["title"].toString().replace(" ", ""), 30) }
        val album = albumTracks(musicTab())
        val controller = App.controllerFuture.get() as MediaController
        var played = false
        // played latches true the first time isPlaying turns true, so a track that ends at once
        // still counts as played.
        val heard = object : androidx.media3.common.Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
        }
        controller.addListener(heard)
        controller.repeatMode = androidx.media3.common.Player.REPEAT_MODE_ALL
        try {
            row(album, 1).performClick()
            val player = AppHost.next(album) as OhmyMusicPlayerActivity
            val title = { player.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString() }
            val current = { controller.currentMediaItem?.mediaMetadata?.title.toString() }
            // Tapping adapter row 1 must open the player with position 0 and a two-track queue.
            assertEquals(listOf(0, 2), listOf(player.intent.getIntExtra("position", -1), controller.mediaItemCount))
            assertTrue(AppHost.runUntil { played })

            player.findViewById<View>(R.id.exo_play_pause).performClick()
            // Once paused, the title on screen must match the controller's current item.
            assertTrue(AppHost.runUntil { !controller.playWhenReady && title() == current() })

            // With two tracks and repeat-all, next moves from index at to 1 - at: 0 goes to 1 and
            // 1 wraps to 0.
            val at = controller.currentMediaItemIndex
            player.findViewById<View>(R.id.exo_next).performClick()
            assertTrue(AppHost.runUntil { controller.currentMediaItemIndex == 1 - at && title() == current() })

            // seekTo(0, 500) selects track 0 at 500 ms, which the paused player still reports
            // afterwards.
            controller.seekTo(0, 500)
            assertTrue(AppHost.runUntil { controller.currentMediaItemIndex == 0 && title() == "Cherry Blossom" })
            assertEquals(500L, controller.currentPosition)
        } finally {
            // The listener and the repeat mode are reset so the next test starts with the shared
            // controller in its plain state.
            controller.removeListener(heard); controller.repeatMode = androidx.media3.common.Player.REPEAT_MODE_OFF
            controller.stop(); controller.clearMediaItems()
            AppHost.runUntil(500) { false } // the session gets these on the main looper, which the next test starts afresh
        }
    }

    @Test
    fun thePlayerScreenSetsSpeedShuffleAndRepeatOnTheSession() {
        tracks.forEach { it["url"] = AppHost.wav(it["title"].toString().replace(" ", ""), 30) }
        val album = albumTracks(musicTab())
        row(album, 2).performClick()
        val player = AppHost.next(album) as OhmyMusicPlayerActivity
        val controller = App.controllerFuture.get() as MediaController
        try {
            // textView98 opens the speed sheet.
            player.findViewById<View>(R.id.textView98).performClick()
            var speed: OhmyBottomSheetMusicSpeedRateDialog? = null
            // Both sheets use the same tag, so the as? cast yields null for the other sheet, and
            // the loop waits until the speed sheet has a view.
            assertTrue(AppHost.runUntil { speed = player.supportFragmentManager.findFragmentByTag(OhmyMusicPlayerActivity.TAG) as? OhmyBottomSheetMusicSpeedRateDialog; speed?.view != null })
            // Setting the slider's value must set speed 1.5 on the session.
            speed!!.requireView().findViewById<com.google.android.material.slider.Slider>(R.id.slider).value = 1.5f
            assertTrue(AppHost.runUntil { controller.playbackParameters.speed == 1.5f })
            speed!!.dismiss()
            // After the sheet closes, the player shows the rate as "1.5X".
            assertTrue(AppHost.runUntil { "1.5X" in AppHost.texts(player) })

            player.findViewById<View>(R.id.ivMore).performClick()
            var options: OhmyBottomSheetMusicOptionDialog? = null
            assertTrue(AppHost.runUntil { options = player.supportFragmentManager.findFragmentByTag(OhmyMusicPlayerActivity.TAG) as? OhmyBottomSheetMusicOptionDialog; options?.view != null })
            options!!.requireView().findViewById<View>(R.id.exoShuffle).performClick()
            assertTrue(AppHost.runUntil { controller.shuffleModeEnabled })
            val repeat = options!!.requireView().findViewById<View>(R.id.exoRepeatToggle)
            // Each press of the repeat toggle steps the mode: off to all, then all to one.
            repeat.performClick()
            assertTrue(AppHost.runUntil { controller.repeatMode == androidx.media3.common.Player.REPEAT_MODE_ALL })
            repeat.performClick()
            assertTrue(AppHost.runUntil { controller.repeatMode == androidx.media3.common.Player.REPEAT_MODE_ONE })
        } finally {
            // Speed, shuffle and repeat go back to their defaults before the queue is cleared.
            controller.setPlaybackSpeed(1f); controller.shuffleModeEnabled = false; controller.repeatMode = androidx.media3.common.Player.REPEAT_MODE_OFF
            controller.stop(); controller.clearMediaItems()
            AppHost.runUntil(500) { false } // the session gets these on the main looper, which the next test starts afresh
        }
    }
}
