/*
 * Runs one row action for the row dialog screen, choosing a branch by comparing the action map's
 * "type" against each known name in turn. Most branches either launch another screen through
 * activityResult with extras copied from the action map, or send a server request through
 * HttpAppClient on the IO scheduler, handle the reply on the main thread and add the subscription
 * to disposable. Many branches finish by calling action again with the nested "action" map, so one
 * click can run a chain of steps in order with the same position and itemData. Values are looked
 * up across itemData, preDocument and inputData. Handoff branches copy data, inputData and
 * preDocument into DocumentObject before they leave the screen.
 */
package io.syveren.ui.dialog

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.snackbar.Snackbar
import com.iamport.sdk.data.sdk.IamPortRequest
import com.iamport.sdk.data.sdk.IamPortResponse
import com.iamport.sdk.data.sdk.PG
import com.iamport.sdk.data.sdk.PayMethod
import com.iamport.sdk.data.sdk.Period
import com.iamport.sdk.domain.core.Iamport
import com.journeyapps.barcodescanner.ScanOptions
import io.syveren.R
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.DocumentObject
import io.syveren.model.IamportPaymentResult
import io.syveren.model.db.SearchHistory
import io.syveren.rx.*
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.Document
import org.json.JSONObject

// This file holds one part of the RowDialogActivity class: the fields, the companion and
// the action dispatcher that runs a clicked row action by its type. The members used here
// that are declared in other parts of the class are:
//   private val binding: DialogRowBinding
//   public fun finish()
//   private fun exit()
//   private fun shareAction(item: Map<*, *>)
//   private fun actionReLogin(itemData: Map<*, *>, item: Map<*, *>? = null)
//   private fun eventFlow(item: Map<*, *>, itemData: Map<*, *>)
//   private fun moveToLogin()
//   private fun showAlert(msg: String)
//   private fun onDeleteAllConfirmed(activity: RowDialogActivity, map: Map<*, *>, i: Int, map1: Map<String, Any?>, b: Boolean)
// Also used by name only: block, blockItem, cancelBlock, filesPermissionsGranted,
// getUserInfo, logout, onResume, onWebBrowserItemClick, report, shareBranchAction, urlScheme.
// purchasesUpdatedListener, activityResult and barcodeLauncher are set in the constructor.
class RowDialogActivity : BaseActivity() {
    /**
     * Built anew by every inappPayment action with purchasesUpdatedListener attached. It is
     * lateinit, so any read before the first inappPayment action throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * The document id this screen works on. It becomes the $oid in like, and in update when
     * documentJson carries no _id. Being lateinit, it must be assigned before either of those
     * branches runs.
     */
    private lateinit var itemId: String
    /**
     * Only touched here after a payment that returns an impUid, when its inputData is replaced. It
     * must be initialised before that payment callback fires.
     */
    private lateinit var viewAdapter: OhmyBasicRowAdapter
    /**
     * Database name used by update, delete and naverMap when the action has no metaCode of its
     * own, and passed on by the dialog, bottomSheet and toast branches. Starts empty, so those
     * fallbacks send an empty name until it is assigned.
     */
    private var metaCode: String = ""
    /**
     * The screen's meta definition. update reads documentMeta.collection from it as a fallback
     * collection, and like reads it with no check, so like needs documentMeta to be a map here.
     */
    private var metaData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * The dialog's current document. Payment fields and fileDownload data are looked up in it
     * rather than in the row, injectData writes into it, and dialog, dismiss and allDismiss hand
     * it to the calling screen.
     */
    private var  data: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Values gathered on this screen. It is passed to nearly every getDataReturn lookup as an
     * extra source, and injectData and a successful payment write into it, so later chained
     * actions can read what earlier steps stored.
     */
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Document of the previous screen. It is passed to lookups next to itemData, and the dialog
     * and webview branches pass it on through DocumentObject.preDocument.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Holds the item, position and itemData of the last fileUpload action. It is written before
     * the permission check, so it is already set when the method returns early to ask for file
     * permissions.
     */
    private var permissionsAction: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Holds a follow-up action together with its position and itemData. fileUpload and
     * inappPayment store it here instead of running it, because their result arrives after this
     * method has returned.
     */
    var doAction: MutableMap<String, Any?> = mutableMapOf()

    //  미디어 파일 play
    private var  soundPlayer: MediaPlayer =  MediaPlayer()

    /**
     * Receives purchase updates for the billing client that inappPayment builds. Its handling
     * lives in the constructor.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * Launches every screen whose result this activity wants back. A result launcher must be
     * registered before the activity starts, so it is a val set up in the constructor rather than
     * created on demand.
     */
    private val activityResult: ActivityResultLauncher<Intent>
    /**
     * Starts the code scanner for qrCodeScan. The scanned text is delivered to the callback it was
     * registered with, not returned to action.
     */
    private val barcodeLauncher: ActivityResultLauncher<ScanOptions>

