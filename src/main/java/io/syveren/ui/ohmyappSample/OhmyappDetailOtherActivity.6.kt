/*
 * Loads replies to one document page by page, merges them into a local list and shows them, and
 * lets the user like or unlike the document. getListReplyFromServer builds a pipeline query from
 * replySkip and the page size and asks getDataFromServerUtil to fill replyDataList. Its subscriber
 * then merges each page into replyList, filters deleted replies by replyMap's deleteType and
 * updates the count, the empty state and the adapter. like and disLike send an upsert or deleteAll
 * request and change the like counters in domainItem without waiting for the reply.
 */
package io.syveren.ui.ohmyappSample

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import io.reactivex.disposables.Disposable
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getReplySort
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseInt
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import org.json.JSONObject

class OhmyappDetailOtherActivity : BaseActivity() {

    /**
     * Must be initialized before the first page arrives, because the reply subscriber calls
     * submitList on it.
     */
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    /**
     * True once a page comes back with fewer items than were requested.
     */
    private var isReplyLast = false
    /**
     * Offset of the next page; it grows by the page size as soon as each request is sent, not when
     * the response arrives.
     */
    private var replySkip = 0
    private var replyLimit = 15
    /**
     * When set, each page emission empties replyList and resets replyLimit to 15 before merging.
     */
    private var isReplyClear = false

    /**
     * Replies gathered over all fetched pages.
     */
    private var replyList = mutableListOf<MutableMap<String, Any?>>()
    private var replyDataList = Variable(FeedDataList(emptyList(), "0", "0", null))
    /**
     * The one subscriber of replyDataList: each fetch disposes the last before subscribing, so a
     * page is handled once, with that fetch's limit.
     */
    private var replySubscription: Disposable? = null

    /**
     * Read only for its "deleteType" entry; "remove" and "empty" choose how deleted replies are
     * filtered.
     */
    private var replyMap: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * The document being viewed; its "_id" map goes into every query, and like/disLike change its
     * "_docTimelineLike" map in place.
     */
    private var domainItem = mutableMapOf<String, Any?>()

    /**
     * Set when a like or unlike request returns non-null data.
     */
    private var isDataChange = false

