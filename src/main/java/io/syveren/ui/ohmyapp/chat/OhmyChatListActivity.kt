/*
 * Runs a chat room screen for either a direct (1:1) room or a group room. All room traffic goes
 * through the shared webSocketChat connection, and the results are drawn in two RecyclerViews: one
 * for messages and one for members in a side drawer. Requests such as getMessages, createRoom or
 * sendMessage go out as webSocketChat calls, and every answer returns as text on
 * responseSocketText, where WebSocketResponse parses it by its "command" field and updates roomId,
 * chatListTotal, chatList and userList. The whole parsed history is kept in chatListTotal, while
 * chatList, which the message adapter shows, holds only the pages loaded so far, and new messages
 * go in at index 0, which the reversed layout shows at the bottom. Files chosen through an image
 * picker, the camera or the system document picker are uploaded over HTTP and then posted to the
 * room as messages carrying the returned path. onCreate reads its extras and subscribes to the
 * socket stream before initUi issues the first room requests.
 */
package io.syveren.ui.ohmyapp.chat

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.canhub.cropper.CropImage
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.util.ToastUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.ALL_DISMISS_CODE
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.ActivityChatListBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ProgressCallback
import io.syveren.server.ResultCode
import io.syveren.server.ResultToken
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyChatInviteUsersFragment
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.ohmyapp.OhmyVideoFullScreenActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.utils.CompressUtil
import io.syveren.utils.UriUtil
import io.syveren.utils.actionDataReturn
import io.syveren.utils.chatMessageTime
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.responseSocketText
import io.syveren.utils.webSocketChat
import io.syveren.utils.isOhmyapp
import io.syveren.utils.jsonObjectToMap
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseLong
import io.syveren.utils.renameByteByText
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import java.io.BufferedInputStream
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ProgressCallback so that the progress-reporting upload in fileListServerUpload
 * reports back through onProgress, onSuccess and onError below. Both adapters receive this
 * activity as their interaction target. That is how taps on chat items, files, videos, images,
 * links and the drawer's report and block buttons reach the overridden callbacks further down.
 * appOption, token and disposable, used unqualified throughout, are not declared in this class.
 */
class OhmyChatListActivity : BaseActivity(), ProgressCallback {

    /**
     * Nullable so onDestroy can drop the view binding. The binding getter on the next line throws
     * a NullPointerException once this is null. For that reason ListFocusDown and setUserList,
     * both reachable from socket callbacks that can arrive late, test mBinding before touching any
     * view.
     */
    private var mBinding: ActivityChatListBinding? = null
    private val binding get() = mBinding!!
    private var billingClient: BillingClient? = null

    /**
     * Created in initUi together with viewManager. The adapter is built over chatList, which this
     * class only ever changes in place (clear, add, addAll) and never reassigns. Every such change
     * is followed by notifyDataSetChanged.
     */
    private lateinit var viewAdapter: OhmyChatListAdapter
    /**
     * Shows userList in the side drawer. Unlike the chat adapter, it is rebuilt with a fresh
     * layout manager each time the drawer is opened and each time setUserList runs, so it always
     * starts from whatever list object userList currently points to.
     */
    private lateinit var viewAdapterUsers: OhmyChatUserAdapter
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewManagerUsers: LinearLayoutManager
    /**
     * Content uri of the MediaStore entry the camera writes into. It is reset to null and then set
     * in onRequestPermissionsResult just before the capture intent starts, and it is read back
     * when request code 1 (or result code 1 on the launcher) comes in. If the MediaStore insert
     * failed it stays null and nothing is uploaded.
     */
    private var currentPhotoPath: Uri? = null
    private var mataData: MutableMap<String, Any?> = LinkedHashMap()
    /**
     * True until the first non-empty message history has been shown and scrolled to position 0.
     * While it is true, a "connect" response requests nothing. Once it is false, every later
     * "connect" response with code "1" reloads the messages.
     */
    private var isFirst: Boolean = true
    /**
     * Document handed over from the previous screen through DocumentObject.preDocument. It is
     * passed to dataReturn and actionDataReturn when action() resolves itemId, metaCode,
     * findByMeta and titles.
     */
    private var preDocument: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * The map the screen was opened with: either the "item" extra or DocumentObject.chatUserData.
     * For a direct room it is either a room record carrying "joinUsers" or the partner's own user
     * record, and initUi tells the two apart by the presence of "joinUsers".
     */
    private var item: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * Empty until known. It is filled from the "roomId" extra, from the "createRoom" and
     * "createDirectRoom" responses, or from the body of a "getMessages" response that arrives
     * while it is still empty. Group messages are sent to it, and incoming messages for any other
     * room are not shown.
     */
    private var roomId: String = ""

    /**
     * The other participant's id in a direct room. Direct messages, direct room creation and
     * leaving a direct room all address this id instead of roomId. When no extra supplies it,
     * initUi takes it from the first member who is not the logged-in user, or from item["_id"].
     */
    private var pairUserId: String = ""

    /**
     * Follow-up instruction from the caller. Its "type" (makeDirectChatRoom or makeGroupChatRoom)
     * decides which room to create when no room is open yet. Its "action" map is run through
     * action() with afterItemData right after the room requests are sent.
     */
    private var afterAction: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * Data passed as itemData when afterAction's "action" runs. Without an "afterItemData" extra
     * it falls back to DocumentObject.chatUserData.
     */
    private var afterItemData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Room settings map; the keys read here are roomType, isInvite, userListMetaCode,
     * userListByMeta and isPrevented. It comes from the "chatByMeta" extra or, when that is
     * missing or empty, from the JSON text in appOption.chatByMeta.
     */
    private var chatByMeta: Map<*, *> = emptyMap<Any?, Any?>()
    // 채팅메세지 목록
    private var chatList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Full parsed history, including the day separator entries. getMessages rebuilds it and
     * addMessage inserts at index 0. chatList is always a prefix of it that grows page by page
     * through bindData.
     */
    private var chatListTotal: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Room members as maps whose "_id" is a map holding "$oid". It is reassigned in initUi and by
     * the empty "getJoinUserInRoom" fallback, but refilled in place by setUserList. addMessage
     * looks up senders here, and its size drives the member count labels.
     */
    private var userList: MutableList<Map<*, *>> = mutableListOf()

    /**
     * Real display width in pixels, taken once in onCreate and handed to OhmyChatListAdapter.
     */
    private var displayWidth: Int = 0

    /**
     * Index in chatListTotal where the next page starts; after every load it equals chatList.size.
     * It is 15 after the first getMessages page (or fewer if the history is shorter), then grows
     * with each page bindData appends.
     */
    private var startIdx: Int = 0

    /**
     * True for a direct (1:1) room, which is also the default. It decides between
     * sendDirectMessage and sendMessage and between exitDirectRoom and exitRoom. It also decides
     * which roomId field incoming messages are matched on and how the header labels are worded.
     */
    private var checkDirectRoom = true

    /**
     * Id of the logged-in user, read once when the activity object is created. The "getMessages"
     * handler compares each message's "_id" against it.
     */
    private var oid = getLoginUserId().getString("\$oid")
    /**
     * True while the attachment panel (lyFunction) is hidden and the plus icon is shown. Each tap
     * on ivMessagePlus flips it together with the panel's visibility.
     */
    private var isPlus = true

    /**
     * Keys and string values parsed from appOption.chatProfileAction in onCreate; both adapters
     * receive it.
     */
    private var profileAction: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Set by the "isDataChange" action. Both back paths then return REFRESH_CODE to the caller
     * before finishing.
     */
    private var isDataChange = false

    private var isProgress = Variable(false)

