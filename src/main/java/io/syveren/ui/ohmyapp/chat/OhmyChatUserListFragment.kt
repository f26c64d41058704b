/*
 * Shows a paged, searchable list of users and opens a chat room with the user that is tapped,
 * creating the room first if none exists. onViewCreated picks the token and user info, registers
 * the websocket reply handler and calls initUi. initUi builds the UI and requests the meta, and
 * only the meta success callback loads the first page through getListUser. The accumulated rows in
 * list, the adapter's roomList, the paging cursor startIdx, isLast and myRowCounted are shared by
 * paging, search and refresh. A tapped user goes through checkRoom, which either opens
 * OhmyChatListActivity at once or asks the websocket to create a room; the reply handled in
 * WebSocketResponse then opens the activity using sendItem or selectUsers, which must be stored
 * before the request.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.FragmentChatUserBinding
import io.syveren.model.db.MetaDataEntities
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.dialog.OhmyChatInviteUsersFragment
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.ohmySortUtil
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMetaList
import io.syveren.utils.responseSocketText
import io.syveren.utils.webSoeketInfo
import io.syveren.utils.webSocketChat
import io.syveren.utils.jsonObjectToMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.bson.Document
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.jvm.JvmStatic

/**
 * Paging requests 15 rows at a time, and startIdx is used as the $skip of the next request.
 */
class OhmyChatUserListFragment: BaseFragment() {
    companion object {
        const val TAG = "OhmyChatUserListFragment"

        /**
         * Assigns the arguments straight to fields. With the default empty chatByMeta, initUi
         * later falls back to the chatByMeta string in the app options when that string is
         * non-empty.
         */
        @JvmStatic
        fun newInstance(
            chatByMeta: Map<*, *> = emptyMap<Any?, Any?>(),
            action : Map<*, *> = emptyMap<Any?, Any?>(),
            itemData : MutableMap<String, Any?> = LinkedHashMap(),
            isDirect: Boolean = true,
            preDocument : MutableMap<String, Any?> = LinkedHashMap(),
            inputData : MutableMap<String, Any?> = LinkedHashMap(),
        ) =
            OhmyChatUserListFragment().apply {
                this.chatByMeta = chatByMeta
                this.action = action
                this.itemData = itemData
                // This value can still be overridden in initUi by a "roomType" entry in
                // chatByMeta.
                this.isDirect = isDirect
                this.inputData = inputData
                this.preDocument = preDocument
            }
    }

    /**
     * The logged-in user's $oid, set in initUi and used as the local member when a room is
     * created.
     */
    private var oid = ""
    /**
     * True selects direct rooms and false selects group rooms. It decides the room "type"
     * requested in checkRoom, the matching rule and which websocket command is sent, and the
     * create button is shown only when it is false.
     */
    private var isDirect = true
    private var mBinding: FragmentChatUserBinding? = null
    /**
     * Valid only between onCreateView and onDestroy, because the non-null assertion throws on any
     * other access.
     */
    private val binding get() = mBinding!!
    /**
     * The meta requested by getMetaFormServer. It is replaced from chatByMeta only when both
     * userListMetaCode and userListByMeta are present.
     */
    private var metaCode = "_users"

    /**
     * When empty, getListUser passes "listMeta" to the sort and filter helpers.
     */
    private var findByMeta = ""
    private var chatByMeta: Map<*, *> = emptyMap<Any?, Any?>()
    private var action: Map<*, *> = emptyMap<Any?, Any?>()
    private var itemData = mutableMapOf<String, Any?>()
    private var preDocument = mutableMapOf<String, Any?>()
    private var inputData = mutableMapOf<String, Any?>()

    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter : OhmyChatUserAdapter
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private var roomList = mutableListOf<Map<*, *>>()
    /**
     * The $skip for the next bottom-scroll request. After each non-empty response it equals the
     * number of rows held, not counting the logged-in user's row.
     */
    private var startIdx = 0
    /**
     * Once true, reaching the bottom no longer requests another page. It is recomputed on every
     * non-empty response.
     */
    private var isLast = false
    /**
     * Whether the server total is taken to include the logged-in user, in which case the shown
     * count and the end-of-list check subtract 1.
     */
    private var myRowCounted = false

