/*
 * Shows reply documents, each a loosely typed map, in a RecyclerView and sends their clicks to an
 * Interaction callback. onCreateViewHolder picks one holder layout for the whole list from
 * option["version"], and ListAdapter uses the companion's diff callback to decide which rows
 * rebind when a new list is submitted. Each holder resolves the author's avatar URL and display
 * name, formats the creation time, draws deleted replies as a placeholder, shows like counts and
 * hands nested replies to an OhmyReReplyAdapter. The V2 and V3 holders also show attached images,
 * and they can fold nested replies and load more of them from the server ten at a time. All
 * holders read the same option map, the token fixed at construction and appOptions, and they add
 * every click subscription made during bind to the shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.read

import android.annotation.SuppressLint
import com.jakewharton.rxbinding3.view.clicks
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewOhmyReplyItemBinding
import io.syveren.databinding.ViewOhmyReplyItemV2Binding
import io.syveren.databinding.ViewOhmyReplyItemV3Binding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.Interaction
import io.syveren.utils.dateStr
import io.syveren.utils.dpToPx
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.replySort
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Extends ListAdapter, so rows come from the list given to submitList and are read with getItem.
 * preDocument, inputData and postDocument are never read here; they are only passed on to the
 * nested adapters the holders build. Each OhmyReReplyAdapter gets a fresh mutable copy of
 * inputData, while V3's OhmyBasicRowAdapter gets the map itself.
 */
