/*
 * Wraps server endpoints as callback functions: each public function picks a path and hands its
 * parameters to a private request helper. That helper chooses a bearer token from App.appOptions,
 * calls the Retrofit interface from HttpAppClient and reports the outcome to completionHandler as
 * a Result. Requests run on the io scheduler, and results arrive on the Android main thread. The
 * subscription goes to the optional AutoDisposable, so disposing it on ON_DESTROY stops delivery.
 * Synchronous failures, such as HttpAppClient.setUrl not yet having run, are caught and reported
 * as Result.failure too.
 */
@file:JvmName("ApiServiceKt")

package io.syveren.server

import android.util.Log
import io.syveren.App
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.isOhmyapp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject

/**
 * API 호출을 위한 서비스층
 */




fun getMetaData(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {

    apiRequest("/bnb/getMetaData", parameters, disposable, completionHandler)
}
fun getListData(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {

    apiRequest("/bnb/aggregateForTableWithDocTimeline", parameters, disposable, completionHandler)
}

fun getUserInfo(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {

    apiRequest("/bnb/user/token/getUserInfo", parameters, disposable, completionHandler)
}

fun delete(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {

    apiRequest("/bnb/delete", parameters, disposable, completionHandler)
}

/**
 * List-returning endpoints go through apiRequestList, whose handler receives
 * Result<List<Document>> instead of a single Document.
 */
fun list(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<List<Document>>) -> Unit
) {

    apiRequestList("/bnb/list", parameters, disposable, completionHandler)
}
fun block(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<List<Document>>) -> Unit
) {

    apiRequestList("/bnb/block", parameters, disposable, completionHandler)
}
fun cancelBlock(
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<List<Document>>) -> Unit
) {

    apiRequestList("/bnb/cancelBlock", parameters, disposable, completionHandler)
}

/**
 * With a null disposable, addTo logs a NullPointerException and the request still runs to
 * completion.
 */
private fun apiRequest(
    url: String,
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {
    // Everything up to the subscription sits in this try. An exception thrown before the request
    // starts therefore reaches completionHandler as a failure instead of propagating to the
    // caller.
    try {
        val appSetting = App.appOptions
        // ohmyToken is sent only when isOhmyapp() is true and ohmyServiceUrl is blank. Every other
        // case sends token.
        val token = when(isOhmyapp()) {
            false -> appSetting.token
            true -> {
                // A null ohmyServiceUrl makes !! throw NullPointerException, which the catch below
                // turns into Result.failure.
                if(appSetting.ohmyServiceUrl!!.isBlank())
                    appSetting.ohmyToken
                else
                    appSetting.token
            }
        }


        // Null-valued entries are dropped before sending, so {id=7, page=null} becomes {id=7}, and
        // only non-null values remain under the cast to Map<String, Any>. The token goes out as
        // "Bearer <token>" together with the fixed language and version arguments.
        val apiSingle = HttpAppClient.getAppInstance().requestApi(
            url,
            parameters.filterValues { it != null } as Map<String, Any>,
            "Bearer $token",
            "ko",  //FIXME locale처리 필요함
            "1.8" //FIXME 버전 처리 필요함
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())


        // subscribeBy starts the request. Exactly one of onError or onSuccess runs, once, on the
        // main thread, unless the subscription is disposed first.
        apiSingle.subscribeBy(
            onError = { err ->
                completionHandler(Result.failure(err))
            },
            onSuccess = { mongoDocument ->
                completionHandler(Result.success(mongoDocument))
            }
        )
            .addTo(disposable)
    } catch (err: Exception) {
        completionHandler(Result.failure(err))
    }
}
//List<Document> 응답용
private fun apiRequestList(
    url: String,
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<List<Document>>) -> Unit
) {
    try {
        val appSetting = App.appOptions
        // Token selection matches apiRequest.
        val token = when(isOhmyapp()) {
            false -> appSetting.token
            true -> {
                if(appSetting.ohmyServiceUrl!!.isBlank())
                    appSetting.ohmyToken
                else
                    appSetting.token
            }
        }


        // Same request shape as apiRequest, but requestApiList yields a list of documents.
        val apiSingle = HttpAppClient.getAppInstance().requestApiList(
            url,
            parameters.filterValues { it != null } as Map<String, Any>,
            "Bearer $token",
            "ko",  //FIXME locale처리 필요함
            "1.8" //FIXME 버전 처리 필요함
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())


        apiSingle.subscribeBy(
            onError = { err ->
                completionHandler(Result.failure(err))
            },
            onSuccess = { mongoDocument ->
                completionHandler(Result.success(mongoDocument))
            }
        )
            .addTo(disposable)
    } catch (err: Exception) {
        completionHandler(Result.failure(err))
    }
}
/**
 * Same flow as apiRequest, but sent through requestApiQuery.
 */
private fun apiRequestQuery(
    url: String,
    parameters: Map<String, Any?>,
    disposable: AutoDisposable? = null,
    completionHandler: (Result<Document>) -> Unit
) {
    try {
        val appSetting = App.appOptions
        val token = when(isOhmyapp()) {
            false -> appSetting.token
            true -> {
                if(appSetting.ohmyServiceUrl!!.isBlank())
                    appSetting.ohmyToken
                else
                    appSetting.token
            }
        }


        val apiSingle = HttpAppClient.getAppInstance().requestApiQuery(
            url,
            parameters.filterValues { it != null } as Map<String, Any>,
            "Bearer $token",
            "ko",  //FIXME locale처리 필요함
            "1.8" //FIXME 버전 처리 필요함
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())


        apiSingle.subscribeBy(
            onError = { err ->
                completionHandler(Result.failure(err))
            },
            onSuccess = { mongoDocument ->
                completionHandler(Result.success(mongoDocument))
            }
        )
            .addTo(disposable)
    } catch (err: Exception) {
        completionHandler(Result.failure(err))
    }
}

/**
 * Only logs err's stack trace under the tag apiError.
 */
fun apiErrorHandler(
    err: Exception,
    urlFull: String,
    parameters: JSONObject?,
    completionHandler: (Result<Document>) -> Unit
) {

    Log.e("apiError", err.stackTraceToString())
}
