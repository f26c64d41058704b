/*
 * Hosts a category feed screen that turns user taps into server calls and screen changes. Count
 * requests build a query from stored metadata and fetch it through a fresh ApiViewModel. The
 * result goes into inputData, into the header adapter and into the item, then on to any chained
 * steps. Like taps call the server and then patch the cached row in list so the counts change at
 * once. Link, address and map taps open a browser, an in-app web view or a bottom sheet.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.countByMetaDocument
import io.syveren.utils.disLike
import io.syveren.utils.like
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toListAny
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    private lateinit var headerViewAdapter: Any
    lateinit var metaCode: String
    lateinit var metaData: Document

    /**
     * Feed rows, indexed by the same adapter position passed to the click callbacks; the like
     * handler edits these maps in place.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()

    /**
     * data, inputData, preDocument, postDocument and findByMeta are all passed to
     * countByMetaDocument to build the count query; inputData also collects the fetched counts,
     * keyed by item id.
     */
    private var data: MutableMap<String, Any> = mutableMapOf()
    private var filter: String = ""
    private var inputData: MutableMap<String, Any> = mutableMapOf()
    private var preDocument:MutableMap<String, Any> = mutableMapOf()
    private var postDocument:MutableMap<String, Any> = mutableMapOf()
    private var findByMeta:String = ""
    /**
     * The header adapter is only touched when this list is not empty.
     */
    private var headerList: MutableList<Map<*, *>> = mutableListOf()

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * fragment is created; the result callback is empty, so nothing comes back from the web view.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Fetches one count for item, using the settings in item["countByMeta"]. A new ApiViewModel is
     * made per call, and its three observers are bound to this fragment's lifecycle before
     * fetchData runs.
     */
    private fun getCountFromServer(item: MutableMap<String, Any>, chain:Map<String, Any> = mutableMapOf())
    {
        val apiMeta: Map<*, *> = item["countByMeta"] as Map<*, *>
        // Builds the aggregation body from the count metadata plus the fragment's shared query
        // state.
        val doc: JSONObject = countByMetaDocument(apiMeta, preDocument, inputData, data, findByMeta = findByMeta, postDocument = postDocument)

        val mApiViewModel = ApiViewModel()
        mApiViewModel.getData.observe(this@OhmyBasicCategoryFeedFragment) {
            //모든 통신 응답 처리
            if (it != null) {
                // If data is missing or empty, the else branch records 0.0 instead, so the id
                // always ends up with a number.
                if (it.containsKey("data") && it["data"].toListAny().isNotEmpty()) {
                    val data: List<Map<*, *>> = it["data"] as List<Map<*, *>>
                    try {
                        // The first row's value under apiMeta["key"] is parsed as a Double; e.g.
                        // key "total" and a first row of {total: 5} give inputData[id] = 5.0 and
                        // returnCount = 5.0. A value that cannot be parsed is only logged.
                        inputData[item["id"].toString()] = data[0][apiMeta["key"].toString()].toString().toDouble()
                        if(headerList.isNotEmpty()){
                            (headerViewAdapter as OhmyHeaderAdapter).setInputData(
                                mutableMapOf(item["id"].toString() to (data[0][apiMeta["key"].toString()].toString()).toDouble())
                            )

                        }
                        // Written back into the caller's map, so whoever holds item sees the
                        // count.
                        item["returnCount"] = data[0][apiMeta["key"].toString()].toString().toDouble()
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                }else{

                    try {
                        inputData[item["id"].toString()] = 0.0
                        if(headerList.isNotEmpty()){
                            (headerViewAdapter as OhmyHeaderAdapter).setInputData(
                                mutableMapOf(item["id"].toString() to 0.0)
                            )

                        }
                        item["returnCount"] = 0.0
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                }
                // Each entry in chain["send"] is passed to chain() with the first response row, or
                // with an empty list when there are no rows.
                if (chain.isNotEmpty() && chain.containsKey("send")) {
                    val chainList = chain["send"] as List<Map<*, *>>
                    for (m in chainList) {
                        chain(m, 0, if (it["data"].toListOfMaps()
                                .isNotEmpty()
                        ) (it["data"] as List<Map<*, *>>)[0] else emptyList<Any>())
                    }
                }
            }
        }
        mApiViewModel.loadError.observe(this@OhmyBasicCategoryFeedFragment) {
            //통신 에러
            if (it != "") {
                //showToast
                showToast(requireActivity(), it.toString())

            }
        }
        mApiViewModel.loading.observe(this@OhmyBasicCategoryFeedFragment) {
            //로딩 화면 적용
            if (it != null) {
                // A null loading value leaves the overlay as it is.
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        }
        //request api to server
        mApiViewModel.fetchData(
            ApiModel(
                api_type = ApiType.aggregateForTableWithDocTimeline,
                collection = apiMeta["collection"].toString(),
                document = doc
            )
        )
    }
    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        like: Boolean,
        position: Int,
        legoItem: Map<*, *>
    ) {
        super.onFeedItemLikeClick(item, itemData, like, position, legoItem)
        // Only a logged-in user can like; otherwise the confirm dialog below is shown.
        if (getToken()!!.isNotBlank()) {
            // Turns itemData into JSON and then into a BSON document, reads its _id ObjectId as a
            // hex string, and wraps it as {"$oid": hex} so the server can find the document.
            val payload = JSONObject(
                mapOf(
                    "\$oid" to JsonObject(JSONObject(itemData).toString()).toBsonDocument()
                        .getObjectId("_id").value.toString()
                )
            )
            // The server call and the local update are separate; the row in list is changed right
            // away and does not wait for a reply.
            if (like) {
                //좋아요 누른 상태
                like(
                    metaCode,
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    payload, getDisposable(), requireActivity()
                )
                // myCount set to {value: 1} marks the row as liked by this user; a cast failure is
                // only logged.
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] =
                        mapOf("value" to 1)
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if (list[position].containsKey("_docTimelineLike")) {
                    val docTimelineLike = list[position]["_docTimelineLike"] as MutableMap<String, Any?>
                    // Adds one to the stored count, parsed as a Double; e.g. {value: 3} becomes
                    // {value: 4.0}. With no count yet it starts at 1.
                    if (docTimelineLike.containsKey("count")) {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                            "value" to (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                .toDouble() + 1)
                        )
                    } else {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] =
                            mapOf("value" to 1)
                    }
                } else {
                    (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] =
                        mutableMapOf<String, Any?>("myCount" to mapOf("value" to 1), "count" to mapOf("value" to 1))
                }
            } else {
                //좋아요 해제된 상태
                disLike(
                    metaCode,
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    payload, getDisposable(), requireActivity()
                )
                // Removing myCount marks the row as not liked by this user.
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if (list[position].containsKey("_docTimelineLike")) {
                    val docTimelineLike = list[position]["_docTimelineLike"] as MutableMap<String, Any?>
                    // Subtracts one but never goes below zero; e.g. {value: 0} stays 0 and {value:
                    // 2} becomes 1.0. With no count it is set to 0.
                    if (docTimelineLike.containsKey("count")) {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                            "value" to if (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                    .toDouble() - 1 < 0
                            ) 0 else (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                .toDouble() - 1)
                        )
                    } else {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] =
                            mapOf("value" to 0)
                    }
                } else {
                    (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] =
                        mutableMapOf<String, Any?>("count" to mapOf("value" to 0))
                }
            }

            // An action attached to the tapped element runs after the like state has changed, and
            // gets the position and a mutable copy of itemData.
            if (legoItem.containsKey("action")) {
                action(
                    legoItem["action"].toMapAny(),
                    position,
                    itemData.toMutableMapAny()
                )
            }
        } else {
            // Only a confirmed dialog gets through the filter, so moveToLogin runs only on the
            // login button; the subscription goes in the fragment's disposable container.
            showConfirmDialog(
                requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).filter { it }
                .subscribe {
                    if (it)
                        moveToLogin()

                }.addTo(getDisposable())
        }

    }
    /**
     * Opens the URL in an outside app that can view it.
     */
    override fun onWebBrowserItemClick(url: String) {
        super.onWebBrowserItemClick(url)
        try {
            if (!url.contains("http"))
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
            else
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // Any exception while starting the activity, such as no app being able to handle the
            // URI, becomes an alert instead of a crash.
            val msg = resources.getString(R.string.msg_error_url)
            showAlert(msg)
        }

    }
    /**
     * Same as the one-argument version, except that isLinkWebview sends the URL to WebViewActivity
     * in the "url" extra, started through activityResult.
     */
    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) {
        super.onWebBrowserItemClick(url, isLinkWebview)
        try {
            if (isLinkWebview) {
                //webview사용할 때
                val requestIntent = Intent(this@OhmyBasicCategoryFeedFragment.requireActivity(), WebViewActivity::class.java)
                requestIntent.putExtra("url", url)
                activityResult.launch(requestIntent)
            } else {
                //webview사용이 아닌경우

                if (!url.contains("http"))
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
                else
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            val msg = resources.getString(R.string.msg_error_url)
            showAlert(msg)
        }

    }
    /**
     * Opens the address picker sheet, tagged with this fragment's name and the item id.
     */
    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressItemClick(item, itemId, position)
        //주소 선택창
        val bottomSheetDialog = OhmyBottomSheetDialogAddress()
        // The sheet is given this fragment's name and the item id so it can tell where its result
        // goes.
        bottomSheetDialog.setActivityName("OhmyBasicCategoryFeedFragment")
        bottomSheetDialog.setItemId(itemId)
        // childFragmentManager ties the sheet to this fragment's lifecycle.
        bottomSheetDialog.show(childFragmentManager, "BasicFragment")
    }
    /**
     * Same flow as onAddressItemClick, but opens the map sheet instead of the address sheet.
     */
    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressMapItemClick(item, itemId, position)
        //지도 선택창
        val bottomSheetDialogMap = OhmyBottomSheetDialogGoogleMap()
        bottomSheetDialogMap.setActivityName("OhmyBasicCategoryFeedFragment")
        bottomSheetDialogMap.setItemId(itemId)
        bottomSheetDialogMap.show(childFragmentManager, "BasicFragment")
    }


}
