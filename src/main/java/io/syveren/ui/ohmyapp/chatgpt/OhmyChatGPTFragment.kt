/*
 * Runs a chat screen where the logged-in user exchanges text or single images with a chat-bot
 * backend. History is paged from the server 15 rows at a time, newest first, into chatList, which
 * a reverse-laid-out RecyclerView draws with index 0 at the bottom; reaching the top of the list
 * loads the next page. Sending inserts the user's "ask" entry at index 0 and posts to one of two
 * endpoints chosen by chatGPTModel, and the reply is inserted as an "answer" entry. Images go from
 * the picker through compression and a multipart upload, and the uploaded file's webPath is then
 * sent as an image message. Instances come from newInstance so the title, avatar, name, model and
 * toolbar flag are set before onViewCreated; onViewCreated sets token and baseUserInfo before
 * initUi starts the first request.
 */
package io.syveren.ui.ohmyapp.chatgpt

import android.Manifest
import com.jakewharton.rxbinding3.view.clicks
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import gun0912.tedimagepicker.builder.TedImagePicker
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.ActivityChatGptBinding
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyImageAdapter
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.CompressUtil
import io.syveren.utils.Interaction
import io.syveren.utils.chatMessageTime
import io.syveren.utils.createMongoId
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseInt
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * initUi casts this fragment to Interaction and passes it to the chat adapter, so the callback
 * overrides further down are how list items report image double taps and image deletions back
 * here.
 */