    /**
     * item is the action map, position the row index passed on to edit, create and chained calls,
     * and itemData the row's document, which is searched first by lookups. Types that match no
     * branch do nothing. Launching and server branches return before the other screen or the reply
     * finishes, so their follow-up work runs later on the main thread. Several branches write into
     * itemData, which is the caller's own map.
     */
    fun action(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any?>) {
        // Opens the chat screen. chatByMeta is cast to Serializable, so when the key is present
        // its value must be serialisable or the cast throws out of action.
        if(item["type"] == "chatList") {
            val intent = Intent(this@RowDialogActivity, OhmyChatActivity::class.java)
            if (item.containsKey("chatByMeta")) intent.putExtra("chatByMeta", item["chatByMeta"] as Serializable)
            activityResult.launch(intent)
        } else if(item["type"] == "bluetoothSearch") {
            val intent = Intent(this@RowDialogActivity, BluetoothListActivity::class.java)
            activityResult.launch(intent)
        } else if(item["type"] == "bluetoothDisconnect") {
            disconnectDevice()
        } else if(item["type"] == "sendBluetooth") {
            // The value must be a map. It is turned into JSON text, for example {"cmd": "on"}
            // becomes the string {"cmd":"on"}, and that text is sent. A non-map value makes the
            // cast throw, which is caught and logged, so nothing is sent.
            if (item.containsKey("value")) {
                try {
                    val json = JSONObject(item["value"] as Map<*, *>).toString()
                    sendBluetoothData(json)
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
        } else if(item["type"] == "getUserInfo") {
            // Passes the nested action on to getUserInfo together with itemData when the action
            // has one; otherwise only itemData is passed.
            if (item.containsKey("action")) {
                getUserInfo(itemData, item["action"] as Map<*, *>)
            } else {
                getUserInfo(itemData)
            }
        } else if(item["type"] == "list") {
            // Opens the list screen for a meta code. toString on a missing key gives the text
            // "null", so metaCode and title become "null" when the action lacks metaCode or
            // menuName.
            val intent = Intent(this@RowDialogActivity, OhmyBasicActivity::class.java)

            intent.putExtra("metaCode", item["metaCode"].toString())
            intent.putExtra("title", item["menuName"].toString())

            // Optional extras are added only when present; isLike and isCategory go through
            // parseBoolean on their text, so both a boolean and the text true are accepted.
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            if (item.containsKey("isLike")) intent.putExtra("isLike", parseBoolean(item["isLike"].toString()))
            if (item.containsKey("isCategory")) intent.putExtra("isCategory", parseBoolean(item["isCategory"].toString()))
            activityResult.launch(intent)
        } else if (item["type"] == "multiList") {
            // The row travels through DocumentObject.preDocument rather than as an extra, and the
            // list always starts at position 0. isNested, initRefresh and isToolbar are cast
            // straight to Boolean, so they must be real booleans, not text.
            val intent = Intent(this@RowDialogActivity, OhmyMultiBasicActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString()!!)
            intent.putExtra("position", 0)
            DocumentObject.preDocument = itemData

            if (item.containsKey("isNested")) intent.putExtra("isNested", item["isNested"] as Boolean)
            if (item.containsKey("initRefresh")) intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

            activityResult.launch(intent)
        } else if (item["type"] == "read") {
            // Opens the detail screen. The document id is taken in this order: the literal
            // "userId", which means the logged-in user's $oid; any other itemId value as text; or
            // the row's own _id.$oid.
            val intent = Intent(this@RowDialogActivity, OhmyDetailActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    // getLoginUserId is asserted non-null, so the "userId" form needs a logged-in
                    // user or it throws.
                    intent.putExtra("itemId", getLoginUserId()!!.getString("\$oid"))
                } else {
                    intent.putExtra("itemId", item["itemId"].toString())
                }
            } else {
                // Expects itemData["_id"] to be a map such as {"$oid": "65a1"}, which yields
                // "65a1". A missing or non-map _id makes the cast throw.
                intent.putExtra("itemId", (itemData as Map<*, *>)["_id"].let { it as Map<*, *> }["\$oid"].toString())
            }

            // When this screen has gathered input, it is stored in the row map under inputData
            // before the map is shared, so the detail screen can read it. This writes into the
            // caller's itemData. Both paths publish itemData as DocumentObject.preDocument.
            if (!this.inputData.isNullOrEmpty()) {
                itemData["inputData"] = this.inputData
                DocumentObject.preDocument = itemData
            } else {
                DocumentObject.preDocument = itemData
            }

            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            intent.putExtra("title", item["menuName"].toString())

            activityResult.launch(intent)
        } else if(item["type"] == "edit") {
            // Opens the editor for an existing document. Unlike read, a missing itemId adds no
            // itemId extra at all instead of falling back to the row's _id.
            val intent = Intent(this@RowDialogActivity, OhmyCrudActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            intent.putExtra("position", position)
            // Same id rule as read: "userId" means the logged-in user's $oid, any other value is
            // passed as text.
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    intent.putExtra("itemId", getLoginUserId()!!.getString("\$oid"))
                } else {
                    intent.putExtra("itemId", item["itemId"].toString()!!)
                }
            }
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            if (item.containsKey("menuName")) intent.putExtra("title", item["menuName"].toString()!!)

            activityResult.launch(intent)
        } else if(item["type"] == "create") {
            val intent = Intent(this@RowDialogActivity, OhmyCrudActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            intent.putExtra("position", position)
            // The empty string is set explicitly, so the extra is present with no id.
            intent.putExtra("itemId", "")
            if (item.containsKey("menuName")) intent.putExtra("title", item["menuName"].toString()!!)
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

            activityResult.launch(intent)
        } else if (item["type"] == "moveToMain") {
            // Picks the main screen by the two isOhmyapp checks; only when both are true is
            // OhmyappMainActivity used.
            var intent = when((isOhmyapp(packageName) && isOhmyapp())) {
                true -> Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
                false -> Intent(this@RowDialogActivity, MainActivity::class.java)
            }
            // FLAG_ACTIVITY_CLEAR_TOP followed by finishAffinity closes this screen and the
            // activities below it in the task that share its affinity, so the main screen is left
            // on its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finishAffinity()
        } else if(item["type"] == "bottomSheet") {
            // Looks the sheet up by the tag it is shown under and shows a new one only when none
            // of this type is attached, so repeated clicks do not stack sheets. The sheet gets
            // this screen's data, metaCode, metaData and the action's items list.
            val existingFragment = supportFragmentManager.findFragmentByTag("RowDialogActivity")
            // A fragment with the same tag but another class, or one not yet added, does not block
            // a new sheet.
            if (existingFragment == null || existingFragment !is OhmyActionBottomSheetDialog || !existingFragment.isAdded) {
                val newFragment = OhmyActionBottomSheetDialog()
                newFragment.setItem(data)
                newFragment.setActivityName("OhmyDetailActivity")
                newFragment.setMetaCode(metaCode)
                newFragment.setMetaData(metaData)
                newFragment.setActionItems(item["items"] as MutableList<Map<*, *>>)
                newFragment.show(supportFragmentManager, "RowDialogActivity")
            }
        } else if(item["type"] == "dialog") {
            // Does not start the new dialog here. It builds an intent naming this class with the
            // action, sets result code 4000 and finishes, leaving the launching screen to act on
            // the result. The large maps go through DocumentObject rather than the intent.
            val intent = Intent(this@RowDialogActivity, RowDialogActivity::class.java)
            intent.putExtra("metaCode", metaCode)
            intent.putExtra("action", item as Serializable)
            // These are set before finish so they are already in place when the launching screen
            // handles the result.
            DocumentObject.data = data
            DocumentObject.inputData = inputData
            DocumentObject.preDocument = preDocument
            // setResult must come before finish, otherwise the launching screen would not receive
            // this intent.
            setResult(4000, intent)
            finish()
        } else if (item["type"] == "allDismiss") {
            //  현재 화면까지 전부 dismiss 하는 기능
            if (item.containsKey("action")) {
                // intent here is this activity's own launching intent, reused as the result data.
                // The row is filtered of null values before the cast to Serializable. Result code
                // 9000 is set whether or not an action is present.
                intent.putExtra("action", item["action"] as Serializable)
                intent.putExtra("itemData", data.let { it.filter { x -> x.value != null } } as Serializable)
            }
            // finish closes only this screen; the result code tells the launching screen what to
            // do next.
            setResult(9000, intent)
            finish()
        } else if (item["type"] == "dismiss") {
            // A result (code 4000) with the action, data and inputData is set only when the item
            // has an action; without one the screen just finishes and no result is set here.
            if (item.containsKey("action")) {
                intent.putExtra("action", item["action"] as Serializable)
                DocumentObject.data = data.toMutableMapAny()
                DocumentObject.inputData = inputData
                setResult(4000, intent)
            }
            // Runs in both cases, so dismiss always closes this screen.
            finish()
        } else if (item["type"] == "report") {
            //  신고 상태 코드 정보 가져오기
            val json = JSONObject(mapOf(
                "filters" to listOf(mapOf(
                    "method" to "eq",
                    "fieldName" to "_code",
                    "value" to "_reportStatus"
                ))
            ))
            // Asks the server for the report status code document, using a filter that matches
            // _code equal to _reportStatus in the _code database and collection.
            HttpAppClient.getAppInstance().requestTimeLine("_code", "_code", json, appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // doOnError shows the server error toast and the subscribeBy onError only
                    // logs, so a failure produces both the toast and the log line.
                    Log.d("RowDialogActivity", "doOnError")
                    Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = { Log.e("RowDialogActivity", it.stackTraceToString()) }) {
                    // When a code document comes back, its _subs list is shown as a radio list in
                    // a new instance of this dialog, with the row's _id map as itemId and
                    // radioType report. An empty reply calls report with an empty string instead.
                    if (it.isNotEmpty()) {
                        // Assumes the first result is a Document whose _subs is a list of maps;
                        // other shapes make these casts throw.
                        val doc = it[0] as Document
                        val subs = doc["_subs"]  as List<Map<*, *>>
                        //  신고 사유들 가져오는 화면 Load
                        val intent = Intent(this@RowDialogActivity, RowDialogActivity::class.java)
                        intent.putExtra("itemId", (data["_id"] as Map<*, *>) as Serializable)
                        intent.putExtra("list", subs as Serializable)
                        intent.putExtra("radioType", "report")
                        activityResult.launch(intent)
                    } else {
                        report("")
                    }
                }
                .addTo(disposable)
        } else if (item["type"] == "block") {
            // block and cancelBlock pass true as the fourth argument; blockItem and
            // cancelBlockItem use the helper's default for it.
            block(item, position, itemData, true)
        } else if (item["type"] == "blockItem") {
            block(item, position, itemData)
        } else if (item["type"] == "cancelBlock") {
            cancelBlock(item, position, itemData, true)
        } else if (item["type"] == "cancelBlockItem") {
            cancelBlock(item, position, itemData)
        } else if (item["type"] == "webview") {
            // Opens the web screen with the non-null part of the row as itemData, and publishes
            // inputData and preDocument through DocumentObject.
            val intent = Intent(this@RowDialogActivity, WebViewActivity::class.java)
            intent.putExtra("title", item["menuName"].toString())
            intent.putExtra("itemData", itemData.filter { it.value != null } as Serializable)
            DocumentObject.inputData = this.inputData
            DocumentObject.preDocument = this.preDocument

            // The URL comes from urlColumName, then id, both looked up through getDataReturn
            // across the row, preDocument and inputData, then a literal url. A lookup that returns
            // null becomes the text "null", which the check below rejects.
            var url = if (item.containsKey("urlColumName")) getDataReturn(itemData, item["urlColumName"].toString(), preDocument, inputData).toString()
            else if (item.containsKey("id")) getDataReturn(itemData, item["id"].toString(), preDocument, inputData).toString()
            else if (item.containsKey("url")) item["url"].toString()
            else ""

            // Only the aos entry of the script map is passed, and only when it is not empty.
            if (item.containsKey("script") && item["script"].toMapAny().containsKey("aos") && item["script"].toMapAny()["aos"].toString().length > 0) {
                intent.putExtra("script", item["script"].toMapAny()["aos"].toString())
            }

            // eventFlow is converted to a map before the Serializable cast.
            if (item.containsKey("eventFlow")) intent.putExtra("eventFlow", item["eventFlow"].toMapAny() as Serializable)

            // Blank or "null" URLs launch nothing, although the DocumentObject fields above have
            // already been set.
            if(url.isNotBlank() && url != "null") {
                intent.putExtra("url", url)
                activityResult.launch(intent)
            }
        } else if (item["type"] == "login") {
            moveToLogin()
        } else if (item["type"] == "eventFlow") {
            eventFlow(item, itemData)
        } else if (item["type"] == "tabChange") {
            // Returns to the launching screen with a tab index and result code 8000. An unreadable
            // tab value is caught and logged, and the screen stays open.
            try {
                val intent = Intent()
                // The tab is parsed through Double so a JSON number like 2.0 becomes 2; the text 2
                // also gives 2.
                intent.putExtra("tabIndex", item["tab"].toString().toDouble().toInt())
                if (item.containsKey("action")) {
                    intent.putExtra("action", item["action"] as Serializable)
                    intent.putExtra("itemData", itemData as Serializable)
                }
                setResult(8000, intent)
                finish()
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        } else if (item["type"] == "upsert") {
            // Shows the loading view first. The preview shortcut, onError and onSuccess without an
            // action hide it again; when an action follows, the view stays visible for a later
            // step to hide.
            binding.loading.loading.visibility = View.VISIBLE

            // metaCode and collectionName may be templates resolved against the row; a null result
            // throws at the assertion before any request is sent.
            val db = actionDataReturn(item["metaCode"].toString(), itemData)!!
            val collection = actionDataReturn(item["collectionName"].toString(), itemData)!!
            val jsonObjectMap = mutableMapOf<String, Any?>()

            // Builds the body: each documentJson key gets the value looked up for its source, and
            // map values lose every key containing _docTimeline. For documentJson {"title":
            // "name"} and a row with name = Coffee, the body is {"title": "Coffee"}.
            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            // In preview mode nothing is sent; the chained action runs at once as if the save had
            // succeeded.
            if (isOhmyapp() && appOption.isPreview!!){
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
                return
            }

            // The choice rests on whether documentJson produced an _id key. Without one a new id
            // is generated and the document is created; with one, _id is replaced by the row's own
            // _id, not the looked-up value, and the document is updated.
            when (jsonObjectMap.containsKey("_id")) {
                false -> {
                    jsonObjectMap["_id"] = createMongoId()

                    HttpAppClient.getAppInstance().requestCreate("Bearer $token", db, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                }
                true -> {
                    // The row's _id overwrites whatever documentJson resolved for _id.
                    jsonObjectMap["_id"] = itemData["_id"]

                    HttpAppClient.getAppInstance().requestUpdate("Bearer $token", db, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }

                    }
                ).addTo(disposable)
        } else if (item["type"] == "insert") {
            // Same flow as upsert except that it always creates.
            binding.loading.loading.visibility = View.VISIBLE
            val db = actionDataReturn(item["metaCode"].toString(), itemData)!!
            val collection = actionDataReturn(item["collectionName"].toString(), itemData)!!

            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            if (isOhmyapp() && appOption.isPreview!!){
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
                return
            }

            // Assigned after the body is built, so a documentJson _id is always replaced by a new
            // id.
            jsonObjectMap["_id"] = createMongoId()

            HttpAppClient.getAppInstance().requestCreate("Bearer $token", db, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "update") {
            // Updates with no preview shortcut and no lookup of the database name through
            // actionDataReturn.
            binding.loading.loading.visibility = View.VISIBLE
            val map = mutableMapOf<String, Any?>()

            // Without a documentJson _id the default id is {"$oid": itemId}, so itemId must be
            // assigned. With no documentJson at all the whole row is copied below, and the row's
            // own _id then replaces this default.
            if ((item["documentJson"] as? Map<*, *>)?.containsKey("_id") != true) {
                map["_id"] = mapOf("\$oid" to itemId)
            }
            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    map[key.toString()] = dataMap
                }
            } else {
                // Without documentJson every row entry, nulls included, goes into the body
                // unchanged.
                itemData.forEach {
                    map[it.key] = it.value
                }
            }

            // The database is the action's metaCode or this screen's; the collection falls back
            // from collectionName to documentMeta.collection and then to metaCode.
            HttpAppClient.getAppInstance().requestUpdate("Bearer $token",
                if(item.containsKey("metaCode")) item["metaCode"].toString() else metaCode,
                if(item.containsKey("collectionName")) item["collectionName"].toString() else if (metaData.containsKey("documentMeta")) (metaData["documentMeta"] as Map<*, *>)["collection"].toString() else metaCode,
                JSONObject(map), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("RowDialogActivity", it)
                    Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action")) {
                        action(item["action"] as Map<*, *>, position, itemData)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                    }
                }
            )
            .addTo(disposable)
        } else if (item["type"] == "relogin") {
            // Hands the nested action to actionReLogin when present, otherwise calls it with the
            // row only.
            if (item.containsKey("action")) {
                actionReLogin(itemData, item["action"] as Map<*, *>)
            } else {
                actionReLogin(itemData)
            }
            return
        } else if (item["type"] == "delete") {
            // Deletes the row's document by its own _id map unless itemId is given. Unlike update,
            // the collection falls back straight to metaCode. On success the loading view is
            // hidden before the chained action runs.
            binding.loading.loading.visibility = View.VISIBLE
            var delItemID: JSONObject = JSONObject(mapOf(
                "_id" to (itemData as Map<*, *>)["_id"]
            ))

            // itemId is resolved without inputData and wrapped as {"$oid": value}; a null result
            // becomes the text "null".
            if (item.containsKey("itemId")) {
                delItemID = JSONObject(mapOf(
                    "_id" to mapOf("\$oid" to getDataReturn(itemData, item["itemId"].toString(), preDocument).toString())
                ))
            }

            HttpAppClient.getAppInstance().requestDelete("Bearer $token",
                if(item.containsKey("metaCode")) item["metaCode"].toString() else metaCode,
                if(item.containsKey("collectionName")) item["collectionName"].toString() else metaCode,
                delItemID, appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                )
                .addTo(disposable)

        } else if (item["type"] == "like") {
            // A blank token asks the user to log in instead of liking. The filter lets only a
            // positive answer through, so the `if (it)` check always passes. token is asserted
            // non-null.
            if (token!!.isBlank()){
                showConfirmDialog(this, resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(
                    R.string.str_cancel)
                )
                    .filter { ifPositive -> ifPositive }
                    .subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }
                    .addTo(disposable)
                return
            }

            // The document liked is this screen's itemId, not the row's. The direction comes from
            // the row's isChecked when that key exists, else from the action's isLike; values
            // other than true or false do nothing. The chained action runs right away, not after
            // like or disLike finish.
            val itemId = JSONObject(mapOf("\$oid" to this.itemId))
            if ((itemData as Map<*, *>).containsKey("isChecked")) {
                if (itemData["isChecked"] == true) {
                    like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }  else if (itemData["isChecked"] == false) {
                    disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }
            } else if (item.containsKey("isLike")) {
                if (item["isLike"] == true) {
                    like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }  else if (item["isLike"] == false) {
                    disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }
            }
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "qrCodeGenerate") {
            shareAction(item)
        } else if (item["type"] == "qrCodeScan") {
            // The scanner gets a prompt, no beep and a saved barcode image.
            val scanOptions = ScanOptions().apply {
                this.setPrompt(resources.getString(R.string.msg_scan_code))
                this.setBeepEnabled(false)
                this.setBarcodeImageEnabled(true)
            }
            // launch returns at once; the result arrives later in the launcher's callback.
            barcodeLauncher.launch(scanOptions)
        } else if (item["type"] == "share") {
            shareAction(item)
        } else if (item["type"] == "shareBranch") {
            //  브랜치 Link 공유
            shareBranchAction(item, itemData)

        } else if (item["type"] == "sms") {
            // Builds an smsto: URI and message body from lookups. With no telId the recipient is
            // empty, and a null lookup gives the text "null".
            val no = if (item.containsKey("telId")) getDataReturn(itemData, item["telId"].toString(), preDocument, inputData).toString() else ""
            val message = if (item.containsKey("data")) getDataReturn(itemData, item["data"].toString(), preDocument, inputData).toString() else ""
            val uri: Uri = Uri.parse("smsto:$no")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra("sms_body", message)

            startActivity(intent)
        } else if (item["type"] == "call") {
            // ACTION_DIAL only fills in the dialer and needs no call permission; the user still
            // has to press call.
            val number = if (item.containsKey("telId")) getDataReturn(itemData, item["telId"].toString(), preDocument, inputData).toString() else ""
            val tel: Uri = Uri.parse("tel:${number}")
            startActivity(Intent(Intent.ACTION_DIAL, tel))
        } else if (item["type"] == "blockItem") {
            blockItem(item, position, itemData)
        } else if (item["type"] == "refresh" || item["type"] == "refreshListByMeta") {
            // Calls onResume directly to reload the screen's content. A chained action runs right
            // after, then the method returns.
            onResume()
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "link") {
            // The URL comes from otherId, then id, then a literal url. Any ${...} groups still in
            // the text are then replaced one by one, each getVarText pass working on the text left
            // by the previous pass, so a URL with two groups needs two passes.
            var url =  if (item.containsKey("otherId")) {
                getDataReturn(itemData, item["otherId"].toString(), preDocument, inputData).toString()
            } else if (item.containsKey("id")) {
                getDataReturn(itemData, item["id"].toString(), preDocument, inputData).toString()
            } else if (item.containsKey("url")) {
                item["url"].toString()
            } else {
                ""
            }
            // The check avoids the pattern search for URLs without placeholders.
            if (url.contains("\${")) {
                findBracketTextByPattern(url).forEach {
                    url = getVarText(url, it,  itemData, mapOf(), mapOf(), preDocument, inputData)
                }
            }

            if (url.isNotBlank() && url != "null") {
                // isWebview is optional and defaults to false.
                onWebBrowserItemClick(url, if(item.containsKey("isWebview")) parseBoolean(item["isWebview"]) else false)
            }
        } else if (item["type"] == "auth") {
            // Opens the web screen in auth mode with the row and the optional input and action.
            // input and action are cast directly, so input must be a Boolean.
            val intent = Intent(this@RowDialogActivity, WebViewActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.label_auth))
            intent.putExtra("auth", true)
            // The address is the service host, or a default host when ohmyServiceUrl is blank,
            // plus web/auth with the payment key as a query value; the action's iamportKey takes
            // priority over appOption's.
            intent.putExtra("url", "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "web/auth?iamportKey=" + if (item.containsKey("iamportKey")) item["iamportKey"] else appOption.iamportKey)
            intent.putExtra("itemData", itemData as Serializable)

            if (item.containsKey("input")) intent.putExtra("input", item["input"] as Boolean)
            if (item.containsKey("action")) intent.putExtra("action", item["action"] as Serializable)

            activityResult.launch(intent)
        } else if (item["type"] == "bottomSheetLego") {
            // Uses the same single-instance guard as bottomSheet. This sheet gets the row,
            // inputData and preDocument, and a metaCode resolved against all three.
            val existingFragment = supportFragmentManager.findFragmentByTag("RowDialogActivity")
            if (existingFragment == null || existingFragment !is OhmyActionBottomSheetDialogLego || !existingFragment.isAdded) {
                val newFragment = OhmyActionBottomSheetDialogLego()
                newFragment.setItemData(itemData)
                newFragment.setInputData(inputData)
                newFragment.setPreDocument(preDocument)
                newFragment.setActivityName("RowDialogActivity")
                newFragment.setMetaCode(actionDataReturn(item["metaCode"].toString(), itemData, preDocument, inputData))
                newFragment.show(supportFragmentManager, "RowDialogActivity")
            }
        } else if (item["type"] == "injectData") {
            try {
                // Computes a value and stores it under the action's id in both data and inputData.
                // Text with ${...} groups is filled group by group, with preDocument passed where
                // other branches pass the row; any other value is a plain lookup. A failure is
                // logged and the chained action still runs.
                val data : Any? =  if  (item["value"].toString().contains("\${")) {
                    var text = item["value"].toString()
                    findBracketTextByPattern(item["value"].toString()).forEach {
                        text = getVarText(
                            text,
                            it,
                            preDocument,
                            mapOf(),
                            mapOf(),
                            preDocument,
                            inputData
                        )
                    }
                    text
                } else {
                    getDataReturn(itemData, item["value"], preDocument, inputData)
                }

                // this.data is needed because the local val data shadows the field.
                this.data[item["id"].toString()] = data
                inputData[item["id"].toString()] = data

            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "clipboard") {
            // Text comes from the value lookup, or else from recommandCode in the user info, which
            // is read as JSON text with Jackson. A parse failure or a missing key leaves text
            // null.
            var text: CharSequence? = null
            if (item.containsKey("value")) {
                text = getDataReturn(itemData, item["value"].toString(), preDocument, inputData).toString()
            } else {
                try {
                    val mapper = ObjectMapper()
                    // baseUserInfo is turned into text and parsed back into a plain map so its
                    // keys can be checked.
                    val userInfo = mapper.readValue(baseUserInfo.toString(), Map::class.java)
                    if (userInfo.containsKey("recommandCode")) {
                        text = userInfo["recommandCode"].toString()
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
            // name is only used to build the toast message; without it the generic copy message is
            // shown.
            val name = if (item.containsKey("name")) getComleteWordByJongsung(item["name"].toString(), resources.getString(R.string.str_word3), resources.getString(R.string.str_word4)) else ""
            val isToast = if (item.containsKey("isToast")) parseBoolean(item["isToast"]) else true

            // Nothing is copied when text is null or empty, yet the toast below still appears when
            // isToast is on, which is the default.
            if (!text.isNullOrEmpty() && text.length > 0) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The same text serves as both the clip label and its content.
                val clip = ClipData.newPlainText(text,text)
                clipboard.setPrimaryClip(clip)
            }
            if (isToast) {
                if (name.isNotEmpty() && name.length > 0) {
                    val msg = java.lang.String.format(resources.getString(R.string.msg_copy_word), name)
                    showToast(this@RowDialogActivity, msg)
                } else {
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_copy))
                }
            }

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "isDataChange") {
            // Only forwards to the nested action; without one nothing happens.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "naverMap") {
            // Opens the map screen. metaCode, menuName, findByMeta and collectionName are resolved
            // through actionDataReturn against the row; a missing collectionName falls back to the
            // resolved metaCode.
            val intent = Intent(this, NaverMapViewActivity::class.java)

            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData).toString())
            } else {
                intent.putExtra("metaCode", metaCode)
            }

            if (item.containsKey("menuName")) {
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData).toString())
            }

            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData).toString())
            }

            if (item.containsKey("collectionName")) {
                intent.putExtra("collectionName", actionDataReturn(item["collectionName"].toString(), itemData).toString())
            } else {
                intent.putExtra("collectionName", actionDataReturn(item["metaCode"].toString(), itemData).toString())
            }

            // options may be JSON text or a map. Text is parsed by JSONObject and turned into a
            // map with Jackson; if that fails, the raw value is cast to a map, so options must be
            // one of the two forms.
            try {
                val mapper = ObjectMapper()
                val json = actionDataReturn(item["options"].toString(), itemData).toString()
                val json_obj = mapper.readValue(JSONObject(json).toString(), Map::class.java)
                intent.putExtra("options", json_obj as Serializable)
            } catch (e: Exception) {
                intent.putExtra("options", (item["options"] as Map<String, Any?>) as Serializable)
            }

            activityResult.launch(intent)
        } else if (item["type"] == "kakaoChannelChat") {
            // Opens the channel chat page through ACTION_VIEW when channelPublicId is given;
            // without it nothing happens.
            if (item.containsKey("channelPublicId")) {
                val url = Uri.parse("http://pf.kakao.com/${item["channelPublicId"]}/chat")
                startActivity(Intent(Intent.ACTION_VIEW, url))
                return
            }
        } else if (item["type"] == "iamportPayment") {
            //  iamport 결제

            var iamportPG: PG = PG.nice
            // The payment gateway is taken from the row field named by iamportPg, else from the
            // iamportPg value itself, else from appOption.iamportPg. Unknown names become nice;
            // toss maps to uplus, danal to danal_tpay and inicis to html5_inicis.
            if (item.containsKey("iamportPg") &&  itemData.containsKey(item["iamportPg"])) {
                iamportPG = when (itemData[item["iamportPg"]]) {
                    "nice" -> PG.nice
                    "nice_v2" -> PG.nice_v2
                    "danal" -> PG.danal_tpay
                    "toss" -> PG.uplus
                    "inicis" -> PG.html5_inicis
                    else -> {PG.nice}
                }

            } else if (item.containsKey("iamportPg")) {
                iamportPG = when (item["iamportPg"]) {
                    "nice" -> PG.nice
                    "nice_v2" -> PG.nice_v2
                    "danal" -> PG.danal_tpay
                    "toss" -> PG.uplus
                    "inicis" -> PG.html5_inicis
                    else -> {PG.nice}
                }

            } else {
                iamportPG = when (appOption.iamportPg) {
                    "inicis" -> PG.html5_inicis
                    "nice" -> PG.nice
                    "toss" -> PG.uplus
                    "danal" -> PG.danal_tpay
                    "nice_v2" -> PG.nice_v2
                    else -> PG.nice
                }
            }

            // payMethod is looked up through getDataReturn, so it may name a field or be a
            // literal. Anything unknown, including the empty default, becomes card.
            val method = if (item.containsKey("payMethod")) getDataReturn(itemData, item["payMethod"].toString(), preDocument, inputData) else ""
            val payMethod = when (method) {
                "card" -> PayMethod.card
                "kakaopay" -> PayMethod.kakaopay
                "naverpay" -> PayMethod.naverpay
                "payco" -> PayMethod.payco
                "trans" -> PayMethod.trans
                "vbank" -> PayMethod.vbank
                "phone" -> PayMethod.phone
                "tosspay" -> PayMethod.tosspay
                else -> {PayMethod.card}
            }

            // Several methods replace the gateway chosen above: naverpay, kakaopay, payco and
            // tosspay use the PG of the same name, and phone uses danal. The raw text smile falls
            // into card above but still switches the PG to smilepay.
            if (payMethod == PayMethod.naverpay) {
                iamportPG = PG.naverpay
            } else if (payMethod == PayMethod.kakaopay) {
                iamportPG = PG.kakaopay
            } else if (payMethod == PayMethod.payco) {
                iamportPG = PG.payco
            } else if (payMethod == PayMethod.phone) {
                iamportPG = PG.danal
            } else if (payMethod == PayMethod.tosspay) {
                iamportPG = PG.tosspay
            } else if (method == "smile") {
                iamportPG = PG.smilepay
            }

            //  상품명
            //  상품금액
            //  주문자명
            val merchantUid    = "merchant_" + Date().time.toString()
            // Product, price and buyer name are looked up with this screen's data as the first
            // source, not the row. merchantUid is the text merchant_ followed by the current epoch
            // milliseconds, so two payments in the same millisecond share it.
            val productName    = if (item.containsKey("productName")) getDataReturn(data, item["productName"].toString(), preDocument, inputData) else null
            val productPrice   = if (item.containsKey("productPrice")) getDataReturn(data, item["productPrice"].toString(), preDocument, inputData) else 0
            val buyerName      = if (item.containsKey("buyerName")) getDataReturn(data, item["buyerName"].toString(), preDocument, inputData) else null
            // digital comes from the action's own value when present; toBoolean gives true only
            // for the text true, ignoring case. Any exception falls back to false.
            var isDigital = try {
                if (item.containsKey("digital")) {
                    item["digital"].toString().toBoolean()
                }else if ( itemData.containsKey(item["digital"].toString())) {
                    itemData[item["digital"]].toString().toBoolean()
                } else {
                    false
                }
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
                false
            }
            // USD is charged only when this flag is true and the locale is not ko; otherwise the
            // currency is KRW.
            val isUSDPaySpt = if (item.containsKey("isUSDPaySpt")) parseBoolean(
                item["isUSDPaySpt"]
            ) else if (itemData.containsKey(item["isUSDPaySpt"].toString())) parseBoolean(
                itemData[item["isUSDPaySpt"]]
            ) else false

            val now = LocalDate.now()

            // A truthy regular flag makes a recurring request: it adds the logged-in user's $oid
            // as customer_id and a period from today to the same day next month, both formatted
            // yyyyMMdd. plusMonths clamps to the last day of a shorter month.
            val request = if (parseBoolean(item["regular"])) {
                IamPortRequest(
                    pg         = iamportPG.name,
                    pay_method = payMethod.name,
                    name       = productName.toString(),
                    merchant_uid    = merchantUid,
                    customer_id = getLoginUserId()!!.getString("\$oid"),
                    amount      = if (productPrice == null || productPrice.toString().isEmpty() || productPrice.toString().length <= 0) "0" else productPrice.toString().toDouble().toInt().toString(),
                    buyer_name  = buyerName.toString(),
                    buyer_email = baseUserInfo.getString("email"),
                    paymentPeriod = Period("${now.format(DateTimeFormatter.ofPattern("yyyyMMdd"))}", "${now.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"))}"),

                    language = if (appOption.sysLocale == "es") "en" else appOption.sysLocale!!,
                    currency = if (isUSDPaySpt && appOption.sysLocale != "ko") "USD" else "KRW",
                    digital = isDigital
                )
            } else {
                // amount is the price truncated to a whole number, so 1200.7 becomes "1200"; a
                // null or empty price gives "0". The locale es is sent as en, and every other
                // locale as is.
                IamPortRequest(
                    pg         = iamportPG.name,
                    pay_method = payMethod.name,
                    name       = productName.toString(),
                    merchant_uid    = merchantUid,
                    amount      = if (productPrice == null || productPrice.toString().isEmpty() || productPrice.toString().length <= 0) "0" else productPrice.toString().toDouble().toInt().toString(),
                    buyer_name  = buyerName.toString(),
                    buyer_email = baseUserInfo.getString("email"),

                    language = if (appOption.sysLocale == "es") "en" else appOption.sysLocale!!,
                    currency = if (isUSDPaySpt && appOption.sysLocale != "ko") "USD" else "KRW",
                    digital = isDigital
                )
            }

            //  결제 인증 후, 결제 요청 진행하기
            Iamport.payment((if (item.containsKey("iamportKey")) item["iamportKey"] else appOption.iamportKey).toString(), null, null, request) { iamPortResponse: IamPortResponse? ->
                var result: IamportPaymentResult = iamportCallBackListener.result(iamPortResponse, if (item.containsKey("action")) item["action"] as Map<*, *> else null, position, itemData)

                // The chain runs only when the payment result has an impUid. Both ids are then
                // copied into itemData, data and inputData, so later actions can read them from
                // any source. The follow-up runs only when the item carries an "action" map.
                if (result.impUid != null) {
                    itemData["impUid"] = result.impUid!!
                    itemData["merchantUid"] = result.merchantUid!!
                    data["impUid"] = result.impUid!!
                    data["merchantUid"] = result.merchantUid!!
                    inputData["impUid"] = result.impUid!!
                    inputData["merchantUid"] = result.merchantUid!!
                    // The adapter's inputData is replaced, not merged, with a map holding only
                    // these two ids.
                    viewAdapter.inputData = mutableMapOf("impUid" to result.impUid!!, "merchantUid" to result.merchantUid!!)

                    (item["action"] as? Map<*, *>)?.let { action(it, position, itemData) }
                }
            }

        } else if (item["type"] == "fileUpload") {
            // The request is saved before the permission check. When file permissions are missing
            // they are asked for with request code 11 and the method returns, so this call opens
            // no picker.
            permissionsAction = mutableMapOf("item" to item, "position" to position, "itemData" to itemData)
            if (item.containsKey("action")) doAction = mutableMapOf("action" to item["action"] as Map<*, *>, "position" to position, "itemData" to itemData)

            if (!filesPermissionsGranted()) {
                // The permission answer arrives later through the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(this, FILES_PERMISSIONS, 11)
                return
            }

            val manufacturer = Build.MANUFACTURER

            //  fileType에 맞는 intent type 지정
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // The picker's data URI is the download cache directory path, and fileType picks the
            // MIME type offered.
            val uri = Uri.parse(Environment.getDownloadCacheDirectory().path.toString())

            intent.addCategory(Intent.CATEGORY_OPENABLE)
            if (item.containsKey("fileType")) {
                when (item["fileType"].toString()) {
                    "all" -> {
                        intent.setDataAndType(uri, "*/*")
                    }
                    "file" -> {
                        intent.setDataAndType(uri, "application/*")
                    }
                    "image" -> {
                        intent.setDataAndType(uri, "image/*")
                    }
                    "video" -> {
                        intent.setDataAndType(uri, "video/*")
                    }
                    else -> {
                        intent.setDataAndType(uri, "*/*")
                    }
                }
            } else {
                intent.setDataAndType(uri, "*/*")
            }

            try {
                // When no activity can handle the intent, resolveActivity returns null and nothing
                // is launched or shown; the catch covers ActivityNotFoundException thrown by the
                // launch itself.
                if (intent.resolveActivity(packageManager) != null) {
                    activityResult.launch(intent)
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }

        } else if (item["type"] == "fileDownload") {
            //  파일 다운로드 하기
            try {
                // item["data"] is asserted non-null, so a missing entry throws; every failure here
                // shows the file error toast, and the chained action runs either way.
                val file = getDataReturn(data, item["data"]!!, preDocument, inputData)
                // isOpen defaults to false and is stored before download is called.
                setDownloadFileOpen(if (item.containsKey("isOpen")) item["isOpen"] as Boolean else false)
                download(file.toMutableListOfMutableMap())
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
                showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_file))
            }
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "excelDownload") {
            // Builds a body from documentJson the same way as upsert, sends it to the Excel export
            // endpoint for collectionName and downloads the reply.
            binding.loading.loading.visibility = View.VISIBLE
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            // The export call carries no token, unlike the create, update and delete calls.
            HttpAppClient.getAppInstance().requestExcelDownload(item["collectionName"].toString(), JSONObject(jsonObjectMap),  appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        try {
                            // The reply's webPath is downloaded under fileName with .xlsx added,
                            // so a fileName of orders gives orders.xlsx. A download failure is
                            // only logged, and the chained action still runs.
                            download(it["webPath"].toString(), "${it["fileName"]}.xlsx")
                        } catch (e: Exception) {
                            Log.e("RowDialogActivity", e.stackTraceToString())
                        }
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "sound") {
            // The URL is the path field of a map value or the value's own text. Text without http
            // is joined after the service host, or after a default host when ohmyServiceUrl is
            // blank.
            var soundUrl = ""
            if (item.containsKey("data")) {
                try {
                    val document = getDataReturn(itemData, item["data"]!!, preDocument, inputData)
                    //  http가 없으면 서버 url과 조합을 해야 한다.
                    if (document != null && document.javaClass.simpleName.contains("Map")) {
                        soundUrl =  if ((document as Map<*, *>)["path"].toString().contains("http")) {
                            document["path"].toString()
                        } else {
                            "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "/${document["path"]}"
                        }
                    } else if (document != null) {
                        soundUrl =  if (document.toString().contains("http")) {
                            document.toString()
                        } else {
                            "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "/${document}"
                        }
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
                }
            }

            // An empty URL shows the URL error toast and plays nothing; the chained action still
            // runs.
            if (soundUrl.isNotEmpty() && soundUrl.length > 0) {
                try {
                    // The old player is stopped if playing and released before a new one is made.
                    // Playback starts in the prepared listener because prepareAsync returns before
                    // the stream is ready.
                    if (soundPlayer.isPlaying){
                        soundPlayer.stop()
                    }
                    soundPlayer.release()
                    soundPlayer = MediaPlayer()
                    //  Read From Content URL
                    soundPlayer.setDataSource(soundUrl)
                    //  시작하기
                    soundPlayer.setOnPreparedListener { it.start() }
                    //  준비
                    soundPlayer.prepareAsync()
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
                }
            } else {
                showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
            }

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "inappPayment") {
            // A new client is built on each action with purchasesUpdatedListener attached;
            // enablePendingPurchases is called before build.
            billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

            val category = if(item.containsKey("productType")) getDataReturn(itemData, item["productType"]!!.toString(), preDocument, inputData).toString() else ""
            val productId = if (item.containsKey("productId")) getDataReturn(itemData, item["productId"]!!.toString(), preDocument, inputData).toString() else ""

            // productType and productId are resolved against the row; a missing entry gives an
            // empty string.
            startInapp(billingClient, productId, category)
            if (item.containsKey("action")) {
                // The chained action is only stored here, after startInapp, not run.
                doAction = mutableMapOf("action" to item["action"] as Map<*, *>, "position" to position, "itemData" to itemData)
            }
        } else if (item["type"] == "logEvent") {
            // Each data entry is looked up and put in the bundle: Double and Integer values as
            // doubles, so 3 becomes 3.0, and everything else as text. Null values are logged and
            // left out. mapKeys is used only to walk the entries; its result is discarded.
            val bundle = Bundle()
            if (item.containsKey("data")) {
                (item["data"] as Map<*, *>).mapKeys {  (key, value) ->
                    val data = getDataReturn(itemData, value, preDocument, inputData)
                    if (data != null) {
                        // The check compares boxed class names, so Long and Float values are
                        // stored as text.
                        if (data.javaClass.simpleName == "Double" || data.javaClass.simpleName == "Integer") {
                            bundle.putDouble(key.toString(), data.toString().toDouble()) }
                        else {
                            bundle.putString(key.toString(), data.toString())
                        }
                    } else {
                        Log.e("RowDialogActivity", "logEvent ERROR : value=null") }
                }
            }

            // The event name is the action's title as text, so a missing title is logged under the
            // name "null".
            firebaseAnalytics.logEvent(item["title"].toString(), bundle)

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "bottomSheetSubscribe") {
            // The subscribe sheet receives this screen's data, not the row.
            val bottomSheetDialog = BottomSheetDialogOhmyappPayment().apply {
                setData(this@RowDialogActivity.data)
            }

            bottomSheetDialog.show(supportFragmentManager, "RowDialogActivity")
        } else if (item["type"] == "cardChange") {
            //  자동결제 결제 카드 변경하기
            val intent = Intent(this, OhmyUserChangeCreditCardActivity::class.java)
            activityResult.launch(intent)
        } else if (item["type"] == "createOtherCollection") {
            // Works like insert, but metaCode and collectionName are optional, with the collection
            // defaulting to the database name, and no _id is added to the body.
            binding.loading.loading.visibility = View.VISIBLE

            val db = if (item.containsKey("metaCode")) actionDataReturn(item["metaCode"].toString(), itemData)!! else ""
            val collection = if (item.containsKey("collectionName")) actionDataReturn(item["collectionName"].toString(), itemData)!! else db
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            // Unlike upsert and insert, preview mode here hides the loading view before any
            // chained action runs.
            if (isOhmyapp() && appOption.isPreview!!){
                binding.loading.loading.visibility = View.GONE
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
                return
            }

            HttpAppClient.getAppInstance().requestCreate("Bearer $token", db, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "openOtherApp") {

            // Fills ${...} groups in urlScheme from the row and treats the text "null" as empty;
            // only an empty scheme leads to building a map scheme from x, y and name.
            var packageName = item["packageName"].toString()
            var urlScheme = item["urlScheme"].toString()

            if (item["urlScheme"].toString().contains("\${")) {
                findBracketTextByPattern(urlScheme).forEach {
                    urlScheme = getVarText(urlScheme, it, itemData, mapOf(), mapOf(), preDocument, inputData)
                }
            }
            // Catches both a missing urlScheme key and a lookup that returned null, since either
            // becomes the text "null".
            if (urlScheme == "null") urlScheme = ""

            //  urlScheme이 없으면 지도 앱용 scheme 만들기
            if (urlScheme.isBlank()) {
                val x = if (item.containsKey("x")) getDataReturn(itemData, item["x"].toString(), preDocument, inputData).toString() else appOption.defaultLocationX
                val y = if (item.containsKey("y")) getDataReturn(itemData, item["y"].toString(), preDocument, inputData).toString() else appOption.defaultLocationY
                val name = if (item.containsKey("name")) getDataReturn(itemData, item["name"].toString(), preDocument, inputData).toString() else ""
                // Only two map package names get a built scheme, and "apple" is switched to the
                // second one. For y 37.5, x 127.0 and name Cafe the geo form is
                // geo:37.5,127.0?q=37.5,127.0(Cafe); without a name the (name) part is left off.
                when (packageName) {
                    "com.nhn.android.nmap" -> {
                        urlScheme = "nmap://place?lat=$y&lng=$x&name=$name&appname=${this.packageName}:"
                    }
                    "apple", "com.google.android.apps.maps" -> {
                        if (packageName == "apple") packageName = "com.google.android.apps.maps"
                        urlScheme = if (name != "null" && name.length > 0)
                            "geo:$y,$x?q=$y,$x($name)"
                        else
                            "geo:$y,$x?q=$y,$x"
                    }
                }
            }
            // Any other package keeps an empty scheme; both values are passed to urlScheme.
            this.urlScheme(packageName, urlScheme)

        } else if (item["type"] == "makeGroupChatRoom") {
            try {
                // Needs stored socket info. roomId and joinUsers name fields: names with a dot are
                // resolved as paths through dataReturn, and plain names are read straight from the
                // row.
                if (getWebSoeketInfo() != null && getWebSoeketInfo()!!.length() > 0) {
                    if (item.containsKey("joinUsers") && item.containsKey("roomId")) {
                        try {
                            var roomId = if (item["roomId"] != null) {
                                // A room id resolving to null becomes "null" and is cleared just
                                // below.
                                if (! item["roomId"].toString().contains(".")) {
                                    val ac = itemData[item["roomId"].toString()]
                                    if (ac != null) ac.toString() else ""
                                }else {
                                    dataReturn(itemData, item["roomId"].toString(), preDocument = preDocument, inputData = inputData).toString()
                                }
                            } else ""
                            if (roomId == "null") roomId = ""

                            var userArrayMap : Any = ""
                            var userImplode = ""

                            val users = item["joinUsers"]
                            if (users != null) {
                                if (users.toString().contains(".")) {
                                    userArrayMap = dataReturn(itemData, users.toString(), preDocument = preDocument, inputData = DocumentObject.inputData) ?: ""
                                } else {
                                    userArrayMap = (if (itemData.containsKey(users)) itemData[users.toString()] else "") ?: ""
                                }
                            }

                            // Member ids are joined with commas. With joinUsersFieldName each
                            // entry's field of that name supplies the $oid; otherwise each entry's
                            // _id is used, skipping the logged-in user. The class name must
                            // contain Array, so an ArrayList passes.
                            if (userArrayMap.toString().isNotEmpty() && userArrayMap.javaClass.simpleName.contains("Array") && (userArrayMap as List<*>).size > 0) {
                                val useIds = (userArrayMap as List<*>)
                                Log.e("RowDialogActivity", "joinUsers : ${useIds.size}")
                                var joinUser = ""
                                useIds.forEach {
                                    val map = it as Map<*, *>
                                    if (item.containsKey("joinUsersFieldName") && item["joinUsersFieldName"].toString().length > 0) {
                                        val key = (map[item["joinUsersFieldName"].toString()] as Map<*, *>)["\$oid"]
                                        joinUser += "${key},"
                                    } else if (map.containsKey("_id") && (map["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId()!!.getString("\$oid")) {
                                        val key = (map["_id"] as Map<*, *>)["\$oid"]
                                        joinUser += "${key},"
                                    }
                                }

                                // Adds the logged-in user when absent. Members a and b with user c
                                // give "a,b,c"; if c was already present the text ends in a comma,
                                // which the step below cuts off.
                                if (!joinUser.contains(getLoginUserId()!!.getString("\$oid"))) {
                                    joinUser += getLoginUserId()!!.getString("\$oid")
                                }

                                //  마지막 , 존재시 삭제
                                userImplode =
                                    if (joinUser.substring(joinUser.length - 1) == ",") joinUser.substring(
                                        0,
                                        joinUser.length - 1
                                    ) else joinUser
                            }

                            // joinRoom is sent only when both a room id and a member list exist.
                            if (roomId.isNotEmpty() && userImplode.isNotEmpty()) {
                                getWebSocketChat()!!.joinRoom(roomId, userImplode)
                            }

                            // chatItemId follows the same dot rule as roomId and becomes an empty
                            // string when nothing is found.
                            val chatMetaCode = item["metaCode"]?.toString() ?: metaCode
                            val collectionName = item["collectionName"]?.toString() ?: chatMetaCode
                            val fieldName = item["fieldName"]?.toString() ?: ""
                            val findItemId = item["itemId"]
                            val chatItemId: Any = if (findItemId != null) {
                                (if (findItemId.toString().contains(".")) {
                                    dataReturn(itemData, findItemId.toString(), preDocument = preDocument, inputData = inputData)
                                } else {
                                    itemData[findItemId.toString()]?.toString()
                                }) ?: ""
                            } else ""

                            val makeGroupItem = mutableMapOf<String, Any?>()
                            makeGroupItem["metaCode"] = chatMetaCode
                            makeGroupItem["collectionName"] = collectionName
                            makeGroupItem["itemId"] = chatItemId
                            makeGroupItem["fieldName"] = fieldName
                            makeGroupItem["roomId"] = roomId
                            makeGroupItem["joinUsers"] = userImplode

                            // The condition holds whenever either value is non-empty. A member
                            // list of fewer than two entries is refused; otherwise the chat list
                            // opens with makeGroupItem, the room id and the whole action as
                            // afterAction.
                            if ((userImplode.isNotEmpty() && roomId.isEmpty()) || (userImplode.isEmpty() && roomId.isNotEmpty()) || (userImplode.isNotEmpty() && roomId.isNotEmpty())) {
                                // userArrayMap is a list here, because userImplode is only filled
                                // when the list check above passes.
                                if (userImplode.isNotEmpty() && (userArrayMap as List<*>).size < 2) {
                                    showAlert(getString(R.string.msg_error_join_chat))
                                } else {
                                    val intent = Intent(this@RowDialogActivity, OhmyChatListActivity::class.java)
                                    intent.putExtra("checkDirectRoom", false)
                                    intent.putExtra("afterAction", item as Serializable)
                                    intent.putExtra("makeGroupItem", makeGroupItem as Serializable)
                                    intent.putExtra("roomId", roomId)
                                    item["chatByMeta"]?.let { intent.putExtra("chatByMeta", it as Serializable) }
                                    DocumentObject.preDocument = itemData
                                    activityResult.launch(intent)
                                }
                            } else {
                                // Reached only when both are empty, so the empty-user message is
                                // shown.
                                showAlert(if (userImplode.isEmpty()) getString(R.string.msg_chat_empty_user_error) else getString(R.string.msg_chat_user_error))
                            }
                        } catch (e: Exception) {
                            showAlert(getString(R.string.msg_chat_user_error))
                        }
                    } else {
                        showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                    }
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                }
            } catch (e: Exception) {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        } else if (item["type"] == "makeDirectChatRoom") {
            try {
                if (getWebSoeketInfo() != null && getWebSoeketInfo()!!.length() > 0) {

                    if (item.containsKey("selectedUser")) {
                        // selectedUser must resolve to a map: it is stored in
                        // DocumentObject.chatUserData and its _id.$oid becomes the pair user id.
                        val selectedUser = getDataReturn(itemData, item["selectedUser"]!!, preDocument, inputData)
                        DocumentObject.chatUserData = selectedUser as MutableMap<String, Any?>
                        // An empty or non-map value shows the user error and returns without
                        // opening anything.
                        val useId = if (selectedUser != null && selectedUser != "" && selectedUser.javaClass.simpleName.contains("Map")) {
                            (selectedUser["_id"] as Map<*, *>)["\$oid"].toString()
                        } else {
                            showAlert(resources.getString(R.string.msg_chat_user_error))
                            return
                        }

                        //  채팅 내 id와 같은지 확인
                        if (getLoginUserId()!!.getString("\$oid") != useId) {
                            //  1:1 채팅방 확인 후 채팅 목록 화면으로 이동
                            val intent = Intent(this@RowDialogActivity, OhmyChatListActivity::class.java)
                            intent.putExtra("checkDirectRoom", true)
                            intent.putExtra("afterAction", item as Serializable)
                            intent.putExtra("pairUserId", useId)
                            if (item.containsKey("chatByMeta")) intent.putExtra("chatByMeta", item["chatByMeta"] as Serializable)
                            DocumentObject.preDocument = itemData
                            // Uses startActivity, not activityResult, so no result comes back
                            // here. A selected user equal to the logged-in user shows msg_chat_my
                            // instead.
                            startActivity(intent)
                            return
                        } else {
                            showAlert(resources.getString(R.string.msg_chat_my))
                            return

                        }
                    } else {
                        showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                        return
                    }
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                    return
                }
            } catch (e: Exception) {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        //  토스트 메세지 띄우기
        } else if (item["type"] == "toast") {

            // With items, the snackbar is stripped of its own look (transparent tint, no padding,
            // elevation or margins) and a row list built from the items is placed in front of its
            // content, so it shows as a floating card.
            if (item.containsKey("items")) {
                val snackbar = Snackbar.make(binding.root, "", Snackbar.LENGTH_LONG)
                snackbar.setBackgroundTint(Color.TRANSPARENT)
                snackbar.view.setPadding(0, dpToPx(0).toInt(), 0, 0)
                snackbar.view.elevation = 0F
                snackbar.setText("")

                // The snackbar's view is assumed to sit in a FrameLayout, so its layout params are
                // cast to that type.
                val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                snackbar.view.layoutParams = layoutParams

                val items = item["items"] as List<Map<*, *>>

                val viewBind = ViewRowGridBinding.bind(
                    LayoutInflater.from(snackbar.view.context).inflate(R.layout.view_row_grid, null)
                )

                viewBind.apply {
                    rvGridList.apply {
                        layoutManager = LinearLayoutManager(snackbar.view.context)
                        // This activity is passed as the adapter's Interaction along with
                        // metaCode, metaData, inputData and preDocument, and the card list uses
                        // the same disposable.
                        adapter = OhmyBasicRowAdapter(
                            this@RowDialogActivity,
                            metaCode,
                            metaData,
                            items,
                            item,
                            disposable,
                            this@RowDialogActivity as Interaction,
                            0,
                            true,
                            inputData = inputData,
                            preDocument = preDocument,
                            lifecycle = this@RowDialogActivity.lifecycle
                        )
                    }

                    if (item.containsKey("cardStyle")) {
                        val cardStyle = item["cardStyle"] as Map<*, *>
                        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        // align sets gravity; the top variants add a 32 dp top margin, and a
                        // missing or unknown align puts the card at bottom centre. Without
                        // cardStyle the params keep the defaults set above.
                        if (cardStyle.containsKey("align")) {
                            when (cardStyle["align"]) {
                                "leftTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP
                                }
                                "centerTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                }
                                "rightTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.RIGHT or Gravity.TOP
                                }
                                "center" -> {
                                    params.gravity = Gravity.CENTER
                                }
                                "leftCenter" -> {
                                    params.gravity =  Gravity.LEFT or Gravity.CENTER_VERTICAL
                                }
                                "leftBottom" -> {
                                    params.gravity =  Gravity.LEFT or Gravity.BOTTOM
                                }
                                "centerBottom" -> {
                                    params.gravity =  Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                }
                                "rightCenter" -> {
                                    params.gravity =  Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                }
                                "rightBottom" -> {
                                    params.gravity =  Gravity.RIGHT or Gravity.BOTTOM
                                }
                                else -> {
                                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                }
                            }

                        } else {
                            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        }
                        // fit and fill map to wrap and match; any other width is read as dp, so
                        // 300 or 300.0 both give dpToPx(300).
                        if (cardStyle.containsKey("width")) {
                            when (cardStyle["width"]) {
                                "fit" -> {
                                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                                "fill" -> {
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT

                                }
                                else -> {
                                    params.width = dpToPx((cardStyle["width"]).toString().toDouble().toInt()).toInt()
                                }

                            }
                        }
                        snackbar.view.layoutParams = params
                        setCardStyle(item, root, "ViewRowGridBinding", this@RowDialogActivity, item)
                    }
                }
                //  Snackbar 뷰 맨 앞에 목록 뷰 추가
                (snackbar.view as Snackbar.SnackbarLayout).addView(viewBind.root, 0)
                snackbar.show()
            } else if (item.containsKey("data")) {
                // A plain text snackbar whose ${...} groups are filled from the row.
                var data = item["data"].toString()
                if (data.contains("\${")) {
                    findBracketTextByPattern(data).forEach {
                        data = getVarText(data, it, itemData, mapOf(), mapOf(), preDocument, inputData)
                    }
                }
                val snackbar = Snackbar.make(binding.root, data, Snackbar.LENGTH_LONG)
                if (item.containsKey("style")) {
                    (item["style"] as Map<*, *>).mapKeys {  (key,value) ->
                        when (key) {
                            "fontColor" -> {
                                val color = try {
                                    if (value.toString().contains("#")){
                                        Color.parseColor(value.toString())
                                    } else {
                                        // Colours accept #RRGGBB text or a key read from the
                                        // ohmyapp.pref preferences, defaulting to black; a colour
                                        // that fails to parse also falls back to black.
                                        Color.parseColor(getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                snackbar.setTextColor(color)
                            }
                            "backgroundColor" -> {
                                val color = try {
                                    if (value.toString().contains("#")){
                                        Color.parseColor(value.toString())
                                    } else {
                                        Color.parseColor(getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                snackbar.setBackgroundTint(color) }
                            "align" -> {
                                val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                                // Only centerTop and center change the position; other align
                                // values leave it as is.
                                when (value) {
                                    "centerTop" -> layoutParams.gravity = Gravity.TOP
                                    "center" -> layoutParams.gravity = Gravity.CENTER
                                    else -> {}
                                }
                                snackbar.view.layoutParams = layoutParams
                            }
                            else -> { }
                        }
                    }
                }
                snackbar.show()
            }

            // The chained action runs right after show, without waiting for the snackbar to close.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "logout") {
            logout()
        } else if (item["type"] == "exit") {
            exit()
            return
        } else if (item["type"] == "offerWallList") {
            val intent = Intent(this@RowDialogActivity, CashUpChargeActivity::class.java)
            activityResult.launch(intent)

        } else if (item["type"] == "sideMenu") {
            //  동작 없음
        //  디바이스 추가 기능
        } else if (item["type"] == "addDevice") {
            // Stores a search text per resolved metaCode in the local room database on a
            // background coroutine, keeping the count at five: with five saved entries, entries[0]
            // is deleted and the new one inserted, leaving five.
            lifecycleScope.launch (Dispatchers.IO) {
                try {
                    //  검색어는 최대 5개까지만 유지하기
                    val allData = db.roomDao().selectSearch(actionDataReturn(item["metaCode"].toString(), itemData)!!)

                    //  등록된 검색어가 5개이상일 경우 맨 첫번째 idx값 삭제하기
                    if (allData.size >= 5) {
                        // Deletes by the idx of the first entry that selectSearch returned.
                        db.roomDao().deleteSearch(actionDataReturn(item["metaCode"].toString(), itemData)!!, allData[0].idx!!)
                    }

                    if (item.containsKey("documentJson")) {
                        val json = item["documentJson"] as Map<*, *>

                        val searchMessage = dataReturn(itemData, json["searchText"].toString(), inputData = inputData)

                        //  입력받은 검색어 데이터 등록시키기
                        db.roomDao().insertSearch(SearchHistory(null, actionDataReturn(item["metaCode"].toString(), itemData)!!, searchMessage.toString()))
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
            // The refresh is dispatched at once on the main thread and does not wait for the
            // database work above.
            if (item.containsKey("action")) {
                action(mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>), position, itemData)
            } else {
                action(mapOf("type" to "refreshListByMeta"), position, itemData)
            }
        } else if (item["type"] == "deleteDevice") {
            lifecycleScope.launch (Dispatchers.IO) {
                try {
                    // Deletes the saved entry whose idx is the row's _id read as an Int; text like
                    // 3.0 does not parse and the exception is logged.
                    db.roomDao().deleteSearch(
                        actionDataReturn(item["metaCode"].toString(), itemData)!!,
                        itemData["_id"].toString().toInt()
                    )
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }

            if (item.containsKey("action")) {
                action(mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>), position, itemData)
            } else {
                action(mapOf("type" to "refreshListByMeta"), position, itemData)
            }

        } else if (item["type"] == "deleteAllDevice") {
            // Asks for confirmation with a non-cancelable dialog, using the same colour for both
            // buttons.
            showConfirmCustomDialog(this@RowDialogActivity, resources.getString(R.string.dialog_title_alert),
                resources.getString(R.string.msg_confirm_delete_all),
                resources.getString(R.string.str_delete), resources.getString(
                    R.string.str_cancel
                ), false, "#292A2B", "#292A2B"
            )
                .filter { ifPositive -> ifPositive }
                .subscribe {
                    // Only a positive answer passes the filter, so the last argument is always
                    // true.
                    onDeleteAllConfirmed(this, item, position, itemData, it)
                }
                .addTo(disposable)

        } else if (item["type"] == "follow") {

            // Builds the follow document from documentJson the same way as upsert. The loading
            // view is not shown first, although the error and success paths hide it.
            val db = if (item.containsKey("metaCode")) actionDataReturn(item["metaCode"].toString(), itemData)!! else ""
            val collection = if (item.containsKey("collectionName")) actionDataReturn(item["collectionName"].toString(), itemData)!! else db
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            // The search pair uses the logged-in user as follow._id and the followed._id map from
            // documentJson, which must be a map with an _id map.
            val followData = mapOf(
                "follow._id" to getLoginUserId(),
                "followed._id" to JSONObject((jsonObjectMap["followed"] as MutableMap<*, *>)["_id"].let { it as Map<*, *> })
            )

            val requestJson = mapOf(
                "insert" to jsonObjectMap,
                "search" to followData
            )


            HttpAppClient.getAppInstance().requestFollowCreate("Bearer $token", db, collection, JSONObject(requestJson), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }

                    }
                ).addTo(disposable)
        } else if (item["type"] == "unFollow") {
            // Matches the follow record by the logged-in user's id and followedOid, looked up from
            // the row only. Without followedOid the followed $oid is an empty string.
            val delItemID =  JSONObject(mapOf(
                "\$oid" to getLoginUserId()!!.getString("\$oid")
            ))

            //  현재 데이터의 oid값을 가져와야한다.
            var findById: Any? = ""
            // dataReturn is called here without preDocument or inputData, so only the row is
            // searched.
            if (item.containsKey("followedOid")) {
                val followedOid = dataReturn(itemData, item["followedOid"].toString())
                findById = followedOid
            }

            val delItemID2 = mapOf("\$oid" to findById)

            val searchMap = mapOf(
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "follow._id", delItemID),
                    mapOfLikeFilterData("eq", "followed._id", delItemID2)
                )
            )

                // The database and collection are fixed values instead of coming from the action.
                HttpAppClient.getAppInstance().requestDisLike(
                    "Bearer $token",
                    "follow",
                    "_follow", //  지정상수
                    JSONObject(searchMap), appOption.sysLocale!!
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("RowDialogActivity", it.stackTraceToString())
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "findAddress") {
            //  주소값 검색하기
            val bottomSheetOhmyAddressDialog = OhmyBottomSheetDialogAddress()
            // The address sheet gets the target field id and the whole action map.
            bottomSheetOhmyAddressDialog.setItemId(item["id"].toString())
            bottomSheetOhmyAddressDialog.setActivityName("RowDialogActivity")
            bottomSheetOhmyAddressDialog.setActionItem(item as MutableMap<String, Any?>)

            bottomSheetOhmyAddressDialog.show(supportFragmentManager, "RowDialogActivity")

        } else if (item["type"] == "imageZoom") {
            val intent = Intent(this, OhmyImageZoomActivity::class.java)
            if (item.containsKey("data")) {
                // A list value becomes URLs from each entry's webPath, or path when that key is
                // missing; a String value is passed as a single url; anything else shows the image
                // error. Without data the literal url entry is used.
                val image = getDataReturn(itemData, item["data"]!!, preDocument, inputData)
                try {
                    if (image != null && image.javaClass.simpleName?.contains("List") == true) {
                        val array = arrayListOf<String>()
                        (image as List<Map<*, *>>).forEach {
                            // Each list entry must be a map, otherwise the exception is caught and
                            // the image error is shown.
                            array.add(if (it.containsKey("webPath")) it["webPath"].toString() else it["path"].toString())
                        }
                        if (item.containsKey("isCount")) intent.putExtra("isCount", parseBoolean(item["isCount"], true))
                        if (item.containsKey("isCount")) intent.putExtra("isCount", parseBoolean(item["isCount"], true))
                        intent.putExtra("urlArray", array as Serializable)
                        activityResult.launch(intent)
                    } else if (image != null && image.javaClass.simpleName?.contains("String") == true) {
                        intent.putExtra("url", image.toString())
                        activityResult.launch(intent)
                    } else {
                        showAlert(resources.getString(R.string.msg_image_error))
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showAlert(resources.getString(R.string.msg_image_error))
                }
            } else {
                intent.putExtra("url", item["url"].toString())
                activityResult.launch(intent)
            }
        } else if (item["type"] == "switch") {
            // Runs switchCondition over the switch list with the row and the other sources; when
            // its result holds an action, that action runs with the same row and the method
            // returns.
            val s = item["switch"] as List<Map<*, *>>
            val switchData = switchCondition(s, itemData, preDocument, inputData)

            if (switchData.toMapAny().containsKey("action")) {
                action(switchData.toMapAny()["action"].toMapAny(), position, itemData)
                return
            }
        } else if (item["type"] == "sendEmail") {
            // The intent is bound to one mail package through setPackage, so if that package is
            // missing startActivity throws ActivityNotFoundException, which is only logged.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.setPackage("com.google.android.gm")

            val email = mutableListOf<String>()
            if (item.containsKey("email")) {
                var addr = ""
                item["email"].toListString().forEach {
                    addr = it
                    if (addr.length > 0) {
                        // Each email entry is resolved through getDataReturn; empty entries are
                        // skipped and null results are dropped.
                        val data = getDataReturn(itemData, addr, preDocument, inputData, mapOf(), mapOf())
                        if (data != null) {
                            email.add(data.toString())
                        }
                    }
                }
            }

            val title = if (item.containsKey("title")) getDataReturn(itemData, item["title"].toString(), preDocument, inputData, mapOf(), mapOf()).toString() else ""
            val desc = if (item.containsKey("desc")) getDataReturn(itemData, item["desc"].toString(), preDocument, inputData, mapOf(), mapOf()).toString() else ""

            intent.putExtra(Intent.EXTRA_EMAIL, email.toTypedArray())
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, desc)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        }
    }

    companion object {
        // Storage Permissions
        private val FILES_PERMISSIONS: Array<String>
            get() {
                // A getter, so the list is built on each read: TIRAMISU and later get the three
                // media read permissions, and earlier versions get READ_EXTERNAL_STORAGE.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
    }
}
