package io.syveren.ui.ohmyapp.chat

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.canhub.cropper.CropImage
import io.syveren.R
import io.syveren.databinding.ActivityChatListBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.jsonObjectToMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.responseSocketText
import io.syveren.utils.showToast
import io.syveren.utils.webSocketChat
import java.io.BufferedInputStream
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class OhmyChatListActivity : BaseActivity(), ProgressCallback {
    companion object {
        const val TAG: String = "OhmyChatListActivity"
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_FILES_PERMISSIONS = 11
    }

    private var mBinding: ActivityChatListBinding? = null
    /**
     * Valid only between inflate in onCreate and onDestroy.
     */
    private val binding get() = mBinding!!
    private var billingClient: BillingClient? = null

    private var viewAdapter: OhmyChatListAdapter? = null
    private var viewAdapterUsers: OhmyChatUserAdapter? = null
    private var viewManager: LinearLayoutManager? = null
    private var viewManagerUsers: LinearLayoutManager? = null
    private var currentPhotoPath: Uri? = null
    private var mataData: MutableMap<String, Any?> = LinkedHashMap()
    private var isFirst: Boolean = true
    private var preDocument: MutableMap<String, Any?> = LinkedHashMap()

    private var item: Map<*, *> = emptyMap<Any?, Any?>()
    private var roomId: String = ""

    private var pairUserId: String = ""

    private var afterAction: Map<*, *> = emptyMap<Any?, Any?>()
    private var afterItemData: MutableMap<String, Any?> = mutableMapOf()

    private var chatByMeta: Map<*, *> = emptyMap<Any?, Any?>()
    // 채팅메세지 목록
    private var chatList: MutableList<Map<String?, Any?>> = mutableListOf()
    private var chatListTotal: MutableList<Map<String?, Any?>> = mutableListOf()
    private var userList: MutableList<Map<String?, Any?>> = mutableListOf()

    private var displayWidth: Int = 0

    private var startIdx: Int = 0

    private var checkDirectRoom = true

    /**
     * Read once when the activity is constructed, from the logged-in user's "$oid".
     */
    private var oid = getLoginUserId().getString("\$oid")
    private var isPlus = true

    private var profileAction: MutableMap<String, Any?> = mutableMapOf()
    private var isDataChange = false

    private var isProgress = Variable(false)

    private var makeGroupItem: MutableMap<String?, Any?> = mutableMapOf()
    private var permissionsAction: MutableMap<String, Any?> = mutableMapOf()
    private var dataImageType: String = ""
    private var fileType: String = "image"
    private var doAction: MutableMap<String, Any?> = mutableMapOf()

    private var metaCode: String? = null
    /**
     * Cancels every queued and running call on the shared HttpAppClient dispatcher, so requests
     * started by other screens are dropped too. Result 6000 tells the caller that data changed.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            for (call in HttpAppClient.mClient.dispatcher.queuedCalls()) {
                call.cancel()
            }
            for (call in HttpAppClient.mClient.dispatcher.runningCalls()) {
                call.cancel()
            }
            if (isDataChange) setResult(6000)
            finish()
        }
    })

    /**
     * Dispatches on resultCode rather than on a request code. Besides RESULT_OK it handles custom
     * codes 1, 203, 204, 4000, 6000, 8000 and 9000, so a child screen chooses the branch by the
     * code it returns.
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
                                    // "report". The name comes from item["_name"] and the id from
                                    // itemId["oid"].
                                    if (result.data!!.getStringExtra("radioType") == "report") {
                                        val item =
                                            result.data!!.getSerializableExtra("item") as Map<*, *>
                                        val name = item["_name"].toString()

                                        val itemId =
                                            result.data!!.getSerializableExtra("itemId") as Map<*, *>
                                        report(
                                            name,
                                            itemId["oid"].toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                1 -> {
                    if (currentPhotoPath != null) {
                        showMultiImage(listOf(currentPhotoPath!!))
                    }
                }
                203 -> {
                    val data = CropImage.getActivityResult(result.data)
                    if (data != null) {
                        val uri = data.uri

                        val inputStream = contentResolver.openInputStream(uri)
                        if (inputStream != null) {


                            // The stream is wrapped only if it is not already buffered, and use
                            // closes it when the block ends.
                            val file = if (inputStream is BufferedInputStream) {
                                inputStream
                            } else {
                                BufferedInputStream(inputStream, DEFAULT_BUFFER_SIZE)

                            }.use {
                                var file = File(uri.path)
                                val path = uri.path.toString()
                                    .substring(uri.path.toString().lastIndexOf("/"))

                                // From Android Q on, the file is looked up under the app's
                                // external Pictures folder using the URI's last segment. For
                                // example, a path of "/cache/crop_1.jpg" gives "/crop_1.jpg",
                                // appended to that folder.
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
                                showMultiImage(listOf(uri))
                            }
                        }

                    }
                }
                6000 -> {
                    initUi()
                }
                4000 -> {
                    if(result.data!!.hasExtra("action")){
                        val action = result.data!!.hasExtra("itemData")
                    }

                }
                // Passes the tab choice up the stack by copying tabIndex, and action and itemData
                // when present, into this activity's own intent, then finishes. Nothing happens
                // without tabIndex.
                8000 -> {
                    if (result.data != null) {
                        if (result.data!!.hasExtra("tabIndex")) {
                            val tabIndex = result.data!!.getIntExtra("tabIndex",0)
                            intent.putExtra("tabIndex",tabIndex)
                            if(result.data!!.hasExtra("action")){
                                intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                                intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                            }
                            setResult(8000, intent)
                            finish()
                        }
                    }
                }
                // Unlike 8000, this always finishes, with or without action.
                9000 -> {
                    if(result.data!!.hasExtra("action")){
                        intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    setResult(9000, intent)
                    finish()
                }
                204 -> {
                    showToast(this, resources.getString(R.string.msg_fail_load_image))
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityChatListBinding.inflate(layoutInflater)

        setContentView(binding.root)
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
        // Falls back to the app option JSON when the intent gave no chatByMeta or an empty one.
        if (chatByMeta.isEmpty()) {
            if (!appOption.chatByMeta.isNullOrEmpty()) {
                chatByMeta = JSONObject(appOption.chatByMeta).jsonObjectToMap()
            }
        }
        // Without an "item" extra, the item falls back to DocumentObject.chatUserData.
        item = if (intent.hasExtra("item")) {
            intent.getSerializableExtra("item") as Map<*, *>
        } else {
            DocumentObject.chatUserData
        }

        if (intent.hasExtra("roomId")) {
            roomId = intent.getStringExtra("roomId")!!
        }
        if (intent.hasExtra("pairUserId")) {
            pairUserId = intent.getStringExtra("pairUserId")!!
        }

        if (intent.hasExtra("joinUsers")) {
            userList = intent.getSerializableExtra("joinUsers") as MutableList<Map<String?,Any?>>
        }
        if (intent.hasExtra("afterAction")) {
            afterAction = intent.getSerializableExtra("afterAction") as Map<*, *>
        }
        if (intent.hasExtra("afterItemData")) {
            afterItemData = intent.getSerializableExtra("afterItemData") as MutableMap<String, Any?>
        }else{
            afterItemData = DocumentObject.chatUserData
        }
        // preDocument is replaced only when the shared one has entries, so it otherwise stays an
        // empty map.
        if(DocumentObject.preDocument.isNotEmpty()){
            preDocument = DocumentObject.preDocument
        }


        if (intent.hasExtra("makeGroupItem")) {
            makeGroupItem = intent.getSerializableExtra("makeGroupItem") as MutableMap<String?, Any?>
        }
        // Every DocumentObject value this screen uses is read above, before this clear.
        DocumentObject.clear()
        // Each key's value is stored as a string. A parse error is logged, and keys read before it
        // stay in profileAction.
        if (appOption.chatProfileAction!!.isNotBlank()) {
            try {
                val profileJson = JSONObject(appOption.chatProfileAction!!)
                val args: MutableMap<String, Any> = LinkedHashMap()
                val iter = profileJson.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    profileAction[key] = profileJson.getString(key)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
        }
        // Color.parseColor throws IllegalArgumentException for a value it does not recognise.
        if (appOption.roomBgColor!!.isNotBlank()) {
            binding.rvList.setBackgroundColor(Color.parseColor(appOption.roomBgColor));
            binding.toolbarHeader.setBackgroundColor(Color.parseColor(appOption.roomBgColor));
        }
        val display = this.windowManager.defaultDisplay

        val size = Point()



        // getRealSize includes system bar areas, so displayWidth is the full screen width in
        // pixels.
        display.getRealSize(size)

        displayWidth = size.x


        // Empties the shared socket text before the handler below is set up.
        responseSocketText.set("")

        WebSocketResponse()
        initUi()
    }

    private var isLast = false
    /**
     * Reconnects the shared chat socket each time the screen returns to the foreground, if a
     * socket exists.
     */
    override fun onResume() {
        super.onResume()
        isLast = false
        if (webSocketChat != null) {
            Log.e(TAG, "onResume reconnection")
            webSocketChat!!.Connection()
        }
    }

    /**
     * After this, any access through binding throws, because the getter uses !!.
     */
    override fun onDestroy() {
        mBinding = null
        responseSocketText.asObservable().distinct()
        super.onDestroy()
    }

}
