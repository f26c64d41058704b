/*
 * Shows the logged-in user's chat rooms and lets them create or join rooms. Room data comes over
 * HTTP, while room creation goes through a shared websocket chat client. onViewCreated clears the
 * shared socket text and subscribes to it. onResume reconnects the socket and calls initUi, which
 * reads the app options, wires the buttons, rebuilds the adapter, requests the room list and runs
 * any pending action passed to newInstance. A create request is sent from action or
 * setRefMultiItem after storing directItem or selectUsers. The later socket reply, handled in
 * WebSocketResponse, reads that stored state to open OhmyChatListActivity.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.FragmentChatRoomBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.dialog.OhmyChatInviteUsersFragment
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.jsonObjectToMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.responseSocketText
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMutableMapAny
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * initUi runs on every onResume, on every pull-to-refresh and on a REFRESH_CODE result, so each
 * run rebuilds the adapter and reloads the list.
 */
class OhmyChatRoomListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentChatRoomBinding? = null
    /**
     * Reading binding while _binding is null throws through the !!, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()

    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter: OhmyChatRoomAdapter

    /**
     * This same list instance is handed to the adapter, so getListRoom clears and refills it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private var roomList: MutableList<Map<*, *>> = arrayListOf()
    /**
     * Filled by newInstance, or parsed from the app option in initUi when still empty. The keys
     * read are roomType, isMakeDirectRoom, isUserList, userListMetaCode and userListByMeta.
     */
    private var chatByMeta: Map<*, *> = mapOf<String, Any>() // 유저 리스트 가져오기 MetaCode
    /**
     * A roomType key in chatByMeta overrides this value in initUi.
     */
    private var isDirect: Boolean = true // 채팅방 타입 (true: 1:1 채팅, false: 그룹(다대다) 채팅)
    /**
     * Resolved in initUi from the user info avatar. It falls back to the default user image and is
     * sent with the user's own entry to the invite sheet.
     */
    private var myAvatar: String = ""

    // action 관련 변수
    private lateinit var directItem: MutableMap<String, Any?>
    /**
     * Assigned in setRefMultiItem before createRoom is sent. The createRoom reply passes it to
     * moveChatGroupList.
     */
    private lateinit var selectUsers: List<Map<*, *>>
    /**
     * Pending action set by newInstance. It runs at the end of initUi, and action() then resets it
     * and itemData, so later initUi calls do not run it again.
     */
    private var action: Map<*, *> = mapOf<String, Any>()
    private var itemData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == REFRESH_CODE){
                // A REFRESH_CODE result from a screen launched with this launcher reloads the UI
                // and room list.
                initUi()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        _binding = FragmentChatRoomBinding.inflate(inflater, container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler skips empty text, so clearing the shared value before subscribing keeps an
        // earlier message from being handled as a new one.
        responseSocketText.set("")
        WebSocketResponse()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()

        if (webSocketChat != null) {
            Log.e(TAG, "onResume reconnection")
            // Reconnects only when a chat socket object already exists; this code never creates
            // one.
            webSocketChat!!.Connection()
        }
        initUi()
    }

    override fun onDestroyView() {
        // Drops the binding with the view; after this any use of binding throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    private fun initUi() {
        // Runs again on each resume and refresh. Each call subscribes the click and refresh
        // streams anew and creates a new adapter.
        binding.tvChat.text = resources.getString(R.string.str_chat)
        binding.btnRoom.text = resources.getString(R.string.str_create_chat_room)

        // 로딩뷰 색상 세팅
        binding.loading.progressBar
            .indeterminateTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().loading))

        // 메인색상 세팅
        val gradientDrawable = GradientDrawable().apply {
            setColor(Color.parseColor(getAppOption().main)) // make color
            // A 999dp radius is larger than half of any normal button height, so the corners are
            // fully rounded.
            cornerRadius = dpToPx(999)
        }
        // 레이아웃에 적용
        binding.lyCircleBtnCreate.background = gradientDrawable

        // Only parses the app option when newInstance supplied nothing, so a passed-in chatByMeta
        // wins.
        if (chatByMeta.isNullOrEmpty() && !getAppOption().chatByMeta.isNullOrEmpty()) {
            chatByMeta = jsonObjectToMap(JSONObject(getAppOption().chatByMeta))
        }

        if (chatByMeta.containsKey("roomType")) {
            // "direct" gives true, and any other roomType value gives false (group). Without the
            // key, the previous value is kept.
            isDirect = (chatByMeta["roomType"] == "direct")
        }

        // Any exception in avatar parsing, such as a null ohmyServiceUrl hitting !! or a failed
        // cast, falls back to the default image.
        try {
            var userInfo: JSONObject
            if (isOhmyapp()) {
                // A blank ohmyServiceUrl selects ohmyUserInfo, otherwise userInfo is used.
                userInfo = if (getAppOption().ohmyServiceUrl!!.isBlank())
                    getAppOption().ohmyUserInfo.toJsonObject()
                else
                    getAppOption().userInfo.toJsonObject()
            } else {
                userInfo = getAppOption().userInfo.toJsonObject()
            }

            // The "[]" comparison skips an avatar stored as an empty JSON array, so the [0] read
            // below is never reached for it.
            if (userInfo.has("avatar") && userInfo["avatar"] != null &&
                userInfo["avatar"].toString().isNotEmpty() &&
                userInfo["avatar"].toString() != "[]"
            ) {
                // org.json.JSONArray's class name contains "Array", so an array avatar takes the
                // first element's path. For example, [{"path":"p.png"}] gives "p.png"; a plain
                // string is used as-is.
                if (userInfo["avatar"].javaClass.name.contains("Array")) {
                    val imgUrl = (userInfo["avatar"] as JSONArray)[0]
                    myAvatar = (imgUrl as JSONObject).getString("path")
                } else {
                    myAvatar = userInfo.getString("avatar")
                }
            }
        } catch (e: Exception) {
            myAvatar = getAppOption().defaultUserImage.toString()
        }

        // Also covers an avatar that resolved to an empty string without throwing.
        if (myAvatar.isEmpty()) myAvatar = getAppOption().defaultUserImage.toString()

        // 1:1 채팅방 생성 버튼 노출 여부
        binding.lyCircleBtnCreate.visibility = if (
            chatByMeta.containsKey("isMakeDirectRoom")
            && parseBoolean(chatByMeta["isMakeDirectRoom"].toString())
        ) View.VISIBLE else View.GONE

        // 유저리스트에서 사용하는 경우 타이틀을 숨김
        if (chatByMeta.containsKey("isUserList") && !parseBoolean(chatByMeta["isUserList"].toString())) {
            // The title shows only when isUserList is present and false. A missing key takes the
            // else branch and hides it.
            binding.lyTitle.visibility = View.VISIBLE

            // 타이틀 높이 만큼 마진 값을 추가해야함.
            val params = binding.rvList.layoutParams as ViewGroup.MarginLayoutParams
            // 48dp is converted to pixels so the list starts below the title bar.
            params.setMargins(0, dpToPx(48).toInt(), 0, 0)
            binding.rvList.layoutParams = params
        }
        else binding.lyTitle.visibility = View.GONE

        // 소켓 정보가 있으면 채팅방 만들기 버튼 숨김
        if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
            // The button stays visible only when the socket info is empty. Its click handler
            // repeats the check at click time.
            binding.btnRoom.visibility = View.GONE
        }

        // Both create buttons open the same invite sheet. The only entry it is given is the
        // logged-in user, so the user can be shown as already chosen.
        binding.btnRoom.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                    // This local map shadows the inputData field. It carries the user's own id,
                    // the name or else the nickname or else "", and the avatar.
                    val inputData: Map<*, *> = mapOf(
                        // 내 유저 id
                        "_id" to mapOf("\$oid" to getLoginUserId().getString("\$oid")),
                        // 검색을 위한필드
                        "name" to if (getBaseUserInfo().has("name")) {
                            getBaseUserInfo().getString("name")
                        } else if (getBaseUserInfo().has("nickname")) {
                            getBaseUserInfo().getString("nickname")
                        } else {
                            ""
                        },
                        "avatar" to myAvatar,
                    )

                    // mainKey "name" matches the search field put in the entry above.
                    val usersBottomSheet = OhmyChatInviteUsersFragment()
                    usersBottomSheet.activityName = TAG

                    usersBottomSheet.inputData = mutableListOf(inputData)
                    usersBottomSheet.mainKey = "name"
                    // 유저 리스트 가져오기 MetaCode 없을 경우 _users 사용
                    usersBottomSheet.setMetaCode(
                        if (chatByMeta.containsKey("userListMetaCode"))
                            chatByMeta["userListMetaCode"].toString() else
                        "_users"
                    )

                    // 유저 리스트 가져오기 findByMeta 없을 경우 null 처리
                    if (chatByMeta.containsKey("userListByMeta")) {
                        // Without userListByMeta, findByMeta is left at the sheet's own default.
                        usersBottomSheet.findByMeta = chatByMeta["userListByMeta"].toString()
                    }

                    // 1:1 방인지 체크 후 보낼 데이터
                    if (isDirect) usersBottomSheet.isDirect = true

                    // childFragmentManager ties the sheet's lifetime to this fragment.
                    usersBottomSheet.show(childFragmentManager, TAG)
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                }
            }.addTo(disposable)

        // 채팅방 생성 버튼
        binding.lyCircleBtnCreate.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Same flow as the title button above, started from the round create button.
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                    val inputData: Map<*, *> = mapOf(
                        // 내 유저 id
                        "_id" to mapOf("\$oid" to getLoginUserId().getString("\$oid")),
                        // 검색을 위한필드
                        "name" to if (getBaseUserInfo().has("name")) {
                            getBaseUserInfo().getString("name")
                        } else if (getBaseUserInfo().has("nickname")) {
                            getBaseUserInfo().getString("nickname")
                        } else {
                            ""
                        },
                        "avatar" to myAvatar,
                    )

                    val usersBottomSheet = OhmyChatInviteUsersFragment()
                    usersBottomSheet.activityName = TAG

                    usersBottomSheet.inputData = mutableListOf(inputData)
                    usersBottomSheet.mainKey = "name"

                    // 유저 리스트 가져오기 MetaCode 없을 경우 _users 사용
                    usersBottomSheet.setMetaCode(
                        if (chatByMeta.containsKey("userListMetaCode"))
                            chatByMeta["userListMetaCode"].toString() else "_users")

                    // 유저 리스트 가져오기 findByMeta 없을 경우 null 처리
                    if (chatByMeta.containsKey("userListByMeta")) {
                        usersBottomSheet.findByMeta = chatByMeta["userListByMeta"].toString()
                    }

                    // 1:1 방인지 체크 후 보낼 데이터
                    if (isDirect) usersBottomSheet.isDirect = true

                    usersBottomSheet.show(childFragmentManager, TAG)
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                }
            }.addTo(disposable)

        // 스크롤 시 이벤트 세팅
        binding.rvList.setOnScrollChangeListener(object : RecyclerView.OnScrollListener(),
            View.OnScrollChangeListener {
            // Pull-to-refresh is enabled when the list cannot scroll up (-1), so it is at the top.
            // It is disabled while the list can still scroll down; at the very bottom of a
            // scrolled list the previous state is kept.
            override fun onScrollChange(
                view: View, scrollX: Int, scrollY: Int,
                oldScrollX: Int, oldScrollY: Int
            ) {
                if (!binding.rvList.canScrollVertically(-1)) {
                    binding.lyRefresh.isEnabled = true
                } else if (binding.rvList.canScrollVertically(1)) {
                    binding.lyRefresh.isEnabled = false
                }
            }
        })

        // The indicator is hidden right after initUi returns, without waiting for the list request
        // to finish.
        binding.lyRefresh.refreshes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                initUi()
                binding.lyRefresh.isRefreshing = false // don't forget to hide the indicator
            }.addTo(disposable)

        // 리사이클러 뷰 설정
        viewManager = LinearLayoutManager(requireActivity())
        // The adapter receives roomList by reference, the shared disposable and this fragment.
        viewAdapter = OhmyChatRoomAdapter(requireActivity(), roomList, disposable, this)

        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }

        // The room request is asynchronous, so the pending action below starts before the list has
        // loaded.
        getListRoom()

        if (action.isNotEmpty()) {
            // Passes the fields explicitly; action() shadows both names with its parameters.
            action(action, itemData)
        }
    }

    /**
     * Maps item["type"] through actionDataReturn using itemData. Only makeDirectChatRoom and
     * makeGroupChatRoom do anything, and both paths end by clearing the pending action.
     */
    private fun action(item: Map<*, *>, itemData: MutableMap<String, Any?>) {
        val action = actionDataReturn(item["type"].toString(), itemData)
        when (action) {
            "makeDirectChatRoom" -> {
                // selectedUser is either a key in itemData holding a user map or a dotted path
                // resolved by dataReturn. Either way the user's _id.$oid is compared with the
                // logged-in id before createDirectRoom.
                try {
                    if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                        if (item.containsKey("selectedUser")) {
                            if (itemData.containsKey(item["selectedUser"].toString()) &&
                                itemData[item["selectedUser"].toString()]!!.javaClass.simpleName.contains("Map")
                            ) {
                                // Stored before the self-check, so the reply handler can open the
                                // chat with this user.
                                directItem = itemData[item["selectedUser"].toString()] as MutableMap<String, Any?>

                                val userId = ((itemData[item["selectedUser"].toString()] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"].toString()
                                // Picking oneself shows msg_chat_my and sends nothing.
                                if (getLoginUserId().getString("\$oid") != userId) {
                                    Log.e(TAG, "makeDirectChatRoom : $userId")
                                    webSocketChat!!.createDirectRoom(userId)
                                } else showAlert(resources.getString(R.string.msg_chat_my))
                            } else if (item["selectedUser"].toString().contains(".")) {
                                // Resolves the dotted path against itemData, with
                                // DocumentObject.preDocument and inputData passed in as well.
                                val userItem = dataReturn(itemData, item["selectedUser"].toString(), false,
                                    DocumentObject.preDocument, DocumentObject.inputData)
                                // The class-name check accepts any Map implementation, e.g.
                                // LinkedHashMap or HashMap.
                                if (userItem != null && userItem.javaClass.simpleName.contains("Map")) {
                                    if ((userItem as Map<*, *>).containsKey("_id")) {
                                        val userId = (userItem["_id"] as Map<*, *>)["\$oid"].toString()
                                        if (getLoginUserId().getString("\$oid") != userId) {
                                            Log.e(TAG, "makeDirectChatRoom : $userId")
                                            directItem = userItem as MutableMap<String, Any?>
                                            webSocketChat!!.createDirectRoom(userId)
                                        } else showAlert(resources.getString(R.string.msg_chat_user_error))
                                    } else showAlert(resources.getString(R.string.msg_chat_user_error))
                                } else showAlert(resources.getString(R.string.msg_chat_user_error))
                            } else showAlert(resources.getString(R.string.msg_chat_user_error))
                        } else showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                    } else showAlert(resources.getString(R.string.msg_chat_system_error))

                } catch (ex: Exception) {
                    // Any failure hides the loading overlay and is only logged; no alert is shown.
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, ex.stackTraceToString())
                }
            }

            // 그룹 채팅방
            "makeGroupChatRoom" -> {
                try {
                    // The checks run in this order: socket info, then both the joinUsers and
                    // roomId keys present, then resolution.
                    if (webSoeketInfo == null || webSoeketInfo!!.length() == 0) {
                        showAlert(resources.getString(R.string.msg_chat_system_error))
                    } else if (!item.containsKey("joinUsers") || !item.containsKey("roomId")) {
                        showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                    } else {
                        try {
                            var fieldRoomId = ""
                            // roomId names a field of itemData; a dotted name is resolved as a
                            // path through dataReturn.
                            fieldRoomId = if ( item["roomId"] != null ) {
                                val roomId = item["roomId"]
                                if (roomId.toString().contains(".")) {
                                    dataReturn(itemData, roomId.toString()).toString()
                                } else {
                                    itemData[roomId.toString()]?.toString() ?: ""
                                }
                            } else {
                                ""
                            }

                            // A null dataReturn result becomes "null" through toString, so it is
                            // reset to "" here.
                            if(fieldRoomId == "null") fieldRoomId = ""

                            var joinUsers: Any = ""
                            var joinUserId = ""

                            if (item["joinUsers"] != null) {
                                val joinValue = item["joinUsers"]

                                // Resolved the same way as roomId. The trailing ?: "" turns a null
                                // from either branch into "".
                                joinUsers = if (joinValue.toString().contains(".")) {
                                    dataReturn(itemData, joinValue.toString())
                                } else {
                                    if (itemData.containsKey(joinValue)) {
                                        itemData[joinValue.toString()]
                                    } else {
                                        ""
                                    }
                                } ?: ""
                            }

                            // Only lists whose class name contains "Array", e.g. ArrayList, are
                            // read. Any other value leaves joinUserId empty.
                            if (joinUsers.toString().isNotEmpty()) {
                                if (joinUsers.javaClass.simpleName.contains("Array")) {
                                    if ((joinUsers as List<*>).isNotEmpty()) {
                                        Log.e(TAG, "joinUsers : ${joinUsers.size}")
                                        joinUsers.forEach { user ->
                                            val map = user as Map<*, *>
                                            // With joinUsersFieldName, each id comes from that
                                            // field's $oid and the own id is not filtered out.
                                            // Without it, _id.$oid is used and the own id is
                                            // skipped.
                                            if (item.containsKey("joinUsersFieldName") && item["joinUsersFieldName"].toString().isNotEmpty()) {
                                                val joinUserFieldNameId = (map[item["joinUsersFieldName"].toString()] as Map<*, *>)["\$oid"]
                                                joinUserId += "$joinUserFieldNameId,"
                                            } else if (map.containsKey("_id")) {
                                                val userId = (map["_id"] as Map<*, *>)["\$oid"]
                                                if (userId.toString() != getLoginUserId().getString("\$oid")) {
                                                    joinUserId += "${(map["_id"] as Map<*, *>)["\$oid"]}," // 본인 제외되어 리턴
                                                }
                                            }
                                        }

                                        // 본인 id 가 없으면 추가
                                        if (!joinUserId.contains(getLoginUserId().getString("\$oid"))) {
                                            // Ensures the creator is a member. For example, users
                                            // A and B give "A,B," and then "A,B,me". The check is
                                            // a substring match on the whole string.
                                            joinUserId += getLoginUserId().getString("\$oid")
                                        }

                                        // 마지막 , 제거
                                        if (joinUserId.substring(joinUserId.length - 1) == ",") {
                                            // For example, "A,me," from the field-name path
                                            // becomes "A,me".
                                            joinUserId = joinUserId.substring(0, joinUserId.length - 1)
                                        }
                                    }
                                }
                            }

                            // joinRoom is sent as soon as both values exist, before the checks
                            // below decide whether the screen opens.
                            if ((fieldRoomId.isNotEmpty() && joinUserId.isNotEmpty()))
                                webSocketChat!!.joinRoom(fieldRoomId, joinUserId)

                            val fieldMetaCode = if (item["metaCode"] != null) item["metaCode"].toString() else ""
                            // collectionName falls back to metaCode when absent.
                            val fieldCollectionName = if (item["collectionName"] != null) item["collectionName"].toString() else fieldMetaCode
                            val fieldName = if (item["fieldName"] != null) item["fieldName"].toString() else ""

                            // A dotted path keeps dataReturn's raw value type, while a direct key
                            // is converted to a string.
                            val fieldItemId: Any = if (item["itemId"] != null) {
                                val itemId = item["itemId"]

                                if (itemId.toString().contains(".")) {
                                    dataReturn(itemData, itemId.toString()) ?: ""
                                } else {
                                    itemData[itemId.toString()]?.toString() ?: ""
                                }
                            } else {
                                ""
                            }

                            // Bundled for the next screen as the makeGroupItem extra.
                            val makeGroupItem = mutableMapOf<String, Any>(
                                "metaCode" to fieldMetaCode,
                                "collectionName" to fieldCollectionName,
                                "itemId" to fieldItemId,
                                "fieldName" to fieldName,
                                "roomId" to fieldRoomId,
                                "joinUsers" to joinUserId,
                            )

                            // The three cases together pass whenever at least one of joinUserId
                            // and fieldRoomId is non-empty. Only both empty reaches the else
                            // branch.
                            if ((joinUserId.isNotEmpty() && fieldRoomId.isNullOrEmpty()) ||
                                (joinUserId.isEmpty() && fieldRoomId.isNotEmpty()) ||
                                (joinUserId.isNotEmpty() && fieldRoomId.isNotEmpty())
                            ) {
                                // joinUserId is filled only from a list, so the cast holds here. A
                                // source list with fewer than two entries is rejected, e.g. one
                                // user gives "A,me" but size 1, so msg_error_join_chat is shown.
                                if (joinUserId.isNotEmpty() && (joinUsers as List<*>).size < 2) {
                                    showAlert(getString(R.string.msg_error_join_chat))
                                } else {
                                    // 전환할 액티비티 (다음화면)
                                    val intent = Intent(requireActivity(), OhmyChatListActivity::class.java).apply {
                                        putExtra("checkDirectRoom", false)
                                        putExtra("afterAction", item as Serializable)
                                        putExtra("makeGroupItem", makeGroupItem as Serializable)
                                        putExtra("roomId", fieldRoomId)
                                        // chatByMeta is added only when the action item carries
                                        // its own.
                                        if(item["chatByMeta"] != null) putExtra("chatByMeta", item["chatByMeta"] as Serializable)
                                    }

                                    // 요 방법 중요함...주의할것. 데이터가 공유 Object 의 주소를 공유하기 때문에 다른 액티비티에서 값이 변경됨!!
                                    DocumentObject.preDocument = itemData
                                    activityResult.launch(intent)
                                }
                            } else {
                                // Reaching here means both values are empty, so the empty-user
                                // message is the one shown.
                                showAlert(if (joinUserId.isNullOrEmpty()) getString(R.string.msg_chat_empty_user_error) else getString(R.string.msg_chat_user_error))
                            }
                        } catch (e: Exception) {
                            // Covers malformed member data, such as a user whose _id or field
                            // value is not a map.
                            showAlert(getString(R.string.msg_chat_user_error))
                        }
                    }
                } catch (e: Exception) {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }

        // Runs after either branch, and also for unmatched action names, so a pending action is
        // never repeated.
        this.action = mapOf<String, Any>()
        this.itemData = mutableMapOf()
    }

    /**
     * Takes the chosen users, each holding an _id map with $oid, and sends createRoom or
     * createDirectRoom. An empty list does nothing and shows no alert.
     */
    fun setRefMultiItem(item: List<Map<*, *>>) {
        if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
            if (item.isNotEmpty()) {
                var userId =""
                item.forEach { user ->
                    userId += "${(user["_id"] as Map<*, *>)["\$oid"]},"
                }

                // Kept for the createRoom reply, which passes it to moveChatGroupList.
                selectUsers = item

                // 마지막 , 제거
                if (userId.substring(userId.length - 1) == ",") {
                    userId = userId.substring(0, userId.length - 1)
                }

                // In direct mode the comma list is not used; only the first user other than the
                // logged-in one is sent.
                if (isDirect) {
                    // 1:1 채팅 일 경우 본인 제외시킴
                    val users = ArrayList<Map<*,*>>()
                    item.forEach { user ->
                        val curUserId =  (user["_id"] as Map<*, *>)["\$oid"].toString()
                        if (curUserId != getLoginUserId().getString("\$oid")) {
                            users.add(user)
                        }
                    }

                    // Assumes at least one selected user other than the logged-in one, because
                    // users[0] on an empty list throws.
                    directItem = users[0] as MutableMap<String, Any?>
                    webSocketChat!!.createDirectRoom((directItem["_id"] as Map<*, *>)["\$oid"].toString())
                } else {
                    webSocketChat!!.createRoom(userId)
                }
            }
        } else showAlert(resources.getString(R.string.msg_chat_system_error))
    }

    /**
     * Asks the server for rooms of type "direct" in 1:1 mode and "all" otherwise. The sysLocale !!
     * throws when the locale option is null.
     */
    private fun getListRoom() {
        val roomType = mapOf("roomType" to if (isDirect) "direct" else "all")
        // Work runs on the io scheduler and results arrive on the main thread, so the binding and
        // adapter are touched on the UI thread.
        HttpAppClient.getAppInstance().requestChatRoomList(
            "Bearer " + getToken(), JSONObject(roomType), getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = { doc ->
                    list.clear()
                    roomList.clear()
                    if (doc.containsKey("data") &&
                        (doc["data"] as MutableList<MutableMap<String, Any?>>).isNotEmpty()) {
                        // A response without data or with an empty data list clears roomList and
                        // shows the empty message instead.
                        binding.lyEmptyMassage.root.visibility = View.GONE
                        list = doc["data"] as MutableList<MutableMap<String, Any?>>
                        if (list.isNotEmpty()) {
                            // Entries are added to roomList, which the adapter holds, rather than
                            // replacing it.
                            roomList.addAll(list)
                        }
                    } else {
                        binding.lyEmptyMassage.root.visibility = View.VISIBLE
                        // Title text of the empty view, written as an escaped literal.
                        binding.lyEmptyMassage.tvTitle.text = "\uD83D\uDE33"
                        binding.lyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_empty_chat_room)
                    }
                    viewAdapter.notifyDataSetChanged()

                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    binding.lyRefresh.isRefreshing = false // don't forget to hide the indicator
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
            ).addTo(disposable)
    }

    /**
     * Opens the tapped room when socket info exists. For a direct room, pairUserId is the first
     * member id that is not the logged-in user, or "" when there is none.
     */
    override fun onChatItemClick(item: Map<*, *>) {
        super.onChatItemClick(item)
        if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
            val checkDirectRoom =
                item["roomType"].toString() == "direct"

            // 전환할 액티비티 (다음화면)
            val intent = Intent(requireActivity(), OhmyChatListActivity::class.java)
            intent.putExtra("item", item as Serializable)
            intent.putExtra("roomId", item["roomId"].toString())
            intent.putExtra("checkDirectRoom", checkDirectRoom)
            // The fragment's chatByMeta is passed on as a Serializable extra, which relies on the
            // map's runtime class being Serializable.
            intent.putExtra("chatByMeta", chatByMeta as Serializable)
            if(checkDirectRoom) {
                val pairUserId = (item["joinUsers"] as List<Map<*, *>>).firstNotNullOfOrNull {
                    val userItemId = it["_id"] as Map<*, *>
                    val userId = userItemId["\$oid"].toString()
                    if(userId != getLoginUserId().getString("\$oid")) userId else null
                } ?: ""
                intent.putExtra("pairUserId", pairUserId)
            }

            // The room item is also stored in the shared DocumentObject.preDocument. The activity
            // is started with startActivity, so its result does not trigger the refresh.
            DocumentObject.preDocument = item.toMutableMapAny()
            startActivity(intent)
        } else showAlert(resources.getString(R.string.msg_chat_system_error))
    }

    /**
     * Called from the createDirectRoom reply with directItem. Unlike onChatItemClick, it does not
     * check the socket info. JSONException can come from reading the logged-in user's $oid.
     */
    @Throws(JSONException::class)
    fun moveChatList(item: Map<*, *>, roomId: String, checkDirectRoom: Boolean = false) {
        super.onChatItemClick(item)

        // 전환할 액티비티 (다음화면)
        val intent = Intent(requireActivity(), OhmyChatListActivity::class.java)
        intent.putExtra("item", item as Serializable)
        intent.putExtra("roomId", roomId)
        intent.putExtra("checkDirectRoom", checkDirectRoom)
        intent.putExtra("chatByMeta", chatByMeta as Serializable)
        if(checkDirectRoom) {
            var userItemId = ""
            // A room item has joinUsers and the partner is taken from them. A user map such as
            // directItem has no joinUsers, so its own _id becomes the partner.
            if (item.containsKey("joinUsers")) {
                (item["joinUsers"] as List<Map<*, *>>).firstNotNullOfOrNull { user ->
                    val userId = (user["_id"] as Map<*, *>)["\$oid"].toString()
                    if (userId != getLoginUserId().getString("\$oid")) userId else null
                }?.let {
                    userItemId = it
                }
            } else if (item.containsKey("_id")) {
                userItemId = (item["_id"] as Map<*, *>)["\$oid"].toString()
            }
            intent.putExtra("pairUserId", userItemId)
        }

        startActivity(intent)

    }

    /**
     * Called from the createRoom reply with selectUsers, which is non-empty when stored, so
     * item[0] is safe there. It passes the whole list as joinUsers rather than a room item.
     */
    private fun moveChatGroupList(item: List<Map<*, *>>, roomId: String, checkDirectRoom: Boolean = false) {
        super.onChatItemClick(item[0])

        // 전환할 액티비티 (다음화면)
        val intent = Intent(requireActivity(), OhmyChatListActivity::class.java)
        intent.putExtra("roomId", roomId)
        intent.putExtra("checkDirectRoom", checkDirectRoom)
        intent.putExtra("joinUsers", item as Serializable)
        intent.putExtra("chatByMeta", chatByMeta as Serializable)
        startActivity(intent)
    }

    /**
     * Each emission is checked against the current responseSocketText value; the "Response{" check
     * alone uses the emitted text. Commands other than createDirectRoom and createRoom are
     * ignored.
     */
    fun WebSocketResponse() {
        responseSocketText
            .asObservable()
            .subscribe {
                // Only text that is not empty, not "DisConnection" and not containing "Response{"
                // is parsed. Text that is not a JSON object is logged and skipped.
                if (responseSocketText.value.isNotEmpty() &&
                    responseSocketText.value != "DisConnection" &&
                    !it.contains("Response{")) {
                    val json = try {
                        JSONObject(responseSocketText.value)
                    } catch (e: JSONException) {
                        Log.e(TAG, "socket message is not a JSON object", e)
                        return@subscribe
                    }

                    if (json.has("command")) {
                        when (json.getString("command")) {
                            "createDirectRoom" -> {
                                // Result codes "1" and "2" both count as success, and the room id
                                // comes from result.roomId.
                                if ((json["result"] as org.json.JSONObject).getString("code") == "1" ||
                                    (json["result"] as org.json.JSONObject).getString("code") == "2") {
                                    Log.i(TAG, "서버 통신 연결 성공")
                                    moveChatList(
                                        directItem,
                                        json.getJSONObject("result").get("roomId").toString(),
                                        true)
                                } else {
                                    Log.i(TAG, "서버연결에 실패하였습니다.")
                                }
                            }

                            "createRoom" -> {
                                // The group reply uses selectUsers, which setRefMultiItem stored
                                // before sending createRoom.
                                if ((json["result"] as org.json.JSONObject).getString("code") == "1" ||
                                    (json["result"] as org.json.JSONObject).getString("code") == "2") {
                                    Log.i(TAG, "서버 통신 연결 성공")
                                    moveChatGroupList(
                                        selectUsers,
                                        json.getJSONObject("result").get("roomId").toString())
                                } else {
                                    Log.i(TAG, "서버연결에 실패하였습니다.")
                                }
                            }
                        }
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Lets other code launch screens through this launcher, so a REFRESH_CODE result still reloads
     * this fragment.
     */
    fun getActivityResult(): ActivityResultLauncher<Intent> {
        return this.activityResult
    }

    /**
     * The dialog subscription is added to the shared disposable, so it is released together with
     * the fragment's other streams.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            requireActivity(), msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        const val TAG = "OhmyChatRoomListFragment"

        /**
         * Arguments are kept in fields rather than a Bundle, so they exist only on this instance.
         * The action and itemData run once, on the first initUi.
         */
        @JvmStatic
        fun newInstance(chatByMeta: Map<*, *>, isDirect: Boolean = true,
                        action: Map<*, *> = mapOf<String, Any>(),
                        itemData: MutableMap<String, Any?> = mutableMapOf(),
                        preDocument: MutableMap<String, Any?> = mutableMapOf(),
                        inputData: MutableMap<String, Any?> = mutableMapOf()) =
            OhmyChatRoomListFragment().apply {
                this.chatByMeta = chatByMeta
                this.isDirect = isDirect
                this.action = action
                this.itemData = itemData
                this.inputData = inputData
                this.preDocument = preDocument
            }
    }
    
    /**
     * Holds the server's last data list. getListRoom reassigns it to the response list, while
     * roomList keeps its own instance for the adapter.
     */
    var list: MutableList<MutableMap<String, Any?>> = arrayListOf()
}
