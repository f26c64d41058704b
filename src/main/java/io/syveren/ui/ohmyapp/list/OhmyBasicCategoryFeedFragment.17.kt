/*
 * Handles a feed screen's item callbacks on top of BaseFragment. It sends like and unlike requests
 * for a feed document and changes that row's cached like counters. Count-load requests go to
 * getCountFromServer. Values from text, CRUD and radio callbacks are stored in two maps and then
 * passed on through chain. Those maps, with preDocument and postDocument, feed ohmyFilterUtil when
 * getDataByMetaFromServer builds a one-document aggregation query, and the fetched document is
 * stored back into inputData and sent along any "send" chains. metaCode and metaData must be
 * assigned before a like click, because both are read there.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.disLike
import io.syveren.utils.like
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    /**
     * Read without a check when a like or unlike is sent, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metaCode: String
    /**
     * Must hold a "documentMeta" map with a "collection" entry; its string form names the
     * collection for like and unlike requests.
     */
    lateinit var metaData: Document
    /**
     * Row maps whose "_docTimelineLike" entry is edited in place after a like or unlike, indexed
     * by the position given to onFeedItemLikeClick.
     */
    private val list = mutableListOf<Map<*, *>>()
    /**
     * Values from CRUD and radio callbacks, keyed by item id, and given to ohmyFilterUtil as one
     * of its value sources.
     */
    private val data: MutableMap<String, Any?> = mutableMapOf()
    private var filter = ""
    /**
     * Gets everything data gets, plus text input and each document fetched by
     * getDataByMetaFromServer under the requesting item's id, so later filters can refer to them.
     */
    private val inputData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Here preDocument and postDocument are only read, as arguments to ohmyFilterUtil.
     */
    private val preDocument: MutableMap<String, Any?> = mutableMapOf()
    private val postDocument: MutableMap<String, Any?> = mutableMapOf()

    /**
     * The _id is read by turning itemData into a JSON string and parsing it as BSON, so an "_id"
     * written as {"$oid": "..."} comes back as an ObjectId, and its hex string is wrapped again as
     * {"$oid": hex} for the request.
     */
    override fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, like: Boolean, position: Int) {
        super.onFeedItemLikeClick(item, itemData, like, position)

        // like 버튼에 동작하기 위해서는 로그인 여부를 반드시 확인해야 함
        // 로그인 상태가 아닐때 동작을 설정하는 메소드인
        if (getToken()!!.isNotBlank()) {
            // document id 에 대한 정보를 map 으로 가져옴
            val tempMap = JsonObject(JSONObject(itemData as Map<*, *>).toString())
            // document 의 가장 기본 값인 _id 를 bsonDocument 인 map 으로 변환
            val siteAccountObjectMap = tempMap.toBsonDocument().getObjectId("_id").value
            // _id key 에 대해 $oid 만 값 중에 가져옴
            val siteAccountOid = siteAccountObjectMap.toString()

            // whereMap 에 조건으로 construct 해야 할 데이터 생성
            val building = JSONObject(mapOf("\$oid" to siteAccountOid))


            // The request is sent first, and the row's counters are changed locally without
            // waiting for its result.
            if (like) {
                like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), building, getDisposable(), requireActivity())
                // 목록에 표시되는 내 좋아요 상태 갱신
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)
                }catch (e:Exception){
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if(list[position].containsKey("_docTimelineLike")){
                    // Count values are parsed as Double, so a stored 3 becomes 4.0 after a like; a
                    // row without a count starts at 1.
                    if((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey("count")){
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() + 1)
                    }else{
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 1)
                    }
                }else{
                    (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] = mutableMapOf<String, Any?>("myCount" to mapOf("value" to 1), "count" to mapOf("value" to 1))
                }
            } else {
                // Unlike mirrors the like branch: it removes myCount and lowers count by one,
                // floored at zero, so 2 gives 1.0 and 0 stays 0.
                disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), building, getDisposable(), requireActivity())
                // 목록에 표시되는 내 좋아요 상태 갱신
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

                }catch (e:Exception){
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if(list[position].containsKey("_docTimelineLike")){
                    if((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey("count")){
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to if(((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1 <0) 0 else ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1)
                    }else{
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 0)
                    }
                }else{
                    (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] = mutableMapOf<String, Any?>("count" to mapOf("value" to 0))
                }
            }
        } else {
            // The filter drops a false answer, so only a confirmation reaches moveToLogin, and the
            // subscription is added to the fragment's disposable.
            showConfirmDialog(requireActivity(), resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter {
                it
            }.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(getDisposable())
        }
    }

    /**
     * The four overloads differ only in what they pass to getCountFromServer: the chain map cast
     * to a mutable map, an empty map, or nothing.
     */
    override fun onLoadCountData(item: Map<String, Any?>, itemData: Map<String, Any?>, switchPosition: Int?) {
        super.onLoadCountData(item, itemData, switchPosition)
        getCountFromServer(item, mutableMapOf())
    }

    override fun onLoadCountData(item: Map<String, Any?>, chain: Map<*, *>, itemData: Map<String, Any?>, switchPosition: Int?) {
        super.onLoadCountData(item, chain, itemData, switchPosition)
        getCountFromServer(item, chain as MutableMap<String, Any?>)
    }

    override fun onLoadCountData(item: Map<String, Any?>, itemData: Map<String, Any?>) {
        super.onLoadCountData(item, itemData)
        getCountFromServer(item)
    }

    override fun onLoadCountData(item: Map<String, Any?>, chain: Map<*, *>, itemData: Map<String, Any?>) {
        super.onLoadCountData(item, chain, itemData)
        getCountFromServer(item, chain as MutableMap<String, Any?>)
    }


    /**
     * Text input goes only into inputData, not data, and chain then runs with the chain map alone,
     * with no value.
     */
    override fun onCreateTextChange(item: String, itemId: String, chain: Map<*, *>) {
        super.onCreateTextChange(item, itemId, chain)
        inputData[itemId] = item
        chain(chain)
    }

    /**
     * The value is stored in both maps before chain runs, so the chained step already sees it; 0
     * is the starting position.
     */
    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>) {
        super.onCrudDataChange(itemId, item,chain)
        data[itemId] = item
        inputData[itemId] = item
        chain(chain, 0, item)
    }

    /**
     * With no chain map, the value is only recorded.
     */
    override fun onCrudDataChange(itemId: String, item: Any?) {
        super.onCrudDataChange(itemId, item)
        data[itemId] = item
        inputData[itemId] = item
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>) {
        super.onRadioItemClick(item, itemId, chain)
        data[itemId] = item
        inputData[itemId] = item
        chain(chain, 0, item)
    }

    /**
     * Passes value onward from position 0; item is not used here.
     */
    override fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any?) {
        super.onChain(item, chain, position, value)
        chain(chain, 0, value)
    }

    override fun onLoadDataByMeta(item: Map<String, Any?>) {
        super.onLoadDataByMeta(item)
        getDataByMetaFromServer(item)
    }

    /**
     * The chain map is cast, so at runtime it must be a mutable map.
     */
    override fun onLoadDataByMeta(item: Map<String, Any?>, chain: Map<*, *>) {
        super.onLoadDataByMeta(item, chain)
        Log.e("BasicFragment", "dataByMetaIn")
        getDataByMetaFromServer(item, chain as MutableMap<String, Any?>)
    }

    /**
     * Builds an aggregation from item["dataByMeta"] and fetches at most one document. For example,
     * options.order [{id:"createdAt", method:"desc"}] gives {"pipeline": {"$sort": [{"createdAt":
     * -1}], "$limit": 1}}. item must hold a "dataByMeta" map and an "id".
     */
    private fun getDataByMetaFromServer(item: Map<String, Any?>, chain: MutableMap<String, Any?> = mutableMapOf()) {

        // Shown at once; the loading observer hides it when the model reports that loading has
        // finished.
        binding.loading.loading.visibility = View.VISIBLE
        val dataByMeta = item["dataByMeta"] as Map<String, Any?>

        val filterList = mutableListOf<Any>()
        val sortMap = mutableMapOf<String, Int>()

        if (dataByMeta.containsKey("options")) {
            // 해당 카테고리 자체가 가지고 있는 필터정보
            if ((dataByMeta["options"]as Map<String, Any?>).containsKey("filter")) {
                val ohmyFieldFilter = toListOfMaps((dataByMeta["options"] as Map<String, Any?>)["filter"])

                // Conditions are resolved against the current contents of data, inputData,
                // preDocument and postDocument, so the result depends on what earlier callbacks
                // stored.
                val filter1Result = ohmyFilterUtil(null, data, inputData, preDocument, postDocument, null, null, ohmyFieldFilter)
                filterList.addAll(filter1Result)
            }


            // Only "asc" and "desc" add a sort key, and other methods are skipped; if an id
            // repeats, the last entry wins.
            if ((dataByMeta["options"]as Map<String, Any?>).containsKey("order")) {
                ((dataByMeta["options"] as Map<String, Any?>)["order"] as List<Map<String, Any?>>).forEach { order ->
                    if (order["method"] == "asc") {
                        sortMap[order["id"].toString()] = 1
                    } else if (order["method"] == "desc") {
                        sortMap[order["id"].toString()] = -1
                    }
                }
            }
        }

        // 기본 필터 조건
        val building = mutableMapOf<String, Any>()
        // All filters are joined with $and; with none, $match is left out and any document can
        // match.
        if (filterList.isNotEmpty()) {
            building["\$match"] = mapOf("\$and" to filterList)

        }

        if (sortMap.isNotEmpty()) {
            building["\$sort"] = listOf(sortMap)
        }

        // Only the first document is ever needed.
        building["\$limit"] = 1


        // whereMap 에 조건으로 construct 해야 할 데이터 생성
        val wB = JSONObject(mapOf("pipeline" to building))


        // Each call makes a new ApiViewModel and observes it with the fragment as lifecycle owner,
        // so every call adds its own set of observers.
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                Log.e("BasicFragment", "dataByMeta : $it")
                // A missing or empty data list gives an empty map, which is still stored and sent
                // on.
                val inData : Map<String, Any?> = if(it.containsKey("data") && (it["data"] as List<Map<String, Any?>>).isNotEmpty()){
                    (it["data"] as List<Map<String, Any?>>)[0]
                }else{
                    mapOf()
                }

                inputData[item["id"].toString()] = inData

                // Each entry in chain["send"] is chained with the fetched document as the value,
                // starting at position 0.
                if(chain.isNotEmpty() && chain.containsKey("send")){
                    (chain["send"] as List<Map<String, Any?>>).forEach{inner ->
                        chain(inner, 0, inData)
                    }
                }
            }
        }
        model.loadError.observe(this) {
            // An empty message counts as no error.
            if (it != "") {
                showToast(requireActivity(), it.toString())
            }
        }
        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        }
        // metaCode is sent only when dataByMeta has one, otherwise null; collection always goes as
        // a string, so a missing one becomes "null".
        if (dataByMeta.containsKey("metaCode")) {
            model.fetchData(
                ApiModel(
                    ApiType.aggregateForTableWithDocTimeline,
                    dataByMeta["metaCode"].toString(),
                    dataByMeta["collection"].toString(),
                    page = null,
                    pageBlock = null,
                    search = null, wB
                )
            )
        } else {
            model.fetchData(ApiModel(ApiType.aggregateForTableWithDocTimeline, null, dataByMeta["collection"].toString(), page = null, pageBlock = null, search = null, wB))
        }
    }

}
