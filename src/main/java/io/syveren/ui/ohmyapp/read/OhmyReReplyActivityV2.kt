/*
 * Shows one reply (the parent passed in the "item" extra) with its author, text, images and like
 * state, and lists the replies attached to it, one page at a time. From here the user can also
 * post, delete, report, block and like. initUi runs on every resume: it rebuilds the views, resets
 * the paging fields and calls getReReplyList, which sends a skip/limit/sort/match pipeline and
 * rebinds rvReReply to the shared reReplyList. Actions that change data (createReply, deleteReply,
 * and reLogin after a block) set isReplyClear and move replySkip into replyLimit, so the next
 * fetch reloads everything shown so far from offset 0. Each server call builds a fresh
 * ApiViewModel whose getData, loadError and loading LiveData are observed with this activity as
 * lifecycle owner. isReplyDataChange records that something changed, and the back handler then
 * returns REPLY_RELOAD.
 */
package io.syveren.ui.ohmyapp.read

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.REPLY_RELOAD
import io.syveren.databinding.ActivityOhmyReReplyCreateV2Binding
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyBottomSheetDialogReReplyCrud
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dateStr
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.replyMaxLength
import io.syveren.utils.replySort
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.limitLength
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is also passed as the interaction target of the row, image and reply adapters,
 * which is why it overrides onImageDoubleTapClick, onFeedItemLikeClick, onRereplyMoreItemClick and
 * onButtonItemClick.
 */
class OhmyReReplyActivityV2: BaseActivity() {
    /**
     * Set to true after a successful create, delete, like or dislike. Only the back handler reads
     * it, to decide whether to set REPLY_RELOAD before finishing.
     */
    private var isReplyDataChange: Boolean = false
    private var isUpdate: Boolean = false
    /**
     * When true, the next getReReplyList response replaces reReplyList instead of being merged
     * into it. initUi, deleteReply, createReply and a successful reLogin set it to true; only the
     * scroll-end loader sets it to false.
     */
    private var isReplyClear: Boolean = false
    private var startIdx: Int = 0
    /**
     * Offset of the next page. getReReplyList sends it as $skip and moves it forward by the limit
     * before the response arrives. For example, the first load with limit 15 leaves it at 15.
     */
    private var replySkip = 0
    /**
     * Becomes true once a response returns fewer rows than were requested. While it is true, the
     * scroll-end loader stops asking for more pages.
     */
    private var isLast: Boolean = false
    /**
     * Nulled in onDestroy. The binding getter uses !!, so it throws if the view tree is touched
     * after that.
     */
    private var mBinding : ActivityOhmyReReplyCreateV2Binding? = null
    private val binding get() = mBinding!!

    /**
     * The parent reply from the "item" extra. Its _id picks which replies are loaded, and initUi
     * needs its _createUser entry to be a map.
     */
    private var item: MutableMap<String, Any> = mutableMapOf()
    /**
     * Sent as metaCode in created replies, reports and like filters. It stays empty when the extra
     * is missing.
     */
    private var metaCode: String = ""
    private var collectionName: String = ""
    /**
     * Display and behaviour settings from the "option" extra. The keys read here are endMeta,
     * isImage, style, isLike and comment.deleteType.
     */
    private var option: MutableMap<String, Any> = mutableMapOf()
    /**
     * Every reply loaded so far. The same list instance is handed to each new OhmyReReplyAdapter,
     * so changing it changes what that adapter shows.
     */
    private val reReplyList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * The $limit of the next fetch. It is 15 for normal paging, but before a full reload it is set
     * to the old replySkip so that one request covers all rows already shown. For example, after
     * two pages replySkip is 30, and the reload asks for skip 0, limit 30.
     */
    private var replyLimit: Int = 15

    companion object {
        const val TAG = "OhmyReReplyActivityV2"
    }

