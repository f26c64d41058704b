/*
 * Runs each API request described by an ApiModel on its own IO coroutine and reports the outcome
 * through LiveData fields for observers. fetchData sets loading, picks a token and branches on
 * apiType. The meta and SNS-login branches post the response here, and the other branches hand off
 * to helper functions. Any uncaught failure goes through exceptionHandler to onError, which posts
 * an error message and clears loading. Launched jobs are tracked so onCleared can cancel them.
 */
package io.syveren.model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.server.HttpAppClient
import io.syveren.server.RetrofitInterface
import io.syveren.utils.isOhmyapp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.bson.Document

class ApiViewModel : ViewModel() {
    /**
     * Attached to every launched request scope, so an exception thrown by a request or a helper
     * ends in onError and does not crash the app.
     */
    val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        onError("${throwable.localizedMessage}")
    }

    /**
     * Holds the most recently launched request. onCleared cancels every launched request, because
     * these scopes are not tied to the ViewModel lifecycle.
     */
    var job: Job? = null

    /**
     * Holds launched requests that may still be running. It is pruned of completed jobs on each
     * new launch, so its size follows the number of unfinished requests.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * The response document carries an "api" entry set to the ApiModel that produced it, so one
     * observer can tell the request kinds apart.
     */
    val getData = MutableLiveData<Document?>()
    val loadError = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean?>()

    /**
     * Each call starts a new independent scope and does not cancel an earlier request, so
     * overlapping calls can finish in any order and overwrite getData.
     */
    fun fetchData(api: ApiModel, context: Any? = null) {
        val coreAppOptions: AppOptions = App.appOptions
        val appInstance: RetrofitInterface = HttpAppClient.appInstance

        loading.value = true

        // Both tokens are read with !!, so the chosen one must be set before calling. A null
        // throws here, before any coroutine starts, and leaves loading true.
        val token: String = if (isOhmyapp()) {
            coreAppOptions.ohmyToken!!
        } else {
            coreAppOptions.token!!
        }

        // The when covers every ApiType and yields the launched Job. passwordChange returns early,
        // so it launches nothing and is never added to jobs.
        job = when (api.apiType) {
            ApiType.meta -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    val document = appInstance.requestMetaCoroutine(api.metaCode!!, coreAppOptions.sysLocale!!)
                    // LiveData.value may only be set on the main thread, so results are switched
                    // to Main before they are posted.
                    withContext(Dispatchers.Main) {
                        document["api"] = api
                        getData.value = document

                        loading.value = false
                    }
                }
            }
            ApiType.aggregateForTableWithDocTimeline -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchFeedData(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.customQuery -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchCustomQuery(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.list -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchTimeLine(appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.update -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchUpdate(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.create -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchCreate(token, appInstance, api, coreAppOptions)
                }
            }
            ApiType.emailLogin ->  {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchLogin(appInstance, api, coreAppOptions)
                }
            }
            ApiType.snsLogin -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    val document = appInstance.requestSnsLoginCoroutine(api.documentJson!!, coreAppOptions.sysLocale!!)
                    withContext(Dispatchers.Main) {
                        // An empty login response leaves getData unchanged, so observers see no
                        // result, but loading is still cleared.
                        if (document.isNotEmpty()) {
                            document["api"] = api
                            getData.value = document
                        }
                        loading.value = false
                    }
                }
            }
            ApiType.delete -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchDelete(token, appInstance, api, coreAppOptions)
                }
            }
            ApiType.deleteAll -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchDeleteAllJob(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.eventFlow -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchEventFlow(token, appInstance, api, coreAppOptions)
                }
            }
            ApiType.upsert -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchUpsertJob(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.uploadFiles -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchUploadJob(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.uploadProgressFiles -> {
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    fetchUploadProgressJob(token, appInstance, api, coreAppOptions, this@ApiViewModel)
                }
            }
            ApiType.passwordChange -> {
                loading.value = false
                return
            }
        }.also { jobs.removeAll { done -> done.isCompleted }; jobs.add(it) }
    }
    /**
     * May run on an IO thread from the exception handler, so the LiveData updates are launched on
     * Main. The throwable's text goes only to the log, and users always see the same fixed
     * message.
     */
    internal fun onError(message: String) {
        Log.e("ApiViewModel", "message : $message")
        CoroutineScope(Dispatchers.Main).launch {
            loadError.value = "서버 통신 중 오류가 발생했습니다.\n잠시 후 다시 시도해주세요."
            loading.value = false
        }
    }

    override fun onCleared() {
        job?.cancel()
        jobs.forEach { it.cancel() }
    }
}
