/*
 * Shows one service document held in domainItem: its icon, banner images, creator, view and like
 * counts, the apps listed by the service's own domain, and a paged reply thread. The document
 * arrives either as a serialized "item" extra or is fetched by "itemId" in
 * getDomainDataFromServer, and initUi then builds every view and starts getListFromServer and
 * getListReplyFromServer. Likes, replies, blocks and reports go to the server through ApiViewModel
 * or HttpAppClient, and most of them end by rebuilding the screen or reloading replies. They also
 * set isDataChange, which makes back navigation return REFRESH_CODE. Tapping an app runs
 * onFeedItemClick and goDomain, which rewrite the shared app options to target that service and
 * then route to login, main, or the autoLogin, logout and getProperties chain.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.annotation.SuppressLint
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
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.setPadding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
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
import io.syveren.databinding.ActivityOhmyappDetailOtherBinding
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
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivityV2
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.CompressUtil
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMetaList
import io.syveren.utils.replySort
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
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
import java.util.Arrays
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Log tag at file level. The companion object declares a TAG with the same text, so logs carry the
 * same tag whichever declaration the name resolves to.
 */
private const val TAG = "OhmyappDetailActivity"

/**
 * Extends BaseActivity and overrides its item callbacks (feed, like, store, reply menu, re-reply
 * and image taps). The adapters built here are given this activity as an argument.
 */
class OhmyappDetailOtherActivity : BaseActivity() {

    /**
     * Replaced by a fresh LinearLayoutManager every time initUi rebuilds the reply list.
     */
    private var viewReplyManager = LinearLayoutManager(this)
    private var isReplyComment = false
    /**
     * When true, the next reply page received replaces replyList instead of being merged into it.
     * A reload, a reply creation and a reply deletion set it to true; reaching the bottom of the
     * scroll sets it back to false.
     */
    private var isReplyClear = false
    private var isReplyUpload = false
    private var isReplyCustom = false
    /**
     * Set by getListReplyFromServer when a page comes back shorter than requested. While it is
     * true, scrolling to the bottom requests nothing more.
     */
    private var isReplyLast = false
    /**
     * Set only after a block that is not a reply block succeeds. getUserInfo reads it and then
     * finishes the screen with DISMISS_CODE instead of reloading replies.
     */
    private var isBlock = false
    /**
     * Cleared at the start of showMultiImage. onActivityResult uploads this URI when the picker
     * result carries no clip data.
     */
    private var currentPhotoPath: Uri? = null
    /**
     * Becomes true after a like, reply, icon update, block, view log or child refresh. Both back
     * paths then set REFRESH_CODE so the caller knows to reload.
     */
    private var isDataChange = false

    private var mBinding: ActivityOhmyappDetailOtherBinding? = null
    /**
     * Non-null view access; reading it before onCreate inflates the layout throws.
     */
    private val binding get() = mBinding!!

    /**
     * The "socket" map from the service domain's properties, or null when it is missing or the
     * request fails. onFeedItemClick reads it to decide whether to keep or drop the global chat
     * socket settings.
     */
    private var socketInfo: Map<*, *>? = null
    /**
     * Apps returned under "apps" by the service domain. rvList shows all of them and storeList
     * picks the released ones from this same list.
     */
    private var list = mutableListOf<Map<*, *>>()
    /**
     * The service document on screen. Code reads _id ($oid), user, appIcon, bannerImage, headline,
     * isPublic, isPick, domain, title and the _docTimelineLike and _docTimelineViews2 counters.
     * like and disLike edit the like counters in place so a rebuild shows the new totals.
     */
    private var domainItem = mutableMapOf<String, Any?>()
    private var settingItem = mutableMapOf<String, Any?>()
    /**
     * Assigned in initUi; getListReplyFromServer pushes each merged list into it.
     */
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    /**
     * Starts at code -99, which loginSuccess treats as "no answer yet". updateUtil receives this
     * Variable, and the first value with another code triggers the post-login routing.
     */
    var resultCode = Variable(ResultCode(-99, ""))

    /**
     * Reply adapter options. The map is empty until initUi fills it, and the bottom-of-scroll
     * loader does nothing while it is empty. Its deleteType decides whether deleted replies are
     * dropped from the list.
     */
    private var replyMap: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * All reply pages loaded so far, merged page by page and handed to the adapter as a copy.
     */
    private var replyList = mutableListOf<MutableMap<String, Any?>>()
    /**
     * Receives each reply page from getDataFromServerUtil. getUserInfo swaps in a fresh Variable
     * before reloading, so the new subscription watches the new instance.
     */
    var replyDataList = Variable(FeedDataList(emptyList(), "0", "0", null))
    /**
     * The one subscriber of replyDataList: each fetch disposes the last before subscribing, so a
     * page is handled once, with that fetch's limit.
     */
    private var replySubscription: Disposable? = null
    /**
     * Offset of the next reply page. getListReplyFromServer advances it by the page limit as soon
     * as the request is made, not when the page arrives.
     */
    private var replySkip = 0
    /**
     * Page size, normally 15. createReply and deleteReply set it to replySkip so that one request
     * refetches every reply already shown. Example: after two pages replySkip is 30, so the reload
     * asks for skip 0, limit 30.
     */
    private var replyLimit = 15

    private var commentMetaData: Document? = null
    private var replyMetaData: Document? = null

    /**
     * Document id from the "itemId" extra. getDomainDataFromServer matches it against _id.$oid.
     */
    private var itemId = ""

    val docsClazz = mutableMapOf<String, Any?>()

    private var commentStartIdx = 0
    private var replyStartIdx = 0

    companion object {
        const val TAG = "OhmyappDetailActivity"
        private const val REQUEST_IMAGE_CAPTURE = 1
        /**
         * onActivityResult and onRequestPermissionsResult compare the request code with the
         * literal 10, which equals this value.
         */
        private const val REQUEST_MEDIA_PERMISSIONS = 10
        /**
         * A getter, so a new array is built on each access. From API 33 it asks for
         * READ_MEDIA_IMAGES in place of READ_EXTERNAL_STORAGE, always with CAMERA first.
         * onRequestPermissionsResult compares arrays element by element, so this order matters.
         */
        private val IMAGE_PERMISSIONS: Array<String>
            get() = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                )

