/*
 * Turns any uncaught coroutine failure into a text error on the view model. The caller supplies
 * the context key, normally CoroutineExceptionHandler.Key.
 */
package io.syveren.model

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ApiExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: ApiViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Sends the full stack trace, not just the message.
        model.onError("Exception: ${exception.stackTraceToString()}")
    }
}
