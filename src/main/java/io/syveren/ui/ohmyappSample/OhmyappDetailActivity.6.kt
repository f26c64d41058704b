package io.syveren.ui.ohmyappSample

import android.util.Log
import android.view.View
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
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseInt
import io.syveren.utils.replySort
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import org.json.JSONObject

class OhmyappDetailActivity : BaseActivity() {
    private var replyDataList = Variable(
        FeedDataList(emptyList(), "0", "0", null)
    )
    private var isDataChange: Boolean = false
    private var domainItem: MutableMap<String, Any?> = mutableMapOf()
    private var replyMap: Map<*, *> = emptyMap<Any?, Any?>()
    private var replyList: MutableList<Map<String, Any?>> = mutableListOf()

    // Reply
    private var isReplyClear = false
    private var isReplyLast = false
    private var replyLimit = 15
    private var replySkip = 0
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    private fun getListReplyFromServer() {
        val limit = replyLimit
        val skip = replySkip

        // The server pipeline sorts by replySort when it is set, else by _createTime ascending. It
        // matches only replies of this document and drops image, video and file types.
        val wJSON = mapOf(
            "\$skip" to skip,
            "\$limit" to limit,
            "\$sort" to if (replySort != null && replySort!!.isNotEmpty()) replySort else JSONObject(mapOf("_createTime" to 1)),
            "\$match" to mapOf(
                "\$and" to mutableListOf(
                    mapOf("component" to "_reply"),
                    mapOf("documentId" to mapOf("\$eq" to JSONObject(domainItem["_id"] as Map<*, *>))),
                    mapOf("type" to mapOf("\$ne" to "image")),
                    mapOf("type" to mapOf("\$ne" to "video")),
                    mapOf("type" to mapOf("\$ne" to "file"))
                )
            )
        )

        val json = JSONObject(mapOf("pipeline" to wJSON))

        // The spinner is hidden again once replyDataList emits.
        binding.loading.loading.visibility = View.VISIBLE
        getDataFromServerUtil(this, disposable, "_docTimeline", "_docTimeline", json, replyDataList)
        // The skip advances as soon as the request is sent, so the next call asks for the
        // following page. With a limit of 15, the skips go 0, 15, 30.
        replySkip += limit
        replyDataList.asObservable().subscribe { list ->
            try {
                // The count shown is recordsFiltered, the server's total, not the size of the
                // local list. A bad value is only logged.
                binding.tvReplyCount.text =
                    String.format(resources.getString(R.string.str_reply_count), parseInt(list.recordsFiltered))
            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
            }
            // A clear request restarts the list and resets the page size before this emission is
            // merged.
            if (isReplyClear) {
                replyList.clear()
                replyLimit = 15
            }
            // Incoming replies equal to ones already held are removed first, so a reply returned
            // again ends up once, at the end, not twice.
            replyList.removeIf { map -> list.data.contains(map) }
            replyList.addAll(list.data as List<MutableMap<String, Any?>>)
            // Drop deleted replies depending on the configured delete type
            replyList.removeIf {
                (it["type"].toString() == "delete" && replyMap.containsKey("deleteType") && replyMap["deleteType"].toString() == "remove")
                        || (it["type"].toString() == "delete" && replyMap.containsKey("deleteType") && replyMap["deleteType"].toString() == "empty" && ((it["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).isEmpty())
                        || (it["type"].toString() == "delete" && replyMap.containsKey("deleteType") && replyMap["deleteType"].toString() == "empty" && ((it["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).filter { reply -> !reply.containsKey("type") || reply["type"] == "delete" }.isNotEmpty())
            }
            binding.loading.loading.visibility = View.GONE
            if (replyList.isEmpty()) {
                binding.rvReply.visibility = View.GONE
                binding.lyReplyEmpty.visibility = View.VISIBLE
                binding.lyReplyEmptyMassage.tvTitle.text = "💬"
                binding.lyReplyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_error_not_found_reply)
            } else {
                binding.rvReply.visibility = View.VISIBLE
                binding.lyReplyEmpty.visibility = View.GONE
                // The last page is reached when fewer rows come back than were asked for. With a
                // limit of 15 and 9 rows returned, paging stops.
                isReplyLast = limit > parseInt(replyDataList.value.data.size)
                viewReplyAdapter.submitList(replyList.toListOfMaps())
            }
        }.addTo(disposable)
    }

    private fun disLike(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") = try {
        val id = itemId ?: JSONObject(domainItem["_id"] as Map<*, *>)

        val baseUserInfo = getBaseUserInfo()
        // Blank codes fall back to "service", and like() keeps the same rule so both address the
        // same record.
        val replaceCustomMetaCode = customMetaCode.ifBlank { "service" }
        val replaceCustomCollectionName = customCollectionName.ifBlank { "service" }
        // These filters match one user's like on one document; value is that user's $oid.
        val w = listOf(
            mapOfLikeFilterData("eq", "metaCode", replaceCustomMetaCode),
            mapOfLikeFilterData("eq", "collectionName", replaceCustomCollectionName),
            mapOfLikeFilterData("eq", "documentId", id),
            mapOfLikeFilterData("eq", "component", "_like"),
            mapOfLikeFilterData("eq", "type", "like"),
            mapOfLikeFilterData("eq", "value", baseUserInfo.getJSONObject("_id").getString("\$oid"))
        )

        val json = JSONObject(mapOf("filters" to w))
        ApiViewModel().let {
            // Any non-null result marks the data as changed for this screen.
            it.getData.observe(this) { v -> if (v != null) isDataChange = true }
            // An empty error string means no error.
            it.loadError.observe(this) { v -> if (v != "") showToast(this, v.toString()) }
            // deleteAll removes every record matching the filters.
            it.fetchData(ApiModel(apiType = ApiType.deleteAll, collectionName = "_docTimeline", className = "_docTimeline", json = json))
        }

        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

        try {
            val likeItem = domainItem["_docTimelineLike"] as MutableMap<String, Any?>
            // The local count is updated without waiting for the server and never drops below 0.
            // It is parsed through Double, so "3.0" becomes 2.
            if ((likeItem["count"] as Map<*, *>)["value"].toString().toDouble().toInt() > 0) {
                likeItem["count"] = mapOf("value" to ((likeItem["count"] as Map<*, *>)["value"].toString().toDouble().toInt() - 1))
            } else {
                likeItem["count"] = mapOf("value" to 0)
            }
        } catch (e: Exception) {
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 0)
            // An unreadable count is reset to 0 before logging.
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
        // This gives the try expression a Unit type.
        Unit
    } catch (e: Exception) {
        throw e
    }

    private fun like(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") = try {
        val id = itemId ?: JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        val replaceCustomMetaCode = customMetaCode.ifBlank { "service" }
        val replaceCustomCollectionName = customCollectionName.ifBlank { "service" }

        val w = listOf(
            mapOfLikeFilterData("eq", "metaCode", replaceCustomMetaCode),
            mapOfLikeFilterData("eq", "collectionName", replaceCustomCollectionName),
            mapOfLikeFilterData("eq", "documentId", id),
            mapOfLikeFilterData("eq", "component", "_like"),
            mapOfLikeFilterData("eq", "type", "like"),
            mapOfLikeFilterData("eq", "value", baseUserInfo.getJSONObject("_id").getString("\$oid"))
        )

        val replaceJSON = mapOf(
            "metaCode" to replaceCustomMetaCode,
            "collectionName" to replaceCustomCollectionName,
            "documentId" to id,
            "component" to "_like",
            "type" to "like",
            "value" to baseUserInfo.getJSONObject("_id").getString("\$oid"),
            "json" to baseUserInfo,
            "filters" to w
        )

        val json = JSONObject(replaceJSON)
        ApiViewModel().let {
            it.getData.observe(this) { v -> if (v != null) isDataChange = true }
            it.loadError.observe(this) { v -> if (v != "") showToast(this, v.toString()) }
            // Upsert uses the same filters as disLike, so a repeated like targets the same record.
            it.fetchData(ApiModel(apiType = ApiType.upsert, collectionName = "_docTimeline", className = "_docTimeline", json = json))
        }

        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)

        // The count is raised locally; if it can't be read, it becomes 1.
        try {
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] =
                mapOf("value" to (((domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble().toInt() + 1))
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 1)
        }
        Unit
    } catch (e: Exception) {
        throw e
    }

}
