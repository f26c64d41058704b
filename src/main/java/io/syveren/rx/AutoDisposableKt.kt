/*
 * Hands a Disposable to an AutoDisposable, logging any exception instead of rethrowing it.
 */
@file:JvmName("AutoDisposableKt")

package io.syveren.rx

import android.util.Log
import io.reactivex.disposables.Disposable

infix fun Disposable.addTo(autoDisposable: AutoDisposable?) {
    try {
        // With a null argument, !! throws and the catch logs it; the Disposable is then left
        // unmanaged.
        autoDisposable!!.add(this)
    }catch (e: Exception) {
        Log.e("Disposable.addTo", e.stackTraceToString())
    }
}

@JvmName("addToDisposable")
fun addTo(disposable: Disposable, autoDisposable: AutoDisposable?) = disposable.addTo(autoDisposable)
