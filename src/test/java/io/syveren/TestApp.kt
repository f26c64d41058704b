package io.syveren

import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import androidx.media3.session.MediaSessionService
import com.google.firebase.FirebaseApp
import io.syveren.ui.music.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as the host starts it: before App.onCreate binds its media controller, the PlaybackService it binds to is
 * running (one for the whole test JVM: a media session's id must stay unique in the process), as Android would do.
 * The backend stand-in also runs once for the JVM; its store goes back to the seeds at each test's start.
 */
open class TestApp : App() {
    override fun onCreate() {
        val binder = playback ?: Robolectric.buildService(PlaybackService::class.java).get()
            .also { it.onCreate() }.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)).also { playback = it }
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, PlaybackService::class.java), binder)
        FirebaseApp.initializeApp(this) // what Firebase's init provider does at start; Robolectric starts no provider
        gun0912.tedimagepicker.util.ToastUtil.context = this // what TedImagePicker's init provider does
        AppHost.store().reseed() // each test starts from the seeded stand-in, whatever the tests before it stored
        System.getProperties().stringPropertyNames().filter { it.startsWith("kakao.test.") || it.startsWith("firebase.auth.") }
            .forEach(System::clearProperty) // and the sign-in stand-ins answer with their default accounts
        super.onCreate()
    }

    /** The process ends after each test: its chat socket goes with it, as the app's logout closes it. */
    override fun onTerminate() {
        io.syveren.utils.webSocketChat?.DisConnection()
        super.onTerminate()
    }

    companion object {
        private var playback: IBinder? = null
    }
}
