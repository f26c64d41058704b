/*
 * Builds an aggregation pipeline for a feed list from metaData and the current paging, sort and
 * filter state, sends it to the server and passes the result to bindData. getListFromServer reads
 * the fields as shared state. startIdx pages the list, orderList overrides the default sort,
 * isLike switches to the like endpoint, and isMy and metaCode shape the magazine filter. The
 * input, pre, post and root maps feed the filter, lookup and variable utilities. metaCode and
 * metaData must be assigned before the first call. For the magazine feed the call also wires two
 * filter buttons, whose clicks reset paging and call the method again.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.getMap
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getMetaList
import io.syveren.utils.getVarText
import io.syveren.utils.ohmyCoustomSortUtil
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.ohmyGroupUtil
import io.syveren.utils.ohmyLookupUtil
import io.syveren.utils.ohmySortUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject
import org.mozilla.javascript.Undefined

/**
 * The query state lives in mutable fields, so click handlers and later calls rebuild the pipeline
 * from the same values.
 */
class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * When true, the filter goes under $documentMatch instead of $match and the request body gains
     * component _like. The like-filter endpoint is then used unless listMeta has a customQuery.
     */
    private var isLike = false

    // 내가 등록한 매거진만 보기
    private var isMy = false

    /**
     * Both are lateinit, so reading either before assignment throws. metaData must hold an appMeta
     * map and a documentMeta map, and documentMeta must have a collection key.
     */
    lateinit var metaCode: String
    // 상위에서 데이터 받아오기
    lateinit var metaData: Document

    // 페이지 네이션용 인덱스
    private var startIdx = 0

    // 페이지 네이션용 마지막 데이터 확인
    private var list: List<Map<*, *>> = ArrayList()

    // 검색어 필터용 아이템
    private var searchItemList: MutableList<Map<*, *>> = ArrayList()

    // 이너뷰 데이터
    private var inputData: MutableMap<String, Any?> = mutableMapOf()

    // preDocument 데이터
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()

    // postDocument 데이터
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()

    // rootData 데이터
    private var rootData: MutableMap<String, Any?> = mutableMapOf()


    /**
     * Name of the appMeta entry to read instead of listMeta when not empty. ohmySortUtil gets the
     * listMeta fallback, but ohmyFilterUtil receives this value unchanged.
     */
    private var findByMeta = ""

    // 정렬용 아이템
    private var orderList: MutableList<MutableMap<String, Any?>> = mutableListOf()

    // 매거진 필터 버튼 클릭 구독
    private var magazineFilterAllClick: Disposable? = null
    private var magazineFilterMyClick: Disposable? = null

    // 목록 데이터 가져오기
    private fun getListFromServer() {
        // During a pull-to-refresh the refresh spinner already shows progress, so the full-screen
        // loader is shown only otherwise.
        if (!binding.lyRefresh.isRefreshing) {
            binding.loading.loading.visibility = View.VISIBLE
        }

        // make query and sub query
        val startIdx = startIdx

        // These are unchecked casts, and a missing appMeta or a missing list meta entry makes them
        // throw.
        val appMeta: Map<String, Any?> = metaData["appMeta"] as Map<String, Any?>

        val listMeta: Map<String, Any?> =
            appMeta[if (findByMeta.isNotEmpty()) findByMeta else "listMeta"] as Map<String, Any?>


        // Every pipeline carries paging. With startIdx 200 the server skips 200 documents and
        // returns at most the next 200.
        val document = mutableMapOf<String, Any?>(
            "\$skip" to startIdx,
            "\$limit" to 200,
        )

        val sort = ohmySortUtil(
            metaData = metaData,
            meta = if (findByMeta.isNotEmpty()) findByMeta else "listMeta"
        )

        // 사용자 지정 정렬
        if (orderList.isNotEmpty()) {
            // A user-chosen order replaces the default sort entirely. For example, [{id: price,
            // method: desc}, {id: name, method: asc}] yields price -1 and name 1. Entries whose
            // method is neither asc nor desc add nothing.
            sort.clear()
            orderList.forEach {
                if (it["method"] == "asc") {
                    sort[it["id"].toString()] = 1
                } else if (it["method"] == "desc") {
                    sort[it["id"].toString()] = -1
                }
            }
        }

        // 필터 대상 데이터들
        val filterData = ohmyFilterUtil(
            metaData = metaData,
            inputData = inputData,
            preDocument = preDocument,
            postDocument = postDocument,
            searchItem = searchItemList,
            meta = findByMeta
        )

        // 정렬 설정
        if (sort.isNotEmpty()) {
            // When no sort key remains, the pipeline has no $sort stage.
            document["\$sort"] = sort
        }

        // 필터 실행
        if (filterData.isNotEmpty()) {
            // Both branches wrap all filter conditions in a single $and.
            if (isLike) {
                document["\$documentMatch"] = mapOf("\$and" to filterData)
            } else {
                document["\$match"] = mapOf("\$and" to filterData)
            }
        }

        // 매거진 인경우 필터람과 등록한 대상 추가
        if (metaCode == "magazine") {
            binding.tvMagazineFilterAll.visibility = View.VISIBLE
            binding.tvMagazineFilterMy.visibility = View.VISIBLE

            // The current user's id is parsed from the _id string of the base user info. It is
            // compared with _createUser._id so the user's own items can always be matched.
            val createUserId =
                JSONObject(getBaseUserInfo().getString("_id"))
            // This local list shadows the general filter. The magazine $match written below
            // replaces any $match set from the general filter above.
            val filterData = mutableListOf<Map<*, *>>()

            // Public magazines must come from a creator with designerStatus 1 and have
            // _documentStatus 1.
            filterData.add(
                mapOf(
                    "_createUser.designerStatus" to mapOf("\$eq" to "1"),
                    "_documentStatus" to mapOf("\$eq" to "1")
                )
            )

            // Blocked users are read only when a token is present. Each blocked entry adds one $ne
            // condition on the creator id, so two blocked users add two conditions.
            if (getToken()!!.isNotBlank()) {
                try {
                    val mapper = ObjectMapper()
                    val map: Map<*, *> =
                        mapper.readValue(getBaseUserInfo().toString(), Map::class.java)
                    if (map.containsKey("blockedUsers")) {
                        val blocked = map["blockedUsers"] as List<Map<*, *>>

                        blocked.forEach {
                            filterData.add(
                                mapOf(
                                    "_createUser._id" to mapOf(
                                        "\$ne" to it["_id"],
                                    ),
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // On a parse failure the error is logged and the list is built without block
                    // conditions.
                    Log.e(
                        "BasicFragment",
                        e.stackTraceToString(),
                    )
                }
            }

            // Each click restyles both buttons so the chosen one looks selected, resets paging and
            // reloads. The subscription is kept in the fragment's disposable.
            magazineFilterAllClick?.dispose()
            magazineFilterMyClick?.dispose()
            binding.tvMagazineFilterAll
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.tvMagazineFilterAll.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_dark_gray_8
                    )
                    binding.tvMagazineFilterAll.setTextAppearance(
                        R.style.Text_BaseM3_14_Medium
                    )
                    binding.tvMagazineFilterMy.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_light_gray8
                    )
                    binding.tvMagazineFilterMy.setTextAppearance(
                        R.style.Text_Base_14_Medium
                    )

                    // This is the field. The local startIdx above is only the snapshot used for
                    // $skip.
                    this.startIdx = 0
                    isMy = false
                    getListFromServer()
                }
                .also { magazineFilterAllClick = it }
                .addTo(getDisposable())

            binding.tvMagazineFilterMy
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.tvMagazineFilterAll.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_light_gray8
                    )
                    binding.tvMagazineFilterAll.setTextAppearance(
                        R.style.Text_Base_14_Medium
                    )
                    binding.tvMagazineFilterMy.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_dark_gray_8
                    )
                    binding.tvMagazineFilterMy.setTextAppearance(
                        R.style.Text_BaseM3_14_Medium
                    )

                    this.startIdx = 0
                    isMy = true
                    getListFromServer()
                }
                .also { magazineFilterMyClick = it }
                .addTo(getDisposable())

            // In the all view, an $or admits public items passing the magazine conditions or any
            // item the user created. In the my view, only the user's own items match.
            if (!isMy) {
                document["\$match"] = mapOf(
                    "\$or" to listOf(
                        mapOf(
                            "\$and" to filterData,
                        ),
                        mapOf(
                            "_createUser._id" to mapOf(
                                "\$eq" to createUserId
                            ),
                        ),
                    )
                )
            } else {
                document["\$match"] = mapOf(
                    "\$and" to listOf(
                        mapOf(
                            "_createUser._id" to mapOf(
                                "\$eq" to createUserId
                            ),
                        ),
                    )
                )
            }
        } else {
            binding.tvMagazineFilterAll.visibility = View.GONE
            binding.tvMagazineFilterMy.visibility = View.GONE
        }

        // The groupSort list from listMeta is turned into one sort map, which is sent as a
        // one-element list.
        if (listMeta.containsKey("groupSort")) {
            val groupSort = listMeta["groupSort"] as List<Map<*, *>>

            val sort = ohmyCoustomSortUtil(groupSort)

            if (sort.isNotEmpty()) {
                document["\$groupSort"] = listOf(sort)
            }
        }

        // 조인 필터 실행
        if (listMeta.containsKey("lookup") && document.isNotEmpty()) {
            val data = listMeta["lookup"] as List<Map<*, *>>
            // Lookup stages are built from the same pre, input and post data that the filter uses.
            val lookback = ohmyLookupUtil(
                data = data,
                preDocument = preDocument,
                inputData = inputData,
                postDocument = postDocument,
            )

            if (lookback.isNotEmpty()) {
                // When lookups exist, the group sort key is overwritten with Rhino's Undefined
                // instance rather than removed. As a result, $groupSort no longer holds the list
                // set above.
                document["\$groupSort"] = Undefined.instance
                document["\$lookups"] = lookback
            }
        }

        // 그룹 필터 실행
        if (listMeta.containsKey("group")) {
            // This is an unchecked cast, and a group entry that is not a map throws.
            val data = listMeta["group"] as MutableMap<String, Any?>
            val group = ohmyGroupUtil(data)
            if (group.isNotEmpty()) {
                document["\$group"] = group
            }
        }

        var strPipeline: JSONObject? = null

        strPipeline = JSONObject(
            mapOf(
                "pipeline" to document,
            )
        )

        val requestData: JSONObject

        // Like requests wrap the same pipeline and add component _like. Otherwise the body is just
        // {pipeline: document}.
        if (isLike) {
            requestData = JSONObject(
                mapOf(
                    "pipeline" to document,
                    "component" to "_like",
                )
            )
        } else {
            requestData = strPipeline
        }

        // 목록 데이터 요청
        val appInstance = HttpAppClient.appInstance

        // A customQuery in listMeta takes precedence over the like and feed endpoints. The
        // pipeline built above is not sent; only the query string goes out, under aggregate.
        val request = if (listMeta.containsKey("customQuery")) {
            // 커스텀 쿼리의 변수 치환
            var query = listMeta["customQuery"].toString()
            // ${skip} is filled first with the current field value. With startIdx 400, that token
            // becomes 400 before any other variable is resolved.
            if (query.contains("\${skip}")) {
                query = query.replace("\${skip}", this.startIdx.toString())
            }
            if (query.contains("\${")) {
                // Each ${...} token found in the query is resolved in turn by getVarText, which
                // receives preDocument twice, two empty maps, and the input, post and root data.
                // Each replacement feeds the next one.
                findBracketTextByPattern(query).forEach {
                    query = getVarText(
                        query,
                        it,
                        preDocument,
                        emptyMap(),
                        emptyMap(),
                        preDocument,
                        inputData,
                        postDocument = postDocument,
                        rootData = rootData,
                    )
                }
            }
            // sysLocale is force-unwrapped, so a null locale throws before the request is made.
            appInstance.requestCustomQuery(
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                JSONObject(mapOf("aggregate" to query)),
                getAppOption().sysLocale!!,
            )
        } else if (isLike) {
            // The token is sent as a bearer header in the like request.
            appInstance.requestFeedDataForLikeFilter(
                "Bearer ${getToken()}",
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        } else if (getToken()!!.isNotBlank()) {
            // This authenticated feed call is used for a non-blank token; the !! makes a null
            // token throw.
            appInstance.requestFeedData(
                "Bearer ${getToken()}",
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        } else {
            // This variant makes the same feed request without the authorization argument.
            appInstance.requestFeedData(
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        }

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are updated. The subscription is tied to the fragment's disposable.
        request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    binding.loading.loading.visibility = View.GONE
                    binding.lyRefresh.isRefreshing = false
                    Log.e(
                        "BasicFragment",
                        error.stackTraceToString()
                    )
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
                onSuccess = { result ->
                    binding.loading.loading.visibility = View.GONE

                    if (getAppOption().metaVersion!!.isNotBlank() && getAppOption().metaVersion!! == result.metaVersion.toString()) {
                        // The stored meta version matches the server's, so the result is bound
                        // directly.
                        bindData(result)
                    } else {
                        // Otherwise the server's version is stored when present, getMetaList is
                        // called, and then the result is bound. A blank stored version always
                        // takes this path.
                        if (result.metaVersion != null) {
                            getAppOption().metaVersion =
                                result.metaVersion!!
                        }
                        getMetaList()
                        bindData(result)
                    }
                },
            )
            .addTo(getDisposable())
    }
}