    /**
     * Assigned only in the getMetaFormServer success callback, and getListUser checks
     * isInitialized before reading it.
     */
    private lateinit var metaData: Document
    
    private var myAvatar = ""
    /**
     * Filter groups passed to ohmyFilterUtil. It is empty when no search is active.
     */
    private var searchItemList = mutableListOf<Map<*, *>>()

    // 추가된 데이터
    var list: MutableList<Map<*, *>> = mutableListOf()

    /**
     * Inflates without attaching, because the fragment manager attaches the returned root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentChatUserBinding.inflate(inflater, container, false)
        return binding.root

    }

    /**
     * Paging is reset here so that a recreated view starts again from the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.startIdx = 0
        this.isLast = false

        // In ohmyapp builds with a blank service URL, the ohmy token is used; otherwise the
        // regular token is used. Either way, a null value throws at the non-null assertion.
        setToken((if(isOhmyapp()) if(this.getAppOption().getOhmyServiceUrl()!!.isBlank()) this.getAppOption().getOhmyToken() else this.getAppOption().getToken() else this.getAppOption().getToken())!!)
        // Picks the user info by the same rule as the token and stores it as a JSONObject for
        // getBaseUserInfo.
        setBaseUserInfo( (if(isOhmyapp()) if(this.getAppOption().getOhmyServiceUrl()!!.isBlank()) this.getAppOption().getOhmyUserInfo() else this.getAppOption().getUserInfo() else this.getAppOption().getUserInfo()).toJsonObject() )

        // Clearing the shared value first means the handler registered next starts from an empty
        // value, which it ignores.
        responseSocketText.set("")

        // Must be registered before any room-creation request can be answered.
        WebSocketResponse()

        initUi()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Reconnects the shared chat socket on each resume, but only when it already exists.
     */
    override fun onResume() {
        super.onResume()
        if(webSocketChat != null){
            Log.e(TAG, "onResume reconnection")
            webSocketChat!!.Connection()
        }
    }

    /**
     * After this point the binding getter throws, so view work must not run any later.
     */
    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Runs on view creation and again on every pull-to-refresh. Each run rebuilds the adapter and
     * listeners and ends by requesting the meta, which in turn reloads page 0.
     */
    private fun initUi() {
        // Color.parseColor throws IllegalArgumentException when the configured color string is
        // malformed.
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(this.getAppOption().getLoading()))

        val shape = GradientDrawable()
        shape.setColor(Color.parseColor(this.getAppOption().getMain()) )
        // A 999dp radius exceeds the button's size, so the background draws fully rounded.
        shape.cornerRadius = dpToPx(999)
        binding.lyCircleBtnCreate.background = shape

        // Reads $oid from getLoginUserId, and the user rows are later compared with it to hide the
        // user's own entry.
        oid = getLoginUserId().getString("\$oid")
        val baseUserInfo = getBaseUserInfo()
        // avatar may be an array of file objects or a plain path
        if(baseUserInfo.has("avatar") && baseUserInfo.get("avatar") != null && !(baseUserInfo.get("avatar") is JSONArray && (baseUserInfo.get("avatar") as JSONArray).length() == 0) ){
            // A JSONArray avatar takes the path of its first element. Any other value is read as
            // a string.
            if(baseUserInfo.get("avatar").javaClass.name.contains("Array")){
                myAvatar = ((baseUserInfo.get("avatar") as JSONArray).get(0) as JSONObject).getString("path")
            }else{
                myAvatar = baseUserInfo.getString("avatar")
            }
        }else{
            // Used when the avatar key is absent or the avatar is an empty array.
            myAvatar = this.getAppOption().getDefaultUserImage()!!.toString()
        }

