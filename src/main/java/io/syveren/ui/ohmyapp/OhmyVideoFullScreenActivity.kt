/*
 * Plays one video URL full screen on the app's shared media controller and hands the playback
 * position and play state back to the launching screen. onCreate reads the URL, start position,
 * play flag, download flag and capture flag from the intent, or from saved state after recreation.
 * It then attaches the controller to the player view, loads and seeks the item, and hides the
 * system bars. The back press and the fullscreen button both finish with result code
 * EXO_FULL_SCREEN_FINISH, carrying "positionMs" and "isPlaying". onPause and onSaveInstanceState
 * record the same values, so a recreated screen resumes where it stopped.
 */
package io.syveren.ui.ohmyapp

import android.content.Intent
import com.jakewharton.rxbinding3.view.clicks
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import io.syveren.App
import io.syveren.R
import io.syveren.EXO_FULL_SCREEN_FINISH
import io.syveren.databinding.ActivityVideoFullScreenBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.pauseExoPlayer
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyVideoFullScreenActivity : BaseActivity() {

    companion object {
        const val TAG = "OhmyVideoFullScreenActivity"
    }

    var isDataChange = false
    private var isDownLoad = false

    private var mBinding: ActivityVideoFullScreenBinding? = null

    /**
     * Throws if read before onCreate inflates the layout, and every view access below goes through
     * it.
     */
    private val binding get() = mBinding!!

    private var player: MediaController? = null
    private var positionMs: Long = 0L

    private var videoData: MutableMap<String, Any> = mutableMapOf()

    private var url: String = ""
    /**
     * Both default to true, so playback starts and capture stays allowed unless an extra or saved
     * state says otherwise.
     */
    private var isPlaying: Boolean = true
    private var isCapture: Boolean = true


    /**
     * Registered at construction and enabled from the start; if player is still null, the result
     * intent goes back without position or play state.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val intent = Intent()
            player?.let {
                intent.putExtra("positionMs", it.currentPosition)
                intent.putExtra("isPlaying", it.isPlaying)
            }
            setResult(EXO_FULL_SCREEN_FINISH, intent)
            finish()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        mBinding = ActivityVideoFullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(false, false)

        binding.root.applySystemBarInsets()

        // url stays empty when the extra is missing, and the download handler checks for that
        // before starting.
        if (intent.hasExtra("url") && intent.getStringExtra("url") != null) {
            url = intent.getStringExtra("url")!!
        }

        //값이 있들때만 처리 positionMs or positionMs
        if(savedInstanceState != null && savedInstanceState.containsKey("positionMs")){
            positionMs = savedInstanceState.getLong("positionMs")
        }else if(intent.hasExtra("positionMs")){
            positionMs = intent.getLongExtra("positionMs", 0L)
        }

        //값이 있들때만 처리 isPlaying
        if(savedInstanceState != null && savedInstanceState.containsKey("isPlaying")){
            isPlaying = savedInstanceState.getBoolean("isPlaying")
        }else if(intent.hasExtra("isPlaying")){
            isPlaying = intent.getBooleanExtra("isPlaying", true)
        }

        // 다운로드 여부
        if (intent.hasExtra("isDownLoad")) {
            isDownLoad = intent.getBooleanExtra("isDownLoad", false)
        }

        //캡쳐 허용 여부
        if (savedInstanceState != null && savedInstanceState.containsKey("isCapture")){
            isCapture = savedInstanceState.getBoolean("isCapture")
        }else if(intent.hasExtra("isCapture")){
            isCapture = intent.getBooleanExtra("isCapture", true)
        }

        //다운로드 처리
        if (isDownLoad) {
            // The download button lives inside the player view's controls, so it is looked up
            // through videoView.
            binding.videoView.findViewById<ImageButton>(R.id.exo_download).visibility = View.VISIBLE
        } else {
            binding.videoView.findViewById<ImageButton>(R.id.exo_download).visibility = View.GONE
        }

        if (!isCapture){

            // 캡쳐 방지
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }


        val mediaItem = MediaItem.fromUri(url)
        // Future.get blocks the main thread until the shared controller is connected.
        val controller = App.controllerFuture.get()

        binding.videoView.apply {
            player = controller
            controllerShowTimeoutMs = 10000 // 옵션: 컨트롤러가 사라질 시간 조절
            controllerAutoShow = false // 옵션: 컨트롤러 자동 표시 비활성화
        }

        controller.apply {
            setMediaItem(mediaItem)
            playWhenReady = this@OhmyVideoFullScreenActivity.isPlaying
            // Seeks the first (index 0) item to the restored position before prepare, so playback
            // begins there and not at zero.
            seekTo(0, positionMs)
            prepare()
        }

        // Stored so the back callback, the fullscreen click and the lifecycle methods read
        // position and state from the same controller.
        player = controller

        // 화면 크게
        binding.videoView.findViewById<View>(R.id.exo_fullscreen).let {
            // Leaves full screen exactly like a back press, returning the same extras and result
            // code.
            it.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    Log.e(TAG, "exo_fullscreen click")
                    // 화면 크게 동작
                    val intent = Intent()
                    player?.let {
                        intent.putExtra("positionMs", it.currentPosition)
                        intent.putExtra("isPlaying", it.isPlaying)

                    }
                    setResult(EXO_FULL_SCREEN_FINISH, intent)


                    finish()
                }
                .addTo(disposable)
        }



        // 다운로드
        binding.videoView.findViewById<View>(R.id.exo_download).let {
            it.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // An empty URL means nothing was passed in, so only a not-found message is
                    // shown.
                    if (url.length > 0){
                        try{
                            showToast(this@OhmyVideoFullScreenActivity, resources.getString(R.string.label_start_download)!!)
                            setDownloadFileOpen(false)
                            var fileName:String = "tempfile"
                            try {
                                fileName = url.split('/')[url.split('/').size - 1]
                            }catch ( e : Exception){
                            }
                            download(url, fileName)

                        }catch (e: Exception){
                            // Any failure while starting the download is logged and reported with
                            // an error toast instead of propagating.
                            Log.e(TAG, e.stackTraceToString())
                            showToast(this@OhmyVideoFullScreenActivity, resources.getString(R.string.msg_error_file)!!)
                        }
                    }else{
                        showToast(this@OhmyVideoFullScreenActivity, resources.getString(R.string.label_file_not_found)!!)
                    }
                }
                .addTo(disposable)
        }






        //full screen
        ViewCompat.getWindowInsetsController(window.decorView)?.let { windowInsetsController ->
            windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Hide both the status bar and the navigation bar
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun onPause() {
        // Reads the play state before pausing, because afterwards isPlaying would be false;
        // onSaveInstanceState then saves the value from before the pause.
        isPlaying = player!!.isPlaying
        pauseExoPlayer(player)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the controller's live position, which onCreate reads back first on recreation.
        outState.putLong("positionMs", player!!.currentPosition)
        outState.putBoolean("isPlaying", isPlaying)
        outState.putBoolean("isCapture", isCapture)
    }

    override fun onDestroy() {
        // Undoes the keep-screen-on flag set in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The controller is the app's shared one: only this screen's view lets go of it.
        binding.videoView.player = null
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 203 gets extra handling, and that handling is just a log line; every
        // result is first passed to the superclass.
        if (requestCode == 203) {
            Log.e("OhmyImageZoomActivity", "requestCode CropImage?: $requestCode")
        }
    }


}
