/*
 * Runs playback as a media session service. onCreate builds an ExoPlayer with custom buffering and
 * an SD video cap and wraps it in one MediaSession, which onGetSession hands to every controller.
 * Audio focus is requested whenever playback is set to start, and focus changes switch
 * playWhenReady on or off. Removing the task stops the service only when nothing is playing or
 * queued, and onDestroy releases the player, then the session, then gives focus back.
 */
package io.syveren.ui.music

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Bundle
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Player.COMMAND_SEEK_TO_NEXT
import androidx.media3.common.Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM
import androidx.media3.common.Player.COMMAND_SEEK_TO_PREVIOUS
import androidx.media3.common.Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.ListenableFuture

class PlaybackService : MediaSessionService(), OnAudioFocusChangeListener {
    private lateinit var player: ExoPlayer
    private lateinit var audioManager: AudioManager
    private var mediaSession: MediaSession? = null;
    companion object {
        const val TAG = "PlaybackService"
    }

    private val customCommandFavorites =
        SessionCommand("ACTION_FAVORITES", Bundle.EMPTY)


    override fun onCreate() {
        super.onCreate()
        // Trimming on reset lets the allocator free its buffer segments when it is reset.
        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)

        audioManager =
            getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Buffers at least 10 s and at most 120 s ahead, and starts or resumes after 1 s of media.
        // -1 leaves the byte target to be sized from the selected tracks, and the time thresholds
        // take priority over that limit.
        val loadControl = DefaultLoadControl.Builder().setAllocator(allocator).setTargetBufferBytes(-1).setBufferDurationsMs(10000, 120000, 1000, 1000).setPrioritizeTimeOverSizeThresholds(true).build()


        // Caps video tracks at standard definition.
        val trackSelector = DefaultTrackSelector(this).also {
            it.setParameters(it.buildUponParameters().setMaxVideoSizeSd())
        }
        player = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setHandleAudioBecomingNoisy(true)
            .build().apply {
                addListener(object : Player.Listener{
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        Log.e("isPlaying","isPlaying ${isPlaying}")
                    }

                    // Focus is requested only when playWhenReady changes to true, checked against
                    // both the argument and the player, so pausing never triggers a request.
                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                        Log.e("playWhenReady","playWhenReady ${playWhenReady}")
                        if(playWhenReady && player.playWhenReady){
                            requestAudioFocus()
                        }
                    }
                })
            }

        mediaSession = MediaSession.Builder(this,player).build()



    }
    /**
     * Gain resumes playback, and permanent or transient loss pauses it. Other codes, such as loss
     * with ducking allowed, leave playback as it is.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Log.e("onAudioFocusChange","onAudioFocusChange ${focusChange}")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                player?.let { it.playWhenReady = true }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                player?.let { it.playWhenReady = false }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
               player?.let { it.playWhenReady = false }
            }
        }
    }

    /**
     * Asks for permanent focus on the music stream with this service as listener, so later changes
     * arrive in onAudioFocusChange.
     */
    private fun requestAudioFocus() {
        val audioFocusRequest = AudioManager.AUDIOFOCUS_GAIN
        audioManager!!.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            audioFocusRequest
        )
    }
    /**
     * When the task is removed, the service keeps running only while playback is set to play with
     * items queued. Otherwise it stops itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player!!
        if (!player.playWhenReady
            || player.mediaItemCount == 0
        ) {
            stopSelf()
        }
    }

    /**
     * Every controller gets the same session, or null once onDestroy has released it.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession


    /**
     * The player is released before its session, and the field is nulled so later onGetSession
     * calls return null.
     */
    override fun onDestroy() {
        mediaSession?.run {
            player.release()
            release()
            mediaSession = null
        }
        audioManager.abandonAudioFocus(this)
        super.onDestroy()


    }
    private inner class MyCallback : MediaSession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            val sessionCommands =
                MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                    .add(customCommandFavorites)
                    .build()
            val playerCommands =
                MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                    .remove(COMMAND_SEEK_TO_NEXT)

                    .remove(COMMAND_SEEK_TO_PREVIOUS)
                    .remove(COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                    .remove(COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                    .build()
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(sessionCommands)
                .setAvailablePlayerCommands(playerCommands)
                .build()
        }
        override fun onCustomCommand(
            session: MediaSession, controller: MediaSession.ControllerInfo, customCommand: SessionCommand, args: Bundle
        ): ListenableFuture<SessionResult> {
            Log.e("PlaybackService", "customCommand  :" + customCommand.customAction)
            Log.e("PlaybackService", "customCommand  :" + customCommand.customExtras)
            Log.e("PlaybackService", "customCommand  :" + customCommand.commandCode)
            return super.onCustomCommand(session, controller, customCommand, args)
        }

    }
}
