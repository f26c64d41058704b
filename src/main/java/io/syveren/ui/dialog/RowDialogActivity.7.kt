package io.syveren.ui.dialog

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.eventFlowDocument
import io.syveren.utils.getDataReturn
import io.syveren.utils.isOhmyapp
import io.syveren.utils.isTablet
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * Dialog screen for a row that runs the row's actions: Branch share links, QR code creation,
 * re-login and custom event flows.
 */
class RowDialogActivity : BaseActivity() {
    /**
     * Passed with preDocument to getDataReturn and eventFlowDocument as extra sources when
     * resolving item values.
     */
    private var inputData = mutableMapOf<String,Any?>()

    private var preDocument = mutableMapOf<String,Any?>()

    // --- shareBranch / qrCodeGenerate --------------------------------------------

    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Sends the child's itemId back through this screen's own intent so the caller gets
            // it. An empty string is used when the child returns none.
            intent.putExtra("itemId", (result.data?.getStringExtra("itemId")) ?: "")
            setResult(RESULT_OK, intent)
            // Phones close the dialog once the QR screen returns OK. Tablets keep it open and
            // reload its data instead.
            if (!isTablet(this)) {
                finish()
            } else {
                initializeData()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun shareBranchAction(item: Map<*, *>, itemData: Map<*, *>) {
        var imagePath = ""
        if (item.containsKey("imageUrl")) {
            imagePath = item["imageUrl"].toString()
            // Use the key inside a ${...} placeholder
            if (imagePath.contains("\${")) {
                // Keeps only the text between "${" and the first "}", so "${cover}" becomes the
                // lookup key "cover".
                imagePath = imagePath.substring(
                    imagePath.indexOf("\${") + 2,
                    imagePath.indexOf("}")
                )
            }
            val img = getDataReturn(null, imagePath, preDocument, inputData)
            imagePath = img.toString()
            // When the resolved value is a list of file maps, the first entry's "path" is used as
            // the image. An empty list keeps the list's string form.
            if (img?.javaClass?.simpleName?.contains("List") == true) {
                val imgList = img as List<Map<String, Any?>>
                if (imgList.isNotEmpty() && imgList[0].containsKey("path")) {
                    imagePath = imgList[0]["path"].toString()
                }
            }
            // Falls back to the raw imageUrl when the lookup gives nothing. Note that a null
            // lookup becomes the string "null" after toString.
            if (imagePath.isEmpty() || imagePath == "null") imagePath = item["imageUrl"].toString()
            // Any value without "http" in it is treated as relative and gets the service host, or
            // the default host when ohmyServiceUrl is blank. A null ohmyServiceUrl throws here.
            if (!imagePath.contains("http")) imagePath =
                "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "app-host.example/"}$imagePath"
        }

        val branchUniversalObject = BranchUniversalObject()
            .setTitle(if (item.containsKey("title")) stringDataReturn(item["title"].toString(), itemData) else getString(R.string.str_do_share))
            .setContentDescription(if (item.containsKey("description")) stringDataReturn(item["description"].toString(), itemData) else "")
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        if (imagePath.isNotEmpty()) branchUniversalObject.setContentImageUrl(imagePath)
        if (item.containsKey("canonicalIdentifier")) {
            branchUniversalObject.setCanonicalIdentifier(item["canonicalIdentifier"].toString())
        }

        val linkProperties = LinkProperties()
        if (item.containsKey("channel")) linkProperties.setChannel(item["channel"].toString())
        if (item.containsKey("feature")) linkProperties.setFeature(item["feature"].toString())
        if (item.containsKey("campaign")) linkProperties.setCampaign(item["campaign"].toString())
        if (item.containsKey("stage")) linkProperties.setStage(item["stage"].toString())
        if (item.containsKey("customParam")) {
            val customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("eventFlow")) {
                val eventFlow = customParam["eventFlow"] as Map<*, *>
                val findData = mutableMapOf<String, Any?>()
                if (eventFlow.containsKey("documentJson")) {
                    val documentJson = eventFlow["documentJson"] as Map<*, *>
                    documentJson.entries.forEach { (docKey, docValue) ->
                        val value = getDataReturn(itemData, docValue, preDocument, inputData)
                        if (value is Map<*, *>) {
                            findData[docKey.toString()] =
                                value.toMapAny().filterKeys { !it.contains("_docTimeline") }
                        } else {
                            findData[docKey.toString()] = value
                        }
                    }
                }
                // These control parameters travel inside the link. documentJson is sent as one
                // JSON string, and a missing eventType or collectionName becomes "null".
                linkProperties.addControlParameter("type", "eventFlow")
                linkProperties.addControlParameter("eventType", eventFlow["eventType"].toString())
                linkProperties.addControlParameter("collectionName", eventFlow["collectionName"].toString())
                linkProperties.addControlParameter("documentJson", JSONObject(findData).toString())
            }
        }

        // The callback runs after the link request completes. A null error is the only success
        // path, and any error shows a toast.
        branchUniversalObject.generateShortUrl(this, linkProperties) { sharedUrl, error ->
            if (error == null) {
                when (item["type"]) {
                    "shareBranch" -> {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        // The key really is spelled "shareMassage". The message goes before the
                        // URL, on its own line.
                        if (item.containsKey("shareMassage")) {
                            val msg = stringDataReturn(item["shareMassage"].toString(), itemData)
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "$msg\n$sharedUrl")
                        } else {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharedUrl.toString())
                        }
                        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.str_do_share)))
                    }
                    "qrCodeGenerate" -> {
                        // _id is expected as an extended-JSON map holding "$oid". Any other shape
                        // throws on the cast.
                        val thisDocId = if (itemData.containsKey("_id")) { (itemData["_id"] as Map<*, *>)["\$oid"].toString() } else { "" }
                        // Launched through activityResult so the OK result is handled by the
                        // callback above.
                        activityResult.launch(Intent(this, CreateQrCodeActivity::class.java).apply {
                            putExtra("itemId", thisDocId)
                            putExtra("url", sharedUrl.toString())
                            if (item.containsKey("menuName")) putExtra("menuName", stringDataReturn(item["menuName"].toString(), itemData))
                            if (item.containsKey("subName")) putExtra("subName", stringDataReturn(item["subName"].toString(), itemData))
                        })
                    }
                    else -> {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedUrl.toString())
                        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.str_do_share)))
                    }
                }
            } else {
                showToast(this, getString(R.string.str_failed_link))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun actionReLogin(itemData: Map<*, *>, item: Map<*, *> = emptyMap<Any?, Any?>()) {
        // The Ohmyapp build logs in with the ohmy credentials. Other builds use the app
        // credentials plus registerType.
        val loginBody = if (isOhmyapp()) {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.ohmyLoginId,
                    "loginPw" to appOption.ohmyLoginPw,
                    "isShortToken" to true
                )
            )
        } else {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.loginId,
                    "loginPw" to appOption.loginPw,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
        }

        // Order sets precedence: password auto-login, then social, then admin token, else password
        // login. A null flag throws on the "!!".
        val loginObservable = when {
            appOption.isAutoLogin!! -> HttpAppClient.appInstance.requestLogin(loginBody, appOption.sysLocale!!)
            appOption.isSocialAutoLogin!! -> {
                val socialData = if (isOhmyapp()) {
                    mapOf(
                        "userId" to appOption.ohmySocialId,
                        "email" to appOption.ohmyLoginId,
                        "socialType" to appOption.ohmySocialType,
                        "isShortToken" to true
                    )
                } else {
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                }
                HttpAppClient.appInstance.requestSnsLogin(JSONObject(socialData), appOption.sysLocale!!)
            }

            // Admin login reuses the stored ohmyToken as a bearer token instead of a credential
            // body.
            appOption.isOhmyappAdminAutoLogin!! -> {
                HttpAppClient.appInstance.requestOhmyappLogin(
                    "Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!
                )
            }

            else -> HttpAppClient.appInstance.requestLogin(loginBody, appOption.sysLocale!!)
        }

        // The request runs on the io scheduler and both callbacks run on the main thread, whatever
        // the order of observeOn and subscribeOn.
        loginObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("RowDialogActivity", throwable.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { loginResult ->
                    binding.loading.loading.visibility = View.GONE
                    if (loginResult.code == 1) {
                        // The ohmy fields receive the new session only in the Ohmyapp build with
                        // no service URL. Every other case writes the app fields.
                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = loginResult.message
                            appOption.ohmyToken = loginResult.accessToken
                        } else {
                            appOption.userInfo = loginResult.message
                            appOption.token = loginResult.accessToken
                        }
                        token = loginResult.accessToken
                        baseUserInfo = loginResult.message.toJsonObject()
                        // userIndex is the hex string of the returned user's ObjectId. A missing
                        // _id throws.
                        appOption.userIndex = JsonObject(loginResult.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        // Replays the item's first action with the fresh token. The default empty
                        // item only refreshes the session.
                        if (item.isNotEmpty()) action(item, 0, itemData as MutableMap<String, Any?>)
                    } else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            ).addTo(disposable)
    }

    @Suppress("UNCHECKED_CAST")
    private fun eventFlow(item: Map<*, *>, itemData: Map<*, *>) {
        // Hidden again in both the error and the success callbacks.
        binding.loading.loading.visibility = View.VISIBLE

        val data = eventFlowDocument(item, itemData, preDocument, inputData)
        HttpAppClient.appInstance.requestCustomEventFlow(
            "Bearer $token",
            item["collectionName"].toString(),
            item["eventType"].toString(),
            JSONObject(data),
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("RowDialogActivity", throwable.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { loginResult ->
                    binding.loading.loading.visibility = View.GONE
                    when {
                        // Precedence is a top-level action, then custom.action, then a
                        // code/message alert.
                        loginResult.containsKey("action") -> {
                            val moveActionItem = loginResult["action"] as Map<*, *>
                            action(moveActionItem, 0, itemData as MutableMap<String, Any?>)
                        }

                        loginResult.containsKey("custom") -> {
                            val customItem = loginResult["custom"] as Map<*, *>
                            if (customItem.containsKey("action")) {
                                val moveActionItem = customItem["action"] as Map<*, *>
                                action(moveActionItem, 0, itemData as MutableMap<String, Any?>)
                            }
                        }

                        else -> {
                            if (loginResult.containsKey("code") && loginResult.containsKey("message")) {
                                // Shows the message unless a callbackWeb event got code 1. That
                                // success is silent.
                                if (item["eventType"].toString() != "callbackWeb" || loginResult["code"] != 1) {
                                    showAlert(loginResult["message"].toString())
                                }
                            }
                        }
                    }
                }
            ).addTo(disposable)
    }

}
