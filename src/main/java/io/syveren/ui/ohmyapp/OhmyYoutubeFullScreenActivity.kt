/*
 * Plays one YouTube video full screen and hands the last playback position and play state back to
 * the caller when the user leaves. onCreate reads the Intent extras into fields first, because the
 * player listener and the ready callback read those fields later. The listener then keeps
 * youtubePlayerSeekTo and isPlaying current, holds playback at or after startTime, and sizes the
 * custom seek bar. The back callback and the fullscreen button both build the same result and
 * finish.
 */
package io.syveren.ui.ohmyapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import io.syveren.YOUTUBE_FULL_SCREEN_FINISH
import io.syveren.databinding.ActivityYoutubeFullScreenBinding
import io.syveren.rx.Variable
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class OhmyYoutubeFullScreenActivity: BaseActivity() {
    private var mBinding: ActivityYoutubeFullScreenBinding? = null

    private var videoId: String = ""
    var startTime: Float=0f
    var endTime: Float=0f
    /**
     * Last second the player reported, seeded from the extra. It is the start position passed to
     * loadOrCueVideo and the value returned in the result Intent.
     */
    var youtubePlayerSeekTo: Variable<Float> = Variable(0f)

    /**
     * Changes only on PAUSED or PLAYING states; buffering, ended and other states leave the last
     * value in place.
     */
    var isPlaying:Boolean=true
    private var defaultUi:Boolean=true
    private var isCapture:Boolean=true

    /**
     * Throws if read before onCreate inflates the layout, so the listeners may only touch it after
     * setup.
     */
    private val binding get() = mBinding!!

    init{
        // Registered in init, before onCreate runs; the dispatcher ties it to this activity's
        // lifecycle. Because it stays enabled, every back press returns the position and play
        // state with YOUTUBE_FULL_SCREEN_FINISH instead of closing without a result.
        onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val resultIntent = Intent()
                resultIntent.putExtra("youtubePlayerSeekTo",youtubePlayerSeekTo.get())
                resultIntent.putExtra("isPlaying",isPlaying)
                setResult(YOUTUBE_FULL_SCREEN_FINISH, resultIntent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        mBinding = ActivityYoutubeFullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(fullScreen = false)
        applySystemBarInsets(binding.root)

        if(intent.hasExtra("videoId")){
            // An absent or null extra leaves videoId as its initial value.
            if(intent.getStringExtra("videoId")!=null) videoId = intent.getStringExtra("videoId").toString()
        }
        if(intent.hasExtra("defaultUi")){
            defaultUi = intent.getBooleanExtra("defaultUi",false)
        }
        if(intent.hasExtra("isPlaying")){
            isPlaying = intent.getBooleanExtra("isPlaying",false)
        }
        if(intent.hasExtra("startTime")){
            startTime = intent.getFloatExtra("startTime",0f)
        }
        if(intent.hasExtra("endTime")){
            endTime = intent.getFloatExtra("endTime",0f)
        }
        if(intent.hasExtra("youtubePlayerSeekTo")) youtubePlayerSeekTo.set(intent.getFloatExtra("youtubePlayerSeekTo",0f))


        if(intent.hasExtra("isCapture")){
            isCapture = intent.getBooleanExtra("isCapture",true)
        }
        // When capture is disallowed, FLAG_SECURE keeps the window out of screenshots and
        // non-secure displays.
        if(!isCapture) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        try{
            // Lets the player view follow the activity lifecycle.
            lifecycle.addObserver(binding.youtubePlayerView)
            val listener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    super.onCurrentSecond(youTubePlayer, second)
                    youtubePlayerSeekTo.set(second)
                    // A startTime of 0 or less turns the clamp off. For example, with startTime 30
                    // and a reported second of 12, the player jumps to 30. endTime is not enforced
                    // here; it only bounds the seek bar.
                    if(startTime>0){
                        if(second<startTime){
                            youTubePlayer.seekTo(startTime)
                        }
                    }
                    // Progress is in whole seconds, so toInt truncates 12.9 to 12.
                    binding.youtubeSeekbar.setProgress(second.toInt())
                }

                override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                    super.onVideoDuration(youTubePlayer, duration)
                    // A positive endTime from the caller sets the bar's maximum. Otherwise endTime
                    // takes the reported duration, so 215.4 becomes max 215.
                    if(endTime>0) binding.youtubeSeekbar.setMax(endTime.toInt())
                    else{
                        endTime=duration
                        binding.youtubeSeekbar.setMax(duration.toInt())
                    }
                    binding.youtubeSeekbar.setMin(startTime.toInt())
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    super.onStateChange(youTubePlayer, state)
                    if(state== PlayerConstants.PlayerState.PAUSED){
                        isPlaying = false
                    }
                    else if(state==PlayerConstants.PlayerState.PLAYING) isPlaying = true
                }

                override fun onReady(youTubePlayer: YouTubePlayer) {


                    // The custom controller is built only once the player is ready. The fullscreen
                    // button, duration, seek bar and YouTube button follow defaultUi, and the
                    // other controls stay hidden.
                    val playerUiController = DefaultPlayerUiController(binding.youtubePlayerView, youTubePlayer)
                    playerUiController.showFullscreenButton(defaultUi)
                    playerUiController.showBufferingProgress(false)
                    playerUiController.showCurrentTime(false)
                    playerUiController.showDuration(defaultUi)
                    playerUiController.showMenuButton(false)
                    playerUiController.showSeekBar(defaultUi)
                    playerUiController.showVideoTitle(false)
                    playerUiController.showYouTubeButton(defaultUi)

                    // Tapping the fullscreen button leaves the same way the back callback does,
                    // with the same result extras.
                    playerUiController.setFullscreenButtonClickListener {
                        val resultIntent = Intent()
                        resultIntent.putExtra("youtubePlayerSeekTo",youtubePlayerSeekTo.get())
                        resultIntent.putExtra("isPlaying",isPlaying)
                        setResult(YOUTUBE_FULL_SCREEN_FINISH, resultIntent)
                        finish()
                    }
                    binding.youtubePlayerView.setCustomPlayerUi(playerUiController.rootView)

                    // Loads the video if the lifecycle is resumed and only cues it otherwise, in
                    // both cases from the position saved in youtubePlayerSeekTo.
                    youTubePlayer.loadOrCueVideo(
                        lifecycle, videoId, youtubePlayerSeekTo.get()
                    )
                }
            }

            // Automatic initialization is off so that initialize below can pass these options.
            // controls(0) hides the IFrame's own controls.
            binding.youtubePlayerView.enableAutomaticInitialization = false
            val options: IFramePlayerOptions = IFramePlayerOptions.Builder().controls(0).rel(0)
                .ivLoadPolicy(0).ccLoadPolicy(0).build()
            // With defaultUi, the controller's seek bar replaces the layout's own bar, so that bar
            // is hidden.
            if(defaultUi) binding.youtubeSeekbar.visibility = View.GONE
            binding.youtubePlayerView.initialize(listener, options)
            binding.youtubePlayerView.getYouTubePlayerWhenReady(object :
                YouTubePlayerCallback {
                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                    // The unconditional play is followed by play or pause, so the player ends
                    // paused whenever isPlaying is false.
                    youTubePlayer.play()
                    if(isPlaying) youTubePlayer.play()
                    else youTubePlayer.pause()
                }
            })
        }catch (e:Exception){
            // Any setup failure is only logged; the activity stays open with whatever had been set
            // up.
            Log.e(TAG,e.stackTraceToString())
        }

        // Hides the status and navigation bars; a swipe shows them briefly, then they hide again.
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }

    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onStart() {
        super.onStart()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    companion object{
        /**
         * Tag used by the setup error log.
         */
        const val TAG = "OhmyYoutubeFullScreenActivity"
    }
}
