/*
 * A chat room screen, direct (1:1) or group, that keeps a newest-first message list, sends text
 * and file messages through webSocketChat, and shows the room's members in a side list. bindData
 * fills chatList page by page, while addMessage puts live messages at index 0 of both chatList and
 * chatListTotal. addMessage reads each sender's name and avatar from userList, so a message gets
 * them only if setUserList has already loaded that sender. checkDirectRoom decides whether sends
 * go to pairUserId or roomId, and which header texts setUserList shows.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.databinding.ActivityChatListBinding
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.utils.Interaction
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showToast
import io.syveren.utils.webSocketChat
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class OhmyChatListActivity : BaseActivity(), ProgressCallback {


    private var mBinding: ActivityChatListBinding? = null
    /**
     * Throws if mBinding is null, so the code that can run after the view is gone checks mBinding
     * first.
     */
    private val binding get() = mBinding!!

    /**
     * After each bindData this equals chatList.size, so it works as the offset of the next page; 0
     * means the next page replaces the list.
     */
    private var startIdx = 0 // Page
    /**
     * Once true, bindData ignores any further pages until something resets it.
     */
    private var isLast = false // Last Page

    private lateinit var viewAdapter: OhmyChatListAdapter
    private lateinit var viewAdapterUsers: OhmyChatUserAdapter
    private lateinit var viewManagerUsers: LinearLayoutManager

    private var roomId = ""
    private var pairUserId = ""
    private var chatList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * The running total that bindData compares chatList against to decide the last page;
     * addMessage grows it along with chatList.
     */
    private var chatListTotal: MutableList<Map<*, *>> = mutableListOf()
    private var userList: MutableList<Map<*, *>> = mutableListOf()

    /**
     * True sends to pairUserId with sendDirectMessage; false sends to roomId with sendMessage.
     */
    private var checkDirectRoom: Boolean = true

    /**
     * Handed unchanged to every OhmyChatUserAdapter that setUserList builds.
     */
    private var profileAction: MutableMap<String, Any> = mutableMapOf()


    /**
     * Bind Data
     */
    private fun bindData(data: List<Map<*, *>> = mutableListOf()) {

        // Example: chatListTotal holds 45 and pages come in 20 at a time; after the first page
        // startIdx is 20 and isLast false, and after the third page of 5 the count is 45, so
        // isLast becomes true.
        if (!isLast) {

            if (startIdx == 0) {
                chatList.clear()
            }

            chatList.addAll(data)
            startIdx = chatList.size

            // An empty chatListTotal makes the first call set isLast, even when data is empty.
            isLast = chatList.size >= chatListTotal.size

            viewAdapter.notifyDataSetChanged()
        }
    }


    private fun sendMessage() {

        // Text that is only whitespace counts as blank, so a toast is shown and nothing is sent;
        // other text is trimmed before sending.
        if (binding.etMessage.text.isNotBlank()) {

            // The client clock in milliseconds, as a string, is the message's createTime.
            val createTime = System.currentTimeMillis().toString()

            if (checkDirectRoom) {
                webSocketChat!!.sendDirectMessage(pairUserId,
                    binding.etMessage.text.toString().trim(),
                    createTime,
                    "text")
            } else {
                webSocketChat!!.sendMessage(roomId,
                    binding.etMessage.text.toString().trim(),
                    createTime,
                    "text")
            }

            // Only the input box is cleared here; the message is not added to chatList by this
            // method.
            binding.etMessage.text.clear()
        } else {
            showToast(this, resources.getString(R.string.msg_input_message))
        }
    }


    /**
     * The map must hold "path"; "thumbnail" is optional and sent as an empty string when missing,
     * and "name" is sent only when type is "file". With the default "text" type the path itself
     * goes out as a text message.
     */
    private fun sendMessageFile(file: Map<*, *>, type: String = "text") {

        if (file.isNotEmpty()) {

            val createTime = System.currentTimeMillis().toString()

            if (checkDirectRoom) {
                webSocketChat!!.sendDirectMessage(
                    pairUserId,
                    file["path"].toString(),
                    createTime, type,
                    if (file.containsKey("thumbnail")) file["thumbnail"].toString() else "",
                    if (type == "file") file["name"].toString() else ""
                )
            } else {
                webSocketChat!!.sendMessage(
                    roomId,
                    file["path"].toString(),
                    createTime, type,
                    if (file.containsKey("thumbnail")) file["thumbnail"].toString() else "",
                    if (type == "file") file["name"].toString() else ""
                )
            }

        } else {
            // An empty map sends nothing and asks the user to retry.
            showToast(this, resources.getString(R.string.msg_re_try))
        }
    }


    /**
     * Add Message
     */
    private fun addMessage(
        message: String,
        userIdVal: String,
        createTime: String,
        type: String = "",
        thumbnail: String = "",
        fileName: String = ""
    ) {

        var name = ""
        var avatar = ""
        // Entries are matched on the nested "_id" → "$oid" string, the shape setUserList builds;
        // with no match, name and avatar stay empty strings.
        val userInfo = userList.filter {
            (it["_id"] as Map<*, *>)["\$oid"].toString() == userIdVal
        }
        if (userInfo.isNotEmpty()) {

            // A "nickname" key wins over "name", even when its value is empty.
            if (userInfo[0].containsKey("nickname")) {
                name = userInfo[0]["nickname"].toString()
            } else if (userInfo[0].containsKey("name")) {
                name = userInfo[0]["name"].toString()
            }

            if (userInfo[0].containsKey("avatar") &&
                userInfo[0]["avatar"] != null &&
                userInfo[0]["avatar"].toString().isNotEmpty() &&
                userInfo[0]["avatar"].toString() != "[]"
            ) {
                // A list-valued avatar is detected by its runtime class name, and the "path" of
                // its first element is used.
                if (userInfo[0]["avatar"]!!::class.java.name.contains("Array")) {
                    avatar = ((userInfo[0]["avatar"] as List<*>)[0] as Map<*, *>)["path"].toString()
                } else {
                    avatar = userInfo[0]["avatar"].toString()
                }
            }
        }

        // Insertion at index 0 keeps the list newest-first, matching the scroll to position 0 in
        // ListFocusDown.
        chatList.add(
            0, mapOf(
                "_id" to userIdVal,
                "name" to name,
                "comment" to message,
                "avatar" to avatar,
                "_createTime" to createTime,
                "type" to type,
                "thumbnail" to thumbnail,
                "fileName" to fileName
            )
        )
        // Growing the total by the same entry keeps bindData's isLast comparison in step with
        // messages that arrived live.
        chatListTotal.add(
            0, mapOf(
                "_id" to userIdVal,
                "name" to name,
                "comment" to message,
                "avatar" to avatar,
                "_createTime" to createTime,
                "type" to type,
                "thumbnail" to thumbnail,
                "fileName" to fileName
            )
        )

        try {
            // Notifying the adapter and scrolling are posted to the main thread, so callers off
            // the main thread still update the view.
            runOnUiThread {
                viewAdapter.notifyDataSetChanged()
                ListFocusDown()
            }
        } catch (e: Exception) {
            Log.e("OhmyChatListActivity", e.stackTraceToString())
        }
    }


    /**
     * RecyclerView Focus Down
     */
    private fun ListFocusDown() {

        // Does nothing when the binding is released, no adapter is set or the list is empty.
        if (mBinding != null && binding.rvList.adapter != null && binding.rvList.adapter!!.itemCount > 0) {
            // The list is laid out newest-first, so position 0 is the latest message
            binding.rvList.scrollToPosition(0)
        }
    }


    /**
     * Set User List
     */
    private fun setUserList(joinUsers: JSONArray) {

        // Logs the member list as it was before this call replaces it.
        Log.e("OhmyChatListActivity", "setUserList : ${this.userList}, $checkDirectRoom")

        runOnUiThread {

            val arrayList = mutableListOf<Map<*, *>>()
            // Cleared at once, so an empty joinUsers leaves userList empty and takes the branch
            // that blanks the headers.
            userList.clear()

            for (pos in 0 until joinUsers.length()) {
                // Name falls back from non-empty nickname to non-empty name to the undefined-user
                // string. Avatar is the first "path" of a JSON array, the default image for an
                // empty array or a missing key, and the string value otherwise.
                arrayList.add(
                    mapOf(
                        "_id" to mapOf("\$oid" to (joinUsers[pos] as JSONObject).getString("_id")),
                        "name" to if ((joinUsers[pos] as JSONObject).has("nickname") &&
                            (joinUsers[pos] as JSONObject).getString("nickname").isNotEmpty()
                        ) {
                            (joinUsers[pos] as JSONObject).getString("nickname")
                        } else if ((joinUsers[pos] as JSONObject).has("name") &&
                            (joinUsers[pos] as JSONObject).getString("name").isNotEmpty()
                        ) {
                            (joinUsers[pos] as JSONObject).getString("name")
                        } else {
                            resources.getString(R.string.str_undefined_user)
                        },
                        "avatar" to if ((joinUsers[pos] as JSONObject).has("avatar")) {
                            if ((joinUsers[pos] as JSONObject).get("avatar")::class.java.name.contains(
                                    "Array"
                                )
                            ) {
                                val avatarArray = (joinUsers[pos] as JSONObject).get("avatar") as JSONArray
                                if (avatarArray.length() > 0) {
                                    (avatarArray[0] as JSONObject).getString("path")
                                } else {
                                    appOption.defaultUserImage
                                }
                            } else {
                                (joinUsers[pos] as JSONObject).getString("avatar")
                            }
                        } else {
                            appOption.defaultUserImage
                        }
                    )
                )
            }

            if (arrayList.isNotEmpty()) {
                userList.clear()
                userList.addAll(arrayList)
            }

            if (userList.isNotEmpty() && this.userList.isNotEmpty() && mBinding != null) {

                if (checkDirectRoom) {
                    // Direct Message Screen : 1:1
                    val users = userList.filter {
                        (it["_id"] as Map<*, *>)["\$oid"] != getLoginUserId().getString("\$oid")
                    }
                    val user = users.firstOrNull() ?: mapOf<Any, Any>()

                    val userName =
                        if (user.isNotEmpty() && user.containsKey("name") && user["name"].toString().isNotEmpty()) {
                            user["name"].toString()
                        } else {
                            resources.getString(R.string.str_undefined_user)
                        }
                    binding.tvGroupUserCount.text = userName

                    binding.tvSideUserTitle.text =
                        if (userList.isNotEmpty()) {
                            // The count includes the logged-in user, so a 1:1 room with both
                            // members formats the string with 2.
                            val humanCount = userList.size
                            String.format(
                                resources.getString(R.string.str_chat_user_count),
                                humanCount
                            )
                        } else {
                            resources.getString(R.string.str_chat_user_zero)
                        }

                } else {
                    // Group Chat Screen

                    binding.tvGroupUserCount.text =
                        if (userList.isNotEmpty()) {
                            val humanCount = userList.size
                            String.format(resources.getString(R.string.str_chat_group_user_count),
                                humanCount)
                        } else {
                            resources.getString(R.string.str_chat_group_user_zero)
                        }
                    binding.tvSideUserTitle.text =
                        if (userList.isNotEmpty()) {
                            val humanCount = userList.size
                            String.format(resources.getString(R.string.str_chat_user_count),
                                humanCount)
                        } else {
                            resources.getString(R.string.str_chat_user_zero)
                        }
                }

                // Set User List
                viewManagerUsers = LinearLayoutManager(this)
                // A new adapter and layout manager are made on every call, and userList itself is
                // passed in, so later changes to userList show after a notify. The cast throws
                // ClassCastException unless this activity implements Interaction.
                viewAdapterUsers = OhmyChatUserAdapter(this,
                    userList,
                    disposable = disposable,
                    interaction = this as Interaction,
                    isListView = true,
                    profileAction = profileAction)

                binding.rvUserList.apply {
                    adapter = viewAdapterUsers
                    layoutManager = viewManagerUsers
                    (adapter as OhmyChatUserAdapter).notifyDataSetChanged()
                }

            } else {

                // Both room types blank the same two headers when there are no members.
                if (checkDirectRoom) {
                    // Direct Message Screen : 1:1
                    binding.tvGroupUserCount.text = ""
                    binding.tvSideUserTitle.text = ""

                } else {
                    // Group Chat Screen

                    binding.tvGroupUserCount.text = ""
                    binding.tvSideUserTitle.text = ""
                }

                // Set User List
                viewManagerUsers = LinearLayoutManager(this)
                viewAdapterUsers = OhmyChatUserAdapter(this,
                    userList,
                    disposable = disposable,
                    interaction = this as Interaction,
                    isListView = true,
                    profileAction = profileAction)

                binding.rvUserList.apply {
                    adapter = viewAdapterUsers
                    layoutManager = viewManagerUsers
                    (adapter as OhmyChatUserAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reads the "_data" column of the first row the content resolver returns for the uri. A null
     * cursor or a null value throws NullPointerException through the !! operators.
     */
    fun uriToPath(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val path = cursor!!.use {
            it.moveToNext()
            it.getString(it.getColumnIndex("_data"))
        }
        return path!!
    }

    private fun getFileUriToContentUri(context: Context, fUri: Uri): Uri {
        // Builds a File from the uri's path component, so the uri is expected to point at a local
        // file path.
        val file = File(fUri.path!!)
        val authority = context.packageName + ".fileprovider"
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is declared and its paths cover the file's folder.
        return FileProvider.getUriForFile(context, authority, file)
    }
}