        // A non-empty chatByMeta argument always wins over the app option.
        if(chatByMeta.isNullOrEmpty() && !this.getAppOption().getChatByMeta().isNullOrEmpty()) chatByMeta = jsonObjectToMap(JSONObject(this.getAppOption().getChatByMeta()))

        // Both keys must be present for either one to apply. With only one of them, metaCode stays
        // "_users" and findByMeta stays empty, although the invite dialog below still reads each
        // key on its own.
        if(chatByMeta.containsKey("userListMetaCode") && chatByMeta.containsKey("userListByMeta")){
            if(chatByMeta.containsKey("userListMetaCode")) metaCode = chatByMeta["userListMetaCode"].toString()
            if(chatByMeta.containsKey("userListByMeta")) findByMeta = chatByMeta["userListByMeta"].toString()
        }
        // Only the exact value "direct" gives direct mode. Any other value gives group mode, and a
        // missing key keeps the current value.
        if(chatByMeta.containsKey("roomType")) isDirect = chatByMeta["roomType"] == "direct"

        // Search is hidden only when isResearch is present and parses false; a missing key shows
        // the search bar.
        if(chatByMeta.containsKey("isResearch") && !chatByMeta["isResearch"].parseBoolean()) {
            binding.etTextSearch.visibility = View.GONE
            binding.ivSearch.visibility = View.GONE
        }else{
            binding.etTextSearch.visibility = View.VISIBLE
            binding.ivSearch.visibility = View.VISIBLE
        }

        //검색바
        val shapeEtTextSearch = GradientDrawable()
        shapeEtTextSearch.setColor(Color.parseColor("#f7f7f7") )
        shapeEtTextSearch.cornerRadius = dpToPx(10)
        binding.etTextSearch.background = shapeEtTextSearch
        binding.etTextSearch.setHint(resources.getText(R.string.msg_chat_search_user_hint))

        // The keyboard search action builds the same filter as the search icon. For the text
        // "kim", searchItemList becomes one "or" group holding {filterId name, filter kim} and
        // {filterId nickname, filter kim}, so a user matching either field is returned.
        binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchItemList.clear()

                    val items = listOf<Map<String, Any>>(
                        mapOf<String, Any>("id" to "name"),
                        mapOf<String, Any>("id" to "nickname"),
                    )
                    val joinUserGroup = mutableListOf<Map<String, Any?>>()

                    for(item in items){
                        joinUserGroup.add(mapOf("filterId" to item["id"].toString(), "filter" to binding.etTextSearch.text.toString()))
                    }

                    searchItemList.add(mapOf<Any?, Any>("or" to joinUserGroup))

                    // The clear icon replaces the search icon only for non-empty text, but an
                    // empty query still reloads with its empty filter group.
                    if(binding.etTextSearch.text.isNotEmpty()){
                        binding.ivSearch.visibility  = View.GONE
                        binding.ivClear.visibility  = View.VISIBLE
                    }

                    // Restarting at 0 makes the success callback clear the held rows before adding
                    // the filtered ones.
                    getListUser(0)

