/*
 * A fragment that lets a signed-in user block or unblock a feed item or the item's creator, report
 * an item, and pass item clicks on to actions. block and cancelBlock both need a non-empty token,
 * or else they offer a login dialog. They show the loading overlay and send a JSON body with an
 * empty blockReason and an _id object. The target collection is "_users" for user targets, or
 * otherwise the collection named under metaData's documentMeta. On success they run the item's
 * optional action and then call getUserInfo with a refresh type. metaData must be assigned before
 * any of these calls, because all of them read its documentMeta collection.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View
import android.widget.Toast
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.dataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONException
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var metaData : Document
    /**
     * Serialized into the report body, minus any key whose name contains "_docTimeline".
     */
    private var data: MutableMap<String, Any> = mutableMapOf()
    private var filter = ""
    /**
     * These three maps are passed to dataReturn together with itemData whenever an item's itemId
     * must be resolved into an object id.
     */
    private var inputData: MutableMap<String, Any> = mutableMapOf()
    private var preDocument: MutableMap<String, Any> = mutableMapOf()
    private var postDocument: MutableMap<String, Any> = mutableMapOf()

    /**
     * Blocks an item document, or its creator when isUser is true, and runs the item's follow-up
     * action only after the server succeeds.
     */
    @Throws(JSONException::class)
    private fun block(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any>, isUser : Boolean = false) {
        // The !! throws if getToken returns null, and an empty token sends the user to the login
        // dialog instead.
        if (getToken()!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            // The _id source is chosen in order: an itemId key wins and its resolved value is
            // wrapped as {"$oid": value}, so a value of "abc" gives {"$oid":"abc"}. Without
            // itemId, a user target copies _createUser._id and any other target copies
            // itemData._id as it stands.
            val body = if (item.containsKey("itemId")) {
                JSONObject(mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)))
            } else {
                if (isUser)
                    JSONObject((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                else
                    JSONObject(itemData["_id"] as Map<*, *>)
            }
            val json = JSONObject()
            json.put("blockReason", "")
            json.put("_id", body)
            // Results are observed on the main thread so the callbacks can touch views. On
            // failure, doOnError's toast runs first, then onError hides the overlay, logs the
            // stack trace and shows its own toast.
            HttpAppClient.getAppInstance().requestBlock(
                "Bearer ${getToken()}",
                if (isUser)
                    "_users"
                else
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    json,
                    getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action"))
                        action(item["action"] as Map<*, *>, position, itemData)
                    getUserInfo(itemData, mapOf("type" to "refresh"))
                }
            ).addTo(disposable)
        } else {
            // filter{it} passes only a confirmed choice, so the check below always sees true and a
            // cancel does nothing.
            showConfirmDialog(requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)).filter{it}.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Mirrors block, but it has no itemId branch, and a user target takes its id from
     * itemData["value"]._id rather than from _createUser.
     */
    @Throws(JSONException::class)
    private fun cancelBlock(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any>, isUser : Boolean = false) {
        if (getToken()!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            val createUser = itemData["_createUser"] as Map<*, *>
            val json = JSONObject()
            json.put("blockReason", "")
            // As in block, the _id value is a nested JSON object copied from a map, not a plain
            // string.
            json.put("_id",
                if (isUser)
                    JSONObject((itemData["value"] as Map<*, *>)["_id"] as Map<*, *>)
                else
                    JSONObject(itemData["_id"] as Map<*, *>)
            )
            HttpAppClient.getAppInstance().requestCancelBlock(
                "Bearer ${getToken()}",
                if (isUser)
                    "_users"
                else
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                json,
                getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action"))
                        action(item["action"] as Map<*, *>, position, itemData)
                    getUserInfo(itemData, mapOf("type" to "refresh"))
                }
            ).addTo(disposable)
        } else {
            showConfirmDialog(requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)).filter{it}.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Unlike block, there is no token check here; the request goes out with whatever getToken
     * returns.
     */
    private fun report(reason: String, itemId: String) {
        binding.loading.loading.visibility = View.VISIBLE
        // The record stores metaCode, collection, document id, component, type, reporting user id,
        // reason and a snapshot of data. Its filters repeat the same six fields as equality
        // conditions, so the upsert is keyed on that combination.
        val json = JSONObject(mapOf(
            "metaCode" to metaCode,
            "collectionName" to (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
            "documentId" to itemId,
            "component" to "_report",
            "type" to "report",
            "value" to getLoginUserId().getString("\$oid"),
            "json" to JSONObject(data.filter { !it.key.contains("_docTimeline") }),
            "reason" to reason,
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", metaCode),
                mapOfLikeFilterData("eq", "collectionName", (metaData["documentMeta"] as Map<*, *>)["collection"].toString()),
                mapOfLikeFilterData("eq", "documentId", itemId),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            )
        ))
        HttpAppClient.getAppInstance().requestUpsert(
            "Bearer ${getToken()}",
            "_docTimeline",
            "_docTimeline",
            json,
            getAppOption().sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
            showToast(requireActivity(), resources.getString(R.string.msg_error_server))
        }.unsubscribeOn(Schedulers.io()).subscribe({
            // A code of 1 counts as success. The overlay is then hidden only once the confirmation
            // dialog emits, and any other code hides it and shows a server-error alert instead.
            if (it.code == 1) {
                showAlertDialogNoTitle(requireActivity(), resources.getString(R.string.msg_report)).toObservable().subscribe {
                    binding.loading.loading.visibility = View.GONE
                }.addTo(disposable)
            } else {
                binding.loading.loading.visibility = View.GONE
                showAlert(resources.getString(R.string.msg_error_server))
            }
        }, {
            binding.loading.loading.visibility = View.GONE
            Log.e("BasicFragment", it.stackTraceToString())
        }).addTo(disposable)
    }

    /**
     * itemData is cast unchecked to MutableMap, and the position is always 0. An item with no
     * "action" key does nothing.
     */
    fun ohmyCrudItemClick(item: Map<*, *>, itemData: Map<*, *>) {
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, 0, itemData as MutableMap<String, Any>)
        }
    }

}
