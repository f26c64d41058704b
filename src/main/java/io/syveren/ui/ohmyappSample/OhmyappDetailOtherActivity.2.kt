package io.syveren.ui.ohmyappSample

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyReplyAdapter
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.dpToPx
import io.syveren.utils.parseBoolean
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyappDetailOtherActivity : BaseActivity() {

    private var isReplyClear = false
    private var isReplyLast = false
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    private var domainItem: MutableMap<String, Any> = mutableMapOf()
    private var replyMap: Map<*, *> = mapOf<Any, Any>()
    /**
     * Page size for reply requests, reset to 15 before each bottom-of-scroll load.
     */
    private var replyLimit = 15
    private var replyList: MutableList<Map<String, Any>> = mutableListOf()
    private var viewReplyManager: LinearLayoutManager = LinearLayoutManager(this)

    fun initUi() {
        binding.textView64.text = resources.getString(R.string.str_ohmyapp_my_app)
        binding.tvReplyCount.text = resources.getString(R.string.str_reply_zero)

        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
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
        // Shown only when isPick exists and parses as true.
        if (domainItem.containsKey("isPick") && parseBoolean(domainItem["isPick"])) {
            binding.tvPick.visibility = View.VISIBLE
        } else {
            binding.tvPick.visibility = View.GONE
        }
        var likeCount = 0
        //좋아요 상태 판별
        if (domainItem.containsKey("_docTimelineLike") && (domainItem["_docTimelineLike"] as Map<*, *>).containsKey(
                "myCount"
            )
        ) {
            // Checked only when myCount is present; otherwise the box is left as it is.
            binding.cbLike.isChecked =
                (domainItem["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
        }
        if (domainItem.containsKey("_docTimelineLike") && (domainItem["_docTimelineLike"] as Map<*, *>).containsKey(
                "count"
            )
        ) {
            // The count is read as text and parsed as a double before truncating, so "12.0" and 12
            // both give 12; a parse failure here is not caught.
            likeCount = (((domainItem["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString()).toDouble()
                .toInt()
        }

        val likeTvBackground = GradientDrawable()
        likeTvBackground.setColor(Color.parseColor(appOption.lightGray))
        likeTvBackground.cornerRadius = dpToPx(20).toFloat()

        getListFromServer()

        try {
            binding.textView64.text = String.format(
                resources.getString(R.string.str_ohmyapp_create_user),
                (domainItem["user"] as Map<*, *>)["nickname"]
            )
        } catch (e: Exception) {
            // On failure the header keeps the text set at the start of this method.
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }

        // A private item shows only the private label; a public one shows views and likes, with
        // views falling back to "0" when unreadable.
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

        // Hidden when the headline is missing or null.
        if (domainItem.containsKey("headline") && domainItem["headline"] != null) {
            binding.tvHeadline.visibility = View.VISIBLE
            binding.tvHeadline.text = (domainItem["headline"]).toString()
        } else {
            binding.tvHeadline.visibility = View.GONE
        }


        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
            .addTo(getDisposable())

        val errorImg = ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)
        val img_holder_background = GradientDrawable()
        img_holder_background.cornerRadius = dpToPx(14).toFloat()

        // The literal text "null" is treated the same as a missing icon.
        if (domainItem.containsKey("appIcon") && domainItem["appIcon"] != null && domainItem["appIcon"] != "null") {
            try {
                val miniImg: String = try {
                    // A path containing "http" is used as is; otherwise it is prefixed with the
                    // assets host.
                    if ((toListOfMaps(domainItem["appIcon"])[0] as Map<*, *>)["path"].toString()
                            .contains("http")
                    ) {
                        (toListOfMaps(domainItem["appIcon"])[0] as Map<*, *>)["path"].toString()
                    } else {
                        "https://assets.sample-service.example/" + ((domainItem["appIcon"] as List<*>)[0] as Map<*, *>)["path"]
                    }
                } catch (e: Exception) {
                    // If the icon cannot be read as a list of maps, its whole string form is used
                    // instead.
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
                    // otherwise to the media host; a null ohmyServiceUrl throws and falls to the
                    // catch below.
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
                Log.e("OhmyappDetailActivity", e.stackTraceToString())
                // Any error while resolving or loading the icon shows the ghost icon instead.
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
            // The default icon gets 16dp padding and a grey rounded background so it does not fill
            // the frame.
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
            // Uses the first avatar entry's path when present; otherwise the avatar's string form,
            // and "" if the user map is unusable.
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


        // Empty, "[]" or "null" avatar text falls back to the default user image.
        if (imageText.isNullOrEmpty() || imageText == "[]" || imageText == "null") {
            imageText = appOption.defaultUserImage.toString()
        }
        if (imageText.contains("http").not()) {
            imageText =
                "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.sample-service.example/") + imageText
        }


        binding.ivProfile.clipToOutline = true
        Glide.with(binding.ivSimpleImage).load(imageText).centerCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .into(binding.ivProfile)

        binding.tvImageSetCnt.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
        // 배너 이미지
        var imageSetList = mutableListOf<String>()
        // The adapter is created before imageSetList is filled, so notifyDataSetChanged is called
        // once items are added.
        val vpAdapter = OhmyappBannerImageSetViewAdapter(this, imageSetList, this)
        val bannerImage = try{
            // A missing or non-list value makes the cast throw, which leaves an empty list and the
            // placeholder branch.
            domainItem["bannerImage"] as List<Map<String, Any>>
        }catch (e: Exception){
            listOf<Map<String, Any>>()
        }

        if(bannerImage.isNotEmpty()){
            bannerImage.forEach {
                imageSetList.add(it["path"].toString())
            }

            // Two or more images use the pager; exactly one uses the single zoomable view.
            if (imageSetList.size > 1) {
                binding.lyImageSetViewPager.visibility = View.VISIBLE
                binding.ivImageSet.visibility = View.GONE
                // The counter starts at the first page before any page callback fires.
                binding.tvImageSetCnt.text = "1" + " / " + imageSetList.size


                val vp = binding.vpImageSet
                vp.adapter = vpAdapter
                vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        binding.tvImageSetCnt.text =
                            (position % imageSetList.size + 1).toString() + " / " + imageSetList.size
                    }
                })
                vp.setPageTransformer(DepthPageTransformer())
                vpAdapter.notifyDataSetChanged()
            } else {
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
                    // The tap handler receives the raw first path, not the URL built for loading.
                    val zoomBuilder =
                        Zoomy.Builder(this)
                            .target(binding.ivImageSet)
                            .enableImmersiveMode(false)
                            .tapListener { onImageDoubleTapClick(imageSetList[0]) }

                    zoomBuilder.register()
                } catch (e: Exception) {
                    // On any failure the pager stays hidden and the empty placeholder is shown.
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
        rectShape.setColor(Color.parseColor(appOption.textField))
        rectShape.setStroke(1, Color.parseColor(appOption.line))

        binding.etReply.background = rectShape
        binding.etReply.hint = resources.getString(R.string.hint_reply)
        binding.etReply.setHintTextColor(Color.parseColor(appOption.hint))
        binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A blank token means no login, so a confirm dialog appears; only a confirmation
                // reaches moveToLogin.
                if (token.isNotBlank()) {
                    // Blank reply text shows an alert and sends nothing.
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

        viewReplyAdapter = OhmyReplyAdapter(
            this,
            replyList,
            getDisposable(),
            this,
            replyMap
        )
        // Replaces the manager created at construction before it is attached to the list.
        viewReplyManager = LinearLayoutManager(this)


        binding.rvReply.apply {
            layoutManager = viewReplyManager
            adapter = viewReplyAdapter
        }
        getListReplyFromServer()
        binding.lyScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.toolbar.toolbarTitle.alpha = (scrollY.toDouble() * 0.01).toFloat()
            binding.toolbar.toolbarUnderLine.alpha = (scrollY.toDouble() * 0.01).toFloat()
            // Counts as the bottom only when the view can scroll up but not down, so content too
            // short to scroll never triggers paging.
            if (binding.lyScrollView.canScrollVertically(-1) && !binding.lyScrollView.canScrollVertically(
                    1
                )
            ) {
                // 가장 아래 도착
                try {
                    // Requests more replies only while isReplyLast is false, resetting replyLimit
                    // to 15 and isReplyClear to false before each request.
                    if (replyMap.isNotEmpty() && !isReplyLast) {
                        replyLimit = 15
                        isReplyClear = false
                        getListReplyFromServer()
                    }
                } catch (e: Exception) {
                    // On any failure the same guarded request is tried once more after logging.
                    Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    if (replyMap.isNotEmpty() && !isReplyLast) {
                        replyLimit = 15
                        isReplyClear = false
                        getListReplyFromServer()
                    }
                }
            }
        }


        val newCount = likeCount

        // tempCount starts from the loaded likeCount and lives only in this listener; it changes
        // before like() or disLike() runs and never drops below 0.
        var tempCount = newCount
        binding.cbLike.setOnClickListener {
            // 좋아요 반영
            if (binding.cbLike.isChecked) {
                tempCount += 1
                like()
            } else {
                if (tempCount > 0) {
                    tempCount -= 1
                } else {
                    tempCount = 0
                }
                disLike()
            }

            // Rebuilds the same label as the initial one, with tempCount in place of likeCount.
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

        binding.cbShare.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe { shareAction() }
            .addTo(getDisposable())

    }
}
