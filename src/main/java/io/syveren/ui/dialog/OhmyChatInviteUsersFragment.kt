/*
 * A bottom-sheet dialog that pages through records of the configured meta collection, `_users` by
 * default, and lets the user tick entries to invite. Selected entries are handed back to whichever
 * host `activityName` names. Tapping a row instead opens an existing two-member chat room or asks
 * the chat socket to create one. On each resume the flow runs in order: `initUi` requests the
 * meta, its arrival through `getMetaData` triggers `bindMetaData`, and that triggers
 * `getListFromServer`. Each result goes to `bindData`, which updates the shared `list`, `startIdx`
 * and `isLast`. Callers set the public fields before the sheet is shown, because `initUi` and the
 * requests read them.
 */
package io.syveren.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ActivityChatInviteUserListBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.syveren.ui.ohmyapp.chat.OhmyChatInviteUsersAdapter
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatRoomListFragment
import io.syveren.ui.ohmyapp.chat.OhmyChatUserListFragment
import io.syveren.utils.ohmyRefSortUtil
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMap
import io.syveren.utils.dpToPx
import io.syveren.utils.getMetaList
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.webSocketChat
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.bson.Document
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OhmyChatInviteUsersFragment: BottomSheetDialogFragment(), Interaction {

    /**
     * Holds a value only between `onCreateView` and `onDismiss`; the `binding` getter's non-null
     * assertion throws outside that window.
     */
    private var _binding: ActivityChatInviteUserListBinding? = null
    private val binding get() = _binding!!
    /**
     * Bound to the lifecycle in `onCreate`, and every subscription in this class is added to it.
     */
    val disposable = AutoDisposable()
    /**
     * The shared app options object; `getListFromServer` also writes `metaVersion` back into it.
     */
    private var appOption = App.appOptions
    private lateinit var viewAdapter: OhmyChatInviteUsersAdapter
    /**
     * Chooses in the OK handler which host receives the selection; any other value just dismisses
     * the sheet.
     */
    var activityName = ""
    /**
     * Passed to `ohmyFilterUtil` to pick which meta section builds the filter.
     */
    var findByMeta = "listMeta"
    var metaCode = "_users"
    /**
     * The `metaCode` property already produces a JVM setter with this signature, so the explicit
     * function is renamed to avoid the clash.
     */
    @JvmName("putMetaCode")
    fun setMetaCode(metaCode: String) { this.metaCode = metaCode }
    /**
     * The default collection, replaced by `documentMeta.collection` whenever the meta supplies
     * one.
     */
    var collection = "_users"
    /**
     * Forwarded only to `OhmyChatListActivity.setRefMultiItem`.
     */
    var dataId = ""
    var mainKey = ""
    /**
     * Offset for the next page; `bindData` sets it to `list.size` after every load.
     */
    private var startIdx = 0
    /**
     * Once true, both the scroll listener and `getListFromServer` stop requesting pages.
     */
    private var isLast = false
    /**
     * Set when the logged-in user's own row was dropped, so the end-of-list check can still reach
     * `recordsTotal`.
     */
    private var selfRemoved = false
    /**
     * Filled by `getMetaFormServerUtil`, then reset to an empty `Document` so the subscriber
     * ignores the reset emission.
     */
    var getMetaData: Variable<Document> = Variable(Document())
    var feedDataList = Variable(FeedDataList(listOf(), "0", "0", null))
    /**
     * The current selection; both fragment hosts require more than one entry.
     */
    var inputData:MutableList<Map<*, *>> = mutableListOf()
    /**
     * Chooses the `direct` or `all` room type and is also passed to the adapter.
     */
    var isDirect = false
    private var sendItem: Map<*, *>? = null

    /**
     * In Ohmy mode a blank service URL selects `ohmyToken`, otherwise `token`. This is evaluated
     * at construction, and `!!` throws if the chosen token is null.
     */
    private val token: String = (if(isOhmyapp()){
        if(appOption.ohmyServiceUrl!!.isBlank()){
            appOption.ohmyToken
        }else{
            appOption.token
        }
    }else{
        appOption.token
    })!!

    /**
     * Chosen the same way as `token`, then parsed to JSON; `checkRoom` reads the name and avatar
     * from it.
     */
    private val userInfo =
        if(isOhmyapp()){
            (if(appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyUserInfo
            }else{
                appOption.userInfo
            }).toJsonObject()
        }else{
            appOption.userInfo.toJsonObject()
        }

    /**
     * The fetched meta, which supplies the sort, the filters and the collection for every page
     * request.
     */
    private var metaData = Document()
    /**
     * The adapter receives this same list, so changes here show after `notifyDataSetChanged`.
     */
    private var list = mutableListOf<Map<String, Any>>()
    /**
     * Snapshot of the preselected entries taken in `initUi` and handed to the adapter.
     */
    var inputDataOrg = mutableListOf<Map<*, *>>()
    /**
     * After `initUi` this refers to the same list object as `inputData`.
     */
    var checkInputData: MutableList<Map<*, *>> = mutableListOf()

    companion object {
        const val TAG = "BottomSheetDialogAddress"
    }

    /**
     * Stretches the sheet to full height, then sets the peek height to the view's measured height
     * so the sheet opens fully expanded.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { d ->
            // Retrieve the bottom sheet object.
            val sheet = d.findViewById<View>(R.id.design_bottom_sheet)
            // Set the fragment height to match_parent.
            sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // `post` defers the work until layout has run, so `measuredHeight` is no longer zero. The
        // casts rely on the dialog placing the view inside a `CoordinatorLayout` with a
        // `BottomSheetBehavior`.
        requireView().post {
            val parent = requireView().parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior: BottomSheetBehavior<*> = behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.peekHeight = requireView().measuredHeight

        }
    }

    @SuppressLint("ShowToast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called before the dialog is created, which is why it sits in `onCreate`.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ActivityChatInviteUserListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view keeps only one scroll-change listener, so the listener set in `initUi` replaces
        // this one.
        binding.rvList.setOnScrollChangeListener(
            object : RecyclerView.OnScrollListener(),
                View.OnScrollChangeListener {
                override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    if(binding.rvList.canScrollVertically(-1) && !binding.rvList.canScrollVertically(1)){
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Reconnects the shared chat socket on each resume, ahead of the UI setup.
        if (webSocketChat != null){
            Log.e("BottomSheetDialogAddress", "onResume reconnection")
            webSocketChat!!.Connection()
        }

        // Runs on every resume, not only the first, so the click handler, the snapshot and the
        // meta request are all set up again each time.
        initUi()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before `super.onDismiss`, so callbacks that arrive later find no binding.
        _binding = null
        super.onDismiss(dialog)
    }

    @SuppressLint("ShowToast", "UsingMaterialAndMaterial3Libraries")
    private fun initUi(){
        // Colours are hex strings from the app options; `parseColor` throws on a malformed value.
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.textView23.text = resources.getString(R.string.str_input_chat_user)
        binding.btnOk.text = resources.getString(R.string.label_complete_select)

        val radius = 10.dpToPx().toFloat()
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(appOption.bg))
        // Eight radii form x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners get 10dp.
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        binding.lyConstraint.background = drawable

        val drawableBtn = GradientDrawable()
        drawableBtn.setColor(Color.parseColor(appOption.main))
        drawableBtn.cornerRadius = 16.dpToPx().toFloat()
        binding.btnOk.background = drawableBtn
        binding.btnOk.setTextColor(Color.parseColor(appOption.baseM3))
        binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.btnOk.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnOk.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Routes the selection by `activityName`. The two fragment hosts need at least two
                // entries, which presumably includes a preselected one, while the activity host
                // takes whatever is selected together with `dataId`.
                when(activityName){
                    "OhmyChatUserListFragment" ->{
                        if(inputData.isNotEmpty() && inputData.size > 1){
                            (parentFragment as OhmyChatUserListFragment).setRefMultiItem(inputData)
                        }else{
                            val msg = resources.getString(R.string.msg_error_join_chat)
                            showAlert(msg)
                        }
                    }
                    "OhmyChatRoomListFragment" ->{
                        if(inputData.isNotEmpty() && inputData.size > 1){
                            (parentFragment as OhmyChatRoomListFragment).setRefMultiItem(inputData)
                        }else{
                            val msg = resources.getString(R.string.msg_error_join_chat)
                            showAlert(msg)
                        }
                    }
                    "OhmyChatListActivity" ->{
                        (activity as OhmyChatListActivity).setRefMultiItem(inputData, dataId)
                    }
                }
                // Dismisses in every branch, including after the error alert has been shown.
                dismiss()
            }
            .addTo(disposable)

        // Loads the next page when the list can still scroll up but not down, meaning it has been
        // scrolled to the end. A list shorter than the screen cannot scroll up, so this never
        // fires for it.
        binding.rvList.setOnScrollChangeListener(
            object : RecyclerView.OnScrollListener(),
                View.OnScrollChangeListener {
                @SuppressLint("ShowToast")
                override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    if(binding.rvList.canScrollVertically(-1) && !binding.rvList.canScrollVertically(1)){
                        Log.e(TAG, "bottom##### chatUserList : $startIdx, $isLast")
                        // An exception from the first attempt triggers one more request with the
                        // same offset.
                        try{
                            if(!isLast){
                                getListFromServer(startIdx)
                            }
                        }catch (e: Exception){
                            Log.e(TAG, e.stackTraceToString())
                            if(!isLast){
                                getListFromServer(startIdx)
                            }
                        }
                    }
                }
            })

        checkInputData = inputData
        // Records the current selection as the original set before the adapter is built.
        inputDataOrg.addAll(checkInputData)
        getMetaFormServer()
    }

    private fun getMetaFormServer() {
        // Starts the asynchronous meta request; its result arrives through `getMetaData` below.
        getMetaFormServerUtil(requireActivity(), disposable, metaCode, getMetaData)
        // Only a non-empty document triggers binding, and the reset that follows re-emits an empty
        // one, so binding runs once per fetched meta.
        getMetaData.asObservable().subscribe{ metaData ->
            if(metaData.isNotEmpty()){
                this.metaData = metaData
                getMetaData.set(Document())
                bindMetaData()
            }
        }.addTo(disposable)
    }

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    private fun bindMetaData(){
        // Receives `list` and `inputDataOrg` directly, and receives this fragment as its
        // `Interaction` for clicks and selection changes.
        viewAdapter = OhmyChatInviteUsersAdapter(
            requireActivity(),
            disposable,
            list,
            this,
            mainKey,
            inputDataOrg,
            isDirect
        )
        viewAdapter.inputDataOrg.addAll(inputDataOrg)

        val layoutManager = LinearLayoutManager(requireActivity())
        binding.rvList.let { lv ->
            lv.layoutManager = layoutManager
            lv.adapter = viewAdapter
        }
        // The first page always starts at offset 0.
        getListFromServer()
    }

    @SuppressLint("ShowToast")
    private fun getListFromServer(startIdx: Int = 0) {
        if(!isLast){
            binding.loading.loading.isVisible = true
            val sort = ohmyRefSortUtil(metaData)
            // Pages hold 15 rows; for example, after 15 rows are loaded the next request uses
            // `$skip` 15 and `$limit` 15.
            val pipeline = mutableMapOf<String, Any>(
                "\$skip" to startIdx,
                "\$limit" to 15,
                "\$sort" to sort
            )
            if(getMap(metaData["documentMeta"]).get("collection")?.toString().orEmpty().isNotEmpty()){
                collection = getMap(metaData["documentMeta"]).get("collection").toString()
            }

            // The meta-derived filters are combined with `$and`, and `$match` is added only when
            // at least one filter exists.
            val and = mutableListOf<Map<*, *>>()
            and.addAll(
                ohmyFilterUtil(
                    metaData = metaData,
                    findByMeta = findByMeta,
                    collection = collection
                )
            )

            if(and.isNotEmpty()){
                pipeline["\$match"] = mapOf("\$and" to and)
            }

            val requestData = JSONObject(
                mapOf(
                    "pipeline" to pipeline
                )
            )

            // Runs the request on the IO scheduler and handles the result on the main thread;
            // `sysLocale` must be non-null.
            HttpAppClient.appInstance.requestFeedData(metaCode, collection, requestData, appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy (
                    onError = { error ->
                        binding.loading.loading.isVisible = false
                        errorLog(TAG, error)
                        val msg = resources.getString(R.string.msg_error_server)
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = { result ->
                        binding.loading.loading.isVisible = false
                        if(appOption.metaVersion!!.isNotBlank() && appOption.metaVersion!! == result.metaVersion.toString()){
                            bindData(result)
                        }else{
                            if(result.metaVersion != null){
                                appOption.metaVersion = result.metaVersion!!
                            }
                            getMetaList()
                            bindData(result)
                        }

                    }
                )
                .addTo(disposable)
        }
    }

    @SuppressLint("NotifyDataSetChanged", "SuspiciousIndentation")
    private fun bindData(result: FeedDataList){
        // This reads the field, not the parameter, so the list is cleared only while nothing has
        // been loaded yet.
        if(startIdx == 0) {
            list.clear()
        }
        // Drops existing rows equal to incoming rows so an overlapping page does not duplicate
        // them.
        list.removeIf(result.data::contains)
        list.addAll(result.data)
        if(metaCode == "_users"){
            // When listing `_users`, the logged-in user is removed. Each row's `_id` is cast to a
            // map holding `$oid`.
            if(list.removeIf { (it["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid") }) selfRemoved = true
        }
        // After the own row is dropped, the offset trails the server by one. For example, a first
        // page of 15 rows including self leaves 14, so the next `$skip` is 14 and re-fetches row
        // 15, which the removal above deduplicates.
        startIdx = list.size
        // Paging stops once the list, counting a removed self row, holds at least recordsTotal
        // rows, e.g. recordsTotal 40 in pages of 15 ends after the third load (15, 30, 40).
        this.isLast = this.list.size + (if (selfRemoved) 1 else 0) >= result.recordsTotal.toInt()
        viewAdapter.notifyDataSetChanged()

        // Shows the empty-state panel only when no rows remain.
        if(list.isEmpty()){
            binding.lyEmptyMassage.root.isVisible = true
            binding.lyEmptyMassage.tvTitle.text = "\uD83D\uDE33"
            binding.lyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_chat_empty_users)
        }else{
            binding.lyEmptyMassage.root.isVisible = false
        }
    }

    /**
     * Asks for confirmation first; `filter` passes only a positive answer on to `checkRoom`.
     */
    override fun onChatItemClick(item: Map<*, *>) {
        super.onChatItemClick(item)
        val msg = resources.getString(R.string.confirm_join_chat).format(item["name"].toString())
        showConfirmDialog(
            requireActivity(),
            null,
            message = msg,
            positive = resources.getString(R.string.str_ok),
            negative = resources.getString(R.string.str_cancel)
        ).filter { it }.subscribe { ok ->
            if(ok){
                checkRoom(item)
            }
        }.addTo(disposable)
    }

    private fun checkRoom(item: Map<*, *>){
        // The tapped record's `_id` map, which is compared against room members below.
        val ref = item["_id"] as Map<*, *>
        val requestData = JSONObject(mapOf(
            "roomType" to if (isDirect) "direct" else "all"
        ))
        // Lists rooms of the chosen type, then searches the two-member rooms for one with a member
        // whose values include `ref`, comparing by map equality.
        HttpAppClient.appInstance.requestChatRoomList("Bearer $token", requestData,
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy (
                onError = { error ->
                    errorLog(TAG, error)
                    val msg = resources.getString(R.string.msg_error_server)
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    val list = it["data"] as List<Map<*, *>>
                    val joinUserList = list.filter { roomData -> (roomData["joinUsers"] as List<Map<*, *>>).size == 2 }
                    var isExists = false
                    var joinUser = listOf<Any?>()
                    var roomId = ""
                    joinUserList.forEach { data ->
                        if(!isExists){
                            val isToUser = (data["joinUsers"] as List<Map<*, *>>).filter { isUser ->
                                isUser.containsValue(ref) }
                            if (isToUser.isNotEmpty()) {
                                // The first matching room wins; later rooms are skipped once
                                // `isExists` is set.
                                isExists = true
                                joinUser = data["joinUsers"] as List<*>
                                roomId = data["roomId"].toString()
                            }
                        }
                    }
                    var avatar = ""
                    if(userInfo["avatar"].javaClass.name.contains("Array")){
                        // A JSON-array avatar yields the first entry's `path`, while any other
                        // value is read as a string.
                        avatar = (userInfo["avatar"] as JSONArray)[0].let { av ->
                            (av as JSONObject).getString("path")
                        }
                    }else{
                        avatar = userInfo.getString("avatar")
                    }

                    if(!isExists) {
                        // With no existing pair room, `joinUsers` is built from the tapped user
                        // and the logged-in user, and the item is mutated to carry it.
                        val selfName = userInfo.getString("name")

                        val userRef = mapOf(
                            "_id" to item["_id"] as Map<*, *>,
                            "name" to item["name"].toString(),
                            "avatar" to item["avatar"]
                        )
                        val loginUserRef = mapOf(
                            "_id" to mapOf(
                                "\$oid" to getLoginUserId().getString("\$oid")
                            ),
                            "name" to selfName,
                            "avatar" to avatar
                        )

                        val joinUsers = listOf(userRef, loginUserRef)
                        Log.e(TAG, "createDirectRoom true")
                        (item as MutableMap<String, Any?>)["joinUsers"] = joinUsers

                        // Keeps the updated item across the asynchronous socket request made next.
                        sendItem = item

                        // roomId Reference의 oid 값, "_users" type Reference
                        webSocketChat!!.createDirectRoom((item["_id"] as Map<*, *>)["\$oid"].toString())
                    }else{
                        Log.e(TAG, "createDirectRoom false")
                        (item as MutableMap<String, Any?>)["joinUsers"] = joinUser
                        // Opens the existing room, passing the members of the found room in the
                        // item.
                        moveChatList(item,roomId, true)
                    }
                }
            ).addTo(disposable)
    }

    @Throws(JSONException::class)
    fun moveChatList(item: MutableMap<*, *>, roomId: String, checkDirectRoom: Boolean = false){
        super.onChatItemClick(item)
        val intent = Intent(requireActivity(), OhmyChatListActivity::class.java)
        intent.putExtra("item", item as Serializable)
        intent.putExtra("roomId", roomId)
        intent.putExtra("checkDirectRoom", checkDirectRoom)
        if(checkDirectRoom){
            val pairUid = item["joinUsers"].let { items ->
                var pair = ""
                for (user in items as List<Map<*, *>>) {
                    if((user["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId().getString("\$oid")){
                        pair = (user["_id"] as Map<*, *>)["\$oid"].toString()
                        break
                    }
                }
                pair
            }
            intent.putExtra("pairUserId", pairUid)
        }
        startActivity(
            intent
        )
    }

    /**
     * Checking adds an entry once, to both `inputData` and the adapter's list, and unchecking
     * removes it from both. In direct mode an entry is added only when exactly one is already
     * selected, so with one preselected entry a second tap adds it and a third is ignored.
     */
    override fun onRefMultiItemClick(position: Int, itemId: String, item: Map<*, *>, isChecked: Boolean, isDirect: Boolean) {
        super.onRefMultiItemClick(position, itemId, item, isChecked)
        if(isChecked){
            if(!inputData.contains(item)){
                if(isDirect){
                    if(inputData.size == 1){
                        inputData.add(item)
                        viewAdapter.inputDataOrg.add(item)
                    }
                }else{
                    inputData.add(item)
                    viewAdapter.inputDataOrg.add(item)
                }
            }
        }else{
            inputData.remove(item)
            viewAdapter.inputDataOrg.remove(item)
        }
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    /**
     * The alert appears only through this subscription, which is tied to the fragment's
     * disposable.
     */
    private fun showAlert(msg: String){
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * An `Interaction` callback that shows the room-creation error alert.
     */
    override fun onShowAlertDilog() {
        super.onShowAlertDilog()

        showAlertDialog(
            requireContext(),
            title = resources.getString(R.string.msg_chat_create_room_error_title),
            message = resources.getString(R.string.msg_chat_create_room_error),
            button = resources.getString(R.string.str_ok),
        ).toObservable().subscribe { }.addTo(disposable)
    }
}
