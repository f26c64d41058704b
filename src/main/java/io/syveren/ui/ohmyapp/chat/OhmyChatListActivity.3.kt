/*
 * Routes chat list item clicks to other screens and re-joins a chat room when its user selection
 * changes. onChatItemClick hands items that carry a "type" key to action. action picks the target
 * screen from that type, copies selected item keys into Intent extras, stores the clicked row in
 * the shared DocumentObject.preDocument, and launches the screen. The launcher's result callback
 * is empty, so nothing here reacts when those screens return. action snapshots preDocument before
 * any branch overwrites it, so dataReturn and actionDataReturn resolve against the previous
 * document rather than the clicked row.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.syveren.model.DocumentObject
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getWebSocketChat
import io.syveren.utils.parseBoolean
import java.io.Serializable

class OhmyChatListActivity : BaseActivity(), ProgressCallback {
    /**
     * Set to true only by an item of type "isDataChange".
     */
    private var isDataChange = false
    private lateinit var metaCode: String
    private lateinit var viewAdapterUsers: OhmyChatUserAdapter
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var item: Map<*, *> = emptyMap<Any, Any>()
    private var roomId = ""
    private var userList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires; its callback does nothing.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onChatItemClick(
        item: Map<*, *>,
        itemData: Map<String, Any>
    ) {
        // The base class sees every click first; only items with a "type" key are routed further,
        // and the rest stop here.
        super.onChatItemClick(item, itemData)
        if (item.isNotEmpty() && item.containsKey("type")) {
            action(item, itemData)
        }
    }

    // Rejoins the chat room with the comma-separated ids of the given users.
    fun setRefMultiItem(
        item: List<Map<*, *>>,
        itemId: String
    ) {
        // Rejoins only when a room id and a previous user list exist and the selection size
        // differs from that list, so re-picking the same number of users sends nothing.
        if (userList.isNotEmpty() && item.size != userList.size && roomId.isNotEmpty()) {
            var userIdList = ""
            for (user in item) {
                // Each user must hold "_id" as a map with "$oid"; any other shape makes this cast
                // throw.
                val uid = (user["_id"] as Map<*, *>)["\$oid"]
                userIdList += "$uid,"
            }
            // Example: ids A and B build "A,B," and the trailing comma is cut to give "A,B"; an
            // empty selection leaves "" with nothing to trim.
            val lastCommaIndex = userIdList.takeLast(1)
            if (lastCommaIndex == ",") {
                userIdList = userIdList.substring(0, userIdList.length - 1)
            }
            // Throws if getWebSocketChat returns null, because of the non-null assertion.
            getWebSocketChat()!!.joinRoom(roomId, userIdList)
            viewAdapterUsers.notifyDataSetChanged()
        }
    }

    // Opens the screen that matches the item's type.
    private fun action(item: Map<*, *>, itemData: Map<String, Any>) {
        // Read once from the launching intent; a missing extra leaves metaCode as "", which later
        // branches pass on as the fallback.
        if (!::metaCode.isInitialized) metaCode = intent.getStringExtra("metaCode") ?: ""
        // Copies the shared document before any branch replaces DocumentObject.preDocument with
        // itemData.
        preDocument = DocumentObject.preDocument.toMutableMap()
        // A missing or null "type" becomes "null" and, like any unknown type, matches no branch,
        // so nothing happens.
        when (item["type"].toString()) {
            "isDataChange" -> {
                isDataChange = true
                // Hides the loading overlay without opening any screen.
                binding.loading.loading.visibility = View.GONE
            }

            "list" -> {
                val intent = Intent(this@OhmyChatListActivity, OhmyBasicActivity::class.java)
                // The item's own metaCode wins over this screen's; every launching branch except
                // "dialog" follows this rule.
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("menuName"))
                    intent.putExtra("title", item["menuName"].toString())
                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())
                // The value goes through toString and then parseBoolean, so a string such as
                // "true" works here, unlike the casts used for other flags.
                if (item.containsKey("isLike")) {
                    intent.putExtra(
                        "isLike",
                        parseBoolean(item["isLike"].toString())
                    )
                }

                // An empty itemData leaves the shared preDocument as it was.
                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }

            "multiList" -> {
                val intent = Intent(this@OhmyChatListActivity, OhmyMultiBasicActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                // The multi-list screen is always opened at position 0.
                intent.putExtra("position", 0)
                if (item.containsKey("isNested"))
                    // These flags are cast directly, so a non-Boolean value, even the string
                    // "true", throws.
                    intent.putExtra("isNested", item["isNested"] as Boolean)
                if (item.containsKey("initRefresh"))
                    intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }

            "read" -> {
                val intent = Intent(this, OhmyDetailActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("itemId")) {
                    // itemId is resolved in this order. The literal "userId" gives the logged-in
                    // user's $oid. A value containing "." is a path resolved by dataReturn. A key
                    // present in itemData gives that field's value. Anything else is passed
                    // literally. Example: itemId "roomId" with itemData {"roomId": "r1"} yields
                    // "r1".
                    if (item["itemId"] == "userId") {
                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                    } else {
                        if (item["itemId"].toString().contains(".")) {
                            intent.putExtra(
                                "itemId",
                                dataReturn(
                                    itemData,
                                    item["itemId"].toString(),
                                    preDocument = preDocument,
                                    inputData = DocumentObject.inputData
                                ).toString()
                            )
                        } else {
                            if (itemData.containsKey(item["itemId"])) {
                                intent.putExtra("itemId", itemData[item["itemId"].toString()].toString())
                            } else {
                                intent.putExtra("itemId", item["itemId"].toString())
                            }
                        }
                    }
                } else {
                    // With no itemId key, the row's "_id" is sent as its string form.
                    intent.putExtra("itemId", itemData["_id"].toString())
                }
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())
                if (item.containsKey("menuName"))
                    // The title is the raw menuName here, while "edit" and "create" resolve it
                    // through actionDataReturn.
                    intent.putExtra("title", item["menuName"].toString())

                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }

            "edit" -> {
                val intent = Intent(this, OhmyCrudActivity::class.java)
                if (item.containsKey("metaCode"))
                    intent.putExtra("metaCode", item["metaCode"].toString())
                else
                    intent.putExtra("metaCode", metaCode)

                if (item.containsKey("findByMeta"))
                    intent.putExtra("findByMeta", item["findByMeta"].toString())

                // preDocument is replaced before itemId is resolved, but dataReturn below receives
                // the local snapshot, so it still sees the earlier document.
                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData
                // Unlike "read", a plain itemId is never looked up in itemData, and with no itemId
                // key no itemId extra is sent at all.
                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                    } else {
                        if (item["itemId"].toString().contains(".")) {
                            intent.putExtra(
                                "itemId",
                                dataReturn(
                                    itemData,
                                    item["itemId"].toString(),
                                    preDocument = preDocument,
                                    inputData = DocumentObject.inputData
                                ).toString()
                            )
                        } else {
                            intent.putExtra("itemId", item["itemId"].toString())
                        }
                    }
                }

                // actionDataReturn resolves menuName against the row, the snapshot and
                // DocumentObject.inputData, so the title can depend on the clicked row.
                if (item.containsKey("menuName")) {
                    intent.putExtra(
                        "title",
                        actionDataReturn(
                            item["menuName"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }
                if (item.containsKey("isSurvey"))
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

                activityResult.launch(intent)
            }

            "create" -> {
                val intent = Intent(this, OhmyCrudActivity::class.java)
                // For "create", metaCode and findByMeta are also resolved through
                // actionDataReturn, so the target form can depend on the clicked row.
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        actionDataReturn(
                            item["metaCode"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta", actionDataReturn(
                            item["findByMeta"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }

                if (itemData.isNotEmpty())
                    DocumentObject.preDocument = itemData
                // itemId is always sent as an empty string for "create", whereas "edit" sends a
                // resolved id or none.
                intent.putExtra("itemId", "")
                if (item.containsKey("menuName")) {
                    intent.putExtra(
                        "title",
                        actionDataReturn(
                            item["menuName"].toString(),
                            itemData,
                            preDocument,
                            DocumentObject.inputData
                        )
                    )
                }
                if (item.containsKey("isToolbar"))
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

                activityResult.launch(intent)
            }

            "dialog" -> {
                val intent = Intent(this, RowDialogActivity::class.java)
                // This branch always uses this screen's metaCode and ignores any metaCode on the
                // item.
                intent.putExtra("metaCode", metaCode)
                // Unlike other branches, the shared document is overwritten even when itemData is
                // empty.
                DocumentObject.preDocument = itemData

                if (item.containsKey("items"))
                    // The "items" value must be Serializable, or this cast throws.
                    intent.putExtra("rowList", item["items"] as Serializable)
                activityResult.launch(intent)
            }
        }
    }
}