    private fun getListReplyFromServer() {

        // The page size of this request, kept apart from replyLimit which may be reset meanwhile
        var limit = replyLimit

        // Uses getReplySort unless it is null or empty, else ascending _createTime. It matches
        // only "_reply" entries for this document whose type is not image, video or file.
        // domainItem must hold an "_id" map here, or the cast throws.
        val query = JSONObject(
            mapOf(
                "pipeline" to mapOf(
                    "\$skip" to replySkip,
                    "\$limit" to limit,
                    "\$sort" to (getReplySort().takeIf { it?.isNotEmpty() == true }
                        ?: JSONObject(
                            mapOf("_createTime" to 1)
                        )),
                    "\$match" to mapOf(
                        "\$and" to mutableListOf(

                            mapOf("component" to "_reply"),

                            mapOf(
                                "documentId" to
                                        mapOf(
                                            "\$eq" to
                                                    JSONObject(
                                                        domainItem["_id"] as Map<*, *>
                                                    )
                                        )

                            ),

                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "image"
                                )
                            ),
                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "video"
                                )
                            ),
                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "file"
                                )
                            )


                        )
                    )
                )
            )
        )

        // Hidden again in the subscriber once a page has been merged.
        binding.loading.loading.visibility = View.VISIBLE

        // The result is delivered by being pushed into replyDataList, not returned.
        getDataFromServerUtil(
            this,
            disposable,
            "_docTimeline",
            "_docTimeline",
            query,
            replyDataList
        )

        // Example: skip 0 with limit 15 asks for items 0–14, and the next call starts at 15.
        replySkip += limit

        replySubscription?.dispose()
        replyDataList.asObservable().subscribe {

            try {
                // A bad count is only logged, so the rest of the page is still handled.
                binding.tvReplyCount.text =
                    String.format(
                        resources.getString(R.string.str_reply_count),
                        parseInt(it.recordsFiltered)
                    )

            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
            }

            if (isReplyClear) {
                replyList.clear()
                replyLimit = 15
            }

            // Equal maps already held are dropped before the page is appended. Example: list [a,
            // b] and page [b, c] give [a, b, c], with no duplicate b.
            replyList.removeIf { item ->
                it.data.contains(item)
            }

            replyList.addAll(it.data as List<MutableMap<String, Any?>>)

            // Drop deleted replies according to the configured delete type
            replyList.removeIf {

                // With deleteType "remove", every reply of type "delete" is dropped.
                if (
                    it["type"].toString() == "delete"
                    && replyMap.containsKey("deleteType")
                    && replyMap["deleteType"].toString() == "remove"
                ) {
                    true
                } else if (
                    it["type"].toString() == "delete"
                    && replyMap.containsKey("deleteType")
                    && replyMap["deleteType"].toString() == "empty"
                ) {
                    // With deleteType "empty", a deleted reply is dropped if its list10 is empty
                    // or if any item in list10 has no type or has type "delete". It is kept only
                    // when all of its list10 items have some other type. Example: [{type: text}]
                    // keeps it, while [{type: delete}] drops it.
                    if ((it["_docTimelineReply"] as Map<String, Any?>)["list10"] as List<Map<String, Any?>> == emptyList<Map<String, Any?>>()) {
                        true
                    } else {
                        ((it["_docTimelineReply"] as Map<String, Any?>)["list10"] as List<Map<String, Any?>>).filter { item ->
                            !(item.containsKey("type") && item["type"] != "delete")
                        }.isNotEmpty()
                    }
                } else {
                    // Replies that are not deleted, or any reply when deleteType is absent or has
                    // another value, are kept.
                    false
                }

            }

            binding.loading.loading.visibility = View.GONE

            // An empty result, including one where every reply was filtered out, shows the
            // empty-message layout instead of the list.
            if (replyList.isEmpty()) {
                binding.rvReply.visibility = View.GONE
                binding.lyReplyEmpty.visibility = View.VISIBLE

                binding.lyReplyEmptyMassage.tvTitle.text = "💬"
                binding.lyReplyEmptyMassage.tvSubTitle.text =
                    resources.getString(R.string.msg_error_not_found_reply)

            } else {

                binding.rvReply.visibility = View.VISIBLE
                binding.lyReplyEmpty.visibility = View.GONE

                // Compares this request's page size with the size of the latest page. Example:
                // limit 15 with 9 returned marks the last page.
                isReplyLast = limit > parseInt(replyDataList.value.data.size)

                viewReplyAdapter.submitList(replyList.toListOfMaps())
            }

        }
            .also { replySubscription = it }
            .addTo(disposable)

    }

    /**
     * Removes the current user's like on a document, which is domainItem's own _id unless itemId
     * is given. metaCode and collectionName default to "service" when blank.
     */
    private fun disLike(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") {

        val data = itemId ?: JSONObject(
            domainItem["_id"] as Map<*, *>
        )

        // The user's "_id.$oid" is the value that identifies whose like is matched.
        val json = getBaseUserInfo()

        val filters = listOf(

            mapOfLikeFilterData(
                "eq",
                "metaCode",
                customMetaCode.takeIf { it.isNotBlank() } ?: "service"
            ),

            mapOfLikeFilterData(
                "eq",
                "collectionName",
                customCollectionName.takeIf { it.isNotBlank() } ?: "service"
            ),

            mapOfLikeFilterData(
                "eq",
                "documentId",
                data
            ),

            mapOfLikeFilterData(
                "eq",
                "component",
                "_like"
            ),

            mapOfLikeFilterData(
                "eq",
                "type",
                "like"
            ),

            mapOfLikeFilterData(
                "eq",
                "value",
                json.getJSONObject("_id").getString("\$oid")
            )
        )

        // All six conditions are equality filters, so only this user's like on this document
        // matches.
        val filterQuery = JSONObject(
            mapOf(
                "filters" to filters
            )
        )


        // A new view model is made on each call. Its observers are tied to this activity's
        // lifecycle.
        val api = ApiViewModel()

        val apiModel = ApiModel(
            type = ApiType.deleteAll,
            collection = "_docTimeline",
            tag = "_docTimeline",
            dataQuery = filterQuery
        )

        api.getData.observe(this, Observer {
            if (it != null) {
                isDataChange = true
            }
        })

        api.loadError.observe(this, Observer {
            if (it != "") {
                showToast(this, it.toString())
            }
        })


        // The local counters are changed right after sending, without waiting for the server's
        // answer.
        api.fetchData(apiModel)
        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

        try {
            ((domainItem["_docTimelineLike"] as MutableMap<String, Any?>)).let { temp ->

                ((temp["count"] as Map<String, Any?>)).let { count ->

                    val value = count["value"].toString().toDouble().toInt()

                    // The count is kept at zero or above. Example: "3.0" becomes 3 and then 2,
                    // while 0 stays 0.
                    if (value > 0) {
                        temp["count"] = mapOf(
                            "value" to (value - 1)
                        )
                    } else {
                        temp["count"] = mapOf(
                            "value" to 0
                        )
                    }

                }

            }

        } catch (e: Exception) {

            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                "value" to 0
            )


            // If "count" is missing or can't be parsed, it has already been reset to 0 above.
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }



    /**
     * Adds the current user's like on the document with an upsert. The same filters as disLike go
     * with it, so an existing matching like can be found instead of adding another. Blank metaCode
     * and collectionName fall back to "service".
     */
    private fun like(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") {

        val data = itemId ?: JSONObject(
            domainItem["_id"] as Map<*, *>
        )
        // The user info is sent whole as "json", and its "_id.$oid" is sent as the like's value.
        val json = getBaseUserInfo()

        val query = JSONObject(
            mapOf(
                "metaCode" to (customMetaCode.takeIf { it.isNotBlank() } ?: "service"),
                "collectionName" to (customCollectionName.takeIf { it.isNotBlank() } ?: "service"),
                "documentId" to data,
                "component" to "_like",
                "type" to "like",
                "value" to json.getJSONObject("_id").getString("\$oid"),
                "json" to json,
                "filters" to listOf(

                    mapOfLikeFilterData(
                        "eq",
                        "metaCode",
                        customMetaCode.takeIf { it.isNotBlank() } ?: "service"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "collectionName",
                        customCollectionName.takeIf { it.isNotBlank() } ?: "service"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "documentId",
                        data
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "component",
                        "_like"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "type",
                        "like"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "value",
                        json.getJSONObject("_id").getString("\$oid")
                    )
                )
            )
        )

        // The server response only sets isDataChange; the counters shown come from the local
        // changes below.
        val api = ApiViewModel()

        api.getData.observe(this, Observer {
            if (it != null) {
                isDataChange = true
            }
        })

        api.loadError.observe(this, Observer {
            if (it != "") {
                showToast(this, it.toString())
            }
        })

        val apiModel = ApiModel(
            type = ApiType.upsert,
            collection = "_docTimeline",
            tag = "_docTimeline",
            dataQuery = query
        )

        // After sending, myCount is set to 1 and count goes up by one. Example: "4.0" becomes 5.
        api.fetchData(apiModel)

        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf(
            "value" to 1
        )

        try {
            ((domainItem["_docTimelineLike"] as MutableMap<String, Any?>)).let { temp ->
                ((temp["count"] as Map<String, Any?>)).let { count ->
                    temp["count"] = mapOf(
                        "value" to (count["value"].toString().toDouble()
                            .toInt() + 1)
                    )

                }
            }

        } catch (e: Exception) {

            // A missing or unreadable count is replaced by 1, the user's own like.
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                "value" to 1
            )

        }
    }
}
