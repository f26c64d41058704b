package io.syveren.ui.dialog

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialog

@Suppress("DEPRECATION")
class RowDialogActivity : BaseActivity() {

    private var data: MutableMap<String, Any?> = mutableMapOf()
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Must be set before a "qrCodeGenerate" share, which reads it.
     */
    private lateinit var itemId: String

    private val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }


    // Builds a dynamic link from the item data, then shares it, opens the QR code
    // screen, or shows an alert when the link can't be made.
    private fun shareAction(item: Map<*, *>) {

        var stringTest = "${item["url"]}"
        var customParam: Map<*, *>
        if (item.containsKey("customParam")) {
            // A customParam that is not a Map throws here, and so does a non-Map "action" or
            // "eventFlow".
            customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("action")) {
                // If the action map is empty, the removeRange below drops this "?" itself and
                // leaves the bare url.
                stringTest += "?"
                (customParam["action"] as Map<*, *>).let {
                    it.forEach {
                        stringTest += "${it.key}=${
                            getDataReturn(
                                data,
                                "${it.value}",
                                preDocument,
                                inputData
                            )
                        }&"
                    }
                    // drop the trailing separator
                    stringTest = stringTest.removeRange(stringTest.lastIndex, stringTest.lastIndex + 1)
                }
            } else if (customParam.containsKey("eventFlow")) {
                (customParam["eventFlow"] as Map<*, *>).let { map ->
                    val docString: String  = if (map.containsKey("documentJson")) {
                        var docStringItem: String = ""
                        (map["documentJson"] as Map<*, *>).map { entry ->
                            when (entry.key) {
                                "receiveData" -> {
                                    var li: String = ""
                                    (entry.value as Map<*, *>).forEach { receive ->
                                        li += "&documentJson.receiveData." + "${receive.key}" + "=${getDataReturn(data, receive.value, preDocument, inputData)}"
                                    }
                                    li
                                }
                                else -> {
                                    var li: String = ""
                                    // All bracketed names in the value are resolved and joined
                                    // with no separator, e.g. "${a}${b}" gives "<a><b>".
                                    findBracketTextByPattern("${entry.value}").forEach { st ->
                                        li += "${getDataReturn(data, st, preDocument, inputData)}"
                                    }
                                    "&documentJson." + "${entry.key}" + "=$li"
                                }
                            }.let { paramString ->
                                docStringItem += paramString
                            }
                        }
                        docStringItem
                    } else ""
                    // docString already starts with "&", so it appends straight after
                    // collectionName. A missing eventType or collectionName shows up as "null".
                    stringTest += "?type=eventFlow&eventType=" + "${map["eventType"]}" + "&collectionName=" + "${map["collectionName"]}" + "$docString"
                }
            }
        }

        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(stringTest)
            // The `!!` values are read only when isOhmyapp() is true, and they must be non-null
            // then.
            domainUriPrefix = if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                "https://share-link.example"
            } else {
                "https://" + "${item["prefix"]}" + ".page.link"
            }

            androidParameters(
                if (item.containsKey("aosPackageName")) "${item["aosPackageName"]}" else packageName
            ) {
            }

            // Each appOption fallback must be non-null when the item lacks the matching key.
            iosParameters(
                if (item.containsKey("iosBundleId")) "${item["iosBundleId"]}" else appOption.iosBundleId!!
            ) {
                appStoreId = if (item.containsKey("iosStoreId")) "${item["iosStoreId"]}" else appOption.iosAppStoreId!!
                minimumVersion = if (item.containsKey("iosMinVersion")) "${item["iosMinVersion"]}" else appOption.iosMinVersion!!
            }

            navigationInfoParameters {
                // Opens the target directly instead of showing the preview page first.
                forcedRedirectEnabled = true
            }

            socialMetaTagParameters {
                title = if (item.containsKey("title")) {
                    stringDataReturn("${item["title"]}")
                } else {
                    resources.getString(R.string.str_do_share)
                }
                if (item.containsKey("description")) description = stringDataReturn("${item["description"]}")
                if (item.containsKey("imageUrl")) {
                    var imageUrlData: String = "${item["imageUrl"]}"
                    if (imageUrlData.contains("\${")) {
                        // Takes the text between the first "${" and the first "}", so "${photo}"
                        // becomes the key "photo"; without "${" the whole string is used as the
                        // key.
                        imageUrlData = imageUrlData.substring(imageUrlData.indexOf("\${") + 2, imageUrlData.indexOf("}"))
                    }

                    val dataValue = getDataReturn(data, imageUrlData, preDocument, inputData)
                    val stringExtraImage = when {
                        (dataValue != null && dataValue::class.java.simpleName.contains("List") && (dataValue as List<*>).isNotEmpty()) -> {
                            if (((dataValue as List<*>)[0] as Map<*, *>).containsKey("path")) {
                                ((dataValue as List<*>)[0] as Map<*, *>)["path"]
                            } else {
                                dataValue
                            }
                        }
                        (dataValue != null) -> {
                            dataValue
                        }
                        else -> {
                            // A null lookup ends up as the text "null" in the URL.
                            dataValue
                        }
                    }.let { value: Any? ->
                        value.toString()
                    }

                    imageUrl = if (stringExtraImage.contains("http")) {
                        Uri.parse(stringExtraImage)
                    } else {
                        Uri.parse("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "files.example/") + stringExtraImage)
                    }
                }
            }
        }.addOnSuccessListener { (shortLink, flowchartLink) ->

            insertShareLog()

            // "share" and every other type except "qrCodeGenerate" open the same text chooser.
            if (item["type"] == "share") {
                // 문서 공유
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                startActivity(Intent.createChooser(intent, resources.getString(R.string.str_do_share)))

            } else if (item["type"] == "qrCodeGenerate") {

                val intent = Intent(this, CreateQrCodeActivity::class.java)
                intent.putExtra("itemId", itemId)
                intent.putExtra("url", shortLink.toString())
                if (item.containsKey("barcodeFormat")) intent.putExtra("barcodeFormat", "${item["barcodeFormat"]}")
                if (item.containsKey("menuName")) intent.putExtra("menuName", stringDataReturn("${item["menuName"]}"))
                if (item.containsKey("subName")) intent.putExtra("subName", stringDataReturn("${item["subName"]}"))
                // The result callback is empty, so whatever the QR screen returns is ignored.
                activityResult.launch(intent)

            } else {
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                startActivity(Intent.createChooser(intent, resources.getString(R.string.str_do_share)))
            }

        }.addOnFailureListener {
            showAlertDialog(
                this,
                resources.getString(R.string.msg_notification),
                resources.getString(R.string.msg_link_fail),
                resources.getString(R.string.str_ok)
            ).toObservable()
                .subscribe().addTo(disposable)

            Log.e("RowDialogActivity", "FailureListener: ${it.stackTraceToString()}")
        }
    }

}