    /**
     * Room definition passed to createRoom when afterAction asks for a group room.
     */
    private var makeGroupItem: MutableMap<String, Any> = mutableMapOf()
    private var permissionsAction: MutableMap<String, Any?> = mutableMapOf()
    private var dataImageType: String = ""
    /**
     * Current upload category: "image", "video" or "file". It picks the MIME type of the document
     * picker and whether the size limit in onActivityResult applies (images skip it). It also
     * picks which upload endpoint fileListServerUpload uses.
     */
    private var fileType: String = "image"
    private var doAction: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Fallback metaCode for action() targets whose item has no "metaCode" key.
     */
    private var metaCode: String? = null
    /**
     * Registered while the activity object is being constructed. Because it is tied to the
     * activity as lifecycle owner, the dispatcher only uses it while the activity is at least
     * started, and drops it when the activity is destroyed.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Cancels every queued and running call on the shared OkHttp client, not only those
            // started here, so uploads and requests in flight stop before the screen closes.
            for (call in HttpAppClient.mClient.dispatcher.queuedCalls()) {
                call.cancel()
            }
            for (call in HttpAppClient.mClient.dispatcher.runningCalls()) {
                call.cancel()
            }
            // REFRESH_CODE is only returned when an action marked the data as changed; otherwise
            // the caller sees the default result.
            if (isDataChange) setResult(REFRESH_CODE)
            finish()
        }
    })

    /**
     * Receives the results of every screen started through activityResult.launch: detail, list,
     * edit, dialog, zoom, full-screen video and the report reason dialog. Branches are chosen by
     * result code, not by which screen was started. Activities started with startActivityForResult
     * report to onActivityResult instead.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            when (result.resultCode) {
                RESULT_OK -> {
                    if (result.data != null) {
                        if (result.data!!.hasExtra("type")) {
                            if (result.data!!.getStringExtra("type") == "radio") {
                                if (result.data!!.hasExtra("radioType")) {
                                    // A report is sent only when type is "radio" and radioType is
                                    // "report". The name comes from the chosen item's "_name" and the
                                    // id from itemId["$oid"].
                                    if (result.data!!.getStringExtra("radioType") == "report") {
                                        // The report dialog must return a Map under "item" with a
                                        // "selectedItem" map inside, and a Map under "itemId"; the
                                        // casts here throw otherwise.
                                        val item =
                                            result.data!!.getSerializableExtra("item") as Map<*, *>
                                        val name = (item["selectedItem"] as Map<*, *>)["_name"].toString()

                                        val itemId =
                                            result.data!!.getSerializableExtra("itemId") as Map<*, *>
                                        report(
                                            name,
                                            itemId["\$oid"].toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Result code 1 reuses the camera path: if a capture target is stored, it is
                // compressed and uploaded like a gallery pick.
                1 -> {
                    if (currentPhotoPath != null) {
                        showMultiImage(listOf(currentPhotoPath!!))
                    }
                }
                // Result code 203 carries a cropper result. Only a result whose input stream opens
                // goes on to showMultiImage; a null crop result or a null stream ends the branch
                // without a message.
                203 -> {
                    val data = CropImage.getActivityResult(result.data)
                    if (data != null) {
                        val uri = data.uri

                        val inputStream = contentResolver.openInputStream(uri)
                        if (inputStream != null) {


                            // Wraps the stream in a BufferedInputStream only when it is not one
                            // already. use closes it when the block ends, also when an exception
                            // is thrown.
                            val file = if (inputStream is BufferedInputStream) {
                                inputStream
                            } else {
                                BufferedInputStream(inputStream, DEFAULT_BUFFER_SIZE)

                            }.use {
                                // The last path segment keeps its leading slash. A crop uri path
                                // ending in "/cropped.jpg" gives path "/cropped.jpg", which is
                                // then appended directly to the directory name below.
                                var file = File(uri.path)
                                val path = uri.path.toString()
                                    .substring(uri.path.toString().lastIndexOf("/"))

                                // From API 29 on, the file is looked up by that segment under the
                                // app's own external Pictures directory instead of at the uri path
                                // itself.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    file = File("${getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!}$path")

                                }
                                val requestFile: RequestBody =
                                    RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                                val fileSize = Formatter.formatFileSize(
                                    this,
                                    body.body.contentLength()
                                )

                                val fileData = mapOf("type" to "crop" ,"uri" to uri)
                                // The cropped uri is compressed and uploaded by showMultiImage,
                                // using whatever fileType is current at that moment.
                                showMultiImage(listOf(uri))
                            }
                        }

                    }
                }
                // Rebuilds adapters, labels and click handlers. It also sends the room requests
                // again when the socket reports connected and roomId is known.
                REFRESH_CODE -> {
                    initUi()
                }
                DISMISS_CODE -> {
                    if(result.data!!.hasExtra("action")){
                        val action = result.data!!.hasExtra("itemData")
                    }

                }
                // A child asked for a tab switch. The tab index and, when present, the action and
                // itemData are copied onto this activity's own launching intent, which goes back
                // to the caller as the result. That intent still carries all its original extras
                // as well.
                TAB_CHANGE_CODE -> {
                    if (result.data != null) {
                        if (result.data!!.hasExtra("tabIndex")) {
                            val tabIndex = result.data!!.getIntExtra("tabIndex",0)
                            intent.putExtra("tabIndex",tabIndex)
                            if(result.data!!.hasExtra("action")){
                                intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                                intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                            }
                            setResult(TAB_CHANGE_CODE, intent)
                            finish()
                        }
                    }
                }
                // Closes this screen too and passes the child's action and itemData upward with
                // the same result code, so a chain of screens can dismiss together.
                ALL_DISMISS_CODE -> {
                    if(result.data!!.hasExtra("action")){
                        intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    setResult(ALL_DISMISS_CODE, intent)
                    finish()
                }
                // Result code 204 means an image could not be loaded; the user sees a toast and
                // nothing else changes.
                204 -> {
                    showToast(this, resources.getString(R.string.msg_fail_load_image))
                }
            }
        }

    /**
     * The order matters. Extras and DocumentObject values are read first, DocumentObject is
     * cleared, and then styling and display size are set. The socket subscription is made before
     * initUi, which may send getMessages, getJoinUserInRoom or a create-room request straight
     * away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityChatListBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The "item" extra wins; without it, the shared DocumentObject.chatUserData describes the
        // room or the partner.
        item = if (intent.hasExtra("item")) {
            intent.getSerializableExtra("item") as Map<*, *>
        } else {
            DocumentObject.chatUserData
        }
        // An explicit "checkDirectRoom" extra wins. Otherwise item["roomType"] is given to
        // parseBoolean with false as default. When neither exists, the field keeps its default of
        // true.
        if (intent.hasExtra("checkDirectRoom")) {
            checkDirectRoom = intent.getBooleanExtra("checkDirectRoom", true)
        } else {
            if (item.containsKey("roomType")) {
                checkDirectRoom = parseBoolean(item["roomType"].toString(), false)
            }
        }
        if (intent.hasExtra("chatByMeta")) {
            chatByMeta = intent.getSerializableExtra("chatByMeta") as Map<*, *>
        }
        // The extra takes priority, and only an empty map falls back to the app-wide chatByMeta
        // JSON. A blank app setting leaves the map empty.
        if (chatByMeta.isEmpty()) {
            if (!appOption.chatByMeta.isNullOrEmpty()) {
                chatByMeta = JSONObject(appOption.chatByMeta).jsonObjectToMap()
            }
        }
        if (intent.hasExtra("roomId")) {
            roomId = intent.getStringExtra("roomId")!!
        }
        if (intent.hasExtra("pairUserId")) {
            pairUserId = intent.getStringExtra("pairUserId")!!
        }

        // Initial member list. initUi may replace it with item's "joinUsers", and later socket
        // responses refill it.
        if (intent.hasExtra("joinUsers")) {
            userList = intent.getSerializableExtra("joinUsers") as MutableList<Map<*, *>>
        }
        if (intent.hasExtra("afterAction")) {
            afterAction = intent.getSerializableExtra("afterAction") as Map<*, *>
        }
        // Without this extra, action() later receives DocumentObject.chatUserData as its itemData.
        if (intent.hasExtra("afterItemData")) {
            afterItemData = intent.getSerializableExtra("afterItemData") as MutableMap<String, Any?>
        }else{
            afterItemData = DocumentObject.chatUserData
        }
        // An empty DocumentObject.preDocument leaves the field as the empty map it was initialised
        // with.
        if(DocumentObject.preDocument.isNotEmpty()){
            preDocument = DocumentObject.preDocument
        }


        if (intent.hasExtra("makeGroupItem")) {
            makeGroupItem = intent.getSerializableExtra("makeGroupItem") as MutableMap<String, Any>
        }
        // Every read of DocumentObject in onCreate happens above this call.
        DocumentObject.clear()
        // Each top-level key of the configured JSON object is copied into profileAction. Invalid
        // JSON is logged and leaves profileAction empty or only partly filled.
        if (appOption.chatProfileAction!!.isNotBlank()) {
            try {
                val profileJson = JSONObject(appOption.chatProfileAction!!)
                val args: MutableMap<String, Any> = LinkedHashMap()
                val iter = profileJson.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    // JSONObject.getString turns non-string values such as numbers or nested
                    // objects into their text form, so every stored value is a String.
                    profileAction[key] = profileJson.getString(key)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
        // non-blank roomBgColor must be a colour string such as "#RRGGBB".
        if (appOption.roomBgColor!!.isNotBlank()) {
            binding.rvList.setBackgroundColor(Color.parseColor(appOption.roomBgColor));
            binding.toolbarHeader.setBackgroundColor(Color.parseColor(appOption.roomBgColor));
        }
        // getRealSize reports the full display in pixels, including areas taken by system bars, so
        // displayWidth is the physical width rather than the app window width.
        val display = this.windowManager.defaultDisplay

        val size = Point()



        display.getRealSize(size)

        displayWidth = size.x


        // Resets the shared response text to an empty string, which WebSocketResponse ignores
        // because it only parses non-empty text.
        responseSocketText.set("")

        // Subscribes to socket responses before initUi sends any room request.
        WebSocketResponse()
        initUi()
    }

    private var isLast = false
    /**
     * Runs on first start and on every return to the screen. Clearing isLast lets scroll paging
     * load pages again. The reconnection is followed by a "connect" response handler that reloads
     * messages once isFirst is false.
     */
    override fun onResume() {
        super.onResume()
        isLast = false
        if (webSocketChat != null) {
            Log.e(TAG, "onResume reconnection")
            webSocketChat!!.Connection()
        }
    }

    override fun onDestroy() {
        // Dropped before super.onDestroy. Code that can still run afterwards, such as
        // ListFocusDown and setUserList, checks mBinding first.
        mBinding = null
        responseSocketText.asObservable().distinct()
        super.onDestroy()
    }



