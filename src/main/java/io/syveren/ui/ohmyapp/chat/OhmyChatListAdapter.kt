/*
 * Shows a chat history as RecyclerView rows, one row per message map, in seven row kinds.
 * getItemViewType sorts each map by its "type" entry and by whether its "_id" matches the
 * logged-in user's "$oid". onCreateViewHolder inflates the layout for that kind, and
 * onBindViewHolder hands the same map to the matching inner holder's bind. Holders share the
 * adapter's appOptions, corner-radius arrays and constructor values. Holders that listen for
 * clicks keep a CompositeDisposable tied to the adapter's AutoDisposable, clear it during bind
 * before subscribing again, and forward taps to the Interaction callbacks.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewChatReceiveFileBinding
import io.syveren.databinding.ViewChatReceiveImageBinding
import io.syveren.databinding.ViewChatReceiveListBinding
import io.syveren.databinding.ViewChatSendFileBinding
import io.syveren.databinding.ViewChatSendImageBinding
import io.syveren.databinding.ViewChatSendListBinding
import io.syveren.databinding.ViewChatServerListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.parseInt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The list is read by position on every bind. displayWidth sets the width of image cells. If
 * profileAction is left as the default empty map, no avatar or name click listeners are attached.
 * The inner holders read disposable, interaction, displayWidth and profileAction directly from
 * this instance.
 */
