/*
 * Turns a list of chat message maps into RecyclerView rows. getItemViewType picks the receive
 * layout for items whose type is "answer" and the send layout for all others. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands it the map through bind. Both holders
 * format _createTime the same way and show either a text bubble or, when format is "image", the
 * message value loaded as a zoomable image with a tap callback to interaction. Receive rows also
 * resolve an avatar and a display name, preferring the chatGPTAvatar and chatGPTName passed in
 * over values in the item.
 */
package io.syveren.ui.ohmyapp.chatgpt

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewChatReceiveListBinding
import io.syveren.databinding.ViewChatSendListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.chatMessageTime
import io.syveren.utils.dpToPx
import io.syveren.utils.parseLong

class OhmyChatGPTAdapter(
    private val context: Activity,
    private val list: List<Map<*,*>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val displayWidth: Int = 0,
    private val chatGPTAvatar: String = "",
    private val chatGPTName: String = "",

): RecyclerView.Adapter<OhmyChatGPTViewHolder<Map<*,*>>>(){

    /**
     * Read once when the adapter is built; SendViewHolder uses this copy for the bubble colour and
     * the fallback image.
     */
    val appOption = App.appOptions

    companion object {
        const val TAG = "OhmyChatGPTAdapter"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * View type 0 inflates the send layout and 1 the receive layout; any other value falls back to
     * the send layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyChatGPTViewHolder<Map<*,*>> {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_chat_send_list, parent, false
                )
                SendViewHolder(
                    context,
                    itemView
                )
            }

            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_chat_receive_list, parent, false
                )
                ReceiveViewHolder(
                    context,
                    itemView,
                )
            }

            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_chat_send_list, parent, false
                )
                SendViewHolder(
                    context,
                    itemView
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only type "answer" selects the receive row. Every other item, such as {"type":"ask"} or
        // one with no type key, gets 0 through either later branch.
        return if(list[position]["type"].toString() == "answer"){// 상대방
            1
        }else if(list[position]["ask"].toString() == "ask"){// 나
            0
        }else{
            0
        }
    }

    override fun onBindViewHolder(holder: OhmyChatGPTViewHolder<Map<*,*>>, position: Int) {
        // Dispatches by the holder's runtime class; both checks run, but a holder matches only one
        // of them.
        if (holder is ReceiveViewHolder) {
            holder.bind(list[position])
        }

        if (holder is SendViewHolder) {
            holder.bind(list[position])
        }
    }

    inner class SendViewHolder(private val context: Activity, v: View) : OhmyChatGPTViewHolder<Map<*,*>>(v) {
        private val binding: ViewChatSendListBinding = ViewChatSendListBinding.bind(itemView)
        private var view = v

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*,*>) {
            // When _createTime is a map whose class name contains LinkedTreeMap, as Gson yields
            // for a JSON object, its "$date" value is parsed to a Long and formatted with
            // chatMessageTime. Any other value is shown as its string. The !! throws if the item
            // has no _createTime.
            val createTime = if(item["_createTime"]!!::class.java.simpleName.toString().contains("LinkedTreeMap")) parseLong((item["_createTime"] as Map<*,*>)["\$date"].toString()).chatMessageTime() else item["_createTime"].toString()
            val _message = item["message"].toString()
            binding.tvSendTime.text =  createTime
            // An image message hides the text bubble and treats the message value as the image
            // source.
            if(item.containsKey("format") && item["format"] == "image"){
                binding.lySend.visibility = View.GONE
                binding.lySendImageItem.visibility = View.VISIBLE

                // Glide loads asynchronously, so only exceptions thrown while the request is built
                // land here. In that case the app's default user image is used if set; otherwise
                // the image view is hidden.
                try {
                    Glide.with(context)
                        .load(_message)
                        .transform(RoundedCorners(20))
                        .into(binding.ivSendImage)
                }catch (e:Exception) {
                    if(appOption.defaultUserImage.toString().isNotEmpty()) {
                        Glide.with(context)
                            .load(appOption.defaultUserImage.toString())
                            .transform(RoundedCorners(20))
                            .into(binding.ivSendImage)
                    }else{
                        binding.ivSendImage.visibility = View.GONE
                    }
                }

                // 이미지 클릭event listener
                Zoomy.Builder(context).target(binding.ivSendImage).enableImmersiveMode(false).tapListener {
                    // The tap listener passes the image source, not the view, to the interaction
                    // callback.
                    interaction.onImageDoubleTapClick(_message)
                }.register()
            }else{
                binding.lySend.visibility = View.VISIBLE
                binding.lySendImageItem.visibility = View.GONE
                // Color.parseColor throws IllegalArgumentException unless appOption.main is a
                // colour string such as "#RRGGBB". Nothing here catches it, so a bad value fails
                // the bind.
                val shape = GradientDrawable()
                shape.setColor(Color.parseColor(appOption.main));
                shape.cornerRadius = 16.dpToPx()
                binding.lySend.background =  shape
                binding.tvSendComment.text = _message
            }

        }
    }

    inner class ReceiveViewHolder(private val context: Activity, v: View) : OhmyChatGPTViewHolder<Map<*,*>>(v) {
        private val binding: ViewChatReceiveListBinding = ViewChatReceiveListBinding.bind(itemView)
        private var view = v
        private val appOption = App.appOptions

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*,*>) {
            val _message = item["message"].toString()
            try {
                // A missing avatar key also stringifies to "null" and goes to the else branch. If
                // the avatar's class name contains "Array" and the list is non-empty, the first
                // element's path is used, so [{"path":"img/a.png"}] gives "img/a.png". Otherwise
                // chatGPTAvatar wins when set, else the avatar's string.
                if(item["avatar"].toString() != "null"){
                    val _avatar = if(item["avatar"]!!::class.java.name.contains("Array") &&( item["avatar"] as List<*>).isNotEmpty()){
                            (item["avatar"] as List<*>)[0].let {
                                (it as Map<*,*>)["path"].toString()
                            }
                    }else{
                        if (chatGPTAvatar.isNotEmpty())
                            chatGPTAvatar else item["avatar"].toString()

                    }


                    if(_avatar.contains("http")){ // http가 포함된 경우
                        Glide.with(context)
                            .load(_avatar)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivReceiveChatAvatar)
                    }else{ // http가 포함되지 않은 경우
                        Glide.with(context)
                            .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "chat-service.example/"}${_avatar}")
                            .override(500)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivReceiveChatAvatar)
                    }
                }else{
                    // With no avatar in the item, chatGPTAvatar is loaded if non-empty, otherwise
                    // the gray empty-user drawable.
                    Glide.with(context)
                        .load(chatGPTAvatar.ifEmpty {
                            R.drawable.empty_user_24_gray
                        })
                        .into(binding.ivReceiveChatAvatar)
                }
            }catch (e: Exception){
                // A failed cast in the list branch or a null service URL ends here with the gray
                // placeholder avatar.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivReceiveChatAvatar)
            }

            // clipToOutline clips the avatar to the outline of the profile_round background.
            binding.ivReceiveChatAvatar.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivReceiveChatAvatar.clipToOutline = true
            binding.tvReciveName.text = if(chatGPTName.isNotBlank()){
                chatGPTName
            }else{
                // Order of precedence: chatGPTName if not blank, then the item's name, then
                // nickname, then the literal "ChatGPT". An item holding only nickname falls
                // through the null name to nickname.
                if (item.containsKey("nickname") || item.containsKey("name")) (item["name"] ?: item["nickname"]).toString() else "ChatGPT"
            }

            // Logs the raw _createTime at error level on every receive bind.
            Log.e(TAG, "createTime : ${item.get("_createTime")}")
            val createTime = if(item["_createTime"]!!::class.java.simpleName.toString().contains("LinkedTreeMap")) parseLong((item["_createTime"] as Map<*,*>)["\$date"].toString()).chatMessageTime() else item["_createTime"].toString()
            binding.tvReciveTime.text = createTime
            if(item.containsKey("format") && item.get("format") == "image"){
                binding.lyReciveComment.visibility = View.GONE
                binding.lyReciveImageItem.visibility =  View.VISIBLE

                // 이미지 셋팅
                try {
                    // Same image handling as the send row, including the default-image fallback
                    // and the hidden view when no default exists.
                    Glide.with(context)
                        .load(_message)
                        .transform(RoundedCorners(20))
                        .into(binding.ivReciveImage)
                }catch (e:Exception) {
                    if(appOption.defaultUserImage.toString().isNotEmpty()) {
                        Glide.with(context)
                            .load(appOption.defaultUserImage.toString())
                            .transform(RoundedCorners(20))
                            .into(binding.ivReciveImage)
                    }else{
                        binding.ivReciveImage.visibility = View.GONE
                    }
                }

                // 이미지 클릭event listener
                Zoomy.Builder(context).target(binding.ivReciveImage).enableImmersiveMode(false).tapListener {
                    interaction.onImageDoubleTapClick(_message)
                }.register()
            }else{
                binding.lyReciveComment.visibility = View.VISIBLE
                binding.lyReciveImageItem.visibility =  View.GONE
                // A missing or null message stringifies to "null" and is replaced by the
                // wrong-message string resource.
                binding.tvReciveComment.text = if(_message == "null") context.resources.getString(R.string.msg_chatgpt_wrong_message) else _message
            }


        }
    }

}