    /**
     * Builds the whole screen from the current fields and runs more than once: from onCreate and
     * on a REFRESH_CODE result. It sets texts and colours, creates the message and member
     * adapters, and works out header labels and pairUserId from item. It then wires paging and all
     * buttons, and finally either loads an existing room or creates one as afterAction asks.
     */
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
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.loadingProgress.textView63.text = resources.getString(R.string.msg_do_not_exit_app)
        binding.loadingProgress.progressBar.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.getLine()))
        binding.loadingProgress.progressBar.progressTintList = ColorStateList.valueOf(Color.parseColor(appOption.getMain()))
        // 채팅 메시지 리스트
        viewManager = LinearLayoutManager(this).apply {
            reverseLayout = true
            stackFromEnd = true
        }
        // The adapter gets chatList itself, the display width for sizing items, and this activity
        // for item callbacks.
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
                val targetUser = userList.filter { item -> (item["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId().getString("\$oid") }
                // The header shows the partner's nickname. With no partner or an empty nickname,
                // it shows the undefined-user string.
                val userName = if(targetUser.isNotEmpty() && targetUser[0].containsKey("nickname") && targetUser[0]["nickname"].toString().isNotEmpty()) {
                    targetUser[0]["nickname"].toString()
                } else {
                    resources.getString(R.string.str_undefined_user)
                }
                // A pairUserId given in the extras is kept; it is only derived when empty and a
                // partner exists.
                if(checkDirectRoom && pairUserId.isEmpty() && targetUser.isNotEmpty()) {
                    pairUserId = (targetUser[0]["_id"] as Map<*, *>)["\$oid"].toString()
                }
                binding.tvGroupUserCount.text = userName
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            } else {
                // Direct room opened from the partner's user record. The partner is added to
                // userList unless an entry with an equal "_id" is already there.
                if (userList.none { it["_id"] == item["_id"] }) userList.add(item)
                // The logged-in user's avatar is taken from the stored user info JSON (the Ohmy
                // variant when isOhmyapp() is true). If reading it throws,
                // appOption.defaultUserImage is used.
                val avatar = try {
                    if(isOhmyapp()) {
                        appOption.getOhmyUserInfo().toJsonObject()["avatar"]
                    } else {
                        appOption.getUserInfo().toJsonObject()["avatar"]
                    }
                } catch (e: Exception) {
                    appOption.defaultUserImage
                }
                // The logged-in user is added as a member with the same "_id"/"$oid" shape as the
                // other entries, unless an entry with that id already exists, so a direct room
                // lists both people.
                if (userList.none { (it["_id"] as? Map<*, *>)?.get("\$oid")?.toString() == getLoginUserId().getString("\$oid") }) userList.add(mapOf(
                    "_id" to mapOf("\$oid" to getLoginUserId().getString("\$oid")),
                    "nickname" to if(isOhmyapp()) {
                        appOption.getOhmyUserInfo().toJsonObject().getString("nickname")
                    } else {
                        appOption.getUserInfo().toJsonObject().getString("nickname")
                    },
                    "avatar" to avatar
                ))
                // The partner's id comes straight from item["_id"]["$oid"] when nothing else has
                // set it.
                if(checkDirectRoom && pairUserId.isEmpty()) {
                    pairUserId = (item["_id"] as Map<*, *>)["\$oid"].toString()
                }
                // Header title order: non-empty nickname, then non-empty name, then empty text.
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
            // Group room: the header shows a member count. For example, 4 members formats
            // str_chat_group_user_count with 4; an empty list gives the zero variant.
            if(item.isNotEmpty() && item.containsKey("joinUsers")) {
                joinUsers = item["joinUsers"] as List<Map<*,*>>?
                userList = joinUsers as MutableList
                binding.tvGroupUserCount.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_group_user_count), userList.size) else resources.getString(R.string.str_chat_group_user_zero)
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            } else {
                binding.tvGroupUserCount.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_group_user_count), userList.size) else resources.getString(R.string.str_chat_group_user_zero)
                binding.tvSideUserTitle.text = if(userList.isNotEmpty()) String.format(resources.getString(R.string.str_chat_user_count), userList.size) else resources.getString(R.string.str_chat_user_zero)
            }

        }
        // 드로어 레이어 - 유저 리스트
        viewManagerUsers = LinearLayoutManager(this)
        // The drawer list is bound to the userList object current at this moment.
        viewAdapterUsers = OhmyChatUserAdapter(this, userList, disposable, this, true, profileAction)
        binding.rvUserList.apply {
            adapter = viewAdapterUsers
            layoutManager = viewManagerUsers
        }

        // 데이터 읽기
        binding.rvList.setOnScrollChangeListener(object : RecyclerView.OnScrollListener(),
            View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // canScrollVertically(-1) is false only at the top of the view, which with the
                // reversed layout is the highest loaded position. Each such scroll event loads the
                // next page until isLast becomes true.
                if (!binding.rvList.canScrollVertically(-1)) { // top
                    if(!isLast) {
                        Log.e("OhmyChatListActivity", "top### : $startIdx, ${chatListTotal.size}")
                        val endIdx = if(startIdx + 15 >= chatListTotal.size) chatListTotal.size else startIdx
                        // Picks indices startIdx through startIdx + 15. With 40 entries in
                        // chatListTotal, the first page holds 0..14 and startIdx is 15. The first
                        // top reach then appends 15..30 (16 entries, startIdx 31), and the next
                        // appends 31..39 and sets isLast.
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
        // Rounded 20dp corners for the attachment panel and the input bar; both views share this
        // one drawable.
        shape.cornerRadius = dpToPx(20)
        binding.lyFunction.background = shape
        binding.lyMessage.background = shape
        // 갤러리 업로드
        val shape2 = GradientDrawable()
        // A fully rounded pill in the text-field colour. The same drawable instance is set on the
        // gallery, video and file buttons below.
        shape2.setColor(Color.parseColor(appOption.getTextField()))
        shape2.cornerRadius = dpToPx(999)
        binding.lyImage.background = shape2
        binding.ivImage.background = ContextCompat.getDrawable(ToastUtil.context, R.drawable.icon_gallery_on)
        // Gives the gallery button a 16dp top margin and no other margins.
        val noMarginGalleryUploadLayoutParams: ViewGroup.MarginLayoutParams = binding.lyImage.layoutParams as ViewGroup.MarginLayoutParams
        noMarginGalleryUploadLayoutParams.setMargins(dpToPx(0).toInt(), dpToPx(16).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
        binding.lyImage.layoutParams = noMarginGalleryUploadLayoutParams
        // The gallery button fixes fileType to "image" before picking, so the chosen pictures use
        // the image upload endpoint without progress reporting.
        binding.lyImageUpload.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fileType = "image"
            if (allPermissionsGranted()) {
                // The five-picture limit, with msg_over_create as its message, applies only up to
                // API 28; newer versions pick without a limit.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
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
                // Request code 10 is handled in onRequestPermissionsResult, which continues with
                // the picker or the camera once CAMERA is granted.
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 10)
            }
        }.addTo(disposable)
        // 동영상 업로드
        binding.lyVideo.background = shape2
        binding.ivVideo.background = ContextCompat.getDrawable(ToastUtil.context, R.drawable.icon_youtube_on)
        // Opens the document picker filtered to video files.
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
        // Toggles the attachment panel and swaps the plus and close icons in step with isPlus.
        binding.ivMessagePlus.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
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
            // Sends the typed text; sendMessage shows a toast instead when the text is blank.
            sendMessage()
        }.addTo(disposable)

        // Back
        binding.toolbar.btnBack.clicks()
            .throttleFirst(BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // throttleFirst above passes the first tap and drops further taps within
                // BUTTON_SKIP_DURATION ms.
                if(isDataChange) {
                    setResult(REFRESH_CODE)
                }
                finish()
            }.addTo(disposable)

        // Opening the drawer rebuilds the member adapter, because userList may have been
        // reassigned since the previous adapter was made.
        binding.ivMore.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.sideContainer.setBackgroundColor(Color.parseColor(appOption.getBg()))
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

        // The add-member row is hidden for direct rooms. The room kind is decided by
        // item["roomType"] == "direct" first, then by chatByMeta["roomType"] == "direct", and only
        // then by checkDirectRoom.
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
            // A group room can still hide the row when chatByMeta has isInvite and parseBoolean
            // reads it as false. For example, item without roomType and chatByMeta
            // {"roomType":"group","isInvite":false} first makes the row visible and then hides it
            // here.
            if(chatByMeta.containsKey("isInvite") && !parseBoolean(chatByMeta["isInvite"])) {
                binding.lyAddUser.visibility = View.GONE
            }
        }

        // Opens the invite dialog keyed to this activity and to the "joinUsers" data id, showing
        // members by their "name" key.
        binding.lyAddUser.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val dialogFragment = OhmyChatInviteUsersFragment().apply {
                activityName = "OhmyChatListActivity"
                dataId = "joinUsers"
                mainKey = "name" // 메인으로 보여질 Key
                // The list to choose from is named by chatByMeta's userListMetaCode, or "_users"
                // when it is absent. userListByMeta is passed only when set.
                metaCode = if(chatByMeta.containsKey("userListMetaCode")) { chatByMeta["userListMetaCode"].toString() } else { "_users" } // Find List Key
                if(chatByMeta.containsKey("userListByMeta")) {
                    findByMeta = chatByMeta["userListByMeta"].toString() // findOne
                }
                if(userList.isNotEmpty()) {
                    // Current members are pre-filled with their "_id" kept as is and with name and
                    // avatar converted by toString, so a missing name or avatar arrives as the
                    // text "null".
                    inputData = userList.map { user ->
                        mapOf("_id" to user["_id"], "name" to user["name"].toString(), "avatar" to user["avatar"].toString())
                    }.toMutableList()
                }
            }
            dialogFragment.show(supportFragmentManager, "OhmyChatListActivity")
        }.addTo(disposable)

        // Leaving needs a confirmation; the filter lets only a positive answer through.
        binding.tvExitRoom.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            showConfirmDialog(this, null, resources.getString(R.string.msg_exit_chat), resources.getString(R.string.str_ok), resources.getString(R.string.str_cancel))
                .filter { status -> status }
                .subscribe { status ->
                    if(status) {
                        // Failures from the socket calls are logged and swallowed. The confirm
                        // dialog has already closed by then. This includes a null webSocketChat
                        // result hitting "!!".
                        try {
                            // Direct rooms are left by partner id, group rooms by roomId. The
                            // screen closes later, when an "exitRoom" or "exitDirectRoom" response
                            // with code "1" arrives and returns REFRESH_CODE.
                            if(checkDirectRoom) {
                                webSocketChat!!.exitDirectRoom(pairUserId)
                            } else {
                                webSocketChat!!.exitRoom(roomId)
                            }
                        } catch (e: Exception) {
                            Log.e("OhmyChatListActivity", e.stackTraceToString())
                        }
                    }
                }.addTo(disposable)
        }.addTo(disposable)

        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its
        // contents in the recent apps view.
        if(chatByMeta.containsKey("isPrevented") && parseBoolean(chatByMeta["isPrevented"])) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        }

        // With a connected socket and a known room, the history and member list are requested
        // right away. Any afterAction "action" runs after those requests are sent.
        if(appOption.isWebSocketConnect()!! && roomId.isNotEmpty()) {
            // joinRoomInformation
            webSocketChat!!.getMessages(roomId)
            webSocketChat!!.getJoinUserInRoom(roomId)
            if(afterAction.isNotEmpty() && afterAction.containsKey("action")) {
                action(afterAction["action"] as Map<*, *>, afterItemData)
            }
        } else if(afterAction.isNotEmpty()) {
            // Without a known room, a direct room is created for pairUserId. The
            // "createDirectRoom" response then sets roomId and requests messages and members.
            if(afterAction.containsKey("type") && afterAction["type"].toString() == "makeDirectChatRoom") { // 1:1
                webSocketChat!!.createDirectRoom(pairUserId)
                if(afterAction.containsKey("action")) {
                    action(afterAction["action"] as Map<*, *>, afterItemData)
                }
            } else if(afterAction.containsKey("type") && afterAction["type"].toString() == "makeGroupChatRoom") { // Group
                // A group room is created from makeGroupItem, and the "createRoom" response sets
                // roomId and requests messages and members. Any other afterAction type sends
                // nothing here.
                webSocketChat!!.createRoom("", makeGroupItem)
                if(afterAction.containsKey("action")) {
                    action(afterAction["action"] as Map<*, *>, afterItemData)
                }
            }
        }
    }




    /**
     * Only items carrying a "type" are dispatched to action(); others stop after the supertype's
     * handling.
     */
    override fun onChatItemClick(
        item: Map<*, *>,
        itemData: MutableMap<String, Any>
    ) {
        super.onChatItemClick(item, itemData)
        if (item.isNotEmpty() && item.containsKey("type")) {
            action(item, itemData)
        }
    }

    // Rejoins the chat room with the comma-separated ids of the given users.
    fun setRefMultiItem(
        item: List<Map<*, *>>,
        itemId: String
    ) {
        // Sends a join only when the room is known, members are loaded and the selection's size
        // differs from the current member count. An equal count sends nothing.
        if (userList.isNotEmpty() && item.size != userList.size && roomId.isNotEmpty()) {
            var userIdList = ""
            // Builds a comma-separated id list from each selected user's "_id.$oid". Ids a, b and
            // c give "a,b,c," before the trailing comma is cut to "a,b,c".
            for (user in item) {
                val uid = (user["_id"] as Map<*, *>)["\$oid"]
                userIdList += "$uid,"
            }
            val lastCommaIndex = userIdList.takeLast(1)
            if (lastCommaIndex == ",") {
                userIdList = userIdList.substring(0, userIdList.length - 1)
            }
            // The "joinRoom" response only logs. The member list is refetched when a "join" or
            // "exit" message for this room arrives, because the sendMessage handler then calls
            // getJoinUserInRoom.
            webSocketChat!!.joinRoom(roomId, userIdList)
            viewAdapterUsers.notifyDataSetChanged()
        }
    }

    // Opens the screen that matches the item's type.
    private fun action(item: Map<*, *>, itemData: Map<String, Any?>) {
        // Dispatches on item["type"], and unknown types do nothing. Most branches fall back to the
        // class-level metaCode when item has no "metaCode", and store non-empty itemData in
        // DocumentObject.preDocument for the next screen. They launch through activityResult so
        // the child's result code is handled above.
        when (item["type"].toString()) {
            "isDataChange" -> {
                // Marks the data as changed for both back handlers and hides the loading overlay;
                // nothing is launched.
                isDataChange = true
                binding.loading.loading.visibility = View.GONE
            }

            "list" -> {
                // List screen: title from "menuName", optional "findByMeta", and "isLike" read
                // through parseBoolean from its text.
                val intent = Intent(this@OhmyChatListActivity, OhmyBasicActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("menuName"))
                    intent.putExtra("title", item["menuName"].toString())
                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())
                if (item.containsKey("isLike")) {
                    intent.putExtra(
                        "isLike",
                        parseBoolean(item["isLike"].toString())
                    )
                }

                // Only non-empty itemData replaces DocumentObject.preDocument; an empty map leaves
                // whatever is already stored there.
                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData.toMutableMap()
                activityResult.launch(intent)
            }

            "multiList" -> {
                // The multi-list screen always starts at position 0.
                val intent = Intent(this@OhmyChatListActivity, OhmyMultiBasicActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                intent.putExtra("position", 0)
                if (item.containsKey("isNested"))
                    // isNested, initRefresh and isToolbar must hold real Boolean values; a string
                    // such as "true" fails the cast.
                    intent.putExtra("isNested", item["isNested"] as Boolean)
                if (item.containsKey("initRefresh"))
                    intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData.toMutableMap()
                activityResult.launch(intent)
            }

            "read" -> {
                // Detail screen; itemId resolves in this order. "userId" gives the logged-in
                // user's id, and text containing "." is resolved by dataReturn against itemData,
                // preDocument and DocumentObject.inputData. Otherwise a key present in itemData
                // gives its value, and anything else is passed literally. With no "itemId" key,
                // the id is itemData["_id"] as text.
                val intent = Intent(this, OhmyDetailActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                    } else {
                        if (item["itemId"].toString().contains(".")) {
                            intent.putExtra(
                                "itemId",
                                dataReturn(
                                    itemData,
                                    item["itemId"].toString(),
                                    preDocument = preDocument,
                                    inputData = DocumentObject.inputData
                                ).toString()
                            )
                        } else {
                            // For example, itemId "roomId" with itemData {"roomId":"R1"} gives
                            // "R1", while itemId "abc" with no such key gives "abc".
                            if (itemData.containsKey(item["itemId"])) {
                                intent.putExtra("itemId", itemData[item["itemId"].toString()].toString())
                            } else {
                                intent.putExtra("itemId", item["itemId"].toString())
                            }
                        }
                    }
                } else {
                    intent.putExtra("itemId", itemData["_id"].toString())
                }
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())
                if (item.containsKey("menuName"))
                    intent.putExtra("title", item["menuName"].toString())

                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData.toMutableMap()
                activityResult.launch(intent)
            }

            "edit" -> {
                // Edit screen. Unlike "read", a plain itemId without "." is always passed
                // literally, and without an "itemId" key no id extra is added at all.
                val intent = Intent(this, OhmyCrudActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())

                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData.toMutableMap()
                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                    } else {
                        if (item["itemId"].toString().contains(".")) {
                            intent.putExtra(
                                "itemId",
                                dataReturn(
                                    itemData,
                                    item["itemId"].toString(),
                                    preDocument = preDocument,
                                    inputData = DocumentObject.inputData
                                ).toString()
                            )
                        } else {
                            intent.putExtra("itemId", item["itemId"].toString())
                        }
                    }
                }

                // The title is built by actionDataReturn from the menuName text together with
                // itemData, preDocument and DocumentObject.inputData.
                if (item.containsKey("menuName")) {
                    intent.putExtra(
                        "title",
                        actionDataReturn(
                            item["menuName"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }
                if (item.containsKey("isSurvey"))
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

                activityResult.launch(intent)
            }

            "create" -> {
                // Create screen: metaCode, findByMeta and title all pass through actionDataReturn,
                // and itemId is always the empty string.
                val intent = Intent(this, OhmyCrudActivity::class.java)
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        actionDataReturn(
                            item["metaCode"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta", actionDataReturn(
                            item["findByMeta"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }

                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData.toMutableMap()
                intent.putExtra("itemId", "")
                if (item.containsKey("menuName")) {
                    intent.putExtra(
                        "title",
                        actionDataReturn(
                            item["menuName"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

                activityResult.launch(intent)
            }

            "dialog" -> {
                // Row dialog with the class-level metaCode and the item's "items" as rowList,
                // which must be Serializable. Here preDocument is replaced even when itemData is
                // empty.
                val intent = Intent(this, RowDialogActivity::class.java)
                intent.putExtra("metaCode", metaCode)
                DocumentObject.preDocument = itemData.toMutableMap()

                if (item.containsKey("items"))
                    intent.putExtra("rowList", item["items"] as Serializable)
                activityResult.launch(intent)
            }
        }
    }

    // WebSocket에서 받은 응답을 구독하는 메서드
    fun WebSocketResponse() {

        // Single subscription for every socket response on this screen. It has no observeOn, so
        // the handler runs on whichever thread sets responseSocketText, and the view updates below
        // are wrapped in runOnUiThread.
        responseSocketText
            .asObservable()
            .subscribe {
                // Null values are ignored entirely.
                when (it != null) {
                    true -> {
                        Log.e("OhmyChatListActivity", "responseSocketText : $it")
                        // The "DisConnection" marker and text containing "Response{" are logged in
                        // the false branch and never parsed. Other text that is not a JSON object
                        // is logged and skipped.
                        when (it.isNotEmpty() && it != "DisConnection" && !it.contains("Response{")) {
                            true -> {
                                val response = try {
                                    JSONObject(it)
                                } catch (e: JSONException) {
                                    Log.e("OhmyChatListActivity", "socket message is not a JSON object", e)
                                    return@subscribe
                                }
                                // JSON objects without a "command" field are ignored. Each known
                                // command reads its "result" object and treats code "1" as
                                // success; other codes only log.
                                when (response.has("command")) {
                                    true -> {
                                        Log.e(
                                            "OhmyChatListActivity",
                                            "responseSocketText : response $response")
                                        when (response.getString("command")) {
                                            "connect" -> {                                //서버에 연결완료,재접속 포함
                                                // "connect" reports a finished connection or
                                                // reconnection.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> {
                                                        Log.e(
                                                            "OhmyChatListActivity",
                                                            "onResume reconnection : $isFirst"
                                                        )
                                                        // While isFirst is true nothing is requested here.
                                                        // After the first history has been shown, each
                                                        // successful connect reloads the messages of roomId.
                                                        when (!isFirst) {
                                                            true -> //재접속시 초기화 하기 위함
                                                                webSocketChat!!.getMessages(roomId)

                                                            false -> {
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "createRoom" -> {                            //방생성성공여부
                                                // A new group room: its id becomes roomId, and the
                                                // history and member list are requested for it.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "createRoom 서버 통신 연결 성공 : $response"
                                                        )

                                                        //생성된 방 번호 설정
                                                        roomId = result.get("roomId").toString()

                                                        //getMessages 소켓호출
                                                        webSocketChat!!.getMessages(roomId)

                                                        //getJoinUserInRoom 소켓호출
                                                        webSocketChat!!.getJoinUserInRoom(roomId)
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "getMessages" -> {                            //메세지 내역 로드 (문자, 이미지)
                                                // Rebuilds the whole history from the response. If
                                                // roomId is still empty, it is taken from
                                                // body.roomId when that is a non-empty string.
                                                // chatList is then cleared and chatListTotal
                                                // replaced by a new list, and result.messages is
                                                // converted into display maps with day separators.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "getMessages : 서버 통신 연결 성공"
                                                        )

                                                        //roomId가 없을경우 생성된 방 번호 설정
                                                        when (roomId.isEmpty()) {
                                                            true -> {
                                                                when (response.has("body")) {
                                                                    true -> {
                                                                        when ((response.get("body") as JSONObject).has(
                                                                            "roomId"
                                                                        )
                                                                        ) {
                                                                            true -> {
                                                                                when ((response.get(
                                                                                    "body"
                                                                                ) as JSONObject)
                                                                                    .getString("roomId").isNotEmpty()
                                                                                ) {
                                                                                    true -> roomId =
                                                                                        (response.get(
                                                                                            "body"
                                                                                        ) as JSONObject)
                                                                                            .getString(
                                                                                                "roomId"
                                                                                            )

                                                                                    false -> {}
                                                                                }
                                                                            }

                                                                            false -> {
                                                                            }
                                                                        }
                                                                    }

                                                                    false -> {
                                                                    }
                                                                }
                                                            }

                                                            false -> {
                                                            }
                                                        }

                                                        chatList.clear()
                                                        chatListTotal = ArrayList<Map<*, *>>()
                                                        // Jackson parses the result text again into a plain
                                                        // Map, so the messages can be read as Kotlin maps
                                                        // and lists; result.messages must be a list.
                                                        val resultMap = ObjectMapper().readValue(
                                                            response.get("result").toString(),
                                                            Map::class.java
                                                        )
                                                        //res/value strings.xml 포멧
                                                        val formatDate =
                                                            DateTimeFormatter.ofPattern(resources.getString(R.string.format_chat_date))

                                                        // Index of the last message; the extra separator for
                                                        // the final message's day is added when the loop
                                                        // reaches it. With an empty list it is -1 and the
                                                        // loop body never runs.
                                                        val lastIndex = (resultMap!!["messages"] as List<Map<*, *>>).size - 1
                                                        // Declared outside the loop so each message can be
                                                        // compared with the one before it. When a time fails
                                                        // to parse, currentTime keeps the previous message's
                                                        // value.
                                                        var previousTime: LocalDateTime? = null
                                                        var currentTime: LocalDateTime? = null

                                                        (resultMap!!["messages"] as List<Map<*, *>>).forEachIndexed { index: Int, map: Map<*, *> ->

                                                                val userId = when (oid == map["_id"].toString()) {
                                                                    true -> oid
                                                                    false -> map["_id"].toString()
                                                                }

                                                                // Name order: nickname, then name, then
                                                                // msg_chat_unknow_user. Unlike live messages,
                                                                // history uses the sender fields stored with each
                                                                // message rather than userList.
                                                                val name = when (map.containsKey("nickname") && map["nickname"].toString().isNotEmpty()) {
                                                                    true -> map["nickname"].toString()
                                                                    else -> when (map.containsKey("name") && map["name"].toString().length > 0) {
                                                                        true -> map["name"].toString()
                                                                        else -> resources.getString(R.string.msg_chat_unknow_user)
                                                                    }
                                                                }

                                                                val currentImage = map["avatar"].toString()
                                                                var comment = ""

                                                                // For typed messages with "values", join and exit
                                                                // notices get formatted text. Every other case
                                                                // leaves comment empty so the raw content is shown.
                                                                val type = when (map.containsKey("type")) {
                                                                    //메시지 유형
                                                                    true -> {
                                                                        val type = map["type"].toString()
                                                                        comment = when (map.containsKey("values")) {
                                                                                        true -> {
                                                                                            val values = toMapAny(map["values"])
                                                                                            when (type) {
                                                                                                "join" -> {
                                                                                                    // For example, type "join" with values
                                                                                                    // {"name":"A","count":3} formats
                                                                                                    // msg_chat_joinGroupRoom with "A" and "3". Without
                                                                                                    // "count" it formats msg_chat_joinRoom with "A"
                                                                                                    // alone, and type "exit" formats msg_chat_exitRoom
                                                                                                    // with the name.
                                                                                                    when (values.containsKey("count")) {
                                                                                                        true -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinGroupRoom),
                                                                                                            values["name"].toString(),
                                                                                                            values["count"].toString()
                                                                                                        )
                                                                                                        else -> String.format(
                                                                                                                    resources.getString(R.string.msg_chat_joinRoom),
                                                                                                                    values["name"].toString()
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                                "exit" -> String.format(resources.getString(R.string.msg_chat_exitRoom), values["name"].toString())
                                                                                                else -> ""
                                                                                            }
                                                                                        }
                                                                                        else -> ""
                                                                                    }

                                                                        type
                                                                    }

                                                                    else -> ""
                                                                }
                                                                //type에 따른 메시지 표현값 설정
                                                                comment = when (comment.isNotEmpty()) {
                                                                    // Formatted notice text wins. Otherwise the
                                                                    // message's "content" is shown, which becomes the
                                                                    // text "null" when the key is missing.
                                                                    true -> comment
                                                                    else -> map["content"].toString()
                                                                }

                                                                // Only "file" messages keep a fileName; every other
                                                                // type stores an empty string.
                                                                val fileName = when (type.isNotEmpty() && type == "file" && map.containsKey("fileName")) {
                                                                    true -> map["fileName"].toString()
                                                                    else -> ""
                                                                }

                                                                var createTimeString = ""

                                                                try {
                                                                    // _createTime is read as text, parsed as a Double
                                                                    // and truncated to epoch milliseconds, so "1.5E12"
                                                                    // and "1500000000000" give the same instant. It is
                                                                    // then converted to a local date-time in the
                                                                    // device's time zone. A parse failure skips the day
                                                                    // check and leaves createTimeString empty.
                                                                    currentTime = Date(
                                                                        map["_createTime"].toString()
                                                                            .toDouble().toLong()
                                                                    ).toInstant()
                                                                        .atZone(ZoneId.systemDefault())
                                                                        .toLocalDateTime()

                                                                    // The day comparison is skipped for the first
                                                                    // message, where previousTime is still null and the
                                                                    // !! would throw.
                                                                    when (index != 0) {
                                                                        // The separator carries previousTime's date and is
                                                                        // placed right after that day's messages in the
                                                                        // list. Since higher positions appear higher on
                                                                        // screen, it is shown above that group. It reuses
                                                                        // the current message's sender fields and the "join"
                                                                        // type, with an empty time.
                                                                        true -> {
                                                                            // 날짜가 바뀌면 이전 날짜 구분 아이템 추가
                                                                            if (previousTime!!.year != currentTime!!.year || previousTime!!.month != currentTime!!.month ||
                                                                                previousTime!!.dayOfMonth != currentTime!!.dayOfMonth) {

                                                                                //리스트 아이템 추가
                                                                                chatListTotal.add(
                                                                                    mapOf(
                                                                                        "_id" to userId,
                                                                                        "name" to name,
                                                                                        "comment" to String.format(
                                                                                            resources.getString(R.string.format_day_of_the_week),
                                                                                            previousTime!!.format(formatDate)),
                                                                                        "avatar" to currentImage,
                                                                                        "_createTime" to "",
                                                                                        "type" to "join"
                                                                                    )
                                                                                )
                                                                            }
                                                                        }

                                                                        else -> {}
                                                                    }

                                                                    // The display time text comes from chatMessageTime
                                                                    // applied to the same milliseconds.
                                                                    createTimeString =
                                                                        chatMessageTime(
                                                                            map["_createTime"].toString()
                                                                                .toDouble()
                                                                                .toLong()
                                                                        )
                                                                } catch (e: Exception) {

                                                                }

                                                                // History entries carry no "thumbnail" key, unlike
                                                                // the maps addMessage builds for live messages.
                                                                val data = mapOf(
                                                                    "_id" to userId,
                                                                    "name" to name,
                                                                    "comment" to comment,
                                                                    "avatar" to currentImage,
                                                                    "_createTime" to createTimeString,
                                                                    "type" to type,
                                                                    "fileName" to fileName
                                                                )

                                                                chatListTotal.add(data)

                                                                // After the final message, one more separator with
                                                                // that message's day is added, so the group at the
                                                                // far end of the list also gets a header.
                                                                if (index == lastIndex) {
                                                                    var comment = String.format(
                                                                        resources.getString(R.string.format_day_of_the_week),
                                                                        currentTime!!.format(formatDate)
                                                                    )

                                                                    chatListTotal.add(
                                                                        mapOf(
                                                                            "_id" to userId,
                                                                            "name" to name,
                                                                            "comment" to comment,
                                                                            "avatar" to currentImage,
                                                                            "_createTime" to createTimeString,
                                                                            "type" to "join"
                                                                        )
                                                                    )
                                                                }

                                                                // The value carried forward is the last successfully
                                                                // parsed time.
                                                                previousTime = currentTime
                                                        }

                                                        // Only the first 15 entries (indices 0 to 14) are
                                                        // shown at first, and startIdx then marks where
                                                        // paging continues. With an empty history no notify
                                                        // or scroll happens and isFirst stays true.
                                                        if (chatListTotal.isNotEmpty()) {
                                                            chatList.addAll(chatListTotal.filterIndexed { index, _ ->
                                                                index in 0 until 15
                                                            })

                                                            startIdx = chatList.size

                                                            // Adapter and scroll changes are posted to the main
                                                            // thread.
                                                            runOnUiThread {
                                                                viewAdapter.notifyDataSetChanged()

                                                                // Only the first load jumps to position 0; later
                                                                // reloads keep the current scroll position.
                                                                if (isFirst) {
                                                                    ListFocusDown()
                                                                    isFirst = false
                                                                }
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "sendMessage", "sendDirectMessage" -> {  //메세지 전송성공여부 (메세지 수신 포함)
                                                // The echo of a sent message and the delivery of
                                                // incoming ones share this handler. The room id is
                                                // read from result.roomId for direct rooms and from
                                                // body.roomId for group rooms, and only a match with
                                                // this screen's roomId is displayed.
                                                when (response.has("result")) {
                                                    true -> {
                                                        val result =
                                                            response.get("result") as JSONObject
                                                        when (result.getString("code")) {
                                                            "1" -> {
                                                                Log.i(
                                                                    "OhmyChatListActivity",
                                                                    "sendMessage, sendDirectMessage : 서버 통신 연결 성공, $response"
                                                                )

                                                                // Both body and body.message must be JSON objects
                                                                // here.
                                                                val body = response.get("body")
                                                                        as JSONObject
                                                                val message =
                                                                    body.get("message") as JSONObject
                                                                val roomId =
                                                                    when (checkDirectRoom) {
                                                                        true -> result.get("roomId")
                                                                            .toString()

                                                                        false ->
                                                                            body.get("roomId").toString()
                                                                    }

                                                                // A missing or unparsable _createTime leaves an
                                                                // empty time text.
                                                                var createTimeString = ""
                                                                try {
                                                                    createTimeString =
                                                                        chatMessageTime(
                                                                            message
                                                                                .get("_createTime")
                                                                                .toString().toDouble()
                                                                                .toLong()
                                                                        )
                                                                } catch (e: java.lang.Exception) {
                                                                }

                                                                when (this.roomId == roomId) {
                                                                    true -> {
                                                                        Log.e(
                                                                            "OhmyChatListActivity",
                                                                            "sendMessage : $response"
                                                                        )

                                                                        // Same notice formatting as in the history: join
                                                                        // with or without count, exit, otherwise the raw
                                                                        // content.
                                                                        val content =
                                                                            when (message.has("type")) {
                                                                                true -> {
                                                                                    val type = message
                                                                                        .get("type")
                                                                                        .toString()
                                                                                    when (message.has(
                                                                                        "values"
                                                                                    )
                                                                                    ) {
                                                                                        true -> {
                                                                                            val values =
                                                                                                message.get("values") as JSONObject
                                                                                            when (type) {
                                                                                                "join" -> {
                                                                                                    when (values.has("count")) {
                                                                                                        true -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinGroupRoom),
                                                                                                            values.get("name")
                                                                                                                .toString(),
                                                                                                            values.get("count")
                                                                                                                .toString()
                                                                                                        )
                                                                                                        false -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinRoom),
                                                                                                            values.get("name")
                                                                                                                .toString()
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                                "exit" -> String.format(
                                                                                                    resources.getString(R.string.msg_chat_exitRoom),
                                                                                                    values.get("name")
                                                                                                        .toString()
                                                                                                )
                                                                                                else -> ""
                                                                                            }
                                                                                        }

                                                                                        else -> ""
                                                                                    }
                                                                                }

                                                                                else -> ""
                                                                            }

                                                                        val comment: String =
                                                                            when (content.isEmpty()) {
                                                                                true -> message.get("content").toString()
                                                                                else -> content
                                                                            }

                                                                        // The message's "_id" is passed as the sender id,
                                                                        // and addMessage looks it up in userList for name
                                                                        // and avatar. thumbnail and fileName are copied when
                                                                        // present.
                                                                        addMessage(
                                                                            comment,
                                                                            message.get("_id")
                                                                                .toString(),
                                                                            createTimeString,
                                                                            when (message.has(
                                                                                "type"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("type")
                                                                                    .toString()

                                                                                else -> ""
                                                                            },
                                                                            when (message.has(
                                                                                "thumbnail"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("thumbnail")
                                                                                    .toString()

                                                                                else -> ""
                                                                            },
                                                                            when (message.has(
                                                                                "fileName"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("fileName")
                                                                                    .toString()

                                                                                else -> ""
                                                                            }
                                                                        )

                                                                        // The message is being shown on this screen, so the
                                                                        // room's unread count is cleared on each arrival.
                                                                        webSocketChat!!
                                                                            .clearUnreadMessage(
                                                                                this.roomId
                                                                            )

                                                                        when (message.has("type")) {
                                                                            true -> {
                                                                                // Join and exit notices change membership, so the
                                                                                // member list is fetched again.
                                                                                when (message.get("type").toString() == "join"
                                                                                        || message.get("type").toString() == "exit") {
                                                                                    true -> webSocketChat!!.getJoinUserInRoom(
                                                                                        this.roomId
                                                                                    )
                                                                                    false -> {}
                                                                                }
                                                                            }
                                                                            false -> {
                                                                            }
                                                                        }
                                                                    }

                                                                    false -> {
                                                                    }
                                                                }


                                                            }

                                                            else -> {}
                                                        }
                                                    }

                                                    false -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "getJoinUserInRoom" -> {                      //방 참여 유저 조회
                                                // Member list for the room. A non-empty joinUsers
                                                // array rebuilds userList through setUserList.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "getJoinUserInRoom 서버 통신 연결 성공"
                                                        )
                                                        val joinUsers =
                                                            (response.get("result") as JSONObject)["joinUsers"] as JSONArray
                                                        when (joinUsers.length() != 0) {
                                                            true -> setUserList(joinUsers)

                                                            false -> {
                                                                // With an empty array, userList is only replaced by
                                                                // item's "joinUsers" when it is itself empty, and
                                                                // that cast needs a list of maps. The drawer picks
                                                                // the new list up the next time it is opened.
                                                                when (userList.isEmpty() && item.containsKey("joinUsers")) {
                                                                    true -> userList =
                                                                        item["joinUsers"] as MutableList<Map<*, *>>

                                                                    false -> Log.i(
                                                                        "OhmyChatListActivity",
                                                                        "getJoinUserInRoom 서버 통신 연결 성공 : 유저 없음"
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "exitRoom", "exitDirectRoom" -> {                        //나가기 완료에 대한 응답값
                                                // Leaving succeeded, so the caller gets REFRESH_CODE
                                                // and the screen closes.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버 통신 연결 성공"
                                                        )
                                                        setResult(REFRESH_CODE)
                                                        finish()
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            //1:1 채팅방 생성 응답
                                            "createDirectRoom" -> {
                                                // The direct room's id arrives, and messages and
                                                // members are then requested for it.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "createDirectRoom 서버 통신 연결 성공"
                                                        )

                                                        // 방번호 설정
                                                        roomId = result.get("roomId").toString()

                                                        //getMessages 소켓호출
                                                        webSocketChat!!.getMessages(roomId)

                                                        //getJoinUserInRoom 소켓호출
                                                        webSocketChat!!.getJoinUserInRoom(roomId)
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            //그룹 채팅방 입장 응답
                                            "joinRoom" -> {
                                                // Joining members only logs here; setRefMultiItem
                                                // sends the request.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> Log.i(
                                                        "OhmyChatListActivity",
                                                        "joinRoom 서버 통신 연결 성공"
                                                    )

                                                    else -> Log.i(
                                                        "OhmyChatListActivity",
                                                        "서버연결에 실패하였습니다."
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    false -> {}
                                }
                            }

                            false -> {
                                Log.e("OhmyChatListActivity", "chat room $it")
                            }
                        }
                    }

                    false -> {}
                }
            }
            .addTo(disposable)
    }


    /**
     * Bind Data
     */
    private fun bindData(data: List<Map<*, *>> = mutableListOf()) {

        // Appends one page to chatList. Once the list has reached chatListTotal's size, isLast
        // stays true until onResume clears it, so further top-of-list scrolls do nothing.
        if (!isLast) {

            // startIdx is 0 only before any history was paged, so chatList is cleared first in
            // that case.
            if (startIdx == 0) {
                chatList.clear()
            }

            chatList.addAll(data)
            startIdx = chatList.size

            // For example, 40 of 40 entries loaded sets isLast, while 31 of 40 does not. An empty
            // history sets it at once because 0 >= 0.
            isLast = chatList.size >= chatListTotal.size

            viewAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Sends trimmed text, with the client time in epoch milliseconds as createTime. Nothing is
     * added to chatList here; the message appears when the "sendMessage" or "sendDirectMessage"
     * response comes back. Blank text only shows a toast.
     */
    private fun sendMessage() {

        if (binding.etMessage.text.isNotBlank()) {

            val createTime = System.currentTimeMillis().toString()

            // Direct rooms are addressed by pairUserId, so a direct message can go out before
            // roomId is known.
            if (checkDirectRoom) {
                webSocketChat!!.sendDirectMessage(pairUserId,
                    binding.etMessage.text.toString().trim(),
                    createTime,
                    "text")
            } else {
                webSocketChat!!.sendMessage(roomId,
                    binding.etMessage.text.toString().trim(),
                    createTime,
                    "text")
            }

            // The input is cleared right after the socket call, without waiting for the response.
            binding.etMessage.text.clear()
        } else {
            showToast(this, resources.getString(R.string.msg_input_message))
        }
    }


    /**
     * Posts one uploaded file as a chat message whose content is the server "path". The thumbnail
     * is sent when present, and the file name only for type "file". An empty map shows the retry
     * toast instead.
     */
    private fun sendMessageFile(file: Map<*, *>, type: String = "text") {

        if (file.isNotEmpty()) {

            val createTime = System.currentTimeMillis().toString()

            if (checkDirectRoom) {
                webSocketChat!!.sendDirectMessage(
                    pairUserId,
                    file["path"].toString(),
                    createTime, type,
                    if (file.containsKey("thumbnail")) file["thumbnail"].toString() else "",
                    if (type == "file") file["name"].toString() else ""
                )
            } else {
                webSocketChat!!.sendMessage(
                    roomId,
                    file["path"].toString(),
                    createTime, type,
                    if (file.containsKey("thumbnail")) file["thumbnail"].toString() else "",
                    if (type == "file") file["name"].toString() else ""
                )
            }

        } else {
            showToast(this, resources.getString(R.string.msg_re_try))
        }
    }


    /**
     * Add Message
     */
    private fun addMessage(
        message: String,
        userIdVal: String,
        createTime: String,
        type: String = "",
        thumbnail: String = "",
        fileName: String = ""
    ) {

        // Inserts one live message at index 0 of both lists and scrolls to it. Sender name and
        // avatar come from userList, and an unknown sender gets an empty name and avatar.
        var name = ""
        var avatar = ""
        // The match is on each member's "_id.$oid" text, and the first match wins.
        val userInfo = userList.filter {
            (it["_id"] as Map<*, *>)["\$oid"].toString() == userIdVal
        }
        if (userInfo.isNotEmpty()) {

            // nickname wins over name whenever the key exists, even if its value is empty.
            if (userInfo[0].containsKey("nickname")) {
                name = userInfo[0]["nickname"].toString()
            } else if (userInfo[0].containsKey("name")) {
                name = userInfo[0]["name"].toString()
            }

            // The avatar is skipped when missing, null, empty or the text "[]".
            if (userInfo[0].containsKey("avatar") &&
                userInfo[0]["avatar"] != null &&
                userInfo[0]["avatar"].toString().isNotEmpty() &&
                userInfo[0]["avatar"].toString() != "[]"
            ) {
                // A list-valued avatar, detected by its class name containing "Array", is read as
                // a list of maps, and its first entry's "path" is used. Any other value is used as
                // text.
                if (userInfo[0]["avatar"]!!::class.java.name.contains("Array")) {
                    avatar = ((userInfo[0]["avatar"] as List<*>)[0] as Map<*, *>)["path"].toString()
                } else {
                    avatar = userInfo[0]["avatar"].toString()
                }
            }
        }

        // Position 0 is drawn at the bottom of the reversed list.
        chatList.add(
            0, mapOf(
                "_id" to userIdVal,
                "name" to name,
                "comment" to message,
                "avatar" to avatar,
                "_createTime" to createTime,
                "type" to type,
                "thumbnail" to thumbnail,
                "fileName" to fileName
            )
        )
        // chatListTotal receives an equal entry at index 0 as well.
        chatListTotal.add(
            0, mapOf(
                "_id" to userIdVal,
                "name" to name,
                "comment" to message,
                "avatar" to avatar,
                "_createTime" to createTime,
                "type" to type,
                "thumbnail" to thumbnail,
                "fileName" to fileName
            )
        )

        try {
            // Posted to the main thread because this method is called from the socket handler.
            runOnUiThread {
                viewAdapter.notifyDataSetChanged()
                ListFocusDown()
            }
        } catch (e: Exception) {
            Log.e("OhmyChatListActivity", e.stackTraceToString())
        }
    }


    /**
     * RecyclerView Focus Down
     */
    private fun ListFocusDown() {

        // Scrolls only while the binding exists and the adapter has at least one item.
        if (mBinding != null && binding.rvList.adapter != null && binding.rvList.adapter!!.itemCount > 0) {
            // The list is laid out newest-first, so position 0 is the latest message
            binding.rvList.scrollToPosition(0)
        }
    }


    /**
     * Set User List
     */
    private fun setUserList(joinUsers: JSONArray) {

        // Replaces userList's contents with the members in joinUsers and refreshes the header and
        // drawer. All work runs on the main thread, and each entry is normalised to "_id"
        // {"$oid"}, "name" and "avatar".
        Log.e("OhmyChatListActivity", "setUserList : ${this.userList}, $checkDirectRoom")

        runOnUiThread {

            val arrayList = mutableListOf<Map<*, *>>()
            // userList is emptied in place before the new entries are built.
            userList.clear()

            for (pos in 0 until joinUsers.length()) {
                // name takes a non-empty nickname, then a non-empty name, then str_undefined_user.
                // The chosen text is stored under "name", so later lookups find the nickname
                // there.
                arrayList.add(
                    mapOf(
                        "_id" to mapOf("\$oid" to (joinUsers[pos] as JSONObject).getString("_id")),
                        "name" to if ((joinUsers[pos] as JSONObject).has("nickname") &&
                            (joinUsers[pos] as JSONObject).getString("nickname").isNotEmpty()
                        ) {
                            (joinUsers[pos] as JSONObject).getString("nickname")
                        } else if ((joinUsers[pos] as JSONObject).has("name") &&
                            (joinUsers[pos] as JSONObject).getString("name").isNotEmpty()
                        ) {
                            (joinUsers[pos] as JSONObject).getString("name")
                        } else {
                            resources.getString(R.string.str_undefined_user)
                        },
                        "avatar" to if ((joinUsers[pos] as JSONObject).has("avatar")) {
                            // JSONArray's class name contains "Array", so an array avatar yields
                            // its first entry's "path", or the default image when the array is
                            // empty. A string avatar is used as is, and no avatar gives
                            // appOption.defaultUserImage.
                            if ((joinUsers[pos] as JSONObject).get("avatar")::class.java.name.contains(
                                    "Array"
                                )
                            ) {
                                val avatarArray = (joinUsers[pos] as JSONObject).get("avatar") as JSONArray
                                if (avatarArray.length() > 0) {
                                    (avatarArray[0] as JSONObject).getString("path")
                                } else {
                                    appOption.defaultUserImage
                                }
                            } else {
                                (joinUsers[pos] as JSONObject).getString("avatar")
                            }
                        } else {
                            appOption.defaultUserImage
                        }
                    )
                )
            }

            // The list is only refilled when at least one member was converted.
            if (arrayList.isNotEmpty()) {
                userList.clear()
                userList.addAll(arrayList)
            }

            if (userList.isNotEmpty() && this.userList.isNotEmpty() && mBinding != null) {

                // Direct room header: the name of the first member whose id differs from the
                // logged-in user's, or str_undefined_user.
                if (checkDirectRoom) {
                    // Direct Message Screen : 1:1
                    val users = userList.filter {
                        (it["_id"] as Map<*, *>)["\$oid"] != getLoginUserId().getString("\$oid")
                    }
                    val user = users.firstOrNull() ?: mapOf<Any, Any>()

                    // "name" already holds the nickname when one existed, so the header shows
                    // nickname before name.
                    val userName =
                        if (user.isNotEmpty() && user.containsKey("name") && user["name"].toString().isNotEmpty()) {
                            user["name"].toString()
                        } else {
                            resources.getString(R.string.str_undefined_user)
                        }
                    binding.tvGroupUserCount.text = userName

                    // The side title counts all members, including the logged-in user; for
                    // example, 2 for a direct room listing both people.
                    binding.tvSideUserTitle.text =
                        if (userList.isNotEmpty()) {
                            val humanCount = userList.size
                            String.format(
                                resources.getString(R.string.str_chat_user_count),
                                humanCount
                            )
                        } else {
                            resources.getString(R.string.str_chat_user_zero)
                        }

                } else {
                    // Group Chat Screen

                    binding.tvGroupUserCount.text =
                        if (userList.isNotEmpty()) {
                            // Group header example: 5 members formats str_chat_group_user_count
                            // with 5.
                            val humanCount = userList.size
                            String.format(resources.getString(R.string.str_chat_group_user_count),
                                humanCount)
                        } else {
                            resources.getString(R.string.str_chat_group_user_zero)
                        }
                    binding.tvSideUserTitle.text =
                        if (userList.isNotEmpty()) {
                            val humanCount = userList.size
                            String.format(resources.getString(R.string.str_chat_user_count),
                                humanCount)
                        } else {
                            resources.getString(R.string.str_chat_user_zero)
                        }
                }

                // Set User List
                viewManagerUsers = LinearLayoutManager(this)
                // A fresh adapter is made over the same userList object, with report and block
                // buttons enabled.
                viewAdapterUsers = OhmyChatUserAdapter(this,
                    userList,
                    disposable = disposable,
                    interaction = this,
                    isBlockReport = true,
                    profileAction = profileAction)

                binding.rvUserList.apply {
                    adapter = viewAdapterUsers
                    layoutManager = viewManagerUsers
                    (adapter as OhmyChatUserAdapter).notifyDataSetChanged()
                }

            } else {
                // Does nothing once the activity is destroyed. Otherwise the header texts are
                // blanked and the drawer is still rebuilt, so it shows the current list.
                if (mBinding == null) return@runOnUiThread

                if (checkDirectRoom) {
                    // Direct Message Screen : 1:1
                    binding.tvGroupUserCount.text = ""
                    binding.tvSideUserTitle.text = ""

                } else {
                    // Group Chat Screen

                    binding.tvGroupUserCount.text = ""
                    binding.tvSideUserTitle.text = ""
                }

                // Set User List
                viewManagerUsers = LinearLayoutManager(this)
                viewAdapterUsers = OhmyChatUserAdapter(this,
                    userList,
                    disposable = disposable,
                    interaction = this,
                    isBlockReport = true,
                    profileAction = profileAction)

                binding.rvUserList.apply {
                    adapter = viewAdapterUsers
                    layoutManager = viewManagerUsers
                    (adapter as OhmyChatUserAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Resolves a content uri to a file-system path through the "_data" column. A null cursor, an
     * empty cursor or a missing column throws, and showMultiImage catches that and falls back to
     * the uri's own path. The cursor is closed in every case.
     */
    fun uriToPath(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor!!.moveToNext()
        val path = try {
            cursor.getString(
                cursor.getColumnIndex("_data"))
        } finally {
            cursor.close()
        }
        // A null column value throws here as well.
        return path!!
    }

    /**
     * Turns a file uri into a content uri through FileProvider. The authority packageName +
     * ".fileprovider" must match a provider declared for the app, and the file must lie inside one
     * of its configured paths, otherwise getUriForFile throws.
     */
    private fun getFileUriToContentUri(context: Context, fUri: Uri): Uri {
        val file = File(fUri.path!!)
        val authority = context.packageName + ".fileprovider"
        return FileProvider.getUriForFile(context, authority, file)
    }

    // Picker results on API 29+ are handled like request code 11
    val fileActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onActivityResult(11, result.resultCode, result.data)
        }

    /**
     * Uploads every uri in one request. Each is turned into a content uri if it is a file uri,
     * compressed by CompressUtil.optimizeBitmap, resolved to a File and wrapped as a multipart
     * part named "file". The upload type is the current fileType.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        val fileList = arrayListOf<MultipartBody.Part>()
        for (uri in uriList) {
            var returnUri: Uri = uri

            try {
                // A failed conversion is ignored and the original file uri is used.
                if (returnUri.scheme == "file") {
                    returnUri = getFileUriToContentUri(this, returnUri)
                }
            } catch (e: Exception) { }
            val optimizedUri =  CompressUtil.optimizeBitmap(this, returnUri!!)
            // When the optimised uri has no "_data" path, its own path is taken as the file
            // location.
            val file = try {
                File(uriToPath(this, optimizedUri))
            } catch (e:Exception){
                File(optimizedUri.path!!)
            }
            val fileName: String = file.name
            val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val fileToUpload = MultipartBody.Part.createFormData("file", fileName, requestBody)
            val returnFileSize = Formatter.formatFileSize(this, fileToUpload.body.contentLength())
            fileList.add(fileToUpload)
        }

        // All parts go out in a single request, and each returned file later becomes its own chat
        // message.
        fileListServerUpload(fileList, fileType)
    }

    /**
     * Uploads the parts under the "_room" meta with component "_file" and the given type, then
     * posts each returned file to the room. Images use the plain upload and keep the simple
     * spinner. Other types use the progress upload, whose callbacks arrive in onProgress and
     * onSuccess.
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, type: String = "image") {
        binding.loading.loading.visibility = View.VISIBLE
        // Progress starts from 0, and onProgress raises the maximum to totalBytes.
        binding.loadingProgress.progressBar.setMin(0)

        //파라매터
        val item = mapOf(
            "metaCode" to "_room",
            "collectionName" to "_room",
            "component" to "_file",
            "type" to type
        )

        // The metadata travels as one JSON object alongside the files.
        val itemJsonObject = JSONObject(item)
        (if (type == "image") {
            HttpAppClient.getAppInstance().requestUploadFileWithMeta(
                "Bearer " + token,
            file, itemJsonObject, appOption.sysLocale!!)
        } else {
            Log.e("OhmyChatListActivity", HttpAppClient.url.toString())
            HttpAppClient.getAppInstance().requestUploadFileProgressWithMeta(
                "Bearer " + token, file, itemJsonObject,
                this@OhmyChatListActivity, appOption.sysLocale!!
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("OhmyChatListActivity", it)
                    Toast.makeText(
                        this@OhmyChatListActivity,
                        resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { text ->
                    var resultData = (text.get("files") as List<Map<*, *>>)
                        .map {
                            // Each returned file becomes {"name","path"}, with "thumbnail" added
                            // for videos that have one. It is then sent as a chat message of the
                            // same type, and the loading overlay is hidden after all of them are
                            // sent.
                            if(type == "video" && it.containsKey("thumbnail")) mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString(), "thumbnail" to it["thumbnail"].toString())
                            else mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString())
                        }
                        .toMutableList()
                    resultData.removeIf { uploadedFile -> uploadedFile.containsKey("type") }
                    resultData.forEach { uploadedFile ->
                        sendMessageFile(uploadedFile as Map<String, String>, type)
                    }
                    binding.loading.loading.visibility = View.GONE;

                }
            ).addTo(disposable)


    }

    /**
     * fileType is stored before the permission check, so a permission result with request code 11
     * can reopen the picker for the same kind of file.
     */
    private fun fileUploadAction(type: String) {
        fileType = type;

        val readGranted = filesPermissionsGranted()

        if (readGranted) {
            val manufacture = Build.MANUFACTURER

            val docIntent = Intent(Intent.ACTION_GET_CONTENT)
            val dir = Environment.getDownloadCacheDirectory()
            val uri = Uri.parse(dir.path.toString())
            docIntent.addCategory(Intent.CATEGORY_OPENABLE)

            when (type) {
                "image" -> {
                    docIntent.setDataAndType(uri, "image/*")
                    fileType = "image"
                }
                "video" -> {
                    docIntent.setDataAndType(uri, "video/*")
                    fileType = "video"
                }
                "file" -> {
                    docIntent.setDataAndType(uri, "application/*")
                    fileType = "file"
                }
                "all" -> {
                    docIntent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
                else -> {
                    docIntent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
            }

            try {
                // Nothing opens and no message appears when no activity resolves the intent. Up to
                // API 28 the result returns to onActivityResult with code 11; later versions go
                // through fileActivityResult, which forwards it with the same code.
                if (docIntent.resolveActivity(packageManager) != null) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        this.startActivityForResult(docIntent, 11)
                    } else {
                        this.fileActivityResult.launch(docIntent)
                    }
                }
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }

        } else {
            // Missing storage or media permissions are requested with code 11, and
            // onRequestPermissionsResult then opens the picker with code 300.
            ActivityCompat.requestPermissions(this, FILES_PERMISSIONS, 11)
        }

    }
    /**
     * Inserts a MediaStore video row with the given display name and MIME type and returns its
     * content uri, or null when the insert fails.
     */
    private fun createVideoUri(filename: String, mimeType: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }
    /**
     * Handles results of activities started with startActivityForResult and those forwarded from
     * fileActivityResult. Code 1 is a camera capture, 11 and 300 are document picks, and the
     * cropper's request code is a crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (currentPhotoPath != null) {
                showMultiImage(listOf(currentPhotoPath!!))
            }
        } else if (requestCode == 11) {
            // A cancelled pick returns no data and ends here.
            if (data != null && data.data != null) {
                val returnUri: Uri = data.data!!
                val returnCursor = contentResolver?.query(returnUri, null, null, null, null)
                returnCursor?.use {
                    // The size column comes from the provider, and the cursor is moved to its
                    // first row before reading.
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    it.moveToFirst()
                    val file_size = it.getLong(sizeIndex).toString()
                    // Images skip the size limit. For other types, a file larger than
                    // fileUploadMaxByte is rejected with an alert and not uploaded.
                    if (fileType != "image") {
                        var fileUploadMb = ""
                        var sizeUploadMb = ""
                        // For example, a limit of "10485760" and a 15728640-byte file is over the
                        // limit. The alert shows both sizes from renameByteByText, or the generic
                        // msg_fileupload_max text if formatting the file size failed.
                        if (parseLong(file_size) > parseLong(appOption.fileUploadMaxByte!!)) {
                            try {
                                sizeUploadMb = renameByteByText(
                                    parseLong(file_size)
                                )
                            } catch (e: Exception) {
                            }
                            try {
                                fileUploadMb = renameByteByText(
                                    parseLong(appOption.fileUploadMaxByte!!)
                                )
                            } catch (e: Exception) {
                            }
                            if (sizeUploadMb.isNotEmpty()) {
                                val msgError: String = String.format(
                                    resources.getString(R.string.msg_over_data_capacity),
                                    sizeUploadMb, fileUploadMb
                                )
                                showAlert(msgError)
                            } else {
                                val msgError: String =
                                    resources.getString(R.string.msg_fileupload_max)
                                showAlert(msgError)
                            }
                            // use is inline, so this return leaves onActivityResult entirely while
                            // the cursor still gets closed.
                            return
                        }
                    }

                    // The display name becomes both the name given to UriUtil.toFile and the
                    // multipart file name.
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    it.moveToPosition(0)
                    val file_name = it.getString(nameIndex)
                    val fileList: ArrayList<MultipartBody.Part> =  arrayListOf()
                    // UriUtil.toFile gives the File to upload, and a null result throws at the !!
                    // below.
                    val mFile = UriUtil.toFile(this, returnUri, file_name!!)
                    val fileName: String = it.getString(nameIndex)
                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mFile!!)
                    val fileToUpload =
                        MultipartBody.Part.createFormData("file", fileName, requestBody)
                    fileList.add(fileToUpload)
                    fileListServerUpload(fileList, fileType)
                }

            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Same handling as result code 203 in activityResult: the crop result is uploaded
            // through showMultiImage when its stream can be opened.
            val result = CropImage.getActivityResult(data)
            if (result != null) {
                val resultUri = result.uri
                contentResolver.openInputStream(resultUri)?.buffered()?.use { input ->
                    var file = File(resultUri.path!!)
                    val fileName: String =
                        resultUri.path.toString()
                            .substring(resultUri.path.toString().lastIndexOf("/"))
                    // On API 29+ the file is looked up by name in the app's external Pictures
                    // directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                        file = File(storageDir.toString() + fileName)
                    }

                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                    val fileToUpload = MultipartBody.Part.createFormData(
                        "file",
                        file.name,
                        requestBody
                    )
                    val returnFileSize =
                        Formatter.formatFileSize(this, fileToUpload.body.contentLength())

                    val item = mapOf(
                        "type" to "crop",
                        "uri" to resultUri
                    )
                    showMultiImage(listOf(resultUri))
                }
            }
        } else if (requestCode == 300 && data != null && data.data != null) {
            // Document pick after a storage permission request. It repeats the request code 11
            // flow, but any exception while reading the cursor or building the upload shows the
            // upload-type failure toast.
            val returnUri: Uri = data.data!!
            val returnCursor = contentResolver?.query(returnUri, null, null, null, null)
            returnCursor?.use {
                try {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    it.moveToFirst()
                    val file_size = it.getLong(sizeIndex).toString()
                    var fileUploadMb = ""
                    var sizeUploadMb = ""
                    if (fileType != "image") {
                        if (parseLong(file_size) > parseLong(appOption.fileUploadMaxByte!!)) {
                            try {
                                sizeUploadMb =
                                    renameByteByText(parseLong(file_size))
                            } catch (e: Exception) {
                            }
                            try {
                                fileUploadMb =
                                    renameByteByText(parseLong(appOption.fileUploadMaxByte!!))
                            } catch (e: Exception) {
                            }
                            if (sizeUploadMb.isNotEmpty()) {
                                val msgError: String = String.format(
                                    resources.getString(R.string.msg_over_data_capacity),
                                    sizeUploadMb, fileUploadMb
                                )
                                showAlert(msgError)
                            } else {
                                val msgError: String =
                                    resources.getString(R.string.msg_fileupload_max)
                                showAlert(msgError)
                            }
                            // Leaves only the use block, which ends the branch since nothing
                            // follows it.
                            return@use
                        }
                    }

                    val fileList: ArrayList<MultipartBody.Part> = arrayListOf()
                    val mFile = UriUtil.toFile(this, returnUri, it.getString(columnIndex)!!)

                    val fileName: String = it.getString(columnIndex)
                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mFile!!)
                    val fileToUpload =
                        MultipartBody.Part.createFormData("file", fileName, requestBody)
                    fileList.add(fileToUpload)

                    fileListServerUpload(fileList, fileType)
                } catch (e: Exception) {
                    showToast(
                        this@OhmyChatListActivity,
                        resources.getString(R.string.mag_fail_file_upload_type)
                    )
                }
            }

        }
    }

    /**
     * Opens a shared file from a chat message. The message comment is either a full URL or a
     * server path that gets the service host prefixed, and the last path segment becomes the file
     * name for download.
     */
    override fun onDownloadFileItemClick(item: Map<*, *>) {
        super.onDownloadFileItemClick(item)
        try{
            this.setDownloadFileOpen(true)
            val url: String = if (item["comment"].toString().contains("http")) {
                item["comment"].toString()
            } else {
                "https://"+(if(appOption.ohmyServiceUrl!!.isNotBlank()){"${appOption.ohmyServiceUrl}/"}else{"app-server.example/"})+"${
                    item["comment"].toString()
                }"
            }
            var fileName = "tempfile"
            try{
                // split always returns at least one element, so fileName is the text after the
                // last "/", for example "a.pdf".
                fileName = url.split('/').last()
            } catch (e:Exception){
            }
            download(url, fileName)
        }catch (e:Exception){
            Log.e("OhmyChatListActivity", e.stackTraceToString())
            showToast(
                this,
                resources.getString(R.string.msg_error_file)
            )
        }
    }

    /**
     * Hands the inline player's position and playing state to the full-screen player, with
     * downloads allowed.
     */
    override fun onExoPlayerFullscreenChange(url: String, timeMs: Long, isPlaying: Boolean) {
        super.onExoPlayerFullscreenChange(url, timeMs, isPlaying)
        val intent = Intent(this, OhmyVideoFullScreenActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("positionMs", timeMs)
        intent.putExtra("isPlaying", isPlaying)
        intent.putExtra("isDownLoad", true)
        this.activityResult.launch(intent)
    }

    /**
     * Opens the tapped image URL in the zoom screen.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        intent.putExtra("isIcon", true)
        this.activityResult.launch(intent)
    }

    /**
     * Request code 10 comes from the gallery button and 11 from the document upload buttons; 203
     * only logs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            // REQUIRED_PERMISSIONS lists CAMERA first, so grantResults[0] is the camera result,
            // and only that result is checked.
            if (permissions.contains(Manifest.permission.CAMERA)) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // From API 29 on, a granted camera leads to the multi-image picker; up to API
                    // 28 it starts a camera capture instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        TedImagePicker.with(this)
                            .startMultiImage { uriList -> showMultiImage(uriList) }
                    } else {
                        var photoUri: Uri?
                        currentPhotoPath = null
                        // The capture is written into a new MediaStore image named from the
                        // current time in yyyyMMdd_HHmmss form plus ".jpg". The uri is kept in
                        // currentPhotoPath for the request code 1 result.
                        val imageCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                        val datePattern = SimpleDateFormat("yyyyMMdd_HHmmss")
                        val timestamp = datePattern.format(System.currentTimeMillis())
                        val filename = "$timestamp.jpg"

                        photoUri = createImageUri(filename, "image/jpg")

                        if (photoUri != null) {
                            currentPhotoPath = photoUri
                            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                            startActivityForResult(imageCapture, 1)
                        }

                    }
                } else {
                    val toastMessage =
                        resources.getString(R.string.mag_refuse_permission)
                    Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Reached when the permissions array lacks CAMERA, which includes an interrupted
                // request where both arrays are empty; then no toast appears.
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val toastMessage =
                        resources.getString(R.string.mag_refuse_permission_location)
                    Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == 11) {
            // Reopens the picker for the stored fileType, using the same MIME table as
            // fileUploadAction, and takes the result under request code 300.
            val manufacturer = Build.MANUFACTURER
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val uri = Uri.parse(Environment.getDownloadCacheDirectory().path.toString())
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            when (fileType) {
                "all" -> {
                    intent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
                "file" -> {
                    intent.setDataAndType(uri, "application/*")
                    fileType = "file"

                }
                "image" -> {
                    intent.setDataAndType(uri, "image/*")
                    fileType = "image"
                }

                "video" -> {
                    intent.setDataAndType(uri, "video/*")
                    fileType = "video"
                }

                else -> {
                    intent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
            }
            try {
                if (intent.resolveActivity(this.packageManager) != null) {
                    startActivityForResult(intent, 300)
                }
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }
        }
        else if(requestCode == 203){
            // Crop image request
            Log.e("OhmyChatListActivity", "requestCode CropImage?: $requestCode" )
        }
    }


    /**
     * Inserts a MediaStore image row with the given name and MIME type for the camera to write
     * into. Returns null when the insert fails.
     */
    private fun createImageUri(filename: String, mimeType: String): Uri? {
        var values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }


    /**
     * Reporting a member takes three steps: a confirmation, a lookup of report reasons, and a
     * radio dialog. The dialog's RESULT_OK comes back to activityResult, which calls report().
     */
    override fun onReportClick(item: Map<*, *>) {
        super.onReportClick(item)
        showConfirmDialog(
            this,
            null,
            resources.getString(R.string.chat_report_msg),
            resources.getString(R.string.report_ok),
            resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe {
                // token must not be null here, and an empty token shows a login prompt instead.
                val token: String = token!!
                if (token.isNotEmpty()) {
                    // Reason lookup: the "_code" records whose "_code" equals "_reportStatus". The
                    // first record's "_subs" list holds the choices.
                    val param = JSONObject(
                        mapOf(
                            "filters" to listOf(
                                mapOf(
                                    "method" to "eq",
                                    "fieldName" to "_code",
                                    "value" to "_reportStatus"
                                )
                            )
                        )
                    )
                    HttpAppClient.appInstance.requestTimeLine(
                        "_code",
                        "_code",
                        param,
                        appOption.sysLocale!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            Log.d("OhmyChatListActivity", "doOnError")
                            Toast.makeText(
                                this,
                                resources.getString(R.string.msg_error_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ it ->
                            if (it!!.isNotEmpty()) {
                                val list = it[0]["_subs"] as List<Map<*, *>>

                                val intent = Intent(
                                    this,
                                    RadioDialogActivity::class.java
                                ).apply {
                                    // The member's "_id" map, the member itself, the reason list
                                    // and radioType "report" go to the dialog. activityResult
                                    // reads "itemId" and "item" back from its result.
                                    putExtra("itemId", item["_id"] as Map<*, *> as java.io.Serializable)
                                    putExtra("item", item as java.io.Serializable)
                                    putExtra("list", list as java.io.Serializable)
                                    putExtra(
                                        "radioType",
                                        "report"
                                    )
                                }
                                activityResult.launch(intent)
                            } else {
                                // Without reason records, the report is sent at once with an empty
                                // reason and document id.
                                report("", "")
                            }
                        }, { e ->
                            Log.e("OhmyChatListActivity", e.stackTraceToString())
                        })
                        .addTo(disposable)

                } else {
                    // The login prompt's answer is not acted on.
                    showConfirmDialog(
                        this,
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    )
                        .filter { it }
                        .subscribe {
                        }
                        .addTo(disposable)
                }
            }
            .addTo(disposable)
    }

    /**
     * Blocking a member asks for confirmation first.
     */
    override fun onReportBlock(item: Map<*, *>) {
        super.onReportBlock(item)
        showConfirmDialog(
            this,
            resources.getString(R.string.dialog_title_alert),
            resources.getString(R.string.msg_confirm_block_user_title),
            resources.getString(R.string.block_ok),
            resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe {
                blockUser(item)
            }
            .addTo(disposable)
    }

    /**
     * Sends the block with reason "chat" and the member's "_id" map as a JSON object. On success
     * getUserInfo refreshes the stored user data, tells the user and closes the screen. On failure
     * the overlay is hidden and a server error toast is shown.
     */
    private fun blockUser(item: Map<*, *>){
        binding.loading.loading.visibility = View.VISIBLE
        val param = JSONObject()
        param.put("blockReason", "chat")
        param.put("_id", JSONObject(item["_id"] as Map<*, *>))
        HttpAppClient.appInstance.requestBlock(
            "Bearer $token", "_users",
            param,
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyChatListActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    getUserInfo()
                }
            ).addTo(disposable)
    }

    /**
     * Fetches the user record with a short token and stores it with the new token. The Ohmy slots
     * are used only when isOhmyapp() is true and ohmyServiceUrl is blank; otherwise the regular
     * userInfo and token are set. Afterwards the block notice is shown, and the screen finishes on
     * confirmation.
     */
    private fun getUserInfo() {
        val param = JSONObject(mapOf("isShortToken" to true))
        HttpAppClient.appInstance.requestGetUserInfo("Bearer $token", param,
            appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyChatListActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { it ->
                    binding.loading.loading.visibility = View.GONE
                    if (isOhmyapp()) {
                        if (appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = it.message
                            appOption.ohmyToken = it.accessToken
                        } else {
                            appOption.userInfo = it.message
                            appOption.token = it.accessToken
                        }
                    } else {
                        appOption.userInfo = it.message
                        appOption.token = it.accessToken
                    }
                    token = it.accessToken
                    baseUserInfo = it.message.toJsonObject()

                    showAlertDialog(
                        this,
                        resources.getString(R.string.msg_chat_block_title),
                        resources.getString(R.string.msg_chat_block_comment),
                        resources.getString(R.string.str_ok)
                    )
                        .filter { it }
                        .subscribe {
                            finish()
                        }
                        .addTo(disposable)
                }
            ).addTo(disposable)
    }



    /**
     * Logs in again with stored credentials. On code 1 it stores the returned user info and token,
     * sets userIndex, and shows the block notice before finishing; any other code shows the server
     * error alert.
     */
    private fun actionReLogin() {
        var singleLogin: Single<ResultToken>
        var loginData = if (isOhmyapp()) {
            mutableMapOf(
                "loginId" to this.getAppOption().ohmyLoginId,
                "loginPw" to this.getAppOption().ohmyLoginPw,
                "isShortToken" to true
            ) as Map<*, *>
        } else {
            mutableMapOf(
                "loginId" to this.getAppOption().loginId,
                "loginPw" to this.getAppOption().loginPw,
                "registerType" to this.getAppOption().registerType,
                "isShortToken" to true
            ) as Map<*, *>
        }
        var jObj = JSONObject(loginData)
        // The ID/password login request is the default, and the flags are checked in order.
        // isAutoLogin keeps this kind of request, isSocialAutoLogin switches to the social login
        // body, and isOhmyappAdminAutoLogin uses the stored Ohmy token and service id. The first
        // true flag wins.
        singleLogin = HttpAppClient.getAppInstance()
            .requestLogin(jObj, this.getAppOption().sysLocale!!)
        if (this.getAppOption().isAutoLogin!!) {
            singleLogin = HttpAppClient.getAppInstance()
                .requestLogin(jObj, this.getAppOption().sysLocale!!)
        } else if (this.getAppOption().isSocialAutoLogin!!) {
            loginData = if (isOhmyapp()) {
                mapOf(
                    "userId" to this.getAppOption().ohmySocialId,
                    "email" to this.getAppOption().ohmyLoginId,
                    "socialType" to this.getAppOption().ohmySocialType,
                    "isShortToken" to true
                )
            } else {
                mapOf(
                    "userId" to this.getAppOption().socialId,
                    "email" to this.getAppOption().loginId,
                    "socialType" to this.getAppOption().socialType,
                    "registerType" to this.getAppOption().registerType,
                    "isShortToken" to true
                )
            }
            jObj =
                JSONObject(loginData)
            singleLogin = HttpAppClient.getAppInstance()
                .requestSnsLogin(jObj, this.getAppOption().sysLocale!!)
        } else if (this.getAppOption().isOhmyappAdminAutoLogin!!) {
            singleLogin = HttpAppClient.getAppInstance()
                .requestOhmyappLogin(
                    token = "Bearer " + this.getAppOption().ohmyToken,
                    serviceId = this.getAppOption().ohmyServiceId!!,
                    language = this.getAppOption().sysLocale!!
                )
        }
        val activity = this
        singleLogin
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                activity.binding.loading.loading.visibility = View.GONE
                Log.e("OhmyChatListActivity", it.stackTraceToString())
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = { model ->
                activity.binding.loading.loading.visibility = View.GONE
                if (model.code == 1) {
                    if (isOhmyapp()) {
                        if (activity.getAppOption().ohmyServiceUrl!!.isBlank()) {
                            activity.getAppOption()
                                .ohmyUserInfo = model.message
                            activity.getAppOption()
                                .ohmyToken = model.accessToken
                        } else {
                            activity.getAppOption().userInfo = model.message
                            this.getAppOption().token =
                                model.accessToken
                        }
                    } else {
                        activity.getAppOption().userInfo = model.message
                        activity.getAppOption().token = model.accessToken
                    }
                    activity.token = model.accessToken
                    activity.baseUserInfo = model.message.toJsonObject()
                    // userIndex is the hex text of the ObjectId in "_id". The message must carry
                    // "_id" in extended JSON form such as {"$oid": …}, or asObjectId throws.
                    activity.getAppOption().userIndex =
                        JsonObject(model.message.toString()).toBsonDocument()["_id"]!!
                            .asObjectId().value.toString()
                    showAlertDialog(
                        activity,
                        activity.resources.getString(R.string.msg_chat_block_title),
                        activity.resources.getString(R.string.msg_chat_block_comment),
                        activity.resources.getString(R.string.str_ok)
                    ).filter { f -> f }.subscribe { activity.finish() }
                        .addTo(activity.getDisposable())
                    // Success stops here, so the error alert below is reached only for other
                    // codes.
                    return@subscribeBy
                }
                activity.showAlert(
                    activity.resources.getString(
                        R.string.msg_error_server
                    )
                )
            })
            .addTo(this.getDisposable())
    }


    /**
     * Records a report as an upsert into "_docTimeline". The entry names the chat meta, the
     * reported document id, the reporter's id, the reason, and a JSON copy of DocumentObject.data
     * without keys containing "_docTimeline". The filters repeat the same six field values.
     */
    private fun report(reason: String, itemId: String) {
        this.binding.loading.loading.visibility = View.VISIBLE
        val pair = listOf<Pair<String, Any>>(
            Pair("metaCode", "chat"),
            Pair("collectionName", "chat"),
            Pair("documentId", itemId),
            Pair("component", "_report"),
            Pair("type", "report"),
            Pair("value", getLoginUserId().getString("\$oid")),
            Pair(
                "json", JSONObject(DocumentObject.data.filterKeys { !it.contains("_docTimeline") })
            ),
            Pair(
                "reason",
                reason
            )
        )
        // Six "eq" filters on metaCode, collectionName, documentId, component, type and value
        // identify the entry being upserted.
        val filters = listOf(
            mapOfLikeFilterData("eq", "metaCode", "chat"),
            mapOfLikeFilterData("eq", "collectionName", "chat"),
            mapOfLikeFilterData("eq", "documentId", itemId),
            mapOfLikeFilterData("eq", "component", "_report"),
            mapOfLikeFilterData("eq", "type", "report"),
            mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
        )
        // The pairs and the "filters" list are merged into one JSON body.
        val jObj = JSONObject(mapOf(*pair.toTypedArray(), "filters" to filters))
        val activity: OhmyChatListActivity = this
        HttpAppClient.getAppInstance()
            .requestUpsert(
                token = "Bearer " + this.getToken(),
                metaCode = "_docTimeline",
                collectionName = "_docTimeline",
                documentJson = jObj,
                language = this.getAppOption().sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(
                    this,
                    this.resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Code 1 shows the report notice and hides the overlay when the dialog emits. Any
                // other code hides it and shows the server error alert.
                if (it.code == 1) {
                    showAlertDialogNoTitle(
                        activity,
                        activity.resources.getString(R.string.msg_report)
                    ).toObservable().subscribe {
                        activity.binding.loading.loading.visibility = View.GONE
                    }.addTo(activity.getDisposable())
                } else {
                    activity.binding.loading.loading.visibility = View.GONE
                    activity.showAlert(
                        activity.resources.getString(R.string.msg_error_server)
                    )
                }
            }, {
                activity.binding.loading.loading.visibility = View.GONE
            })
            .addTo(this.getDisposable())
    }

    /**
     * Progress callback of the progress upload. The first call swaps the plain spinner for the
     * progress overlay. The totalBytes and progress texts use GB, MB or KB with two decimals, each
     * unit chosen only when the value is strictly above 1 of it, and they are formatted in the
     * default locale.
     */
    override fun onProgress(progress: Long, totalBytes: Long) {
        if (!this.binding.loadingProgress.loading.isVisible) {
            runOnUiThread {
                this.binding.loading.loading.visibility = View.GONE
                this.binding.loadingProgress.loading.visibility = View.VISIBLE
            }
        }
        // A ProgressBar's max starts at 100, so the total text and max are set once totalBytes
        // exceeds the current max. For example, 5242880 bytes gives "5.00MB", exactly 1048576
        // bytes is not above 1 MB and gives "1024.00KB", and 512 bytes stays "512".
        if (totalBytes > this.binding.loadingProgress.progressBar.max) {
            runOnUiThread {
                this.binding.loadingProgress.tvTotalBytes.text =
                    (totalBytes / 1024.0 / 1024.0 / 1024.0).let { gb ->
                        when {
                            gb > 1 -> "%.2fGB".format(gb)
                            else -> (totalBytes / 1024.0 / 1024.0).let { mb ->
                                when {
                                    mb > 1 -> "%.2fMB".format(mb)
                                    else -> (totalBytes / 1024.0).let { kb ->
                                        when {
                                            kb > 1 -> "%.2fKB".format(kb)
                                            else -> totalBytes.toString()
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
            this.binding.loadingProgress.progressBar.max = totalBytes.toInt()
        }
        // The bar only moves forward.
        if (progress > this.binding.loadingProgress.progressBar.progress) {
            runOnUiThread {
                this.binding.loadingProgress.tvProgress.let { tv ->
                    tv.text = (progress / 1024.0 / 1024.0 / 1024.0).let { gb ->
                        when {
                            gb > 1 -> "%.2fGB".format(gb)
                            else -> (progress / 1024.0 / 1024.0).let { mb ->
                                when {
                                    mb > 1 -> "%.2fMB".format(mb)
                                    else -> (progress / 1024.0).let { kb ->
                                        when {
                                            kb > 1 -> "%.2fKB".format(kb)
                                            else -> progress.toString()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            this.binding.loadingProgress.progressBar.progress = progress.toInt()
        }
        // A complete upload swaps back to the plain spinner, which stays until
        // fileListServerUpload's success handler hides it.
        if (progress == totalBytes && totalBytes > 0) {
            onSuccess("")
        }
    }

    override fun onWebBrowserItemClick(url: String) {
        super.onWebBrowserItemClick(url)
        try {
            startActivity(
                if (url.contains("http")) {
                    Intent(Intent.ACTION_VIEW, Uri.parse("$url"))
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://$url"))
                }
            )
        } catch (e: Exception) {
            this.showAlert(
                this.resources.getString(
                    R.string.msg_error_url
                )
            )
        }
    }

    /**
     * Called from onProgress when the upload completes; it only switches overlays and logs.
     */
    override fun onSuccess(file: String) {
        runOnUiThread {
            this.binding.loadingProgress.loading.visibility = View.GONE
            this.binding.loading.loading.visibility = View.VISIBLE
        }
        Log.e("OhmyChatListActivity", "onSuccess : $file")
    }

    /**
     * Upload errors reported through this callback are only logged here.
     */
    override fun onError(error: String) {
        Log.e("OhmyChatListActivity", "onError : $error")
    }

    /**
     * Shows msg in a dialog without a title, and the answer is ignored.
     */
    private fun showAlert(msg: String) {
        val activity: OhmyChatListActivity = this
        showAlertDialogNoTitle(
            this,
            msg
        ).toObservable().subscribe {}
            .addTo(this.getDisposable())
    }

    /**
     * True only if every permission in REQUIRED_PERMISSIONS is granted for the running API level.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks FILES_PERMISSIONS, which fileUploadAction needs before it opens the document picker.
     */
    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Same check for VIDEO_PERMISSIONS.
     */
    private fun videoPermissionsGranted() = VIDEO_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        const val TAG: String = "OhmyChatListActivity"
        /**
         * These equal the literal codes 1, 10 and 11 used in the permission and activity calls.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_FILES_PERMISSIONS = 11
        /**
         * Declared as getters, so the list is chosen from the running API level on each access.
         * From API 33, read access is split per media type, hence READ_MEDIA_IMAGES; earlier
         * versions use READ_EXTERNAL_STORAGE.
         */
        private val REQUIRED_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
            else
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        /**
         * From API 33, all three media read permissions must be granted before the document picker
         * opens.
         */
        private val FILES_PERMISSIONS
            get() =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            else
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        private val VIDEO_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO)
            else
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * Handles a createDirectRoom response without any activity instance. The room id from the
         * result is used to request messages and members, and no field of this class is set.
         */
        @Throws(JSONException::class)
        fun createDirectRoom(response: JSONObject) {
            Log.i("OhmyChatListActivity", "createDirectRoom 방만들기 : $response")
            val roomId = (response["result"] as JSONObject)["roomId"].toString()
            webSocketChat!!.getMessages(roomId)
            webSocketChat!!.getJoinUserInRoom(roomId)
        }
    }

}