                else -> arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
    }

    /**
     * Registered while the activity is constructed, with the activity as lifecycle owner. System
     * back sets REFRESH_CODE only if something changed, and otherwise leaves the result unset
     * before finishing.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isDataChange) {
                setResult(REFRESH_CODE)
            }
            finish()
        }
    })

    /**
     * Created as a property initializer because the Activity Result API requires registration
     * before the activity is started. Every child screen launched here (re-reply, reply edit,
     * report reasons, image zoom) reports back through this one handler.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // A child asked for fresh replies: restart at offset 0 and replace the list rather
                // than merge into it.
                REPLY_RELOAD -> {
                    replySkip = 0
                    isReplyClear = true
                    getListReplyFromServer()
                    return@registerForActivityResult
                }

                // A child changed the document. Adopt the returned "item" if one is attached, then
                // rebuild every view from it.
                REFRESH_CODE -> {
                    if (result.data != null) {
                        if (result.data!!.hasExtra("item")) {
                            domainItem =
                                result.data!!.getSerializableExtra("item") as MutableMap<String, Any?>
                        }
                    }
                    isDataChange = true
                    initUi()
                    return@registerForActivityResult
                }
            }

            // Any other code is used only when it is RESULT_OK with type "radio" and radioType
            // "report", as set up by the RadioDialogActivity launch in reportItem. The report is
            // then sent with the chosen reason.
            if (result.resultCode == RESULT_OK) {
                if (result.data == null) return@registerForActivityResult
                if (result.data!!.hasExtra("type")) {
                    if (result.data!!.getStringExtra("type") == "radio") {
                        if (result.data!!.hasExtra("radioType")) {
                            when (result.data!!.getStringExtra("radioType")) {
                                "report" -> {
                                    // The third argument is isReply = true, so a successful report
                                    // leaves this screen open.
                                    report(
                                        toMapAny(result.data!!.getSerializableExtra("item")),
                                        result.data!!.getBooleanExtra("isUser", false),
                                        true
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * Builds the UI from one of two sources. An "itemId" extra takes priority and defers initUi
     * until the server returns the document. With neither extra, the screen stays unfilled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappDetailOtherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding()

        val root = binding.root
        root.applySystemBarInsets()

        if (intent.hasExtra("itemId")) {
            // The early return keeps a stale "item" extra from being drawn before the fetched
            // document arrives.
            itemId = intent.getStringExtra("itemId")!!

            getDomainDataFromServer()
            return
        }

        if (intent.hasExtra("item")) {
            // Unchecked cast: the extra must be a serialized map whose keys are strings.
            domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>
            initUi()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Rebuilds the whole screen from domainItem. It runs again after a refresh, a reply creation
     * or a reply deletion, so each call fetches the domain's app list and the current reply page
     * again.
     */
    fun initUi() {
        // Placeholder text, replaced by the creator's nickname further down when domainItem.user
        // holds one.
        binding.textView64.text = resources.getString(R.string.str_ohmyapp_my_app)
        binding.tvReplyCount.text = resources.getString(R.string.str_reply_zero)

        binding.toolbar.btnBack.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.ivSimpleImage.clipToOutline = true

        binding.lySimpleImageItem.clipToOutline = true
        binding.lySimpleImageItem.elevation = dpToPx(12).toFloat()

        val pickTag = GradientDrawable()
        pickTag.setColor(Color.parseColor("#e6edff"))
        pickTag.cornerRadius = dpToPx(5).toFloat()
        binding.tvPick.background = pickTag

        binding.tvPick.text = resources.getString(R.string.str_pick)
        binding.tvPick.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvPick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvPick.setTextColor(Color.parseColor("#3b84f7"))
        // The pick tag is shown only when isPick is present and parses as true.
        if (domainItem.containsKey("isPick") && parseBoolean(domainItem["isPick"])) {
            binding.tvPick.visibility = View.VISIBLE
        } else {
            binding.tvPick.visibility = View.GONE
        }
        // Read from _docTimelineLike.count.value through Double so that both 3 and 3.0 parse.
        // Example: 3.0 becomes "3.0", then 3.0, then 3. The value also seeds the local counter
        // used by the like checkbox.
        var likeCount = 0
        //좋아요 상태 판별
        if (domainItem.containsKey("_docTimelineLike") && (domainItem["_docTimelineLike"] as Map<*, *>).containsKey(
                "myCount"
            )
        ) {
            // The checkbox is checked when the current user's myCount entry exists; like adds that
            // entry and disLike removes it.
            binding.cbLike.isChecked =
                (domainItem["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
        }
        if (domainItem.containsKey("_docTimelineLike") && (domainItem["_docTimelineLike"] as Map<*, *>).containsKey(
                "count"
            )
        ) {
            likeCount = (((domainItem["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble()
                .toInt()
        }

        val likeTvBackground = GradientDrawable()
        likeTvBackground.setColor(Color.parseColor(appOption.lightGray))
        likeTvBackground.cornerRadius = dpToPx(20).toFloat()

        // Starts the app-list request for the service's own domain; its response fills rvList and
        // rvListStore.
        getListFromServer()

        try {
            // Wrapped in a try because user may be absent or not a map; in that case the
            // placeholder title stays.
            binding.textView64.text = String.format(
                resources.getString(R.string.str_ohmyapp_create_user),
                (domainItem["user"] as Map<*, *>)["nickname"]
            )
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }

        // A private item shows only the private label. A public one shows views and likes. Views
        // come from _docTimelineViews2.count.value and fall back to "0" when missing. Example:
        // views 12.0 and likeCount 3 format as "12" and "3".
        binding.tvIsPublic.text = if (parseBoolean(domainItem["isPublic"]).not()) {
            "👀 " + resources.getString(R.string.str_private)
        } else {
            String.format(
                resources.getString(R.string.str_ohmyapp_view_count2), try {
                    (((domainItem["_docTimelineViews2"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble()
                        .toInt()
                } catch (e: Exception) {
                    "0"
                }
            ) + " | " + String.format(
                resources.getString(R.string.str_like), ("" + likeCount).toString()
            )
        }

        // A null headline hides the view, the same as a missing key.
        if (domainItem.containsKey("headline") && domainItem["headline"] != null) {
            binding.tvHeadline.visibility = View.VISIBLE
            binding.tvHeadline.text = (domainItem["headline"]).toString()
        } else {
            binding.tvHeadline.visibility = View.GONE
        }


        // Toolbar back behaves like system back and returns REFRESH_CODE only when something
        // changed.
        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (isDataChange) setResult(REFRESH_CODE); finish() }
            .addTo(getDisposable())

        val errorImg = ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)
        val img_holder_background = GradientDrawable()
        img_holder_background.cornerRadius = dpToPx(14).toFloat()

        // appIcon is either a list of maps with "path" or a plain string. The string "null" counts
        // as missing and falls through to the default icon.
        if (domainItem.containsKey("appIcon") && domainItem["appIcon"] != null && domainItem["appIcon"] != "null") {
            try {
                val miniImg: String = try {
                    // An absolute path (one containing "http") is used as it is. Otherwise it is
                    // prefixed with the asset host. If the value is not a list of maps, the whole
                    // value is used as a string and resolved below.
                    if ((toListOfMaps(domainItem["appIcon"])[0] as Map<*, *>)["path"].toString()
                            .contains("http")
                    ) {
                        (toListOfMaps(domainItem["appIcon"])[0] as Map<*, *>)["path"].toString()
                    } else {
                        "https://assets.sample-service.example/" + ((domainItem["appIcon"] as List<*>)[0] as Map<*, *>)["path"]
                    }
                } catch (e: Exception) {
                    // The raw value is used when appIcon is not a list of maps. It is resolved
                    // against the service or media host in the branch below.
                    domainItem["appIcon"].toString()
                }
                if (miniImg.contains("http")) {
                    Glide.with(this).load(miniImg).centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .error(errorImg)
                        .into(binding.ivSimpleImage)
                } else {
                    // A relative path is joined to ohmyServiceUrl plus "/" when that is non-blank,
                    // otherwise to the media host.
                    Glide.with(this)
                        .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.sample-service.example/") + miniImg)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .error(errorImg)
                        .into(binding.ivSimpleImage)
                }
            } catch (e: Exception) {
                // Any failure while resolving the icon shows the ghost placeholder instead.
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
                Glide.with(this).load(errorImg).centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivSimpleImage)
            }
        } else {
            // 기본 아이콘
            Glide.with(this).load(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_ghost_gray
                )
            ).into(binding.ivSimpleImage)
            // Default icon only: 16dp padding on a light grey rounded background. updateAppIcon
            // sets the padding back to zero when a real icon is uploaded.
            val padding = dpToPx(16).toInt()
            binding.ivSimpleImage.setPadding(
                padding, padding,
                padding, padding
            )
            img_holder_background.setColor(Color.parseColor("#f2f3f5"))
            binding.ivSimpleImage.background = img_holder_background
        }

        // 프로파일
        var imageText: String = try {
            // Avatar lookup: the path of the first element when avatar is a list of maps,
            // otherwise the avatar value as a string, and "" if even user is missing.
            if ((((domainItem["user"] as Map<*, *>)["avatar"] as List<*>)[0] as Map<*, *>).containsKey(
                    "path"
                )
            ) {
                (((domainItem["user"] as Map<*, *>)["avatar"] as List<*>)[0] as Map<*, *>)["path"].toString()
            } else {
                (domainItem["user"] as Map<*, *>)["avatar"].toString()

            }
        } catch (e: Exception) {
            try {
                (domainItem["user"] as Map<*, *>)["avatar"].toString()

            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
                ""
            }

        }


        // "[]" and "null" appear when an empty list or a null value is turned into a string; both
        // mean no avatar, so the configured default image is used.
        if (imageText.isNullOrEmpty() || imageText == "[]" || imageText == "null") {
            imageText = appOption.defaultUserImage.toString()
        }
        // A relative avatar path is joined to the service URL, or to the media host when no
        // service URL is set.
        if (imageText.contains("http").not()) {
            imageText =
                "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.sample-service.example/") + imageText
        }


        binding.ivProfile.clipToOutline = true
        // Glide is bound to a view rather than the activity, so the request follows that view's
        // lifecycle.
        Glide.with(binding.ivSimpleImage).load(imageText).centerCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .into(binding.ivProfile)

        binding.tvImageSetCnt.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
        // 배너 이미지
        var imageSetList = mutableListOf<String>()
        // The adapter keeps a reference to imageSetList. The list is filled after construction and
        // notifyDataSetChanged is called once it is complete.
        val vpAdapter = OhmyappBannerImageSetViewAdapter(this, imageSetList, this)
        // Falls back to an empty list when bannerImage is missing or not a list.
        val bannerImage = try{
            domainItem["bannerImage"] as List<Map<String, Any>>
        }catch (e: Exception){
            listOf<Map<String, Any>>()
        }

        if(bannerImage.isNotEmpty()){
            bannerImage.forEach {
                imageSetList.add(it["path"].toString())
            }

            // Two or more images use the pager with a "1 / n" counter; exactly one uses the single
            // zoomable view.
            if (imageSetList.size > 1) {
                binding.lyImageSetViewPager.visibility = View.VISIBLE
                binding.ivImageSet.visibility = View.GONE
                binding.tvImageSetCnt.text = "1" + " / " + imageSetList.size


                val vp = binding.vpImageSet
                vp.adapter = vpAdapter
                vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The counter wraps with modulo. Example: position 4 with 3 images shows
                        // "2 / 3".
                        binding.tvImageSetCnt.text =
                            (position % imageSetList.size + 1).toString() + " / " + imageSetList.size
                    }
                })
                vp.setPageTransformer(DepthPageTransformer())
                vpAdapter.notifyDataSetChanged()
            } else {
                // The single image is loaded from an absolute URL or from the host-joined relative
                // path. The zoom tap passes the unjoined path to onImageDoubleTapClick.
                binding.lyImageSetViewPager.visibility = View.GONE
                binding.ivImageSet.visibility = View.VISIBLE
                val errorImg = ContextCompat.getDrawable(this, R.drawable.ohmyapp_detail_empty_img)
                try {
                    if (imageSetList[0].contains("http")) {
                        Glide.with(this)
                            .load(imageSetList[0])
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivImageSet)
                    } else {
                        Glide.with(this)
                            .load("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.sample-service.example/") + imageSetList[0])
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivImageSet)
                    }
                    // Zoomy adds pinch zoom to the single image. Its tap listener opens the
                    // full-screen zoom activity.
                    val zoomBuilder =
                        Zoomy.Builder(this)
                            .target(binding.ivImageSet)
                            .enableImmersiveMode(false)
                            .tapListener { onImageDoubleTapClick(imageSetList[0]) }

                    zoomBuilder.register()
                } catch (e: Exception) {
                    // A load or zoom setup failure falls back to the empty-detail image in the
                    // single view.
                    Log.e("BasicRowAdapter", e.stackTraceToString())
                    binding.lyImageSetViewPager.visibility = View.GONE
                    binding.ivImageSet.visibility = View.VISIBLE
                    Glide.with(this).load(errorImg).centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivImageSet)
                }
            }
        }else{
            // No banner images: show the empty-detail placeholder.
            binding.lyImageSetViewPager.visibility = View.GONE
            binding.ivImageSet.visibility = View.VISIBLE
            val errorImg = ContextCompat.getDrawable(this, R.drawable.ohmyapp_detail_empty_img)
            Glide.with(this).load(errorImg).centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivImageSet)
        }

        // 댓글
        val rectShape = GradientDrawable()
        // The reply box is styled from the app's theme colours with a 1px border.
        rectShape.setColor(Color.parseColor(appOption.textField))
        rectShape.setStroke(1, Color.parseColor(appOption.line))

        binding.etReply.background = rectShape
        binding.etReply.hint = resources.getString(R.string.hint_reply)
        binding.etReply.setHintTextColor(Color.parseColor(appOption.hint))
        // Sending needs a token and non-blank text. Without a token, a confirm dialog offers
        // login, and only a positive answer navigates.
        binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (token.isNotBlank()) {
                    if (binding.etReply.text.isBlank()) {
                        showAlert(resources.getString(R.string.mag_error_reply))
                    } else {
                        createReply()
                    }
                } else { // 로그인
                    showConfirmDialog(
                        this, resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter { confirm -> confirm }.subscribe { result ->
                        if (result) {
                            moveToLogin()
                        }
                    }.addTo(getDisposable())
                }
            }.addTo(getDisposable())

        // 댓글 어댑터 옵션
        replyMap = mapOf(
            "version" to "v2",
            "mode" to "edit",
            "isLike" to true,
            "deleteType" to "empty",
            "comment" to mapOf<String, Any>(
                "deleteType" to "empty",
                "mode" to "edit",
            )
        )

        // The adapter receives the activity's disposable bag, so its subscriptions end with this
        // activity.
        viewReplyAdapter = OhmyReplyAdapter(
            this,
            replyList,
            getDisposable(),
            this,
            replyMap
        )
        viewReplyManager = LinearLayoutManager(this)


        binding.rvReply.apply {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter
        }
        // First reply page; this leaves replySkip at 15 with the default limit.
        getListReplyFromServer()
        binding.lyScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.toolbar.toolbarTitle.alpha = (scrollY.toDouble() * 0.01).toFloat()
            binding.toolbar.toolbarUnderLine.alpha = (scrollY.toDouble() * 0.01).toFloat()
            // Able to scroll up but not down means the bottom is reached, which triggers the next
            // page.
            if (binding.lyScrollView.canScrollVertically(-1) && !binding.lyScrollView.canScrollVertically(
                    1
                )
            ) {
                // 가장 아래 도착
                try {
                    // More pages are requested only after initUi has set the options and while the
                    // last page has not been reached. Each request uses the standard size of 15
                    // and merges into the current list.
                    if (replyMap.isNotEmpty() && !isReplyLast) {
                        replyLimit = 15
                        isReplyClear = false
                        getListReplyFromServer()
                    }
                } catch (e: Exception) {
                    Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    // The same page request is attempted again after a logged exception.
                    if (replyMap.isNotEmpty() && !isReplyLast) {
                        replyLimit = 15
                        isReplyClear = false
                        getListReplyFromServer()
                    }
                }
            }
        }


        val newCount = likeCount

        // Local like total shown after checkbox taps without asking the server. It starts from the
        // count read at the last initUi and never goes below zero. Example: 3, then uncheck gives
        // 2, then check gives 3.
        var tempCount = newCount
        binding.cbLike.setOnClickListener {
            // 좋아요 반영
            if (binding.cbLike.isChecked) {
                tempCount += 1
                // The server call and the local domainItem counters are updated together, so a
                // later initUi shows the new state.
                like()
            } else {
                if (tempCount > 0) {
                    tempCount -= 1
                } else {
                    tempCount = 0
                }
                disLike()
            }

            binding.tvIsPublic.text = if (parseBoolean(domainItem["isPublic"]).not()) {
                "👀 " + resources.getString(R.string.str_private)
            } else {
                String.format(
                    resources.getString(R.string.str_ohmyapp_view_count2), try {
                        (((domainItem["_docTimelineViews2"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble()
                            .toInt()
                    } catch (e: Exception) {
                        "0"
                    }
                ) + " | " + String.format(
                    resources.getString(R.string.str_like),
                    ("" + tempCount).toString()
                )
            }
        }

        // Share builds a short link asynchronously and opens the system share sheet once it is
        // ready.
        binding.cbShare.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe { shareAction() }
            .addTo(getDisposable())

    }
    /**
     * Builds a Firebase Dynamic Links short link whose deep link carries type ohmyappRead and the
     * item's $oid. It adds Android and iOS parameters, forced redirect, and a social preview taken
     * from the title, the headline and the first banner image. On success it logs the share and
     * offers the link as plain text through a chooser; on failure it only logs.
     */
    private fun shareAction() {
        val dynamicLink = "https://app.example"
        val link = "$dynamicLink?type=ohmyappRead&itemId=" + (domainItem["_id"] as Map<*, *>)["\$oid"]
        val task = Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            setLink(Uri.parse(link))  //1  디프 링크
            domainUriPrefix = "https://links.example" //2  프링크 URI 프리픽스
            androidParameters(packageName) {}  //3  안드로이드 패키지 이름 사용
            // The iOS bundle id, App Store id and minimum version are read with !!, so a missing
            // option throws inside the link builder.
            iosParameters(appOption.iosBundleId!!) { // 4 IOS 번들 ID, AppStore ID등 설정 가능
                appStoreId = appOption.iosAppStoreId!!
                minimumVersion = appOption.iosMinVersion!!
            }
            navigationInfoParameters {
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {  //6  각종 이미지 및 글씨 설정
                title = domainItem["title"].toString()
                description = domainItem["headline"].toString()
                // The preview image is the first banner path, made absolute the same way as on
                // screen, or a fixed empty-detail image when there are no banners.
                val list = try {
                    domainItem["bannerImage"] as? List<Map<*, *>>
                } catch (e: Exception) {
                    listOf<Map<*, *>>()
                }
                var strings = arrayListOf<String>()
                if(list!=null && list.isNotEmpty()){
                    for(item in list){
                        strings.add(item["path"].toString())
                    }
                    val imgPath = if (strings[0].contains("http")) {
                        strings[0]
                    } else {
                        val cdnInfoUrl = appOption.ohmyServiceUrl
                        val host = (if (cdnInfoUrl!!.isNotBlank()) {
                            "${appOption.ohmyServiceUrl}/"
                        } else {
                            "cdn.example/"
                        })
                        "https://$host${strings[0]}"
                    }
                    imageUrl = imgPath.toUri()
                }else{
                    imageUrl =
                        "https://app.example/assets/detail_empty_img.png"
                            .toUri()
                }

            }
        }.addOnSuccessListener { (shortLink, flowchartLink) ->
            insertShareLog()
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())

            val shareIntent = Intent.createChooser(
                sendIntent,
                resources.getString(R.string.str_do_share)
            )
            startActivity(shareIntent)
        }.addOnFailureListener {
            android.util.Log.e("DetailActivity", "FailureListener: ${it.stackTraceToString()}")
        }
    }
    /**
     * Records the share as a _docTimeline entry (component "_shared", type "sender") pointing at
     * this service, with the user's base info as json. It does nothing without a login token.
     * Errors are shown as toasts and the loading overlay follows the request.
     */
    private fun insertShareLog() {
        val jwtToken = getToken()!!
        if (jwtToken.isNotEmpty()) {
            val baseUserInfo = getBaseUserInfo()
            val map = mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to domainItem["_id"] as Map<*, *>,
                "component" to "_shared",
                "value" to mapOf(
                    "link" to "http://",
                    "type" to "kakao"
                ),
                "type" to "sender",
                "json" to baseUserInfo
            )
            val payload = JSONObject(map)
            val model = ApiViewModel()
            model.loadError.observe(this) { isError ->
                if(isError!=""){
                    showToast(this,isError.toString())
                }
            }
            model.loading.observe(this) { isLoading ->
                isLoading?.let {
                    if(it){
                        binding.loading.loading.visibility = View.VISIBLE
                    }else{
                        binding.loading.loading.visibility = View.GONE
                    }
                }

            }
            val apiModel = ApiModel(
                apiType = ApiType.create,
                metaCode = "_docTimeline",
                collectionName = "_docTimeline",
                documentJson = payload
            )
            model.fetchData(apiModel)
        }
    }
    private fun createImageUri(filename: String, mimeType: String): Uri?{
        var values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME,filename)
        values.put(MediaStore.Images.Media.MIME_TYPE,mimeType)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values)
    }
    /**
     * Reads the MediaStore DATA column of the first row for the URI. It throws when the query
     * returns no cursor, no row or no such column; showMultiImage catches that and uses the URI's
     * own path instead.
     */
    fun uriToPath(context: Context, uri : Uri) : String{
        val pathUri = android.provider.MediaStore.Images.Media.DATA
        val cursor = context.contentResolver.query(uri, null,null,null,null)
        val path = cursor!!.use {
            it.moveToNext()
            it.getString(it.getColumnIndex(pathUri))
        }
        return path
    }
    /**
     * Compresses each chosen image, turns it into a file, wraps it as a multipart "file" part, and
     * uploads all parts in one request. Its result becomes the new app icon.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        currentPhotoPath = null
        val multiParts = arrayListOf<MultipartBody.Part>()
        for (uri in uriList) {
            // optimizeBitmap returns a URI that is resolved to a file path here; a failed lookup
            // falls back to the URI path.
            val file = CompressUtil.optimizeBitmap(this, uri!!)
            val f: File = try {
                File(uriToPath(this, file))
            } catch (e: Exception) {
                File(file.path!!)
            }
            val filename = f.name
            val requestFile = f.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val part =
                MultipartBody.Part.createFormData("file", filename, requestFile)
            multiParts.add(part)
        }
        fileListServerUpload(multiParts)
    }
    /**
     * Uploads files with metadata naming the service collection, component _file and the given
     * type, authorised by the bearer token. On success each returned file maps to name (fileName)
     * and path (webPath), and that list goes to updateAppIcon. A "Canceled" error gets no toast.
     */
    private fun fileListServerUpload(
        file: ArrayList<MultipartBody.Part>,
        type: String = "image"
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        val mapMessage = mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "component" to "_file",
            "type" to type
        )
        val body = JSONObject(mapMessage)
        val response = HttpAppClient.getAppInstance()
            .requestUploadFileWithMeta(
                token = "Bearer "+getToken(),
                file = file,
                documentJson = body,
                language = appOption.sysLocale!!
            )  // Retrofit 호출
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        response.subscribeBy(
            onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("OhmyCrudActivity",it.stackTraceToString())
                if(it.localizedMessage!="Canceled"){
                    val toast = Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                    toast.show()
                }

            },
            onSuccess = { result ->
                val files = result["files"] as List<Map<*, *>>
                val imageArray = files.map {
                    mapOf(
                        "name" to it["fileName"].toString(),
                        "path" to it["webPath"].toString()
                    )
                }
                updateAppIcon(imageArray)
            }
        ).addTo(disposable)
    }
    /**
     * Writes the uploaded file list as appIcon on this service document. Code 1 shows the first
     * path without the placeholder padding and marks the screen as changed; any other code shows
     * the server's message.
     */
    private fun updateAppIcon(imageArray: List<Map<*, *>>) {
        val response = HttpAppClient.getAppInstance().requestUpdate(
            "Bearer ${getToken()}",
            "service", "service",
            documentJson = JSONObject(
                mapOf(
                    "_id" to domainItem["_id"],
                    "appIcon" to imageArray
                )
            ),
            language = appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                if(it.localizedMessage!="Canceled"){
                    showToast(this, resources.getString(R.string.msg_error_server))
                }
            }
            .unsubscribeOn(Schedulers.io())
        // Errors reach the user through the doOnError toast above and hide the loading view here.
        response.subscribeBy(onError = { binding.loading.loading.visibility = View.GONE }) {
            // Only code 1 counts as success.
            if (it.code == 1) {
                val path1 = imageArray[0]["path"].toString()
                binding.ivSimpleImage.setPadding(0.dpToPx().toInt())
                if (path1.contains("http")) {
                    Glide.with(this)
                        .load(path1)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivSimpleImage)
                } else {
                    Glide.with(this)
                        .load("https://${(if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/")}${path1}")
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivSimpleImage)
                }
                isDataChange = true
            } else {
                showAlert(it.message.toString())
            }
            binding.loading.loading.visibility = View.GONE
        }.addTo(disposable)
    }
    /**
     * Looks up the document by _id through an aggregate that also returns its timeline counters.
     * The first match becomes domainItem and the screen is built. An empty or missing result shows
     * a not-found alert and finishes once it is dismissed.
     */
    private fun getDomainDataFromServer() {
        val payload = JSONObject(
            mapOf(
                "pipeline" to mapOf(
                    "\$match" to mapOf(
                        "\$and" to listOf(
                            mapOf("_id" to mapOf("\$oid" to itemId))
                        )
                    )
                )
            )
        )
        val model = ApiViewModel()
        model.getData.observe(this) {
            if(it!=null){
                if(it.containsKey("data") && it["data"]!=null){
                    val result = it["data"] as List<Map<String,Any?>>
                    if(result.isNotEmpty()){
                        domainItem = result[0] as MutableMap<String, Any?>
                        initUi()
                    }else{
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item)).toObservable().subscribe { this.finish() }.addTo(disposable)
                    }
                }else{
                    showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item)).toObservable().subscribe { this.finish() }.addTo(disposable)
                }
            }
        }
        model.loadError.observe(this) { isError ->
            if(isError!=""){
                showToast(this,isError.toString())
            }
        }
        model.loading.observe(this) { isLoading ->
            isLoading?.let {
                if(it){
                    binding.loading.loading.visibility = View.VISIBLE
                }else{
                    binding.loading.loading.visibility = View.GONE
                }
            }

        }
        val apiModel = ApiModel(
            apiType = ApiType.aggregateForTableWithDocTimeline,
            metaCode = "service",
            collectionName = "service",
            documentJson = payload
        )
        model.fetchData(apiModel)
    }
    
    // loading data from server
    private fun getListFromServer() {
        // Builds a separate Retrofit client for the item's own "domain" instead of the shared
        // HttpAppClient and asks it for "_properties". "apps" fills the app lists and "common"
        // goes to the list adapter. "socket" is kept for onFeedItemClick.
        binding.loading.loading.visibility = View.VISIBLE
        try {
            val retrofit = Retrofit.Builder()
                .baseUrl("https://${domainItem["domain"]}")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitInterface::class.java)
            retrofit.requestMeta("_properties", getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { e ->
                    Log.d("OhmyappDetailActivity", "doOnError")
                    // Runs before the error subscriber below, which then clears socketInfo and
                    // hides the overlay.
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    try {
                        // The list is cleared first, so each rebuild replaces the apps instead of
                        // appending them again.
                        list.clear()
                        list.addAll(result["apps"] as List<Map<*, *>>)
                        binding.rvList.adapter = OhmyappDetailItemAdapter(this, getDisposable(), list, this, domainItem, result["common"].toMapAny())
                        binding.rvList.layoutManager = LinearLayoutManager(this)
                        binding.loading.loading.visibility = View.GONE
                        // Called inside this try, so a malformed app entry ends in the
                        // server-error toast.
                        storeList()
                    } catch (e: Exception) {
                        binding.loading.loading.visibility = View.GONE
                        Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    }
                    try {
                        // The socket step runs even when the app step failed, but a cast failure
                        // resets socketInfo to null.
                        if(result.containsKey("socket") && result["socket"] !== null){
                            socketInfo = result["socket"] as MutableMap<*, *>
                        }
                    } catch (e: Exception) {
                        socketInfo = null
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    }
                }, { e ->
                    socketInfo = null
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", "timeOut" + e.stackTraceToString())
                }).addTo(this.getDisposable())
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }
    
    //display of apps in the appstore
    private fun storeList() {
        // Keeps apps whose aos map has isReleaseAos parsing to true. An app without an aos map
        // throws here, and getListFromServer's catch handles it. With no released apps the store
        // list is hidden.
        val storeList = list.filter { (it["aos"] as Map<*, *>).containsKey("isReleaseAos") && (it["aos"] as Map<*, *>)["isReleaseAos"].parseBoolean() == true }
        if(storeList.isEmpty()){
            binding.rvListStore.visibility = View.GONE
        }else{
            binding.rvListStore.visibility = View.VISIBLE
            binding.rvListStore.adapter = OhmyappDetailItemStoreAdapter(this, getDisposable(), storeList,this)
            binding.rvListStore.layoutManager = LinearLayoutManager(this)
        }
    }
    
    /**
     * Before switching to the chosen app's service, copies the domain's socket settings into the
     * global chat settings when both ip and port are non-empty. Otherwise it disconnects any open
     * chat and clears them. Common settings from the domain response are applied before goDomain.
     */
    override fun onFeedItemClick(item: Map<*, *>, common:Map<*, *>) {
        super.onFeedItemClick(item, common)
        try{
            if (socketInfo !== null && socketInfo?.containsKey("ip") == true && socketInfo?.containsKey("port") == true && socketInfo!!["ip"].toString().isNotEmpty()  && socketInfo!!["port"].toString().isNotEmpty()) {
                webSoeketInfo = JSONObject(socketInfo)
                getAppOption().webSoeketInfo = webSoeketInfo!!.toString()
            } else {
                if (webSocketChat !== null) webSocketChat!!.DisConnection()
                webSoeketInfo = null
                getAppOption().webSoeketInfo = ""
            }
        }catch (e:Exception){
            webSocketChat = null
            webSoeketInfo = null
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
        if(common.isNotEmpty()){
            setCommonSetting(common)
        }
        goDomain(domainItem["domain"].toString(), item)
    }
    
    // switch to the selected service domain and route to login or main
    private fun goDomain(domain: String, item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        val documentId = JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        val param = JSONObject(mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to documentId,
            "component" to "_views",
            "type" to "2",
            "value" to baseUserInfo.getString("nickname")
        ))
    
        // Ownership test: the logged-in user's _id.$oid must equal the creator's _id.$oid in
        // domainItem.user. baseUserInfo without _id throws here.
        if (baseUserInfo.getJSONObject("_id").getString("\$oid") == ((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"]) {
            isDataChange = true
            binding.loading.loading.visibility = View.GONE
            Log.e("OhmyappDetailActivity", "oid? :" + documentId.getString("\$oid"))
            // The stored service URL is changed before HttpAppClient.url is copied from it, so the
            // client and the options point at the same domain.
            getAppOption().ohmyServiceUrl = domain
        
            getAppOption().ohmyServiceId = documentId.getString("\$oid")
            getAppOption().isMyService = true
            // clear saved login state
            getAppOption().isAutoLogin = false
            getAppOption().isSocialAutoLogin = false
            getAppOption().socialId = ""
            getAppOption().socialType = ""
            getAppOption().loginId = ""
            getAppOption().loginPw = ""
        
            getAppOption().token = ""
            getAppOption().userIndex = ""
        
            // The client URL is switched before getMetaList and before any login call below.
            HttpAppClient.url = getAppOption().ohmyServiceUrl!!
            getMetaList()
        
            // The chosen app's Android package is stored for getProperties, which matches apps
            // against it after a logout.
            getAppOption().ohmyPackage = (item["aos"] as Map<*, *>)["packageName"].toString()
            
            setAppSetting(item)
            val packageName = packageName
            // An ohmyapp package with neither a service URL nor an ohmy token can only go to
            // login.
            if(packageName.isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank() && getAppOption().ohmyToken!!.isBlank()){
                moveToLogin()
                return
            }
            // monitoring routing
            if (!getAppOption().isAutoLogin!! && !getAppOption().isSocialAutoLogin!!) {
                if(getAppOption().isAuth!!) {
                    moveToLogin()
                    return
                }
                moveToMain()
                return
            }
    
            // login status check
            try{
                // A token whose user info lacks isMarketing, in an app without auth, is logged
                // out. Any exception in this check leads to logout without auth, or to autoLogin
                // with it.
                if(getToken()!!.isNotBlank() && !getBaseUserInfo().has("isMarketing") && !getAppOption().isAuth!!){
                    logout()
                    return
                }
                autoLogin()
            }catch (e:Exception){
                //not authentication
                if(!getAppOption().isAuth!!) {
                    logout()
                }else{
                    autoLogin()
                }
            }
        } else {
            val viewModel = ApiViewModel()
            // Runs once the view log is created. The steps match the owner branch, except that
            // isMyService is false and the returns leave only this observer.
            viewModel.getData.observe(this, { it ->
                if (it != null) {
                    isDataChange = true
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", "oid? :" + documentId.getString("\$oid"))
                    getAppOption().ohmyServiceUrl = domain
                
                    getAppOption().ohmyServiceId = documentId.getString("\$oid")
                    getAppOption().isMyService = false
                    // clear saved login state
                    getAppOption().isAutoLogin = false
                    getAppOption().isSocialAutoLogin = false
                    getAppOption().socialId = ""
                    getAppOption().socialType = ""
                    getAppOption().loginId = ""
                    getAppOption().loginPw = ""
                
                    getAppOption().token = ""
                    getAppOption().userIndex = ""
                
                    HttpAppClient.url = getAppOption().ohmyServiceUrl!!
                    getMetaList()
                
                    getAppOption().ohmyPackage = (item["aos"] as Map<*, *>)["packageName"].toString()
                
                    setAppSetting(item)
                
                    // monitoring routing
                    val packageName = packageName
                    if(packageName.isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank() && getAppOption().ohmyToken!!.isBlank()){
                        moveToLogin()
                        return@observe
                    }
                    if (!getAppOption().isAutoLogin!! && !getAppOption().isSocialAutoLogin!!) {
                        if(getAppOption().isAuth!!) {
                            moveToLogin()
                            return@observe
                        }
                        moveToMain()
                        return@observe
                    }
                    // login status check
                    try{
                        if(getToken()!!.isNotBlank() && !getBaseUserInfo().has("isMarketing") && !getAppOption().isAuth!!){
                            logout()
                            return@observe
                        }
                        autoLogin()
                    }catch (e:Exception){
                        //not authentication
                        if(!getAppOption().isAuth!!) {
                            logout()
                        }else{
                            autoLogin()
                        }
                    }
                }
            })
    
            // A failed view log hides the overlay and shows the message; the service is not
            // switched.
            viewModel.loadError.observe(this, { msg ->
                binding.loading.loading.visibility = View.GONE
                if (msg != "") {
                    showToast(this, msg.toString())
                }
            })
            // param goes in the positional slot that report also uses for its document JSON,
            // creating one _docTimeline entry.
            viewModel.fetchData(ApiModel(ApiType.create, "_docTimeline", "_docTimeline", null, null, null, param, null, null))
        }
    }
    
    // move to login
    private fun moveToLogin(){
        var intent = Intent(this, OhmyLoginActivity::class.java)
        intent = if(isOhmyapp()) {
            when {
                getAppOption().isGoogle!! || getAppOption().isKakao!! || getAppOption().isKakaoSync!! || getAppOption().isApple!! -> Intent(this, OhmySampleLoginActivity::class.java)
                else -> Intent(this, OhmySampleEmailLoginActivity::class.java)
            }
        }else {
            when {
                getAppOption().isGoogle!! || getAppOption().isKakao!! || getAppOption().isApple!! -> Intent(this, OhmyIntegratedLoginActivity::class.java)
                else -> Intent(this, OhmyEmailLoginActivity::class.java)
            }
        }
        startActivity(intent)
        finish()
    }
    
    // move to main
    private fun moveToMain(){
        // The ohmyapp main screen needs both the package check and the ohmyapp mode; otherwise the
        // standard main screen opens.
        val intent = if(packageName.isOhmyapp() && isOhmyapp()) {
            Intent(this, OhmyappMainActivity::class.java)
        }else {
            Intent(this, MainActivity::class.java)
        }
        startActivity(intent)
        finish()
    }
    
    /**
     * Clears every stored login, token and service field for both the service and the ohmy admin,
     * and disconnects an open chat. It then reloads the base properties to decide where to go.
     */
    private fun logout(){
        getAppOption().isAutoLogin = false
        getAppOption().isSocialAutoLogin = false
        getAppOption().socialId = ""
        getAppOption().socialType = ""
        getAppOption().loginId = ""
        getAppOption().loginPw = ""
        getAppOption().token = ""
        getAppOption().userIndex = ""
        getAppOption().ohmyServiceUrl = ""
        getAppOption().ohmyServiceId = ""
        getAppOption().isMyService = false
        getAppOption().isOhmyappAdminAutoLogin = false
        getAppOption().ohmyToken = ""
        getAppOption().ohmyUserInfo = ""
        getAppOption().userInfo = ""
        getAppOption().ohmyUserIndex = ""
        getAppOption().ohmyLoginId = ""
        getAppOption().ohmyLoginPw = ""
        if (webSocketChat !== null) webSocketChat!!.DisConnection()
        
        getProperties()
    }

    ///////////////////////////////////// META GET & AUTO LOGIN START ////////////////////////////////////////////
    // 환경변수 정보 획득
    private fun getProperties() {
        // Requests "_properties" through the shared client. It applies the first app that matches
        // by appName, then by appandPackageName, then by packageName. A package counts when it
        // equals this package or the stored ohmyPackage. It then applies common settings and, if
        // socket.isActive parses true, the socket. Finally it routes to a login screen or to main
        // with CLEAR_TOP.
        var observer = HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    var intent: Intent
                    if(it.containsKey("apps")) {
                        // 첫 번째로 일치하는 앱 설정만 적용
                        for (app in it["apps"] as List<Map<*, *>>) {
                            // Matching stops at the first hit. Example: if no appName matches but
                            // an app's aos.packageName equals ohmyPackage, that app's settings are
                            // applied.
                            if(appOption.appName == app["appName"]) {
                                setAppSetting(app)
                                break
                            }
                            else if(app["aos"].toMapAny().containsKey("appandPackageName")
                                && (app["aos"].toMapAny()["appandPackageName"] == packageName || app["aos"].toMapAny()["appandPackageName"] == appOption.ohmyPackage)) {
                                setAppSetting(app)
                                break
                            }
                            else if(app["aos"].toMapAny()["packageName"] == packageName || app["aos"].toMapAny()["packageName"] == appOption.ohmyPackage) {
                                setAppSetting(app)
                                break
                            }
                        }
                    }
                    if(it.containsKey("common")) {
                        setCommonSetting(it["common"] as Map<*, *>)
                    }

                    if(it.containsKey("socket")) {
                        if(it["socket"] != null && (it["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((it["socket"] as Map<*, *>)["isActive"].toString(), false)) {
                            setSocket(it["socket"] as Map<*, *>)
                        }
                    }

                    intent = if(isOhmyapp()) {
                        if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) Intent(this, OhmySampleLoginActivity::class.java)
                        else Intent(this, OhmySampleEmailLoginActivity::class.java)
                    } else {
                        if (appOption.isAuth!!) {
                            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isApple!!) Intent(this, OhmyIntegratedLoginActivity::class.java)
                            else Intent(this, OhmyEmailLoginActivity::class.java)
                        } else {
                            if (isOhmyapp(packageName) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java)
                            else Intent(this, MainActivity::class.java) // 오마이앱 로그인기능 미사용
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    if(!appOption.isAuth!!) finishAffinity()
                }
            )
        observer.addTo(disposable)
    }

    // 자동로그인
    private fun autoLogin() {
        // Chooses one login call. A password login is used when isAutoLogin is set with a
        // non-blank password. Otherwise a social login uses socialId, email and socialType, or an
        // ohmy admin login uses ohmyToken and the service id. When none applies, the password
        // request built first is used. All ask for a short token.
        val params = mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to true
        )
        val appInstance = HttpAppClient.appInstance
        var observer = appInstance.requestLogin(JSONObject(params), appOption.sysLocale!!)
        if(appOption.isAutoLogin!! && appOption.loginPw!!.isNotBlank()) {
            observer = appInstance.requestLogin(JSONObject(params), appOption.sysLocale!!)
        }
        else {
            if (appOption.isSocialAutoLogin!!) {
                params.clear()
                params.putAll(mutableMapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true))

                // 소셜 회원 로그인
                observer = appInstance.requestSnsLogin(JSONObject(params), appOption.sysLocale!!)
            }
            else {
                if(appOption.isOhmyappAdminAutoLogin!!) {
                    observer = appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                }
            }
        }

        observer = observer.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        observer.subscribeBy(
            onError = {
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            },
            onSuccess = {
                when(it.code) {
                    -4 -> { // 차단유저
                        showAlertDialogNoTitle(this@OhmyappDetailOtherActivity, resources.getString(R.string.msg_black_list_user))
                            .toObservable()
                            .subscribe{ logout() }
                            .addTo(disposable)
                    }
                    1 -> { // 성공
                        appOption.userInfo = it.message
                        appOption.token = it.accessToken
                        token = it.accessToken
                        baseUserInfo = it.message.toJsonObject()
                        // The user index is the hex of the _id ObjectId, read by parsing the
                        // message as a BSON document.
                        appOption.userIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        loginSuccess()
                    }
                    else -> { // 실패
                        if(!appOption.isAuth!!) moveToMain()
                        else moveToLogin()
                    }
                }
            }
        ).addTo(disposable)
    }
    ///////////////////////////////////// META GET & AUTO LOGIN END ////////////////////////////////////////////

    ///////////////////////////////////// UTILS START ////////////////////////////////////////////
    private fun loginSuccess() {
        try {
            val params = JSONObject(mapOf(
                "_id" to getLoginUserId(),
                "fcmToken" to appOption.fcmToken,
                "appVersion" to appOption.appVersion,
                "osVersion" to appOption.osVersion,
                "osType" to "aos",
                "language" to appOption.sysLocale,
            ))
            // registerType is sent only for non-admin logins.
            if(!parseBoolean(appOption.isOhmyappAdminAutoLogin)) params.put("registerType", appOption.registerType)

            updateUtil(this, disposable, "_users", "_users", params, resultCode)

            resultCode.asObservable().subscribe {
                val resultCode = it
                // -99 is the initial placeholder, so routing waits for a real update result.
                if (resultCode.code != -99) {
                    if (!baseUserInfo.has("isMarketing")) {
                        if (appOption.isAuth!!) startActivity(Intent(this@OhmyappDetailOtherActivity, AgreeDialogActivity::class.java))
                        else moveToMain()
                    } else {
                        if (appOption.loadingSwitch!!.isNotBlank()) {
                            try {
                            // loadingSwitch is a JSON array string. Each element is parsed into a
                            // map and switchCondition evaluates the rules against the user info;
                            // the result's movePage decides the destination.
                            val switchData = JSONArray(appOption.loadingSwitch!!)
                            val switchDataList = mutableListOf<Any>()
                            for (i in 0 until switchData.length()) {
                                switchDataList.add(
                                    ObjectMapper().readValue(
                                        switchData[i].toString(),
                                        Map::class.java
                                    )
                                )
                            }
                            var switchResult = switchCondition(
                                switchDataList,
                                mapOf("userInfo" to ObjectMapper().readValue(
                                    baseUserInfo.toString(), Map::class.java))
                            )
                                ((switchResult as Map<*, *>)["movePage"] as Map<*, *>).let {
                                    // edit or create opens the editor on the logged-in user's own
                                    // document and finishes this screen. multiList opens a multi
                                    // list and keeps this screen. list opens a list titled by
                                    // menuName and finishes this screen. main goes to main. Other
                                    // types do nothing.
                                    when (it["type"]) {
                                        "edit", "create" -> { // update & create
                                            // 게시물 작성 수정 화면 이동
                                            var intent = Intent(this@OhmyappDetailOtherActivity, OhmyCrudActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                            if(it.containsKey("findByMeta")) intent.putExtra("findByMeta", it["findByMeta"].toString())
                                            intent.putExtra("isPropertiesLogin", true)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            startActivity(intent)
                                            finish()
                                        }
                                        "multiList" -> {
                                            val intent = Intent(this@OhmyappDetailOtherActivity, OhmyMultiBasicActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            // These flags must be stored as booleans; any other
                                            // type throws and is only logged by the catch below.
                                            if(it.containsKey("isNested")) intent.putExtra("isNested", it["isNested"] as Boolean)
                                            if(it.containsKey("initRefresh")) intent.putExtra("initRefresh", it["initRefresh"] as Boolean)
                                            if(it.containsKey("isToolbar")) intent.putExtra("isToolbar", it["isToolbar"] as Boolean)
                                            startActivity(intent)
                                        }
                                        "list" -> {
                                            var intent = Intent(this@OhmyappDetailOtherActivity, OhmyBasicActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            intent.putExtra("title", it["menuName"].toString())
                                            if(it.containsKey("findByMeta")) intent.putExtra("findByMeta", it["findByMeta"].toString())
                                            startActivity(intent)
                                            finish()
                                        }
                                        "main" -> {
                                            moveToMain()
                                        } // main page
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.stackTraceToString())
                            }
                        } else {
                            moveToMain()
                        }
                    }
                }
            }.addTo(disposable)
        }
        catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
            moveToLogin()
        }
    }

    /**
     * Requests one reply page for this document from _docTimeline. The pipeline uses the current
     * skip and limit, replySort or ascending _createTime, component "_reply", and excludes image,
     * video and file types. The page lands in replyDataList and is merged into replyList, filtered
     * for deleted replies, and submitted to the adapter. Example: skip 0, limit 15, then skip 15
     * on the next scroll.
     */
    private fun getListReplyFromServer() {

        // The page size of this request, kept apart from replyLimit which may be reset meanwhile
        var limit = replyLimit

        val query = JSONObject(
            mapOf(
                "pipeline" to mapOf(
                    "\$skip" to replySkip,
                    "\$limit" to limit,
                    "\$sort" to (replySort.takeIf { it?.isNotEmpty() == true }
                        ?: JSONObject(
                            mapOf("_createTime" to 1)
                        )),
                    "\$match" to mapOf(
                        "\$and" to mutableListOf(

                            mapOf("component" to "_reply"),

                            mapOf(
                                "documentId" to
                                        mapOf(
                                            "\$eq" to
                                                    JSONObject(
                                                        domainItem["_id"] as Map<*, *>
                                                    )
                                        )

                            ),

                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "image"
                                )
                            ),
                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "video"
                                )
                            ),
                            mapOf(
                                "type" to mapOf(
                                    "\$ne" to "file"
                                )
                            )


                        )
                    )
                )
            )
        )

        binding.loading.loading.visibility = View.VISIBLE

        getDataFromServerUtil(
            this,
            disposable,
            "_docTimeline",
            "_docTimeline",
            query,
            replyDataList
        )

        // Advancing before the answer arrives makes a second bottom-of-scroll call ask for the
        // following page, not the same one.
        replySkip += limit

        replySubscription?.dispose()
        replyDataList.asObservable().subscribe {

            try {
                // The total shown is the server's recordsFiltered, not the number of replies
                // loaded.
                binding.tvReplyCount.text =
                    String.format(
                        resources.getString(R.string.str_reply_count),
                        parseInt(it.recordsFiltered)
                    )

            } catch (e: Exception) {
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
            }

            // After a reload the merged list starts over, and the page size returns to 15 in case
            // a full refetch had enlarged it.
            if (isReplyClear) {
                replyList.clear()
                replyLimit = 15
            }

            // Entries equal to one in the new page are removed before the page is appended, so the
            // same reply is never listed twice.
            replyList.removeIf { item ->
                it.data.contains<Map<*, *>>(item)
            }

            replyList.addAll(it.data as List<MutableMap<String, Any?>>)

            // Drop deleted replies according to the configured delete type
            replyList.removeIf {

                if (
                    it["type"].toString() == "delete"
                    && replyMap.containsKey("deleteType")
                    && replyMap["deleteType"].toString() == "remove"
                ) {
                    true
                } else if (
                    it["type"].toString() == "delete"
                    && replyMap.containsKey("deleteType")
                    && replyMap["deleteType"].toString() == "empty"
                ) {
                    if ((it["_docTimelineReply"] as Map<String, Any?>)["list10"] as List<Map<String, Any?>> == emptyList<Map<String, Any?>>()) {
                        true
                    } else {
                        ((it["_docTimelineReply"] as Map<String, Any?>)["list10"] as List<Map<String, Any?>>).filter { item ->
                            !(item.containsKey("type") && item["type"] != "delete")
                        }.isNotEmpty()
                    }
                } else {
                    false
                }

            }

            binding.loading.loading.visibility = View.GONE

            // When nothing is left after filtering, the empty message replaces the list.
            if (replyList.isEmpty()) {
                binding.rvReply.visibility = View.GONE
                binding.lyReplyEmpty.visibility = View.VISIBLE

                binding.lyReplyEmptyMassage.tvTitle.text = "💬"
                binding.lyReplyEmptyMassage.tvSubTitle.text =
                    resources.getString(R.string.msg_error_not_found_reply)

            } else {

                binding.rvReply.visibility = View.VISIBLE
                binding.lyReplyEmpty.visibility = View.GONE

                // A page shorter than the requested limit is the last one. Example: limit 15 with
                // 9 rows returned sets isReplyLast.
                isReplyLast = limit > parseInt(replyDataList.value.data.size)

                // A copy is submitted, so later changes to replyList do not alter the list the
                // adapter already holds.
                viewReplyAdapter.submitList(replyList.toListOfMaps())
            }

        }
            .also { replySubscription = it }
            .addTo(disposable)

    }

    /**
     * Removes the user's like by a deleteAll on _docTimeline. It matches metaCode, collectionName,
     * documentId, component _like, type like and the user's $oid. Without arguments it targets
     * this service document. It then drops myCount on domainItem and lowers count.value, never
     * below 0, setting it to 0 if count was missing.
     */
    private fun disLike(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") {

        val data = itemId ?: JSONObject(
            domainItem["_id"] as Map<*, *>
        )

        val json = getBaseUserInfo()

        val filters = listOf(

            mapOfLikeFilterData(
                "eq",
                "metaCode",
                customMetaCode.takeIf { it.isNotBlank() } ?: "service"
            ),

            mapOfLikeFilterData(
                "eq",
                "collectionName",
                customCollectionName.takeIf { it.isNotBlank() } ?: "service"
            ),

            mapOfLikeFilterData(
                "eq",
                "documentId",
                data
            ),

            mapOfLikeFilterData(
                "eq",
                "component",
                "_like"
            ),

            mapOfLikeFilterData(
                "eq",
                "type",
                "like"
            ),

            mapOfLikeFilterData(
                "eq",
                "value",
                json.getJSONObject("_id").getString("\$oid")
            )
        )

        val filterQuery = JSONObject(
            mapOf(
                "filters" to filters
            )
        )


        val api = ApiViewModel()

        val apiModel = ApiModel(
            apiType = ApiType.deleteAll,
            collectionName = "_docTimeline",
            metaCode = "_docTimeline",
            documentJson = filterQuery
        )

        api.getData.observe(this, Observer {
            if (it != null) {
                isDataChange = true
            }
        })

        api.loadError.observe(this, Observer {
            if (it != "") {
                showToast(this, it.toString())
            }
        })


        api.fetchData(apiModel)
        (domainItem.getOrPut("_docTimelineLike") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>).remove("myCount")

        try {
            ((domainItem["_docTimelineLike"] as MutableMap<String, Any?>)).let { likeItem ->

                ((likeItem["count"] as Map<String, Any?>)).let { count ->

                    val value = count["value"].toString().toDouble().toInt()

                    // Example: a count of 1 becomes 0 and a count of 0 stays 0.
                    if (value > 0) {
                        likeItem["count"] = mapOf(
                            "value" to (value - 1)
                        )
                    } else {
                        likeItem["count"] = mapOf(
                            "value" to 0
                        )
                    }

                }

            }

        } catch (e: Exception) {

            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                "value" to 0
            )


            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }



    /**
     * Adds the user's like by an upsert whose filters equal those disLike deletes by, so liking
     * twice matches the same record. Locally it sets myCount to 1 and raises count.value by one,
     * or sets it to 1 when no count exists yet.
     */
    private fun like(itemId: JSONObject? = null, customMetaCode: String = "", customCollectionName: String = "") {

        val data = itemId ?: JSONObject(
            domainItem["_id"] as Map<*, *>
        )
        val json = getBaseUserInfo()

        val query = JSONObject(
            mapOf(
                "metaCode" to (customMetaCode.takeIf { it.isNotBlank() } ?: "service"),
                "collectionName" to (customCollectionName.takeIf { it.isNotBlank() } ?: "service"),
                "documentId" to data,
                "component" to "_like",
                "type" to "like",
                "value" to json.getJSONObject("_id").getString("\$oid"),
                "json" to json,
                "filters" to listOf(

                    mapOfLikeFilterData(
                        "eq",
                        "metaCode",
                        customMetaCode.takeIf { it.isNotBlank() } ?: "service"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "collectionName",
                        customCollectionName.takeIf { it.isNotBlank() } ?: "service"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "documentId",
                        data
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "component",
                        "_like"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "type",
                        "like"
                    ),

                    mapOfLikeFilterData(
                        "eq",
                        "value",
                        json.getJSONObject("_id").getString("\$oid")
                    )
                )
            )
        )

        val api = ApiViewModel()

        api.getData.observe(this, Observer {
            if (it != null) {
                isDataChange = true
            }
        })

        api.loadError.observe(this, Observer {
            if (it != "") {
                showToast(this, it.toString())
            }
        })

        val apiModel = ApiModel(
            apiType = ApiType.upsert,
            collectionName = "_docTimeline",
            metaCode = "_docTimeline",
            documentJson = query
        )

        api.fetchData(apiModel)

        (domainItem.getOrPut("_docTimelineLike") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)["myCount"] = mapOf(
            "value" to 1
        )

        try {
            ((domainItem["_docTimelineLike"] as MutableMap<String, Any?>)).let { likeItem ->
                ((likeItem["count"] as Map<String, Any?>)).let { count ->
                    likeItem["count"] = mapOf(
                        "value" to (count["value"].toString().toDouble()
                            .toInt() + 1)
                    )

                }
            }

        } catch (e: Exception) {

            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            (domainItem["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                "value" to 1
            )

        }
    }
    /**
     * Likes or unlikes the tapped item by its own _id. The map is converted to BSON to read the
     * ObjectId's hex. Without a token, a confirm dialog offers login instead.
     */
    override fun onFeedItemLikeClick(item: Map<*, *>, isLiked: Boolean) {
        super.onFeedItemLikeClick(item, isLiked)
        if (token.isNotBlank()) {
            val doc = JsonObject(JSONObject(item).toString()).toBsonDocument()

            val body = JSONObject(
                mapOf("\$oid" to doc.getObjectId("_id").value.toString())
            )

            if (isLiked) like(body)
            else disLike(body)
        } else showConfirmDialog(
            context = this@OhmyappDetailOtherActivity,
            title = resources.getString(R.string.msg_error_login_title),
            message = resources.getString(R.string.msg_error_login),
            positive = resources.getString(R.string.str_login_button),
            negative = resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe { if (it) moveToLogin() }
            .addTo(disposable)
    }

    /**
     * Opens the store page of the app's aos.packageName through a market: URI.
     */
    override fun onStoreItemClick(item: Map<*, *>) {
        super.onStoreItemClick(item)
        val link: Map<*, *> = item["aos"] as Map<*, *>
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=${link["packageName"]}")
            )
        )
    }

    /**
     * Opens the reply edit and delete sheet for a nested reply together with its parent. The
     * dialog is told this activity's name.
     */
    override fun onRereplyMoreItemClick(item: Map<*, *>, parentItem: Map<*, *>) {
        super.onRereplyMoreItemClick(item, parentItem)
        val dialog = OhmyBottomSheetDialogReReplyCrud()
        dialog.item = item as MutableMap<String, Any>
        dialog.parentItem = parentItem as MutableMap<String, Any>
        dialog.activityName = "OhmyappDetailOtherActivity"
        dialog.show(supportFragmentManager, "OhmyappDetailActivity")
    }

    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val dialog = OhmyBottomSheetDialogReReplyCrud()
        dialog.item = item as MutableMap<String, Any>
        dialog.activityName = "OhmyappDetailOtherActivity"
        dialog.show(supportFragmentManager, "OhmyappDetailActivity")
    }

    /**
     * Chooses the reply screen by option version: v2 and v3 use OhmyReReplyActivityV2, while v1,
     * other values or no version use OhmyReReplyActivity. The launcher then handles REPLY_RELOAD
     * or REFRESH_CODE when it returns.
     */
    override fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {
        super.onCreateReReplyItemClick(item, option)

        val intent = if (option.containsKey("version"))
            when (option["version"]) {
                "v1" -> Intent(this, OhmyReReplyActivity::class.java)
                "v2", "v3" -> Intent(this, OhmyReReplyActivityV2::class.java)
                else -> Intent(this, OhmyReReplyActivity::class.java)
            }
        else Intent(this, OhmyReReplyActivity::class.java)

        intent.putExtra("item", item as Serializable)
        intent.putExtra("metaCode", "service")
        intent.putExtra("option", option as Serializable)
        intent.putExtra("collectionName", "service")

        activityResult.launch(
            intent
        )
    }

    /**
     * Posts a text reply on this document, using type as the text when it is given and the input
     * box otherwise. A success hides the keyboard, clears the box and rebuilds the screen.
     */
    @SuppressLint("CheckResult")
    private fun createReply(
        type: String = "",
        item: Map<*, *> = mapOf<Any, Any>(),
        position: Int = 0,
        itemData: MutableMap<String, Any> = mutableMapOf()
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        // Set before sending so that initUi's reload refetches, in one page, every reply already
        // shown, now including the new one. Example: replySkip 30 gives skip 0, limit 30.
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0

        val domainId = domainItem["_id"] as Map<*, *>

        val body = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to JSONObject(domainId),
                "component" to "_reply",
                "type" to "text",
                "value" to if (type.isNotEmpty()) type else binding.etReply.text.toString()
            )
        )
        // In preview mode the reply is not sent; the input is only reset locally
        if (isOhmyapp()) {
            // Preview builds skip the network entirely.
            if (appOption.isPreview!!) {
                val view = currentFocus
                val imm =
                    getSystemService(
                        INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
                isDataChange = true
                binding.etReply.text.clear()
                initUi()
                return
            }
        }

        ApiViewModel().apply {
            getData.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    val view = currentFocus
                    val imm =
                        getSystemService(
                            INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    isDataChange = true
                    binding.etReply.text.clear()
                    initUi()
                }
            }

            loadError.observe(this@OhmyappDetailOtherActivity) {
                if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
            }

            loading.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    if (it) binding.loading.loading.visibility = View.VISIBLE
                    else binding.loading.loading.visibility = View.GONE
                }
            }
            fetchData(
                ApiModel(
                    apiType = ApiType.create,
                    collectionName = "_docTimeline",
                    metaCode = "_docTimeline",
                    documentJson = body
                )
            )
        }
    }

    /**
     * Deletes a reply by setting its type to "delete" with an update, not by removing the record.
     * The reload after initUi then hides it according to deleteType.
     */
    private fun deleteReply(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        // The same one-page refetch setup as createReply.
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0
        val body = JSONObject(
            mapOf(
                "_id" to item["_id"],
                "type" to "delete"
            )
        )
        ApiViewModel().apply {
            getData.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    isDataChange = true
                    initUi()
                }
            }

            loadError.observe(this@OhmyappDetailOtherActivity) {
                if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
            }

            loading.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    if (it) binding.loading.loading.visibility = View.VISIBLE
                    else binding.loading.loading.visibility = View.GONE
                }
            }
            fetchData(
                ApiModel(
                    apiType = ApiType.update,
                    collectionName = "_docTimeline",
                    metaCode = "_docTimeline",
                    documentJson = body
                )
            )
        }
    }

    /**
     * Handles actions from the reply sheet. update opens the reply editor with the reply and, when
     * present, its parent. delete, blockUser and blockItem each ask for confirmation first.
     * reportUser and reportItem start the report flow.
     */
    fun reReplyCrudItemClick(item: Map<*, *>, parentItem: Map<*, *>, action: String) {
        when (action) {
            "update" -> {
                val intent = Intent(this@OhmyappDetailOtherActivity, OhmyReReplyActivity::class.java)
                if (!parentItem.isEmpty())
                    intent.putExtra("item", parentItem as Serializable)
                intent.putExtra("replyItem", item as Serializable)
                activityResult.launch(
                    intent
                )
            }
            "delete" -> {
                showConfirmDialog(
                    context = this@OhmyappDetailOtherActivity,
                    title = null,
                    message = resources.getString(R.string.msg_confirm_delete_reply)
                ).filter { it }.subscribe {
                    if (it) deleteReply(item)
                }.addTo(disposable)
            }
            "blockUser" -> {
                showConfirmDialog(
                    context = this@OhmyappDetailOtherActivity,
                    title = resources.getString(R.string.msg_confirm_block_user_title),
                    message = resources.getString(R.string.msg_confirm_block_user_desc),
                ).filter { it }.subscribe {
                    // blockUser passes isUser and isReply as true, so the creator is blocked in
                    // _users and the replies are reloaded instead of the screen closing.
                    if (it) block(mapOf<Any, Any>(), 0, item as MutableMap<String, Any?>, true, true)
                }.addTo(disposable)
            }
            "blockItem" -> {
                showConfirmDialog(
                    context = this@OhmyappDetailOtherActivity,
                    title = resources.getString(R.string.msg_confirm_block_reply_title),
                    message = resources.getString(R.string.msg_confirm_block_reply_desc),
                ).filter { it }.subscribe {
                    if (it) block(mapOf<Any, Any>(), 0, item as MutableMap<String, Any?>, isReply = true)
                }.addTo(disposable)
            }
            "reportUser" -> reportItem(item, isUser = true)
            "reportItem" -> reportItem(item, isReply = true)
        }
    }

    /**
     * Loads the _reportStatus code list to offer report reasons. If its first document exists, its
     * _subs are shown in RadioDialogActivity and the choice comes back through activityResult.
     * With no list, the report is sent at once with an empty reason. Without a token, login is
     * offered instead.
     */
    private fun reportItem(item: Map<*, *>, isUser: Boolean = false, isReply: Boolean = false) {
        if (token!!.isNotEmpty()) {
            val body = JSONObject(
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

            ApiViewModel().apply {
                getData.observe(this@OhmyappDetailOtherActivity) {
                    if (it != null) {
                        // The result list is read as BSON documents; only the first one's _subs
                        // become the choices.
                        if (it.containsKey("result") && (it["result"] as List<Document>).isNotEmpty()) {
                            val list = it["result"] as List<Document>
                            val doc = list[0]
                            val docList = doc["_subs"] as List<Map<*, *>>
                            val intent = Intent(
                                this@OhmyappDetailOtherActivity,
                                RadioDialogActivity::class.java
                            )

                            val domainId =
                                domainItem["_id"] as Map<*, *>
                            intent.putExtra("itemId", domainId as Serializable)
                            intent.putExtra("item", item as Serializable)
                            intent.putExtra("list", docList as Serializable)
                            intent.putExtra("radioType", "report")
                            intent.putExtra("isUser", isUser)
                            intent.putExtra("isReply", isReply)

                            activityResult.launch(
                                intent
                            )
                        } else report(
                            item + mapOf(

                                "reason" to "",
                                "selectedItem" to mapOf("_name" to "")
                            ),
                            isUser = isUser
                        )
                    }
                }

                loadError.observe(this@OhmyappDetailOtherActivity) {
                    if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
                }

                loading.observe(this@OhmyappDetailOtherActivity) {
                    if (it != null) {
                        if (it) binding.loading.loading.visibility = View.VISIBLE
                        else binding.loading.loading.visibility = View.GONE
                    }
                }
                fetchData(
                    ApiModel(
                        collectionName = "_code",
                        metaCode = "_code",
                        apiType = ApiType.list,
                        documentJson = body
                    )
                )
            }
        } else {
            showConfirmDialog(
                context = this@OhmyappDetailOtherActivity,
                title = resources.getString(R.string.msg_error_login_title),
                message = resources.getString(R.string.msg_error_login),
                positive = resources.getString(R.string.str_login_button),
                negative = resources.getString(R.string.str_cancel)
            )
                .filter { it }
                .subscribe { if (it) moveToLogin() }
                .addTo(disposable)
        }
    }
    /**
     * Files a report on the creator's _id for a user report, else on the item's _id, else on this
     * service. It sends the document's fields minus every key containing "_docTimeline" as json,
     * and the chosen reason's _name. Code 1, as a number or a string, shows a confirmation, and
     * the screen finishes afterwards only when isReply is false.
     */
    private fun report(
        reportItem: Map<*, *>,
        isUser: Boolean = false,
        isReply: Boolean = true
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        val idJson = when {
            isUser -> {
                JSONObject(
                    ((reportItem["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                )
            }
            reportItem.containsKey("_id") -> {
                JSONObject(reportItem["_id"] as Map<*, *>)
            }
            else -> {
                JSONObject(this.domainItem["_id"] as Map<*, *>)
            }
        }
        // The timeline counter fields are left out of the snapshot attached to the report.
        val detail = domainItem.mapNotNull { (key, value) ->
            if (!key.contains("_docTimeline")) {
                key to value
            } else null
        }.toMap()
        val data = mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to idJson,
            "component" to "_report",
            "type" to if(isUser) "reportUser" else "report",
            "value" to  getLoginUserId().getString("\$oid"),
            "json" to JSONObject(detail),
            "reason" to  ((reportItem["selectedItem"] as Map<*, *>)["_name"]).toString(),
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", "service"),
                mapOfLikeFilterData("eq", "collectionName", "service"),
                mapOfLikeFilterData("eq", "documentId", idJson),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", if(isUser) "reportUser" else "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid")),
            )
        )
        val jsonData = JSONObject(data)
        val model = ApiViewModel()
        model.getData.observe(this, Observer {
            if (!it.isNullOrEmpty() && it.containsKey("code")) {
                if (it["code"] == 1 || it["code"] =="1") {
                    showAlertDialogNoTitle(
                        this,
                        resources.getString(R.string.msg_report)
                    ).toObservable().subscribe {
                        if(!isReply) {
                            this.finish()
                        }
                    }.addTo(this.disposable)
                } else {
                    val msg = resources.getString(R.string.msg_error_server)
                    this.showAlert(msg)
                }
            }
        })
        model.loadError.observe(this, Observer {
            if (it != "") {
                showToast(
                    this, it.toString()
                )
            }
        })

        model.loading.observe(this, Observer {
            if (it != null) {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        })
        model.fetchData(
            ApiModel(
                ApiType.create,
                "_docTimeline",
                "_docTimeline",
                null,
                null,
                null,
                jsonData
            )
        )
    }
    /**
     * Blocks a user, a reply or the service through requestBlock, choosing _users, _docTimeline or
     * service in that order. The id comes from item's itemId via dataReturn when given, else the
     * creator's _id for a user, else itemData's _id. On success the session is refreshed through
     * getUserInfo.
     */
    private fun block(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false,
        isReply: Boolean = false
    ) {
        if((this.getToken())!!.isNotEmpty()) {
            this.binding.loading.loading.visibility = View.VISIBLE
            val idJson = when {
                item.containsKey("itemId") -> {
                    JSONObject(mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), false, mutableMapOf(), DocumentObject.inputData)))
                }
                isUser -> {
                    JSONObject(
                        ((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                    )
                }
                else -> {
                    JSONObject((itemData["_id"] as Map<*, *>))
                }
            }
            val data = JSONObject()
            data.put("blockReason", "")
            data.put("_id", idJson)
            HttpAppClient.getAppInstance().requestBlock(
                "Bearer ${this.getToken()}",
                if(isUser) "_users" else if(isReply) "_docTimeline" else "service",
                data,
                this.getAppOption().sysLocale!!,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        this.binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", it.stackTraceToString())
                        Toast.makeText(
                            this,
                            this.resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onSuccess = {
                        if (isReply) {
                            getUserInfo(this.domainItem, mapOf<Any, Any>(), true)
                        } else {
                            // Marking this before getUserInfo makes the refresh close the screen
                            // with DISMISS_CODE.
                            isBlock = true
                            getUserInfo(this.domainItem, mapOf<Any, Any>())
                        }
                    }
                ).addTo(this.disposable)
        } else {
            showConfirmDialog(this, resources.getString(R.string.msg_error_login_title),resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter {
                it == true
            }.subscribe() {
                if(it) {
                    moveToLogin()
                }
            }.addTo(this.disposable)
        }
    }

    /**
     * Refreshes the session with a short token and stores it in the ohmy slots in ohmyapp mode,
     * otherwise in the standard slots. After a screen-level block, it returns DISMISS_CODE with a
     * "refresh" action and the document. Otherwise it restarts reply paging on a new replyDataList
     * and reloads.
     */
    private fun getUserInfo(
        itemData: Map<*, *>,
        item: Map<*, *> = mapOf<Any?, Any?>(),
        isReply: Boolean = false
    ) {
        val data = JSONObject(
            mapOf(
                "isShortToken" to true
            )
        )
        HttpAppClient.getAppInstance().requestGetUserInfo(
            "Bearer " + this.getToken(),
            data,
            this.getAppOption().sysLocale!!,
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    this.binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    this.binding.loading.loading.visibility = View.GONE
                    isDataChange = true
                    if (isOhmyapp()) {
                        this.getAppOption().setOhmyUserInfo(it.message)
                        this.getAppOption().setOhmyToken(it.accessToken)
                    } else {
                        this.getAppOption().setUserInfo(it.message)
                        this.getAppOption().setToken(it.accessToken)
                    }
                    this.setToken(it.accessToken)
                    this.setBaseUserInfo(it.message.toJsonObject())
                    if(isBlock) {
                        val actionAlert =
                            mapOf(
                                "type" to "refresh"
                            )
                        this.intent.putExtra("action", actionAlert as Serializable)
                        this.intent.putExtra("itemData", this.domainItem as Serializable)
                        this.setResult(DISMISS_CODE, this.intent)
                        this.finish()
                    } else {
                        if (isReply) {
                            replyLimit = 15
                            replySkip = 0
                            this.replyList.clear()
                            // The Variable is replaced before getListReplyFromServer, which
                            // disposes the old subscription and subscribes to this one.
                            this.replyDataList = Variable(
                                FeedDataList(emptyList(), "0", "0", null)
                            )
                            getListReplyFromServer()
                        } else {
                            replyLimit = 15
                            replySkip = 0
                            this.replyList.clear()
                            this.replyDataList = Variable(
                                FeedDataList(emptyList(), "0", "0", null)
                            )
                            this.getListReplyFromServer()
                        }
                    }
                }
            ).addTo(this.disposable)
    }
    /**
     * Opens the full-screen viewer for the given path; its result also goes through the shared
     * launcher.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        this.activityResult.launch(intent)
    }


    /**
     * An informational alert; dismissing it does nothing more.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            this,
            msg
        ).toObservable().subscribe().addTo(this.disposable)
    }
    /**
     * For request 10, clip data means several images were picked, and all are uploaded in one
     * request. Otherwise currentPhotoPath is uploaded when it is set. A cancelled result uploads
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            if (resultCode != RESULT_CANCELED) {
                val imageUrIs = mutableListOf<Uri>()
                if (data != null) {
                    if (data.clipData?.itemCount != null) {
                        for (index in 0..<data.clipData!!.itemCount) {
                            val imageUri = data.clipData!!.getItemAt(index).uri
                            imageUrIs.add(imageUri)
                        }
                        showMultiImage(imageUrIs)
                        return
                    }
                }
                if (resultCode != RESULT_CANCELED) {
                    if(this.currentPhotoPath != null) {
                        showMultiImage(listOf(this.currentPhotoPath!!))
                    }
                }

            }
        }
    }
    /**
     * Reacts only to request 10 with exactly IMAGE_PERMISSIONS in the same order. Only the first
     * grant result, CAMERA, is checked. When it is granted, TedImagePicker opens for one image,
     * which is uploaded as the new icon; a refusal shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10 && Arrays.equals(permissions, IMAGE_PERMISSIONS)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    TedImagePicker.with(this).start { uri -> showMultiImage(listOf(uri)) }
                } else {
                    TedImagePicker.with(this).start { uri -> showMultiImage(listOf(uri)) }
                }
            } else {
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.mag_refuse_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun imagePermissionsGranted(): Boolean {
        for (permission in IMAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    baseContext, permission
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
}
