/*
 * Binds a list of chat-user maps into rows that show an avatar, a display name and optional report
 * and block buttons. onCreateViewHolder reads a token and the signed-in user's info from
 * App.appOptions into adapter fields, and each row's bind later reads that info to decide whether
 * the row's user is blocked. Each row keeps a CompositeDisposable registered with the adapter's
 * AutoDisposable. bind clears it and subscribes fresh click streams that forward to the
 * Interaction callbacks. Report and block visibility depends on block status, then on whether the
 * row is the signed-in user, and finally on isBlockReport.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewChatUserListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import org.json.JSONObject

/**
 * Rows of chat users. isBlockReport true allows the report and block buttons to appear, and a
 * non-empty profileAction makes the avatar and name clickable.
 */
class OhmyChatUserAdapter(
    private val context: Context,
    private var list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction : Interaction,
    private val isBlockReport : Boolean = false, //false : 채팅방 입장. true : 리포트 신고블럭
    private val profileAction : Map<String,Any?> = mutableMapOf() // 프로파일 액션 필요한 경우 전달 받음
) : RecyclerView.Adapter<OhmyChatUserViewHolder<Map<*,*>>>() {


    companion object{
        const val TAG = "OhmyChatUserAdapter"
    }

    /**
     * Shared application options; every token, user-info and service-host lookup in this adapter
     * goes through this one object.
     */
    private val appOption = App.appOptions
    /**
     * Empty until the first onCreateViewHolder call, which overwrites it with the chosen token on
     * every call.
     */
    private var token = ""

    /**
     * Starts as an empty object and is replaced in onCreateViewHolder; bind parses it for
     * blockedUsers, so block detection only works after a holder has been created.
     */
    private var userInfo = JSONObject()
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int): OhmyChatUserViewHolder<Map<*,*>> {
        // In ohmyapp mode with a blank ohmyServiceUrl, the ohmy-specific token and user info are
        // used; otherwise the generic ones are.
        val ohmyToken = if(isOhmyapp()){
            // The `!!` throws NullPointerException when ohmyServiceUrl is null in ohmyapp mode, so
            // row creation needs that option set.
            if(appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyToken
            } else {
                appOption.token
            }
        } else {
            appOption.token
        }
        // The `!!` throws if the selected token is null, even though the token field is only
        // stored here.
        token = ohmyToken!!
        val ohmyUserInfo = if(isOhmyapp()){
            if(appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyUserInfo
            } else {
                appOption.userInfo
            }
        } else {
            appOption.userInfo
        }
        userInfo = ohmyUserInfo.toJsonObject()
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_list, parent, false)
        return SimpleRowCardViewHolder(context  ,view)
    }

    /**
     * Only SimpleRowCardViewHolder instances are bound; any other holder subclass would be left
     * showing its previous content.
     */
    override fun onBindViewHolder(holder: OhmyChatUserViewHolder<Map<*,*>>, position: Int) {
        val item = list[position]
        when (holder) {
            is SimpleRowCardViewHolder -> {
                holder.bind(list[position])
            }
        }
    }

    inner class SimpleRowCardViewHolder(
        private val context: Context,
        v: View,
    ) : OhmyChatUserViewHolder<Map<*,*>>(v) {
        private var view = v
        private var binding:ViewChatUserListBinding

        private var tvChatName: TextView
        private var ivChatProfile: ImageView
        /**
         * Per-row subscription container, added once to the adapter-level AutoDisposable so
         * disposing that also ends this row's click streams.
         */
        private val rowDisposable = CompositeDisposable()

        init {
            binding = ViewChatUserListBinding.bind(v)
            tvChatName = binding.tvChatName
            ivChatProfile = binding.ivChatProfile
            rowDisposable.addTo(disposable)
        }

        override fun bind(item: Map<*,*>) {
            // Holders are recycled, so the previous item's click subscriptions must be disposed
            // first; otherwise one tap would fire callbacks for both the old and the new item.
            rowDisposable.clear()
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    interaction.onChatItemClick(item)
                }.let { rowDisposable.add(it) }
            // Plain labels are reset on every bind; the non-blocked branch below replaces them
            // with emoji-prefixed versions.
            binding.tvReport.text = context.resources.getString(R.string.str_report)
            binding.tvBlockUser.text = context.resources.getString(R.string.str_block)

            try{
                var imgUrl = ""
                // toString on a missing key or a null value gives "null", so both cases fall
                // through to the placeholder image.
                if(item["avatar"].toString() != "null"){
                    // A runtime class name containing "Array" (such as ArrayList) is read as a
                    // list of maps and its first element's path is used. An empty list falls back
                    // to its toString, "[]", which contains no "http" and so takes the
                    // host-prefixed path.
                    imgUrl = if(item["avatar"]!!::class.java.name.contains("Array")){
                        if((item["avatar"] as List<*>).size > 0){
                            (item["avatar"] as List<Map<*, *>>)[0]["path"].toString()
                        } else {
                            item["avatar"].toString()
                        }
                    } else {
                        item["avatar"].toString()
                    }

                    if(imgUrl.contains("http")){
                        // Decodes at a 500-pixel target with center crop; optionalTransform
                        // applies the same crop to animated WebP drawables, which the plain
                        // centerCrop call does not handle.
                        Glide.with(context)
                            .load(imgUrl)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java, WebpDrawableTransformation(
                                    CenterCrop()
                                )
                            )
                            .into(ivChatProfile)
                    } else {
                        Glide.with(context)
                            .load("https://${if(!appOption.ohmyServiceUrl!!.isBlank()){appOption.ohmyServiceUrl + "/"} else {"cdn.example/"}}$imgUrl") // URL, Bitmap, Drawable, 리소스 ID, String 등
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java, WebpDrawableTransformation(
                                    CenterCrop()
                                )
                            )
                            .into(ivChatProfile)
                    }

                } else {
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray) // URL, Bitmap, Drawable, 리소스 ID, String 등
                        .into(ivChatProfile)
                }
            } catch (e:Exception){
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray) // URL, Bitmap, Drawable, 리소스 ID, String 등
                    .into(ivChatProfile)
            }

            // The rounded background combined with clipToOutline clips the avatar to that
            // drawable's outline.
            ivChatProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            ivChatProfile.clipToOutline = true
            // Prefers nickname, then name, and falls back to an empty string when neither key
            // holds non-empty text.
            tvChatName.text = if(item.containsKey("nickname") && item["nickname"].toString().length > 0){
                item["nickname"].toString()
            } else {
                if(item.containsKey("name") && item["name"].toString().length > 0){
                    item["name"].toString()
                } else {
                    ""
                }
            }

            var isBlock = false
            //블로킹 여부
            val userInfoMap = ObjectMapper().readValue(userInfo.toString(), Map::class.java)!!
            // Blocking is matched by comparing the "$oid" strings of each blocked user's _id with
            // this row's _id, and only runs when the row's _id is a map.
            if(userInfoMap.containsKey("blockedUsers") && item["_id"] is Map<*,*>){
                (userInfoMap["blockedUsers"] as? List<Map<*,*>>)?.forEach { blockedUser ->
                    if((blockedUser["_id"] as? Map<*,*>)?.get("\$oid").toString() == (item["_id"] as Map<*,*>)["\$oid"].toString()){
                        isBlock = true
                    }
                }
            }
            // Buttons can appear only for rows whose _id map has an "$oid" that differs from the
            // signed-in user's; the user's own row and rows without an id hide them.
            if(item.containsKey("_id") && item["_id"]!!::class.java.simpleName.contains("Map") && (item["_id"] as Map<*,*>).containsKey("\$oid")){
                if((item["_id"] as Map<*,*>)["\$oid"].toString() != getLoginUserId().getString("\$oid")){
                    if(isBlock){
                        binding.tvReport.visibility = View.GONE
                        binding.tvBlockUser.visibility = View.GONE
                        // A blocked user's name is replaced by the block_user_name string,
                        // overriding the nickname or name set above.
                        binding.tvChatName.text = context.resources.getString(R.string.block_user_name)
                    } else {
                        binding.tvReport.visibility = View.VISIBLE
                        binding.tvBlockUser.visibility = View.VISIBLE
                        binding.tvReport.text = "\uD83D\uDEA8 " +context.resources.getString(R.string.str_report)
                        binding.tvBlockUser.text = "\uD83D\uDEA7 " + context.resources.getString(R.string.str_block)

                        //리포트
                        binding.tvReport.clicks()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe{
                                interaction.onReportClick(item)
                            }.let { rowDisposable.add(it) }
                        //블럭
                        binding.tvBlockUser.clicks()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe{
                                interaction.onReportBlock(item)
                            }.let { rowDisposable.add(it) }
                    }
                } else {
                    binding.tvReport.visibility = View.GONE
                    binding.tvBlockUser.visibility = View.GONE
                }
            } else {
                binding.tvReport.visibility = View.GONE
                binding.tvBlockUser.visibility = View.GONE
            }

            // With a profile action, taps on the avatar or name call the two-argument
            // onChatItemClick; taps elsewhere on the row still go through the root click
            // subscribed at the top of bind.
            if(profileAction.isNotEmpty()){
                ivChatProfile.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }.let { rowDisposable.add(it) }
                tvChatName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }.let { rowDisposable.add(it) }
            }
            // This runs last so it overrides every visibility set above. When isBlockReport is
            // false, report and block stay hidden.
            if(!isBlockReport){
                binding.tvReport.visibility = View.GONE
                binding.tvBlockUser.visibility = View.GONE
            }


        }
    }
}
