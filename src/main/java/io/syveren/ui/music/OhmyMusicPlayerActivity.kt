/*
 * Shows a now-playing screen driven by the app-wide media controller from App.controllerFuture.
 * onCreate takes the controller and attaches it to the player view. It then seeks to the track
 * index given in the "position" extra, starts playback, and fills in the title, artist and
 * artwork. A Player.Listener refreshes those views on each media item transition. Taps on the
 * speed label and on the more button open bottom-sheet dialogs, and onDestroy removes the listener
 * from the shared controller.
 */
package io.syveren.ui.music

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ActivityMusicPlayerBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyMusicPlayerActivity : BaseActivity() {
    private var mBinding: ActivityMusicPlayerBinding? = null
    /**
     * Non-null view of mBinding; it throws if read before onCreate inflates the layout.
     */
    private val binding get() = mBinding!!
    /**
     * Index of the playlist item to start at; it stays 0 when the intent has no "position" extra.
     */
    private var position  = 0
    /**
     * Kept so that onDestroy can remove this exact instance from the shared controller.
     */
    private var playerListener: Player.Listener? = null
    companion object {
        const val TAG = "OhmyMusicPlayerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMusicPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", 0)!!
        }

        binding.videoView.player = App.controllerFuture.get() as Player

        val controller = App.controllerFuture.get()
        // Starts the item at that index from 0 ms; a failure is logged, and the rest of the screen
        // is still set up.
        try {
            controller.seekTo(position,0L)
        }catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
        // Set before prepare, so playback begins as soon as the item is ready.
        controller.playWhenReady = true
        controller.prepare()
        binding.lyImage.clipToOutline = true

        // Shows the current speed in the same form setSpeedRate uses: a speed of 1.5 shows "1.5X".
        binding.videoView.findViewById<TextView>(R.id.textView98).text = "${controller.playbackParameters.speed}X"
        Glide.with(this).load(controller.mediaMetadata.artworkUri)
            .centerCrop()
            .into(binding.ivImage)

        // Title and artist are read from the item at position; an invalid index is logged, and
        // both text views stay unchanged.
        try {
            binding.tvTitle.text = controller.getMediaItemAt(position).mediaMetadata.title
            binding.tvArtist.text = controller.getMediaItemAt(position).mediaMetadata.artist
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

        playerListener = object :
            Player.Listener {

            // A null mediaItem fails at !! and is caught, so the previous artwork and text remain.
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                try {
                    Glide.with(this@OhmyMusicPlayerActivity).load(mediaItem!!.mediaMetadata.artworkUri)
                        .centerCrop()
                        .into(
                            binding.ivImage
                        )
                    binding.tvTitle.text = mediaItem.mediaMetadata.title
                    binding.tvArtist.text = mediaItem.mediaMetadata.artist
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }
        controller.addListener(playerListener!!)

        binding.videoView.showController()

        // Click subscriptions join the base activity's disposable, so they are released along with
        // it.
        binding.videoView.findViewById<View>(R.id.textView98).clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            OhmyBottomSheetMusicSpeedRateDialog().show(supportFragmentManager, TAG)
        }.addTo(disposable)

        binding.videoView.findViewById<View>(R.id.ivMore).clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            OhmyBottomSheetMusicOptionDialog().show(supportFragmentManager, TAG)
        }.addTo(disposable)
    }

    /**
     * Only rewrites the label; the playback speed itself is not changed here.
     */
    fun setSpeedRate(speed: Float) {
        binding.videoView.findViewById<TextView>(R.id.textView98).text = "${speed}X"
    }

    override fun onActionItemClick(item: Map<*, *>) {
        super.onActionItemClick(item)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // Removes the listener first, so later transitions stop reaching this activity's views.
        playerListener?.let { App.controllerFuture.get().removeListener(it) }
        playerListener = null
        super.onDestroy()
    }

}
