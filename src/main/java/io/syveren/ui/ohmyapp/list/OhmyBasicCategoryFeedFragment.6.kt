/*
 * Runs configurable screen actions for a feed list. Each action is a map whose "type" chooses a
 * branch in action(). That branch reads the tapped item's data together with the fragment's shared
 * maps (inputData, preDocument, postDocument, rootData). It then does one thing: opens a screen,
 * shows a sheet or snackbar, plays a sound, writes local Room history, or sends a create, update
 * or delete request through Rx. A follow-up action nested under an "action" key is run by calling
 * action() again, and in network branches only after the server answers, so one tap can chain
 * several steps. Data for launched screens is handed over through DocumentObject fields set just
 * before each launch.
 */
package io.syveren.ui.ohmyapp.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.snackbar.Snackbar
import com.journeyapps.barcodescanner.ScanOptions
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.DocumentObject
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.model.db.SearchHistory
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.BaseFragment
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.dialog.OhmyActionBottomSheetDialog
import io.syveren.ui.dialog.OhmyActionBottomSheetDialogLego
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyBottomSheetDialogFilter
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chatgpt.OhmyChatGPTActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.actionDataReturn
import io.syveren.utils.createMongoId
import io.syveren.utils.dataReturn
import io.syveren.utils.disLike
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getVarText
import io.syveren.utils.isOhmyapp
import io.syveren.utils.like
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseBoolean
import io.syveren.utils.setCardStyle
import io.syveren.utils.showConfirmCustomDialog
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.startInapp
import io.syveren.utils.switchCondition
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableListOfMutableMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.Document
import org.json.JSONObject
import java.io.Serializable

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Room database taken from the App singleton. In action() it is used by the addDevice and
     * deleteDevice branches, always inside IO coroutines, so Room queries never run on the main
     * thread.
     */
    private val db: OhmyAppDatabase = App.db

    /**
     * Default meta code for this fragment. It is used when an action item has no metaCode of its
     * own (create, edit, the map view) and for the delete and like requests. Because it is
     * lateinit, reading it before it is assigned throws.
     */
    lateinit var metaCode: String
    private var list: List<Map<*, *>> = mutableListOf()

    /**
     * Set to true by the isDataChange action, which also copies the flag to a host
     * OhmyBasicActivity.
     */
    private var isDataChange = false
    private var filter = ""

    // 값 전달
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Passed as a lookup source to every getDataReturn and getVarText call. The create flow hands
     * it to the next screen when the item data is empty.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Extra lookup source passed by name (postDocument =) to the data resolvers, next to
     * preDocument and inputData.
     */
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Given only to getVarText when "${...}" placeholders are replaced in link, openOtherApp,
     * toast and injectData values.
     */
    private var rootData: MutableMap<String, Any?> = mutableMapOf()

    // 좋아요
    private var isLike = false
    /**
     * Paging offset. likeFilter and refresh reset it to 0 before reloading, so the reloaded list
     * starts from the first page and does not continue from the old offset.
     */
    private var startIdx = 0

    // 뷰타입 확인
    lateinit var metaData: Document
    /**
     * Set to true by changeViewType right before bindMetaData() is called again.
     */
    private var isChangeViewType = false
    /**
     * Meta name chosen by changeViewType. When the item has no findByMeta key it holds the string
     * "null".
     */
    private var findByMeta = ""
    /**
     * Column count for a grid view type. changeViewType sets it, and it falls back to 1 when the
     * item gives no gridCalCount.
     */
    private var gridCalCount = 1

    /**
     * Replaced by a new MediaPlayer on each sound action. A playing instance is stopped first so
     * two sounds never overlap.
     */
    private var soundPlayer = MediaPlayer()

    // 실행값 저장
    var doAction: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Built anew on every inappPayment action, so it is only initialised after the first purchase
     * attempt.
     */
    lateinit var billingClient: BillingClient
    /**
     * Purchase callback given to each BillingClient built in the inappPayment branch.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * Launcher for almost every screen opened from action(). Results come back through its
     * registered callback, not through the calls made here.
     */
    private val activityResult: ActivityResultLauncher<Intent>
    /**
     * Launcher for the barcode scanner started by qrCodeScan. Its options are set up fresh on
     * every scan.
     */
    private val barcodeLauncher: ActivityResultLauncher<ScanOptions>

    // Runs the action described by the item's type on the given item data.
    fun action(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any?>, isAsyncAction: Boolean = false) {
        // The branch key is the item's "type" after actionDataReturn is applied with itemData. A
        // missing type becomes the string "null". A key that matches no branch falls through the
        // when, and the call then does nothing.
        when (item["type"].toString().actionDataReturn(itemData)) {
            "logout" -> {
                logout()
            }
            "relogin" -> {
                // A nested action map, when present, is given to actionReLogin and is not run by
                // this method.
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    actionReLogin(itemData, action)
                } else {
                    actionReLogin(itemData)
                }
            }
            "moveToMain" -> {
                // The Ohmyapp main screen is used only when both the package name check and
                // isOhmyapp() pass. Otherwise the regular MainActivity is opened.
                val intent =
                    if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(
                            requireActivity(),
                            OhmyappMainActivity::class.java
                        )
                    } else {
                        Intent(
                            requireActivity(),
                            MainActivity::class.java
                        )
                    }
                // CLEAR_TOP together with finishAffinity() closes every activity of the current
                // task that shares its affinity, so the user cannot go back into the old stack
                // from main.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                requireActivity().finishAffinity()
            }
            "moveTop" -> {
                // The app bar is expanded and the list scrolled to index 0 before any follow-up
                // runs, so a chained action sees the list at its top.
                getBinding().appBar.setExpanded(true)
                getBinding().rvList.scrollToPosition(0)
                if (item.containsKey("action")){
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "delete" -> {
                //해당 아이템 아이디 전달 데이터 삭제
                val obj = JSONObject(
                    mapOf(
                        "_id" to itemData["_id"]
                    )
                )
                // Sends only {"_id": itemData["_id"]} as the request body. The collection comes
                // from metaData's documentMeta.collection, and metaData is lateinit, so it must
                // already be bound.
                HttpAppClient.getAppInstance().requestDelete(
                    "Bearer ${getToken()}",
                    metaCode,
                    "${(metaData["documentMeta"] as Map<*, *>)["collection"]}",
                    obj,
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        getBinding().loading.loading.visibility = View.GONE
                        errorLog("BasicFragment", it)
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            // The follow-up action runs only from onSuccess. A failed request
                            // hides the spinner, shows a server error toast, and ends the chain
                            // there.
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "update" -> {
                // Shows the loading spinner before the request body is built.
                getBinding().loading.loading.visibility = View.VISIBLE
                // When the item names no metaCode or no collectionName, each falls back to
                // "_users". Values that are given are passed through actionDataReturn with
                // itemData first.
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    "_users"
                }
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    "_users"
                }

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()

                // documentJson is required in this branch, because it is cast to a Map here before
                // any containsKey check. If it has no "_id" entry, the tapped item's own _id is
                // the target. If it has one, the loop below writes getDataReturn's result over
                // this value under the same "_id" key.
                if (!(item["documentJson"] as Map<*, *>).containsKey("_id")) {
                    columnFilters["_id"] = itemData["_id"]
                } else {
                    columnFilters["_id"] = dataReturn(
                        itemData,
                        "${(item["documentJson"] as Map<*, *>)["_id"]}",
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    )
                }

                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        // Each documentJson value is resolved against itemData, preDocument,
                        // inputData and postDocument. The resolved values become the fields sent
                        // to the server, keyed by the documentJson keys turned into strings.
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        // When a value resolves to a map, it is copied without any key that
                        // contains "_docTimeline". For example, {"name":"a","x_docTimeline":[...]}
                        // is sent as {"name":"a"}. Other values are stored unchanged.
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // Sends the columns as a JSON object, with _id among them, and uses the locally
                // resolved metaCode and collection, not the fragment's fields.
                // getAppOption().sysLocale is asserted non-null.
                HttpAppClient.getAppInstance().requestUpdate(
                    "Bearer ${getToken()}",
                    metaCode,
                    collectionName,
                    JSONObject(columnFilters),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        getBinding().loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        } else {
                            getBinding().loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
            }
            "upsert" -> {
                // Resolves metaCode and collectionName with no fallback. A missing key turns into
                // the string "null" before actionDataReturn sees it.
                getBinding().loading.loading.visibility = View.VISIBLE
                val metaCode = item["metaCode"].toString().actionDataReturn(itemData)
                val collectionName = item["collectionName"].toString().actionDataReturn(itemData)

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()


                // Same documentJson resolution as in update: map values lose their "_docTimeline"
                // keys, and other values are copied as they are.
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // In Ohmyapp preview mode no request is sent. The follow-up runs right away, or
                // the spinner is hidden when there is none.
                if (isOhmyapp() && getAppOption().isPreview!!) {
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    } else {
                        getBinding().loading.loading.visibility = View.GONE
                    }
                } else {
                    when {
                        // The resolved columns decide the request: without an "_id" the record is
                        // created, and with one it is updated.
                        !columnFilters.containsKey("_id") -> {
                            // A fresh id is generated on the client, so the created record's id is
                            // known before the server replies.
                            columnFilters["_id"] = createMongoId()

                            HttpAppClient.getAppInstance().requestCreate(
                                "Bearer ${getToken()}",
                                metaCode,
                                collectionName,
                                JSONObject(columnFilters),
                                getAppOption().sysLocale!!
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()).subscribeBy(
                                onError = {
                                    getBinding().loading.loading.visibility = View.GONE
                                    Log.e("BasicFragment", it.stackTraceToString())
                                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                                },
                                onSuccess = {
                                    if (item.containsKey("action")) {
                                        val action = item["action"] as Map<*, *>
                                        action(action, position, itemData)
                                    } else {
                                        getBinding().loading.loading.visibility = View.GONE
                                    }
                                }
                            ).addTo(disposable)
                        }

                        else -> {
                            // The resolved "_id" is replaced by the tapped item's own _id. The
                            // update therefore always targets itemData's record, whatever
                            // documentJson produced.
                            columnFilters["_id"] = itemData["_id"]
                            HttpAppClient.getAppInstance().requestUpdate(
                                "Bearer ${getToken()}",
                                metaCode,
                                collectionName,
                                JSONObject(columnFilters),
                                getAppOption().sysLocale!!
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()).subscribeBy(
                                onError = {
                                    getBinding().loading.loading.visibility = View.GONE
                                    Log.e("BasicFragment", it.stackTraceToString())
                                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                                },
                                onSuccess = {
                                    if (item.containsKey("action")) {
                                        val action = item["action"] as Map<*, *>
                                        action(action, position, itemData)
                                    } else {
                                        getBinding().loading.loading.visibility = View.GONE
                                    }
                                }
                            ).addTo(disposable)

                        }
                    }
                }
            }
            "sideMenu" -> {
                // Works only when the host is MainActivity. In any other host the cast throws, and
                // the exception is logged with no visible effect.
                try {
                    val activity = activity as MainActivity
                    activity.setSideMenu(item["metaCode"].toString().actionDataReturn(itemData))
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "insert" -> {
                // Differs from upsert in that a new id is always generated, so any "_id" resolved
                // from documentJson is replaced and a new record is always created.
                getBinding().loading.loading.visibility = View.VISIBLE
                val metaCode = item["metaCode"].toString().actionDataReturn(itemData)
                val collectionName = item["collectionName"].toString().actionDataReturn(itemData)
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                if (isOhmyapp() && getAppOption().isPreview!!) {
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    } else {
                        getBinding().loading.loading.visibility = View.GONE
                    }
                } else {
                    // Any "_id" from documentJson is overwritten here by a new generated id.
                    columnFilters["_id"] = createMongoId()

                    HttpAppClient.getAppInstance().requestCreate(
                        "Bearer ${getToken()}",
                        metaCode,
                        collectionName,
                        JSONObject(columnFilters),
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(
                            Schedulers.io()
                        ).subscribeBy(
                            onError = {
                                getBinding().loading.loading.visibility = View.GONE
                                Log.e("BasicFragment", it.stackTraceToString())
                                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                            },
                            onSuccess = {
                                if (item.containsKey("action")) {
                                    val action = item["action"] as Map<*, *>
                                    action(action, position, itemData)
                                } else {
                                    getBinding().loading.loading.visibility = View.GONE
                                }
                            }
                        ).addTo(disposable)
                }
            }
            "createOtherCollection" -> {
                // When the action is run as an async step (isAsyncAction), the spinner is not
                // shown. It is still hidden on success or error.
                if (!isAsyncAction) {
                    getBinding().loading.loading.visibility = View.VISIBLE
                }
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    ""
                }
                // The collection defaults to the resolved metaCode, which itself defaults to an
                // empty string. With neither key present, both values are "".
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    metaCode
                }
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                if (isOhmyapp() && getAppOption().isPreview!!) {
                    getBinding().loading.loading.visibility = View.GONE
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    }
                } else {
                    // Unlike insert, no "_id" is added. The body carries only what documentJson
                    // resolved to.
                    HttpAppClient.getAppInstance().requestCreate(
                        "Bearer ${getToken()}",
                        metaCode,
                        collectionName,
                        JSONObject(columnFilters),
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()).subscribeBy(
                            onError = {
                                getBinding().loading.loading.visibility = View.GONE
                                Log.e("BasicFragment", it.stackTraceToString())
                                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                            },
                            onSuccess = {
                                getBinding().loading.loading.visibility = View.GONE
                                if (item.containsKey("action")) {
                                    val action = item["action"] as Map<*, *>
                                    action(action, position, itemData)
                                }
                            }
                        ).addTo(disposable)
                }
            }
            "cancelPackage" -> {
                // Both ids are resolved through getDataReturn and turned into strings. Each is an
                // empty string when its key is absent. A resolver result of null becomes the
                // string "null".
                val packageId =
                    if (item.containsKey("packageId")) {
                        "${getDataReturn(itemData, item["packageId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                val serviceId =
                    if (item.containsKey("serviceId")) {
                        "${getDataReturn(itemData, item["serviceId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                cancelPackage(item, position, itemData, packageId, serviceId)
            }
            "create" -> {
                // Opens the edit screen. metaCode comes from the item after actionDataReturn, or
                // from the fragment's metaCode when the item has none.
                val intent = Intent(
                    requireActivity(),
                    OhmyCrudActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                // Note that this changes the caller's itemData map: the current inputData map is
                // stored in it under "inputData", so the next screen gets both through one object.
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }

                // A create with empty item data hands over the fragment's preDocument. Every other
                // case hands over itemData. The next screen reads DocumentObject.preDocument, so
                // whichever value is assigned last is the one it sees.
                if (item["type"] == "create" && itemData.isEmpty()){
                    DocumentObject.preDocument = preDocument
                } else {
                    DocumentObject.preDocument = itemData
                }
                intent.putExtra("position", position)
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                // isSurvey and isToolbar are cast straight to Boolean. A string such as "true" in
                // the item would throw ClassCastException, not be parsed.
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                // The result of the edit screen comes back through activityResult's callback, not
                // here.
                activityResult.launch(intent)
            }
            "edit" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyCrudActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }

                // This compares the raw item type with "create". Within the edit branch it only
                // matches when actionDataReturn turned a raw "create" into "edit".
                if (item["type"] == "create" && itemData.isEmpty()){
                    DocumentObject.preDocument = preDocument
                } else {
                    DocumentObject.preDocument = itemData
                }
                intent.putExtra("position", position)
                // The item id is chosen in this order. The literal itemId "userId" means the
                // logged-in user's $oid. Any other itemId is passed as written. Otherwise the id
                // comes from itemData's _id map. With none of these, no itemId extra is set.
                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        intent.putExtra(
                            "itemId",
                            getLoginUserId().getString("\$oid")
                        )
                    } else {
                        intent.putExtra("itemId", "${item["itemId"]}")
                    }
                } else if (itemData.containsKey("_id")) {
                    // itemData["_id"] must be a map holding "$oid", such as {"$oid":"..."}. A
                    // plain string id would fail this cast.
                    intent.putExtra(
                        "itemId",
                        "${(itemData["_id"] as Map<*, *>)["\$oid"]}"
                    )
                }
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                activityResult.launch(intent)
            }
            "read" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyDetailActivity::class.java
                )

                // No fallback to the fragment's metaCode here. A missing key gives the string
                // "null" to actionDataReturn.
                val metaCode =
                    "${item["metaCode"]}".actionDataReturn(itemData)

                intent.putExtra(
                    "metaCode",
                    metaCode
                )

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                // When itemId is given, it is resolved through getDataReturn without postDocument.
                // Otherwise itemData must carry an _id map, or the cast throws.
                if (item.containsKey("itemId")) {
                    intent.putExtra(
                        "itemId",
                        "${getDataReturn(itemData, "${item["itemId"]}", preDocument, inputData)}"
                    )
                } else {
                    intent.putExtra(
                        "itemId",
                        "${(itemData["_id"] as Map<*, *>)["\$oid"]}"
                    )
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                // The detail screen always receives itemData as preDocument, including the
                // "inputData" entry that may have been added above.
                DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }
            "dialog" -> {
                val intent = Intent(
                    requireActivity(),
                    RowDialogActivity::class.java
                )
                // The dialog screen gets the fragment's metaCode, and its data goes through
                // DocumentObject fields set just before the launch: metaData, item data, inputData
                // and preDocument.
                intent.putExtra("metaCode", metaCode)
                DocumentObject.metaData = metaData
                DocumentObject.data = itemData
                DocumentObject.inputData = inputData
                DocumentObject.preDocument = preDocument
                // The item's "items" list is passed as the rows to show. It must be Serializable
                // to go into the intent.
                if (item.containsKey("items")) {
                    intent.putExtra(
                        "rowList",
                        item["items"] as java.io.Serializable
                    )
                }
                activityResult.launch(intent)
            }
            "likeFilter" -> {
                //좋아요 적용
                if (getToken()!!.isNotBlank()) {
                    // Only an item that carries isChecked changes the filter. isLike takes that
                    // Boolean, and the list is fetched again from offset 0. Without isChecked,
                    // nothing happens for a logged-in user.
                    if (itemData.containsKey("isChecked")) {
                        startIdx = 0
                        isLike = itemData["isChecked"] as Boolean
                        getListFromServer()
                    }
                } else {
                    // For a guest, a login prompt is shown. The filter lets through only a
                    // confirmed (true) answer, so moveToLogin runs only when the user taps the
                    // login button.
                    requireActivity().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel),
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
            }
            "report" -> {
                // Needs a non-empty token. Otherwise the same login prompt flow as likeFilter is
                // used.
                if (getToken()!!.isNotEmpty()) {
                    // The filter built here is serialised as
                    // {"filters":[{"method":"eq","fieldName":"_code","value":"_reportStatus"}]}.
                    // It selects the code document that lists the report reasons.
                    val filters: MutableList<Map<String, Any>> = mutableListOf()
                    filters.add(
                        mapOf(
                            "method" to "eq",
                            "fieldName" to "_code",
                            "value" to "_reportStatus"
                        )
                    )
                    val filtersMap: MutableMap<String, MutableList<Map<String, Any>>> = mutableMapOf()
                    filtersMap["filters"] = filters

                    val obj = JSONObject(filtersMap as Map<*, *>)
                    // The request runs on the IO scheduler and its result is handled on the main
                    // thread. doOnError shows a server error toast as a side effect.
                    HttpAppClient.getAppInstance().requestTimeLine(
                        "_code",
                        "_code",
                        obj,
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            //Toast를 띄운다.
                            Log.d("BasicFragment", "doOnError")
                            val toast = Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ list ->
                            if (list.isNotEmpty()) {
                                // The choices are the "_subs" list of the first returned document,
                                // shown as radio options on the next screen.
                                val data = (list[0] as Document)["_subs"] as List<*>

                                val intent = Intent(
                                    requireActivity(),
                                    RadioDialogActivity::class.java
                                )
                                // The reported item's _id is passed as it is, usually a map, so it
                                // must be Serializable.
                                intent.putExtra(
                                    "itemId",
                                    itemData["_id"] as java.io.Serializable
                                )
                                intent.putExtra(
                                    "list",
                                    data as java.io.Serializable
                                )
                                intent.putExtra("radioType", "report")

                                activityResult.launch(intent)
                            } else {
                                // With no reason list on the server, report() is called at once
                                // with empty values and no choice screen is shown.
                                report("", "")
                            }
                        }, {
                            Log.e("BasicFragment", it.stackTraceToString())
                        }).addTo(disposable)

                } else {
                    requireContext().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
            }
            "exit" -> {
                // No data from the item or itemData is passed on. delete() runs with the
                // fragment's own state.
                delete()
            }
            "list" -> {
                // Opens another list screen for the resolved metaCode, with the same inputData
                // attachment and preDocument handover as the create and edit flows.
                val intent = Intent(
                    requireActivity(),
                    OhmyBasicActivity::class.java
                )
                intent.putExtra(
                    "metaCode",
                    "${item["metaCode"]}".actionDataReturn(itemData)
                )
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                DocumentObject.preDocument = itemData

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }
                // isLike and isCategory are parsed with parseBoolean from their string form, so
                // string values from meta are accepted here, unlike the casts used in create.
                if (item.containsKey("isLike")) {
                    intent.putExtra(
                        "isLike",
                        "${item["isLike"]}".parseBoolean()
                    )
                }
                if (item.containsKey("isCategory")) {
                    intent.putExtra(
                        "isCategory",
                        "${item["isCategory"]}".parseBoolean()
                    )
                }
                activityResult.launch(intent)
            }
            "isDataChange" -> {
                // The flag is set on both the fragment and, when the host class name contains
                // "OhmyBasicActivity", on the host activity as well. A chained action then runs.
                isDataChange = true
                if (requireActivity().localClassName.contains("OhmyBasicActivity")) {
                    val activity = activity as OhmyBasicActivity
                    activity.isDataChange = true
                }
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "tabChange" -> {
                try {
                    // The check order matters: "OhmyappMainActivity" also contains "MainActivity",
                    // so it must be tested first, or the cast to MainActivity would be attempted
                    // on it.
                    if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                        val activity = activity as OhmyappMainActivity
                        if (item.containsKey("action")) {
                            // tab is parsed through Double so that numbers stored as decimals
                            // work. For example "2.0" becomes 2.0 and then 2. A value that is not
                            // numeric throws and is logged by the catch below.
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt(), item["action"] as Map<*, *>, itemData)
                        } else {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        }
                    } else if (requireActivity().localClassName.contains("MainActivity")) {
                        val activity = activity as MainActivity
                        if (item.containsKey("action")) {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt(), item["action"] as Map<*, *>, itemData)
                        } else {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        }
                    } else {
                        // In any other host, the tab index and the optional follow-up are returned
                        // to the caller with result code 8000, and the activity finishes.
                        if (item.containsKey("action")) {
                            requireActivity().intent.putExtra("action", item["action"] as Serializable)
                            requireActivity().intent.putExtra("itemData", itemData as Serializable)
                        }
                        requireActivity().intent.putExtra("tabIndex", "${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        requireActivity().setResult(8000, requireActivity().intent)
                        requireActivity().finish()
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "refresh" -> {
                // Resets paging and rebuilds the UI through initUi() before the follow-up runs.
                startIdx = 0
                initUi()
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "call" -> {
                // The number is resolved from telId. Without telId the dialer opens with an empty
                // "tel:" number.
                val phone =
                    if (item.containsKey("telId")) {
                        "${getDataReturn(itemData, "${item["telId"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                // ACTION_DIAL only pre-fills the dialer. The user still has to place the call, so
                // no call permission is needed.
                val uri = Uri.parse("tel:$phone")
                val it = Intent(Intent.ACTION_DIAL, uri)
                startActivity(it)
            }
            "sms" -> {
                // Recipient and body are resolved separately. A missing telId opens the message
                // composer with no recipient.
                val telId =
                    if (item.containsKey("telId")){
                        "${getDataReturn(itemData, "${item["telId"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                val data = if (item.containsKey("data")) {
                    getDataReturn(itemData, "${item["data"]}", preDocument, inputData, postDocument = postDocument)
                } else {
                    ""
                }
                // A map body is sent as its toString() form, with "_docTimeline" keys removed
                // first. For example, {a=1} is sent as the text "{a=1}".
                val body =
                    if (data is Map<*, *>) {
                        val defaultData = data.toMapAny()
                        val newData = mutableMapOf<Any?, Any?>()
                        defaultData.forEach {
                            if (!it.key.contains("_docTimeline")) {
                                newData[it.key] = it.value
                            }
                        }
                        newData.toString()
                    } else {
                        "$data"
                    }
                // ACTION_SENDTO with an "smsto:" URI limits the chooser to messaging apps. The
                // body goes in the "sms_body" extra.
                val smsIntent = Intent(Intent.ACTION_SENDTO)
                smsIntent.data = Uri.parse("smsto:$telId")
                smsIntent.putExtra("sms_body", body)
                startActivity(smsIntent)
            }
            "kakaoChannelChat" -> {
                // Builds a chat page URI from channelPublicId and opens it with ACTION_VIEW.
                // Without that key nothing happens.
                if (item.containsKey("channelPublicId")) {
                    val uri = Uri.parse("http://pf.kakao.com/" + item["channelPublicId"] + "/chat")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(it)
                }
            }
            "logEvent" -> {
                // Each entry in "data" is resolved, and null results are logged and left out of
                // the event.
                val params = Bundle()
                if (item.containsKey("data")) {
                    (item["data"] as Map<*, *>).forEach {
                        val value = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (value != null) {
                            // The type is checked by simple class name. Double and Integer values
                            // are sent as doubles (Integer 3 becomes 3.0). Any other type, Long
                            // included, is sent as its string.
                            if (value.javaClass.simpleName == "Double" || value.javaClass.simpleName == "Integer") {
                                params.putDouble(it.key.toString(), value.toString().toDouble())
                            } else {
                                params.putString(it.key.toString(), value.toString())
                            }
                        } else {
                            Log.e("BasicFragment", "logEvent ERROR : value=null")
                        }
                    }
                }
                // The event name is the raw "title". When it is missing, the event is logged under
                // the name "null".
                val title = item["title"].toString()
                firebaseAnalytics.logEvent(title, params)
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "login" -> {
                moveToLogin()
            }
            "auth" -> {
                // Opens the auth web page. The web page result comes back through activityResult.
                val intent = Intent(
                    requireActivity(),
                    WebViewActivity::class.java
                )
                intent.putExtra("title", resources.getString(R.string.label_auth))
                intent.putExtra("auth", true)
                // The host is ohmyServiceUrl when it is not blank, otherwise a built-in default.
                // iamportKey comes from the item or, when absent, from the app options. A null key
                // ends up as the text "null" in the query.
                intent.putExtra(
                    "url",
                    "https://${
                        if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                            "${getAppOption().ohmyServiceUrl}/"
                        } else {
                            "service.example/"
                        }
                    }web/auth?iamportKey=${if (item.containsKey("iamportKey")) {
                        item["iamportKey"]
                    } else {
                        getAppOption().iamportKey
                    }}"
                )
                // itemData is cast to Serializable for the intent. input is cast to Boolean, so it
                // must already be a Boolean. The follow-up action goes to the web screen and is
                // not run here.
                intent.putExtra("itemData", itemData as Serializable)
                if (item.containsKey("input")) {
                    intent.putExtra(
                        "input",
                        item["input"] as Boolean
                    )
                }
                if (item.containsKey("action")) {
                    intent.putExtra(
                        "action",
                        item["action"] as Serializable
                    )
                }
                activityResult.launch(intent)

            }
            "cardChange" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyUserChangeCreditCardActivity::class.java
                )
                activityResult.launch(intent)
            }
            "share" -> {
                shareAction(item, itemData)
            }
            "chatList" -> {
                // Makes sure no spinner left over from an earlier step stays visible over the chat
                // screen.
                getBinding().loading.loading.visibility = View.GONE
                val intent = Intent(
                    requireActivity(),
                    OhmyChatActivity::class.java
                )

                // chatByMeta is passed as it is, so it must be Serializable.
                if (item.containsKey("chatByMeta")) {
                    intent.putExtra(
                        "chatByMeta",
                        item["chatByMeta"] as Serializable
                    )
                }

                // Both paths give itemData as preDocument. The only difference is whether
                // inputData was added to it first.
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                    DocumentObject.preDocument = itemData
                } else {
                    DocumentObject.preDocument = itemData
                }

                activityResult.launch(intent)
            }
            "link" -> {
                // The source is chosen in this order: otherId, then id (both resolved against the
                // data maps), then a literal url, and finally an empty string.
                var url =
                    if (item.containsKey("otherId")) {
                        "${getDataReturn(itemData, item["otherId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else if (item.containsKey("id")) {
                        "${getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else if (item.containsKey("url")) {
                        "${item["url"]}"
                    } else {
                        ""
                    }

                // Each "${...}" token found in the URL is replaced in turn by getVarText, using
                // the same data maps. Empty maps stand for the two sources that are not used here.
                if (url.contains("\${")) {
                    findBracketTextByPattern(url).forEach { s ->
                        url = getVarText(
                            url,
                            s,
                            itemData,
                            emptyMap(),
                            emptyMap(),
                            preDocument,
                            inputData,
                            postDocument = postDocument,
                            rootData = rootData
                        )
                    }
                }

                // A blank result, or "null" from a value that resolved to null, opens nothing.
                if (url.isNotBlank() && url != "null") {
                    // isWebview defaults to false when absent. When present it goes through
                    // parseBoolean.
                    onWebBrowserItemClick(url, if(!item.containsKey("isWebview")) false else item["isWebview"].parseBoolean())
                }
            }
            "webview" -> {
                // Unlike link, the URL is not passed through placeholder replacement. A blank or
                // "null" URL means the screen is not opened at all.
                val intent = Intent(
                    requireActivity(),
                    WebViewActivity::class.java
                )
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                intent.putExtra("itemData", itemData as Serializable)
                // The source is chosen in this order: urlColumName, then id (both resolved), then
                // a literal url.
                val url = if (item.containsKey("urlColumName")){
                    "${getDataReturn(itemData, item["urlColumName"].toString(), preDocument, inputData, postDocument = postDocument)}"
                } else if (item.containsKey("id")) {
                    "${getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)}"
                } else if (item.containsKey("url")) {
                    "${item["url"]}"
                } else {
                    ""
                }
                if (url.isNotBlank() && url != "null") {
                    intent.putExtra("url", url)
                    activityResult.launch(intent)
                }
            }
            "excelDownload" -> {
                // The spinner is shown before the request and hidden on both success and error.
                getBinding().loading.loading.visibility = View.VISIBLE
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }


                // The collection name is taken as written, with no actionDataReturn. The resolved
                // documentJson is sent as the export filter.
                HttpAppClient.getAppInstance().requestExcelDownload(
                    "${item["collectionName"]}",
                    JSONObject(columnFilters),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        getBinding().loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(context, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        getBinding().loading.loading.visibility = View.GONE
                        try {
                            // The file name gets ".xlsx" added, so fileName "report" is saved as
                            // "report.xlsx". A download failure is only logged, and the follow-up
                            // still runs.
                            download("${it["webPath"]}", "${it["fileName"]}.xlsx")
                        } catch (e: Exception) {
                            Log.e("BasicFragment", e.stackTraceToString())
                        }
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "chatGPT" -> {
                // Opens the chat screen.
                getBinding().loading.loading.visibility = View.GONE
                val intent = Intent(
                    requireActivity(),
                    OhmyChatGPTActivity::class.java
                )

                // The avatar comes from the item after actionDataReturn, or from the app's default
                // user image.
                if (item.containsKey("chatAvatar")) {
                    intent.putExtra(
                        "chatAvatar",
                        "${item["chatAvatar"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra(
                        "chatAvatar",
                        getAppOption().defaultUserImage
                    )
                }

                // Only the keys model, chatName, chatAvatar and title are read from options, and
                // other keys are ignored. An options chatAvatar overrides the one set above,
                // because it is put into the intent later.
                if (item.containsKey("options")) {
                    (item["options"].toMapAny()).forEach {
                        when(it.key) {
                            "model" -> {
                                intent.putExtra("model", "${it.value}")
                            }
                            "chatName" -> {
                                intent.putExtra("chatName", "${it.value}")
                            }
                            "chatAvatar" -> {
                                intent.putExtra("chatAvatar", "${it.value}".actionDataReturn(itemData))
                            }
                            "title" -> {
                                intent.putExtra("title", "${it.value}")
                            }
                        }
                    }
                }

                // The chat screen always gets isToolbar true, whatever the item says.
                intent.putExtra("isToolbar", true)

                activityResult.launch(intent)
            }
            "block" -> {
                // block and blockItem call the same method and differ only by the trailing true
                // flag. The cancel variants below follow the same pattern.
                block(item, position, itemData, true)
            }
            "blockItem" -> {
                block(item, position, itemData)
            }
            "cancelBlock" -> {
                cancelBlock(item, position, itemData, true)
            }
            "cancelBlockItem" -> {
                cancelBlock(item, position, itemData)
            }
            "switch" -> {
                // switchCondition picks a case from the "switch" list using the data maps. Only
                // the chosen case's "action" is run. A case without one ends the chain.
                val switchCode = switchCondition(item["switch"] as List<Map<*, *>>, itemData, preDocument, inputData, postDocument = postDocument)
                if (switchCode.toMapAny().containsKey("action")) {
                    action(switchCode.toMapAny()["action"].toMapAny(), position, itemData)
                }
            }
            "eventFlow" -> {
                eventFlow(item, itemData)
            }
            "bottomSheet" -> {
                // The sheet is given the tapped item, this fragment's class name as the activity
                // name, the metaCode, the metaData, and the item's action list.
                val bottomSheetFragment = OhmyActionBottomSheetDialog()
                bottomSheetFragment.setItem(itemData)
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setMetaCode(metaCode)
                // metaData is cast to a mutable map for the sheet, so the sheet receives the
                // fragment's own metaData object.
                bottomSheetFragment.setMetaData(metaData as MutableMap<String, Any?>)
                bottomSheetFragment.setActionItems(item["items"] as MutableList<Map<*, *>>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "changeViewType" -> {
                // gridCalCount is parsed through Double, so "2" and "2.0" both give 2. A missing
                // key gives 1.
                gridCalCount =  if (item.containsKey("gridCalCount")) {
                    "${item["gridCalCount"]}".toDouble().toInt()
                } else {
                    1
                }
                findByMeta = "${item["findByMeta"]}"
                isChangeViewType = true
                // The new view settings take effect only through this re-bind. Setting the fields
                // alone does not redraw the list.
                bindMetaData()
            }
            //다른앱 열기
            "openOtherApp" -> {
                // The package and scheme are read as strings, so a missing key turns into "null".
                var packageName = "${item["packageName"]}"
                var scheme = "${item["urlScheme"]}"
                // Placeholders in the scheme are resolved one token at a time, as in the link
                // branch.
                if ("${item["urlScheme"]}".contains("\${")) {
                    //타겟 텍스트 읽기
                    var url = scheme
                    findBracketTextByPattern(scheme).forEach { s ->
                        url = getVarText(
                            url,
                            s,
                            itemData,
                            emptyMap(),
                            emptyMap(),
                            preDocument,
                            inputData,
                            postDocument = postDocument,
                            rootData = rootData
                        )
                    }
                    scheme = url
                }
                // A missing urlScheme ("null") is treated as empty, so the map fallback below can
                // build a URI.
                var uri = if (scheme == "null") {
                    ""
                } else {
                    scheme
                }
                // With no usable scheme, a map URI is built from coordinates. x and y default to
                // the app's default location values when the item does not name them.
                if (uri.isBlank()) {
                    val x = if (item.containsKey("x")) {
                        "${getDataReturn(itemData, "${item["x"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        getAppOption().defaultLocationX
                    }
                    val y = if (item.containsKey("y")) {
                        "${getDataReturn(itemData, "${item["y"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        getAppOption().defaultLocationY
                    }
                    val nm = if (item.containsKey("name")) {
                        "${getDataReturn(itemData, "${item["name"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                    // Only the listed packages get a built URI. For any other package, uri stays
                    // blank when it is passed to urlScheme.
                    when (packageName) {
                        "apple", "com.google.android.apps.maps" -> {
                            // "apple" is treated as a request for the Google Maps package.
                            if (packageName == "apple") {
                                packageName = "com.google.android.apps.maps"
                            }
                            // y goes first and x second in the geo URI. For example, y=37.5,
                            // x=127.0 and name "Cafe" give "geo:37.5,127.0?q=37.5,127.0(Cafe)". A
                            // blank or "null" name leaves off the label.
                            uri = if (nm != "null" && nm.isNotEmpty()) {
                                "geo:$y,$x?q=$y,$x($nm)"
                            } else {
                                "geo:$y,$x?q=$y,$x"
                            }
                        }
                        "com.nhn.android.nmap" -> {
                            // For this package, a place URI is built with lat=y, lng=x and the
                            // name, plus this app's package name as appname.
                            uri = "nmap://place?lat=$y&lng=$x&name=$nm&appname=" + requireContext().packageName + ":"
                        }
                    }
                }
                urlScheme(packageName, uri)
            }
            "bottomSheetFilter" -> {
                try {
                    // Casts that fail because dataCodes or the item have the wrong shape are
                    // caught and logged, and no sheet is shown.
                    val bottomSheetFragment = OhmyBottomSheetDialogFilter()
                    bottomSheetFragment.setItems(item["dataCodes"] as MutableList<Map<*, *>>)
                    bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                    bottomSheetFragment.setActionItem(item as MutableMap<String, Any?>)
                    bottomSheetFragment.setMetaCode(metaCode)
                    bottomSheetFragment.setMetaData(metaData)
                    bottomSheetFragment.show(childFragmentManager, "BasicFragment")
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "addDevice" -> {
                try {
                    // Room work runs on Dispatchers.IO inside lifecycleScope, so it is cancelled
                    // when the fragment's lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val recentList = db.roomDao().selectSearch("${item["metaCode"]}".actionDataReturn(itemData))
                        // This keeps the history for a metaCode at about five entries. With 5
                        // stored, the first returned entry is deleted and one is added, which
                        // leaves 5. With 4 stored, nothing is deleted and the count grows to 5.
                        if (recentList.size >= 5) {
                            db.roomDao().deleteSearch(
                                "${item["metaCode"]}".actionDataReturn(itemData),
                                recentList[0].idx!!
                            )
                        }

                        if (item.containsKey("documentJson")) {
                            // The stored text is documentJson.searchText resolved against itemData
                            // and inputData, saved as a string. Without documentJson nothing is
                            // inserted, though the trim above may already have run.
                            val data = dataReturn(
                                itemData,
                                "${(item["documentJson"] as Map<*, *>)["searchText"]}",
                                inputData = inputData
                            )
                            db.roomDao().insertSearch(SearchHistory(null, "${item["metaCode"]}".actionDataReturn(itemData), "$data"))
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "deleteDevice" -> {
                try {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The history row's "_id" is parsed as an Int, for example "7" becomes 7.
                        // A non-numeric id throws inside the coroutine.
                        db.roomDao().deleteSearch("${item["metaCode"]}".actionDataReturn(itemData), "${itemData["_id"]}".toInt())
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // A refreshListByMeta action is dispatched right after the delete coroutine is
                // launched, carrying the item's follow-up when there is one.
                if (item.containsKey("action")) {
                    action(mapOf(
                        "type" to "refreshListByMeta",
                        "action" to item["action"] as Map<*, *>
                    ), position, itemData)
                } else {
                    action(mapOf(
                        "type" to "refreshListByMeta"
                    ), position, itemData)
                }
            }
            "deleteAllDevice" -> {
                // Asks for confirmation with the given title, message and button labels.
                requireContext().showConfirmCustomDialog(
                    resources.getString(R.string.dialog_title_alert),
                    resources.getString(R.string.msg_confirm_delete_all),
                    resources.getString(R.string.str_delete),
                    resources.getString(R.string.str_cancel),
                    false,
                    "#292A2B",
                    "#292A2B"
                ).filter {
                    it
                }.subscribe {
                    // The filter passes only true, so deleteAllDevice is always called with a
                    // confirmed answer.
                    deleteAllDevice(item, position, itemData, it)
                }.addTo(disposable)
            }
            "bluetoothSearch" -> {
                // The device picker's result comes back through activityResult.
                val intent = Intent(
                    requireActivity(),
                    BluetoothListActivity::class.java
                )
                activityResult.launch(intent)
            }
            "bluetoothDisconnect" -> {
                disconnectDevice()
            }
            "sendBluetooth" -> {
                if (item.containsKey("value")) {
                    try {
                        // The "value" map is sent as its JSON string, for example {"cmd":"on"}. A
                        // value that is not a map fails the cast and is logged.
                        val data = JSONObject((item["value"] as Map<*, *>)).toString()
                        sendBluetoothData(data)
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                }
            }
            "naverMap" -> {
                // Opens the map view screen. metaCode comes from the item or from the fragment,
                // and title and findByMeta are added only when given.
                val intent = Intent(
                    requireActivity(),
                    NaverMapViewActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("menuName")) {
                    intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                // collectionName defaults to the item's metaCode, not the fragment's. A missing
                // metaCode therefore gives "null".
                if (item.containsKey("collectionName")) {
                    intent.putExtra(
                        "collectionName",
                        "${item["collectionName"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra(
                        "collectionName",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                }

                // options are turned into a string, passed through actionDataReturn, checked as
                // JSON, and read back into a Map with Jackson, so placeholders inside them are
                // resolved.
                try {
                    val objectMapper = ObjectMapper()
                    val documentStr = "${item["options"]}".actionDataReturn(itemData)
                    val data = JSONObject(documentStr).toString()
                    val documentJson = objectMapper.readValue(data, Map::class.java)
                    intent.putExtra("options", documentJson as java.io.Serializable)
                } catch (e: Exception) {
                    // If any step fails, for example when options are not valid JSON, the raw
                    // options object is passed instead.
                    intent.putExtra("options", item["options"] as java.io.Serializable)
                }

                activityResult.launch(intent)
            }
            "findAddress" -> {
                // The address sheet is given the item's id, this fragment's class name, and the
                // item itself as its action item.
                val bottomSheetFragment = OhmyBottomSheetDialogAddress()
                bottomSheetFragment.setItemId("${item["id"]}")
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setActionItem(item as MutableMap<String, Any?>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "findAddressMap" -> {
                val bottomSheetFragment = OhmyBottomSheetDialogGoogleMap()
                bottomSheetFragment.setItemId("${item["id"]}")
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setActionItem(item as MutableMap<String, Any?>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "imageZoom" -> {
                // With "data", a gallery of images is shown. Without it, a single literal url is
                // shown.
                val intent = Intent(
                    requireActivity(),
                    OhmyImageZoomActivity::class.java
                )
                if (item.containsKey("data")) {
                    val imageUrl = getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                    try {
                        val url = mutableListOf<String>()
                        // The resolved value must be a list of maps, and each map's "path" is
                        // collected. For example, [{"path":"a.jpg"},{"path":"b.jpg"}] gives
                        // ["a.jpg","b.jpg"].
                        imageUrl.toListOfMaps().forEach { data ->
                            url.add("${data["path"]}")
                        }

                        // isCount is parsed with a default of true.
                        if (item.containsKey("isCount")) {
                            intent.putExtra("isCount", item["isCount"].parseBoolean(true))
                        }

                        intent.putExtra("urlArray", url as java.io.Serializable)
                        activityResult.launch(intent)
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        // If the image value has the wrong shape, an image error alert is shown
                        // and the screen is not opened.
                        showAlert(
                            resources.getString(R.string.msg_image_error)
                        )
                    }
                } else {
                    intent.putExtra("url", "${item["url"]}")
                    activityResult.launch(intent)
                }
            }
            "fileDownload" -> {
                try {
                    // "data" is required (!!) and must resolve to a list of file maps. Any failure
                    // shows a file error toast.
                    val fileUrl = getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                    val urls = fileUrl.toListOfMaps()
                    val isOpen =
                        if (item.containsKey("isOpen")) {
                            item["isOpen"] as Boolean
                        } else {
                            false
                        }
                    // The open flag must be set before download starts, because the host
                    // activity's download() runs next. The host must be a BaseActivity.
                    setDownloadFileOpen(isOpen)
                    (requireActivity() as BaseActivity).download(urls.toMutableListOfMutableMap())
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                    requireActivity().showToast(resources.getString(R.string.msg_error_file))
                }
            }
            "sound" -> {
                // Builds a playable URL. A map value uses its "path", and any other non-null value
                // uses its string. A value that already contains "http" is kept as it is.
                // Otherwise it is added after the service host, or after a built-in default host
                // when ohmyServiceUrl is blank.
                val filePath =
                    try {
                        if (item.containsKey("data")) {
                            val sound =
                                getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                            when {
                                // A map is detected by class simple name, so any class whose name
                                // contains "Map" takes this path.
                                sound != null && sound.javaClass.simpleName.contains("Map") -> {
                                    val sound = sound as Map<*, *>
                                    if (sound["path"].toString().contains("http")) {
                                        sound["path"].toString()
                                    } else {
                                        "https://" + (if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                                            "${getAppOption().ohmyServiceUrl}/"
                                        } else {
                                            "service.example/"
                                        }) + "/${sound["path"]}"
                                    }
                                }
                                sound != null -> {
                                    if (sound.toString().contains("http")) {
                                        sound.toString()
                                    } else {
                                        "https://" + (if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                                            "${getAppOption().ohmyServiceUrl}/"
                                        } else {
                                            "service.example/"
                                        }) + "/${sound}"
                                    }
                                }
                                else -> {
                                    ""
                                }
                            }
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        requireActivity().showToast(resources.getString(R.string.msg_error_url))
                        ""
                    }

                // An empty path, from a missing "data", a null value or a resolve error, only
                // shows a URL error toast.
                if (filePath.isNotEmpty()) {
                    try {
                        if (soundPlayer.isPlaying) {
                            soundPlayer.stop()
                        }
                        soundPlayer.release()
                        // A fresh player is used for each sound, and the earlier one is released.
                        soundPlayer = MediaPlayer()
                        soundPlayer.setDataSource(filePath)
                        // prepareAsync() loads the source without blocking, and start() runs once
                        // the player reports that it is prepared; a source that fails to load
                        // shows the same URL error toast.
                        soundPlayer.setOnPreparedListener { it.start() }
                        soundPlayer.setOnErrorListener { _, _, _ -> activity?.showToast(getString(R.string.msg_error_url)); true }
                        soundPlayer.prepareAsync()
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        requireActivity().showToast(resources.getString(R.string.msg_error_url))
                    }
                } else {
                    requireActivity().showToast(resources.getString(R.string.msg_error_url))
                }
                // The follow-up runs whether or not the sound played.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "offerWallList" -> {
                val intent = Intent(
                    requireActivity(),
                    CashUpChargeActivity::class.java
                )
                activityResult.launch(intent)
            }
            "qrCodeScan" -> {
                // The scan prompt is shown, the beep is turned off, and the barcode image is kept.
                // The scan result arrives through barcodeLauncher's callback.
                val options = ScanOptions()
                options.setPrompt(resources.getString(R.string.msg_scan_code))
                options.setBeepEnabled(false)
                options.setBarcodeImageEnabled(true)
                barcodeLauncher.launch(options)
            }
            "qrCodeGenerate" -> {
                // A QR code is generated through the same shareAction path as the share type.
                shareAction(item, itemData)
            }
            "bottomSheetSubscribe" -> {
                // The payment sheet receives only the tapped item's data.
                val bottomSheetFragment = BottomSheetDialogOhmyappPayment()
                bottomSheetFragment.setData(itemData)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "getUserInfo" -> {
                // As with relogin, a nested action is handed on to getUserInfo and not run here.
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    getUserInfo(itemData, action)
                } else {
                    getUserInfo(itemData)
                }
            }
            "multiList" -> {

                // Opens the multi-list screen, always starting at position 0, with the same
                // inputData attachment and preDocument handover as other list flows.
                val intent = Intent(
                    requireActivity(),
                    OhmyMultiBasicActivity::class.java
                )
                intent.putExtra(
                    "metaCode",
                    "${item["metaCode"]}".actionDataReturn(itemData)
                )
                intent.putExtra("position", 0)
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                DocumentObject.preDocument = itemData
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                // isNested, initRefresh and isToolbar are cast straight to Boolean, as in create.
                if (item.containsKey("isNested")) {
                    intent.putExtra("isNested", item["isNested"] as Boolean)
                }
                if (item.containsKey("initRefresh")) {
                    intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
                }

                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                activityResult.launch(intent)
            }
            "bottomSheetLego" -> {
                // The sheet receives the data maps directly. Its metaCode is resolved against
                // preDocument, inputData and postDocument as well as itemData.
                val bottomSheetFragment = OhmyActionBottomSheetDialogLego()
                bottomSheetFragment.setItemData(itemData)
                bottomSheetFragment.setInputData(inputData)
                bottomSheetFragment.setPreDocument(preDocument)
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setMetaCode("${item["metaCode"]}".actionDataReturn(itemData, preDocument, inputData, postDocument = postDocument))
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "toast" -> {
                // With "items", a snackbar is shown that holds a custom row list. With "data", a
                // plain text snackbar is shown. With neither, nothing is shown, but the follow-up
                // still runs.
                if (item.containsKey("items")) {
                    val snackbar = Snackbar.make(getBinding().root, "", Snackbar.LENGTH_LONG)
                    // The snackbar's own look is removed (clear background, no padding, no
                    // elevation, empty text), so only the added row view shows.
                    snackbar.setBackgroundTint(Color.TRANSPARENT)
                    snackbar.view.setPadding(0, dpToPx(0).toInt(), 0, 0)
                    snackbar.view.elevation = 0f
                    snackbar.setText("")
                    // Margins start at zero. The cardStyle handling below may later change
                    // gravity, top margin and width.
                    val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    snackbar.view.layoutParams = params

                    // grid
                    val items = item["items"] as List<Map<*, *>>
                    // A grid row layout is inflated with no parent, using the snackbar's context
                    // so that it is themed like the snackbar.
                    val rowView =
                        ViewRowGridBinding.bind(
                            LayoutInflater.from(snackbar.view.context)
                                .inflate(R.layout.view_row_grid, null)
                        )

                    rowView.rvGridList.layoutManager =
                        (LinearLayoutManager(snackbar.view.context))
                    // The items are shown as a vertical list by the same row adapter the feed
                    // uses, with this fragment as the action host. A tap inside the snackbar
                    // therefore calls back into action().
                    rowView.rvGridList.adapter = OhmyBasicRowAdapter(
                        requireActivity(),
                        metaCode,
                        metaData,
                        items,
                        item,
                        disposable,
                        this,
                        0,
                        true,
                        preInput = inputData,
                        preDocument = preDocument,
                        lifecycle = lifecycle,
                        postDocument = postDocument
                    )

                    // Placement and width are changed only when cardStyle is given. Without it,
                    // the snackbar keeps its default gravity.
                    if (item.containsKey("cardStyle")) {
                        val cardStyle = item["cardStyle"] as Map<*, *>
                        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        if (cardStyle.containsKey("align")) {
                            // The three top aligns also get a 32dp top margin so the card is not
                            // drawn against the top edge. The center and bottom aligns change only
                            // gravity.
                            when (cardStyle["align"]) {
                                "leftTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP
                                }
                                "centerTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP or Gravity.CENTER
                                }
                                "rightTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP or Gravity.RIGHT
                                }
                                "leftCenter" -> {
                                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                }
                                "center" -> {
                                    params.gravity = Gravity.CENTER
                                }
                                "rightCenter" -> {
                                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                }
                                "leftBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.LEFT
                                }
                                "centerBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.CENTER
                                }
                                "rightBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                                }
                                else -> {
                                    // An unknown align value falls back to bottom center, the same
                                    // as when align is missing.
                                    params.gravity = Gravity.BOTTOM or Gravity.CENTER
                                }
                            }
                        } else {
                            params.gravity = Gravity.BOTTOM or Gravity.CENTER
                        }
                        if (cardStyle.containsKey("width")) {
                            // "fit" wraps the content and "fill" matches the parent. Any other
                            // value is read as dp, for example "240" or 240.0 gives 240dp in
                            // pixels. A value that is not numeric throws.
                            when (val w = cardStyle["width"]) {
                                "fit" -> {
                                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT
                                }
                                "fill" -> {
                                    params.width = FrameLayout.LayoutParams.MATCH_PARENT
                                }
                                else -> {
                                    params.width = dpToPx(w.toString().toDouble().toInt()).toInt()
                                }
                            }
                        }

                        snackbar.view.layoutParams = params

                        // Card styling is applied to the inflated row view, not to the snackbar
                        // view.
                        setCardStyle(
                            item,
                            rowView.root,
                            "ViewRowGridBinding",
                            requireActivity(),
                            item
                        )
                    }

                    // 새로운 뷰를 Snackbar에 추가
                    val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
                    // Index 0 puts the row ahead of the snackbar's built-in text and action views.
                    snackbarLayout.addView(rowView.root, 0) // 0은 추가할 위치를 나타냅니다 (0은 첫 번째 위치)

                    snackbar.show()
                } else if (item.containsKey("data")) {
                    // Each "${...}" token in the message is replaced by getVarText before the
                    // snackbar is built.
                    var message = "${item["data"]}"
                    if (message.contains("\${")) {
                        //타겟 텍스트 읽기
                        findBracketTextByPattern(message).forEach { s ->
                            message = getVarText(
                                message,
                                s,
                                itemData,
                                emptyMap(),
                                emptyMap(),
                                preDocument,
                                inputData,
                                postDocument = postDocument,
                                rootData = rootData
                            )
                        }
                    }

                    val snackbar = Snackbar.make(getBinding().root, message, Snackbar.LENGTH_LONG)

                    // Only backgroundColor, fontColor and align are applied, and other style keys
                    // are ignored.
                    if (item.containsKey("style")) {
                        val style = item["style"] as Map<*, *>
                        style.forEach {
                            when (it.key) {
                                "backgroundColor" -> {
                                    val backgroundColor = try {
                                        // A value containing "#" is parsed as a color. Any other
                                        // value is a color name looked up in the "ohmyapp.pref"
                                        // preferences, with "#000000" as the default.
                                        if ("${it.value}".contains("#")) {
                                            Color.parseColor("${it.value}")
                                        } else {
                                            Color.parseColor(
                                                requireActivity().getSharedPreferences(
                                                    "ohmyapp.pref",
                                                    Context.MODE_PRIVATE
                                                ).getString("${it.value}", "#000000")
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // A color that cannot be parsed falls back to black, so a
                                        // bad style value never stops the snackbar from showing.
                                        Log.e("setRowStyle", e.stackTraceToString())
                                        Color.parseColor("#000000")
                                    }
                                    snackbar.setBackgroundTint(backgroundColor)
                                }
                                "fontColor" -> {
                                    val fontColor = try {
                                        if ("${it.value}".contains("#")) {
                                            Color.parseColor("${it.value}")
                                        } else {
                                            Color.parseColor(
                                                requireActivity().getSharedPreferences(
                                                    "ohmyapp.pref",
                                                    Context.MODE_PRIVATE
                                                ).getString("${it.value}", "#000000")
                                            )
                                        }
                                    } catch (e: Exception) {
                                        Log.e("setRowStyle", e.stackTraceToString())
                                        Color.parseColor("#000000")
                                    }
                                    snackbar.setTextColor(fontColor)
                                }
                                "align" -> {
                                    // Only "centerTop" and "center" change placement. Any other
                                    // align value leaves the layout params as they are.
                                    val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                                    when (it.value) {
                                        "centerTop" -> {
                                            // centerTop keeps the current start and end margins
                                            // and sets a 50dp top margin.
                                            params.setMargins(
                                                (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
                                                dpToPx(50).toInt(),
                                                (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
                                                dpToPx(0).toInt()
                                            )
                                            params.gravity = Gravity.TOP
                                        }
                                        "center" -> {
                                            params.gravity = Gravity.CENTER
                                        }
                                    }
                                    snackbar.view.layoutParams = params
                                }
                            }
                        }
                    }
                    snackbar.show()
                }

                // The follow-up runs right after show(). It does not wait for the snackbar to be
                // dismissed.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "inappPayment" -> {
                // A new BillingClient is built on each purchase, and purchasesUpdatedListener is
                // attached to receive the purchase outcome.
                billingClient = BillingClient.newBuilder(requireActivity())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()

                // productType and productId are resolved through getDataReturn, and each is an
                // empty string when its key is absent.
                val productType =
                    if (item.containsKey("productType")) {
                        "${getDataReturn(itemData, item["productType"]!!.toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }

                val productId =
                    if (item.containsKey("productId")) {
                        "${getDataReturn(itemData, item["productId"]!!.toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }

                billingClient.startInapp(productId, productType)
                if (item.containsKey("action")) {
                    // The follow-up is not run here. It is stored in doAction together with the
                    // position and the item data.
                    doAction = mutableMapOf<String, Any?>(
                        "action" to item["action"] as Map<*, *>,
                        "position" to position,
                        "itemData" to itemData
                    )
                }
            }
            "clipboard" -> {
                // The text comes from "value" when given. Otherwise it is the recommandCode from
                // the stored user info, parsed with Jackson. It is null when that field is missing
                // or parsing fails.
                val text =
                    if (item.containsKey("value")) {
                        "${getDataReturn(itemData, item["value"], preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        try {
                            val objectMapper = ObjectMapper()
                            val userInfo =
                                objectMapper.readValue(getBaseUserInfo().toString(), Map::class.java)
                            if (userInfo.containsKey("recommandCode")) {
                                "${userInfo["recommandCode"]}"
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            Log.e("BasicFragment", e.stackTraceToString())
                            null
                        }
                    }
                if (text != null && text.isNotEmpty()) {
                    val clipboardManager =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The copied text is used both as the clip label and as the clip content.
                    val clipData = ClipData.newPlainText(text, text)
                    clipboardManager.setPrimaryClip(clipData)
                    requireActivity().showToast(resources.getString(R.string.msg_copy))
                } else {
                    requireActivity().showToast(resources.getString(R.string.msg_copy))
                }
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "follow" -> {
                // Spinner handling is the same as createOtherCollection: an async step shows no
                // spinner.
                if (!isAsyncAction) {
                    getBinding().loading.loading.visibility = View.VISIBLE
                }
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    ""
                }
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    metaCode
                }

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()

                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // The resolved documentJson must give a "followed" map with "_id". Otherwise the
                // cast throws before any request is sent. The search pairs the logged-in user as
                // follower with that followed id.
                val search = mapOf(
                    "follow._id" to getLoginUserId(),
                    "followed._id" to "${(columnFilters["followed"] as MutableMap<String, Any?>)["_id"]}"
                )

                // The request body has two parts: "search" to find an existing follow, and
                // "insert" with the resolved fields to create one.
                val filtersMap = mapOf(
                    "search" to search,
                    "insert" to columnFilters
                )

                // On success, the spinner is hidden only when there is no follow-up, and a
                // follow-up is left to handle it.
                HttpAppClient.getAppInstance().requestFollowCreate(
                    "Bearer ${getToken()}",
                    metaCode,
                    collectionName,
                    JSONObject(filtersMap),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        getBinding().loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        } else {
                            getBinding().loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
            }
            "unFollow" -> {
                if (!isAsyncAction) {
                    getBinding().loading.loading.visibility = View.VISIBLE
                }
                // The current user's $oid is wrapped as {"$oid": ...} so it matches a stored
                // ObjectId.
                val myOid = JSONObject(
                    mapOf(
                        "\$oid" to getLoginUserId().getString("\$oid")
                    )
                )
                // followedOid is resolved with dataReturn against itemData only. Without the key
                // it is an empty string.
                val followedOid = if (item.containsKey("followedOid")) {
                    dataReturn(itemData, "${item["followedOid"]}")
                } else {
                    ""
                }

                // Both filters must match, so only the follow record from this user to the
                // followed user is removed, sent to the "follow" / "_follow" target.
                val find = mapOf(
                    "filters" to listOf(
                        mapOfLikeFilterData(
                            "eq",
                            "follow._id",
                            myOid
                        ),
                        mapOfLikeFilterData(
                            "eq",
                            "followed._id",
                            mapOf(
                                "\$oid" to followedOid
                            )
                        )
                    )
                )

                HttpAppClient.getAppInstance().requestDisLike(
                    "Bearer ${getToken()}",
                    "follow",
                    "_follow",
                    JSONObject(find),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        getBinding().loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        getBinding().loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "like" -> {
                // For a logged-in user, the item id is resolved and wrapped as {"$oid": id} to
                // select the document.
                if (getToken()!!.isNotBlank()) {
                    val itemId = getDataReturn(itemData, "${item["itemId"]}", preDocument, inputData, postDocument = postDocument)
                    val find = JSONObject(
                        mapOf(
                            "\$oid" to "$itemId"
                        )
                    )
                    val metaCode = if (item.containsKey("metaCode")) {
                        "${item["metaCode"]}"
                    } else {
                        this@OhmyBasicCategoryFeedFragment.metaCode
                    }

                    val collectionName = if (item.containsKey("collectionName")) {
                        "${item["collectionName"]}"
                    } else {
                        "${(metaData["documentMeta"] as Map<*, *>)["collection"]}"
                    }

                    // itemData's isChecked takes priority over the item's isLike. Only the Boolean
                    // values true and false act; any other value does nothing.
                    if (itemData.containsKey("isChecked")) {
                        when (itemData["isChecked"]) {
                            true -> {
                                // The call uses the metaCode and collection resolved above, which
                                // fall back to the fragment's metaCode and metaData's
                                // documentMeta collection.
                                like(metaCode, collectionName, find, disposable, requireContext())
                            }
                            false -> {
                                disLike(metaCode, collectionName, find, disposable, requireContext())
                            }
                            else -> {}
                        }
                    } else {
                        if (item.containsKey("isLike")) {
                            when (item["isLike"]) {
                                true -> {
                                    like(metaCode, collectionName, find, disposable, requireContext())
                                }
                                false -> {
                                    disLike(metaCode, collectionName, find, disposable, requireContext())
                                }
                                else -> {}
                            }
                        }
                    }
                } else {
                    requireContext().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
                // The follow-up runs even when the user is not logged in and only saw the login
                // prompt.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "chain" -> {
                Log.e("BasicFragment", "alldismissChain")
                val chainItem = item["chain"] as Map<*, *>
                // Each map in chain.send is handed to chain() in list order, with the current item
                // data.
                if (chainItem.containsKey("send")) {
                    Log.e("BasicFragment", "alldismissSend")
                    (chainItem["send"] as List<Map<*, *>>).forEach { send ->
                        chain(send, itemData = itemData)
                    }
                }
            }
            "allDismiss" -> {
                // Finishes with result code 9000 so the caller can close its own screens. Only
                // itemData entries whose value is not null go into the itemData extra.
                if (item.containsKey("action")) {
                    requireActivity().intent.putExtra("action", item["action"] as Serializable)
                    val data = itemData.filter { it.value != null }
                    requireActivity().intent.putExtra("itemData", data as Serializable)
                }
                // The result code is set and the activity finishes even when there is no action.
                requireActivity().setResult(9000, requireActivity().intent)
                requireActivity().finish()
            }
            "dismiss" -> {
                // Result code 4000 and the extras are set only when there is a follow-up.
                // Otherwise the activity finishes with whatever result was set earlier.
                if (item.containsKey("action")) {
                    requireActivity().intent.putExtra("action", item["action"] as Serializable)
                    requireActivity().intent.putExtra("itemData", itemData as Serializable)
                    requireActivity().setResult(4000, requireActivity().intent)
                }
                requireActivity().finish()
            }
            "injectData" -> {
                try {
                    // A value containing "${...}" is filled in by getVarText, with preDocument as
                    // the main data source rather than itemData. Any other value is resolved
                    // through getDataReturn.
                    val value = if ("${item["value"]}".contains("\${")) {
                        var text = "${item["value"]}"
                        findBracketTextByPattern(text).forEach { s ->
                            text = getVarText(
                                text,
                                s,
                                preDocument,
                                emptyMap(),
                                emptyMap(),
                                preDocument,
                                inputData,
                                postDocument = postDocument,
                                rootData = rootData
                            )
                        }
                        text
                    } else {
                        getDataReturn(itemData, item["value"], preDocument, inputData, postDocument = postDocument)
                    }
                    // The result is stored in inputData under the item's "id", where later actions
                    // and launched screens can read it. A missing id stores it under the key
                    // "null".
                    inputData["${item["id"]}"] = value
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // The follow-up runs even if resolving the value threw, so the chain goes on with
                // inputData unchanged.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
        }
    }
}
