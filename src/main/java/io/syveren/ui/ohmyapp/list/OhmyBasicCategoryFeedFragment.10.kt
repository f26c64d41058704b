/*
 * Builds a short share link for a feed item and hands it to the system share sheet. shareAction
 * starts from the item's url and optional customParam. It resolves each parameter through
 * getDataReturn against the item data and the fragment's pre, input and post document maps, and
 * appends the results as a query string. It then requests a short link whose prefix, platform
 * settings and social preview come from the item or fall back to appOption. stringDataReturn fills
 * userInfo placeholders in preview text, and createCustomQuery rewrites strings and keys
 * recursively.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.*
import com.google.firebase.ktx.Firebase
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.dataReturn
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialog
import io.syveren.utils.toMapAny
import java.util.ArrayList

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    private var list: MutableList<Map<*, *>> = ArrayList()
    /**
     * Source map for resolving the preview image placeholder; query parameters resolve against the
     * itemData argument instead.
     */
    private var data = mutableMapOf<String, Any>()
    private var inputData = mutableMapOf<String, Any?>()
    private var preDocument = mutableMapOf<String, Any>()
    private var postDocument = mutableMapOf<String, Any>()

    // Builds a short dynamic link for the item and opens the share chooser with it.
    private fun shareAction(item: Map<*, *>, itemData: Map<*, *>) {
        var url = item["url"].toString()
        // customParam takes one of two forms. An action map becomes plain query parameters, and an
        // eventFlow map becomes dotted documentJson parameters. When both are present, action
        // wins.
        if (item.containsKey("customParam")) {
            val cParam = item["customParam"] as Map<String, Any>
            if (cParam.containsKey("action")) {
                url += "?"
                (cParam["action"] as Map<String, Any>).forEach { (key, value) ->
                    val query =
                        getDataReturn(itemData, value, preDocument, inputData, postDocument = postDocument)
                    // For map results, any key containing _docTimeline is dropped before the map's
                    // string form goes into the query.
                    val filterQuery = if (query is Map<*, *>) {
                        query.toMapAny().filter { !it.key.contains("_docTimeline") }
                    } else {
                        query
                    }
                    url += "$key=${Uri.encode(filterQuery.toString())}&"
                }
                // Drops the trailing character added by the loop. For action {a: x, b: y}
                // resolving to 1 and 2, the url ends "?a=1&b=2". If action is empty, the removed
                // character is the "?" itself.
                url = url.removeRange(url.lastIndex, url.lastIndex + 1)
            } else if (cParam.containsKey("eventFlow")) {
                val eFlow = cParam["eventFlow"] as Map<String, Any>
                var urlParams = ""
                if (eFlow.containsKey("documentJson")) {
                    val json = eFlow["documentJson"] as Map<String, Any>
                    json.filter { true }.forEach { (key, value) ->
                        if (key == "receiveData") {
                            (value as Map<String, Any>).filter { true }.forEach { (docKey, docValue) ->
                                val returnValue = getDataReturn(itemData, docValue, preDocument, inputData, postDocument = postDocument)
                                // Each receiveData entry becomes its own parameter, for example id
                                // resolving to 5 gives "&documentJson.receiveData.id=5".
                                urlParams += "&documentJson.receiveData.$docKey=${Uri.encode(returnValue.toString())}"
                            }
                        } else {
                            var result = ""
                            // The value is built only from the pieces findBracketTextByPattern
                            // returns, each resolved and appended in order.
                            findBracketTextByPattern(value.toString()).forEach { bracketItem ->
                                result += getDataReturn(itemData, bracketItem, preDocument, inputData, postDocument = postDocument)
                            }
                            urlParams += "&documentJson.$key=${Uri.encode(result)}"
                        }
                    }
                }
                // urlParams already starts with "&", so it joins directly after collectionName.
                // For example:
                // "?type=eventFlow&eventType=open&collectionName=posts&documentJson.receiveData.id=5".
                url += "?type=eventFlow&eventType=${eFlow["eventType"]}&collectionName=${eFlow["collectionName"]}$urlParams"
            }
        }

        // The builder block only configures the request. The short link arrives asynchronously in
        // the success or failure listener below.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = url.toUri()
            // The fixed prefix is used only when isOhmyapp passes and both service URL and token
            // are non-blank. Because && short-circuits, those two values must be non-null only
            // when isOhmyapp is true, or !! throws. Otherwise the prefix is built from the item's
            // prefix value.
            val prefix =
                if (requireActivity().packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                    "https://links.example"
                } else {
                    "https://${item["prefix"]}.page.link"
                }
            domainUriPrefix = prefix

            // Without aosPackageName, the link targets the running app's own package.
            val aosPackageName =
                if (item.containsKey("aosPackageName")) item["aosPackageName"].toString() else requireActivity().packageName
            androidParameters(aosPackageName) {
            }
            val iosBundleId =
                if (item.containsKey("iosBundleId")) item["iosBundleId"].toString() else appOption.iosBundleId!!
            iosParameters(iosBundleId) {
                val iosAppStoreId =
                    if (item.containsKey("iosStoreId")) item["iosStoreId"].toString() else appOption.iosAppStoreId!!
                appStoreId = iosAppStoreId
                val iosMinVersion =
                    if (item.containsKey("iosMinVersion")) item["iosMinVersion"].toString() else appOption.iosMinVersion!!
                minimumVersion = iosMinVersion

            }
            navigationInfoParameters {
                // Forced redirect sends users straight to the app or store rather than through an
                // interstitial preview page.
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {
                title =
                    if (item.containsKey("title")) stringDataReturn(item["title"].toString()) else resources.getString(
                        R.string.str_do_share
                    )
                if (item.containsKey("description")) {
                    description = stringDataReturn(item["description"].toString())
                }

                if (item.containsKey("imageUrl")) {
                    var imgUrl = item["imageUrl"].toString()
                    // Only the text between the first "${" and the first "}" is kept, so
                    // "${user.photo}" becomes the lookup key "user.photo".
                    if (imgUrl.contains("\${")) {
                        imgUrl = imgUrl.substring(
                            imgUrl.indexOf("\${") + 2, imgUrl.indexOf("}")
                        )
                    }

                    val sendImage =
                        getDataReturn(data, imgUrl, preDocument, inputData, postDocument = postDocument).run {
                            // The value is treated as a list when its class simple name contains
                            // List. Then, if the first element has a path key, that path is used,
                            // so [{path: "img/a.png"}] gives "img/a.png". Every other value,
                            // including null, is turned into a string.
                            if (this != null && this.javaClass.simpleName != null && this.javaClass.simpleName.contains(
                                    "List"
                                )
                            ) {
                                if ((this as List<*>).isNotEmpty()) {
                                    if ((this[0] as Map<String, Any>).containsKey("path")) {
                                        (this[0] as Map<*,*>)["path"].toString()
                                    } else {
                                        this.toString()
                                    }
                                } else {
                                    this.toString()
                                }
                            } else {
                                this.toString()
                            }
                        }

                    imageUrl = if (sendImage.contains("http")) {
                        sendImage.toUri()
                    } else {
                        "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${sendImage}".toUri()
                    }
                }
            }
        }.addOnSuccessListener {
            if (!isAdded) return@addOnSuccessListener
            // Both branches send the short link as plain text through a chooser titled with the
            // share string.
            if (item["type"] == "share") {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.shortLink.toString())
                }
                startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.str_do_share)
                    )
                )
            } else {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.shortLink.toString())
                }
                startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.str_do_share)
                    )
                )
            }
        }.addOnFailureListener {
            if (!isAdded) return@addOnFailureListener
            // The alert's subscription joins the fragment's disposable container so it is released
            // with the fragment's other subscriptions; the stack trace is logged as well.
            requireActivity().showAlertDialog(
                resources.getString(R.string.msg_notification),
                resources.getString(R.string.msg_link_fail),
                resources.getString(R.string.str_ok)
            ).toObservable().subscribe().addTo(disposable)
            Log.e("BasicFragment", "FailureListener: ${it.stackTraceToString()}")
        }
        return
    }

    /**
     * Text without "${" is returned unchanged. Placeholders mentioning userInfo are looked up in
     * baseUserInfo. Any other placeholder is replaced with an empty string.
     */
    private fun stringDataReturn(stringValue: String): String {
        return if (stringValue.contains("\${")) {
            var relStringValue = stringValue
            findBracketTextByPattern(stringValue).forEach { bracketItem ->
                val value = if (bracketItem.contains("userInfo")) {
                    // baseUserInfo's string form is parsed by Jackson into a map for each
                    // placeholder. Any parse or lookup exception turns that placeholder into "".
                    // For example, "Hi ${userInfo.name}" with name A gives "Hi A".
                    try {
                        dataReturn(
                            data = ObjectMapper().readValue(
                                baseUserInfo.toString(),
                                MutableMap::class.java
                            ) as MutableMap<String, Any>,
                            field = bracketItem
                        ).toString()
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
                relStringValue = relStringValue.replace("\${$bracketItem}", value)
            }

            relStringValue
        } else {
            stringValue
        }
    }

    // Strips "?" and turns "#" into "$" in strings and map keys, recursing into maps and lists.
    private fun createCustomQuery(item: Any?): Any? {
        // A null input returns null.
        item?.let { result ->
            if (result.javaClass.simpleName == "String") {
                // Only one rule applies per string, and "?" is checked first, so "a?#" becomes
                // "a#". In the "#" rule, "\\$" is a literal dollar sign, so "a#b" becomes "a$b".
                return when {
                    result.toString().contains("?") -> {
                        result.toString().replace("?", "")
                    }

                    result.toString().contains("#") -> {
                        result.toString().replace("[#]".toRegex(), "\\$")
                    }

                    else -> {
                        result.toString().replace(result.toString(), result.toString())
                    }
                };
            } else {
                if (result.javaClass.simpleName.contains(("Map"))) {
                    return (result as MutableMap<String, Any>).mapKeys { f ->
                        when {
                            // The rule is chosen from the whole map's string form, not from each
                            // key. If any key or value anywhere in the map contains "?", every key
                            // has "?" removed. Values are then rewritten recursively.
                            result.toString().contains("?") -> {
                                f.key.replace("?", "")
                            }

                            result.toString().contains("#") -> {
                                f.key.replace("[#]".toRegex(), "\\$")
                            }

                            else -> {
                                f.key.replace(f.key, f.key)
                            }
                        }
                    }.mapValues { f -> createCustomQuery(f.value) }

                } else if (result.javaClass.simpleName.contains("List")) {
                    // List elements are rewritten recursively into a new list. Other types fall
                    // through and are returned as they are.
                    val array = ArrayList<Any?>();
                    (result as List<*>).forEach { item ->
                        array.add(createCustomQuery(item));
                    };
                    return array;
                } else {
                    return item;
                }
            }
        }
        return null;
    }
}
