/*
 * Shows the replies nested under one parent reply in a RecyclerView, one row per map in items.
 * onCreateViewHolder reads the adapter-wide option map, whose "version" entry picks one of three
 * inner holder classes and layouts, so every row of one adapter uses the same holder type. Each
 * holder's bind reads the reply map (author under "_createUser", time under "_createTime", text
 * under "value", likes under "_docTimelineLike"), resolves an avatar URL, styles text from
 * App.appOptions and option, and wires taps to interaction. Tap subscriptions are added to the
 * shared disposable; the like box uses a plain click listener.
 */
package io.syveren.ui.ohmyapp.read

import android.app.Activity
import com.jakewharton.rxbinding3.view.clicks
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewOhmyReReplyItemBinding
import io.syveren.databinding.ViewOhmyReReplyItemV2Binding
import io.syveren.databinding.ViewOhmyReReplyItemV3Binding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dateStr
import io.syveren.utils.dpToPx
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseInt
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * items is read by position on each bind, parentItem is handed back with every more-menu tap, and
 * option is the per-screen configuration all three holders read. preDocument, inputData and
 * postDocument are only passed on, to the nested adapters built by the V3 holder; inputData is a
 * mutable map handed over as the same object.
 */
class OhmyReReplyAdapter(
    private val context: Activity,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private val parentItem: Map<*, *>,
    private var interaction: Interaction,
    private val option: Map<*, *>,
    private val preDocument: Map<String, Any?> = mutableMapOf(),
    private val inputData: MutableMap<String, Any?> = mutableMapOf(),
    private val postDocument: Map<String, Any?> = mutableMapOf(),
) : RecyclerView.Adapter<OhmyReReplyViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "OhmyReReplyAdapter"
    }

    /**
     * Every holder reads colors, fonts, the default avatar, the service URL and the nickname
     * switch from this options object while binding.
     */
    private val appOption: AppOptions = App.appOptions
    /**
     * Chosen once at construction: the ohmyapp token when isOhmyapp() is true, else the general
     * token. Because of the !!, the chosen token must be non-null or building the adapter throws.
     * Like taps only test it for blankness, to decide whether to change the shown count.
     */
    private val token = if(isOhmyapp()){ appOption.ohmyToken!! } else { appOption.token!! }

    /**
     * The row count follows items directly; no filtering or grouping of replies happens here.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder reads its row map straight from items at this position; bind sets visibility and
     * text again so a recycled row shows the new reply.
     */
    override fun onBindViewHolder(holder: OhmyReReplyViewHolder<Map<*, *>>, position: Int) {
        if(holder is FeedUserItemViewHolder) {
            holder.bind(items[position])
        } else if(holder is FeedUserItemV2ViewHolder) {
            holder.bind(items[position])
        } else if(holder is FeedUserItemV3ViewHolder) {
            holder.bind(items[position])
        }

        holder.bind(items[position])
    }

    /**
     * viewType is not used: the layout depends only on option["version"]. "v2" and "v3" get their
     * own layouts and holders, while "v1", any other value and a missing key all get the base
     * layout. Example: option {"version": "v4"} yields FeedUserItemViewHolder. Views are inflated
     * with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyReReplyViewHolder<Map<*, *>> {

        val feedUserItemViewHolder : OhmyReReplyViewHolder<Map<*, *>>

        if (option.containsKey("version")) {
            when (option.get("version")) {
                "v1" -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_ohmy_re_reply_item, parent, false)
                    feedUserItemViewHolder = FeedUserItemViewHolder(context, view)
                }
                "v2" -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_ohmy_re_reply_item_v2, parent, false)
                    feedUserItemViewHolder = FeedUserItemV2ViewHolder(context, view)
                }
                "v3" -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_ohmy_re_reply_item_v3, parent, false)
                    feedUserItemViewHolder = FeedUserItemV3ViewHolder(context, view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_ohmy_re_reply_item, parent, false)
                    feedUserItemViewHolder = FeedUserItemViewHolder(context, view)
                }
            }
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_ohmy_re_reply_item, parent, false)
            feedUserItemViewHolder = FeedUserItemViewHolder(context, view)
        }

        return feedUserItemViewHolder
    }

    /**
     * Single-line header variant: the author name and the time share tvName, joined by " · ", and
     * the comment style and like box follow itemOption.
     */
    inner class FeedUserItemV2ViewHolder(
        private val context: Activity,
        v: View,
    ) : OhmyReReplyViewHolder<Map<*, *>>(v) {
        /**
         * Bound once per holder, so the same binding is reused each time the holder is recycled
         * for another reply.
         */
        val binding = ViewOhmyReReplyItemV2Binding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {

            binding.root.visibility = View.VISIBLE
            // Every reply must carry a "_createUser" map; this cast sits outside any try block, so
            // any other value throws from bind.
            val user = item["_createUser"] as Map<*, *>
            val itemOption : Map<*, *>

            val default_user = appOption.defaultUserImage

            // When option has a "comment" sub-map, its keys (style, isLike, action, isTaging)
            // configure the row; otherwise option itself is read for them. All three holders use
            // this rule.
            itemOption = if (option.containsKey("comment")){
                toMapAny(option["comment"])
            } else {
                option
            }

            var avatar: Any
            var avatarImage : String
            // Resolves the avatar to a string from three shapes: a map whose runtime class name
            // contains LinkedTreeMap and holds "webPath", a list whose first map has "path", or
            // any other value's toString. An exception from the helpers gives an empty string.
            // Example: [{"path": "up/a.png"}] resolves to "up/a.png".
            try {
                if (user["avatar"]?.javaClass?.simpleName.toString().contains("LinkedTreeMap") && toMapAny(user["avatar"]).containsKey("webPath")) {
                    avatarImage = toMapAny(user["avatar"])["webPath"].toString()
                    avatar = avatarImage
                } else {
                    if (toListOfMaps(user["avatar"]).isNotEmpty() && toListOfMaps(user["avatar"])[0].containsKey("path")) {
                        avatarImage = toListOfMaps(user["avatar"])[0]["path"].toString()
                        avatar = avatarImage
                    } else {
                        avatarImage = user["avatar"].toString()
                        avatar = avatarImage
                    }
                }
            } catch (e: Exception) {
                avatarImage = ""
                avatar = avatarImage
            }

            // An empty string, the text form of an empty list ("[]") and the text form of null
            // ("null") all count as missing and are replaced by appOption.defaultUserImage.
            if ((avatar as CharSequence).isEmpty() || avatar == "[]" || avatar == null || avatar == "null") {
                avatarImage = if (default_user.toString().isNotEmpty()) {
                    default_user.toString()
                } else {
                    ""
                }
                avatar = avatarImage
            }

            // Loads the resolved avatar with centerCrop; optionalTransform applies the same crop
            // when the result is an animated WebP. The error request is built before load starts,
            // so defaultUserImage must be non-null on every bind or its !! throws; a failed load
            // then falls back to that image.
            Glide.with(context).load(if(
                (avatar as CharSequence).isNotEmpty()) {
                if (avatar.contains("http").not()) {
                    val imageLink = if(appOption.ohmyServiceUrl!!.isNotBlank()) {
                        "${appOption.ohmyServiceUrl}/"
                    } else {
                        "images.example/"
                    }
                    "https://${imageLink}${avatarImage}"
                } else {
                    avatar
                }
            } else {
                // Reached only when both the avatar and the default image are empty, so the gray
                // placeholder drawable is shown.
                if (default_user?.isNotEmpty() == true) {
                    default_user
                } else {
                    R.drawable.empty_user_24_gray
                }
            })
                .centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context).load(default_user!!)
                        .centerCrop().optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                ).into(binding.ivProfile)

            // The background plus clipToOutline clips the loaded picture to the outline of the
            // profile_round drawable.
            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            // 사용자 정의
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            // The comment size is reset to 14dip on each bind before the style block below can
            // change it, so a fontSize from an earlier reply does not stay on a recycled row.
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)

            // Store managers show their store's name, other users their nickname or name as
            // appOption.isNickName says, each followed by " · " and the creation time. The time is
            // _createTime["$date"] parsed through Double then Long, so "12345" and 12345.0 both
            // reach dateStr as 12345. If "store" is not a map, the user's own name is used
            // instead.
            try {
                if (user["registerType"] != "storeManager") {
                    binding.tvName.text = if (appOption.isNickName!!) {
                        "${user["nickname"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                    } else {
                        "${user["name"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                    }
                } else {
                    binding.tvName.text = try {
                            val store = user["store"] as Map<*, *>
                            "${store["storeName"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                        }catch (e: Exception){
                            if (appOption.isNickName!!) {
                                "${user["nickname"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                            } else {
                                "${user["name"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                            }
                        }
                }
            } catch (e: Exception) {
                binding.tvName.text = if (appOption.isNickName!!) {
                    "${user["nickname"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                } else {
                    "${user["name"]} · ${dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())}"
                }
            }

            // A reply whose type is "delete" keeps its row: the trash image replaces the avatar
            // request on ivProfile, the name, menu and like views are hidden, and the
            // deleted-reply message is shown in gray.
            if (item["type"].toString() == "delete") {
                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_re_reply)
            } else {
                // Shows again the views a deleted reply may have hidden when this holder last
                // displayed one.
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                // Applies optional overrides to the comment text; mapKeys is only used to walk the
                // entries and unknown keys are ignored. fontSize is in dip. letterSpacing is
                // scaled by 0.05 into the em unit TextView uses, so 2 becomes 0.1. lineSpacing is
                // cut to whole dp, converted to pixels and used as extra spacing with the current
                // multiplier kept: "4.5" adds dpToPx(4). Each value goes through toString, so
                // numbers and numeric strings both work.
                if (itemOption.containsKey("style")) {
                    (itemOption["style"] as Map<*, *>).mapKeys { (t, u) ->
                        if (t == "fontSize") {
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, u.toString().toFloat())
                        } else if (t == "letterSpacing") {
                            binding.tvComment.letterSpacing = u.toString().toFloat() * 0.05f
                        } else if (t == "lineSpacing") {
                            binding.tvComment.setLineSpacing(dpToPx(u.toString().toDouble().toInt()).toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }
                }

                binding.tvComment.text = item["value"].toString()

                // like 사용유무
                if (itemOption.containsKey("isLike")) {
                    // isLike must be a Boolean when present; this cast throws for any other type.
                    if (itemOption["isLike"] as Boolean) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE

                        // The count may arrive as a plain value or as a map holding it under
                        // "value"; both forms go through parseInt. Any exception hides only the
                        // count view, and a missing "count" shows 0.
                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE

                                if((item["_docTimelineLike"] as Map<*, *>).containsKey("count")){
                                    binding.tvLikeCount.text = if((item["_docTimelineLike"] as Map<*, *>)["count"]?.javaClass?.simpleName.toString().contains("Map")) {
                                        parseInt(toMapAny((item["_docTimelineLike"] as Map<*, *>)["count"])["value"]).toString()
                                    } else {
                                        parseInt((item["_docTimelineLike"] as Map<*, *>)["count"]).toString()
                                    }
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e:Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            // Only the presence of "myCount" checks the box; its value is not
                            // read.
                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")){
                                binding.cbLikeButton.isChecked = (item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        // A CheckBox has already toggled when its click listener runs, so
                        // isChecked is the new state. interaction is told first; then, with a
                        // non-blank token, the shown count changes right away from its current
                        // text: "3" becomes "4" on check, and unchecking never goes below "0".
                        // setOnClickListener replaces the listener from the reply this holder
                        // showed before.
                        binding.cbLikeButton.setOnClickListener {
                            interaction.onFeedItemLikeClick(item, binding.cbLikeButton.isChecked)
                            if(token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) { // 추가
                                    // The count text is parsed through Double so a value such as
                                    // "3.0" is also read as 3.
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt() + 1
                                    binding.tvLikeCount.text = count.toString()
                                } else {
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt()
                                    if(count > 0) {
                                        binding.tvLikeCount.text = (count-1).toString()
                                    } else {
                                        binding.tvLikeCount.text = "0"
                                    }
                                }
                            } else {
                                // Without a token the tap is undone on screen and the count is
                                // left unchanged.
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

            // clicks() emits on each tap, observeOn keeps the handler on the main thread, and
            // addTo puts the subscription into the shared disposable, so each bind adds another
            // subscription there until its owner disposes it. The handler receives the reply
            // together with the adapter's parentItem.
            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRereplyMoreItemClick(item, parentItem)
                }.addTo(disposable)

            // With an "action" entry, tapping the avatar or the name sends itemOption, the
            // holder's position at the time of the tap and the reply itself; the cast to a mutable
            // map does not copy it.
            if (itemOption.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)

                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)
            }

            // Tagging taps are wired only when the hosting Activity's class name contains
            // "OhmyReReplyActivityV2" and itemOption has "isTaging". clicks() installs the view's
            // single click listener, so when the action block also ran, these later subscriptions
            // are the ones that get the taps.
            if (context::class.java.simpleName.contains("OhmyReReplyActivityV2") && itemOption.containsKey("isTaging")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // This overload receives the reply converted by toMutableMapAny rather
                        // than cast.
                        interaction.onButtonItemClick(toMutableMapAny(item))
                    }.addTo(disposable)

                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(toMutableMapAny(item))
                    }.addTo(disposable)
            }
        }
    }

    /**
     * Split header variant: the name and the time sit in separate views, rvName can hold a nested
     * list built from endMeta, and a dark color mode overrides the text colors at the end of bind.
     */
    inner class FeedUserItemV3ViewHolder(
        private val context: Activity,
        v: View,
    ) : OhmyReReplyViewHolder<Map<*, *>>(v) {
        val binding = ViewOhmyReReplyItemV3Binding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {

            binding.root.visibility = View.VISIBLE
            val user = item["_createUser"] as Map<*, *>
            val itemOption : Map<*, *>

            val default_user = appOption.defaultUserImage

            itemOption = if (option.containsKey("comment")){
                toMapAny(option["comment"])
            } else {
                option
            }

            // Avatar resolution and loading follow the same rules as in the V2 holder.
            var avatar: Any
            var avatarImage : String
            try {
                if (user["avatar"]?.javaClass?.simpleName.toString().contains("LinkedTreeMap") && toMapAny(user["avatar"]).containsKey("webPath")) {
                    avatarImage = toMapAny(user["avatar"])["webPath"].toString()
                    avatar = avatarImage
                } else {
                    if (toListOfMaps(user["avatar"]).isNotEmpty() && toListOfMaps(user["avatar"])[0].containsKey("path")) {
                        avatarImage = toListOfMaps(user["avatar"])[0]["path"].toString()
                        avatar = avatarImage
                    } else {
                        avatarImage = user["avatar"].toString()
                        avatar = avatarImage
                    }
                }
            } catch (e: Exception) {
                avatarImage = ""
                avatar = avatarImage
            }

            if ((avatar as CharSequence).isEmpty() || avatar == "[]" || avatar == null || avatar == "null") {
                avatarImage = if (default_user.toString().isNotEmpty()) {
                    default_user.toString()
                } else {
                    ""
                }
                avatar = avatarImage
            }

            Glide.with(context).load(if(
                (avatar as CharSequence).isNotEmpty()) {
                if (avatar.contains("http").not()) {
                    val imageLink = if(appOption.ohmyServiceUrl!!.isNotBlank()) {
                        "${appOption.ohmyServiceUrl}/"
                    } else {
                        "images.example/"
                    }
                    "https://${imageLink}${avatarImage}"
                } else {
                    avatar
                }
            } else {
                if (default_user?.isNotEmpty() == true) {
                    default_user
                } else {
                    R.drawable.empty_user_24_gray
                }
            })
                .centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context).load(default_user!!)
                        .centerCrop().optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                ).into(binding.ivProfile)

            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            // 사용자 정의
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            // tvDatetime is made visible on each bind because a deleted reply hides it.
            binding.tvDatetime.visibility = View.VISIBLE
            binding.tvDatetime.setTextColor(Color.parseColor(appOption.baseM2))
            binding.tvDatetime.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvDatetime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)

            // Name only, without the time: the store name for store managers, falling back to
            // nickname or name when "store" is not a map, otherwise nickname or name as
            // appOption.isNickName says.
            try {
                if (user["registerType"] == "storeManager") {
                    binding.tvName.text = try {
                        val store = user["store"] as Map<*, *>
                        store["storeName"].toString()
                    } catch (e: Exception) {
                        if (appOption.isNickName!!) {
                            user["nickname"].toString()
                        } else {
                            user["name"].toString()
                        }
                    }
                } else {
                    binding.tvName.text = if (appOption.isNickName!!) user["nickname"].toString() else user["name"].toString()
                }
            } catch (e: Exception) {
                binding.tvName.text = if (appOption.isNickName!!) user["nickname"].toString() else user["name"].toString()
            }

            // Uses the same Double-then-Long parse as the V2 header; it is outside any try, so a
            // missing or non-map _createTime throws from bind.
            binding.tvDatetime.text = dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong())

            // endMeta inside itemOption builds a multi-type adapter from only the first entry of
            // its items list, so that list must not be empty. The nested list gets a new
            // LinearLayoutManager on each bind.
            if (itemOption.containsKey("endMeta")) {
                if (toMapAny(itemOption["endMeta"]).containsKey("items")) {
                    val adapter = OhmyBasicMultiAdapter(context, "_docTimeline", listOf(toListOfMaps(toMapAny(itemOption["endMeta"])["items"])[0]), disposable, interaction, preDocument = preDocument, inputData = inputData, postDocument = postDocument)
                    binding.rvName.adapter = adapter
                    binding.rvName.layoutManager = LinearLayoutManager(context)
                }
            }

            // Deleted replies are handled as in the V2 holder, with tvDatetime hidden as well.
            if (item["type"].toString() == "delete") {
                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.tvDatetime.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_re_reply)
            } else {
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                // Style entries follow the same rules as in the V2 holder.
                if (itemOption.containsKey("style")) {
                    (itemOption["style"] as Map<*, *>).mapKeys { (t, u) ->
                        if (t == "fontSize") {
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, u.toString().toFloat())
                        } else if (t == "letterSpacing") {
                            binding.tvComment.letterSpacing = u.toString().toFloat() * 0.05f
                        } else if (t == "lineSpacing") {
                            binding.tvComment.setLineSpacing(dpToPx(u.toString().toDouble().toInt()).toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }
                }

                binding.tvComment.text = item["value"].toString()

                // like 사용유무
                if (itemOption.containsKey("isLike")) {
                    if (itemOption["isLike"] as Boolean) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE

                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE

                                // Here the count is passed to parseInt as it is, with no
                                // unwrapping of a "value" map; any exception hides the count view.
                                if((item["_docTimelineLike"] as Map<*, *>).containsKey("count")){
                                    binding.tvLikeCount.text = parseInt((item["_docTimelineLike"] as Map<*, *>)["count"]).toString()
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e:Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")){
                                binding.cbLikeButton.isChecked = (item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        // Same immediate count update as in the V2 holder; interaction gets only
                        // the reply and the new checked state.
                        binding.cbLikeButton.setOnClickListener {
                            interaction.onFeedItemLikeClick(item, binding.cbLikeButton.isChecked)
                            if(token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) { // 추가
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt() + 1
                                    binding.tvLikeCount.text = count.toString()
                                } else {
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt()
                                    if(count > 0) {
                                        binding.tvLikeCount.text = (count-1).toString()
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

            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRereplyMoreItemClick(item, parentItem)
                }.addTo(disposable)

            if (itemOption.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)

                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)
            }

            // Same tagging condition and listener behavior as in the V2 holder.
            if (context::class.java.simpleName.contains("OhmyReReplyActivityV2") && itemOption.containsKey("isTaging")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(toMutableMapAny(item))
                    }.addTo(disposable)

                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(toMutableMapAny(item))
                    }.addTo(disposable)
            }

            // This second check reads the adapter-wide option, not itemOption, and builds a row
            // adapter that also receives the reply. When option has no "comment" entry both checks
            // read the same map, so this adapter replaces the one set on rvName above.
            if(option.containsKey("endMeta")) {
                if (toMapAny(option["endMeta"]).containsKey("items")) {
                    val adapter = OhmyBasicRowAdapter(context, "_docTimeline", emptyMap<String, Any>(), listOf(toListOfMaps(toMapAny(option["endMeta"])["items"])[0]), item, disposable, interaction, inputData = inputData, preDocument = preDocument, postDocument = postDocument)
                    binding.rvName.adapter = adapter
                    binding.rvName.layoutManager = LinearLayoutManager(context)
                }
            }

            // Dark Mode || Light Mode
            if(appOption.colorMode == "dark") {
                // These colors are applied last, after the delete branch, so in dark mode a
                // deleted reply's message turns white instead of gray, and the name, like count
                // and time share one muted gray.
                binding.ivMore.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
                binding.tvComment.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvName.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvLikeCount.setTextColor(Color.parseColor("#9D9DA3"))
                binding.tvDatetime.setTextColor(Color.parseColor("#9D9DA3"))
            }
        }
    }

    /**
     * Base layout: the name and the date sit in separate views on a light gray block, the comment
     * uses larger text, and the like callback also carries the position and parentItem.
     */
    inner class FeedUserItemViewHolder(
        private val context: Activity,
        v: View,
    ) : OhmyReReplyViewHolder<Map<*, *>>(v) {
        val binding = ViewOhmyReReplyItemBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {

            binding.root.visibility = View.VISIBLE
            val user = item["_createUser"] as Map<*, *>
            val itemOption : Map<*, *>

            val default_user = appOption.defaultUserImage

            itemOption = if (option.containsKey("comment")){
                toMapAny(option["comment"])
            } else {
                option
            }

            var avatar: Any
            var avatarImage : String
            try {
                if (user["avatar"]?.javaClass?.simpleName.toString().contains("LinkedTreeMap") && toMapAny(user["avatar"]).containsKey("webPath")) {
                    avatarImage = toMapAny(user["avatar"])["webPath"].toString()
                    avatar = avatarImage
                } else {
                    if (toListOfMaps(user["avatar"]).isNotEmpty() && toListOfMaps(user["avatar"])[0].containsKey("path")) {
                        avatarImage = toListOfMaps(user["avatar"])[0]["path"].toString()
                        avatar = avatarImage
                    } else {
                        avatarImage = user["avatar"].toString()
                        avatar = avatarImage
                    }
                }
            } catch (e: Exception) {
                avatarImage = ""
                avatar = avatarImage
            }

            if ((avatar as CharSequence).isEmpty() || avatar == "[]" || avatar == null || avatar == "null") {
                avatarImage = if (default_user.toString().isNotEmpty()) {
                    default_user.toString()
                } else {
                    ""
                }
                avatar = avatarImage
            }

            Glide.with(context).load(if(
                (avatar as CharSequence).isNotEmpty()) {
                if (avatar.contains("http").not()) {
                    val imageLink = if(appOption.ohmyServiceUrl!!.isNotBlank()) {
                        "${appOption.ohmyServiceUrl}/"
                    } else {
                        "images.example/"
                    }
                    "https://${imageLink}${avatarImage}"
                } else {
                    avatar
                }
            } else {
                if (default_user?.isNotEmpty() == true) {
                    default_user
                } else {
                    R.drawable.empty_user_24_gray
                }
            })
                .centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .error(
                    Glide.with(context).load(default_user!!)
                        .centerCrop().optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                ).into(binding.ivProfile)

            binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true

            // 사용자 정의
            binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvName.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
            binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
            binding.tvCreateDate.setTextColor(Color.parseColor(appOption.baseM2))
            binding.tvCreateDate.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            // The block behind the text gets a fixed light gray, independent of appOption colors.
            binding.lyLinear.setBackgroundColor(Color.parseColor("#f8f8f8"))

            // Same name choice as in the V3 holder, with no time added to tvName.
            try {
                if (user["registerType"] == "storeManager") {
                    binding.tvName.text = try {
                        val store = user["store"] as Map<*, *>
                        store["storeName"].toString()
                    } catch (e: Exception) {
                        (if (appOption.isNickName!!) {
                            user["nickname"]
                        } else {
                            user["name"]
                        }).toString()
                    }
                } else {
                    binding.tvName.text = (if (appOption.isNickName!!) user["nickname"] else user["name"]).toString()
                }
            } catch (e: Exception) {
                binding.tvName.text = (if (appOption.isNickName!!) user["nickname"] else user["name"]).toString()
            }

            // Deleted replies are handled as in the V2 holder; the date set further down still
            // shows for them.
            if (item["type"].toString() == "delete") {
                Glide.with(context).load(R.drawable.img_trash).into(binding.ivProfile)
                binding.tvName.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.cbLikeButton.visibility = View.GONE
                binding.tvLikeCount.visibility = View.GONE
                binding.tvComment.setTextColor(Color.parseColor("#B0B0B0"))
                binding.tvComment.text = context.resources.getString(R.string.msg_delete_re_reply)
            } else {
                binding.tvName.visibility = View.VISIBLE
                binding.ivMore.visibility = View.VISIBLE

                if (itemOption.containsKey("style")) {
                    (itemOption["style"] as Map<*, *>).mapKeys { (t, u) ->
                        if (t == "fontSize") {
                            binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, u.toString().toFloat())
                        } else if (t == "letterSpacing") {
                            binding.tvComment.letterSpacing = u.toString().toFloat() * 0.05f
                        } else if (t == "lineSpacing") {
                            binding.tvComment.setLineSpacing(dpToPx(u.toString().toDouble().toInt()).toFloat(), binding.tvComment.lineSpacingMultiplier)
                        }
                    }
                }

                binding.tvComment.text = item["value"].toString()

                // like 사용유무
                if (itemOption.containsKey("isLike")) {
                    if (itemOption["isLike"] as Boolean) {
                        binding.cbLikeButton.visibility = View.VISIBLE
                        binding.tvLikeCount.visibility = View.VISIBLE

                        if (item.containsKey("_docTimelineLike")) {
                            try {
                                binding.tvLikeCount.visibility = View.VISIBLE

                                if((item["_docTimelineLike"] as Map<*, *>).containsKey("count")){
                                    binding.tvLikeCount.text = parseInt((item["_docTimelineLike"] as Map<*, *>)["count"]).toString()
                                } else {
                                    binding.tvLikeCount.text = "0"
                                }
                            } catch (e:Exception) {
                                binding.tvLikeCount.visibility = View.GONE
                            }

                            if ((item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")){
                                binding.cbLikeButton.isChecked = (item["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                            } else {
                                binding.cbLikeButton.isChecked = false
                            }
                        } else {
                            binding.tvLikeCount.text = "0"
                            binding.cbLikeButton.isChecked = false
                        }

                        binding.cbLikeButton.setOnClickListener {
                            // This overload gets the reply twice, the position at the time of the
                            // tap, parentItem and a trailing true; the shown count then changes as
                            // in the other holders.
                            interaction.onFeedItemLikeClick(item, item, binding.cbLikeButton.isChecked, adapterPosition, parentItem, true)
                            if(token.isNotBlank()) {
                                if (binding.cbLikeButton.isChecked) { // 추가
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt() + 1
                                    binding.tvLikeCount.text = count.toString()
                                } else {
                                    val count = binding.tvLikeCount.text.toString().toDouble().toInt()
                                    if(count > 0) {
                                        binding.tvLikeCount.text = (count-1).toString()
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

            // Set after the delete branch, so every reply, deleted or not, shows its creation time
            // here; the parse is outside any try, so a malformed _createTime throws from bind.
            binding.tvCreateDate.text = dateStr((item["_createTime"] as Map<*, *>)["\$date"].toString().toDouble().toLong()).toString()

            binding.ivMore.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRereplyMoreItemClick(item, parentItem)
                }.addTo(disposable)

            // Only the action wiring exists for this layout; it has no tagging branch.
            if (itemOption.containsKey("action")) {
                binding.ivProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)

                binding.tvName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(itemOption, adapterPosition, item as MutableMap<String, Any>)
                    }.addTo(disposable)
            }
        }
    }
}