    /**
     * Passing this as lifecycle owner keeps the callback active only while the activity is started
     * and removes it on destroy. The callback is created enabled and never disabled, so it handles
     * every back press.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
        true
    ) {
        override fun handleOnBackPressed() {
            if (isReplyDataChange) {
                // The caller gets REPLY_RELOAD only when a change was recorded; otherwise the
                // default result is left as it was.
                setResult(REPLY_RELOAD)
            }
            finish()
        }
    })

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED. Results from RadioDialogActivity and from
     * screens launched through getActivityResult or onImageDoubleTapClick all come back here.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                if (result.data != null) {
                    // Only a RESULT_OK carrying type "radio" and radioType "report" leads
                    // anywhere. Any other RESULT_OK payload is ignored.
                    if (result.data!!.hasExtra("type") && result.data!!.getStringExtra("type") == "radio") {
                        if (result.data!!.hasExtra("radioType")) {
                            if (result.data!!.getStringExtra("radioType") == "report") {
                                // The returned "item" is cast without a check. A missing or
                                // non-map extra makes report fail with a cast error. isReply
                                // defaults to false when the extra is absent.
                                @Suppress("UNCHECKED_CAST")
                                report(
                                    result.data!!.getSerializableExtra("item") as Map<String, Any>,
                                    result.data!!.getBooleanExtra("isUser", false),
                                    result.data!!.getBooleanExtra("isReply", false)
                                )
                            }
                        }
                    }
                }
            }
            // Both reload codes rebuild the whole screen and reload the first page through initUi.
            REPLY_RELOAD -> {
                initUi()
            }
            REFRESH_CODE -> {
                initUi()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyReReplyCreateV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()
        // item and option keep their empty defaults when their extras are missing. initUi casts
        // item["_createUser"] to a map, so it cannot run without the item extra.
        if (intent.hasExtra("item")) {
            @Suppress("UNCHECKED_CAST")
            item = intent.getSerializableExtra("item")!! as MutableMap<String, Any>
        }
        if (intent.hasExtra("metaCode")) {
            // getStringExtra returns null for a missing or non-string value, and Kotlin's toString
            // turns that null into the text "null".
            metaCode = intent.getStringExtra("metaCode").toString()
        }
        if (intent.hasExtra("collectionName")) {
            collectionName = intent.getStringExtra("collectionName").toString()
        }
        if (intent.hasExtra("option")) {
            @Suppress("UNCHECKED_CAST")
            option = intent.getSerializableExtra("option")!! as MutableMap<String, Any>
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the view tree is released. Nothing may use binding
        // after this point.
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after login, zoom and dialog activities.
        // Each return therefore rebuilds every view and reloads replies from offset 0.
        initUi()
    }

    // region ui 초기화시 호출
    private fun initUi() {
        // Rebuilds the header from item and option, styles it from getAppOption colours, wires the
        // clicks and the scroll loader, and requests the first page. Any colour string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        binding.textView62.text = resources.getString(R.string.str_re_reply_create)
        // startIdx, isLast and the paging state are reset on every resume, so the first page is
        // loaded again and replaces the list.
        startIdx = 0
        isLast = false
        replySkip = 0
        // 15 is the page size used for both the first page and later scroll pages.
        replyLimit = 15
        isReplyClear = true
        // Caps what can be typed in the reply box at replyMaxLength.
        binding.etReply.limitLength(replyMaxLength)
        // Throws if _createUser is missing or is not a map, because both a null and a wrong type
        // fail this cast.
        val createUser = item["_createUser"] as Map<*, *>
        Glide.with(this).load(
            try {
                "https://${if (getAppOption().ohmyServiceUrl!!.isNotBlank()) "${getAppOption().ohmyServiceUrl}/" else "media.example/" }${((createUser["avatar"] as List<*>)[0] as Map<*, *>)["path"]}"
            } catch(e: Exception) {
                if (createUser["avatar"].toString().contains("http")) {
                    createUser["avatar"]
                } else {
                    "https://${if (getAppOption().ohmyServiceUrl!!.isNotBlank()) "${getAppOption().ohmyServiceUrl}/" else "media.example/" }${createUser["avatar"]}"
                }
            }
        )
            .centerCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .into(binding.ivProfile)

        // All colours come from string fields of getAppOption(), parsed here on every initUi call.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))
        // 프로필 만들기
        binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        binding.tvName.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.tvName.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        binding.tvComment.setTextColor(Color.parseColor(getAppOption().base0))
        binding.tvComment.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)

        // The same GradientDrawable is recoloured in dark mode below, so the input box ends up
        // with a single background object.
        val inputGD = GradientDrawable()
        inputGD.setColor(Color.parseColor(getAppOption().textField))
        binding.etReply.background = inputGD
        binding.etReply.hint = resources.getString(R.string.hint_re_reply)
        binding.etReply.setHintTextColor(Color.parseColor(getAppOption().hint))
        // 다크모드
        if (getAppOption().colorMode == "dark") {
            // Placed after the theme colours so the fixed dark values override them. inputGD is
            // reassigned after being recoloured.
            binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            binding.tvName.setTextColor(Color.parseColor("#9D9DA3"))
            binding.tvComment.setTextColor(Color.parseColor("#FFFFFF"))
            binding.tvImageSetCnt.setTextColor(Color.parseColor("#9D9DA3"))
            binding.tvLikeCount.setTextColor(Color.parseColor("#9D9DA3"))
            binding.textView62.setTextColor(Color.parseColor("#FFFFFF"))
            inputGD.setColor(Color.parseColor("#2C2C2E"))
            binding.etReply.background = inputGD
        }

        // Only the first entry of endMeta.items is used, shown as a single row in rvName through
        // OhmyBasicRowAdapter. An empty items list throws at index 0.
        if (option.containsKey("endMeta") && toMapAny(option["endMeta"]).containsKey("items")) {
            @Suppress("UNCHECKED_CAST")
            val rowItem = toListOfMaps(toMapAny(option["endMeta"])["items"])[0] as Map<String, Any>
            val adapter = OhmyBasicRowAdapter(
                this,
                "_docTimeline",
                mapOf<String, Any>(),
                listOf(rowItem),
                item,
                disposable,
                this,
                0,
                false
            )
            val layoutManager = LinearLayoutManager(this)
            binding.rvName.apply {
                this.adapter = adapter
                this.layoutManager = layoutManager
            }
        }

        // The fetch runs asynchronously, so the profile, image and like setup below run before the
        // replies arrive.
        getReReplyList()

        // region 프로필 세팅
        try {
            // Store managers are labelled with their store name. If the store map or storeName
            // lookup throws, the label falls back to nickname or name, chosen by isNickName. Every
            // label ends with " · " and the formatted _createTime.$date.
            if (createUser["registerType"] == "storeManager") {
                // $date is read as text, then converted to Double and then to Long, so both plain
                // and exponent forms work. For example, "1.7E12" becomes 1700000000000 before
                // dateStr formats it.
                binding.tvName.text = try {
                    "${(createUser["store"] as Map<*, *>)["storeName"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
                } catch(e: Exception) {
                    if (getAppOption().isNickName!!) {
                        "${createUser["nickname"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
                    } else {
                        "${createUser["name"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
                    }
                }
            } else {
                binding.tvName.text = if (getAppOption().isNickName!!) {
                    "${createUser["nickname"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
                }
                else {
                    "${createUser["name"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
                }
            }
        } catch (e: Exception) {
            // Retries the non-store label. If _createTime itself is missing or malformed, it
            // throws again here, and nothing in this method catches that.
            binding.tvName.text = if (getAppOption().isNickName!!) {
                "${createUser["nickname"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
            }
            else {
                "${createUser["name"]} · ${((item["_createTime"] as Map<*, *>)["\$date"].toString()).toDouble().toLong().dateStr()}"
            }
        }
        // endregion

        if (option.containsKey("isImage") && parseBoolean(option["isImage"])
            && item.containsKey("_docTimelineFile") && toMapAny(item["_docTimelineFile"]).containsKey("list5") && toListOfMaps(toMapAny(item["_docTimelineFile"])["list5"]).isNotEmpty()) {
            // Reached only when option.isImage is true and item._docTimelineFile.list5 is a
            // non-empty list. The try guards the re-read of that list.
            val docFileList = try {
                toListOfMaps(toMapAny(item["_docTimelineFile"])["list5"])
            } catch (e: Exception) {
                listOf()
            }
            val imageSetList: MutableList<String> = mutableListOf()
            // Each file entry contributes its json.webPath as text. A missing webPath becomes the
            // string "null" and still counts as an image.
            for (doc in docFileList) {
                imageSetList.add(toMapAny(doc["json"])["webPath"].toString())
            }

            if (imageSetList.isNotEmpty()) {
                binding.lyCommentImage.isVisible = true
                // One rounded drawable with an 8 dp radius is shared by the three image views.
                // clipToOutline makes the corners clip the content of the views that set it.
                val ivPreviewGD = GradientDrawable()
                ivPreviewGD.cornerRadius = dpToPx(8).toFloat()
                binding.ivImageSet.background = ivPreviewGD
                binding.lyImageSetViewPager.background = ivPreviewGD
                binding.vpImageSet.background = ivPreviewGD
                binding.ivImageSet.clipToOutline = true
                binding.lyImageSetViewPager.clipToOutline = true
                // Adds a 16 dp top margin above the image block. The layout params are reassigned
                // so the change takes effect.
                val params = binding.lyCommentImage.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0,
                    dpToPx(16).toInt(),
                    0,
                    0
                )
                binding.lyCommentImage.layoutParams = params

                val lp = binding.ivImageSet.layoutParams as ConstraintLayout.LayoutParams
                // "H,3:2" makes the height follow the width at a 3:2 ratio. For example, 300 px
                // wide gives 200 px tall.
                lp.dimensionRatio = "H,3:2"
                binding.ivImageSet.layoutParams = lp

                val vpLp = binding.vpImageSet.layoutParams as ConstraintLayout.LayoutParams
                vpLp.dimensionRatio = "H,3:2"
                binding.vpImageSet.layoutParams = vpLp
                // The same adapter serves the pager in the multi-image case. In the single-image
                // case it is built but never attached.
                val imageSetAdapter = OhmyImageSetViewAdapter(this, imageSetList, false, this, disposable, mapOf<String, Any>(), mapOf<String, Any>(), "", 0, isReplyImage = true, isImageZoom = true)

                // Two or more files are shown in a paged ViewPager2 with a counter; a single file
                // goes into a static ImageView with zoom.
                if (docFileList.size > 1) {
                    binding.lyImageSetViewPager.isVisible = true
                    binding.ivImageSet.isGone = true
                    binding.tvImageSetCnt.text = "1 / ${docFileList.size}"
                    binding.vpImageSet.run {
                        adapter = imageSetAdapter
                        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // The modulo keeps the label within range even if the adapter
                                // reports more positions than there are images. For example, with
                                // 3 images, position 2 shows "3 / 3" and position 4 shows "2 / 3".
                                binding.tvImageSetCnt.text = "${position % imageSetList.size + 1} / ${imageSetList.size}"
                            }
                        })
                        setPageTransformer(DepthPageTransformer())
                    }

                    imageSetAdapter.notifyDataSetChanged()
                } else {
                    binding.lyImageSetViewPager.isGone = true
                    binding.ivImageSet.isVisible = true
                    try {
                        // Absolute URLs are loaded as given. Relative paths get the same https
                        // host prefix as the avatar.
                        if (imageSetList[0].contains("http")) {
                            Glide.with(binding.ivImageSet)
                                .load(imageSetList[0])
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java,
                                    WebpDrawableTransformation(
                                        CenterCrop()
                                    )
                                )
                                .into(binding.ivImageSet)
                        } else {
                            Glide.with(binding.ivImageSet)
                                .load("https://${if (getAppOption().ohmyServiceUrl!!.isNotBlank()) "${getAppOption().ohmyServiceUrl}/" else "media.example/" }${imageSetList[0]}")
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java,
                                    WebpDrawableTransformation(
                                        CenterCrop()
                                    )
                                )
                                .into(binding.ivImageSet)
                        }

                        // Zoomy adds pinch-zoom to the ImageView. A tap opens
                        // OhmyImageZoomActivity with the raw first path, which may be relative,
                        // through startActivity, so no result comes back to activityResult.
                        val zoomImage = Zoomy.Builder(this).target(binding.ivImageSet)
                            .enableImmersiveMode(false)
                            .tapListener {
                                val intent = Intent(this, OhmyImageZoomActivity::class.java)
                                intent.putExtra("url", imageSetList[0])
                                startActivity(intent)
                            }

                        zoomImage.register()
                    } catch (e: Exception) {
                        // Any failure while loading or registering the single image hides the
                        // image view instead of ending initUi.
                        Log.e(TAG, e.stackTraceToString())
                        binding.ivImageSet.isGone = true
                    }
                }
            }
        }

        // Authors whose status is "admin" get no more-options button.
        if (createUser["status"] == "admin") {
            binding.ivMore.isGone = true
        }

        // A deleted parent shows the trash image and a fixed grey message. Author, menu and images
        // are hidden, and the style and like setup below are skipped.
        if (item["type"].toString() == "delete") {
            Glide.with(this).load(R.drawable.img_trash).into(binding.ivProfile)
            binding.tvName.isGone = true
            binding.ivMore.isGone = true
            binding.lyCommentImage.isGone = true
            binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
            binding.tvComment.text = resources.getString(R.string.msg_delete_re_reply)
        } else {
            if (option.containsKey("style")) {
                (option["style"] as Map<*, *>).forEach {
                    // fontSize is applied in dip. letterSpacing is multiplied by 0.05 em, so 2
                    // becomes 0.1. lineSpacing is converted from dp and added as extra spacing
                    // while the current multiplier is kept. Other keys are ignored, and
                    // non-numeric values throw NumberFormatException.
                    when (it.key) {
                        "fontSize" -> binding.tvComment.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            it.value.toString().toFloat()
                        )

                        "letterSpacing" -> binding.tvComment.letterSpacing =
                            0.05F * it.value.toString().toFloat()

                        "lineSpacing" -> binding.tvComment.setLineSpacing(
                            dpToPx(it.value.toString().toDouble().toInt()).toFloat(),
                            binding.tvComment.lineSpacingMultiplier
                        )
                    }
                }
            }
            binding.tvComment.text = item["value"].toString()
            // The value must be a real Boolean. A string such as "true" fails this cast.
            if (option.containsKey("isLike") && option["isLike"] as Boolean) {
                binding.cbLikeButton.isVisible = true
                binding.tvLikeCount.isVisible = true
                if (item.containsKey("_docTimelineLike")) {
                    try {
                        binding.tvLikeCount.isVisible = true
                        if ((item["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                            // The count may be a plain number or a map holding "value". The
                            // runtime class name containing "Map" selects the nested form, so
                            // {count: {value: 3}} shows "3".
                            binding.tvLikeCount.text = if ((item["_docTimelineLike"] as Map<*, *>)["count"]?.javaClass?.simpleName.toString().contains("Map")) {
                                parseInt(toMapAny((item["_docTimelineLike"] as Map<*, *>)["count"])["value"]).toString()
                            } else {
                                parseInt((item["_docTimelineLike"] as Map<*, *>)["count"]).toString()
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                        }
                    } catch (e: Exception) {
                        // A count that cannot be parsed hides the number but keeps the like button
                        // visible.
                        binding.tvLikeCount.isGone = true
                    }
                    if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                        // The button is checked whenever a myCount key exists, whatever its value.
                        binding.cbLikeButton.isChecked = (item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                    }
                }

                // CompoundButton toggles before calling the click listener, so isChecked is
                // already the new state. feedItemLikeClick runs first; with a blank token it shows
                // the login prompt, and the toggle is undone here. Otherwise the number changes by
                // one locally without waiting for the server, and never drops below 0.
                binding.cbLikeButton.setOnClickListener {
                    feedItemLikeClick(item, binding.cbLikeButton.isChecked)
                    if (getAppOption().token!!.isBlank()) {
                        binding.cbLikeButton.isChecked = !binding.cbLikeButton.isChecked
                        return@setOnClickListener
                    }
                    if (binding.cbLikeButton.isChecked) {
                        binding.tvLikeCount.text = ((binding.tvLikeCount.text.toString().toDouble().toInt()) + 1).toString()
                    } else {
                        if (binding.tvLikeCount.text.toString().toDouble().toInt() > 0) {
                            binding.tvLikeCount.text = ((binding.tvLikeCount.text.toString().toDouble().toInt()) - 1).toString()
                        } else {
                            binding.tvLikeCount.text = "0"
                        }
                    }
                }
            }
        }

        // Opens the edit/report menu for the parent item, tagged with activityName
        // "OhmyReReplyActivityV2". The subscription is added to the shared disposable.
        binding.ivMore.clicks().observeOn(
            AndroidSchedulers
            .mainThread()
        ).subscribe {
            val bottomSheetDialogReReplyCrud = OhmyBottomSheetDialogReReplyCrud()
            bottomSheetDialogReReplyCrud.item = item
            bottomSheetDialogReReplyCrud.activityName = "OhmyReReplyActivityV2"
            bottomSheetDialogReReplyCrud.show(supportFragmentManager, "OhmyReReplyActivityV2")
        }.addTo(disposable)

        binding.ivSend.clicks().observeOn(
            AndroidSchedulers
            .mainThread()
        ).subscribe {
            // createReply resets its own paging fields before sending.
            startIdx = 0
            createReply()
        }.addTo(disposable)

        // Only the View.OnScrollChangeListener callback is invoked by setOnScrollChangeListener on
        // this view.
        binding.lyScrollView.setOnScrollChangeListener (object : View.OnScrollChangeListener, RecyclerView.OnScrollListener() {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The toolbar title and underline fade in with scroll: alpha is scrollY × 0.01,
                // reaching 1 at 100 px.
                binding.toolbar.toolbarTitle.alpha = (scrollY * 0.01).toFloat()
                binding.toolbar.toolbarUnderLine.alpha = (scrollY * 0.01).toFloat()
                // -1: can scroll up, 1: can scroll down
                if (binding.lyScrollView.canScrollVertically(-1) && !binding.lyScrollView.canScrollVertically(
                        1
                    )
                ) {
                    try {
                        // Being able to scroll up but not down means the bottom has been reached.
                        // The next 15 rows are then appended rather than replacing the list.
                        // Because getReReplyList moves replySkip forward before its response
                        // arrives, repeated bottom events ask for successive pages, not the same
                        // one. The catch repeats the same request once.
                        if (!isLast) {
                            replyLimit = 15
                            isReplyClear = false
                            getReReplyList()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, e.stackTraceToString())
                        if (!isLast) {
                            replyLimit = 15
                            isReplyClear = false
                            getReReplyList()
                        }
                    }
                }
            }
        })
    }
    // endregion

    override fun onImageDoubleTapClick(item: String) {
        // Unlike the single-image tap, this goes through activityResult, so a result code from the
        // zoom screen reaches that handler.
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        activityResult.launch(intent)
    }

    /**
     * Takes a snapshot of replySkip and replyLimit, requests that slice of replies for the parent
     * item, and merges the response into reReplyList.
     */
    private fun getReReplyList() {
        binding.loading.loading.isVisible = true
        var skip = replySkip
        val limit = replyLimit
        var sort: List<Any?> = listOf()
        // Uses the shared replySort only when it is non-empty; otherwise an empty $sort list is
        // sent.
        if (replySort != null && (replySort)!!.isNotEmpty()) {
            sort = replySort!!
        }

        val filters = mutableListOf<Map<*, *>>()
        // Matches rows whose component is "_reply" and whose documentId equals the parent's
        // _id.$oid.
        filters.add(mapOf<String, Any>("component" to "_reply"))
        filters.add(mapOf<String, Any>("documentId" to mapOf("\$eq" to mapOf("\$oid" to (item["_id"] as Map<*, *>)["\$oid"]))))

        // The stages are sent as keys of one object under "pipeline", not as an ordered array.
        val pipeline = JSONObject(
            mapOf(
                "pipeline" to mapOf(
                    "\$skip" to skip,
                    "\$limit" to limit,
                    "\$sort" to sort,
                    "\$match" to mapOf("\$and" to filters)
                )
            )
        )
        val model =
            ApiViewModel()
        // Moves the offset forward at request time, not on response. For example, skip 0 with
        // limit 15 leaves replySkip at 15 even if the request later fails.
        skip += limit
        replySkip = skip

        // Each call builds a new model and observers bound to this activity's lifecycle. A
        // response without a "data" key changes nothing.
        model.getData.observe(this) { it ->
            if (it != null) {
                if (it.containsKey("data")) {
                    @Suppress("UNCHECKED_CAST") val list: List<Map<*, *>> =
                        it["data"] as List<Map<*, *>>
                    if (isReplyClear) {
                        // isReplyClear is not reset here. It stays true until the scroll loader
                        // sets it to false.
                        reReplyList.clear()
                    }
                    // Incoming rows equal to ones already held are removed first and then added
                    // again, so overlapping pages do not duplicate. Map equality compares whole
                    // contents.
                    reReplyList.removeIf {
                        list.contains(it)
                    }
                    reReplyList.addAll(list)
                    // Deleted rows are dropped only when option.comment.deleteType is "remove".
                    // Otherwise they stay and are shown by the adapter.
                    reReplyList.removeIf {
                        /** isDelete 의 경우 remove라면 remove, default(value) 라면 반환만*/
                        if (it["type"].toString() == "delete" && option.containsKey("comment") && (option["comment"] as Map<*, *>).containsKey(
                                "deleteType"
                            )
                        ) {
                            (option["comment"] as Map<*, *>)["deleteType"].toString() == "remove"
                        } else {
                            false
                        }
                    }

                    // For example, a limit of 15 with 9 rows returned sets isLast to true. Exactly
                    // 15 rows leaves it false, so one more fetch happens and may return nothing.
                    isLast = limit > parseInt(list.size)
                    // A new adapter and layout manager are attached on every response.
                    val adapter = OhmyReReplyAdapter(
                        this,
                        disposable,
                        items = reReplyList,
                        parentItem = item,
                        interaction = this,
                        option = option
                    )
                    val layoutManager = LinearLayoutManager(this)
                    binding.rvReReply.apply {
                        this.adapter = adapter
                        this.layoutManager = layoutManager
                    }
                }
            }
        }

        model.loadError.observe(this) {
            // An empty string means no error; any other text is shown as a toast.
            if (it != "") {
                showToast(this, it.toString())
            }
        }

        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.isVisible = true
                } else {
                    binding.loading.loading.isGone = true
                }
            }
        }

        // aggregateForTableWithDocTimeline on the _docTimeline collection.
        model.fetchData(ApiModel(ApiType.aggregateForTableWithDocTimeline, "_docTimeline", "_docTimeline", documentJson = pipeline))
    }

    /**
     * Called with an action name and runs it for the chosen reply. Block and delete actions ask
     * for confirmation first, and filter { i -> i } lets only a confirmed answer through. Unknown
     * action names do nothing.
     */
    fun reReplyCrudItemClick(item: Map<*, *>, parentItem: Map<*, *>, action: String, isMain: Boolean = false) {
        when(action) {
             "reportItem" -> {
                 reportItem(item, isUser = false, isReply = true)
            }
            "reportUser" -> {
                // isReply keeps its default of false for user reports.
                reportItem(item, isUser = true)
            }
            "blockItem" -> {
                // The item is cast to a mutable map; a read-only map instance passes this
                // unchecked cast because it is erased at runtime.
                showConfirmDialog(this, resources.getString(R.string.msg_confirm_block_reply_title), resources.getString(R.string.msg_confirm_block_reply_desc)).toObservable().filter { i -> i }.subscribe { _ ->
                    @Suppress("UNCHECKED_CAST")
                    this.blockItem(mapOf<String, Any>(), 0, item as MutableMap<String, Any>, true)
                }.addTo(disposable)
            }
            "blockUser" -> {
                showConfirmDialog(this, resources.getString(R.string.msg_confirm_block_user_title), resources.getString(R.string.msg_confirm_block_user_desc)).toObservable().filter { i -> i }.subscribe { _ ->
                    @Suppress("UNCHECKED_CAST")
                    this.blockUser(mapOf<String, Any>(), 0, item as MutableMap<String, Any>, true)
                }.addTo(disposable)
            }
            "delete" -> { // block(차단), report(신고), delete(플랫폼에서 삭제)
                // isMain tells deleteReply whether the row being deleted is the parent shown at
                // the top.
                showConfirmDialog(this, null, resources.getString(R.string.msg_confirm_delete_reply)).toObservable().filter { i -> i }.subscribe { _ ->
                    deleteReply(item, isMain)
                }.addTo(disposable)
        }
        }
    }

    /**
     * Deletes by update: the row keeps its _id and its type is set to "delete". The paging fields
     * are reset before sending, so the reload after success covers every row already loaded. For
     * example, with replySkip at 30 the reload asks for skip 0, limit 30.
     */
    private fun deleteReply(item: Map<*, *>, isMain: Boolean = false) {
        binding.loading.loading.isVisible = true
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0
        val params = JSONObject(
            mapOf(
                "_id" to item["_id"],
                "type" to "delete"
            )
        )

        val model =
            ApiViewModel()

        model.getData.observe(this) {
            if (it != null) {
                // On success, deleting the parent shows a completion alert, then sets REPLY_RELOAD
                // and finishes. Deleting a child reply reloads the list instead.
                isReplyDataChange = true
                if (isMain) {
                    showAlertDialogNoTitle(this, resources.getString(R.string.msg_complete_delete)).toObservable().subscribe { _ ->
                        this.setResult(REPLY_RELOAD)
                        finish()
                    }.addTo(disposable)
                }
                else {
                    startIdx = 0
                    getReReplyList()
                }
            }
        }
        model.loadError.observe(this) {
            if (it != "") {
                showToast(this, it.toString())
            }
        }
        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.isVisible = true
                } else {
                    binding.loading.loading.isGone = true
                }
            }
        }
        model.fetchData(ApiModel(ApiType.update, "_docTimeline", "_docTimeline", documentJson = params))
    }

    /**
     * Requires a non-empty token (a null token throws). It looks up the _code entry
     * "_reportStatus" and shows its _subs as choices in RadioDialogActivity. The chosen reason
     * comes back through activityResult and then goes to report.
     */
    private fun reportItem(item: Map<*, *>, isUser: Boolean = false, isReply: Boolean = false) {
        if (token!!.isNotEmpty()) {
            val params = JSONObject(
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

            val model =
                ApiViewModel()
            model.getData.observe(this) {
                if (it != null) {
                    // When the lookup returns no rows, the report is sent at once with an empty
                    // reason.
                    if (it.containsKey("result") && (it["result"] as List<*>).isNotEmpty()) {
                        // 리포트 조회 성공 시 처리
                        val result = it["result"] as List<*>
                        // The first result must be an org.bson Document holding a _subs list of
                        // maps; any other shape fails the cast.
                        @Suppress("UNCHECKED_CAST")
                        val list =
                            (result[0] as Document)["_subs"] as List<Map<*, *>>
                        val intent = Intent(this, RadioDialogActivity::class.java)
                        // Assumes _id is a map, such as {"$oid": ...}, before it is passed as
                        // Serializable.
                        intent.putExtra("itemId", item["_id"] as Map<*, *> as Serializable)
                        intent.putExtra("item", item as Serializable)
                        intent.putExtra("list", list as Serializable)
                        intent.putExtra("radioType", "report")
                        intent.putExtra("isUser", isUser)
                        intent.putExtra("isReply", isReply)
                        activityResult.launch(intent)
                    } else {
                        // No reason to select, so just report.
                        @Suppress("UNCHECKED_CAST")
                        val reportItem = (item as Map<String, Any>) + mapOf(
                            "reason" to "",
                            "selectedItem" to mapOf("_name" to ""),
                        )
                        report(reportItem, isUser, isReply)
                    }
                }
            }
            model.loadError.observe(this) {
                if (it != "") {
                    showToast(this, it.toString())
                }
            }
            model.loading.observe(this) {
                it?.let {
                    if (it) {
                        binding.loading.loading.isVisible = true
                    } else {
                        binding.loading.loading.isGone = true
                    }
                }
            }
            // The login prompt in the else branch appears only when the token is empty.
            model.fetchData(ApiModel(ApiType.list, "_code", "_code", documentJson = params))
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).toObservable().filter { i -> i }.subscribe { _ ->
                moveToLogin()
            }.addTo(disposable)
        }
    }

    /**
     * Creates a _report row pointing at the reported item, typed "reportUser" or "report". Its
     * value is the login user's oid, and its json is a copy of the item without keys containing
     * "_docTimeline". The filters repeat the identifying fields in the same shape as the like
     * requests.
     */
    private fun report(reportItem: Map<String, Any>, isUser: Boolean = false, isReply: Boolean = true) {
        binding.loading.loading.isVisible = true
        // The item's _id map becomes a JSONObject used both as documentId and in the filters.
        val documentId = JSONObject(reportItem["_id"] as Map<*, *>)
        // The reason is read from selectedItem._name, so reportItem must contain a selectedItem
        // map.
        val params = JSONObject(
            mapOf(
                "metaCode" to metaCode,
                "collectionName" to collectionName,
                "documentId" to documentId,
                "component" to "_report",
                "type" to if (isUser) "reportUser" else "report",
                "value" to getLoginUserId().getString("\$oid"),
                "json" to JSONObject(reportItem.filter { !it.key.contains("_docTimeline") }), // _docTimeline 빼기
                "reason" to (reportItem["selectedItem"] as Map<*, *>)["_name"].toString(),
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "metaCode", metaCode),
                    mapOfLikeFilterData("eq", "collectionName", collectionName),
                    mapOfLikeFilterData("eq", "documentId", documentId),
                    mapOfLikeFilterData("eq", "component", "_report"),
                    mapOfLikeFilterData("eq", "type", if (isUser) "reportUser" else "report"),
                    mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid")),
                )
            )
        )

        val model =
            ApiViewModel()

        model.getData.observe(this) {
            if (it != null) {
                // A code of 1, as a number or as a string, shows the confirmation. Any other code
                // shows the server error alert, and a response without a code shows nothing.
                if (it.isNotEmpty() && it.containsKey("code")) {
                    if (it["code"] == 1 || it["code"] == "1") {
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_report)).toObservable().subscribe {

                        }.addTo(disposable)
                    }
                    else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }
        }
        model.loadError.observe(this) {
            if (it != "") {
                showToast(this, it.toString())
            }
        }
        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.isVisible = true
                } else {
                    binding.loading.loading.isGone = true
                }
            }
        }
        model.fetchData(ApiModel(ApiType.create, "_docTimeline", "_docTimeline", documentJson = params))
    }

    /**
     * Reads the existing blockedItems from baseUserInfo with Jackson, appends the chosen reply,
     * and sends the whole list as an update of the login user. There is no duplicate check, so
     * blocking an id already listed appends it again. A successful update calls reLogin, whose own
     * success reloads the replies.
     */
    private fun blockItem(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any>, isReply: Boolean = false) {
        val blockedItems: MutableList<Any> = mutableListOf()
        if (token!!.isNotEmpty()) {
            // baseUserInfo is turned into text and parsed again with a new ObjectMapper on each
            // call.
            val map = ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)
            if (map.containsKey("blockedItems")) {
                @Suppress("UNCHECKED_CAST")
                val blockedItemsContent = map["blockedItems"] as List<Any>
                blockedItems.addAll(blockedItemsContent)
            }

            val reason = ""
            // Each entry records the reply's _id, the collection "_docTimeline" and an empty block
            // reason.
            blockedItems.add(
                mapOf(
                    "_id" to itemData["_id"],
                    "collectionName" to  "_docTimeline",
                    "blockReason" to reason
                )
            )

            val param = JSONObject()
            param.put("_id", getLoginUserId())
            param.put("blockedItems", JSONArray(blockedItems))

            binding.loading.loading.isVisible = true
            val model =
                ApiViewModel()

            model.getData.observe(this) {
                if (it != null) {
                    reLogin()
                }
            }

            model.loadError.observe(this) {
                if (it != "") {
                    showToast(this, it.toString())
                }
            }

            model.loading.observe(this) {
                it?.let {
                    if (it) {
                        binding.loading.loading.isVisible = true
                    } else {
                        binding.loading.loading.isGone = true
                    }
                }
            }

            model.fetchData(ApiModel(ApiType.update, "_users", "_users", documentJson = param))
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).toObservable().filter { i -> i }.subscribe { _ ->
                moveToLogin()
            }.addTo(disposable)
        }
    }

    /**
     * Same flow as blockItem, but for the reply's author: it appends the author's _id, email and
     * display name to blockedUsers. A missing email or name becomes the text "null".
     */
    private fun blockUser(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any>, isReply: Boolean = false) {
        // Read before the token check, so a missing _createUser throws even when the user is not
        // logged in.
        val createUserData = (itemData["_createUser"] as Map<*, *>)
        val blockedUsers: MutableList<Any> = mutableListOf()
        if (token!!.isNotEmpty()) {
            val map = ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)
            if (map.containsKey("blockedUsers")) {
                @Suppress("UNCHECKED_CAST")
                val blockedUserContent = map["blockedUsers"] as List<Any>
                blockedUsers.addAll(blockedUserContent)
            }

            val reason = ""
            blockedUsers.add(
                mapOf(
                    "_id" to createUserData["_id"],
                    "email" to createUserData["email"].toString(),
                    "name" to if (getAppOption().isNickName!!) {
                        // The name stored follows the same isNickName choice as the labels in
                        // initUi.
                        createUserData["nickname"]
                    } else {
                        createUserData["name"]
                    }.toString(),
                    "blockReason" to reason
                )
            )

            val param = JSONObject()
            param.put("_id", getLoginUserId())
            param.put("blockedUsers", JSONArray(blockedUsers))

            binding.loading.loading.isVisible = true
            val model =
                ApiViewModel()

            model.getData.observe(this) {
                if (it != null) {
                    reLogin()
                }
            }

            model.loadError.observe(this) {
                if (it != "") {
                    showToast(this, it.toString())
                }
            }

            model.loading.observe(this) {
                it?.let {
                    if (it) {
                        binding.loading.loading.isVisible = true
                    } else {
                        binding.loading.loading.isGone = true
                    }
                }
            }

            model.fetchData(ApiModel(ApiType.update, "_users", "_users", documentJson = param))
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).toObservable().filter { i -> i }.subscribe { _ ->
                moveToLogin()
            }.addTo(disposable)
        }
    }

    /**
     * Logs in again with the stored credentials: snsLogin when isSocialAutoLogin is set, email
     * login otherwise. A code of 1, as a number or as a string, reloads every reply loaded so far.
     */
    private fun reLogin() { // 재 로그인
        val params = JSONObject(
            mutableMapOf(
                "loginId" to getAppOption().loginId,
                "loginPw" to getAppOption().loginPw,
                "registerType" to getAppOption().registerType
            ) as Map<*, *>
        )

        val model =
            ApiViewModel()

        model.getData.observe(this) {
            if (it != null) {
                if (it.isNotEmpty() && it.containsKey("code")) {
                    if (it["code"] == 1 || it["code"] == "1") {
                        // Same reset as deleteReply, so the reload covers everything loaded before
                        // the block.
                        isReplyClear = true
                        replyLimit = replySkip
                        replySkip = 0
                        getReReplyList()
                    }
                    else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }
        }

        model.loadError.observe(this) {
            if (it != "") {
                showToast(this, it.toString())
            }
        }

        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.isVisible = true
                } else {
                    binding.loading.loading.isGone = true
                }
            }
        }
        // The social path uses socialId, socialType and the stored loginId as email; the built
        // params are used only by the email path.
        val currentModel = if (getAppOption().isSocialAutoLogin!!) {
            ApiModel(
                ApiType.snsLogin,
                documentJson = JSONObject(
                    mapOf(
                        "userId" to getAppOption().socialId,
                        "email" to getAppOption().loginId,
                        "socialType" to getAppOption().socialType,
                        "registerType" to getAppOption().registerType
                    )
                )
            )
        } else {
            ApiModel(ApiType.emailLogin, documentJson = params)
        }

        model.fetchData(currentModel)
    }

    /**
     * Posts the text in etReply as a new "_reply" row under the parent's _id.$oid, with json._id
     * set to the parent's documentId. Whatever etReply holds is sent, including empty text. The
     * paging fields are reset first so the reload after success covers every row already shown.
     */
    private fun createReply() {
        binding.loading.loading.isVisible = true
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0
        val params = JSONObject(
            mapOf(
                "metaCode" to metaCode,
                "collectionName" to collectionName,
                "documentId" to mapOf("\$oid" to (this@OhmyReReplyActivityV2.item["_id"] as Map<*, *>)["\$oid"]),
                "component" to "_reply",
                "type" to "text",
                "value" to binding.etReply.text.toString(),
                "json" to mapOf(
                    "_id" to this@OhmyReReplyActivityV2.item["documentId"])
            )
        )

        // Unlike the other calls, this goes straight to HttpAppClient with a Bearer token and
        // sysLocale. Work runs on io and results are handled on the main thread. On success the
        // input is cleared, the keyboard is hidden, REPLY_RELOAD is set at once and the list
        // reloads. On error only the spinner, a log line and a toast follow, and the reset paging
        // fields stay, so the next scroll load restarts at offset 0 and relies on the duplicate
        // removal in getReReplyList.
        HttpAppClient.appInstance.requestCreate("Bearer $token", "_docTimeline", "_docTimeline", params,
            getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.isGone = true
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    isReplyDataChange = true
                    binding.etReply.text.clear()
                    val view = currentFocus
                    val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    if (view != null) {
                        // Hides the keyboard only when some view has focus to supply a window
                        // token.
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }

                    binding.loading.loading.isGone = true
                    this.setResult(REPLY_RELOAD)
                    getReReplyList()
                }
            ).addTo(disposable)
    }

    override fun onFeedItemLikeClick(item: Map<*, *>, like: Boolean) {
        // Adapter rows land here with the state they want; the call is forwarded to the same path
        // as the header like button.
        super.onFeedItemLikeClick(item, like)
        feedItemLikeClick(item, like)
    }

    /**
     * With a non-blank token, it finds the item's ObjectId by turning the map into JSON, reading
     * it as a BSON document and taking _id. This needs _id in extended form such as {"$oid":
     * "..."}; otherwise it throws. Without a token it offers the login screen.
     */
    private fun feedItemLikeClick(item: Map<*, *>, like: Boolean) {
        if (getAppOption().token!!.isNotBlank()) {
            val jsonObject = JSONObject(mapOf("\$oid" to JsonObject(JSONObject(item).toString()).toBsonDocument().getObjectId("_id").value.toString()))
            if (like) {
                like(jsonObject)
            } else {
                disLike(jsonObject)
            }
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).toObservable().filter { it }.subscribe {
                // 로그인 이동
                moveToLogin()
            }.addTo(disposable)
        }
    }

    /**
     * Upserts one "_like" row for this user and document. The filters match on metaCode,
     * collectionName, documentId, component, type and user oid, so a repeated like targets the
     * same row. metaCode and collectionName fall back to the activity's own values when the custom
     * ones are blank. No loading observer is attached, so the spinner does not show.
     */
    private fun like(itemId: JSONObject?, customMetaCode: String = "", customCollectionName: String = "") {
        // Callers here always pass a non-null itemId; the fallback is used only for null.
        val documentId = itemId ?:  JSONObject(mapOf("\$oid" to itemId))
        // The whole baseUserInfo is sent as the like's json, and its _id.$oid as the value.
        val loginUser = baseUserInfo
        val params = JSONObject(
            mapOf(
                "metaCode" to customMetaCode.ifBlank { metaCode },
                "collectionName" to customCollectionName.ifBlank { collectionName },
                "documentId" to documentId,
                "component" to "_like",
                "type" to "like",
                "value" to loginUser.getJSONObject("_id").getString("\$oid"),
                "json" to loginUser,
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "metaCode", customMetaCode.ifBlank { metaCode }),
                    mapOfLikeFilterData("eq", "collectionName", customCollectionName.ifBlank { collectionName }),
                    mapOfLikeFilterData("eq", "documentId", documentId),
                    mapOfLikeFilterData("eq", "component", "_like"),
                    mapOfLikeFilterData("eq", "type", "like"),
                    mapOfLikeFilterData("eq", "value", loginUser.getJSONObject("_id").getString("\$oid")),
                )
            )
        )

        val model = ApiViewModel()

        model.getData.observe(this) {
            if (it != null) {
                isReplyDataChange = true
            }
        }

        model.loadError.observe(this) {
            if (it != "") {
                showToast(this, it.toString())
            }
        }

        model.fetchData(ApiModel(ApiType.upsert, "_docTimeline", "_docTimeline", documentJson = params))
    }

    /**
     * Removes every "_like" row matching the same six filters that like uses, via deleteAll.
     * Success only marks the data as changed.
     */
    private fun disLike(itemId: JSONObject?, customMetaCode: String = "", customCollectionName: String = "") {
        val documentId = itemId ?:  JSONObject(mapOf("\$oid" to itemId))
        val loginUser = baseUserInfo
        val params = JSONObject(
            mapOf(
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "metaCode", customMetaCode.ifBlank { metaCode }),
                    mapOfLikeFilterData("eq", "collectionName", customCollectionName.ifBlank { collectionName }),
                    mapOfLikeFilterData("eq", "documentId", documentId),
                    mapOfLikeFilterData("eq", "component", "_like"),
                    mapOfLikeFilterData("eq", "type", "like"),
                    mapOfLikeFilterData("eq", "value", loginUser.getJSONObject("_id").getString("\$oid")),
                )
            )
        )

        val model = ApiViewModel()

        model.getData.observe(this) {
            if (it != null) {
                isReplyDataChange = true
            }
        }

        model.loadError.observe(this) {
            if (it != "") {
                showToast(this, it.toString())
            }
        }

        // No local list is changed; the header count was already adjusted by the click handler.
        model.fetchData(ApiModel(ApiType.deleteAll, "_docTimeline", "_docTimeline", documentJson = params))
    }

    /**
     * Chooses the login screen. isOhmyapp selects the Sample variants. When none of Google, Kakao,
     * KakaoSync or Apple is enabled, the email-only screen opens; otherwise the integrated one.
     * Started without a result, so onResume rebuilds the screen when the user comes back.
     */
    private fun moveToLogin() {
        Intent(this, OhmyLoginActivity::class.java)
        val intent = if (isOhmyapp()) {
            if (!getAppOption().isGoogle!! && !getAppOption().isKakao!! && !getAppOption().isKakaoSync!! && !getAppOption().isApple!!) {
                Intent(this, OhmySampleEmailLoginActivity::class.java)
            } else {
                Intent(this, OhmySampleLoginActivity::class.java)
            }
        } else {
            if (!getAppOption().isGoogle!! && !getAppOption().isKakao!! && !getAppOption().isKakaoSync!! && !getAppOption().isApple!!) {
                Intent(this, OhmyEmailLoginActivity::class.java)
            } else {
                Intent(this, OhmyIntegratedLoginActivity::class.java)
            }
        }
        startActivity(intent)
    }

    override fun onRereplyMoreItemClick(item: Map<*, *>, parentItem: Map<*, *>) {
        super.onRereplyMoreItemClick(item, parentItem)
        // activityName "OhmyReReplyActivityV2Reply" marks the sheet as opened for a child reply,
        // unlike the header's "OhmyReReplyActivityV2". The fragment tag is the same in both cases.
        val bottomSheetDialogReReplyCrud = OhmyBottomSheetDialogReReplyCrud()
        @Suppress("UNCHECKED_CAST")
        bottomSheetDialogReReplyCrud.item = item as MutableMap<String, Any>
        @Suppress("UNCHECKED_CAST")
        bottomSheetDialogReReplyCrud.parentItem = parentItem as MutableMap<String, Any>
        bottomSheetDialogReReplyCrud.activityName = "OhmyReReplyActivityV2Reply"
        bottomSheetDialogReReplyCrud.show(supportFragmentManager, "OhmyReReplyActivityV2")
    }

    /**
     * Same as the overload above but passes no parentItem to the sheet.
     */
    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val bottomSheetDialogReReplyCrud = OhmyBottomSheetDialogReReplyCrud()
        @Suppress("UNCHECKED_CAST")
        bottomSheetDialogReReplyCrud.item = item as MutableMap<String, Any>
        bottomSheetDialogReReplyCrud.activityName = "OhmyReReplyActivityV2Reply"
        bottomSheetDialogReReplyCrud.show(supportFragmentManager, "OhmyReReplyActivityV2")
    }

    override fun onButtonItemClick(item: Map<*, *>) {
        super.onButtonItemClick(item)
        try {
            // Replaces the input with an "@nickname " mention of the row's author. Any failure to
            // read the nickname is ignored and leaves the text unchanged.
            binding.etReply.setText("@${toMapAny(item["_createUser"])["nickname"].toString()} ")
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Exposes the launcher so other components can start screens whose results go through the same
     * handler.
     */
    fun getActivityResult() = activityResult

    /**
     * Shows the alert and subscribes with no handlers; the subscription is kept in disposable.
     */
    @Suppress("SameParameterValue")
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
