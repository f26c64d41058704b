@file:JvmName("AutoDisposableKt")

package io.syveren.rx

import android.util.Log
import io.reactivex.disposables.Disposable

/**
 * A null or unbound AutoDisposable is only logged, and the subscription stays undisposed.
 */
fun Disposable.addTo(autoDisposable: AutoDisposable?) {
    try {
        autoDisposable!!.add(this)
    }catch (e: Exception) {
        Log.e("Disposable.addTo", e.stackTraceToString())
    }
}
