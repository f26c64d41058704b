/*
 * Contract for receiving a payment outcome along with the calling activity.
 */
package io.syveren.utils

import android.app.Activity

import com.iamport.sdk.data.sdk.IamPortResponse

import io.syveren.rx.AutoDisposable

interface ICallbackPaymentResult {
    fun result(context : Activity, disposable : AutoDisposable, iamPortResponse: IamPortResponse?, action : Map<*, *>?)
}
