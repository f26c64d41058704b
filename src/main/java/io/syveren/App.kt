/*
 * Application subclass that builds the process-wide singletons at startup and exposes them through
 * companion lateinit fields. onCreate creates the options, database, foreground tracker and
 * activity manager, and initialises the third-party SDKs. Channel Talk is initialised only when
 * the stored option enables it. onCreate then subscribes to chat socket text and starts connecting
 * a media controller to PlaybackService. WebSocketResponse acts on socket text only while the app
 * is in the foreground and a chat socket exists, dispatching on the JSON "command" field.
 */
package io.syveren

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.iamport.sdk.domain.core.Iamport
import com.jakewharton.threetenabp.AndroidThreeTen
import com.zoyi.channel.plugin.android.ChannelIO
import io.branch.referral.Branch
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.ui.music.PlaybackService
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.utils.ActivityManager
import io.syveren.utils.responseSocketText
import io.syveren.utils.webSocketChat
import io.reactivex.disposables.Disposable
import java.io.InputStream
import java.io.OutputStream
import org.json.JSONException
import org.json.JSONObject

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, since AppOptions() with no argument and other code read App.instance.
        // Anything touched before this line would find it uninitialised.
        instance = this
        AndroidThreeTen.init(this)

        appOptions = AppOptions(this)
        db = OhmyAppDatabase.getInstance(this, false)
        foreground = Foreground(this)
        Iamport.create(this)
        activityManager = ActivityManager(this)
        // isChannelTalk is read from shared preferences, so the SDK starts only on launches after
        // the option has been stored as true.
        if (appOptions.isChannelTalk == true) {
            ChannelIO.initialize(this)
        }
        Branch.getAutoInstance(this)

        // Subscribes once per process start; every later socket text passes through the handler
        // below.
        WebSocketResponse()

        val sessionToken = SessionToken(this, ComponentName(this, PlaybackService::class.java))
        // The controller connects asynchronously. The future is kept in the companion so other
        // code can get the controller once the connection completes.
        controllerFuture = MediaController.Builder(this, sessionToken).buildAsync()
        controllerFuture.addListener({
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Returns the subscription, whose handler runs for each text that responseSocketText emits.
     */
    fun WebSocketResponse(): Disposable {
        return responseSocketText.asObservable().subscribe {
            Log.e(TAG, "App WebSocketResponse : $it")
            // Texts that arrive while the app is in the background, or while webSocketChat is
            // null, are dropped, not queued.
            if (foreground.isForeground()) {
                if (webSocketChat != null) {
                    // Disconnection notices, the connection response and empty strings skip JSON parsing.
                    if (it.contains("DisConnection") || it.isEmpty() || it.contains("Response{")) {
                        if (it.contains("DisConnection") && it != "DisConnection") {
                        }
                    } else {
                        // Anything else is parsed as a JSON object; text that is not one is logged and skipped.
                        val jsonObject = try {
                            JSONObject(it)
                        } catch (e: JSONException) {
                            Log.e(TAG, "socket message is not a JSON object", e)
                            return@subscribe
                        }
                        // Texts without a "command" key are only logged. Commands other than
                        // "connect" and "createDirectRoom" fall into the empty branch and are
                        // ignored.
                        if (jsonObject.has("command")) {
                            when (jsonObject.getString("command")) {
                                "connect" -> {
                                    Log.e(TAG, "채팅 서버 접속에 성공 했습니다. $it")
                                }
                                "createDirectRoom" -> {
                                    // Passes the whole parsed object, not just its payload, to the
                                    // chat list screen.
                                    OhmyChatListActivity.createDirectRoom(jsonObject)
                                }
                                else -> {

                                }
                            }
                        } else {
                            Log.e(TAG, "sokect not has command")
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "App"

        /**
         * Companion lateinit fields: reading one before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App

        lateinit var db: OhmyAppDatabase
        lateinit var appOptions: AppOptions
        lateinit var foreground: Foreground
        lateinit var activityManager: ActivityManager
        /**
         * The Bluetooth fields and streams are not assigned in this file, so they must be set
         * elsewhere before anything reads them.
         */
        lateinit var bluetoothAdapter: BluetoothAdapter
        lateinit var selectedBluetoothDevice: BluetoothDevice
        lateinit var bluetoothSocket: BluetoothSocket
        lateinit var inputStream: InputStream
        lateinit var outputStream: OutputStream
        lateinit var controllerFuture: ListenableFuture<MediaController>
    }
}
