/*
 * Turns each room map of the given list into one row of a RecyclerView: onCreateViewHolder
 * inflates the row layout into a RoomViewHolder, and onBindViewHolder hands the map at that
 * position to its bind, which fills every view from the map's keys. The maps are untyped, so each
 * field is read with casts and string parsing that fall back to empty text, zero or a placeholder
 * image. Click subscriptions go into the AutoDisposable the caller passes in and last until that
 * container is disposed.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewChatRoomListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.chatMessageTime
import io.syveren.utils.getLoginUserId
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Rows of the chat rooms of the logged-in user (the room list of GET chatting/roomList): the other
 * members, their count, the last message and the unread count. A click hands the room to
 * interaction.onChatItemClick.
 */
class OhmyChatRoomAdapter(
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.Adapter<OhmyChatUserViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "OhmyChatRoomAdapter"
    }

    private val appOption = App.appOptions

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyChatUserViewHolder<Map<*, *>> {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_chat_room_list, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: OhmyChatUserViewHolder<Map<*, *>>, position: Int) {
        holder.bind(list[position])
    }

    inner class RoomViewHolder(v: View) : OhmyChatUserViewHolder<Map<*, *>>(v) {
        private val binding: ViewChatRoomListBinding = ViewChatRoomListBinding.bind(v)

        override fun bind(item: Map<*, *>) {
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onChatItemClick(item)
                }.addTo(disposable)

            // The other members: every joined user but the logged-in one.
            val myId = try { getLoginUserId().getString("\$oid") } catch (e: Exception) { "" }
            // A missing or non-list joinUsers gives an empty list, and entries that are not maps
            // are dropped.
            val joinUsers = (item["joinUsers"] as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
            // _id may be a {"$oid": ...} map or a plain value; both are compared as text, so
            // {"_id": {"$oid": "a1"}} is dropped when myId is "a1".
            val others = joinUsers.filter { user ->
                val id = user["_id"]
                (if (id is Map<*, *>) id["\$oid"].toString() else id.toString()) != myId
            }
            // Each member shows a non-empty nickname, else its name, else empty text, so two
            // others named A and B give "A, B".
            binding.tvRoomJoiners.text = others.joinToString(", ") { user ->
                if (user["nickname"] != null && user["nickname"].toString().isNotEmpty()) user["nickname"].toString()
                else if (user["name"] != null) user["name"].toString() else ""
            }
            // The member count is shown for group rooms only.
            if (item["roomType"].toString() == "direct") {
                binding.tvRoomUserCount.visibility = View.GONE
            } else {
                binding.tvRoomUserCount.visibility = View.VISIBLE
                // The count is of all joined users, the logged-in one included, so a group of
                // three shows 3 while tvRoomJoiners lists two names.
                binding.tvRoomUserCount.text = joinUsers.size.toString()
            }
            binding.tvLastMessage.text = if (item["lastMessage"] == null) "" else item["lastMessage"].toString()
            // The room's last change, {"$date": epoch millis}, in the room-list time format.
            val time = item["_updateTime"]
            val millis = (if (time is Map<*, *>) time["\$date"] else time)?.toString()?.toDoubleOrNull()?.toLong()
            binding.tvLastTime.text = if (millis == null) "" else chatMessageTime(millis, isRoomList = true)

            // The unread badge is hidden at 0 and shows at most "99+".
            val unread = item["unreadCount"].toString().toDoubleOrNull()?.toInt() ?: 0
            // unreadCount may arrive as a number or as text: "7" and 7.0 both give 7, and a
            // missing value becomes the text "null", fails to parse and counts as 0. A count of
            // 150 shows "99+".
            if (unread > 0) {
                binding.tvUnreadCount.visibility = View.VISIBLE
                binding.tvUnreadCount.text = if (unread > 99) "99+" else unread.toString()
            } else {
                binding.tvUnreadCount.visibility = View.GONE
            }

            // The avatar of the direct partner, or of the first other member of a group.
            val avatarUser = (item["pairUser"] as? Map<*, *>) ?: others.firstOrNull()
            val avatar = avatarUser?.get("avatar")
            // avatar is either a URL or path string, or a list of file maps whose first entry's
            // path is used.
            val imgUrl = when (avatar) {
                null -> ""
                is List<*> -> ((avatar.firstOrNull() as? Map<*, *>)?.get("path") ?: "").toString()
                else -> avatar.toString()
            }
            if (imgUrl.isNotBlank() && imgUrl != "null") {
                Glide.with(context)
                    .load(if (imgUrl.contains("http")) imgUrl else "https://${if (!appOption.ohmyServiceUrl!!.isBlank()) { appOption.ohmyServiceUrl + "/" } else { "cdn.example/" }}$imgUrl")
                    .override(500)
                    .centerCrop()
                    .into(binding.ivRoomAvatar)
            } else {
                // Loading the placeholder through Glide too replaces any image a recycled row
                // still shows or is still loading.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivRoomAvatar)
            }
            binding.ivRoomAvatar.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivRoomAvatar.clipToOutline = true
        }
    }
}
