/*
 * Holds a value and emits each new one through a BehaviorSubject, so asObservable subscribers get
 * the current value immediately and then every later assignment. The setter and set lock the
 * instance, which keeps stores and emissions in one order.
 */
package io.syveren.rx

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * 값을 보관하고, 값이 변경될 때마다 BehaviorSubject를 통해 구독자에게 전달한다.
 */
class Variable<T : Any>(private var _value: T) : Consumer<T> {

    private val serializedSubject = BehaviorSubject.createDefault(_value)

    @get:Synchronized
    @set:Synchronized
    var value: T
        get() = _value
        set(value) {
            this._value = value
            serializedSubject.onNext(value)
        }

    fun asObservable(): Observable<T> = serializedSubject

    fun get() = _value
    @Synchronized
    fun set(value: T) {
        this._value = value
        serializedSubject.onNext(value)
    }

    fun rx(): (T) -> Unit = { t -> set(t) }


    override fun accept(t: T) {
        set(t)
    }

    /**
     * After this, set still stores values, but subscribers receive nothing further.
     */
    fun onComplete() {
        serializedSubject.onComplete()
    }
}
