/*
 * WorkManager worker that only writes a debug log line and reports success, so each run finishes
 * at once and is never retried.
 */
package io.syveren.fcm

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {


    override fun doWork(): Result {

        Log.d(TAG, "Performing long running task in scheduled job")

        return Result.success()
    }

    companion object {
        private const val TAG = "MyWorker"
    }
}
