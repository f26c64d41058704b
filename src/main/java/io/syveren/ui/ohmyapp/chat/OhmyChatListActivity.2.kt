/*
 * Builds the chat room screen. initUi sets labels, tints and colors from appOption, attaches the
 * reversed message list and the drawer's member list, and binds click streams for attachments,
 * sending, back, inviting and leaving. It reads the room state held in fields (item, chatByMeta,
 * checkDirectRoom, roomId, pairUserId, afterAction) once. From them it picks direct or group
 * headers, shows or hides the invite row, and either fetches messages or creates a room through
 * the chat websocket. Every Rx subscription made here is collected into disposable through addTo.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.util.ToastUtil
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyChatInviteUsersFragment
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getWebSocketChat
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class OhmyChatListActivity : BaseActivity(), ProgressCallback {
    /**
     * Index into chatListTotal where the scroll-to-top loader starts its next window.
     */
    private var startIdx: Int = 0
    /**
     * While false, reaching the top of the message list pulls another window from chatListTotal.
     */
    private var isLast: Boolean = false
    /**
     * When true, the back button finishes with result code 6000; otherwise no result is set.
     */
    private var isDataChange: Boolean = false
    /**
     * Handed to OhmyChatListAdapter when it is built in initUi, so it needs its value before
     * initUi runs.
     */
    private var displayWidth: Int = 0
    private lateinit var viewAdapter: OhmyChatListAdapter
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapterUsers: OhmyChatUserAdapter
    private lateinit var viewManagerUsers: LinearLayoutManager
    /**
     * A non-empty roomId with a connected websocket makes initUi fetch messages and members. Group
     * rooms also leave by this id.
     */
    private var roomId: String = ""
    /**
     * The other member of a direct room. initUi fills it only while it is still empty, and it is
     * the id used to create or leave the direct room.
     */
    private var pairUserId: String = ""
    /**
     * Optional "type" (makeDirectChatRoom or makeGroupChatRoom) and "action" entries, run at the
     * end of initUi.
     */
    private var afterAction : Map<*, *> = mapOf<String, Any?>()
    /**
     * Passed as the second argument whenever afterAction's "action" map is run.
     */
    private var afterItemData : MutableMap<String, Any?> = mutableMapOf<String, Any?>()
    /**
     * Room settings read for roomType, isInvite, userListMetaCode, userListByMeta and isPrevented.
     */
    private var chatByMeta : Map<*, *> = mapOf<String, Any?>()
    /**
     * The list object given to OhmyChatListAdapter, so the adapter shows whatever is in this list.
     */
    private var chatList: MutableList<Map<*,*>> = mutableListOf()
    /**
     * All loaded messages. The scroll loader slices windows out of it.
     */
    private var chatListTotal: MutableList<Map<*,*>> = mutableListOf()
    /**
     * Members shown in the drawer. initUi may point this field at the joinUsers list itself,
     * through a cast rather than a copy.
     */
    private var userList: MutableList<Map<*,*>> = mutableListOf()
    /**
     * True selects direct-room handling: peer-name header, pairUserId, and exitDirectRoom on
     * leave.
     */
    private var checkDirectRoom: Boolean = true
    /**
     * True while the attachment panel lyFunction is hidden. Each tap on the plus icon flips it.
     */
    private var isPlus: Boolean = true
    private var profileAction : MutableMap<String, Any?> = mutableMapOf<String, Any?>()

    /**
     * Room data passed to createRoom when afterAction asks for a group room.
     */
    private var makeGroupItem : MutableMap<String, Any?> = mutableMapOf()

    /**
     * The gallery button sets this to "image". The video and file buttons pass their type straight
     * to fileUploadAction instead.
     */
    private var fileType = "image"

    private fun initUi() {
        // 다국어 처리
        binding.tvGallery.text = resources.getString(R.string.str_photo)
        binding.tvVideo.text = resources.getString(R.string.str_video)
        binding.tvFile.text = resources.getString(R.string.str_file)
        binding.etMessage.hint = resources.getString(R.string.str_input_message)
        binding.tvAddUsers.text = resources.getString(R.string.str_add_a_contact)
        binding.tvSideUserTitle.text = resources.getString(R.string.str_chat_user_zero)
        binding.tvExitRoom.text = resources.getString(R.string.str_leave_chat_room)
        // 프리셋
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.getBackNav()))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.getLoading()))
        binding.loadingProgress.textView63.text = resources.getString(R.string.msg_do_not_exit_app)
        binding.loadingProgress.progressBar.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.getLine()))
        binding.loadingProgress.progressBar.progressTintList = ColorStateList.valueOf(Color.parseColor(appOption.getMain()))
        // 채팅 메시지 리스트
        viewManager = LinearLayoutManager(this).apply {
            reverseLayout = true
            stackFromEnd = true
        }
        viewAdapter = OhmyChatListAdapter(this, chatList, disposable, this, displayWidth, profileAction)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }
        val joinUsers : List<Map<*, *>>?
        if(checkDirectRoom) {
            if(item.containsKey("joinUsers")) {
                joinUsers = item["joinUsers"] as List<Map<*,*>>
                userList = joinUsers as MutableList
                // Drops the logged-in user by comparing _id.$oid strings. For joinUsers [me, A]
                // this leaves [A], and A's nickname becomes the header, or str_undefined_user if A
                // has none.
                val targetUser = userList.filter { item -> (item["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId().getString("\$oid") }
                val userName = if(targetUser.isNotEmpty() && targetUser[0].containsKey("nickname") && targetUser[0]["nickname"].toString().isNotEmpty()) {
                    targetUser[0]["nickname"].toString()
                } else {
                    resources.getString(R.string.str_undefined_user)
                }
                // Keeps a pairUserId that was set before initUi and fills it from the first
                // non-self member only when it is empty.
                if(checkDirectRoom && pairUserId.isEmpty() && targetUser.isNotEmpty()) {
                    pairUserId = (targetUser[0]["_id"] as Map<*, *>)["\$oid"].toString()
                }
                binding.tvGroupUserCount.text = userName
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            } else {
                // Without joinUsers, item is taken to be the peer itself. The member list becomes
                // two entries: the peer, then the logged-in user built from the stored user info.
                userList.add(item)
                // The avatar comes from the Ohmyapp or regular user info JSON, depending on
                // isOhmyapp. If reading it throws, the default user image is used.
                val avatar = try {
                    if(isOhmyapp()) {
                        appOption.getOhmyUserInfo().toJsonObject()["avatar"]
                    } else {
                        appOption.getUserInfo().toJsonObject()["avatar"]
                    }
                } catch (e: Exception) {
                    appOption.getDefaultUserImage()
                }
                userList.add(mapOf(
                    "_id" to mapOf("\$oid" to getLoginUserId().getString("\$oid")),
                    "nickname" to if(isOhmyapp()) {
                        appOption.getOhmyUserInfo().toJsonObject().getString("nickname")
                    } else {
                        appOption.getUserInfo().toJsonObject().getString("nickname")
                    },
                    "avatar" to avatar
                ))
                if(checkDirectRoom && pairUserId.isEmpty()) {
                    pairUserId = (item["_id"] as Map<*, *>)["\$oid"].toString()
                }
                // Header name order: nickname, then name, then an empty string.
                binding.tvGroupUserCount.text = if(item.containsKey("nickname") && item["nickname"].toString().isNotEmpty()) {
                    item["nickname"].toString()
                } else if(item.containsKey("name") && item["name"].toString().isNotEmpty()){
                    item["name"].toString()
                } else {
                    ""
                }
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            }
        } else {
            // Group room: the header shows the joinUsers count, or the zero-user text when the
            // list is empty.
            if(item.isNotEmpty() && item.containsKey("joinUsers")) {
                joinUsers = item["joinUsers"] as List<Map<*,*>>?
                userList = joinUsers as MutableList
                binding.tvGroupUserCount.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_group_user_count), userList.size) else resources.getString(R.string.str_chat_group_user_zero)
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            } else {
                // Without joinUsers, the counts come from whatever userList already holds.
                binding.tvGroupUserCount.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_group_user_count), userList.size) else resources.getString(R.string.str_chat_group_user_zero)
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            }

        }
        // 드로어 레이어 - 유저 리스트
        viewManagerUsers = LinearLayoutManager(this)
        viewAdapterUsers = OhmyChatUserAdapter(this, userList, disposable, this, true, profileAction)
        binding.rvUserList.apply {
            adapter = viewAdapterUsers
            layoutManager = viewManagerUsers
        }

        // 데이터 읽기
        binding.rvList.setOnScrollChangeListener(object : RecyclerView.OnScrollListener(),
            View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // canScrollVertically(-1) is false only when the list cannot scroll further up,
                // meaning the highest loaded positions are on screen.
                if (!binding.rvList.canScrollVertically(-1)) { // top
                    if(!isLast) {
                        Log.e("OhmyChatListActivity", "top### : $startIdx, ${chatListTotal.size}")
                        val endIdx = if(startIdx + 15 >= chatListTotal.size) chatListTotal.size else startIdx
                        val totalList = chatListTotal
                            .filterIndexed { index, _ -> index <= startIdx + 15 && startIdx <= index }
                        bindData(totalList)
                    }
                } else if (!binding.rvList.canScrollVertically(1)) { // bottom

                } else { // rvList is scrolling

                }
            }
        })
        // 파일 업로드
        val shape = GradientDrawable()
        shape.cornerRadius = dpToPx(20)
        binding.lyFunction.background = shape
        binding.lyMessage.background = shape
        // 갤러리 업로드
        val shape2 = GradientDrawable()
        shape2.setColor(Color.parseColor(appOption.getTextField()))
        shape2.cornerRadius = dpToPx(999)
        binding.lyImage.background = shape2
        binding.ivImage.background = ContextCompat.getDrawable(ToastUtil.context, R.drawable.icon_gallery_on)
        val noMarginGalleryUploadLayoutParams: ViewGroup.MarginLayoutParams = binding.lyImage.layoutParams as ViewGroup.MarginLayoutParams
        // Leaves a 16 dp top margin only, with the other three sides set to zero.
        noMarginGalleryUploadLayoutParams.setMargins(dpToPx(0).toInt(), dpToPx(16).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
        binding.lyImage.layoutParams = noMarginGalleryUploadLayoutParams
        binding.lyImageUpload.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fileType = "image"
            if (allPermissionsGranted()) {
                // On API 28 and lower the picker caps the selection at 5 and shows msg_over_create
                // when the cap is passed. Newer versions use the picker's default limit.
                if(Build.VERSION.SDK_INT <= 28) {
                    TedImagePicker.with(this)
                        .max(5, resources.getString(R.string.msg_over_create))
                        .startMultiImage { uriList ->
                            showMultiImage(uriList)
                        }
                } else {
                    TedImagePicker.with(this)
                        .startMultiImage { uriList ->
                            showMultiImage(uriList)
                        }
                }
            } else {
                // Without permissions, this handler only asks for REQUIRED_PERMISSIONS with
                // request code 10 and does not open the picker.
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 10)
            }
        }.addTo(disposable)
        // 동영상 업로드
        binding.lyVideo.background = shape2
        binding.ivVideo.background = ContextCompat.getDrawable(ToastUtil.context, R.drawable.icon_youtube_on)
        binding.lyVideoUpload.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fileUploadAction("video")
        }.addTo(disposable)
        // 일반 파일 업로드
        binding.lyFile.background = shape2
        binding.ivFile.background = ContextCompat.getDrawable(ToastUtil.context, R.drawable.icon_file_on)
        binding.lyFileUpload.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fileUploadAction("file")
        }.addTo(disposable)

        binding.ivMessagePlus.setBackgroundResource(R.drawable.icon_plus_off)
        binding.ivMessagePlus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Toggles the attachment panel. The icon shows x while the panel is open and plus
            // while it is closed.
            if(isPlus) {
                isPlus = false
                binding.ivMessagePlus.setBackgroundResource(R.drawable.icon_x_off)
                binding.lyFunction.visibility = ViewGroup.VISIBLE
            } else {
                isPlus = true
                binding.ivMessagePlus.setBackgroundResource(R.drawable.icon_plus_off)
                binding.lyFunction.visibility = ViewGroup.GONE
            }
        }.addTo(disposable)

        // Send
        binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            sendMessage()
        }.addTo(disposable)

        // Back
        binding.toolbar.btnBack.clicks()
            .throttleFirst(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(isDataChange) {
                    // Result code 6000 is set only when isDataChange is true, before finishing.
                    setResult(6000)
                }
                finish()
            }.addTo(disposable)

        binding.ivMore.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.sideContainer.setBackgroundColor(Color.parseColor(appOption.getBg()))
            // The drawer is opened only when closed. Each opening rebuilds the member adapter, so
            // it binds to whatever list userList references at that moment.
            if(!binding.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                binding.drawerLayout.openDrawer(Gravity.RIGHT)
                viewManagerUsers = LinearLayoutManager(this)
                viewAdapterUsers = OhmyChatUserAdapter(this, userList, disposable, this, true, profileAction)
                binding.rvUserList.apply {
                    adapter = viewAdapterUsers
                    layoutManager = viewManagerUsers
                }
                viewAdapterUsers.notifyDataSetChanged()
            }
        }.addTo(disposable)

        // The first source that has it decides roomType: item, then chatByMeta, then
        // checkDirectRoom. A direct room hides the invite row. For example, if item has no
        // roomType and chatByMeta says "group", the row is shown.
        binding.lyAddUser.visibility = if((if(item.containsKey("roomType")) {
                item["roomType"].toString() == "direct"
            } else if(chatByMeta.containsKey("roomType")) {
                chatByMeta["roomType"].toString() == "direct"
            } else {
                checkDirectRoom
            })) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if(binding.lyAddUser.visibility == View.VISIBLE) {
            // Even in a group room, an explicit false isInvite in chatByMeta hides the invite row.
            if(chatByMeta.containsKey("isInvite") && !parseBoolean(chatByMeta["isInvite"])) {
                binding.lyAddUser.visibility = View.GONE
            }
        }

        binding.lyAddUser.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val dialogFragment = OhmyChatInviteUsersFragment().apply {
                setActivityName("OhmyChatListActivity")
                setDataId("joinUsers")
                setMainKey("name") // 메인으로 보여질 Key
                // The member list key falls back to "_users" when chatByMeta gives no
                // userListMetaCode.
                setMetaCode(if(chatByMeta.containsKey("userListMetaCode")) { chatByMeta["userListMetaCode"].toString() } else { "_users" }) // Find List Key
                if(chatByMeta.containsKey("userListByMeta")) {
                    setFindByMeta(chatByMeta["userListByMeta"].toString()) // findOne
                }
                if(userList.isNotEmpty()) {
                    // The invite dialog is pre-filled with the current members, reduced to _id,
                    // name and avatar.
                    setInputData(userList.map { user ->
                        mapOf("_id" to user["_id"], "name" to user["name"].toString(), "avatar" to user["avatar"].toString())
                    })
                }
            }
            dialogFragment.show(supportFragmentManager, "OhmyChatListActivity")
        }.addTo(disposable)

        binding.tvExitRoom.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The filter passes only confirmations, so Cancel does nothing.
            showConfirmDialog(this, null, resources.getString(R.string.msg_exit_chat), resources.getString(R.string.str_ok), resources.getString(R.string.str_cancel))
                .filter { status -> status }
                .subscribe { status ->
                    if(status) {
                        // Direct rooms leave by pairUserId, and group rooms by roomId. Any
                        // exception, including a missing websocket hitting !!, is logged and not
                        // shown to the user.
                        try {
                            if(checkDirectRoom) {
                                getWebSocketChat()!!.exitDirectRoom(pairUserId)
                            } else {
                                getWebSocketChat()!!.exitRoom(roomId)
                            }
                        } catch (e: Exception) {
                            Log.e("OhmyChatListActivity", e.stackTraceToString())
                        }
                    }
                }.addTo(disposable)
        }.addTo(disposable)

        // FLAG_SECURE is applied only when chatByMeta sets isPrevented to true. It marks the
        // window content as secure, which blocks screenshots.
        if(chatByMeta.containsKey("isPrevented") && parseBoolean(chatByMeta["isPrevented"])) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        }

        // A connected socket with a known room fetches messages and members, then runs
        // afterAction's action. If the socket is disconnected or roomId is empty, afterAction's
        // type decides whether to create a direct or a group room first.
        if(appOption.isWebSocketConnect()!! && roomId.isNotEmpty()) {
            // joinRoomInformation
            getWebSocketChat()!!.getMessages(roomId)
            getWebSocketChat()!!.getJoinUserInRoom(roomId)
            if(afterAction.isNotEmpty() && afterAction.containsKey("action")) {
                action(afterAction["action"] as Map<*, *>, afterItemData)
            }
        } else if(afterAction.isNotEmpty()) {
            if(afterAction.containsKey("type") && afterAction["type"].toString() == "makeDirectChatRoom") { // 1:1
                getWebSocketChat()!!.createDirectRoom(pairUserId)
                if(afterAction.containsKey("action")) {
                    action(afterAction["action"] as Map<*, *>, afterItemData)
                }
            } else if(afterAction.containsKey("type") && afterAction["type"].toString() == "makeGroupChatRoom") { // Group
                getWebSocketChat()!!.createRoom("", makeGroupItem)
                if(afterAction.containsKey("action")) {
                    action(afterAction["action"] as Map<*, *>, afterItemData)
                }
            }
        }
    }

    /**
     * The room or peer-user map that initUi reads. Its joinUsers, roomType, nickname, name and _id
     * entries decide the header, the members and pairUserId.
     */
    private var item: Map<*, *> = mapOf<String, Any?>()

}
