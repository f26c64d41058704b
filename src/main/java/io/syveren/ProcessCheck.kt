/*
 * Service whose only work is to empty every table of the app database when the user removes the
 * app's task, then stop itself.
 */
package io.syveren

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProcessCheck: Service() {
    override fun onBind(intent: Intent): IBinder {
        TODO("Not yet implemented")
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.e("onTaskRemoved", "onTaskRemoved")
        try {
            // Room does not allow clearAllTables on the main thread, so it runs on the Default
            // dispatcher.
            GlobalScope.launch(Dispatchers.Default) {
                App.db.clearAllTables()
            }
        } catch (e: Exception) {
            Log.e("onTaskRemoved", e.stackTraceToString())
        }
        // Runs right after the launch, without waiting for the tables to be cleared.
        stopSelf()
    }
}