                    // Returning true consumes the search action, so the keyboard does not handle
                    // it again.
                    return true
                }
                return false
            }
        })

        // Same filter and reload as the keyboard search action.
        binding.ivSearch.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

            searchItemList.clear()

            val items = listOf<Map<String, Any>>(
                mapOf<String, Any>("id" to "name"),
                mapOf<String, Any>("id" to "nickname"),
            )
            val joinUserGroup = mutableListOf<Map<String, Any?>>()

            for(item in items){
                joinUserGroup.add(mapOf("filterId" to item["id"].toString(), "filter" to binding.etTextSearch.text.toString()))
            }

            searchItemList.add(mapOf<Any?, Any>("or" to joinUserGroup))

            if(binding.etTextSearch.text.isNotEmpty()){
                binding.ivSearch.visibility  = View.GONE
                binding.ivClear.visibility  = View.VISIBLE
            }

            getListUser(0)
        }.addTo(getDisposable())


        // Drops the filter and reloads the unfiltered list from page 0. Because the page-0
        // response has no conditions, myRowCounted is reset to true.
        binding.ivClear.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

            searchItemList.clear()

            binding.etTextSearch.text.clear()
            binding.ivSearch.visibility  = View.VISIBLE
            binding.ivClear.visibility  = View.GONE

            getListUser(0)
        }.addTo(getDisposable())

        binding.etTextSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Matches deleting the last remaining character. It only swaps the icons back and
                // does not reload, so the previous filter stays applied until clear or a new
                // search.
                if (s.toString().isEmpty() && count == 0 && before == 1) {

                    binding.ivClear.visibility  = View.GONE
                    binding.ivSearch.visibility  = View.VISIBLE
                }

            }

            override fun afterTextChanged(s: Editable?) {
                // 입력이 끝났을 때
                val data = s.toString()

            }


        })


        // 리스트
        viewManager = LinearLayoutManager(requireActivity())
        // The fragment itself is passed to the adapter, and taps reach this class through
        // onChatItemClick.
        viewAdapter = OhmyChatUserAdapter(requireActivity(), roomList, getDisposable(), this, false)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }

        // Room creation with several users through the invite dialog is offered only for group
        // lists.
        binding.lyCircleBtnCreate.isVisible = !isDirect
        binding.lyCircleBtnCreate.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

            // Room creation goes over the websocket, so without socket info an error alert is
            // shown instead.
            if(webSoeketInfo != null && webSoeketInfo!!.length() > 0){

                // The logged-in user is preselected, with a display name of name, else nickname,
                // else an empty string.
                val initialUsers =  mutableListOf<Map<*, *>>(
                    mapOf<String, Any>("_id" to
                            mapOf<String, Any>("\$oid" to getLoginUserId().getString("\$oid")),
                        "name" to if(getBaseUserInfo().has("name")) getBaseUserInfo().getString("name") else if(getBaseUserInfo().has("nickname")) getBaseUserInfo().getString("nickname") else "",
                        "avatar" to myAvatar)
                )

                OhmyChatInviteUsersFragment().apply {
                    this.activityName = "OhmyChatUserListFragment"
                    this.inputData = initialUsers
                    this.mainKey = "name"
                    // Unlike initUi, this reads each chatByMeta key independently and falls back
                    // to "_users" for the meta code.
                    this.metaCode = if(this@OhmyChatUserListFragment.chatByMeta.containsKey("userListMetaCode")) this@OhmyChatUserListFragment.chatByMeta["userListMetaCode"].toString() else "_users"
                    if(this@OhmyChatUserListFragment.chatByMeta.containsKey("userListByMeta")) this.findByMeta = this@OhmyChatUserListFragment.chatByMeta["userListByMeta"].toString()
                }.show(childFragmentManager , TAG)
            }else{
                showAlert(resources.getString(R.string.msg_chat_system_error))
            }

        }.addTo(this.getDisposable())

        // scroll listener
        binding.rvList.setOnScrollChangeListener(object :
            RecyclerView.OnScrollListener(),
            View.OnScrollChangeListener {
            // At the top, pull-to-refresh is enabled. At the bottom, the next page is requested
            // unless isLast. Anywhere in between, refresh is disabled so that a downward drag
            // scrolls the list instead.
            override fun onScrollChange(
                v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
            ) {
                // canScrollVertically(-1) is false only when the list is already at its top.
                if (!binding.rvList.canScrollVertically(-1)) {
                    binding.lyRefresh.isEnabled = true

                } else if (!binding.rvList.canScrollVertically(1)) {
                    Log.e(TAG, "bottom##### chatUserList : $startIdx, $isLast")

                    try {
                        // 맨 밑일때
                        if(!isLast) {
                            // Continues from the held row count. For example, with 14 rows held
                            // the request uses $skip 14 and $limit 15.
                            getListUser(startIdx)
                        }
                    }catch (e:Exception) {
                        Log.e(TAG, e.stackTraceToString())
                        if(!isLast) {
                            getListUser(startIdx)
                        }

                    }
                } else {
                    binding.lyRefresh.isEnabled = false
                }
            }
        })

        // Reruns initUi to reload from the meta request onward, then hides the spinner at once
        // without waiting for the data.
        binding.lyRefresh.refreshes().observeOn(AndroidSchedulers.mainThread()).subscribe {
            initUi()

            binding.lyRefresh.isRefreshing = false

        }.addTo(getDisposable())

        // getListUser reads the lateinit metaData, so the first page is requested only from the
        // meta success callback. A search submitted before the meta arrives requests the meta
        // again first.
        getMetaFormServer()
    }


    /**
     * Requests the meta for metaCode and the system locale on the IO scheduler and delivers the
     * result on the main thread. On error only a toast is shown, and no page is loaded.
     */
    private fun getMetaFormServer() {

        HttpAppClient
            .getAppInstance()
            .requestMeta(metaCode, this.getAppOption().getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { metaData ->

                    this.metaData = metaData

                    // 데이터 캐시 정책이 true 이고 데이터가 있을때만 로컬에 저장한다.
                    if(this.getAppOption().isMetaCache()!! && !metaData.isNullOrEmpty()){
                        // Runs on a lifecycle-bound IO coroutine, so the database work stays off
                        // the main thread.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // A missing row is inserted and an existing row for metaCode is
                            // updated, and both store the Document as a JSON string.
                            val metaEntity = App.db.roomDao().selectMeta(metaCode)

                            if(metaEntity ==null){
                                App.db.roomDao().insertMeta(MetaDataEntities(null, metaCode, JSONObject(this@OhmyChatUserListFragment.metaData).toString()))
                            }else{
                                App.db.roomDao().updateMeta(metaCode, JSONObject(this@OhmyChatUserListFragment.metaData).toString())
                            }
                        }
                    }

                    getListUser(0)
                }
            ).addTo(getDisposable())
    }


    /**
     * Opening a room can require creating one over the websocket, so socket info must be present
     * first.
     */
    override fun onChatItemClick(item: Map<*, *>) {
        super.onChatItemClick(item)
        // check room

        if(webSoeketInfo != null && webSoeketInfo!!.length() > 0){
            checkRoom(item)
        }else{
            showAlert(resources.getString(R.string.msg_chat_system_error))
        }


    }


    /**
     * Builds an aggregation pipeline and loads one page of users. For startIdx 30 with a search
     * active, it sends {$skip 30, $limit 15, $sort ..., $match {$and [...]}} inside "pipeline".
     */
    private fun getListUser(startIdx : Int) {

        // Without the meta, sort and filter cannot be built, so the meta is requested instead, and
        // its success callback reloads from 0.
        if(!this::metaData.isInitialized) { getMetaFormServer(); return }

        binding.loading.loading.isVisible = true


        val document = mutableMapOf<String, Any>("\$skip" to startIdx, "\$limit" to 15)

        // When the meta defines no sort, rows come newest first by _createTime.
        document["\$sort"] = (ohmySortUtil(metaData = this.metaData, findByMeta = if(this.findByMeta.isEmpty()) "listMeta" else this.findByMeta) as MutableMap<String, Any?>).ifEmpty { mapOf( "_createTime" to -1 ) }


        val condition = mutableListOf<Any>()
        // Combines the meta's filter rules with searchItemList through ohmyFilterUtil.
        condition.addAll(ohmyFilterUtil(metaData = this.metaData,searchItem = searchItemList, findByMeta = if(this.findByMeta.isEmpty()) "listMeta" else this.findByMeta))



        // $match is omitted entirely when there are no conditions, so the query returns all users.
        if(condition.isNotEmpty()) document["\$match"] = mapOf<String, Any>("\$and" to condition)

        val params = JSONObject(mapOf<String, Any>("pipeline" to document))

        Log.e(TAG, "documentJson : $params")

        // Always queries the "_users" feed, whatever metaCode holds.
        HttpAppClient
            .getAppInstance()
            .requestFeedData("_users", "_users", params, this.getAppOption().getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.isVisible = false
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { res ->

                    // meta가 업데이트 되었는지 확인한다.
                    if(this.getAppOption().getMetaVersion()!!.isBlank() || this.getAppOption().getMetaVersion()!! != res.metaVersion.toString()){

                        // 업데이트가 됬다면 새로 메타 정보를 불러온다.
                        if(res.metaVersion != null) this.getAppOption().setMetaVersion(res.metaVersion!!)

                        getMetaList()
                    }

                    if(res.data.isNotEmpty()) {

                        // A first page replaces the held rows. An unfiltered first page is taken
                        // to include the logged-in user in recordsTotal.
                        if (startIdx == 0) list.clear().also { myRowCounted = condition.isEmpty() }
                        // Rows equal to incoming rows are removed before appending. For example,
                        // after a 15-row first page that included the user's own row, 14 rows are
                        // held and the next $skip is 14, so server row 14 arrives again and
                        // replaces its copy instead of repeating.
                        list.removeIf {
                            res.data.contains(it)
                        }
                        list.addAll(res.data)

                        this.startIdx = list.size
                        isLast = list.size >= res.recordsTotal.toInt()

                        // Removes the logged-in user's own row from the held rows. If it was found
                        // on any page, the total is treated as including that row. A row without
                        // an _id map throws here.
                        if(list.removeIf {
                            (it["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid")
                        }) myRowCounted = true


                        // Copies the held rows into the adapter's list instance.
                        roomList.clear()
                        roomList.addAll(list)
                        // For example, recordsTotal 31 with the user's own row counted shows 30.
                        binding.tvFirendCount.text = resources.getString(R.string.str_friend_count).format(res.recordsTotal.toInt() - (if(myRowCounted) 1 else 0))

                        // When recordsTotal counts the logged-in user, who is removed above, one
                        // fewer row is expected. With recordsTotal 31 and 30 rows held, 30 >=
                        // 30 marks the list as complete.
                        isLast = list.size >= res.recordsTotal.toInt() - (if(myRowCounted) 1 else 0)

                        // Excludes the user's own row, which was removed above.
                        this.startIdx = list.size

                    }else if (startIdx == 0) list.clear().also { roomList.clear() } else isLast = true

                    viewAdapter.notifyDataSetChanged()

                    if(list.isNullOrEmpty()){
                        // Reached when nothing is held, for example when a first page comes back
                        // empty, which clears both lists. An empty later page only sets isLast.
                        binding.tvFirendCount.text = resources.getString(R.string.str_friend_zero)
                        binding.lyEmptyMassage.root.isVisible = true
                        binding.lyEmptyMassage.tvTitle.text = "\uD83D\uDE33"
                        binding.lyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_chat_empty_users)
                    }else{
                        binding.lyEmptyMassage.root.isVisible = false
                    }

                    binding.loading.loading.isVisible = false
                }
            ).addTo(getDisposable())
    }

    /**
     * Fetches the rooms of the current type and looks for one that already contains the tapped
     * user. If one exists it is opened; otherwise a room is requested over the websocket.
     */
    private fun checkRoom(item: Map<*, *>) {

        // The tapped user's _id map, compared by map equality against the room entries.
        val userId =  ( item["_id"] as Map<*, *> )

        HttpAppClient.getAppInstance()
            .requestChatRoomList(
                "Bearer ${getToken()}",
                JSONObject(mapOf<Any?, Any?>("type" to if(this.isDirect) "direct" else "group")),
                this.getAppOption().getSysLocale()!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e(TAG, it.stackTraceToString() )
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { res ->

                    lateinit var joinUser : List<Map<*, *>>

                    val chatRooms: List<Map<*, *>> = res["data"] as List<Map<*, *>>

                    // 채팅방 리스트를 가져와서 대상유저와 방이 있는지 체크... 없으면 새로 만든다.
                    val chatRoom = if(this.isDirect) {

                        // In direct mode, a room matches when one of its top-level values equals
                        // the user's _id map and its pairUser map also contains it. joinUser is
                        // then built from the matched room's values.
                        chatRooms.filter{
                            it.containsValue(userId)
                        }.find{
                            if(it["pairUser"].toMutableMapAny().containsValue(userId)) {
                                val result = listOf(it.values.toMapAny())
                                joinUser = result

                                return@find true
                            }
                            false
                        }
                    } else chatRooms.filter { (it["joinUsers"] as List<*>).count() == 2 } // 그룹 채팅
                        .find{
                            val result = (it["joinUsers"] as List<Map<*, *>> ).filter {
                                return@filter it.containsValue(userId)
                            }
                            if(result.size>0) {
                                joinUser = it["joinUsers"] as List<Map<*, *>>
                                return@find true
                            }
                            false
                        }

                    // 기존 채팅방이 없다면..
                    if(chatRoom == null) {

                        // 채팅방 만들기 요청하고,

                        val document = listOf<Map<Any?, Any?>>(
                            mapOf<Any?, Any?>("_id" to item["_id"] as Map<*, *>,
                                "nickname" to item["nickname"].toString() ,
                                "avatar" to item["avatar"]),
                            mapOf<Any?, Any?>("_id" to
                                    mapOf<Any?, Any?>("\$oid" to oid),
                                "nickname" to getBaseUserInfo().optString("nickname", getBaseUserInfo().optString("name")) ,
                                "avatar" to myAvatar
                            )
                        )


                        (item as MutableMap<String, Any?>)["joinUsers"] = document
                        // Kept for the createDirectRoom reply, which opens the room with this
                        // item.
                        sendItem = item
                        if(this.isDirect){
                            // Sends only the target user's $oid, and the room is opened later by
                            // WebSocketResponse.
                            webSocketChat!!.createDirectRoom(((item["_id"]  as Map<*, *>)["\$oid"].toString()))
                        }else{
                            // Kept for the createRoom reply. The ids are sent as "target,self".
                            selectUsers = document as MutableList<Map<*, *>>
                            webSocketChat!!.createRoom("${((item["_id"] as Map<*, *>)["\$oid"])},${oid}")
                        }

                    }else {

                        (item as MutableMap<String, Any?>)["joinUsers"] = joinUser

                        // joinUser is always set when a room was found, because it is assigned in
                        // the same branch that returns true.
                        moveChatList(item, (  chatRoom["roomId"].toString()) , this.isDirect)
                    }


                }
            ).addTo(this.getDisposable())
    }

    /**
     * Must be assigned before a createDirectRoom reply is handled, or reading it throws.
     */
    private lateinit var sendItem : Map<*, *>
    /**
     * Must be assigned before a createRoom reply is handled, or reading it throws.
     */
    private lateinit var selectUsers : List<Map<*, *>>
    /**
     * Requests a group room for the given users as a comma-separated $oid list. An empty list
     * returns without sending anything.
     */
    fun setRefMultiItem(item: List<Map<*, *>>) {

        if(item.isNullOrEmpty() || item.size==0) return


        var ids = ""
        item.forEach {
            ids = "$ids${((it["_id"]  as Map<*, *>)["\$oid"])},"
        }


        selectUsers = item

        // Trims the trailing comma. For two users, "a,b," ends in "," and becomes "a,b".
        webSocketChat!!.createRoom(ids.substring(ids.length-1).let{
            if(it == ","){
                ids.substring(0,ids.length - 1)
            }else {
                ids
            }
        })

    }

    /**
     * Opens the chat screen for item and roomId. item and chatByMeta must be Serializable, or the
     * casts throw ClassCastException.
     */
    @Throws(JSONException::class)
    fun moveChatList(item: Map<*, *>, roomId : String, checkDirectRoom: Boolean = false){

        super.onChatItemClick(item)

        startActivity(
            Intent(requireActivity(), OhmyChatListActivity::class.java).apply {

                putExtra("item", item as Serializable)
                putExtra("roomId", roomId)
                putExtra("checkDirectRoom", checkDirectRoom)
                putExtra("chatByMeta", chatByMeta as Serializable)

                // In direct rooms, passes the first member whose $oid differs from the logged-in
                // user, or an empty string when there is none.
                if(checkDirectRoom) putExtra("pairUserId",
                    (item["joinUsers"] as List<Map<*, *>>).firstOrNull { (it["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId().getString("\$oid") }
                        ?.let { (it["_id"] as Map<*, *>)["\$oid"].toString() } ?: ""
                )

            })
    }

    /**
     * Opens a group room that was just created, passing the selected users as joinUsers in place
     * of an item and with no pairUserId.
     */
    private fun moveChatGroupList(item: List<Map<*, *>>, roomId : String, checkDirectRoom: Boolean = false){

        startActivity(
            Intent(requireActivity(), OhmyChatListActivity::class.java).apply {


                putExtra("roomId", roomId)
                putExtra("checkDirectRoom", checkDirectRoom)

                putExtra("joinUsers", item as Serializable)
                putExtra("chatByMeta", chatByMeta as Serializable)

            })
    }




    /**
     * Handles replies on the shared socket text. A createDirectRoom reply opens the room with
     * sendItem, and a createRoom reply opens it with selectUsers. Parsing reads
     * responseSocketText.value rather than the emitted item.
     */
    fun WebSocketResponse(){
        // handler register
        responseSocketText.asObservable().subscribe{
            // Empty values, "DisConnection" and text containing "Response{" are ignored. Anything
            // else is parsed as JSON; text that is not a JSON object is logged and skipped.
            if(responseSocketText.value.length > 0 && responseSocketText.value != "DisConnection"){
                if(!it.contains("Response{")) {
                    val jObject = try { JSONObject(responseSocketText.value) } catch (e: JSONException) {
                        Log.e(TAG, "socket message is not a JSON object", e)
                        return@subscribe
                    }
                    if(jObject.has("command")){

                        if(jObject.getString("command") == "createDirectRoom"){
                            // Result codes "1" and "2" are both treated as success, and any other
                            // code is only logged.
                            if(( jObject["result"] as JSONObject ).getString("code") == "1" || ( jObject["result"] as JSONObject ).getString("code") == "2" ){
                                Log.i(TAG, "서버 통신 연결 성공")

                                // Passes true so that the chat screen gets a pairUserId taken from
                                // sendItem's joinUsers.
                                moveChatList(sendItem, ( jObject["result"] as JSONObject )["roomId"].toString(), true)

                            }else{
                                Log.i(TAG, "서버연결에 실패하였습니다.")
                            }
                        }else if(jObject.getString("command") == "createRoom"){
                            if(( jObject["result"] as JSONObject ).getString("code") == "1" || ( jObject["result"] as JSONObject ).getString("code") == "2" ){
                                Log.i(TAG, "서버 통신 연결 성공")
                                // Passes false, so the chat screen gets no pairUserId.
                                moveChatGroupList(selectUsers, ( jObject["result"] as JSONObject )["roomId"].toString(), false)

                            }else{
                                Log.i(TAG, "서버연결에 실패하였습니다.")
                            }
                        }

                    }
                }
            }
        }.addTo(this.getDisposable())
    }

    /**
     * The dialog's observable is subscribed and tied to the fragment's disposables, so it is
     * disposed along with them.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(this.getDisposable())
    }
}