class OhmyReplyAdapter(
    private val context: Activity,
    private val items: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    var interaction: Interaction,
    private val option: Map<*, *>,
    private val preDocument: Map<String, Any> = mutableMapOf(),
    private val inputData: Map<String, Any> = mutableMapOf(),
    private val postDocument: Map<String, Any> = mutableMapOf()

) : ListAdapter<Map<*, *>, OhmyReplyViewHolder<Map<*, *>>>(diffCallback) {

    /**
     * Theme colors, service host, default avatar, locale, color mode and the nickname flag are
     * read from this shared options object on every bind, so a change there shows up on the next
     * rebind.
     */
    val appOption = App.appOptions
    /**
     * Resolved once when the adapter is built: ohmyToken when isOhmyapp() is true, otherwise
     * token, and the !! throws if the chosen one is null. A logged-out state must therefore be an
     * empty string. The holders treat that as no login: like taps are undone, the reply-create
     * control stays hidden and paging requests go out without a Bearer header.
     */
    private val token = if (isOhmyapp()) appOption.ohmyToken!! else appOption.token!!
    /**
     * Reads the row from the submitted list and passes the same map to whichever holder class was
     * created. All three holders expect one document shape: _createUser, _createTime, type, value,
     * _docTimelineLike and _docTimelineReply.
     */
    override fun onBindViewHolder(holder: OhmyReplyViewHolder<Map<*, *>>, position: Int) {
        val item = getItem(position)
        when (holder) {
            is ReplyItemViewHolder -> {
                holder.bind(item)
            }
            is ReplyItemV2ViewHolder -> {
                holder.bind(item)
            }
            is ReplyItemV3ViewHolder -> {
                holder.bind(item)
            }

        }

        holder.bind(item)
    }

    /**
     * The layout comes from option["version"], not from viewType, so every row of one adapter uses
     * the same holder class. "v2" and "v3" choose their own layouts, while "v1", any other value
     * and a missing key all fall back to ReplyItemViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyReplyViewHolder<Map<*, *>> {

        if (option.containsKey("version")) {
            // The match uses equals against String literals, so a version stored as a number or in
            // another case falls into the else branch and gets the v1 layout.
            when (option["version"]) {
                "v1" -> {
                    val v =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_ohmy_reply_item, parent, false)
                    // The holder gets the Activity passed to the adapter rather than
                    // parent.context. Its Glide requests, resource lookups and Zoomy registration
                    // all use that Activity.
                    return ReplyItemViewHolder(context, v)
                }
                "v2" -> {
                    val v =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_ohmy_reply_item_v2, parent, false)
                    return ReplyItemV2ViewHolder(context, v)
                }
                "v3" -> {
                    val v =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_ohmy_reply_item_v3, parent, false)
                    return ReplyItemV3ViewHolder(context, v)
                }
                else -> {
                    val v =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_ohmy_reply_item, parent, false)
                    return ReplyItemViewHolder(context, v)
                }
            }
        } else {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_ohmy_reply_item, parent, false)
            return ReplyItemViewHolder(context, v)
        }

    }

    companion object {
        /**
         * Tag for the Log.e calls made when an image setup or a reply page request fails.
         */
        const val TAG = "OhmyReplyAdapter"

        private val diffCallback = object : DiffUtil.ItemCallback<Map<*, *>>() {
            //첫 번째 매개변수 : 예전 데이터, 두 번째 매개변수 : 새로운 데이터
            override fun areItemsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                // Identity is the raw "_id" value, which the paging code reads as a map holding
                // "$oid". Maps compare by content with ==, so two separately parsed copies of the
                // same id still match. Two rows that both lack "_id" compare as null == null and
                // count as the same item.
                return oldItem["_id"] == newItem["_id"]
            }

            override fun areContentsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                // The size check comes first, so a key added in the new map always counts as a
                // change, and the loop then only has to walk oldItem. Example: {_id, value:"a"}
                // against {_id, value:"b"} has equal sizes but fails at "value", so the row is
                // rebound.
                if (oldItem.size != newItem.size) return false
                for ((key, value) in oldItem) {
                    // Values are compared with equals, so nested maps and lists such as
                    // _docTimelineLike and _docTimelineReply are compared by content. Any change
                    // in a like count or in list10 therefore rebinds the whole row.
                    if (newItem[key] != value) {
                        return false
                    }
                }
                return true
            }
        }
    }

    /**
     * Layout v2 puts the name and date on one line. Nested replies can be folded and unfolded with
     * a header row, and more can be loaded from the server. Attached images appear as a single
     * picture or as a swipeable pager with a page counter.
     */
    inner class ReplyItemV2ViewHolder(val context: Activity, v: View) :
        OhmyReplyViewHolder<Map<*, *>>(v) {
        /**
         * Created once per holder and reused for every row the holder later shows, so bind sets
         * the visibility and style of most views again each time.
         */
        val binding = ViewOhmyReplyItemV2Binding.bind(itemView)


        var view: View = v

        /**
         * Each subscription made in bind is passed to addTo with the adapter's disposable instead
         * of being kept by the holder, so it lives until that disposable is disposed, not until
         * the row is recycled.
         */
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            // The root is made visible at the start of each bind so a holder reused from another
            // row starts out shown.
            binding.root.visibility = View.VISIBLE

            binding.tvCreateReReply.text =
                context.resources.getString(R.string.str_re_reply_create)

            // The cast throws if _createUser is missing or is not a map, so every reply document
            // must carry its author as a nested map.
            val createUser = item["_createUser"] as Map<*, *>
            var userImage: String = ""
            // The avatar comes in one of three shapes. The first is a Gson LinkedTreeMap with
            // webPath, detected by its runtime class name. The second is a list of maps whose
            // first entry has path. Anything else is used through toString. Any exception while
            // probing these shapes leaves userImage empty, so the fallback below applies.
            try {
                if (createUser["avatar"]?.javaClass?.simpleName.toString()
                        .contains("LinkedTreeMap") && createUser["avatar"].toMapAny()
                        .containsKey("webPath")
                ) {
                    userImage = createUser["avatar"].toMapAny()["webPath"].toString()
                } else if (createUser["avatar"].toListOfMaps()
                        .isNotEmpty() && createUser["avatar"].toListOfMaps()[0].containsKey("path")
                ) {
                    userImage = createUser["avatar"].toListOfMaps()[0]["path"].toString()
                } else {
                    userImage = createUser["avatar"].toString()
                }
            } catch (e: Exception) {
                userImage = ""
            }
            // Empty text, "[]" from an empty avatar list and "null" from a null avatar all count
            // as no avatar. In those cases the default user image from the options is used when
            // its text is not empty.
            if (userImage.length == 0 || userImage == "[]" || userImage == null || userImage == "null") {
                if (appOption.defaultUserImage.toString().isNotEmpty()) {
                    userImage = appOption.defaultUserImage.toString()
                } else {
                    userImage = ""
                }
            }

            Glide.with(context)
                .load(
                    if (userImage.length == 0) (if (appOption.defaultUserImage != null && appOption.defaultUserImage!!.isNotEmpty()) appOption.defaultUserImage else R.drawable.empty_user_24_gray) else if (!userImage.contains(
                            "http"
                        )
                    ) "https://" + (if (appOption.ohmyServiceUrl!!.isBlank()) "service.example/" else appOption.ohmyServiceUrl + "/") + userImage else userImage
                )
                .centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context)
                        .load(appOption.defaultUserImage!!)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                )
                .into(binding.ivProfile)
            // The round background gives the view its outline, and clipToOutline clips the loaded
            // image to that outline, so the center-cropped avatar is drawn inside the round shape.
            binding.ivProfile.background =
                ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true
            // Color.parseColor throws on a malformed or missing string, so baseM1, base0,
            // textField, baseM4 and the other theme entries used here must be valid color strings
            // such as "#RRGGBB".
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
            // The comment view is made visible again because a previous row bound to this holder
            // may have hidden it when its value was blank.
            binding.tvComment.visibility = View.VISIBLE
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F)

            // The 999dp corner radius is far larger than any button height. GradientDrawable
            // limits the radius to half the shorter side, so the load-more button always draws as
            // a fully rounded pill.
            val drawableBadge = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.textField))
                cornerRadius = 999.dpToPx()
            }
            binding.btnMoreReReply.background = drawableBadge
            binding.btnMoreReReply.setTextColor(Color.parseColor(appOption.base0))
            binding.btnMoreReReply.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.btnMoreReReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
            binding.btnMoreReReply.text =
                context.resources.getString(R.string.str_more_button_reReply)


            // The image block is hidden first and only shown again when every condition below
            // holds, so a row without files never keeps the images of the row this holder showed
            // before.
            binding.lyCommentImage.visibility = View.GONE
            // This needs option isImage to be true (read through parseBoolean, so "true" strings
            // also count), an item _docTimelineFile map and a non-empty list5 inside it. list5 is
            // read again in the try below, where a parse failure gives an empty list instead of a
            // crash.
            if (option.containsKey("isImage") && option["isImage"].parseBoolean() && item.containsKey(
                    "_docTimelineFile"
                ) && item["_docTimelineFile"].toMapAny()
                    .containsKey("list5") && item["_docTimelineFile"].toMapAny()["list5"].toListOfMaps()
                    .isNotEmpty()
            ) {

                val fileList = try {
                    item["_docTimelineFile"].toMapAny()["list5"].toListOfMaps()
                } catch (e: Exception) {
                    listOf()
                }
                val imageList = arrayListOf<String>()
                // One path is taken from each file's json.webPath, in list5 order, so
                // imageList.size equals fileList.size. The counter code below relies on that when
                // it uses either size.
                for (file in fileList) {
                    imageList.add(file["json"].toMapAny()["webPath"].toString())
                }

                if (imageList.isNotEmpty()) {
                    binding.lyCommentImage.visibility = View.VISIBLE

                    binding.tvImageSetCnt.setTypeface(context.resources.getFont(R.font.pretendard_regular))
                    binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F)
                    binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
                    // One rounded-rectangle drawable is shared as the background of the single
                    // image, the pager container and the pager. clipToOutline on the first two
                    // clips their content to the 8dp corners.
                    val drawableImage = GradientDrawable().apply {
                        cornerRadius = 8.dpToPx()
                    }
                    binding.ivImageSet.background = drawableImage
                    binding.lyImageSetViewPager.background = drawableImage
                    binding.vpImageSet.background = drawableImage
                    binding.ivImageSet.clipToOutline = true
                    binding.lyImageSetViewPager.clipToOutline = true
                    (binding.lyCommentImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        val margin = 16.dpToPx().toInt()
                        setMargins(0, margin, 0, 0)
                    }.also { binding.lyCommentImage.layoutParams = it }
                    (binding.ivImageSet.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // "H,3:2" tells ConstraintLayout to derive the height from the width at a
                        // 3:2 width-to-height ratio, so a 300px wide view becomes 200px high. The
                        // pager gets the same ratio, so both display modes take the same space.
                        this.dimensionRatio = "H,3:2"
                    }.also {
                        binding.ivImageSet.layoutParams = it
                    }
                    (binding.vpImageSet.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.dimensionRatio = "H,3:2"
                    }.also {
                        binding.vpImageSet.layoutParams = it
                    }
                    // One image adapter serves both display modes. isImageZoom and isReplyImage
                    // are passed as true, and the empty maps, the empty string and the zero fill
                    // the other positional parameters.
                    val imageSetAdapter =
                        OhmyImageSetViewAdapter(
                            context,
                            imageList,
                            false,
                            interaction,
                            disposable,
                            mapOf<String, Any>(),
                            mapOf<String, Any>(),
                            "",
                            0,
                            isImageZoom = true,
                            isReplyImage = true
                        )
                    // With more than one file the pager is shown and the counter starts at "1 /
                    // n". With exactly one file the plain ImageView is used instead.
                    if (fileList.size > 1) {
                        binding.lyImageSetViewPager.visibility = View.VISIBLE
                        binding.ivImageSet.visibility = View.GONE
                        binding.tvImageSetCnt.text =
                            StringBuilder().append("1").append(" / ")
                                .append(fileList.size)
                                .toString()
                        binding.vpImageSet.apply {

                            adapter = imageSetAdapter
                            registerOnPageChangeCallback(object :
                                ViewPager2.OnPageChangeCallback() {
                                // position is zero-based, so the label adds one. With three
                                // images, swiping to the second page gives position 1 and shows "2
                                // / 3".
                                override fun onPageSelected(position: Int) {

                                    binding.tvImageSetCnt.text =
                                        StringBuilder().append(((position + 1))).append(" / ")
                                            .append(
                                                imageList.size
                                            ).toString()

                                }
                            })
                            setPageTransformer(DepthPageTransformer())
                        }
                        imageSetAdapter.notifyDataSetChanged()
                    } else {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        // The try covers the whole single-image setup. Any exception is logged and
                        // only the ImageView is hidden, so the rest of the row still binds.
                        try {
                            if (imageList[0].contains("http")) {
                                // The load waits for the next global layout so the ImageView's
                                // measured size, set by the 3:2 ratio, is known. The listener
                                // removes itself first so it runs only once per bind. The
                                // requested size is twice the measured height and width, disk and
                                // memory caching are switched off for this load, and not_image is
                                // shown if loading fails.
                                binding.ivImageSet.viewTreeObserver.addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        binding.ivImageSet.viewTreeObserver.removeOnGlobalLayoutListener(
                                            this
                                        )
                                        // 변경된 화면 크기를 가져옵니다.
                                        Glide.with(context).load(imageList[0])
                                            .override(
                                                binding.ivImageSet.height * 2,
                                                binding.ivImageSet.width * 2
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .error(
                                                Glide.with(context).load(R.drawable.not_image)
                                                    .centerCrop()
                                            )
                                            .into(binding.ivImageSet)
                                    }
                                })
                            } else {
                                binding.ivImageSet.viewTreeObserver.addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        binding.ivImageSet.viewTreeObserver.removeOnGlobalLayoutListener(
                                            this
                                        )
                                        // 변경된 화면 크기를 가져옵니다.
                                        Glide.with(context)
                                            .load("https://" + appOption.ohmyServiceUrl + "/" + imageList[0])
                                            .override(
                                                binding.ivImageSet.height * 2,
                                                binding.ivImageSet.width * 2
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .error(
                                                Glide.with(context).load(R.drawable.not_image)
                                                    .centerCrop()
                                            )
                                            .into(binding.ivImageSet)
                                    }
                                })
                            }

                            // Zoomy adds pinch-zoom to the single image. A tap calls
                            // onImageDoubleTapClick with the first path exactly as it appears in
                            // the file data, not with the prefixed URL.
                            Zoomy.Builder(context)
                                .target(binding.ivImageSet)
                                .enableImmersiveMode(false)
                                .tapListener { v ->
                                    interaction.onImageDoubleTapClick(imageList[0])
                                }
                                .register()
                        } catch (e: Exception) {
                            Log.e(TAG, e.stackTraceToString())
                            binding.ivImageSet.visibility = View.GONE
                        }
                    }

                }
            }
            // A store manager is labeled with the store's storeName. Other users get nickname or
            // name depending on isNickName, which must be non-null because of the !!. Every form
            // appends " · " and the formatted creation time. The inner catch handles a missing or
            // non-map store, and the outer catch rebuilds the plain user label after any other
            // failure in this block.
            try {
                if (createUser["registerType"] == "storeManager") {
                    binding.tvName.text =
                        try {
                            "${(createUser["store"] as Map<*, *>)["storeName"]} · ${
                                dateStr(
                                    (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                        .toDouble().toLong()
                                )
                            }"
                        } catch (e: Exception) {
                            if (appOption.isNickName!!) "${createUser["nickname"]} · ${
                                dateStr(
                                    (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                        .toDouble().toLong()
                                )
                            }" else "${createUser["name"]} · ${
                                dateStr(
                                    (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                        .toDouble().toLong()
                                )
                            }"
                        }

                } else {
                    binding.tvName.text =
                        if (appOption.isNickName!!) "${createUser["nickname"]} · ${
                            dateStr(
                                (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                    .toDouble().toLong()
                            )
                        }" else "${createUser["name"]} · ${
                            dateStr(
                                (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                    .toDouble().toLong()
                            )
                        }"
                }
            } catch (e: Exception) {
                binding.tvName.text =
                    if (appOption.isNickName!!) "${createUser["nickname"]} · ${
                        dateStr(
                            (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                .toDouble().toLong()
                        )
                    }" else "${createUser["name"]} · ${
                        dateStr(
                            (item["_createTime"] as Map<*, *>)["\$date"].toString()
                                .toDouble().toLong()
                        )
                    }"
            }




            // A deleted reply keeps its row. The avatar becomes the trash image, and the name,
            // more menu, likes and images are hidden. The comment shows the deleted-reply message
            // in a fixed grey. The name text built above is still set on the hidden view.
            if (item["type"].toString() == "delete") {

                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.lyCommentImage.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_reply)
            } else {
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                // A style map in option overrides the comment text. fontSize is in dp.
                // letterSpacing is scaled by 0.05 into ems, so 2 gives 0.1em. lineSpacing becomes
                // extra spacing in dp while the current multiplier is kept; "4.7" is cut to 4
                // before dpToPx. Values go through toString, so numbers and numeric strings both
                // work, and a non-numeric value throws. mapValues only walks the entries here and
                // its result is thrown away.
                if (option.containsKey("style")) {
                    val option = option["style"] as Map<*, *>

                    option.mapValues {
                        if (it.key == "fontSize") {
                            // This runs after the 14dp default set earlier in bind, so a style
                            // fontSize replaces that default for every non-deleted row.
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, "${it.value}".toFloat())
                        } else if (it.key == "letterSpacing") {
                            binding.tvComment.letterSpacing = ("${it.value}".toFloat() * 0.05F)
                        } else if (it.key == "lineSpacing") {
                            binding.tvComment.setLineSpacing("${it.value}".toDouble().toInt().dpToPx().toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }

                }

                // A missing or blank value hides the comment view, for example on a reply that
                // only has images. Visibility was reset to VISIBLE at the start of bind.
                if (item["value"] != null && item["value"].toString().isNotBlank()) {
                    binding.tvComment.text = item["value"].toString()
                } else {
                    binding.tvComment.visibility = View.GONE
                }
                // isLike must be a real Boolean when present, because the cast throws for other
                // types. isImage, by contrast, is read through parseBoolean.
                if (option.containsKey("isLike")) {
                    val isLike = (option["isLike"] as Boolean)

                    if (isLike) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE
                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE
                                // count may be a plain number or a map holding value; the runtime
                                // class name decides which, and parseInt turns either into the
                                // displayed integer. Any failure here hides the count but keeps
                                // the like button.
                                if ((item["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                                    binding.tvLikeCount.text = if (((item["_docTimelineLike"] as Map<*, *>)["count"])?.javaClass?.simpleName.toString()
                                            .contains("Map")
                                    ) (((item["_docTimelineLike"] as Map<*, *>)["count"]).toMapAny()["value"]
                                        .parseInt()).toString() else ((item["_docTimelineLike"] as Map<*, *>)["count"]
                                        .parseInt()).toString()
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e: Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            // The key myCount marks the viewer's own like, so the box is checked
                            // whenever that key exists, whatever its value.
                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                                binding.cbLikeButton.setChecked((item["_docTimelineLike"] as Map<*, *>).containsKey(
                                    "myCount"
                                ))
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        // A CheckBox has already changed its checked state when this listener
                        // runs, so isChecked is the new state, and the interaction is told about
                        // it first. With a token, the shown count then moves by one right away and
                        // never drops below 0: "3" unchecked becomes "2", and "0" stays "0".
                        // Without a token the box is unchecked again and the count is left alone.
                        // setOnClickListener replaces the listener from a previous bind, so only
                        // the current item is reported.
                        binding.cbLikeButton.setOnClickListener {
                            interaction.onFeedItemLikeClick(item, binding.cbLikeButton.isChecked)
                            if (token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) {
                                    binding.tvLikeCount.text =
                                        (binding.tvLikeCount.text.toString().toDouble()
                                            .toInt() + 1).toString()
                                } else {
                                    if (binding.tvLikeCount.text.toString().toDouble().toInt() > 0) {
                                        binding.tvLikeCount.text =
                                            (binding.tvLikeCount.text.toString().toDouble()
                                                .toInt() - 1).toString()
                                    } else {
                                        binding.tvLikeCount.text = "0"
                                    }
                                }
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }

                        }
                    } else {
                        binding.cbLikeButton.visibility = View.GONE
                        binding.tvLikeCount.visibility = View.GONE
                    }

                } else {
                    binding.cbLikeButton.visibility = View.GONE
                    binding.tvLikeCount.visibility = View.GONE
                }
            }



            // The casts throw unless _docTimelineReply is a map holding a list10 list. Nested
            // replies are set up only when list10 has entries and option carries a comment map;
            // otherwise the header row is hidden.
            if (((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).isNotEmpty() && option.containsKey(
                    "comment"
                )
            ) {

                val replyDataList = arrayListOf<Map<*, *>>()
                // When the count key is present, it must be a map with a non-null value, or the
                // cast or the !! throws. A missing count key gives 0.
                val commentCount =
                    if ((item["_docTimelineReply"] as Map<*, *>).containsKey("count")) (((item["_docTimelineReply"] as Map<*, *>)["count"] as Map<*,*>)["value"])!!.parseInt() else 0
                // With a positive count the header row shows the total. isMore decides the
                // starting state. If it is false, the list starts folded, with the "more" text and
                // the down arrow. If it is absent or true, the list starts open, with the "hide"
                // text and the up arrow, and is filled from list10.
                if (commentCount > 0) {

                    binding.lyMoreReReply.visibility = View.VISIBLE
                    binding.tvMoreReReply.text = String.format(
                        context.resources.getString(R.string.str_more_view_reply),
                        commentCount
                    )

                    // isMore must be a Boolean when the key exists, because of the cast.
                    if (option.containsKey("isMore") && !(option["isMore"] as Boolean)) {
                        binding.ivMoreReReply.setImageResource(R.drawable.icon_down_tiny_fill_on_20)
                        binding.tvMoreReReply.text = String.format(
                            context.resources.getString(R.string.str_more_view_reply),
                            commentCount
                        )
                        binding.rvReReply.visibility = View.GONE
                    } else {
                        binding.ivMoreReReply.setImageResource(R.drawable.icon_up_tiny_fill_on_20)
                        binding.tvMoreReReply.text = String.format(
                            context.resources.getString(R.string.str_hide_view_reply),
                            commentCount
                        )
                        binding.rvReReply.visibility = View.VISIBLE
                        ((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).forEach { reply ->
                            if (reply["type"].toString() == "delete") {
                                // A deleted reply is dropped only when comment.deleteType is
                                // exactly "remove". Any other value, or no deleteType at all,
                                // keeps it, and the nested adapter then draws it. Example: a
                                // list10 of three with one deleted reply and deleteType "remove"
                                // gives two rows.
                                if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                    if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                    } else {
                                        replyDataList.add(reply)
                                    }
                                } else {
                                    replyDataList.add(reply)
                                }
                            } else {
                                replyDataList.add(reply)
                            }
                        }
                        // A new OhmyReReplyAdapter and layout manager are built on every bind, so
                        // the nested list always shows this item's replies. inputData is passed as
                        // a fresh mutable copy, so changes made through it stay out of this
                        // adapter's map.
                        val layoutManager = LinearLayoutManager(context)
                        val adapter = OhmyReReplyAdapter(
                            context = context,
                            disposable = disposable,
                            items = replyDataList,
                            parentItem = item,
                            interaction = interaction,
                            option = option,
                            preDocument = preDocument,
                            inputData = inputData.toMutableMap(),
                            postDocument = postDocument
                        )
                        binding.rvReReply.adapter = adapter
                        binding.rvReReply.layoutManager = layoutManager


                        // The load-more button appears only when fewer replies are shown than the
                        // total count, for example 10 shown out of 14.
                        if (replyDataList.size < commentCount) {
                            binding.btnMoreReReply.visibility = View.VISIBLE
                        }
                    }

                    // The header, its text and its arrow all fold and unfold the list.
                    // replyDataList holds the shown replies while rvReReply is visible and is
                    // empty while it is hidden. Unfolding rebuilds it from list10 with the same
                    // delete rule. Folding hides the list and the load-more button and clears the
                    // list, so unfolding again does not add duplicates. commentCount is the value
                    // captured in this bind.
                    listOf(
                        binding.lyMoreReReply,
                        binding.tvMoreReReply,
                        binding.ivMoreReReply
                    ).forEach {
                        // RxBinding's clicks sets the view's single click listener, so a rebind's
                        // subscription replaces the listener of the previous row. The older
                        // subscriptions stay in the disposable until it is disposed.
                        it.clicks()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                if (binding.rvReReply.visibility == View.GONE) {
                                    binding.ivMoreReReply.setImageResource(R.drawable.icon_up_tiny_fill_on_20)
                                    binding.tvMoreReReply.text = String.format(
                                        context.resources.getString(R.string.str_hide_view_reply),
                                        commentCount
                                    )
                                    binding.rvReReply.visibility = View.VISIBLE

                                    ((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).forEach { reply ->
                                        if (reply["type"].toString() == "delete") {
                                            if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                                if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                                } else {
                                                    replyDataList.add(reply)
                                                }
                                            } else {
                                                replyDataList.add(reply)
                                            }
                                        } else {
                                            replyDataList.add(reply)
                                        }
                                    }
                                    val layoutManager = LinearLayoutManager(context)
                                    val adapter = OhmyReReplyAdapter(
                                        context = context,
                                        disposable = disposable,
                                        items = replyDataList,
                                        parentItem = item,
                                        interaction = interaction,
                                        option = option,
                                        preDocument = preDocument,
                                        inputData = inputData.toMutableMap(),
                                        postDocument = postDocument
                                    )
                                    binding.rvReReply.adapter = adapter
                                    binding.rvReReply.layoutManager = layoutManager


                                    if (replyDataList.size < commentCount) {
                                        binding.btnMoreReReply.visibility = View.VISIBLE
                                    }
                                } else {
                                    binding.ivMoreReReply.setImageResource(R.drawable.icon_down_tiny_fill_on_20)
                                    binding.tvMoreReReply.text = String.format(
                                        context.resources.getString(R.string.str_more_view_reply),
                                        commentCount
                                    )
                                    binding.rvReReply.visibility = View.GONE
                                    binding.btnMoreReReply.visibility = View.GONE
                                    // The list must be cleared here, because unfolding appends
                                    // list10 again and the paging offset is the list's size.
                                    replyDataList.clear()
                                }
                            }.addTo(disposable)
                    }


                    // Loads the next page of nested replies. The request matches component
                    // "_reply" and a documentId equal to this item's _id $oid. It is sorted by
                    // replySort when that is non-empty and by an empty sort list otherwise.
                    binding.btnMoreReReply.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The loading view is shown before the request starts and hidden in
                            // onSuccess, after the new nested adapter is set.
                            binding.loading.loading.visibility = View.VISIBLE

                            // Skip equals the number of replies already in replyDataList and the
                            // page size is 10, so with 10 shown the request asks for replies 11 to
                            // 20.
                            val offset = replyDataList.size
                            val limit = 10
                            val matchOption1 = mapOf("component" to "_reply")
                            val matchOption2 = mapOf(
                                "documentId" to mapOf("\$eq" to mapOf("\$oid" to (item["_id"] as Map<*, *>)["\$oid"]))
                            )
                            var valueSort: List<Any> = listOf()
                            if (replySort != null && replySort!!.isNotEmpty()) {
                                valueSort = replySort!!
                            }

                            val matchArray = mutableListOf(matchOption1, matchOption2)
                            val filtersMap = mapOf(
                                "\$skip" to offset,
                                "\$limit" to limit,
                                "\$sort" to valueSort,
                                "\$match" to mapOf("\$and" to matchArray)
                            )
                            // JSONObject turns the nested Kotlin maps and lists into JSON. The
                            // body becomes {"pipeline": {"$skip", "$limit", "$sort", "$match":
                            // {"$and": [component, documentId]}}}.
                            val body = JSONObject(
                                mapOf(
                                    "pipeline" to filtersMap
                                )
                            )
                            // A non-blank token is sent as a Bearer header; otherwise the overload
                            // without one is used. Both pass "_docTimeline" twice and the app
                            // locale, which must be non-null because of the !!. The if expression
                            // returns the request, so the calls after it apply to either branch:
                            // the request runs on the io scheduler and its result arrives on the
                            // main thread.
                            if (token.isNotBlank()) {
                                HttpAppClient.getAppInstance()
                                    .requestFeedData(
                                        "Bearer ${token}",
                                        "_docTimeline",
                                        "_docTimeline",
                                        body,
                                        appOption.sysLocale!!
                                    )
                            } else {
                                HttpAppClient.getAppInstance()
                                    .requestFeedData(
                                        "_docTimeline",
                                        "_docTimeline",
                                        body,
                                        appOption.sysLocale!!
                                    )
                            }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribeBy(
                                    onError = {
                                        Log.e(TAG, it.stackTraceToString())
                                    },
                                    onSuccess = { result ->
                                        if (result.data.size < limit) {
                                            // A page shorter than the limit, such as 4 results for
                                            // a limit of 10, means there are no more replies, so
                                            // the button is hidden. The new replies are then
                                            // appended with the same delete rule, and a fresh
                                            // adapter is set over the whole enlarged list.
                                            binding.btnMoreReReply.visibility = View.GONE
                                        }
                                        result.data.forEach { reply ->
                                            if (reply["type"].toString() == "delete") {
                                                if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                                    if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                                    } else {
                                                        replyDataList.add(reply)
                                                    }
                                                } else {
                                                    replyDataList.add(reply)
                                                }
                                            } else {
                                                replyDataList.add(reply)
                                            }
                                        }
                                        val layoutManager = LinearLayoutManager(context)
                                        val adapter = OhmyReReplyAdapter(
                                            context = context,
                                            disposable = disposable,
                                            items = replyDataList,
                                            parentItem = item,
                                            interaction = interaction,
                                            option = option,
                                            preDocument = preDocument,
                                            inputData = inputData.toMutableMap(),
                                            postDocument = postDocument
                                        )
                                        binding.rvReReply.adapter = adapter
                                        binding.rvReReply.layoutManager = layoutManager

                                        binding.loading.loading.visibility = View.GONE
                                    })
                                .addTo(disposable)

                        }.addTo(disposable)
                }
            } else {
                // When there are no nested replies or no comment option, the fold header is
                // hidden.
                binding.lyMoreReReply.visibility = View.GONE
            }

            // The more icon reports the whole item. The subscription is made for deleted rows too,
            // but there the icon is hidden and cannot be tapped.
            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onRereplyMoreItemClick(item)

                }.addTo(disposable)

            // The control for writing a reply is shown only with a non-empty token and
            // comment.mode equal to "edit". Its click subscription below is made either way, but a
            // hidden view receives no taps.
            if (option.containsKey("comment")) {
                val optionCommit = option["comment"] as Map<*, *>
                if (token.isNotEmpty() && optionCommit.containsKey("mode") && optionCommit["mode"].toString() == "edit") {
                    binding.tvCreateReReply.visibility = View.VISIBLE
                } else {
                    binding.tvCreateReReply.visibility = View.GONE
                }
            } else {
                binding.tvCreateReReply.visibility = View.GONE
            }

            // The interaction receives the item together with the whole option map, including its
            // comment settings.
            binding.tvCreateReReply.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onCreateReReplyItemClick(item, option)
                }.addTo(disposable)



            // When option has an action, the avatar and the name both report the option, the
            // holder's adapterPosition at tap time, and the item cast to MutableMap<String, Any>.
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed before the
            // tap is handled.
            if (option.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemV2ViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemV2ViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
            }
        }
    }

    /**
     * Layout v3 behaves like ReplyItemV2ViewHolder with these differences. The date has its own
     * tvDatetime view, and the divider view39 takes the line color. An optional endMeta row is
     * drawn in rvName by OhmyBasicRowAdapter. Dark mode replaces several colors at the end of
     * bind.
     */
    inner class ReplyItemV3ViewHolder(val context: Activity, v: View) :
        OhmyReplyViewHolder<Map<*, *>>(v) {
        /**
         * Created once per holder and reused for each row it shows, so bind sets visibility and
         * style again every time.
         */
        val binding = ViewOhmyReplyItemV3Binding.bind(itemView)

        var view: View = v

        /**
         * Every subscription made in this bind is added to the adapter's disposable and ends when
         * that is disposed, not when the row is recycled.
         */
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE

            binding.tvCreateReReply.text =
                context.resources.getString(R.string.str_re_reply_create)

            // The author map is required here as well. The avatar follows the same three-shape
            // rule and the same "null", "[]" and empty fallback as in ReplyItemV2ViewHolder.
            val createUser = item["_createUser"] as Map<*, *>
            var userImage: String = ""
            try {
                if (createUser["avatar"]?.javaClass?.simpleName.toString()
                        .contains("LinkedTreeMap") && createUser["avatar"].toMapAny()
                        .containsKey("webPath")
                ) {
                    userImage = createUser["avatar"].toMapAny()["webPath"].toString()
                } else if (createUser["avatar"].toListOfMaps()
                        .isNotEmpty() && createUser["avatar"].toListOfMaps()[0].containsKey("path")
                ) {
                    userImage = createUser["avatar"].toListOfMaps()[0]["path"].toString()
                } else {
                    userImage = createUser["avatar"].toString()
                }
            } catch (e: Exception) {
                userImage = ""
            }
            if (userImage.length == 0 || userImage == "[]" || userImage == null || userImage == "null") {
                if (appOption.defaultUserImage.toString().isNotEmpty()) {
                    userImage = appOption.defaultUserImage.toString()
                } else {
                    userImage = ""
                }
            }

            Glide.with(context)
                .load(
                    if (userImage.length == 0) (if (appOption.defaultUserImage != null && appOption.defaultUserImage!!.isNotEmpty()) appOption.defaultUserImage else R.drawable.empty_user_24_gray) else if (!userImage.contains(
                            "http"
                        )
                    ) "https://" + (if (appOption.ohmyServiceUrl!!.isBlank()) "service.example/" else appOption.ohmyServiceUrl + "/") + userImage else userImage
                )
                .centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context)
                        .load(appOption.defaultUserImage!!)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                )
                .into(binding.ivProfile)
            // The round background with clipToOutline clips the avatar to a round shape.
            binding.ivProfile.background =
                ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
            binding.tvComment.visibility = View.VISIBLE
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F)

            // tvDatetime is shown and styled on every bind; only deleted rows hide it later.
            binding.tvDatetime.visibility = View.VISIBLE
            binding.tvDatetime.setTextColor(Color.parseColor(appOption.baseM2))
            binding.tvDatetime.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvDatetime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F)

            val drawableBadge = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.textField))
                cornerRadius = 999.dpToPx()
            }
            binding.btnMoreReReply.background = drawableBadge
            binding.btnMoreReReply.setTextColor(Color.parseColor(appOption.base0))
            binding.btnMoreReReply.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.btnMoreReReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
            binding.btnMoreReReply.text =
                context.resources.getString(R.string.str_more_button_reReply)
            // view39 takes the theme line color here, and dark mode replaces it at the end of
            // bind.
            binding.view39.setBackgroundColor(Color.parseColor(appOption.line))


            // The image block works as in ReplyItemV2ViewHolder. It is hidden by default, uses a
            // pager with a counter for several files and loads a single image after layout at
            // double the measured size.
            binding.lyCommentImage.visibility = View.GONE
            if (option.containsKey("isImage") && option["isImage"].parseBoolean() && item.containsKey(
                    "_docTimelineFile"
                ) && item["_docTimelineFile"].toMapAny()
                    .containsKey("list5") && item["_docTimelineFile"].toMapAny()["list5"].toListOfMaps()
                    .isNotEmpty()
            ) {

                val fileList = try {
                    item["_docTimelineFile"].toMapAny()["list5"].toListOfMaps()
                } catch (e: Exception) {
                    listOf()
                }
                val imageList = arrayListOf<String>()
                for (file in fileList) {
                    imageList.add(file["json"].toMapAny()["webPath"].toString())
                }

                if (imageList.isNotEmpty()) {
                    binding.lyCommentImage.visibility = View.VISIBLE

                    binding.tvImageSetCnt.setTypeface(context.resources.getFont(R.font.pretendard_regular))
                    binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F)
                    binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
                    val drawableImage = GradientDrawable().apply {
                        cornerRadius = 8.dpToPx()
                    }
                    binding.ivImageSet.background = drawableImage
                    binding.lyImageSetViewPager.background = drawableImage
                    binding.vpImageSet.background = drawableImage
                    binding.ivImageSet.clipToOutline = true
                    binding.lyImageSetViewPager.clipToOutline = true
                    (binding.lyCommentImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        val margin = 16.dpToPx().toInt()
                        setMargins(0, margin, 0, 0)
                    }.also { binding.lyCommentImage.layoutParams = it }
                    (binding.ivImageSet.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.dimensionRatio = "H,3:2"
                    }.also {
                        binding.ivImageSet.layoutParams = it
                    }
                    (binding.vpImageSet.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.dimensionRatio = "H,3:2"
                    }.also {
                        binding.vpImageSet.layoutParams = it
                    }
                    val imageSetAdapter =
                        OhmyImageSetViewAdapter(
                            context,
                            imageList,
                            false,
                            interaction,
                            disposable,
                            mapOf<String, Any>(),
                            mapOf<String, Any>(),
                            "",
                            0,
                            isImageZoom = true,
                            isReplyImage = true
                        )
                    // Several files use the pager, which starts at "1 / n". A single file uses the
                    // plain ImageView.
                    if (fileList.size > 1) {
                        binding.lyImageSetViewPager.visibility = View.VISIBLE
                        binding.ivImageSet.visibility = View.GONE
                        binding.tvImageSetCnt.text =
                            StringBuilder().append("1").append(" / ")
                                .append(fileList.size)
                                .toString()
                        binding.vpImageSet.apply {

                            adapter = imageSetAdapter
                            registerOnPageChangeCallback(object :
                                ViewPager2.OnPageChangeCallback() {
                                // The zero-based page index is shown plus one, so page 0 of four
                                // images reads "1 / 4".
                                override fun onPageSelected(position: Int) {

                                    binding.tvImageSetCnt.text =
                                        StringBuilder().append(((position + 1))).append(" / ")
                                            .append(
                                                imageList.size
                                            ).toString()

                                }
                            })
                            setPageTransformer(DepthPageTransformer())
                        }
                        imageSetAdapter.notifyDataSetChanged()
                    } else {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        // Any failure in the single-image setup is logged and hides only the
                        // ImageView.
                        try {
                            if (imageList[0].contains("http")) {
                                // Runs once after layout, when the ImageView's size is known, and
                                // then removes itself. Caching is off and not_image is shown if
                                // loading fails.
                                binding.ivImageSet.viewTreeObserver.addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        binding.ivImageSet.viewTreeObserver.removeOnGlobalLayoutListener(
                                            this
                                        )
                                        // 변경된 화면 크기를 가져옵니다.
                                        Glide.with(context).load(imageList[0])
                                            .override(
                                                binding.ivImageSet.height * 2,
                                                binding.ivImageSet.width * 2
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .error(
                                                Glide.with(context).load(R.drawable.not_image)
                                                    .centerCrop()
                                            )
                                            .into(binding.ivImageSet)
                                    }
                                })
                            } else {
                                binding.ivImageSet.viewTreeObserver.addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        binding.ivImageSet.viewTreeObserver.removeOnGlobalLayoutListener(
                                            this
                                        )
                                        // 변경된 화면 크기를 가져옵니다.
                                        Glide.with(context)
                                            .load("https://" + appOption.ohmyServiceUrl + "/" + imageList[0])
                                            .override(
                                                binding.ivImageSet.height * 2,
                                                binding.ivImageSet.width * 2
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .error(
                                                Glide.with(context).load(R.drawable.not_image)
                                                    .centerCrop()
                                            )
                                            .into(binding.ivImageSet)
                                    }
                                })
                            }

                            // Pinch-zoom on the single image; a tap reports the first path as
                            // stored in the file data.
                            Zoomy.Builder(context)
                                .target(binding.ivImageSet)
                                .enableImmersiveMode(false)
                                .tapListener { v ->
                                    interaction.onImageDoubleTapClick(imageList[0])
                                }
                                .register()
                        } catch (e: Exception) {
                            Log.e(TAG, e.stackTraceToString())
                            binding.ivImageSet.visibility = View.GONE
                        }
                    }

                }
            }

            // Unlike ReplyItemV2ViewHolder, the name view holds only the store name or the user's
            // nickname or name; the date goes to tvDatetime below. Both catches fall back to the
            // plain user label, and isNickName must be non-null.
            try {
                if (createUser["registerType"] == "storeManager") {
                    binding.tvName.text =
                        try {
                            "${(createUser["store"] as Map<*, *>)["storeName"]}"
                        } catch (e: Exception) {
                            if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
                        }

                } else {
                    binding.tvName.text =
                        if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
                }
            } catch (e: Exception) {
                binding.tvName.text =
                    if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
            }
            binding.tvDatetime.text =
                dateStr(
                    (item["_createTime"] as Map<*, *>)["\$date"].toString()
                        .toDouble().toLong()
                ).toString()

            // The endMeta row is built only when option.endMeta has an items key.
            if (option.containsKey("endMeta") && option["endMeta"].toMapAny()
                    .containsKey("items")
            ) {
                // Only the first map in endMeta.items is used, and index 0 throws on an empty
                // list. So when items is present it must hold at least one map.
                val metaItem = (option["endMeta"].toMapAny()["items"]).toListOfMaps()[0]

                // The row adapter gets the name "_docTimeline", the single meta item as its only
                // row and this reply as the data row, along with the shared disposable,
                // interaction and the three documents. It is drawn in rvName.
                val endMetaAdapter = OhmyBasicRowAdapter(
                    this.context,
                    "_docTimeline",
                    mapOf<String, Any>(),
                    listOf(metaItem) as List<Map<*, *>>,
                    item,
                    disposable,
                    interaction,
                    0,
                    false,
                    preDocument = preDocument,
                    inputData = inputData,
                    postDocument = postDocument
                )
                val layoutManager = LinearLayoutManager(this.context)

                binding.rvName.adapter = endMetaAdapter
                binding.rvName.layoutManager = layoutManager
            }


            // Deleted rows are handled as in ReplyItemV2ViewHolder, and tvDatetime is also hidden.
            if (item["type"].toString() == "delete") {

                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.tvDatetime.visibility = View.GONE
                binding.lyCommentImage.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_reply)
            } else {
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                // The style overrides are the same as in ReplyItemV2ViewHolder: fontSize in dp,
                // letterSpacing times 0.05 in ems, and lineSpacing cut to whole dp with the
                // current multiplier kept. A non-numeric value throws.
                if (option.containsKey("style")) {
                    val option = option["style"] as Map<*, *>

                    option.mapValues {
                        if (it.key == "fontSize") {
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, "${it.value}".toFloat())
                        } else if (it.key == "letterSpacing") {
                            binding.tvComment.letterSpacing = ("${it.value}".toFloat() * 0.05F)
                        } else if (it.key == "lineSpacing") {
                            binding.tvComment.setLineSpacing("${it.value}".toDouble().toInt().dpToPx().toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }

                }

                // A blank or missing value hides the comment view, which was made visible earlier
                // in this bind.
                if (item["value"] != null && item["value"].toString().isNotBlank()) {
                    binding.tvComment.text = item["value"].toString()
                } else {
                    binding.tvComment.visibility = View.GONE
                }
                // isLike must be a Boolean when present. When it is absent or false, the like
                // button and count are hidden.
                if (option.containsKey("isLike")) {
                    val isLike = (option["isLike"] as Boolean)

                    if (isLike) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE
                        // count is either a number or a map with value, and any failure hides only
                        // the count. The presence of myCount checks the box.
                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE
                                if ((item["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                                    binding.tvLikeCount.text = if (((item["_docTimelineLike"] as Map<*, *>)["count"])?.javaClass?.simpleName.toString()
                                            .contains("Map")
                                    ) (((item["_docTimelineLike"] as Map<*, *>)["count"]).toMapAny()["value"]
                                        .parseInt()).toString() else ((item["_docTimelineLike"] as Map<*, *>)["count"]
                                        .parseInt()).toString()
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e: Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                                binding.cbLikeButton.setChecked((item["_docTimelineLike"] as Map<*, *>).containsKey(
                                    "myCount"
                                ))
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        // The checked state has already changed when this runs. With a token the
                        // count moves by one and never goes below 0; without a token the box is
                        // unchecked again.
                        binding.cbLikeButton.setOnClickListener {
                            interaction.onFeedItemLikeClick(item, binding.cbLikeButton.isChecked)
                            if (token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) {
                                    binding.tvLikeCount.text =
                                        (binding.tvLikeCount.text.toString().toDouble()
                                            .toInt() + 1).toString()
                                } else {
                                    if (binding.tvLikeCount.text.toString().toDouble().toInt() > 0) {
                                        binding.tvLikeCount.text =
                                            (binding.tvLikeCount.text.toString().toDouble()
                                                .toInt() - 1).toString()
                                    } else {
                                        binding.tvLikeCount.text = "0"
                                    }
                                }
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }

                        }
                    } else {
                        binding.cbLikeButton.visibility = View.GONE
                        binding.tvLikeCount.visibility = View.GONE
                    }

                } else {
                    binding.cbLikeButton.visibility = View.GONE
                    binding.tvLikeCount.visibility = View.GONE
                }
            }



            // The casts require a _docTimelineReply map with a list10 list. The nested list is set
            // up only when list10 has entries and option has a comment map.
            if (((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).isNotEmpty() && option.containsKey(
                    "comment"
                )
            ) {

                val replyDataList = arrayListOf<Map<*, *>>()
                // A present count must be a map with a non-null value, and a missing count key
                // means 0.
                val commentCount =
                    if ((item["_docTimelineReply"] as Map<*, *>).containsKey("count")) (((item["_docTimelineReply"] as Map<*, *>)["count"] as Map<*,*>)["value"])!!.parseInt() else 0
                if (commentCount > 0) {

                    binding.lyMoreReReply.visibility = View.VISIBLE
                    binding.tvMoreReReply.text = String.format(
                        context.resources.getString(R.string.str_more_view_reply),
                        commentCount
                    )

                    // isMore false starts folded. Absent or true starts open, filled from list10
                    // with the delete rule, and then shows the load-more button while fewer than
                    // commentCount replies are shown.
                    if (option.containsKey("isMore") && !(option["isMore"] as Boolean)) {
                        binding.ivMoreReReply.setImageResource(R.drawable.icon_down_tiny_fill_on_20)
                        binding.tvMoreReReply.text = String.format(
                            context.resources.getString(R.string.str_more_view_reply),
                            commentCount
                        )
                        binding.rvReReply.visibility = View.GONE
                    } else {
                        binding.ivMoreReReply.setImageResource(R.drawable.icon_up_tiny_fill_on_20)
                        binding.tvMoreReReply.text = String.format(
                            context.resources.getString(R.string.str_hide_view_reply),
                            commentCount
                        )
                        binding.rvReReply.visibility = View.VISIBLE
                        ((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).forEach { reply ->
                            if (reply["type"].toString() == "delete") {
                                // A deleted reply is dropped only when comment.deleteType is
                                // "remove"; otherwise it is kept.
                                if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                    if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                    } else {
                                        replyDataList.add(reply)
                                    }
                                } else {
                                    replyDataList.add(reply)
                                }
                            } else {
                                replyDataList.add(reply)
                            }
                        }
                        // A fresh nested adapter is built on each bind with a mutable copy of
                        // inputData.
                        val layoutManager = LinearLayoutManager(context)
                        val adapter = OhmyReReplyAdapter(
                            context = context,
                            disposable = disposable,
                            items = replyDataList,
                            parentItem = item,
                            interaction = interaction,
                            option = option,
                            preDocument = preDocument,
                            inputData = inputData.toMutableMap(),
                            postDocument = postDocument
                        )
                        binding.rvReReply.adapter = adapter
                        binding.rvReReply.layoutManager = layoutManager


                        if (replyDataList.size < commentCount) {
                            binding.btnMoreReReply.visibility = View.VISIBLE
                        }
                    }

                    // The header views fold and unfold the list. replyDataList stays empty while
                    // the list is hidden and is refilled from list10 on unfolding, so repeated
                    // toggles never add duplicates.
                    listOf(
                        binding.lyMoreReReply,
                        binding.tvMoreReReply,
                        binding.ivMoreReReply
                    ).forEach {
                        it.clicks()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                if (binding.rvReReply.visibility == View.GONE) {
                                    binding.ivMoreReReply.setImageResource(R.drawable.icon_up_tiny_fill_on_20)
                                    binding.tvMoreReReply.text = String.format(
                                        context.resources.getString(R.string.str_hide_view_reply),
                                        commentCount
                                    )
                                    binding.rvReReply.visibility = View.VISIBLE

                                    ((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).forEach { reply ->
                                        if (reply["type"].toString() == "delete") {
                                            if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                                if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                                } else {
                                                    replyDataList.add(reply)
                                                }
                                            } else {
                                                replyDataList.add(reply)
                                            }
                                        } else {
                                            replyDataList.add(reply)
                                        }
                                    }
                                    val layoutManager = LinearLayoutManager(context)
                                    val adapter = OhmyReReplyAdapter(
                                        context = context,
                                        disposable = disposable,
                                        items = replyDataList,
                                        parentItem = item,
                                        interaction = interaction,
                                        option = option,
                                        preDocument = preDocument,
                                        inputData = inputData.toMutableMap(),
                                        postDocument = postDocument
                                    )
                                    binding.rvReReply.adapter = adapter
                                    binding.rvReReply.layoutManager = layoutManager


                                    if (replyDataList.size < commentCount) {
                                        binding.btnMoreReReply.visibility = View.VISIBLE
                                    }
                                } else {
                                    // Folding hides the list and the load-more button, and
                                    // clearing the list resets the paging offset to 0.
                                    binding.ivMoreReReply.setImageResource(R.drawable.icon_down_tiny_fill_on_20)
                                    binding.tvMoreReReply.text = String.format(
                                        context.resources.getString(R.string.str_more_view_reply),
                                        commentCount
                                    )
                                    binding.rvReReply.visibility = View.GONE
                                    binding.btnMoreReReply.visibility = View.GONE
                                    replyDataList.clear()
                                }
                            }.addTo(disposable)
                    }


                    // Loads the next page of up to 10 nested replies for this item and appends
                    // them.
                    binding.btnMoreReReply.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            binding.loading.loading.visibility = View.VISIBLE

                            // Skip equals the number already shown, so with 20 shown the request
                            // asks for replies 21 to 30.
                            val offset = replyDataList.size
                            val limit = 10
                            val matchOption1 = mapOf("component" to "_reply")
                            val matchOption2 = mapOf(
                                "documentId" to mapOf("\$eq" to mapOf("\$oid" to (item["_id"] as Map<*, *>)["\$oid"]))
                            )
                            var valueSort: List<Any> = listOf()
                            // replySort is used only when it is non-null and non-empty; otherwise
                            // the "$sort" entry is an empty list.
                            if (replySort != null && replySort!!.isNotEmpty()) {
                                valueSort = replySort!!
                            }

                            val matchArray = mutableListOf(matchOption1, matchOption2)
                            val filtersMap = mapOf(
                                "\$skip" to offset,
                                "\$limit" to limit,
                                "\$sort" to valueSort,
                                "\$match" to mapOf("\$and" to matchArray)
                            )
                            val body = JSONObject(
                                mapOf(
                                    "pipeline" to filtersMap
                                )
                            )
                            // A Bearer header is sent when the token is not blank. Either request
                            // runs on the io scheduler and delivers on the main thread, and the
                            // locale must be non-null.
                            if (token.isNotBlank()) {
                                HttpAppClient.getAppInstance()
                                    .requestFeedData(
                                        "Bearer ${token}",
                                        "_docTimeline",
                                        "_docTimeline",
                                        body,
                                        appOption.sysLocale!!
                                    )
                            } else {
                                HttpAppClient.getAppInstance()
                                    .requestFeedData(
                                        "_docTimeline",
                                        "_docTimeline",
                                        body,
                                        appOption.sysLocale!!
                                    )
                            }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribeBy(
                                    onError = {
                                        Log.e(TAG, it.stackTraceToString())
                                    },
                                    onSuccess = { result ->
                                        if (result.data.size < limit) {
                                            // Fewer than 10 results means the end was reached, so
                                            // the button is hidden. The results are still appended
                                            // and the nested adapter is rebuilt.
                                            binding.btnMoreReReply.visibility = View.GONE
                                        }
                                        result.data.forEach { reply ->
                                            if (reply["type"].toString() == "delete") {
                                                // The same delete rule is applied to server results
                                                // as to list10 entries.
                                                if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                                                    if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                                                    } else {
                                                        replyDataList.add(reply)
                                                    }
                                                } else {
                                                    replyDataList.add(reply)
                                                }
                                            } else {
                                                replyDataList.add(reply)
                                            }
                                        }
                                        val layoutManager = LinearLayoutManager(context)
                                        val adapter = OhmyReReplyAdapter(
                                            context = context,
                                            disposable = disposable,
                                            items = replyDataList,
                                            parentItem = item,
                                            interaction = interaction,
                                            option = option,
                                            preDocument = preDocument,
                                            inputData = inputData.toMutableMap(),
                                            postDocument = postDocument
                                        )
                                        binding.rvReReply.adapter = adapter
                                        binding.rvReReply.layoutManager = layoutManager

                                        binding.loading.loading.visibility = View.GONE
                                    })
                                .addTo(disposable)

                        }.addTo(disposable)
                }
            } else {
                // Without nested replies or a comment option, the fold header is hidden.
                binding.lyMoreReReply.visibility = View.GONE
            }

            // The more icon sends the whole item to the interaction.
            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onRereplyMoreItemClick(item)

                }.addTo(disposable)

            // The reply-create text shows only with a non-empty token and comment.mode "edit".
            if (option.containsKey("comment")) {
                val optionCommit = option["comment"] as Map<*, *>
                if (token.isNotEmpty() && optionCommit.containsKey("mode") && optionCommit["mode"].toString() == "edit") {
                    binding.tvCreateReReply.visibility = View.VISIBLE
                } else {
                    binding.tvCreateReReply.visibility = View.GONE
                }
            } else {
                binding.tvCreateReReply.visibility = View.GONE
            }

            // The tap sends the item and the full option map.
            binding.tvCreateReReply.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onCreateReReplyItemClick(item, option)
                }.addTo(disposable)



            // With an action in option, avatar and name taps both report option, adapterPosition
            // (-1 if the row is gone) and the item as a MutableMap.
            if (option.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemV3ViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemV3ViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
            }

            // Dark mode runs last so its fixed colors override the theme colors set earlier in
            // bind. It tints both more icons white, puts the comment in white, moves the secondary
            // labels to one fixed grey and gives the divider a fixed dark color. In any other mode
            // the theme colors set above stay.
            if (appOption.colorMode == "dark") {
                binding.ivMore.backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        "#FFFFFF"
                    )
                )
                binding.ivMoreReReply.backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        "#FFFFFF"
                    )
                )
                binding.tvComment.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvName.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvLikeCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvDatetime.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvMoreReReply.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvCreateReReply.setTextColor(Color.parseColor("#9D9DA3"))
                binding.view39.setBackgroundColor(Color.parseColor("#38383A"))
            }


        }
    }

    /**
     * Layout v1 is the default. It uses larger text (15dp name, 17dp comment, 13dp date), a
     * separate tvCreateDate, a divider view30 and a count label. The nested reply list is built
     * once from list10, with no fold header and no paging. This holder binds no attached images
     * and no endMeta row.
     */
    inner class ReplyItemViewHolder(private val context: Activity, v: View) :
        OhmyReplyViewHolder<Map<*, *>>(v) {
        /**
         * Created once per holder and reused for every row it shows.
         */
        val binding = ViewOhmyReplyItemBinding.bind(itemView)

        private var view: View = v

        /**
         * The subscriptions made in this bind go to the adapter's disposable through addTo.
         */
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE
            // The cast requires the author as a nested map. The avatar is resolved with the same
            // three-shape rule as the other holders.
            val createUser = item["_createUser"] as Map<*, *>
            var userImage: String = ""
            try {
                if (createUser["avatar"]?.javaClass?.simpleName.toString()
                        .contains("LinkedTreeMap") && createUser["avatar"].toMapAny()
                        .containsKey("webPath")
                ) {
                    userImage = createUser["avatar"].toMapAny()["webPath"].toString()
                } else if (createUser["avatar"].toListOfMaps()
                        .isNotEmpty() && createUser["avatar"].toListOfMaps()[0].containsKey("path")
                ) {
                    userImage = createUser["avatar"].toListOfMaps()[0]["path"].toString()
                } else {
                    userImage = createUser["avatar"].toString()
                }
            } catch (e: Exception) {
                userImage = ""
            }
            // Empty text, "[]" and "null" count as no avatar and are replaced by the default
            // image's text, or by an empty string when that text is empty.
            if (userImage.length == 0 || userImage == "[]" || userImage == null || userImage == "null") {
                userImage =
                    if (appOption.defaultUserImage.toString().isNotEmpty()) appOption.defaultUserImage.toString() else ""
            }
            Glide.with(context)
                .load(
                    if (userImage.length == 0) (if (appOption.defaultUserImage != null && appOption.defaultUserImage!!.isNotEmpty()) appOption.defaultUserImage else R.drawable.empty_user_24_gray) else if (!userImage.contains(
                            "http"
                        )
                    ) "https://" + (if (appOption.ohmyServiceUrl!!.isBlank()) "service.example/" else appOption.ohmyServiceUrl + "/") + userImage else userImage
                )
                .centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context)
                        .load(appOption.defaultUserImage!!)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                )
                .into(binding.ivProfile)
            binding.ivProfile.background =
                ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true
            // The theme colors must be valid color strings, because parseColor throws otherwise.
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F)
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F)
            binding.tvCreateDate.setTextColor(Color.parseColor(appOption.baseM2))
            binding.tvCreateDate.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F)
            // view30 is a divider in the line color. It is hidden later when this row shows nested
            // replies.
            binding.view30.setBackgroundColor(Color.parseColor(appOption.line))

            // Store managers show their storeName, and other users show nickname or name by
            // isNickName. Both catches fall back to the user label, with no date in the name.
            try {
                if (createUser["registerType"] == "storeManager") {
                    binding.tvName.text =
                        try {
                            "${(createUser["store"] as Map<*, *>)["storeName"]}"
                        } catch (e: Exception) {
                            if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
                        }

                } else {
                    binding.tvName.text =
                        if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
                }
            } catch (e: Exception) {
                binding.tvName.text =
                    if (appOption.isNickName!!) "${createUser["nickname"]}" else "${createUser["name"]}"
            }

            // Deleted rows get the trash avatar, hidden name, more menu and likes, and the deleted
            // message in fixed grey. The creation date below is still set and stays visible.
            if (item["type"].toString() == "delete") {

                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_reply)
            } else {
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                // The style overrides work as in the other holders and apply only to non-deleted
                // rows.
                if (option.containsKey("style")) {
                    val option = option["style"] as Map<*, *>

                    option.mapValues {
                        if (it.key == "fontSize") {
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, "${it.value}".toFloat())
                        } else if (it.key == "letterSpacing") {
                            binding.tvComment.letterSpacing = ("${it.value}".toFloat() * 0.05F)
                        } else if (it.key == "lineSpacing") {
                            binding.tvComment.setLineSpacing("${it.value}".toDouble().toInt().dpToPx().toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }

                }

                // The text is set without a blank check and tvComment's visibility is never
                // changed in this holder, so the comment view stays visible on every row.
                binding.tvComment.text = item["value"].toString()
                // The like rules match the other holders. When option has no isLike key, this
                // holder leaves the like views' visibility as it is.
                if (option.containsKey("isLike")) {
                    val isLike = (option["isLike"] as Boolean)

                    if (isLike) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE
                        // count is either a number or a map with value, and any failure hides only
                        // the count. The presence of myCount checks the box.
                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE
                                if ((item["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                                    binding.tvLikeCount.text = if (((item["_docTimelineLike"] as Map<*, *>)["count"])?.javaClass?.simpleName.toString()
                                            .contains("Map")
                                    ) (((item["_docTimelineLike"] as Map<*, *>)["count"]).toMapAny()["value"]
                                        .parseInt()).toString() else ((item["_docTimelineLike"] as Map<*, *>)["count"]
                                        .parseInt()).toString()
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e: Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                                binding.cbLikeButton.setChecked((item["_docTimelineLike"] as Map<*, *>).containsKey(
                                    "myCount"
                                ))
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        // The checked state has already changed when this runs. With a token the
                        // shown count moves by one and never goes below 0; without one the box is
                        // unchecked again.
                        binding.cbLikeButton.setOnClickListener {
                            interaction.onFeedItemLikeClick(item, binding.cbLikeButton.isChecked)
                            if (token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) {
                                    binding.tvLikeCount.text =
                                        (binding.tvLikeCount.text.toString().toDouble()
                                            .toInt() + 1).toString()
                                } else {
                                    if (binding.tvLikeCount.text.toString().toDouble().toInt() > 0) {
                                        binding.tvLikeCount.text =
                                            (binding.tvLikeCount.text.toString().toDouble()
                                                .toInt() - 1).toString()
                                    } else {
                                        binding.tvLikeCount.text = "0"
                                    }
                                }
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }

                        }
                    }

                }
            }

            binding.tvCreateDate.text =
                dateStr(
                    ((item["_createTime"] as Map<*, *>)["\$date"]).toString()
                        .toDouble().toLong()
                ).toString()

            // Runs whenever the item has _docTimelineReply and option has a comment map, even if
            // list10 is empty. In that case the divider is hidden and the nested list has no rows.
            if (item.containsKey("_docTimelineReply") && option.containsKey("comment")) {
                binding.view30.visibility = View.GONE
                // The nested list keeps every reply except deleted ones when comment.deleteType is
                // "remove".
                val replyDataList = arrayListOf<Map<*, *>>()
                ((item["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>).forEach { reply ->
                    if (reply["type"].toString() == "delete") {
                        if ((option["comment"] as Map<*, *>).containsKey("deleteType")) {
                            if ((option["comment"] as Map<*, *>)["deleteType"] == "remove") {

                            } else {
                                replyDataList.add(reply)
                            }
                        } else {
                            replyDataList.add(reply)
                        }
                    } else {
                        replyDataList.add(reply)
                    }
                }
                // The label shows how many replies survived the delete rule, not a server count.
                // Three replies with one deleted reply dropped under "remove" shows "2".
                binding.tvReReplyCount.text = replyDataList.size.toString()
                val layoutManager = LinearLayoutManager(context)
                // A fresh nested adapter is built on each bind, with a mutable copy of inputData
                // and the whole option map.
                val adapter = OhmyReReplyAdapter(
                    context = context,
                    disposable = disposable,
                    items = replyDataList,
                    parentItem = item,
                    interaction = interaction,
                    option = option,
                    preDocument = preDocument,
                    inputData = inputData.toMutableMap(),
                    postDocument = postDocument
                )
                binding.rvReReply.adapter = adapter
                binding.rvReReply.layoutManager = layoutManager
            } else {
                // Rows without nested replies show the divider instead.
                binding.view30.visibility = View.VISIBLE
            }

            // The more icon sends the whole item to the interaction; for deleted rows the icon is
            // hidden.
            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onRereplyMoreItemClick(item)

                }.addTo(disposable)

            // The reply icon shows only with a non-empty token and comment.mode "edit", the same
            // rule the other holders use for their create text.
            if (option.containsKey("comment")) {
                val optionCommit = option["comment"] as Map<*, *>
                if (token.isNotEmpty() && optionCommit.containsKey("mode") && optionCommit["mode"].toString() == "edit") {
                    binding.ivReReply.visibility = View.VISIBLE
                } else {
                    binding.ivReReply.visibility = View.GONE
                }
            } else {
                binding.ivReReply.visibility = View.GONE
            }

            // The tap sends the item and the full option map to the interaction.
            binding.ivReReply.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onCreateReReplyItemClick(item, option)
                }.addTo(disposable)

            // With an action in option, avatar and name taps report option, adapterPosition (-1 if
            // the row was removed) and the item cast to MutableMap<String, Any>.
            if (option.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            option,
                            this@ReplyItemViewHolder.adapterPosition,
                            item as MutableMap<String, Any>
                        )
                    }.addTo(disposable)
            }
        }
    }
}
