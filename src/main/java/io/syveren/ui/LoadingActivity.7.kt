package io.syveren.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.utils.dataReturn
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LoadingActivity : AppCompatActivity() {
    private lateinit var appOption: AppOptions

    /**
     * LocalDateTime and DateTimeFormatter need API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun shareAction(item: Map<*, *>, intent: Intent) {
        // Hosts containing the prod or dev service names use the ohmy user info; all others use
        // the plain user info.
        val obj = if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) appOption.ohmyUserInfo.toJsonObject() else appOption.userInfo.toJsonObject()

        val shareUrl = item["url"].toString()
        val linkBuilder = StringBuilder(
            shareUrl
        )

        if (item.containsKey("customParam")) {
            val customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("action")) {
                // Append the action entries as query parameters; "userInfo" values are resolved first
                linkBuilder.append("?")
                // Each pair is written as key=value& with no encoding. With an empty action map
                // the trim below removes the "?" itself, leaving the bare url.
                for ((key, value) in customParam["action"] as Map<*, *>) {
                    val tempValue = if (value.toString().contains("userInfo")) {
                        // A dotted "userInfo" path is resolved through dataReturn. A bare
                        // "userInfo" becomes the token for the current server.
                        if (value.toString().contains(".")) {
                            dataReturn(emptyMap<Any, Any>(), value.toString())
                        } else {
                            if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) {
                                appOption.ohmyToken!!
                            } else {
                                appOption.token!!
                            }

                        }
                    } else {
                        value
                    }

                    linkBuilder.append("$key=$tempValue")
                    linkBuilder.append("&")
                }
                // Drop the trailing separator
                linkBuilder.deleteRange(linkBuilder.lastIndex, linkBuilder.lastIndex + 1)
            } else if (customParam.containsKey("eventFlow")) {
                val eventFlow = customParam["eventFlow"] as Map<*, *>
                var eventFlowLink = ""
                if (eventFlow.containsKey("documentJson")) {
                    val documentJson = eventFlow["documentJson"] as Map<*, *>
                    documentJson.forEach { (key, value) ->
                        if (key == "receiveData") {
                            value as Map<*, *>
                            value.forEach { (key1, value1) ->
                                eventFlowLink += "&documentJson.receiveData.$key1=${value1}"
                            }
                        } else {
                            val matches = findBracketTextByPattern(value.toString())
                            var tempValue = ""
                            // tempValue is built only from the resolved matches, one after
                            // another.
                            for (match in matches) {
                                val result = if (match == "currentTime") {
                                    val currentTime = LocalDateTime.now()
                                    // This is local time to the second, with no zone or offset.
                                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                    currentTime.format(formatter)
                                } else {
                                    // The user info is written out and read back as a Map for
                                    // every match.
                                    if (obj != null && match.contains("userInfo")) {
                                        dataReturn(ObjectMapper().readValue(obj.toString(), Map::class.java), match).toString()
                                    } else {
                                        dataReturn(emptyMap<Any, Any>(), match)
                                    }
                                }
                                tempValue += result
                            }
                            eventFlowLink += "&documentJson.$key=$tempValue"
                        }
                    }
                }
                // The eventFlow query opens with "?", so each documentJson piece collected above
                // starts with "&".
                linkBuilder.append("?type=eventFlow&eventType=${eventFlow["eventType"]}&collectionName=${eventFlow["collectionName"]}")
                linkBuilder.append(eventFlowLink)
            }
        }

        val barCodeType = if (item.containsKey("barcodeFormat")) item["barcodeFormat"].toString() else null
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            setLink(Uri.parse(linkBuilder.toString()))
            // isOhmyapp() short-circuits, so the two !! checks run only for that package; there a
            // null service url or token throws before any link is built.
            setDomainUriPrefix(if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) "https://share.service.example" else "https://${item["prefix"]}.page.link")
            androidParameters(if (item.containsKey("aosPackageName")) item["aosPackageName"].toString() else packageName) { }
            // The item values come first. A missing key falls back to appOption, and !! throws if
            // that option is null.
            iosParameters(if (item.containsKey("iosBundleId")) item["iosBundleId"].toString() else appOption.iosBundleId!!) {
                setAppStoreId(if (item.containsKey("iosStoreId")) item["iosStoreId"].toString() else appOption.iosAppStoreId!!)
                setMinimumVersion(if (item.containsKey("iosMinVersion")) item["iosMinVersion"].toString() else appOption.iosMinVersion!!)
            }

            navigationInfoParameters {
                forcedRedirectEnabled = true
            }

            socialMetaTagParameters {
                title = if (item.containsKey("title")) stringDataReturn(item["title"].toString()) else resources.getString(R.string.str_do_share)
                if (item.containsKey("description")) description = stringDataReturn(item["description"].toString())
                if (item.containsKey("imageUrl")) {
                    var imageUrl = item["imageUrl"].toString()
                    if (imageUrl.contains("\${")) {
                        // This keeps the text between the first "${" and the first "}", so
                        // "${img.path}" becomes "img.path".
                        imageUrl = imageUrl.substring(imageUrl.indexOf("\${") + 2, imageUrl.indexOf("}"))
                    }

                    val findData = if (imageUrl.contains(".")) {
                        dataReturn(emptyMap<Any, Any>(), imageUrl)
                    } else {
                        imageUrl
                    }

                    // A list result carries the image path in its first entry
                    val tempImageUrl = if (findData?.javaClass?.simpleName?.contains("List") == true) {
                        val imageList = findData as List<Map<*, *>>
                        if (imageList.isNotEmpty()) {
                            val imageInfo = imageList[0]
                            if (imageInfo.containsKey("path")) imageInfo["path"].toString() else findData.toString()
                        } else {
                            findData.toString()
                        }
                    } else {
                        findData.toString()
                    }


                    val returnUrl = if (tempImageUrl.contains("http")) {
                        Uri.parse(tempImageUrl)
                    } else {
                        Uri.parse("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.service.example/"}$tempImageUrl")
                    }

                    imageUrl = returnUrl.toString()
                    setImageUrl(Uri.parse(imageUrl))
                }
            }
        }.addOnSuccessListener {
            val (shortLink, _) = it
            intent.putExtra("url", shortLink.toString())
            if (item.containsKey("barcodeFormat")) intent.putExtra("barcodeFormat", barCodeType.toString())
            if (item.containsKey("menuName")) intent.putExtra("menuName", stringDataReturn(item["menuName"].toString()))
            if (item.containsKey("subName")) intent.putExtra("subName", stringDataReturn(item["subName"].toString()))
            // The activity starts only after the short link is made. On failure the error is only
            // logged.
            startActivity(intent)
        }.addOnFailureListener { e ->
            Log.e("LoadingActivity", "FailureListener: ${e.stackTraceToString()}")
        }
    }

    // Replaces each ${...} placeholder with its resolved value
    private fun stringDataReturn(str: String): String {

        val obj = if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) appOption.ohmyUserInfo.toJsonObject() else appOption.userInfo.toJsonObject()
        // A string without "${" is returned unchanged.
        var key = str
        if (key.contains("\${")) {
            val findString = findBracketTextByPattern(key)
            for (unit in findString) {
                val data = if (obj != null && unit.contains("userInfo")) {
                    dataReturn(ObjectMapper().readValue(obj.toString(), Map::class.java), unit).toString()
                } else {
                    // An undotted placeholder that is not user info resolves to an empty string.
                    if (unit.contains(".")) dataReturn(emptyMap<Any, Any>(), unit).toString() else ""
                }
                // This replaces every occurrence of the placeholder, not just the first.
                key = key.replace("\${$unit}", data)
            }
        }
        return key
    }
}
