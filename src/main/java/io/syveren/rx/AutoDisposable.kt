/*
 * Collects Rx subscriptions in a CompositeDisposable that bindTo creates and registers on a
 * Lifecycle, and disposes them all when that lifecycle reaches ON_DESTROY. add only works after
 * bindTo.
 */
package io.syveren.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Rx 옵저버블을 액티비티(혹은 프래그먼트)의 라이프사이클에 엮어둬 라이프사이클이 종료되면 옵저버블이 자동으로 해제되게 한다
 */
class AutoDisposable : LifecycleObserver {
    /**
     * Stays null until bindTo runs; add uses that null to detect an instance that was never bound.
     */
    private var compositeDisposable: CompositeDisposable? = null

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    fun add(disposable: Disposable) {
        compositeDisposable?.add(disposable) ?: throw NotImplementedError("must bind AutoDisposable to a Lifecycle first")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        compositeDisposable!!.dispose()
    }
}