class OhmyChatListAdapter(
    private val context: Context,

    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val displayWidth:Int = 0,
    private val profileAction : Map<String, Any?> = mutableMapOf()

) : RecyclerView.Adapter<OhmyChatListViewHolder<Map<*,*>>>() {
    /**
     * The same appOptions object supplies bubble colors, the base background color, the default
     * image and the host for relative media paths. Its values are read at bind time, so changed
     * values show up on the next bind.
     */
    val appOption = App.appOptions
    /**
     * GradientDrawable.cornerRadii takes four x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left. Here the top-left corner is square and the others are 16dp, so a
     * received bubble points toward the avatar side.
     */
    private val receiveRadius = floatArrayOf(
        dpToPx(0), dpToPx(0), dpToPx(16), dpToPx(16),
        dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16)
    )
    /**
     * This is the mirror of receiveRadius: the top-right pair is 0, so a sent bubble has its
     * square corner at the upper right.
     */
    private val sendRadius = floatArrayOf(
        dpToPx(16), dpToPx(16), dpToPx(0), dpToPx(0),
        dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16)
    )
    companion object {
        const val TAG = "OhmyChatListAdapter"
    }
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The viewType numbers must match what getItemViewType returns: 0 sent text, 1 received text,
     * 2 server notice, 3 received file, 4 sent file, 5 received image or video, 6 sent image or
     * video.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyChatListViewHolder<Map<*,*>> {
        return when(viewType) {
            0 -> {
                SendViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_send_list, parent, false)
                )
            }
            1 -> {
                ReceiveViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_receive_list, parent, false)
                )
            }
            2 -> {
                ServerViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_server_list, parent, false)
                )
            }
            3 -> {
                ReceiveFileViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_receive_file, parent, false)
                )
            }
            4 -> {
                SendFileViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_send_file, parent, false)
                )
            }
            5 -> {
                ReceiveSimpleImageViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_receive_image, parent, false)
                )
            }
            6 -> {
                SendSimpleImageViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_send_image, parent, false)
                )
            }
            else -> {
                // Any number outside 0 to 6 falls back to the sent-text layout, so an unknown type
                // still gets a row.
                SendViewHolder(
                    context,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_chat_send_list, parent, false)
                )
            }
        }
    }

    /**
     * The checks run in order, and the first match wins. Join and exit notices become type 2
     * whoever sent them. After that, media and file types are split by sender, and whatever is
     * left is plain text split by sender. Example: a map with type "video" and an "_id" equal to
     * the login "$oid" fails the first two checks and returns 6 at the third.
     */
    override fun getItemViewType(position: Int): Int {
        // Values are compared through toString(), so a missing "type" key becomes "null" and falls
        // through to the text branches.
        return if (list[position]["type"].toString() == "join" || list[position]["type"].toString() == "exit") {
            2
        }else if(list[position]["_id"].toString() != getLoginUserId().getString("\$oid") && (list[position]["type"].toString() == "image" ||  list[position]["type"].toString() == "video")){
            // This is the only check that is not about sender identity alone. Both image and video
            // go to the same image holder, which then branches on type itself.
            5
        }
        else if(list[position]["_id"].toString() == getLoginUserId().getString("\$oid") && (list[position]["type"].toString() == "image" ||  list[position]["type"].toString() == "video")){
            6
        }
        else if(list[position]["_id"].toString() == getLoginUserId().getString("\$oid") && list[position]["type"].toString() == "file"){
            4
        }
        else if(list[position]["_id"].toString() != getLoginUserId().getString("\$oid") && list[position]["type"].toString() == "file"){
            3
        }
        else if (list[position]["_id"].toString() == getLoginUserId().getString("\$oid")) {
            0
        }
        else if (list[position]["_id"].toString() != getLoginUserId().getString("\$oid")) {
            1
        }
        else {
            0
        }
    }

    /**
     * Dispatch uses the holder's runtime class, which onCreateViewHolder chose from the item's
     * view type. Each holder therefore only ever binds maps of its own kind.
     */
    override fun onBindViewHolder(holder: OhmyChatListViewHolder<Map<*,*>>, position: Int) {
        if (holder is SendViewHolder) {
            holder.bind(list[position])
        } else if(holder is ReceiveViewHolder) {
            holder.bind(list[position])
        }else if(holder is ServerViewHolder) {
            holder.bind(list[position])
        }else if(holder is ReceiveFileViewHolder) {
            holder.bind(list[position])
        }else if(holder is SendFileViewHolder) {
            holder.bind(list[position])
        }else if(holder is ReceiveSimpleImageViewHolder) {
            holder.bind(list[position])
        }else if(holder is SendSimpleImageViewHolder) {
            holder.bind(list[position])
        }
    }

    /**
     * 수신 msg
     */
    inner class ReceiveViewHolder(

        private val context: Context,
        v: View

    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        /**
         * View binding is created once per holder over the inflated row. Later binds reuse the
         * same view references when RecyclerView recycles the holder.
         */
        private val binding        = ViewChatReceiveListBinding.bind(itemView)
        /**
         * This collection is registered with the adapter-wide AutoDisposable, so its subscriptions
         * are released with the adapter's lifecycle. It is also cleared on every bind, so a
         * recycled row never fires callbacks for its old message.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        private val appOption      = App.appOptions

        /**
         * The avatar is handled first and inside its own try block, so a bad avatar value only
         * falls back to the gray placeholder. The name, time and comment are still set afterward.
         */
        override fun bind( item: Map<*,*>) {

            try {
                // The avatar is skipped when it is absent, when its text form is "null", or when
                // that text is empty. In each of these cases the else branch loads the
                // placeholder.
                if(item["avatar"] != null && item["avatar"].toString() != "null" && item["avatar"].toString().length > 0){
                    var avatarIMG = ""
                    // The avatar may come as a list of maps; the runtime class name containing
                    // "Array", as with ArrayList, is taken to mean that form. The first element's
                    // "path" is used. Example: [{path=a/b.png}] gives "a/b.png".
                    if(item["avatar"]!!.javaClass.name.contains("Array")){
                        if((item["avatar"] as List<*>).size > 0){
                            avatarIMG = (item["avatar"] as List<Map<*,*>>)[0]["path"].toString()
                        }
                        else{
                            // An empty list has no first element to read, so its text form, "[]",
                            // is used as the path.
                            avatarIMG = item["avatar"].toString()
                        }
                    }else{
                        avatarIMG = item["avatar"].toString()
                    }

                    // Anything containing "http" is loaded as it is. Every other value is treated
                    // as a relative path under the service host.
                    if(avatarIMG.contains("http")){
                        Glide.with(context)
                            .load(avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }else{
                        Glide.with(context)
                            .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank() ) appOption.ohmyServiceUrl + "/" else "cdn.example/" ) + avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }
                }else{
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .into(binding.ivReceiveChatAvatar)
                }
            }catch (e: Exception) {
                // Any exception in the avatar code is caught here, including a failed cast when
                // the list elements are not maps. The row still shows the placeholder instead of
                // failing to bind.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivReceiveChatAvatar)
            }

            // The round background together with clipToOutline clips the loaded avatar to that
            // outline. Both are set on every bind, whatever image source was chosen.
            binding.ivReceiveChatAvatar.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivReceiveChatAvatar.clipToOutline = true

            // Clearing must come before the new subscriptions. Otherwise a recycled holder would
            // keep the previous item's listeners, and one tap would report several messages.
            clickDisposables.clear()
            if(profileAction.isNotEmpty()){
                binding.ivReceiveChatAvatar.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The item captured here is the map bound at subscription time. The clear
                        // on the next bind is what detaches it. The same profileAction map goes
                        // with every avatar or name tap.
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
                binding.tvReciveName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
            }


            // The text always comes from the "name" entry. Whether "nickname" or "name" exists
            // only decides whether it is set at all or left blank.
            binding.tvReciveName.text = if(item.containsKey("nickname") || item.containsKey("name")) item["name"].toString() else ""
            // Time and comment are shown as stored, through toString(), with no formatting applied
            // here.
            binding.tvReciveTime.text  = item["_createTime"].toString()
            binding.tvReciveComment.text  = item["comment"].toString()

            // A new drawable is built on every bind, so each bubble has its own color and corner
            // state and never shares one mutable background.
            var drawable = GradientDrawable()
            // Color.parseColor throws on a null or malformed string, and this happens outside the
            // try block. The configured receive color must therefore be a valid color string.
            drawable.setColor(Color.parseColor(appOption.receiveBgColor))
            drawable.cornerRadii = receiveRadius
            binding.lyReciveComment.background = drawable

            binding.tvReciveComment.setTextColor(Color.parseColor(appOption.receiveTextColor))

        }

    }

    /**
     * 송신 msg
     */
    inner class SendViewHolder(
        private val context: Context,
        v: View
    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding = ViewChatSendListBinding.bind(itemView)

        /**
         * A sent text row has no avatar, no name and no click handling. It only sets the time, the
         * bubble and the comment.
         */
        override fun bind(item: Map<*,*>) {

            binding.tvSendTime.text  = item["_createTime"].toString()

            var drawable = GradientDrawable()
            // The send bubble color and text color come from appOptions, as on the receive side,
            // but with the sendRadius corner shape.
            drawable.setColor(Color.parseColor(appOption.sendBgColor))
            drawable.cornerRadii = sendRadius
            binding.lySend.background = drawable

            binding.tvSendComment.text  = item["comment"].toString()
            binding.tvSendComment.setTextColor(Color.parseColor(appOption.sendTextColor))

        }

    }

    /**
     *  서버 메세지 ex) ooo님 들어왔습니다.
     */
    inner class ServerViewHolder(
        private val context: Context,
        v: View
    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding = ViewChatServerListBinding.bind(itemView)
        /**
         * Server notices have no sender-specific styling. They are centered text inside an
         * outline.
         */
        override fun bind(item: Map<*,*>) {
            binding.tvServerComment.text  = item["comment"].toString()
            var radius: Float = dpToPx(13)
            var drawable = GradientDrawable()
            // The drawable has a 1dp gray stroke and no fill color, so only the outline around the
            // comment text is drawn.
            drawable.setStroke(dpToPx(1).toInt(), Color.parseColor("#e4e5e7"))
            drawable.cornerRadius = radius
            binding.tvServerComment.background = drawable
        }

    }

    inner class ReceiveFileViewHolder(
        private val context: Context,
        v: View
    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding = ViewChatReceiveFileBinding.bind(itemView)
        /**
         * This collection holds both the profile subscriptions and the download subscription. A
         * single clear at the start of bind removes all of them.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        /**
         * The avatar, profile-click and name handling follow the same steps as
         * ReceiveViewHolder.bind. Only the bubble differs: it shows a file name and a file icon.
         */
        override fun bind(item: Map<*,*>) {
            try {
                if(item["avatar"] != null && item["avatar"].toString() != "null" && item["avatar"].toString().length > 0){
                    var avatarIMG = ""
                    if(item["avatar"]!!.javaClass.name.contains("Array")){
                        if((item["avatar"] as List<*>).size > 0){
                            avatarIMG = (item["avatar"] as List<Map<*,*>>)[0]["path"].toString()
                        }
                        else{
                            avatarIMG = item["avatar"].toString()
                        }
                    }else{
                        avatarIMG = item["avatar"].toString()
                    }

                    if(avatarIMG.contains("http")){
                        Glide.with(context)
                            .load(avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }else{
                        Glide.with(context)
                            .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank() ) appOption.ohmyServiceUrl + "/" else "cdn.example/" ) + avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }
                }else{
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .into(binding.ivReceiveChatAvatar)
                }
            }catch (e: Exception) {
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivReceiveChatAvatar)
            }

            binding.ivReceiveChatAvatar.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivReceiveChatAvatar.clipToOutline = true

            clickDisposables.clear()
            if(profileAction.isNotEmpty()){
                binding.ivReceiveChatAvatar.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
                binding.tvReciveName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
            }

            binding.tvReciveName.text = if(item.containsKey("nickname") || item.containsKey("name")) item["name"].toString() else ""
            binding.tvReciveTime.text  = item["_createTime"].toString()
            // The file name is blank when the key is missing. If the key exists with a null value,
            // the text is "null".
            binding.tvReciveFileName.text  = if(item.containsKey("fileName")) item["fileName"].toString() else ""

            var drawable = GradientDrawable()
            // File bubbles use a fixed light gray and a 20dp radius on all corners, instead of the
            // configurable receive colors and the asymmetric radius arrays.
            drawable.setColor(Color.parseColor("#F6F6F7"))
            drawable.cornerRadius = dpToPx(20)
            binding.lyReciveFileComment.background = drawable

            binding.ivReciveFileComment.background = ContextCompat.getDrawable(context, R.drawable.icon_file_on)

            //다운로드 이벤트
            binding.lyReciveFileComment.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The whole map goes to the download callback, so any fields it needs, such as
                    // the file path, must already be in the message map.
                    interaction.onDownloadFileItemClick(item)
                }
                .also { clickDisposables.add(it) }
        }

    }

    inner class SendFileViewHolder(
        private val context: Context,
        v: View
    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding = ViewChatSendFileBinding.bind(itemView)
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        /**
         * Sent files mirror the received file row but have no avatar or name. The only listener is
         * the download tap.
         */
        override fun bind(item: Map<*,*>) {

            binding.tvSendTime.text  = item["_createTime"].toString()
            binding.tvSendFileName.text  = if(item.containsKey("fileName")) item["fileName"].toString() else ""

            var drawable = GradientDrawable()
            drawable.setColor(Color.parseColor("#F6F6F7"))
            drawable.cornerRadius = dpToPx(20)
            binding.lySend.background = drawable

            binding.ivSendFileComment.background = ContextCompat.getDrawable(context, R.drawable.icon_file_on)

            // The clear runs before the download subscription, so a recycled holder reports taps
            // only for the file it currently shows.
            clickDisposables.clear()
            //다운로드 이벤트
            binding.lySend.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onDownloadFileItemClick(item)
                }
                .also { clickDisposables.add(it) }
        }

    }

    inner class SendSimpleImageViewHolder(
        private val context: Context,
        v: View
    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding = ViewChatSendImageBinding.bind(itemView)
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        /**
         * The rows reaching this holder are image or video types from the current user. The
         * displayed picture and the click target can differ: a video shows its thumbnail, but the
         * player gets the comment path.
         */
        override fun bind(item: Map<*,*>) {

            binding.tvSendTime.text  = item["_createTime"].toString()

            // This is the fallback image address used when no usable media path exists or loading
            // throws. It is the toString() of appOptions.defaultUserImage.
            var emptyUserImage = appOption.defaultUserImage.toString()
            var url = "cdn.example/"
            // Every type except "text" goes through this branch. getItemViewType only sends image
            // and video here, so the branch runs for every item this holder binds.
            if(item.containsKey("type") && item["type"] != "text"){
                //comment에 사진 경로 저장
                var imageUrl = try {
                    // A video with a "thumbnail" key shows that thumbnail. Otherwise the picture
                    // path is read from "comment", including for images.
                    if(item["type"] == "video" && item.containsKey("thumbnail")){
                        item["thumbnail"].toString()
                    }else{
                        item["comment"].toString()
                    }
                }catch (e :Exception){
                    emptyUserImage
                }

                // The check catches both a truly empty value and a missing key turned into the
                // string "null".
                if(imageUrl.isEmpty() || imageUrl == "null"){
                    imageUrl = emptyUserImage
                }
                // Both views are made visible again on every bind. A recycled holder may still
                // have the image hidden by an earlier failed load.
                binding.lySendImageItem.visibility  = View.VISIBLE
                binding.ivSendImage.visibility  = View.VISIBLE

                binding.ivSendImage.run {
                    layoutParams = layoutParams.apply {
                        // The width comes from displayWidth as given to the adapter. Example:
                        // displayWidth 1080 gives 1080/2 - 50 = 490.
                        width = parseInt(displayWidth/2 - 50)
                    }
                }

                var drawable = GradientDrawable()
                drawable.cornerRadius = dpToPx(20)
                drawable.setColor(Color.parseColor(appOption.base0))
                binding.lySendImageItem.background = drawable
                // clipToOutline makes the 20dp rounded background also clip the image inside the
                // container.
                binding.lySendImageItem.clipToOutline = true

                var fullPath = imageUrl

                try {
                    if(!imageUrl.contains("http")){
                        fullPath = ("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank() ) appOption.ohmyServiceUrl + "/" else url ) + imageUrl)
                    }
                    Glide.with(binding.ivSendImage)
                        .load(fullPath)
                        .into(binding.ivSendImage)
                } catch (e: Exception) {
                    // On failure the default image is tried if it has any text. Otherwise the
                    // image view is hidden, so the container shows only its base color.
                    if(emptyUserImage.toString().length > 0){
                        Glide.with(binding.ivSendImage)
                            .load(emptyUserImage.toString())
                            .into(binding.ivSendImage)
                    }else{
                        binding.ivSendImage.visibility  = View.GONE
                    }
                }

                // For videos, fullPath is rebuilt from "comment" after the thumbnail has already
                // been loaded. From here on, fullPath is the playable media address used by the
                // click handler. This step uses isNullOrBlank, so a null host here falls back to
                // "cdn.example/" instead of throwing.
                if(item["type"] == "video" && fullPath.length > 0) {
                    fullPath = if(!item["comment"].toString().contains("http")){
                        "https://" + (if(!appOption.ohmyServiceUrl.isNullOrBlank() ) appOption.ohmyServiceUrl + "/" else url ) + item["comment"]
                    }else{
                        item["comment"].toString()
                    }
                }

                // This clear is inside the media branch. Previous tap handlers are removed before
                // the video or image handler for this item is attached.
                clickDisposables.clear()
                if(item["type"] == "video") {
                    // The video icon is shown or hidden on every bind, so a recycled holder does
                    // not keep the icon from another message.
                    binding.ivReciveVideoIcon.visibility = View.VISIBLE
                    binding.lySendImageItem.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            //플레이어 전체 화면으로 띄우기
                            interaction.onExoPlayerFullscreenChange(fullPath, 0L, true)

                        }
                        .also { clickDisposables.add(it) }
                } else if(item["type"] == "image") {
                    binding.ivReciveVideoIcon.visibility = View.GONE
                    binding.lySendImageItem.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Despite the callback's name, this fires on each click event from
                            // clicks(). The argument is the same URL that was loaded into the
                            // cell.
                            interaction.onImageDoubleTapClick(fullPath)
                        }
                        .also { clickDisposables.add(it) }
                }
            }

        }

    }

    inner class ReceiveSimpleImageViewHolder(
        private val context: Context,
        v: View

    ) : OhmyChatListViewHolder<Map<*,*>>(v) {

        private val binding        = ViewChatReceiveImageBinding.bind(itemView)
        /**
         * One collection holds the profile taps and the media tap. It is cleared once near the
         * start of bind, before any of them are added.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

        /**
         * The avatar and profile-click section repeats ReceiveViewHolder.bind. The media section
         * repeats SendSimpleImageViewHolder.bind but works on the receive-side views.
         */
        override fun bind( item: Map<*,*>) {
            // This is the fallback host prefix for both the avatar and the media URL when
            // ohmyServiceUrl is blank.
            var url = "cdn.example/"
            try {
                if(item["avatar"] != null && item["avatar"].toString() != "null" && item["avatar"].toString().length > 0){
                    var avatarIMG = ""
                    if(item["avatar"]!!.javaClass.name.contains("Array")){
                        if((item["avatar"] as List<*>).size > 0){
                            avatarIMG = (item["avatar"] as List<Map<*,*>>)[0]["path"].toString()
                        }
                        else{
                            avatarIMG = item["avatar"].toString()
                        }
                    }else{
                        avatarIMG = item["avatar"].toString()
                    }

                    if(avatarIMG.contains("http")){
                        Glide.with(context)
                            .load(avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }else{
                        Glide.with(context)
                            .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank() ) appOption.ohmyServiceUrl + "/" else url ) + avatarIMG)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivReceiveChatAvatar)
                    }
                }else{
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .into(binding.ivReceiveChatAvatar)
                }
            }catch (e: Exception) {
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivReceiveChatAvatar)
            }

            binding.ivReceiveChatAvatar.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivReceiveChatAvatar.clipToOutline = true

            clickDisposables.clear()
            if(profileAction.isNotEmpty()){
                binding.ivReceiveChatAvatar.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
                binding.tvReciveName.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onChatItemClick(profileAction, item as MutableMap<String, Any>)
                    }
                    .also { clickDisposables.add(it) }
            }

            // As in the other received rows, the text comes from "name" whenever either "name" or
            // "nickname" is present.
            binding.tvReciveName.text = if(item.containsKey("nickname") ||  item.containsKey("name")) item["name"].toString() else ""
            binding.tvReciveTime.text  = item["_createTime"].toString()

            var emptyUserImage = appOption.defaultUserImage.toString()

            if(item.containsKey("type") && item["type"] != "text"){
                // Only the container visibility is restored here. The image view itself is made
                // visible a few steps later, before loading, so both are reset on every bind.
                binding.lyReciveImageItem.visibility  = View.VISIBLE

                //comment에 사진 경로 저장
                var imageUrl = try {
                    if(item["type"] == "video" && item.containsKey("thumbnail")){
                        item["thumbnail"].toString()
                    }else{
                        item["comment"].toString()
                    }
                }catch (e: Exception){
                    emptyUserImage
                }

                if(imageUrl.isEmpty() || imageUrl == "null"){
                    imageUrl = emptyUserImage
                }

                binding.ivReciveImage.visibility  = View.VISIBLE
                binding.ivReciveImage.run {
                    layoutParams = layoutParams.apply {
                        // Example: displayWidth 720 gives 720/2 - 50 = 310. This matches the
                        // sent-image width, so both sides lay out media at the same size.
                        width = parseInt(displayWidth/2 - 50)
                    }
                }

                var drawable = GradientDrawable()
                drawable.cornerRadius = dpToPx(20)
                drawable.setColor(Color.parseColor(appOption.base0))
                binding.lyReciveImageItem.background = drawable
                binding.lyReciveImageItem.clipToOutline = true

                var fullPath = imageUrl
                try {
                    if(!imageUrl.contains("http")){
                        fullPath = ("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank() ) appOption.ohmyServiceUrl + "/" else url ) + imageUrl)
                    }

                    Glide.with(binding.ivReciveImage)
                        .load(fullPath)
                        .into(binding.ivReciveImage)
                } catch (e: Exception) {
                    // If the default image has no text, the image view is hidden. The next bind of
                    // this holder sets it back to VISIBLE before loading.
                    if(emptyUserImage.toString().length > 0){
                        Glide.with(binding.ivReciveImage)
                            .load(emptyUserImage.toString())
                            .into(binding.ivReciveImage)
                    }else{
                        binding.ivReciveImage.visibility  = View.GONE
                    }
                }

                // the player gets the video path from comment, not the thumbnail
                if(item["type"] == "video" && fullPath.length > 0) {
                    fullPath = if(!item["comment"].toString().contains("http")){
                        "https://" + (if(!appOption.ohmyServiceUrl.isNullOrBlank() ) appOption.ohmyServiceUrl + "/" else url ) + item["comment"]
                    }else{
                        item["comment"].toString()
                    }
                }

                // Only the exact strings "video" and "image" get a tap handler. Since
                // clickDisposables was cleared earlier in this bind, no old media tap remains on
                // the container.
                if(item["type"] == "video") {
                    binding.ivReciveVideoIcon.visibility = View.VISIBLE
                    binding.lyReciveImageItem.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {

                            //플레이어 전체 화면으로 띄우기
                            interaction.onExoPlayerFullscreenChange(fullPath, 0L, true)
                        }
                        .also { clickDisposables.add(it) }
                } else if(item["type"] == "image") {
                    binding.ivReciveVideoIcon.visibility = View.GONE
                    binding.lyReciveImageItem.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Images open through the tap callback with the same URL the cell
                            // loaded. Videos use the rebuilt comment path above.
                            interaction.onImageDoubleTapClick(fullPath)
                        }
                        .also { clickDisposables.add(it) }
                }
            }

        }

    }

}
