/*
 * Shows the detail screen for one service document passed in as the "item" extra, kept in
 * domainItem. initUi runs on every resume and rebuilds the labels, status text, icon, owner-only
 * controls and reply list from domainItem. It also loads the app list from the service's own
 * domain when the service is running or created. Replies are paged through getListReplyFromServer
 * into replyList, and the create, delete, report and block actions reload that list afterwards.
 * Tapping an app resets the shared appOption login state, points HttpAppClient at that domain and
 * routes to login or main. Child screens report back through activityResult, and isDataChange
 * makes leaving return REFRESH_CODE.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import gun0912.tedimagepicker.builder.TedImagePicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.REPLY_RELOAD
import io.syveren.databinding.ActivityOhmyappDetailBinding
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.model.DocumentObject
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.server.RetrofitInterface
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.dialog.OhmyBottomSheetDialogReReplyCrud
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivityV2
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.CompressUtil
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMetaList
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.replySort
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OhmyappDetailActivity :  BaseActivity() {

    /**
     * Backing field for binding. It stays null until onCreate inflates the layout, so binding
     * throws if anything reads it earlier.
     */
    private var mBinding:ActivityOhmyappDetailBinding? = null
    private val binding get() = mBinding!!

    /**
     * Socket settings from the "socket" key of the last _properties response for this domain. It
     * is reset to null when that request fails, and onFeedItemClick reads it to decide whether to
     * set up or drop the chat socket.
     */
    private var socketInfo: Map<*,*>? = null
    /**
     * Apps from the domain's _properties "apps" entry. The same list instance is handed to
     * OhmyappDetailItemAdapter, and storeList filters it down to released apps. getListFromServer
     * clears and refills it in place rather than replacing it.
     */
    private var list: MutableList<Map<*,*>> = ArrayList()
    /**
     * The service document this screen shows. A REFRESH_CODE result replaces it, and like and
     * disLike change its nested "_docTimelineLike" map in place. Its "_id" map is the documentId
     * used by every reply, report and timeline request.
     */
    private var domainItem =  mutableMapOf<String, Any?>()



    private var settingItem: MutableMap<String, Any?> =  mutableMapOf()

    /**
     * Result holder for the _users update started in loginSuccess. It starts at the -99 sentinel,
     * and loginSuccess ignores that code and only acts once updateUtil publishes a real code.
     */
    var resultCode = Variable<ResultCode>(ResultCode(-99, ""))


    //댓글 post
    private var replyLimit = 15
    /**
     * Uri of a captured photo. onActivityResult uploads it when no multi-select clip data came
     * back, and showMultiImage resets it to null before each upload.
     */
    private var currentPhotoPath: Uri? = null
    /**
     * All replies loaded so far, across pages. Each new page is merged in without duplicates,
     * deleted entries are filtered out, and a copy goes to viewReplyAdapter.
     */
    private var replyList: MutableList<Map<String, Any?>> = ArrayList()
    /**
     * Observable page result that getDataFromServerUtil fills. getUserInfo replaces it with a
     * fresh empty Variable, and the next getListReplyFromServer call subscribes to the new
     * instance.
     */
    var replyDataList = Variable<FeedDataList>(FeedDataList(listOf<Map<String, Any>>(), "0", "0", null))
    /**
     * initUi replaces this with a new manager on each call, so the initial instance only covers
     * the time before the first resume.
     */
    private var viewReplyManager = LinearLayoutManager(this)
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    /**
     * The single live subscription to replyDataList. getListReplyFromServer disposes the old one
     * before subscribing again, so one page result is never handled twice.
     */
    private var replyDisposable: Disposable? = null

    //댓글 get
    private var isReplyUpload:Boolean = false
    /**
     * Set when the last page came back shorter than the requested limit. The scroll listener then
     * stops asking for more replies.
     */
    private var isReplyLast:Boolean = false
    private var isReplyComment:Boolean = false
    // Reply
    private var isReplyClear:Boolean = false
    /**
     * Set only after a block that is not for a reply succeeds. It makes getUserInfo close this
     * screen with DISMISS_CODE instead of reloading replies.
     */
    private var isBlock = false
    private var isReplyCustom:Boolean = false
    private var replyStartIdx = 0
    /**
     * Offset of the next reply page. getListReplyFromServer advances it by the limit as soon as it
     * sends the request, not when the answer arrives.
     */
    private var replySkip = 0
    private var commentStartIdx = 0

    /**
     * Set by any change made from this screen (likes, replies, icon, blocks, results from child
     * screens). Both back paths then return REFRESH_CODE so the caller can reload.
     */
    private var isDataChange = false
    val docsClazz = mutableMapOf<String, Any?>()
    private var replyMetaData: Document? = null
    private var commentMetaData: Document? = null



    /**
     * System back press behaves the same as the toolbar back button: it sets REFRESH_CODE when
     * something changed, then finishes.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if(isDataChange) setResult(REFRESH_CODE)
            finish()
        }
    })

    /**
     * Only binds the layout and reads the item here. The screen is built in onResume, so it is
     * rebuilt after returning from any child screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding()
        val rootView = binding.root
        rootView.applySystemBarInsets()
        // The extra is cast straight to a mutable map. Without the extra, domainItem stays empty
        // and the lookups in initUi fall back to their defaults or to caught exceptions.
        if(intent.hasExtra("item")) domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>




    }

    /**
     * Rebuilding on each resume keeps the screen in step with a domainItem that a REFRESH_CODE
     * result may have replaced.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }



    /**
     * Shared launcher for every child screen started here. It must be registered at construction
     * time, before the activity is started, so it is created as a property initializer.
     */
    private val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        when(result.resultCode)
        {
            RESULT_OK ->
            {
                if(result.data != null)
                {
                    // Only a radio dialog of report type is handled. It comes from
                    // RadioDialogActivity launched by reportItem, and its "item" extra carries the
                    // chosen reason under "selectedItem".
                    if(result.data!!.hasExtra("type") && result.data!!.getStringExtra("type") == "radio")
                    {
                        if(result.data!!.hasExtra("radioType") && result.data!!.getStringExtra("radioType") == "report")
                        {
                            var data = result.data!!.getSerializableExtra("item").toMapAny()
                            report(data, result.data!!.getBooleanExtra("isUser", false), true) //댓글 신고
                        }
                    }
                }
            }
            // A child screen changed replies, so paging restarts at offset 0 and the list is
            // cleared when the first page arrives.
            REPLY_RELOAD ->
            {
                replySkip = 0
                isReplyClear = true
                getListReplyFromServer()
            }
            // A child edited the service. The returned item replaces domainItem when present, and
            // the screen is rebuilt from it at once.
            REFRESH_CODE ->
            {
                if(result.data != null && result.data!!.hasExtra("item"))
                    domainItem = result.data!!.getSerializableExtra("item") as MutableMap<String, Any?>
                isDataChange = true
                initUi()
            }

            else ->
            {

            }
        }
    }

    /**
     * Reply display options, also passed to OhmyReplyAdapter. With deleteType "empty" and no
     * replies left under them, deleted replies are hidden. It is empty until initUi sets it, and
     * the scroll listener loads more pages only once it is non-empty.
     */
    private var replyMap:Map<*,*> = emptyMap<Any?, Any?>()

    /**
     * REQUEST_MEDIA_PERMISSIONS has the same value as the literal 10 that onActivityResult and
     * onRequestPermissionsResult compare against.
     */
    companion object {
        const val TAG = "OhmyappDetailActivity"

        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_MEDIA_PERMISSIONS = 10

        // Rebuilt on each read. From API 33 it asks for READ_MEDIA_IMAGES, and below that
        // READ_EXTERNAL_STORAGE, always together with CAMERA and in that order, which
        // Arrays.equals relies on later.
        private val IMAGE_PERMISSIONS: Array<String>
            get() {
                return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_MEDIA_IMAGES)
                else
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
            }

    }

    /**
     * Rebuilds the whole screen from domainItem and appOption. It runs on resume and after every
     * reply change or refresh result. It starts the status lookup, the app list load when allowed
     * and the first reply page, and subscribes the click and scroll handlers.
     */
    fun initUi() {
        binding.textView45.text = resources.getString(R.string.str_setting)
        binding.textView64.text = resources.getString(R.string.str_ohmyapp_my_app)
        binding.textView38.text = resources.getString(R.string.str_open_play_store)
        binding.textView44.text = resources.getString(R.string.str_admin_login_settings)
        binding.textView65.text = resources.getString(R.string.msg_ohmy_change_pw)
        binding.button5.text = resources.getString(R.string.str_ohmy_start_app)
        binding.textView41.text = resources.getString(R.string.str_ohmy_insert_app_icon)
        binding.textView42.text = resources.getString(R.string.str_ohmy_change_app_name)
        binding.tvReplyCount.text = resources.getString(R.string.str_reply_zero)
        //Init Ui
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        var gradientDrawable1 = GradientDrawable().apply {
            cornerRadius = 14.dpToPx().toFloat()
        }
        binding.lySimpleImageItem.background = gradientDrawable1
        binding.lySimpleImageItem.clipToOutline = true

        var gradientDrawable = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.lightGray))
            cornerRadius = 20.dpToPx().toFloat()
        }
        binding.lyDefault.background = gradientDrawable


        // Requests the code list whose _code is serviceStatus for the Korean locale and
        // serviceStatus_en otherwise. Its sub-entries map a status code to a display name.
        val raw2 = JSONObject(mapOf("filters" to listOf(mapOf("method" to "eq", "fieldName" to "_code", "value" to if (appOption.sysLocale == "ko") "serviceStatus" else "serviceStatus_en"))))
        // The request runs on
        // the io scheduler and results arrive on the main thread, so the subscriber may touch
        // views.
        HttpAppClient.getAppInstance().requestList("_code", "_code", documentJson = raw2, language = appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("OhmyappDetailActivity", "doOnError")
                Toast.makeText(
                    this@OhmyappDetailActivity,
                    this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ list2 ->
                if (list2.isNotEmpty()) {
                    // The first returned document's "_subs" list holds the status entries, each
                    // with "_code" and "_name".
                    val subs = (list2[0] as Document)["_subs"] as List<*>
                    try {
                        if (domainItem["status"].toString() != "running") {
                            if (domainItem["status"].toString() == "stop" && domainItem["status"].toString() == "remove") {
                                binding.button5.text = subs.find { (it as Map<Any, Any>)["_code"] == domainItem["status"] }.let { (it as Map<Any, Any>)["_name"].toString() }
                            }
                        }


                        // Shows the _name of the entry whose _code equals domainItem's status. If
                        // no entry matches, find returns null and the cast throws, so the catch
                        // below shows the raw status string instead.
                        binding.tvStatus.text = subs.find { (it as Map<Any, Any>)["_code"] == domainItem["status"] }.let { (it as Map<Any, Any>)["_name"].toString() }
                    } catch (e: Exception) {
                        Log.e("OhmyappDetailItemHolder", e.stackTraceToString())
                        binding.tvStatus.text = domainItem["status"].toString()
                        if (domainItem["status"].toString() != "running") {
                            if (domainItem["status"].toString() == "stop" && domainItem["status"].toString() == "remove") {
                                binding.button5.text = domainItem["status"].toString()
                            }
                        }
                    }
                }
            }, { e ->
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
            }).addTo(this@OhmyappDetailActivity.disposable)


        // A running service shows the settings entry and loads its app list. Whether the settings
        // entry stays visible is decided by the owner check further down.
        if (domainItem["status"].toString() == "running") {
            binding.view25.visibility = View.VISIBLE
            binding.textView45.visibility = View.VISIBLE
            getListFromServer()
        } else {
            // Without an isCreateDone key the service is treated as still being created, so only
            // the settings entry is hidden.
            if (!domainItem.containsKey("isCreateDone")) {
                binding.textView45.visibility = View.GONE
            } else if (domainItem["isCreateDone"].parseBoolean()) {
                // A created service whose status is stop, stoped or remove gets the stop panel,
                // and button5 becomes a repair button.
                if(domainItem["status"].toString() == "stop" || domainItem["status"].toString() == "stoped" || domainItem["status"].toString() == "remove") {
                    binding.lyStop.visibility = View.VISIBLE
                    var gradientDrawable = GradientDrawable().apply {
                        setColor(Color.parseColor("#f2f3f5"))
                        cornerRadius = 10.dpToPx().toFloat()
                    }
                    binding.btnApp.text = domainItem["title"].toString()
                    binding.button5.background = gradientDrawable
                    binding.button5.text = resources.getString(R.string.str_repair)
                    binding.button5.setTextColor(Color.parseColor("#3a84f7"))
                    binding.button5.typeface = resources.getFont(R.font.pretendard_bold)
                    // The repair button needs a subscription: subscribeStatus 1, 2 or 4 in
                    // ohmyUserInfo. With it, the project creation screen opens for this
                    // domainItem; without it, a membership prompt opens the productMulti list.
                    binding.button5.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        val subsInfo = appOption.ohmyUserInfo.toJsonObject()
                        if (subsInfo.has("subscribeStatus") && (subsInfo.getString("subscribeStatus") == "1" || subsInfo.getString("subscribeStatus") == "2" || subsInfo.getString("subscribeStatus") == "4")) {
                            val intent = Intent(this@OhmyappDetailActivity, OhmySampleProjectCreateActivity::class.java)
                            intent.putExtra("domainItem", domainItem as Serializable)
                            activityResult.launch(intent)
                        } else {
                            showConfirmDialog(
                                this@OhmyappDetailActivity,
                                resources.getString(R.string.str_membership),
                                resources.getString(R.string.msg_ohmyapp_membership),
                                resources.getString(R.string.str_view_membership),
                                resources.getString(R.string.str_cancel)
                            ).filter { it }.subscribe {
                                // filter already lets only true through, so this check always
                                // passes when it is reached.
                                if (it) { //확인만 처리
                                    val mIntent = Intent(this, OhmyMultiBasicActivity::class.java)
                                    mIntent.putExtra("metaCode", "productMulti")
                                    startActivity(mIntent)
                                }
                            }.addTo(disposable)
                        }
                    }.addTo(disposable)

                    binding.textView45.visibility = View.GONE
                    val gradientDrawableButton = GradientDrawable().apply {
                        setColor(Color.parseColor("#3182f6"))
                        cornerRadius = 16.dpToPx().toFloat()
                    }
                } else {

                    // Created and in any other status: show settings and load the app list, as for
                    // a running service.
                    binding.view25.visibility = View.VISIBLE
                    binding.textView45.visibility = View.VISIBLE
                    getListFromServer()
                }
            } else {
                binding.textView45.visibility = View.GONE
            }
        }


        // Runs after the status branches, so its visibility for textView45 wins. Non-owners never
        // see the settings entry, even for a running service. When "user" is missing, the cast in
        // the else branch throws and the catch leaves the default title.
        run {
            // 로그인 아이디와 domainItem에 등록된 user와 같다면 설정버튼을 실행한다.
            if (domainItem.containsKey("user") && ((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid")) {
                binding.lyDefault.visibility = View.VISIBLE
                binding.textView45.visibility = View.VISIBLE
            } else {
                binding.lyDefault.visibility = View.GONE
                binding.textView45.visibility = View.GONE
                try {
                    binding.textView64.text = resources.getString(R.string.str_ohmyapp_create_user).format((domainItem["user"] as Map<*, *>)["nickname"])
                } catch (e: Exception) {
                    Log.e("OhmyappDetailActivity", e.stackTraceToString())
                }
            }
        }
        // Reassigns the local declared near the top of initUi to build the outlined badge for the
        // public/private label.
        gradientDrawable = GradientDrawable().apply {
            cornerRadius = 20.dpToPx().toFloat()
            setStroke(1.dpToPx().toInt(), Color.parseColor(appOption.line))
        }
        binding.tvIsPublic.background = gradientDrawable
        // A private service shows the private label. Otherwise the view count comes from
        // _docTimelineViews2.count.value, parsed through Double so "12.0" becomes 12, and any
        // missing or unreadable value shows 0.
        binding.tvIsPublic.text = "${if (!domainItem["isPublic"].parseBoolean()) "\uD83D\uDC40 " + resources.getString(R.string.str_private) else "\uD83D\uDC40 " + resources.getString(R.string.str_ohmyapp_view_count).format(try {
            if (domainItem.containsKey("_docTimelineViews2")) {
                (((domainItem["_docTimelineViews2"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble().toInt()
            } else "0"
        } catch (e: Exception) {
            "0"
        })}"
        // The headline row appears only when the key exists and is not null.
        if (domainItem.containsKey("headline") && domainItem["headline"] != null) {
            binding.tvHeadline.visibility = View.VISIBLE
            binding.tvHeadline.text = domainItem["headline"].toString()
        } else binding.tvHeadline.visibility = View.GONE

        // The connect url is shown unless the domain is absent or holds the literal text "null";
        // otherwise the label keeps its layout text.
        if (!(domainItem["domain"] == null || domainItem["domain"] == "null")) {
            binding.tvAdminUrl.text = "${resources.getString(R.string.str_connect_url)} : ${domainItem["domain"]}"
        }

        // Shows the service's default admin login. When defaultAccount is not a map, the same
        // fixed fallback pair as the no-account case is shown.
        if (domainItem["defaultAccount"] != null) {
            try {
                val accountInfo = domainItem["defaultAccount"] as Map<*, *>
                binding.tvAdminId.text = resources.getString(R.string.str_account) + " : ${accountInfo["email"]}"
                binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : ${accountInfo["password"]}"

            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
                binding.tvAdminId.text = resources.getString(R.string.str_account) + " : admin@appmaker.example"
                binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : admin"
            }
        } else {
            binding.tvAdminId.text = resources.getString(R.string.str_account) + " : admin@appmaker.example"
            binding.tvAdminPw.text = resources.getString(R.string.label_pw) + " : admin"
        }



        // The rename entry is hidden, but its click handler below is still subscribed.
        binding.textView42.visibility = View.GONE
        binding.textView42.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(this, OhmyappChangeAppNameActivity::class.java)
            intent.putExtra("item", domainItem as Serializable)
            activityResult.launch(intent)
        }.addTo(disposable)


        //edit button
        binding.textView45.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(this, OhmyappDetailSettingActivity::class.java)
            intent.putExtra("item", domainItem as Serializable)
            activityResult.launch(intent)
        }.addTo(disposable)

        // Mirrors the system back callback so both exits report changes the same way.
        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if(isDataChange) setResult(REFRESH_CODE)
            this@OhmyappDetailActivity.finish()
        }.addTo(disposable)
        // Placeholder icon used as Glide's error image below. It is green only for a created
        // service not in stop or remove, and gray otherwise, including when the lookup throws.
        val defaultImageView2 = try {
            ContextCompat.getDrawable(this, if (domainItem["isCreateDone"].parseBoolean() && domainItem["status"].toString() != "stop" && domainItem["status"].toString() != "remove") R.drawable.icon_ghost_green else R.drawable.icon_ghost_gray)
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)
        }



        // Rounded background shared by the three fallback branches below, each of which sets its
        // own fill color.
        var gradientDrawableImgView = GradientDrawable().apply {
            cornerRadius = 14.dpToPx().toFloat()
        }
        // The real icon loads only for a created service that is not stopped or removed and has a
        // non-null appIcon. Other cases show a padded ghost icon: green on dark when the icon is
        // missing, gray on light when inactive or not created.
        if (domainItem["isCreateDone"].parseBoolean()) {
            if (domainItem["status"].toString() != "stop" && domainItem["status"].toString() != "remove") {
                if (domainItem.containsKey("appIcon") && domainItem["appIcon"] != null && domainItem["appIcon"] != "null") {
                    try {
                        // Takes the path of appIcon's first entry. A path without "http" gets the
                        // file host prefix, and if appIcon is not a list of maps, its raw string
                        // is used instead.
                        val replace = try {
                            if (!(domainItem["appIcon"].toListOfMaps()[0]["path"].toString().contains("http"))) {
                                "https://files.appmaker.example/" + ((domainItem["appIcon"] as List<*>)[0] as Map<*, *>)["path"]
                            } else {
                                (domainItem["appIcon"].toListOfMaps()[0]["path"].toString())
                            }
                        } catch (e: Exception) {
                            domainItem["appIcon"].toString()
                        }

                        // Only the fallback above can still lack "http" here; the path is then
                        // resolved against ohmyServiceUrl or the default service host.
                        if (replace.contains("http")) {
                            // WebP images get the same centre crop through optionalTransform, and
                            // any load failure shows the status placeholder.
                            Glide.with(this).load(replace).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).error(defaultImageView2).into(binding.ivSimpleImage)
                        } else {
                            // Only reached when the raw string fallback had no "http".
                            // ohmyServiceUrl is asserted non-null here.
                            Glide.with(this).load("https://${if (!appOption.ohmyServiceUrl!!.isBlank()) "${appOption.ohmyServiceUrl}/" else "service.appmaker.example/"}${replace}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).error(defaultImageView2).into(binding.ivSimpleImage)
                        }


                    } catch (e: Exception) {
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                        // If building the path throws, the status placeholder itself is loaded
                        // with the same crop settings.
                        Glide.with(this).load(defaultImageView2).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivSimpleImage)
                    }
                } else {
                    Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_green)).into(binding.ivSimpleImage)
                    binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
                    gradientDrawableImgView.setColor(Color.parseColor("#454852"))
                    binding.ivSimpleImage.background = gradientDrawableImgView
                }
            } else {
                Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)).into(binding.ivSimpleImage)
                binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
                gradientDrawableImgView.setColor(Color.parseColor("#f2f3f5"))
                binding.ivSimpleImage.background = gradientDrawableImgView
            }
        } else {
            Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)).into(binding.ivSimpleImage)
            binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
            gradientDrawableImgView.setColor(Color.parseColor("#f2f3f5"))
            binding.ivSimpleImage.background = gradientDrawableImgView
        }

        // Styles the reply input and wires the send button. Sending needs a token and a non-blank
        // text.
        run {
            gradientDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.textField))
                setStroke(1, Color.parseColor(appOption.line))
            }
            binding.etReply.background = gradientDrawable
            binding.etReply.hint = resources.getString(R.string.hint_reply)
            binding.etReply.setHintTextColor(Color.parseColor(appOption.hint))

            binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                // Without a token the user is offered login; the filter drops a cancel, so only a
                // confirm reaches moveToLogin.
                if (this.token.isBlank()) {
                    showConfirmDialog(this, resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter { it }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                } else {
                    // Blank or whitespace-only text shows an alert instead of sending.
                    if (binding.etReply.text.isBlank()) {
                        showAlert(resources.getString(R.string.mag_error_reply))
                    } else {
                        createReply()
                    }
                }
            }.addTo(disposable)
        }


        // Version v2 makes onCreateReReplyItemClick open OhmyReReplyActivityV2 when the adapter
        // passes these options. deleteType "empty" drives the deleted-reply filter in
        // getListReplyFromServer.
        replyMap = mapOf("version" to "v2", "mode" to "edit", "isLike" to true, "deleteType" to "empty", "comment" to mapOf("deleteType" to "empty", "mode" to "edit"))
        // The adapter receives replyList itself but is refreshed through submitList with a copy,
        // and it reports item events back to this activity's overrides.
        viewReplyAdapter = OhmyReplyAdapter(this@OhmyappDetailActivity, replyList, disposable, this@OhmyappDetailActivity, replyMap)
        viewReplyManager = LinearLayoutManager(this)
        binding.rvReply.apply {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter

        }
        // Loads the next reply page at the current replySkip. createReply and deleteReply reset
        // the paging first, so their reload fetches all replies loaded so far.
        getListReplyFromServer()



        //스크롤 시 툴바 투명도 변경 및 댓글 추가 로딩
        binding.lyScrollView.setOnScrollChangeListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener(), View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                binding.toolbar.toolbarTitle.alpha = (0.01 * scrollY).toFloat()
                binding.toolbar.toolbarUnderLine.alpha = (0.01 * scrollY).toFloat()
                // True only when the view can still scroll up but not down, so a content too short
                // to scroll never triggers paging.
                if (binding.lyScrollView.canScrollVertically(-1) && !binding.lyScrollView.canScrollVertically(1)) {
                    //scroll is in bottom of the view..
                    try {
                        if (replyMap.isNotEmpty() && !isReplyLast) {
                            replyLimit = 15
                            isReplyClear = false
                            getListReplyFromServer()
                        }
                    } catch (e: Exception) {
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                        if (replyMap.isNotEmpty() && !isReplyLast) {
                            replyLimit = 15
                            isReplyClear = false
                            getListReplyFromServer()
                        }
                    }
                }
            }
        })

    }
    /**
     * Keeps apps whose aos map has isReleaseAos true and shows the store section only when one is
     * left. An app without an aos map makes the cast throw, which the caller's try in
     * getListFromServer catches.
     */
    private fun storeList() {
		val releasedApps: List<Map<*,*>> = list.filter {
			val aos = it["aos"] as Map<*,*>
			if(aos.containsKey("isReleaseAos") && aos["isReleaseAos"].parseBoolean()) {
				return@filter true
			}
			return@filter false
		}

        if (releasedApps.isNotEmpty()) {
            binding.textView38.visibility = View.VISIBLE
        } else {
            binding.textView38.visibility = View.GONE
        }
        binding.rvListStore.run {
            // A new adapter and layout manager are set on every call, so the store list always
            // matches the latest list contents.
            adapter = OhmyappDetailItemStoreAdapter(this@OhmyappDetailActivity, disposable, releasedApps, this@OhmyappDetailActivity)
            val mLayoutManager = LinearLayoutManager(this@OhmyappDetailActivity)
            layoutManager = mLayoutManager
        }
    }

    private fun createImageUri(filename: String, mimeType: String): Uri? {
        val newImage = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage)
    }

    /**
     * Resolves a content uri to a file path through the MediaStore DATA column. It throws when the
     * cursor is null or holds no row, and showMultiImage catches that and falls back to the uri's
     * own path.
     */
    fun uriToPath(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val path = cursor!!.use {
            it.moveToNext()
            it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
        }
        return path!!
    }
    /**
     * Compresses each picked image, wraps it as a multipart part named "file" and uploads all of
     * them in one request whose result becomes the app icon.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        currentPhotoPath = null
        val list: ArrayList<MultipartBody.Part> = ArrayList()
        uriList.forEach { item->
            val compressedUri: Uri = CompressUtil.optimizeBitmap(this, item)
            var file: File
            try{
                val filePath: String = uriToPath(this, compressedUri)
                file =  File(filePath)
            }catch (e: Exception){
                // When the path lookup fails, the uri's path is used directly. This holds when
                // CompressUtil returns a file uri.
                file=  File(compressedUri.path)
            }

            val name = file.name
            val reqFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val part = MultipartBody.Part.createFormData("file", name, reqFile)
            list.add(part)
        }
        fileListServerUpload(list)
    }
    /**
     * Shows the loader and uploads the parts as _file components of the service collection. On
     * success the returned fileName/webPath pairs become name/path entries and are written as the
     * new appIcon.
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, type: String="image"){
        binding.loading.loading.visibility = View.VISIBLE
        val _meta_info = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "component" to "_file",
                "type" to type
            ))
        HttpAppClient.appInstance.requestUploadFileWithMeta("Bearer ${getToken()}", file,  _meta_info, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy (
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyCrudActivity", it.stackTraceToString())
                    if(it.localizedMessage!="Canceled"){
                        val txt = this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server)
                        Toast.makeText(this@OhmyappDetailActivity, txt, Toast.LENGTH_SHORT).show()
                    }
                },
                onSuccess = {
                    val list: List<Map<String, String>> = (it["files"] as List<Map<*, *>>).map {
                        mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString())
                    }
                    updateAppIcon(list)
                }
            )
            .addTo(disposable)
    }
    /**
     * Writes the uploaded images into this service's appIcon field. On code 1 the first path is
     * shown at once, without padding, and isDataChange is set. Any other code shows the server
     * message.
     */
    private fun updateAppIcon(imageArray: List<Map<*, *>>){
        HttpAppClient.appInstance.requestUpdate("Bearer ${getToken()}", "service", "service",
            JSONObject(
                mapOf(
                    "_id" to domainItem["_id"],
                    "appIcon" to imageArray
                )
            ),
            appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                // doOnError only shows the toast; the error consumer at the end hides the loader
                // and logs the error.
                if(it.localizedMessage!="Canceled") {
                    showToast(this, this.resources.getString(R.string.msg_error_server))
                }
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if(it.code==1){
                    val path = imageArray[0]["path"].toString()

                    binding.ivSimpleImage.setPadding(dpToPx(0).toInt())
                    // Relative paths are resolved against ohmyServiceUrl, or a default service
                    // host when that is blank.
                    if(path.contains("http")){
                        Glide.with(this)
                            .load(path)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }else {
                        Glide.with(this)
                            .load("https://${if(appOption.ohmyServiceUrl!!.isNotBlank()){appOption.ohmyServiceUrl + "/"}else{"service.example/"}}$path")
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                    isDataChange = true
                }else{
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
                Log.e("OhmyappDetailActivity", it.stackTraceToString())
            })
            .addTo(disposable)
    }

    /**
     * Calls the service's own domain rather than the shared client. It builds a Retrofit instance
     * with the domain as base url and asks for its _properties. It fills the app list, stores the
     * socket settings and refreshes the store list. Builder errors, such as a domain that is not a
     * valid base url, are caught by the outer try.
     */
    private fun getListFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        try {
            val retrofit = Retrofit.Builder()
                .baseUrl("https://${domainItem["domain"]}")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val ri = retrofit.create(RetrofitInterface::class.java)

            val call = ri.requestMeta(
                "_properties",
                this.appOption.sysLocale!!
            )
            call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("OhmyappDetailActivity", "doOnError")
                    val txt = this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server)
                    Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe (
                    { response ->
						try {
							// The list is refilled in place because storeList and the new adapter
							// both read this same instance.
							list.clear()
							list.addAll(response["apps"] as List<Map<*, *>>)
							// The adapter gets the response's "common" map and passes it back
							// through onFeedItemClick when an app is chosen.
							val adapter = OhmyappDetailItemAdapter(
									this,
									disposable,
									list,
									this,
									domainItem,
									toMapAny(response["common"])
							)

							binding.rvList.adapter = adapter
							binding.rvList.layoutManager = LinearLayoutManager(this)
							binding.loading.loading.visibility = View.GONE

							storeList()
						}catch (Me: Exception){
							binding.loading.loading.visibility = View.GONE
							Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
							Log.e("OhmyappDetailActivity", Me.stackTraceToString())
						}
                        // Socket settings are read in a separate try so a malformed app list does
                        // not stop them, and a bad socket entry does not undo the list.
                        try {
							if(response.containsKey("socket") && response["socket"]!=null) {
                                socketInfo = response["socket"] as MutableMap<*, *>
                            }
                        }catch (Se: Exception){
                            socketInfo = null
                            Log.e("OhmyappDetailActivity", Se.stackTraceToString())
                        }
                    },
                    { error ->
                        socketInfo = null
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", "timeOut" + error.stackTraceToString())
                    }
                )
                .addTo(disposable)
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }

    /**
     * Before switching to the chosen app, the global socket target is set from socketInfo only
     * when both ip and port are present and non-empty. Otherwise any open chat is disconnected and
     * the stored target cleared. A failure clears both.
     */
    override fun onFeedItemClick(item: Map<*, *>, common: Map<*, *>) {
		super.onFeedItemClick(item, common)
		try {
			if(socketInfo!=null && socketInfo!!.containsKey("ip") && socketInfo!!.containsKey("port")
				&& socketInfo!!["ip"].toString().isNotEmpty() && socketInfo!!["port"].toString().isNotEmpty()){
				webSoeketInfo = JSONObject(socketInfo)
                appOption.webSoeketInfo = webSoeketInfo!!.toString()
            }else{
                if(webSocketChat!=null){
                    webSocketChat!!.DisConnection()
                }
				webSoeketInfo = null
				appOption.webSoeketInfo = ""
            }
        }catch (Ex: Exception){
			webSocketChat = null
			webSoeketInfo = null
            Log.e("OhmyappDetailActivity", Ex.stackTraceToString())
        }
        // Non-empty common settings from the domain's _properties are applied before goDomain
        // switches the app.
        if(common.isNotEmpty()) {
            setCommonSetting(common)
        }
        goDomain(domainItem["domain"].toString(), item)
    }

    /**
     * Switches the whole app to the chosen service: login state is cleared, HttpAppClient.url
     * points at the domain, meta and app settings load, and the user is routed. The owner does
     * this at once. Anyone else first records a view timeline entry and switches only when that
     * call returns data.
     */
    private fun goDomain(domain: String, item: Map<*, *>) {

        binding.loading.loading.visibility = View.VISIBLE

        val idObject = JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        // 조회 기록 요청 본문
        val timelineBody = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to idObject,
                "component" to "_views",
                "type" to "2",
                "value" to baseUserInfo.getString("nickname")
            )
        )
        // Compares the logged-in user's oid with the service creator's oid. A domainItem without
        // "user" makes the cast throw here.
        if((baseUserInfo.getJSONObject("_id").getString("\$oid")).equals(((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"])) {
            isDataChange = true
            binding.loading.loading.visibility = View.GONE
            Log.e("OhmyappDetailActivity", "oid? :${idObject.getString("\$oid")}")
            // These settings run in a fixed order: the service url must be stored before it is
            // copied into HttpAppClient.url. The earlier login fields are cleared so autoLogin and
            // routing start from the new service's state.
            getAppOption().setOhmyServiceUrl(domain)
            getAppOption().setOhmyServiceId(idObject.getString("\$oid"))
            getAppOption().setMyService(true)
            getAppOption().setOhmyappAdminAutoLogin(false)
            getAppOption().setAutoLogin(false)
            getAppOption().setSocialAutoLogin(false)
            getAppOption().setSocialId("")
            getAppOption().setSocialType("")
            getAppOption().setLoginId("")
            getAppOption().setLoginPw("")
            getAppOption().setToken("")
            getAppOption().setUserIndex("")

            //서버 접속
            HttpAppClient.url = getAppOption().getOhmyServiceUrl()!!

            getMetaList()

            // The chosen app's Android package name is stored, and setAppSetting applies that
            // app's settings before routing reads isAuth and the login flags.
            getAppOption().setOhmyPackage((item["aos"] as Map<*, *>)["packageName"].toString())
            setAppSetting(item)

            // For this app's own package with no service url and no token, the user goes straight
            // to login.
            if(isOhmyapp(getPackageName()) && getAppOption().getOhmyServiceUrl()!!.isBlank() && getAppOption().getOhmyToken()!!.isBlank()) {
                moveToLogin()
                return
            } else {

                // With an auto login flag set, a logged-in user without marketing consent on a
                // service without auth is logged out. Otherwise autoLogin runs. If that check
                // throws, isAuth alone picks logout or autoLogin.
                if(getAppOption().isAutoLogin()!! || getAppOption().isSocialAutoLogin()!!) {
                    try {
                        if (token!!.isNotBlank() && !getBaseUserInfo().has("isMarketing")) {
                            if (!getAppOption().isAuth()!!) {
                                //로그아웃
                                logout()
                                return
                            }
                        }
                        autoLogin()
                    } catch (e: Exception) {
                        if(!getAppOption().isAuth()!!) {
                            logout()
                        } else {
                            autoLogin()
                        }
                    }
                } else if (getAppOption().isAuth()!!) {
                    moveToLogin()
                    return
                } else {
                    moveToMain()
                    return
                }
            }
        } else {
            // The view is recorded as a _views timeline entry of type 2 carrying the viewer's
            // nickname. The observer below repeats the owner's switch steps only after the server
            // answers, with setMyService set to false.
            val viewModel = ApiViewModel()
            viewModel.getData.observe(
                this,
                Observer {
                    it?.let { result ->
                        isDataChange = true
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", "oid? :${idObject.getString("\$oid")}")
                        getAppOption().setOhmyServiceUrl(domain)
                        getAppOption().setOhmyServiceId(idObject.getString("\$oid"))
                        getAppOption().setMyService(false)
                        getAppOption().setOhmyappAdminAutoLogin(false)
                        getAppOption().setAutoLogin(false)
                        getAppOption().setSocialAutoLogin(false)
                        getAppOption().setSocialId("")
                        getAppOption().setSocialType("")
                        getAppOption().setLoginId("")
                        getAppOption().setLoginPw("")
                        getAppOption().setToken("")
                        getAppOption().setUserIndex("")

                        //서버 접속
                        HttpAppClient.url = getAppOption().getOhmyServiceUrl()!!

                        getMetaList()

                        getAppOption().setOhmyPackage((item["aos"] as Map<*, *>)["packageName"].toString())
                        setAppSetting(item)

                        if(isOhmyapp(getPackageName()) && getAppOption().getOhmyServiceUrl()!!.isBlank() && getAppOption().getOhmyToken()!!.isBlank()) {
                            moveToLogin()
                            return@Observer
                        } else {

                            if(getAppOption().isAutoLogin()!! || getAppOption().isSocialAutoLogin()!!) {
                                try {
                                    if (token!!.isNotBlank() && !getBaseUserInfo().has("isMarketing")) {
                                        if (!getAppOption().isAuth()!!) {
                                            //로그아웃
                                            logout()
                                            return@Observer
                                        }
                                    }
                                    autoLogin()
                                } catch (e: Exception) {
                                    if(!getAppOption().isAuth()!!) {
                                        logout()
                                    } else {
                                        autoLogin()
                                    }
                                }
                            } else if (getAppOption().isAuth()!!) {
                                moveToLogin()
                                return@Observer
                            } else {
                                moveToMain()
                                return@Observer
                            }
                        }
                    }
                })

            // A failed view record hides the loader and shows the error; the app is not switched.
            viewModel.loadError.observe(this, Observer {
                binding.loading.loading.visibility = View.GONE
                if (it != "")
                    showToast(this, it.toString())
            })
            viewModel.fetchData(
                ApiModel(
                    ApiType.create,
                    "_docTimeline",
                    "_docTimeline",
                    documentJson = timelineBody
                )
            )
        }
    }

    /**
     * Picks the login screen. For this app's own flavour, any of Google, Kakao, KakaoSync or Apple
     * opens the social sample login, and otherwise the email one. Other builds ignore KakaoSync
     * and choose between the integrated and email login. This screen is then finished.
     */
    private fun moveToLogin() {

        val context: Context = this

        var intent = Intent(context, OhmyLoginActivity::class.java)
        intent =
            if(isOhmyapp()) {
                if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isKakaoSync()!! || getAppOption().isApple()!!) {
                    Intent(context, OhmySampleLoginActivity::class.java)
                } else {
                    Intent(context, OhmySampleEmailLoginActivity::class.java)
                }
            } else {
                if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isApple()!!) {
                    Intent(context, OhmyIntegratedLoginActivity::class.java)
                } else {
                    Intent(context, OhmyEmailLoginActivity::class.java)
                }
            }
        startActivity(intent)
        finish()
    }

    /**
     * Opens OhmyappMainActivity only when both isOhmyapp checks hold, otherwise MainActivity, and
     * finishes this screen.
     */
    private fun moveToMain() {
        startActivity(if(isOhmyapp(getPackageName()) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java) else Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Clears every login and service field, including the shared ohmy token and user info, and
     * disconnects chat. getProperties then reloads app settings from the default client and
     * decides where to go.
     */
    private fun logout() {
        getAppOption().setAutoLogin(false)
        getAppOption().setSocialAutoLogin(false)
        getAppOption().setSocialId("")
        getAppOption().setSocialType("")
        getAppOption().setLoginId("")
        getAppOption().setLoginPw("")
        getAppOption().setToken("")
        getAppOption().setUserIndex("")

        getAppOption().setOhmyServiceUrl("")
        getAppOption().setOhmyServiceId("")
        getAppOption().setMyService(false)
        getAppOption().setOhmyappAdminAutoLogin(false)
        getAppOption().setOhmyToken("")
        getAppOption().setOhmyUserInfo("")
        getAppOption().setUserInfo("")             //로그인 정보
        getAppOption().setOhmyUserIndex("")
        getAppOption().setOhmyLoginId("")
        getAppOption().setOhmyLoginPw("")
        webSocketChat?.DisConnection()

        getProperties()
    }

    /**
     * Loads _properties from the default client and applies the matching app's settings, the
     * common settings and, when isActive, the socket. It then opens login or main with CLEAR_TOP.
     * The task is finished with finishAffinity only when the app has no auth.
     */
    private fun getProperties() {
        HttpAppClient.getAppInstance().requestMeta(
            "_properties",
            getAppOption().getSysLocale()!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { result ->
                    //properties
                    if(result.containsKey("apps")) {
                        // The first app in list order that matches wins. For each app, appName is
                        // tried first, then appandPackageName, then packageName, each against this
                        // package or the stored ohmy package.
                        for(obj in result["apps"] as List<Map<*, *>>) {
                            if(getAppOption().getAppName() == obj["appName"]) {
                                setAppSetting(obj)
                                break
                            }
                            if(toMapAny(obj["aos"]).containsKey("appandPackageName") &&
                                (toMapAny(obj["aos"])["appandPackageName"] == packageName ||
                                    toMapAny(obj["aos"])["appandPackageName"] == getAppOption().getOhmyPackage())
                            ) {
                                setAppSetting(obj)
                                break
                            }
                            if (toMapAny(obj["aos"])["packageName"] == packageName ||
                                toMapAny(obj["aos"])["packageName"] == getAppOption().getOhmyPackage()
                            ) {
                                setAppSetting(obj)
                                break
                            }
                        }
                    }
                    if(result.containsKey("common")) {
                        setCommonSetting(result["common"] as Map<*, *>)
                    }

                    if(result.containsKey("socket") && result["socket"] != null && (result["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((result["socket"] as Map<*, *>)["isActive"].toString(), false)) setSocket(result["socket"] as Map<*, *>)

                    val intent = if (isOhmyapp()) {
                        if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isKakaoSync()!! || getAppOption().isApple()!!) {
                            Intent(this, OhmySampleLoginActivity::class.java)
                        } else {
                            Intent(this, OhmySampleEmailLoginActivity::class.java)
                        }
                    } else {
                        if (getAppOption().isAuth()!!) {
                            if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isApple()!!) {
                                Intent(this, OhmyIntegratedLoginActivity::class.java)
                            } else {
                                Intent(this, OhmyEmailLoginActivity::class.java)
                            }
                        } else {
                            (if(isOhmyapp(getPackageName()) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java) else Intent(this, MainActivity::class.java))
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    if (!getAppOption().isAuth()!!) {
                        finishAffinity()
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * Sends the stored id and password by default. The when picks the first matching mode:
     * password auto login with a non-blank password keeps that request, social auto login uses the
     * social id and type, admin auto login uses the ohmy token and service id. Code 1 saves the
     * token and user and runs loginSuccess.
     */
    private fun autoLogin() {
        val loginJson = appOption.run {
            JSONObject(
                mutableMapOf(
                    "loginId" to loginId,
                    "loginPw" to loginPw,
                    "registerType" to registerType,
                    "isShortToken" to true
                )
            )
        }
        val appInstance = HttpAppClient.appInstance
        var call = appInstance.requestLogin(loginJson, appOption.sysLocale!!)

        when {
            appOption.isAutoLogin!! && appOption.loginPw!!.isNotBlank() -> {
                // 아이디/비밀번호 자동 로그인
                call = appInstance.requestLogin(loginJson, appOption.sysLocale!!)
            }

            appOption.isSocialAutoLogin!! -> {
                // 소셜 자동 로그인
                call = appOption.run {
                    appInstance.requestSnsLogin(
                        JSONObject(
                            mapOf(
                                "userId" to socialId,
                                "email" to loginId,
                                "socialType" to socialType,
                                "registerType" to registerType,
                                "isShortToken" to true
                            )
                        ), sysLocale!!
                    )
                }
            }

            appOption.isOhmyappAdminAutoLogin!! -> {
                // 오마이앱에 어드민 자동 로그인
                call = appOption.run {
                    appInstance.requestOhmyappLogin(
                        "Bearer $ohmyToken", ohmyServiceId!!, sysLocale!!
                    )
                }
            }
        }
        call
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(this@OhmyappDetailActivity, this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    when (it.code) {
                        // The user index is the hex of the _id ObjectId parsed from the returned
                        // user JSON, so a message without an ObjectId _id throws here.
                        1 -> {
                            //토큰 저장
                            appOption.token = it.accessToken
                            appOption.userInfo = it.message
                            token = it.accessToken
                            baseUserInfo = it.message.toJsonObject()
                            appOption.userIndex =
                                JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                            loginSuccess()
                        }

                        -4 -> {
                            // Code -4 shows the blacklist message, and logout runs once the dialog
                            // closes.
                            showAlertDialogNoTitle(
                                this@OhmyappDetailActivity, resources.getString(R.string.msg_black_list_user)
                            ).toObservable().subscribe {
                                logout()
                            }.addTo(disposable)
                        }

                        else -> {
                            // Any other code sends the user to login when the service needs auth,
                            // and to main otherwise.
                            if (appOption.isAuth!!) {
                                moveToLogin()
                            } else {
                                moveToMain()
                            }
                        }
                    }
                },
            ).addTo(disposable)

    }

    /**
     * 유저 인덱스 조회로 정보를 받았으면 로그인은 성공
     */
    private fun loginSuccess() {
        try {
            // Registers this device for the logged-in user: push token, app and OS version, osType
            // aos and language. registerType is added only when this is not an admin auto login.
            val registerJson = JSONObject(
                mapOf(
                    "_id" to getLoginUserId(),
                    "fcmToken" to appOption.fcmToken,
                    "appVersion" to appOption.appVersion,
                    "osVersion" to appOption.osVersion,
                    "osType" to "aos",
                    "language" to appOption.sysLocale
                )
            )
            if (!appOption.isOhmyappAdminAutoLogin.parseBoolean()) {
                registerJson.put("registerType", appOption.registerType)
            }

            // updateUtil publishes its outcome into resultCode. The subscription below waits for
            // that: the -99 starting value does nothing, and any other code goes on to refresh the
            // user info.
            updateUtil(
                this@OhmyappDetailActivity,
                disposable,
                "_users",
                "_users",
                registerJson,
                resultCode
            )
            resultCode.asObservable().subscribe {
                when (it.code) {
                    -99 -> {
                    }

                    else ->
                        when (isOhmyapp()) {
                            // 어드민 유저 조회
                            true -> HttpAppClient.appInstance.requestGetUserInfo(
                                "Bearer ${appOption.ohmyToken}",
                                JSONObject(mapOf("isShortToken" to true)),
                                appOption.sysLocale!!
                            )

                            // 개발앱 유저 조회
                            else -> HttpAppClient.appInstance.requestGetUserInfo(
                                "Bearer ${appOption.token}",
                                JSONObject(mapOf("isShortToken" to true)),
                                appOption.sysLocale!!
                            )
                        }.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribeBy(
                                onError = { error ->
                                    binding.loading.loading.visibility = View.GONE
                                    Log.e("OhmyEmailLoginActivity", error.stackTraceToString())
                                    Toast.makeText(
                                        this@OhmyappDetailActivity,
                                        this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                },
                                onSuccess = { info ->

                                    when (isOhmyapp()) {
                                        true -> {
                                            appOption.ohmyUserInfo = info.message
                                            appOption.ohmyToken = info.accessToken
                                        }

                                        else -> {
                                            appOption.userInfo = info.message
                                            appOption.token = info.accessToken
                                        }
                                    }
                                    if (!baseUserInfo.has("isMarketing")) {
                                        // 약관 동의 정보가 없는 경우
                                        when {
                                            appOption.isAuth!! -> {
                                                startActivity(
                                                    Intent(
                                                        this,
                                                        AgreeDialogActivity::class.java
                                                    )
                                                )
                                            }

                                            else -> {
                                                moveToMain()
                                            }
                                        }
                                    } else if (appOption.loadingSwitch!!.isNotBlank()) {
                                        try {
                                        val jsonArray = JSONArray(appOption.loadingSwitch!!)
                                        val listMap =
                                            (0 until jsonArray.length()).map { i ->
                                                ObjectMapper().readValue(
                                                    jsonArray[i].toString(),
                                                    Map::class.java
                                                )
                                            }
                                        val answerMap = switchCondition(
                                            listMap, mapOf(
                                                "userInfo" to ObjectMapper().readValue(
                                                    baseUserInfo.toString(),
                                                    Map::class.java
                                                )
                                            )
                                        )
                                            val movePage =
                                                (answerMap as Map<*, *>)["movePage"] as Map<*, *>
                                            when (movePage["type"]) {
                                                "create", "edit" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyCrudActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    intent.putExtra(
                                                        "itemId",
                                                        getLoginUserId().getString("\$oid")
                                                    )
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    intent.putExtra("isPropertiesLogin", true)
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    startActivity(intent)
                                                    finish()
                                                }

                                                "list" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    intent.putExtra(
                                                        "title",
                                                        movePage["menuName"].toString()
                                                    )
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    startActivity(intent)
                                                    finish()
                                                }

                                                "multiList" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyMultiBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    if (movePage.containsKey("isNested")) {
                                                        intent.putExtra(
                                                            "isNested",
                                                            movePage["isNested"] as Boolean
                                                        )
                                                    }
                                                    if (movePage.containsKey("initRefresh")) {
                                                        intent.putExtra(
                                                            "initRefresh",
                                                            movePage["initRefresh"] as Boolean
                                                        )
                                                    }
                                                    if (movePage.containsKey("isToolbar")) {
                                                        intent.putExtra(
                                                            "isToolbar",
                                                            movePage["isToolbar"] as Boolean
                                                        )
                                                    }
                                                    startActivity(intent)
                                                }

                                                "main" -> {
                                                    moveToMain()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Log.e("OhmyappDetailActivity", e.stackTraceToString())
                                        }

                                    } else {
                                        moveToMain()
                                    }


                                },
                            ).addTo(disposable)
                }

            }.addTo(disposable)
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            moveToLogin()
        }
    }
    /**
     * Asks _docTimeline for one page of this service's text replies with an aggregation pipeline.
     * The page is skip/limit plus a sort, replySort when set or _createTime ascending. Image,
     * video and file entries are excluded. The result arrives through replyDataList and is merged
     * into replyList.
     */
    private fun getListReplyFromServer() {
        val limit = replyLimit
        val skip = replySkip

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

        // replySkip moves on before the answer arrives. With limit 15 and skip 0, the next call
        // asks from 15 even if this one fails.
        binding.loading.loading.visibility = View.VISIBLE
        getDataFromServerUtil(this, disposable, "_docTimeline", "_docTimeline", json, replyDataList)
        replySkip += limit
        // Only the newest subscription stays. The old one is disposed before
        // getDataFromServerUtil's result can reach it twice.
        replyDisposable?.dispose()
        replyDisposable = replyDataList.asObservable().subscribe { list ->
            try {
                // The count label uses recordsFiltered, the server's total of matching replies,
                // not the number shown.
                binding.tvReplyCount.text =
                    String.format(resources.getString(R.string.str_reply_count), parseInt(list.recordsFiltered))
            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
            }
            // A reset load clears the list and puts the page size back to 15 for later scroll
            // loads.
            if (isReplyClear) {
                replyList.clear()
                replyLimit = 15
            }
            // Removing entries equal to the incoming ones first keeps a reply loaded twice from
            // showing twice.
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
                // A page shorter than the request marks the end: limit 15 with 9 rows gives
                // isReplyLast true, and the scroll listener stops loading.
                isReplyLast = limit > parseInt(replyDataList.value.data.size)
                viewReplyAdapter.submitList(replyList.toListOfMaps())
            }
        }
        replyDisposable?.addTo(disposable)
    }

    /**
     * Removes the user's like on a document with a deleteAll over all _like entries matching meta
     * code, collection, document, type and the user's oid; blanks default to "service".
     * domainItem's like counter is then lowered at once, without waiting for the server, and never
     * below 0.
     */
    private fun disLike(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") = try {
        val id = itemId ?: JSONObject(domainItem["_id"] as Map<*, *>)

        val baseUserInfo = getBaseUserInfo()
        val replaceCustomMetaCode = customMetaCode.ifBlank { "service" }
        val replaceCustomCollectionName = customCollectionName.ifBlank { "service" }
        val filters = listOf(
            mapOfLikeFilterData("eq", "metaCode", replaceCustomMetaCode),
            mapOfLikeFilterData("eq", "collectionName", replaceCustomCollectionName),
            mapOfLikeFilterData("eq", "documentId", id),
            mapOfLikeFilterData("eq", "component", "_like"),
            mapOfLikeFilterData("eq", "type", "like"),
            mapOfLikeFilterData("eq", "value", baseUserInfo.getJSONObject("_id").getString("\$oid"))
        )

        val json = JSONObject(mapOf("filters" to filters))
        ApiViewModel().let {
            it.getData.observe(this) { v -> if (v != null) isDataChange = true }
            it.loadError.observe(this) { v -> if (v != "") showToast(this, v.toString()) }
            it.fetchData(ApiModel(apiType = ApiType.deleteAll, collectionName = "_docTimeline", metaCode = "_docTimeline", documentJson = json))
        }

        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

        try {
            val likeItem = domainItem["_docTimelineLike"] as MutableMap<String, Any?>
            // The count goes through Double, so "3.0" becomes 3 and is stored as 2. A missing or
            // unreadable count is reset to 0.
            if ((likeItem["count"] as Map<*, *>)["value"].toString().toDouble().toInt() > 0) {
                likeItem["count"] = mapOf("value" to ((likeItem["count"] as Map<*, *>)["value"].toString().toDouble().toInt() - 1))
            } else {
                likeItem["count"] = mapOf("value" to 0)
            }
        } catch (e: Exception) {
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 0)
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
        Unit
    } catch (e: Exception) {
        throw e
    }

    /**
     * Adds the user's like as an upsert. The body carries the user JSON and the same filters
     * disLike uses, so the request names the same entry as its delete. domainItem is marked liked,
     * and its count goes up at once, with a missing count stored as 1.
     */
    private fun like(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") = try {
        val id = itemId ?: JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        val replaceCustomMetaCode = customMetaCode.ifBlank { "service" }
        val replaceCustomCollectionName = customCollectionName.ifBlank { "service" }

        val filters = listOf(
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
            "filters" to filters
        )

        val json = JSONObject(replaceJSON)
        ApiViewModel().let {
            it.getData.observe(this) { v -> if (v != null) isDataChange = true }
            it.loadError.observe(this) { v -> if (v != "") showToast(this, v.toString()) }
            it.fetchData(ApiModel(apiType = ApiType.upsert, collectionName = "_docTimeline", metaCode = "_docTimeline", documentJson = json))
        }

        (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)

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

    /**
     * Without a token the user is offered login. Otherwise the item's _id ObjectId is turned into
     * an {$oid} object and passed to like or disLike. The local counter changed is always
     * domainItem's.
     */
    override fun onFeedItemLikeClick(item: Map<*, *>, like: Boolean) {
        super.onFeedItemLikeClick(item, like)
        if(token.isNullOrBlank()){

            val single = showConfirmDialog(
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
            single
                ?.filter { state -> state }
                ?.subscribe{
                    state ->
                    if (state){
                        moveToLogin()
                    }
                }?.addTo(disposable)
            return
        }

        val  req= JSONObject(
            mutableMapOf(
                "\$oid" to JsonObject(JSONObject(item).toString()).toBsonDocument().getObjectId("_id").value.toString()
            )
        )

        if(like){
            like(req)
        }else{
            disLike(req)
        }
    }
    /**
     * Opens the app's market url with ACTION_VIEW; the system picks the handler.
     */
    override fun onStoreItemClick(item:Map<*,*>) {
        super.onStoreItemClick(item)
        val map = item["aos"] as Map<*, *>
        val url = map["marketUrl"].toString()
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    /**
     * Opens the edit/delete/report sheet for a nested reply. The sheet gets both the reply and its
     * parent, plus this activity's name.
     */
    override fun onRereplyMoreItemClick(item:Map<*,*>,parentItem:Map<*,*>){
        super.onRereplyMoreItemClick(item,parentItem)

        val bso = OhmyBottomSheetDialogReReplyCrud()
        bso.item = item as MutableMap<String, Any>
        bso.parentItem = parentItem as MutableMap<String, Any>
        bso.activityName = "OhmyappDetailActivity"
        bso.show(supportFragmentManager,"OhmyappDetailActivity");
    }
    /**
     * Same sheet for a top-level reply, with no parent set.
     */
    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val bso = OhmyBottomSheetDialogReReplyCrud()
        bso.item = item as MutableMap<String, Any>
        bso.activityName = "OhmyappDetailActivity"
        bso.show(supportFragmentManager,"OhmyappDetailActivity");
    }


    /**
     * Picks the nested-reply screen by option version: v1 or an unknown value opens
     * OhmyReReplyActivity, and v2 or v3 opens the V2 screen. Without a version the V1 screen is
     * kept. Its result comes back through activityResult, for example REPLY_RELOAD.
     */
    override fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {
        super.onCreateReReplyItemClick(item, option)
        var intent = Intent(this,OhmyReReplyActivity::class.java)

        if(option.containsKey("version")){
            when (option["version"]){
                "v1"->intent = Intent(this,OhmyReReplyActivity::class.java)
                "v2"->intent = Intent(this,OhmyReReplyActivityV2::class.java)
                "v3"->intent = Intent(this,OhmyReReplyActivityV2::class.java)
                else -> {
                    intent = Intent(this,OhmyReReplyActivity::class.java)
                }
            }
        }
        intent.putExtra("item",item as Serializable)
        intent.putExtra("metaCode","service");
        intent.putExtra("option",option as Serializable)
        intent.putExtra("collectionName","service");
        activityResult.launch(intent)
    }

    /**
     * Posts a text reply on this service, using value when non-empty and the input text otherwise.
     * It first sets up a full reload: after two pages replySkip is 30, so the next load asks skip
     * 0, limit 30 and clears the list. The remaining parameters are not read.
     */
    private fun createReply(value:String = "", item:Map<*,*> = emptyMap<Any, Any>(),position:Int = 0,itemData:MutableMap<String,Any?> = mutableMapOf()){

        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0
        val map1 = domainItem["_id"] as Map<*, *>
        val reqData:MutableMap<String,Any?> = mutableMapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to JSONObject(map1),
            "component" to "_reply",
            "type" to "text",
            "value" to if(value.length > 0) value else binding.etReply.text.toString()
        )
        val data = JSONObject(reqData)

        // In preview mode the reply is not sent; the input is cleared and the screen reloaded
        if(isOhmyapp() && appOption.isPreview!!){

            val view = this.currentFocus
            if (view != null) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            isDataChange = true
            binding.etReply.text.clear()
            initUi()

        }else{

            // On success, the keyboard is hidden, the input cleared and initUi rebuilds
            // everything, which also reloads replies with the paging set above.
            val model = ApiViewModel()
            model.getData.observe(this,{
                if(it != null){
                    val view = currentFocus
                    if (view != null) {
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    isDataChange = true
                    binding.etReply.text.clear()
                    initUi()
                }
            })
            model.loadError.observe(
                this,
                {
                    if(it!= ""){
                        showToast(this@OhmyappDetailActivity,it.toString())
                    }
                }
            )
            // The view model's own loading flag drives the loader once the request starts.
            model.loading.observe(
                this,
                {
                    if(it != null){
                        if(it){
                            binding.loading.loading.visibility = View.VISIBLE
                        }else{
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                }
            )

            model?.fetchData(
                ApiModel(ApiType.create,"_docTimeline","_docTimeline",null, null,null,data))
        }
    }


    /**
     * Deletes a reply by updating its type to "delete" rather than removing it, and reloads with
     * the same paging reset as createReply. Whether it still shows then depends on the deleteType
     * filter in getListReplyFromServer.
     */
    private fun deleteReply(item:Map<*,*>){

        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0

        val query:MutableMap<String,Any?> = mutableMapOf(
            "_id" to item["_id"],
            "type" to "delete",
        )
        val data = JSONObject(query)

        val model = ApiViewModel()
        model.getData.observe(this,{
            if(it != null){
                isDataChange = true
                initUi()
            }
        })
        model.loadError.observe(
            this,
            {
                if(it!= ""){
                    showToast(this@OhmyappDetailActivity,it.toString())
                }
            }
        )
        model.loading.observe(
            this,
            {
                if(it != null){
                    if(it){
                        binding.loading.loading.visibility = View.VISIBLE
                    }else{
                        binding.loading.loading.visibility = View.GONE
                    }
                }
            }
        )

        model?.fetchData(
            ApiModel(ApiType.update,"_docTimeline","_docTimeline",null, null,null,data))
    }

    /**
     * Handles the bottom sheet's action for a reply. Delete and both block actions ask for
     * confirmation first. The two report actions go through reportItem.
     */
    fun reReplyCrudItemClick(item:Map<*,*>,parentItem: Map<*,*>,action:String){
        when(action){
            "update"->{
                // Editing opens OhmyReReplyActivity with the reply and, when given, its parent.
                val intent = Intent(this,OhmyReReplyActivity::class.java)
                if(!parentItem.isNullOrEmpty()){
                    intent.putExtra("item",parentItem as Serializable)
                }
                intent.putExtra("replyItem",item as Serializable)
                activityResult.launch(intent)
            }
            "delete"->{
                val single = showConfirmDialog(
                    null,
                    getString(R.string.msg_confirm_delete_reply))
                single
                    ?.filter { state -> state }
                    ?.subscribe{
                            state ->
                        if (state){
                            deleteReply(item)
                        }
                    }?.addTo(disposable)
            }
            "reportItem" ->{
                // Reporting a reply passes isReply true, and reporting a user passes isUser true.
                reportItem(item,isReply = true)
            }
            "reportUser" ->{
                reportItem(item,isUser = true)
            }
            "blockItem"->{

                val singleBlock = showConfirmDialog(
                    resources.getString(R.string.msg_confirm_block_reply_title),
                    resources.getString(R.string.msg_confirm_block_reply_desc)
                )
                singleBlock
                    ?.filter { state -> state }
                    ?.subscribe{ state -> if (state){
                        // An empty item map makes block take the id from itemData, the reply
                        // itself, instead of an "itemId" lookup.
                        val newMap:Map<String,Any> = emptyMap();
                        block(newMap,0,item as MutableMap<String, Any?>,isReply = true)
                    }
                    }?.addTo(disposable)


            }
            "blockUser"->{
                val singleBlock = showConfirmDialog(
                    resources.getString(R.string.msg_confirm_block_user_title),
                    resources.getString(R.string.msg_confirm_block_user_desc)
                )
                singleBlock    ?.filter { state -> state }
                    ?.subscribe {
                            state ->
                        if (state) {
                            val newMap:Map<String,Any> = emptyMap();

                            // Blocking the author uses the reply's _createUser._id and blocks it
                            // in _users.
                            block(newMap,0,item as MutableMap<String, Any?>,isUser = true,isReply = true)

                        }
                    }?.addTo(disposable)
            }
        }

    }
    /**
     * Needs a token; a null token makes the !! throw. It loads the _reportStatus code list. With
     * reasons, RadioDialogActivity lets the user pick one and its result reaches report through
     * activityResult. Without reasons, report runs at once with an empty reason.
     */
    private fun reportItem(item: Map<*, *>,isUser:Boolean = false,isReply:Boolean = false){
        if (token!!.isNotEmpty()) {
            val query: MutableMap<String, Any?> = mutableMapOf(
                "filters" to listOf(
                    mapOf(
                        "method" to "eq",
                        "fieldName" to "_code",
                        "value" to "_reportStatus"
                    )
                )
            )
            val data = JSONObject(query)

            val model = ApiViewModel()
            model.getData.observe(this, {
                if (it != null) {

                    if (it.containsKey("result") && ((it["result"] as List<*>).isNotEmpty())) {
                        val code = (it["result"] as List<*>)[0] as Document

                        val list = code["_subs"] as List<*>
                        val intent = Intent(this, RadioDialogActivity::class.java)
                        val itemId = domainItem["_id"] as Map<*,*>
                        intent.putExtra("itemId", itemId as Serializable)
                        intent.putExtra("item", item as Serializable)
                        intent.putExtra("list", list as Serializable)
                        intent.putExtra("radioType", "report")
                        intent.putExtra("isUser", isUser)
                        intent.putExtra("isReply", isReply)
                        activityResult.launch(intent)
                    }else{

                        var reqData = mutableMapOf(
                            "reason" to "",
                            "selectedItem" to mapOf("_name" to "")
                        )
                        // The empty selectedItem keeps report's reason lookup working; report's
                        // isReply default of true keeps this screen open.
                        report(item + reqData, isUser = isUser)
                    }
                }
            })
            model.loadError.observe(
                this,
                {
                    if(it!= ""){
                        showToast(this@OhmyappDetailActivity,it.toString())
                    }
                }
            )
            model.loading.observe(
                this,
                {
                    if(it != null){
                        if(it){
                            binding.loading.loading.visibility = View.VISIBLE
                        }else{
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                }
            )

            model?.fetchData(
                ApiModel(ApiType.list, "_code", "_code", null, null, null, data)
            )


        }else{

            val single = showConfirmDialog(
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
            single
                ?.filter { state -> state }
                ?.subscribe{
                        state ->
                    if (state){
                        moveToLogin()
                    }
                }?.addTo(disposable)


        }


    }

    /**
     * Files a _report timeline entry from the logged-in user. The target is the author's id for a
     * user report, otherwise the item's own _id, or domainItem's when it has none. The body
     * includes domainItem without its _docTimeline keys, the chosen reason name and filters naming
     * the same entry.
     */
    private fun report(
        reportItem: Map<*, *>,
        isUser: Boolean = false,
        isReply: Boolean = true
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        val itemId = if (isUser) {
            JSONObject((reportItem["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
        } else {
            if (reportItem.containsKey("_id")) {
                JSONObject(reportItem["_id"] as Map<*, *>)
            } else {
                JSONObject(domainItem["_id"] as Map<*, *>)
            }

        }
        val dataBinary = JSONObject(mapOf(
            Pair("metaCode", "service"),
            Pair("collectionName", "service"),
            Pair("documentId", itemId),
            Pair("component", "_report"),
            Pair("type", if (isUser) "reportUser" else "report"),
            Pair("value", getLoginUserId().getString("\$oid")),
            Pair("json", JSONObject(domainItem.filter { k -> !k.key.contains("_docTimeline") })),
            Pair("reason", (reportItem["selectedItem"] as Map<*, *>)["_name"].toString()),
            Pair("filters", listOf(
                mapOfLikeFilterData("eq", "metaCode", "service"),
                mapOfLikeFilterData("eq", "collectionName", "service"),
                mapOfLikeFilterData("eq", "documentId", itemId),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", if (isUser) "reportUser" else "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            ))
        ))

        val viewModel = ApiViewModel()
        viewModel.getData.observe(this@OhmyappDetailActivity) {
            if (it != null && it.isNotEmpty()) {
                if (it.containsKey("code")) {
                    // The code may be a number or a string, so both 1 and "1" count as success.
                    if (it["code"] == 1 || it["code"] == "1") {
                        this.showAlertDialogNoTitle(
                            resources.getString(R.string.msg_report)
                        ).toObservable().subscribe {
                            // Reporting the service itself (isReply false) closes this screen
                            // after the confirmation.
                            if (!isReply) {
                                this@OhmyappDetailActivity.finish()
                            }
                        }.addTo(this@OhmyappDetailActivity.disposable)
                    } else {
                        this@OhmyappDetailActivity.showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }
        }
        viewModel.loadError.observe(this@OhmyappDetailActivity) { error: String? ->
            if (error != "") {
                this@OhmyappDetailActivity.showToast(error.toString())
            }
        }
        viewModel.loading.observe(this@OhmyappDetailActivity) {
            it?.let {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }

        }
        viewModel.fetchData(
            ApiModel(
                ApiType.create,
                "_docTimeline",
                "_docTimeline",
                documentJson = dataBinary
            )
        )
    }

    /**
     * Blocks the target in _users for a user, _docTimeline for a reply, or service otherwise. With
     * an "itemId" key, the id is resolved from itemData through dataReturn; otherwise it is the
     * author's or the item's own _id. On success getUserInfo refreshes the token and reloads.
     */
    private fun block(
        item: Map<*, *>,
        position: Int = 0,
        itemData: MutableMap<String, Any?>,
        isUser: Boolean = false,
        isReply: Boolean = false,
    ) {
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            lateinit var itemId: JSONObject
            if (item.containsKey("itemId")) {
                itemId = JSONObject(
                    mapOf(
                        Pair(
                            "\$oid", itemData.dataReturn(
                                item["itemId"].toString(),
                                preDocument = mutableMapOf(),
                                inputData = DocumentObject.inputData
                            )
                        )
                    )
                )
            } else {
                itemId = if (isUser) {
                    JSONObject((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                } else {
                    JSONObject(itemData["_id"] as Map<*, *>)
                }
            }

            val dataV = JSONObject()
            dataV.put("blockReason", "")
            dataV.put("_id", itemId)

            HttpAppClient.getAppInstance()
                .requestBlock(
                    token = "Bearer ${token}",
                    collectionName = if (isUser) "_users" else if (isReply) "_docTimeline" else "service",
                    documentJson = dataV,
                    language = appOption.sysLocale!!,
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = { error ->
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", error.stackTraceToString())
                        Toast.makeText(
                            this,
                            resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }, onSuccess = {
                        if (isReply) {
                            this.getUserInfo(domainItem, isReply = true)
                        } else {
                            this.isBlock = true
                            this.getUserInfo(domainItem)
                        }
                    }
                ).addTo(disposable)
        } else {
            this@OhmyappDetailActivity.showConfirmDialog(
                title = resources.getString(R.string.msg_error_login_title),
                message = resources.getString(R.string.msg_error_login),
                positive = resources.getString(R.string.str_login_button),
                negative = resources.getString(R.string.str_cancel),
            ).filter { it }.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Refreshes the user info and token after a block and stores them in appOption under the keys
     * for this build. After a service block (isBlock) it returns DISMISS_CODE with a refresh
     * action and finishes. Otherwise it resets reply paging and reloads the replies.
     */
    private fun getUserInfo(
        itemData: MutableMap<*, *>,
        item: Map<*, *> = emptyMap<Any, Any>(),
        isReply: Boolean = false
    ) {
        val dataV = JSONObject(
            mapOf(
                Pair("isShortToken", true)
            )
        )
        HttpAppClient.getAppInstance()
            .requestGetUserInfo(
                token = "Bearer ${token}",
                documentJson = dataV,
                language = appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", error.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    this.isDataChange = true
                    if (isOhmyapp()) {
                        this.appOption.ohmyUserInfo = it.message
                        this.appOption.ohmyToken = it.accessToken
                    } else {
                        this.appOption.userInfo = it.message
                        this.appOption.token = it.accessToken
                    }
                    this.token = it.accessToken
                    this.baseUserInfo = toJsonObject(it.message)
                    if (this.isBlock) {
                        // The result reuses the activity's incoming intent, so the caller also
                        // gets the original extras alongside action and itemData.
                        intent.putExtra(
                            "action", mapOf(
                                Pair(
                                    "type",
                                    "refresh"
                                )
                            ) as Serializable
                        )
                        intent.putExtra("itemData", domainItem as Serializable)
                        this.setResult(DISMISS_CODE, intent)
                        this.finish()
                    } else {
                        if (isReply) {
                            replyLimit = 15
                            replySkip = 0
                            replyList.clear()
                            // replyDataList is swapped before the reload, so getDataFromServerUtil
                            // and the new subscription both use the fresh empty Variable.
                            replyDataList =
                                Variable(FeedDataList(listOf(), "0", "0", null))
                            getListReplyFromServer()
                        } else {
                            replyLimit = 15
                            replySkip = 0
                            replyList.clear()
                            replyDataList =
                                Variable(FeedDataList(listOf(), "0", "0", null))
                            getListReplyFromServer()
                        }
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Shows a message-only dialog; the empty subscribe just keeps it tied to disposable.
     */
    private fun showAlert(msg: String) {
        this@OhmyappDetailActivity.showAlertDialogNoTitle(
            message = msg
        ).toObservable().subscribe().addTo(this.disposable)
    }

    /**
     * Handles request 10. Multi-select results upload every clip item, and otherwise a
     * non-cancelled result uploads currentPhotoPath when it is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            val uriList = ArrayList<Uri>()
            if (resultCode != RESULT_CANCELED && (data?.clipData?.itemCount != null)) {
                for (i in 0 until data.clipData!!.itemCount) {
                    uriList.add(data.clipData!!.getItemAt(i).uri)
                }
                showMultiImage(uriList)
            } else {
                if (resultCode != RESULT_CANCELED) {
                    if (currentPhotoPath != null) {
                        showMultiImage(listOf(currentPhotoPath!!))
                    }
                }
            }
        }
    }


    /**
     * Request 10 is handled only when the permission array matches IMAGE_PERMISSIONS in the same
     * order. Only the first grant, the camera, is checked before a single image is picked and
     * uploaded.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if ((requestCode == 10)) {
            // Check for permissions
            if (Arrays.equals(permissions, IMAGE_PERMISSIONS)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TedImagePicker.with(this)
                        .start { u ->
                            showMultiImage(
                                uriList = listOf(u)
                            )
                        }
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.mag_refuse_permission),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }

    private fun imagePermissionsGranted(): Boolean {
        for (permission in IMAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(baseContext, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
}