class OhmyChatGPTFragment : BaseFragment() {
    // This property is only valid between onCreateView and
    // onDestroy.
    private var mBinding: ActivityChatGptBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroy; ListFocusDown
     * checks mBinding first so a late scroll request does nothing instead.
     */
    private val binding get() = mBinding!!
    /**
     * Receives a copy of every ask and answer entry added locally, but none of the pages loaded
     * from the server; it is read only for its size in the scroll log.
     */
    private var chatListTotal: MutableList<Map<*, *>> = arrayListOf()
    private var chatGPTTitle = ""
    private var chatGPTName = ""
    private var chatGPTAvatar = ""
    private var chatGPTModel = ""
    private var isToolbar = false
    private var displayWidth = 0
    /**
     * imageCount is the number of images staged in imageFile, and imageMaxCount caps it, so the
     * picker allows imageMaxCount - imageCount more, e.g. 1 - 0 = 1 when nothing is staged.
     */
    private var imageCount = 0
    private var imageMaxCount = 1
    private var mataData: MutableMap<String, Any> = mutableMapOf()
    private lateinit var viewAdapter: OhmyChatGPTAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * arrUri and partFileList are parallel lists: index i in both describes the same picked image,
     * so every removal must hit both at the same position.
     */
    private var imageFile: OhmyDetailActivity.ImageFile = OhmyDetailActivity.ImageFile()
    private lateinit var viewimageAdapter: OhmyReplyImageAdapter
    /**
     * Becomes true once the loaded row count reaches the server's recordsTotal; after that
     * bindData ignores new pages and the scroll listener stops requesting them.
     */
    var isLast = false

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. Activities launched through it, such as the image zoom screen,
     * report back here by result code.
     */
    val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){result ->
        when(result.resultCode){
            DISMISS_CODE -> {
                if (result.data!!.hasExtra("action")) {
                    result.data!!.hasExtra("itemData")
                }
            }
            // Re-runs initUi, which rebuilds the adapter and listeners and requests the page at
            // the current startIdx.
            REFRESH_CODE -> {
                initUi()
            }
            // Switches the host's tab when the host is one of the two main activities; any other
            // host passes the tab index back to its own caller.
            TAB_CHANGE_CODE -> {
                if(result.data != null){
                    if(result.data!!.hasExtra("tabIndex")){
                        val pageIdx = result.data!!.getIntExtra("tabIndex", 0)
                        val sName = requireActivity().localClassName
                        // OhmyappMainActivity is tested first because its name also contains
                        // "MainActivity"; with the checks swapped it would be cast to MainActivity
                        // and throw ClassCastException.
                        if(sName.contains("OhmyappMainActivity")){
                            (activity as OhmyappMainActivity).replaceFragment(pageIdx)
                        }else if(sName.contains("MainActivity")){
                            (activity as MainActivity).replaceFragment(pageIdx)
                        }else{
                            // The host activity copies tabIndex, plus action and itemData only
                            // when both are present, into its own intent, returns it with
                            // TAB_CHANGE_CODE, and finishes so its caller can switch tabs.
                            requireActivity().intent.putExtra("tabIndex", pageIdx)
                            if(result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")){
                                requireActivity().intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                                requireActivity().intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                            }
                            requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                            requireActivity().finish()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment system adds the returned root to the
        // container itself.
        mBinding = ActivityChatGptBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The token and user info follow the same rule. In ohmyapp mode with a blank
        // ohmyServiceUrl, the ohmy values are used; otherwise the regular ones are.
        token = (if (isOhmyapp()){
            if(appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyToken
            }else{
                appOption.token
            }
        }else{
            // The !! throws if the selected token is null; an empty token is allowed, and it makes
            // the image button offer a login dialog instead of opening the picker.
            appOption.token
        })!!
        // Kept as a JSONObject; sendMessage reads the nickname, name and avatar of the sender from
        // it.
        baseUserInfo =  if (isOhmyapp()){
            if(appOption.ohmyServiceUrl!!.isBlank()){
                toJsonObject(appOption.ohmyUserInfo)
            }else{
                toJsonObject(appOption.userInfo)
            }
        }else{
            toJsonObject(appOption.userInfo)
        }

        // Must follow the token assignment, because initUi ends by sending the first history
        // request with that token.
        initUi()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Views are released here, after which binding throws; callbacks that arrive later are
        // guarded only where they check mBinding or catch exceptions.
        mBinding = null
        super.onDestroy()
    }

    private fun initUi(){
        // Falls back to a fixed title when chatGPTTitle is blank, as it is for a fragment not
        // built through newInstance.
        binding.tvTitle.setText(if (chatGPTTitle.isNotBlank()) chatGPTTitle else "Chat gpt")
        binding.etMessage.setHint(resources.getString(R.string.hint_input_message))

        requireActivity().runOnUiThread {
            // 타이틀 백버튼 색상
            binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
            // 로딩 색상
            binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
            // With reverseLayout and stackFromEnd, index 0 sits at the bottom: new messages
            // inserted at 0 appear at the bottom, server pages sorted newest first continue
            // upward, and scrollToPosition(0) shows the newest message.
            viewManager = LinearLayoutManager(requireActivity()).apply {
                reverseLayout = true
                stackFromEnd = true
            }

            // The adapter receives this same chatList instance, so the inserts and addAll calls
            // elsewhere followed by notifyDataSetChanged are what refresh the screen; assigning a
            // new list to chatList would detach it from the adapter.
            viewAdapter = OhmyChatGPTAdapter(requireActivity(), chatList, disposable = disposable, interaction = this as Interaction,  displayWidth, chatGPTAvatar, chatGPTName)
            binding.rvList.apply {
                adapter = this@OhmyChatGPTFragment.viewAdapter
                layoutManager = viewManager
            }

            binding.toolbar.btnBack.visibility = if (isToolbar) View.VISIBLE else View.GONE

            // 스크롤 체크 가장 위에 갔을때
            binding.rvList.apply {
                // With the reversed layout, being unable to scroll up (direction -1) means the
                // oldest loaded message is visible, so the next page is requested there.
                setOnScrollChangeListener(object : RecyclerView.OnScrollListener(),
                    View.OnScrollChangeListener {
                    override fun onScrollChange(
                        v: View?,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {
                        if (!binding.rvList.canScrollVertically(-1)) {
                            Log.e(TAG, "top### : " + isLast + ", " +startIdx + ", " + chatListTotal.size)
                            // isLoading blocks a second request while one is in flight, since
                            // scroll events keep firing at the top; isLast stops requests once
                            // every row is loaded.
                            if(!isLast && !isLoading){getListFromServer()}
                        } else {
                            binding.rvList.canScrollVertically(1)
                        }
                    }
                })
            }

            // 이미지 선택
            val drawable = GradientDrawable()
            // Draws the image button as a rounded rectangle with a 16dp radius and a 1dp border.
            drawable.cornerRadius = dpToPx(16)
            drawable.setStroke(dpToPx(1).toInt(), Color.parseColor("#e4e5e7"))
            binding.ivImageSend.background = drawable

            binding.ivImageSend.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A blank token counts as logged out, so instead of picking images the user is
                    // asked whether to go to the login screen.
                    if (token.isNotBlank()) {
                        sendImage()
                    } else {
                        val message = showConfirmDialog(
                            requireActivity(),
                            resources.getString(R.string.msg_error_login_title),
                            resources.getString(R.string.msg_error_login),
                            resources.getString(R.string.str_login_button),
                            resources.getString(R.string.str_cancel)
                        )
                        // filter lets only a confirmed answer (true) through, so moveToLogin runs
                        // only when the user accepts the dialog.
                        message
                            .filter { it }
                            .subscribe {
                                if (it) {
                                    moveToLogin()
                                }
                            }.addTo(disposable)
                    }
                }.addTo(disposable)

            // 입력창 라운드 처리
            val drawable2 = GradientDrawable()
            drawable2.cornerRadius = dpToPx(20)
            binding.lyMessage.background = drawable2

            binding.ivSend.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Emptiness is checked on the trimmed text, but the untrimmed text is sent;
                    // sendMessage repeats the same check.
                    if (binding.etMessage.text!!.trim().isNotEmpty()) {
                        sendMessage(binding.etMessage.text.toString())
                    } else {
                        showToast(requireActivity(), resources.getString(R.string.msg_input_message))
                    }
                }
                .addTo(disposable)

            // 백 네비게이션
            binding.toolbar.btnBack.clicks()
                .throttleFirst(BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The throttleFirst above drops further taps within BUTTON_SKIP_DURATION
                    // milliseconds, so a burst of taps leads to one finish call.
                    requireActivity().finish()
                }
                .addTo(disposable)

            // First page request; startIdx is still 0 here, so bindData clears chatList before
            // adding the rows.
            getListFromServer()
        }
    }

    /**
     * 리스트 가져오기
     */
    private var startIdx = 0
    /**
     * True from the start of a history request until its success or error callback, and read by
     * the scroll listener.
     */
    private var isLoading = false
    /**
     * Makes only the first loaded page jump to the newest message; later pages load above without
     * moving the view.
     */
    private var isFirst = true
    private var item: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * The list drawn by the adapter, newest entry at index 0; declared below initUi but, as a
     * property, initialized when the fragment is constructed.
     */
    private var chatList: MutableList<Map<*, *>> = arrayListOf()

    /**
     * Requests one page of this user's messages: skip startIdx, limit 15, sort by _createTime
     * descending, and match user._id to the login user id. For example, after two full pages
     * startIdx is 30, so the third request skips 30 rows.
     */
    fun getListFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        isLoading = true

        val loginUserId = getLoginUserId()
        val filter = mutableMapOf<String, Any>(
            "\$skip" to startIdx,
            "\$limit" to 15,
        )

        // The "\$" escapes keep the literal dollar sign, so the keys sent are $sort, $match and
        // $and.
        filter["\$sort"] = mapOf("_createTime" to -1)
        filter["\$match"] = mapOf("\$and" to listOf(mapOf("user._id" to mapOf("\$eq" to loginUserId))))

        val documentJson = JSONObject(
            mapOf("pipeline" to filter)
        )

        Log.e(TAG, "documentJson : " + documentJson)

        // subscribeOn(io) runs the network call off the main thread, and observeOn(main) delivers
        // both callbacks on the main thread, where they touch views.
        HttpAppClient.appInstance
            .requestFeedData("Bearer $token", "chatGptMessages", "chatGptMessages", documentJson, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess =  {
                    binding.loading.loading.visibility = View.GONE
                    isLoading = false
                    bindData(it.data as MutableList<Map<*, *>>, it.recordsTotal)
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    isLoading = false
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            ).addTo(disposable)
    }

    /**
     * 메세지 전송
     */
    private fun sendMessage(message: String, msgType: String = "text") {
        // 빈값 체크
        if (message.trim().isNotEmpty()) {
            // The loading indicator shown here is hidden by the success or error callback of
            // whichever endpoint is called below.
            binding.loading.loading.visibility = View.VISIBLE
            binding.lyEmptyMassage.root.visibility = View.GONE

            binding.etMessage.text!!.clear()
            // Converts the user JSON into a Map through Jackson, used only for the key checks on
            // name and avatar.
            val baseUser: Map<*, *> = ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)

            // A failing time formatter leaves the timestamp empty rather than aborting the send.
            val current = try{
                chatMessageTime(System.currentTimeMillis())
            }catch (e: Exception){""}

            // Display name precedence is nickname, then name, then an empty string.
            val userName = if(baseUser.containsKey("nickname")){
                baseUser["nickname"].toString()
            }else if(baseUser.containsKey("name")){
                baseUser["name"].toString()
            }else{""}

            // A JSON array avatar yields the "path" of its first element, e.g. [{"path":"a.jpg"}]
            // gives "a.jpg"; a plain value is read as a string; a missing avatar key falls back to
            // appOption.defaultUserImage.
            val avatarPath: String = if(baseUser.containsKey("avatar")){
                if (baseUserInfo.get("avatar").javaClass.name.contains("Array")) {
                    (baseUserInfo.get("avatar") as JSONArray)[0].run { (this as JSONObject).run {
                        getString("path")
                    } }
                } else {
                    baseUserInfo.getString("avatar")
                }
            }else{
                appOption.defaultUserImage!!.toString()
            }

            // For image messages, message holds the uploaded file's webPath and format is "image";
            // text messages carry format "text". The same entry goes into both lists.
            if(msgType == "image"){
                chatList.add(0, mapOf(
                    "_id" to "",
                    "name" to userName,
                    "message" to message,
                    "avatar" to avatarPath,
                    "_createTime" to current,
                    "type" to "ask",
                    "format" to "image"
                ))
                chatListTotal.add(0, mapOf(
                    "_id" to "",
                    "name" to userName,
                    "message" to message,
                    "avatar" to avatarPath,
                    "_createTime" to current,
                    "type" to "ask",
                    "format" to "image"
                ))

                // chatGPTModel "drylink" selects the chatgptAi flow, and any other value selects
                // chatgpt-api, which receives the path as plain ask text.
                if(chatGPTModel == "drylink"){
                    chatGPTAPIforDrylink(message, msgType)
                }else{
                    chatGPTAPI(message, msgType)
                }
            }else{
                chatList.add(0, mapOf(
                    "_id" to "",
                    "name" to userName,
                    "message" to message,
                    "avatar" to avatarPath,
                    "_createTime" to current,
                    "type" to "ask",
                    "format" to "text"
                ))
                chatListTotal.add(0, mapOf(
                    "_id" to "",
                    "name" to userName,
                    "message" to message,
                    "avatar" to avatarPath,
                    "_createTime" to current,
                    "type" to "ask",
                    "format" to "text"
                ))
                if(chatGPTModel == "drylink"){
                    chatGPTAPIforDrylink(message)
                }else{
                    chatGPTAPI(message)
                }
            }

            // Redraws the list with the new ask entry; scrolling to the newest message happens
            // only in addMessage, after the reply arrives.
            viewAdapter.notifyDataSetChanged()

            binding.etMessage.text!!.clear()

        } else {
            showToast(requireActivity(), resources.getString(R.string.msg_input_message))
        }
    }

    /**
     * Posts {"ask": message} to the chatgpt-api custom flow and adds the reply's message field as
     * an answer. msgType does not change the request body.
     */
    private fun chatGPTAPI(message: String, msgType: String = "text") {
        val documentJson = JSONObject()
        documentJson.put("ask", message)

        HttpAppClient.appInstance
            .requestCustomEventFlow(
                "Bearer $token",
                "chatgpt-api", "chatgpt-api",
                documentJson, appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess =  { response ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, "result : " + response)

                    addMessage(response["message"].toString())
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            ).addTo(disposable)
    }

    /**
     * Posts the login user id as uuid along with the two fields imague_url and text; exactly one
     * holds the message, chosen by type, and the other is an empty string.
     */
    private fun chatGPTAPIforDrylink(message: String, type: String = "text") {
        val documentJson = JSONObject()
        documentJson.put("uuid", getLoginUserId())
        if(type == "image"){
            documentJson.put("imague_url", message)
            documentJson.put("text", "")
        }else{
            documentJson.put("imague_url", "")
            documentJson.put("text", message)
        }

        HttpAppClient.appInstance
            .requestCustomEventFlow(
                "Bearer $token",
                "chatgptAi", "chatgptAi",
                documentJson, appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess =  { response ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, "result : " + response)

                    addMessage(response["message"].toString())
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            ).addTo(disposable)
    }

    /**
     * Inserts the bot reply at index 0 of both lists. A missing message field reaches here as the
     * text "null" (toString of null), and the localized wrong-message string is shown instead.
     * Unlike ask entries, answers carry no format key.
     */
    private fun addMessage(message: String){
        chatList.add(0, mapOf(
            "_id" to "",
            "name" to "ChatGPT",
            "message" to if(message == "null"){resources.getString(R.string.msg_chatgpt_wrong_message)}else{message},
            "avatar" to chatGPTAvatar,
            "_createTime" to chatMessageTime(System.currentTimeMillis()),
            "type" to "answer"
        ))
        chatListTotal.add(0, mapOf(
            "_id" to "",
            "name" to "ChatGPT",
            "message" to if(message == "null"){resources.getString(R.string.msg_chatgpt_wrong_message)}else{message},
            "avatar" to chatGPTAvatar,
            "_createTime" to chatMessageTime(System.currentTimeMillis()),
            "type" to "answer"
        ))

        // The refresh and scroll are wrapped in try so a reply that arrives after the views are
        // gone is logged instead of crashing.
        try{
            viewAdapter.notifyDataSetChanged()
            ListFocusDown()
        }catch (e: Exception){
            Log.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * Position 0 is the newest message under the reversed layout. The guards skip the scroll when
     * the binding is released, no adapter is set, or the list is empty.
     */
    private fun ListFocusDown() {
        if (mBinding != null && binding.rvList.adapter != null && binding.rvList.adapter?.itemCount!! > 0) {
            binding.rvList.scrollToPosition(0)
        }
    }

    /**
     * 데이터 Bind
     */
    private fun bindData(
        datas: List<Map<*, *>> = arrayListOf(),
        recordTotal: String
    ) {
        // Once isLast is true, further page data is ignored. startIdx 0 marks the first page, so
        // any previous entries are cleared. startIdx becomes chatList.size, which also counts
        // locally added ask and answer entries. For example, with recordsTotal "40", sizes go 15,
        // 30, 40, and at 40 isLast becomes true.
        if (!isLast) {
            if (startIdx == 0) chatList.clear()

            chatList.addAll(datas)
            startIdx = chatList.size
            isLast = chatList.size >= recordTotal.parseInt()
            if (isFirst) {
                ListFocusDown()
            }
            isFirst = false
            viewAdapter.notifyDataSetChanged()
        }

        // Evaluated on every bind, including pages ignored after isLast, so the empty-state view
        // always matches the current list.
        if (chatList.isEmpty()) {
            binding.lyEmptyMassage.root.visibility = View.VISIBLE
            binding.lyEmptyMassage.tvTitle.text = "\uD83D\uDC4B"
            binding.lyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_empty_chatGPT_list)
        } else {
            binding.lyEmptyMassage.root.visibility = View.GONE
        }
    }

    /**
     * Removes the same index from both parallel lists so they stay aligned; when none remain, the
     * image strip's margins are reset to zero. Any exception, such as an out-of-range position, is
     * logged instead of thrown.
     */
    override fun onReplyCameraDeleteItemClick(position: Int, itemId: String) {
        super.onReplyCameraDeleteItemClick(position, itemId)
        try{
            imageFile.arrUri.removeAt(position)
            imageFile.partFileList.removeAt(position)

            if (imageFile.partFileList.size == 0) {
                binding.rvImage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    setMargins(0, 0, 0, 0)
                }
            }
            viewimageAdapter.notifyDataSetChanged()
        }catch (e: Exception){
            Log.e(TAG, e.stackTraceToString())
        }

    }

    /**
     * Opens the zoom screen through activityResult, so whatever result code it returns is handled
     * by the branches at the top of the class.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val i = Intent(requireActivity(), OhmyImageZoomActivity::class.java)
        i.putExtra("url", item)
        activityResult.launch(i)
    }

    private fun sendImage() {
        // Without the permissions, the request goes to the activity and no picker opens; after
        // granting, the user taps the button again.
        if (cameraPermissionsGranted()) {
            if (imageCount >= imageMaxCount) {
                // With imageMaxCount 1, a second tap while an image is still staged (imageCount 1)
                // shows this alert instead of the picker.
                showAlert(String.format(resources.getString(R.string.msg_over_data_image), imageMaxCount))
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // The picker's limit is the remaining allowance, and the chosen Uris are
                    // handed to showMultiImage on selection.
                    TedImagePicker.with(requireActivity())
                        .max(imageMaxCount - imageCount, resources.getString(R.string.msg_over_create))
                        .startMultiImage { uriList: List<Uri> ->
                            // Here is selected image uri list.
                            showMultiImage(uriList)
                        }
                } else {
                    TedImagePicker.with(requireActivity())
                        .max(imageMaxCount - imageCount, resources.getString(R.string.msg_over_create))
                        .startMultiImage { uriList: List<Uri> ->
                            // Here is selected image uri list.
                            showMultiImage(uriList)
                        }
                }
            }
        } else {
            ActivityCompat.requestPermissions(requireActivity(), REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }
    }

    private fun getFileUriToContentUri(context: Context, fileUri: Uri): Uri {
        val filePath = File(fileUri.path!!)

        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            filePath
        )
    }

    /**
     * Reads the "_data" column of the first row. It throws when the query returns null, when there
     * is no row, or when the path is null, and showMultiImage then falls back to the Uri's own
     * path. The finally block closes the cursor in every case.
     */
    fun uriToPath(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)!!
        try {
            cursor.moveToNext()
            val path = cursor.getString(cursor.getColumnIndex("_data"))
            return path!!
        } finally {
            cursor.close()
        }
    }

    /**
     * For each Uri: convert file Uris to content Uris, compress with CompressUtil.optimizeBitmap,
     * resolve to a File, and wrap it as a multipart part named "file". The parts are staged in
     * imageFile, imageCount follows arrUri's size, and all of them are uploaded together. For
     * example, one picked image gives imageCount 1 until the upload result resets it to 0.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        val files = ArrayList<MultipartBody.Part>()
        val imageexArrUri : ArrayList<Uri> = arrayListOf()
        for (item: Uri in uriList) {
            val imagePath = try {
                if(item.scheme == "file"){
                    getFileUriToContentUri(requireActivity(), item)
                }else{
                    item
                }
            }catch (e:Exception){
                item
            }
            val filePath = CompressUtil.optimizeBitmap(requireActivity(), imagePath)

            var file:File
            try{
                // Prefers the real filesystem path from the content resolver and falls back to the
                // Uri's path component when that lookup fails.
                file= File(uriToPath(requireActivity(), filePath))
            }catch (e:Exception){
                file= File(filePath.path)
            }
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val reqBody = MultipartBody.Part.createFormData("file", file.name,
                requestFile)
            val sizeInByte = reqBody.body.contentLength()
            val readableLength = Formatter.formatFileSize(requireActivity(), sizeInByte)
            imageexArrUri.add(item)
            files.add(reqBody)
        }
        imageFile.arrUri.addAll(imageexArrUri)
        imageFile.partFileList.addAll(files)
        imageCount = imageFile.arrUri.size
        fileListServerUpload(files)
        binding.loading.loading.visibility = View.GONE
    }

    /**
     * Shows a plain alert; the dialog result is subscribed to only so the dialog is displayed, and
     * it is otherwise ignored.
     */
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Picks the login screen: the sample activities in ohmyapp mode and the regular ones
     * otherwise, with the integrated or social login whenever any of the Google, Kakao, KakaoSync
     * or Apple flags is set and email login when none is. Each !! throws if that flag is null.
     */
    private fun moveToLogin() {
        val i = Intent(
            requireActivity(),
            OhmyLoginActivity::class.java
        )
        if (isOhmyapp()) {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                startActivity(Intent(requireActivity(), OhmySampleLoginActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), OhmySampleEmailLoginActivity::class.java))
            }
        } else {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                startActivity(Intent(requireActivity(), OhmyIntegratedLoginActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), OhmyEmailLoginActivity::class.java))
            }
        }
    }

    /**
     * True only when every permission in REQUIRED_PERMISSIONS is granted; one missing permission
     * is enough to trigger the request.
     */
    private fun cameraPermissionsGranted(): Boolean =
        REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Uploads the staged parts to chatGptMessages' _file component with a newly generated id under
     * "$oid". On success the staging is cleared and the first uploaded file's webPath is sent as
     * an image message.
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, fileType: String = "image") {
        binding.loading.loading.visibility = View.VISIBLE
        binding.loadingProgress.progressBar.setMin(0)
        val fileJson = JSONObject(
            mapOf(
                "metaCode" to "chatGptMessages",
                "collectionName" to "chatGptMessages",
                "component" to "_file",
                "type" to fileType,
                "documentId" to mapOf("\$oid" to createMongoId())
            )
        )
        // Each upload creates its own ApiViewModel and observers; the observers are bound to
        // viewLifecycleOwner, so they stop when the fragment's view is destroyed.
        val viewModel = ApiViewModel()
        viewModel.getData.observe(viewLifecycleOwner){
            if(it != null){
                imageFile.arrUri.clear()
                imageFile.partFileList.clear()
                imageCount = 0
                try{
                    // Only the first returned file's webPath is sent; a response without a usable
                    // files list ends in the server-error toast.
                    sendMessage(it["files"].toListOfMaps()[0]["webPath"].toString(), "image")
                }catch (e: Exception){
                    showToast(requireActivity(), resources.getString(R.string.msg_error_server))
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }
        viewModel.loadError.observe(viewLifecycleOwner){
            // An empty string counts as no error, so only a real message clears the staged images
            // and is shown.
            if(it != ""){
                imageFile.arrUri.clear()
                imageFile.partFileList.clear()
                imageCount = 0
                showToast(requireActivity(), it.toString())
            }
        }
        // Shows or hides the loading indicator from the view model's loading state, ignoring null.
        viewModel.loading.observe(viewLifecycleOwner){
            if(it != null){
                if(it){
                    binding.loading.loading.visibility = View.VISIBLE
                }else{
                    binding.loading.loading.visibility = View.GONE
                }
            }
        }

        // Starts the upload; the observers registered above receive its results.
        viewModel.fetchData(
            ApiModel(
                ApiType.uploadFiles,
                files = file,
                documentJson = fileJson
            )
        )
    }

    companion object {
        const val TAG = "OhmyChatFragment"
        /**
         * Sent along with the permission request so its result can be told apart from other
         * requests.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * This getter is re-evaluated on each access. On API 33 and above it returns CAMERA and
         * READ_MEDIA_IMAGES, otherwise CAMERA and READ_EXTERNAL_STORAGE, and all of them must be
         * granted.
         */
        private val REQUIRED_PERMISSIONS: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            ) else arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

        /**
         * Sets the fields directly instead of putting them in an arguments Bundle, so a fragment
         * recreated by the system through its empty constructor starts with blank values and
         * isToolbar false.
         */
        @JvmStatic
        fun newInstance(chatGPTTitle: String, chatGPTAvatar: String, chatGPTName: String, chatGPTModel: String, isToolbar: Boolean): OhmyChatGPTFragment {
            return OhmyChatGPTFragment().apply {
                this.chatGPTTitle = chatGPTTitle
                this.chatGPTAvatar = chatGPTAvatar
                this.chatGPTName = chatGPTName
                this.chatGPTModel = chatGPTModel
                this.isToolbar = isToolbar
            }
        }
    }
}
