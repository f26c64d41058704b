/*
 * Wrap a blocking call in an RxJava Single that runs it on the IO scheduler each time it is
 * subscribed.
 */
package io.syveren.model.db

import androidx.room.RoomDatabase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Delivers the result or error on the main thread.
 */
fun <T> RoomDatabase.runFromIOObserveMain(callable: () -> T): Single<T> {
    return Single.fromCallable {
        callable.invoke()
    }
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Emits on the IO thread.
 */
fun <T> RoomDatabase.runFromIO(callable: () -> T): Single<T> {
    return Single.fromCallable {
        callable.invoke()
    }
    .subscribeOn(Schedulers.io())
}
