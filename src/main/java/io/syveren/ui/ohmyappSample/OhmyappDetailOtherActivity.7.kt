/*
 * Handles user actions on the detail screen's feed items and replies: liking, opening a store
 * listing, opening reply editors, creating and deleting replies, and reporting or blocking. Each
 * server action builds a JSONObject body, creates a fresh ApiViewModel, observes its getData,
 * loadError and loading LiveData against this activity's lifecycle, and then calls fetchData.
 * Successful reply writes set isDataChange and call initUi to redraw. Reply create and delete
 * first reset the reply paging fields so the reload starts from the first reply. Editors and the
 * report dialog are started through activityResult, and the like and report actions ask a
 * logged-out user to log in.
 */
package io.syveren.ui.ohmyappSample

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyBottomSheetDialogReReplyCrud
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivityV2
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import java.io.Serializable
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONObject

// This excerpt shows part of the OhmyappDetailOtherActivity class: the item click handlers,
// the reply create and delete flows, and the report and block actions.
// Members used here that are declared in other parts of the class:
//   private val binding: ActivityOhmyappDetailOtherBinding
//   fun initUi()
//   private fun moveToLogin()
//   fun like(body: JSONObject, first: String? = null, second: String? = null)
//   fun disLike(body: JSONObject, first: String? = null, second: String? = null)
//   fun report(item: Map<*, *>, isUser: Boolean = false, isReply: Boolean = false)
//   private fun block(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any?>, isUser: Boolean = false, isReply: Boolean)
class OhmyappDetailOtherActivity : BaseActivity() {
    /**
     * The displayed document. Its "_id" entry is read as a map and sent as the document id for new
     * replies and for reports, so it must be filled before those run.
     */
    private var domainItem = mutableMapOf<String, Any>()
    private var list = mutableListOf<Map<*, *>>()
    /**
     * Set true after a reply is created or deleted, and after the preview-mode reset in
     * createReply.
     */
    private var isDataChange: Boolean = false
    var isReplyClear: Boolean = false
    /**
     * Reply paging offset and page size. createReply and deleteReply move the offset into the
     * limit and zero the offset before reloading.
     */
    var replySkip = 0
    var replyLimit = 15
    private val activityResult: ActivityResultLauncher<Intent>
    /**
     * Works only when the token is non-blank. The item's "_id" is turned into an {"$oid": hex}
     * body that both like and disLike receive; a blank token shows the login prompt instead.
     */
    override fun onFeedItemLikeClick(item: MutableMap<*, *>, isLiked: Boolean) {
        super.onFeedItemLikeClick(item, isLiked)
        if (token.isNotBlank()) {
            // The item is serialized to JSON and parsed as extended JSON, so an "_id" stored as
            // {"$oid": "..."} becomes an ObjectId. getObjectId throws if "_id" is absent or is not
            // an ObjectId.
            val doc = JsonObject(JSONObject(item).toString()).toBsonDocument()

            val body = JSONObject(
                mapOf("\$oid" to doc.getObjectId("_id").value.toString())
            )

            // The isLiked flag passed in by the caller decides between like and disLike; the body
            // is the same in both cases.
            if (isLiked) like(body)
            else disLike(body)
        } else showConfirmDialog(
            activity = this@OhmyappDetailOtherActivity,
            title = resources.getString(R.string.msg_error_login_title),
            msg = resources.getString(R.string.msg_error_login),
            buttonLabel = resources.getString(R.string.str_login_button),
            cancelButtonLabel = resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe { if (it) moveToLogin() }
            .addTo(disposable)
    }

    override fun onStoreItemClick(item: Map<*, *>) {
        super.onStoreItemClick(item)
        val link: Map<*, *> = item["aos"] as Map<*, *>
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=${link["packageName"]}")
            )
        )
    }

    /**
     * This overload passes the parent reply as well as the reply to the action sheet. The overload
     * below passes only the reply.
     */
    override fun onRereplyMoreItemClick(item: Map<*, *>, parentItem: Map<*, *>) {
        super.onRereplyMoreItemClick(item, parentItem)
        val dialog = OhmyBottomSheetDialogReReplyCrud()
        dialog.item = item as MutableMap<*, *>
        dialog.parentItem = parentItem as MutableMap<*, *>
        // Identifies this screen to the action sheet. The second show argument is only the
        // fragment tag.
        dialog.activityName = "OhmyappDetailOtherActivity"
        dialog.show(supportFragmentManager, "OhmyappDetailActivity")
    }

    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val dialog = OhmyBottomSheetDialogReReplyCrud()
        dialog.item = item as MutableMap<*, *>
        dialog.activityName = "OhmyappDetailOtherActivity"
        dialog.show(supportFragmentManager, "OhmyappDetailActivity")
    }

    override fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {
        super.onCreateReReplyItemClick(item, option)

        // Picks the reply editor from option["version"]. "v2" or "v3" opens OhmyReReplyActivityV2.
        // "v1", an unknown value or a missing key opens OhmyReReplyActivity, so {"version":"v4"}
        // still gets the first editor.
        val intent = if (option.containsKey("version"))
            when (option["version"]) {
                "v1" -> Intent(this, OhmyReReplyActivity::class.java)
                "v2", "v3" -> Intent(this, OhmyReReplyActivityV2::class.java)
                else -> Intent(this, OhmyReReplyActivity::class.java)
            }
        else Intent(this, OhmyReReplyActivity::class.java)

        // Both maps must be Serializable, such as HashMap, or these casts throw.
        intent.putExtra("item", item as Serializable)
        intent.putExtra("metaCode", "service")
        intent.putExtra("option", option as Serializable)
        intent.putExtra("collectionName", "service")

        // Launched through activityResult so the editor's result comes back to this activity's
        // result handler.
        activityResult.launch(
            intent
        )
    }

    /**
     * Posts a text reply. A non-empty type is sent as the reply text in place of the input field.
     * With all defaults, the field's current text is sent.
     */
    @SuppressLint("CheckResult")
    private fun createReply(
        type: String = "",
        item: Map<*, *> = mapOf<Any, Any>(),
        position: Int = 0,
        itemData: MutableMap<String, Any> = mutableMapOf()
    ) {
        // The overlay is shown before the request and stays until the view model's loading value
        // turns false.
        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        // Example: with 30 replies loaded (replySkip 30), the limit becomes 30 and the skip 0. The
        // reload then asks for the same 30 replies from the start, now including the change.
        replyLimit = replySkip
        replySkip = 0

        // The document id must be a map, such as {"$oid": "..."}, for JSONObject to wrap it as the
        // documentId.
        val domainId = domainItem["_id"] as Map<*, *>

        val body = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to JSONObject(domainId),
                "component" to "_reply",
                "type" to "text",
                "value" to if (type.isNotEmpty()) type else binding.etReply.text.toString()
            )
        )
        // In preview mode the reply is not sent; the input is only reset locally
        if (isOhmyapp()) {
            // Preview runs the same local reset as a successful post: hide the keyboard, clear the
            // field, flag the change and redraw. No request is made.
            if (appOption.isPreview!!) {
                val view = currentFocus
                val imm =
                    getSystemService(
                        INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                if (view != null) {
                    // The keyboard is hidden from the focused view's window. When nothing has
                    // focus, this step is skipped.
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
                isDataChange = true
                binding.etReply.text.clear()
                initUi()
                return
            }
        }

        // A new view model is made for each post, and its observers live as long as this
        // activity's lifecycle.
        ApiViewModel().apply {
            getData.observe(this@OhmyappDetailOtherActivity) {
                // Non-null data means the post succeeded, so the input is cleared and initUi
                // reloads the screen.
                if (it != null) {
                    val view = currentFocus
                    val imm =
                        getSystemService(
                            INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    isDataChange = true
                    binding.etReply.text.clear()
                    initUi()
                }
            }

            loadError.observe(this@OhmyappDetailOtherActivity) {
                // An empty error string is ignored; any other error is shown as a toast.
                if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
            }

            // A null loading value is ignored. true shows the overlay and false hides it.
            loading.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    if (it) binding.loading.loading.visibility = View.VISIBLE
                    else binding.loading.loading.visibility = View.GONE
                }
            }
            // Creates a timeline entry for the "_reply" component of the "service" document named
            // in the body.
            fetchData(
                ApiModel(
                    apiType = ApiType.create,
                    collectionName = "_docTimeline",
                    componentName = "_docTimeline",
                    body = body
                )
            )
        }
    }

    /**
     * Removes a reply by sending an update request whose body holds the reply's "_id" and type
     * "delete". Unlike createReply, it leaves the input field alone.
     */
    private fun deleteReply(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0
        val body = JSONObject(
            mapOf(
                "_id" to item["_id"],
                "type" to "delete"
            )
        )
        ApiViewModel().apply {
            getData.observe(this@OhmyappDetailOtherActivity) {
                // On success, the reply list is flagged as changed and reloaded.
                if (it != null) {
                    isDataChange = true
                    initUi()
                }
            }

            loadError.observe(this@OhmyappDetailOtherActivity) {
                if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
            }

            loading.observe(this@OhmyappDetailOtherActivity) {
                if (it != null) {
                    if (it) binding.loading.loading.visibility = View.VISIBLE
                    else binding.loading.loading.visibility = View.GONE
                }
            }
            fetchData(
                ApiModel(
                    apiType = ApiType.update,
                    collectionName = "_docTimeline",
                    componentName = "_docTimeline",
                    body = body
                )
            )
        }
    }

    /**
     * Dispatches an action chosen in the reply action sheet. An unknown action string does
     * nothing.
     */
    fun reReplyCrudItemClick(item: Map<*, *>, parentItem: Map<*, *>, action: String) {
        when (action) {
            "update" -> {
                // Editing always opens OhmyReReplyActivity, whatever version createReply would
                // choose.
                val intent = Intent(this@OhmyappDetailOtherActivity, OhmyReReplyActivity::class.java)
                // The parent is attached only when non-empty, so editing a reply with no parent
                // sends just "replyItem".
                if (!parentItem.isEmpty())
                    intent.putExtra("item", parentItem as Serializable)
                intent.putExtra("replyItem", item as Serializable)
                activityResult.launch(
                    intent
                )
            }
            "delete" -> {
                // Deletion runs only after the user confirms the dialog.
                showConfirmDialog(
                    activity = this@OhmyappDetailOtherActivity,
                    title = null,
                    msg = resources.getString(R.string.msg_confirm_delete_reply)
                ).filter { it }.subscribe {
                    if (it) deleteReply(item)
                }.addTo(disposable)
            }
            "blockUser" -> {
                showConfirmDialog(
                    activity = this@OhmyappDetailOtherActivity,
                    title = resources.getString(R.string.msg_confirm_block_user_title),
                    msg = resources.getString(R.string.msg_confirm_block_user_desc),
                ).filter { it }.subscribe {
                    // Blocks the reply's author. An empty map and position 0 are passed, the reply
                    // itself goes in as itemData, and both isUser and isReply are true.
                    if (it) block(mapOf(), 0, item as MutableMap<String, Any?>, true, true)
                }.addTo(disposable)
            }
            "blockItem" -> {
                showConfirmDialog(
                    activity = this@OhmyappDetailOtherActivity,
                    title = resources.getString(R.string.msg_confirm_block_reply_title),
                    msg = resources.getString(R.string.msg_confirm_block_reply_desc),
                ).filter { it }.subscribe {
                    // Blocks only this reply: isReply is true and isUser keeps its default of
                    // false.
                    if (it) block(mapOf(), 0, item as MutableMap<String, Any?>, isReply = true)
                }.addTo(disposable)
            }
            "reportUser" -> reportItem(item, isUser = true)
            "reportItem" -> reportItem(item, isReply = true)
        }
    }

    /**
     * Looks up the report reasons before reporting. It queries the "_code" collection for the
     * entry whose "_code" equals "_reportStatus".
     */
    private fun reportItem(item: Map<*, *>, isUser: Boolean = false, isReply: Boolean = false) {
        if (token!!.isNotEmpty()) {
            val body = JSONObject(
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

            ApiViewModel().apply {
                getData.observe(this@OhmyappDetailOtherActivity) {
                    if (it != null) {
                        // If a matching code exists, the "_subs" list of the first match becomes
                        // the radio choices in RadioDialogActivity. If the result is missing or
                        // empty, the item is reported at once with an empty "reason".
                        if (it.containsKey("result") && (it["result"] as List<Document>).isNotEmpty()) {
                            val list = it["result"] as List<Document>
                            val doc = list[0]
                            val docList = doc["_subs"] as List<Map<*, *>>
                            val intent = Intent(
                                this@OhmyappDetailOtherActivity,
                                RadioDialogActivity::class.java
                            )

                            val domainId =
                                domainItem["_id"] as Map<*, *>
                            // The dialog gets the document id, the reported item, the choices and
                            // the flags, and its result returns through activityResult.
                            intent.putExtra("itemId", domainId as Serializable)
                            intent.putExtra("item", item as Serializable)
                            intent.putExtra("list", docList as Serializable)
                            intent.putExtra("radioType", "report")
                            intent.putExtra("isUser", isUser)
                            intent.putExtra("isReply", isReply)

                            activityResult.launch(
                                intent
                            )
                        } else report(
                            item + mapOf(

                                "reason" to ""
                            ),
                            isUser = isUser,
                            isReply = isReply
                        )
                    }
                }

                loadError.observe(this@OhmyappDetailOtherActivity) {
                    if (it != "") showToast(this@OhmyappDetailOtherActivity, it.toString())
                }

                loading.observe(this@OhmyappDetailOtherActivity) {
                    if (it != null) {
                        if (it) binding.loading.loading.visibility = View.VISIBLE
                        else binding.loading.loading.visibility = View.GONE
                    }
                }
                fetchData(
                    ApiModel(
                        collectionName = "_code",
                        componentName = "_code",
                        apiType = ApiType.list,
                        body = body
                    )
                )
            }
        } else {
            // With an empty token, the user is asked to log in, and only a positive answer calls
            // moveToLogin.
            showConfirmDialog(
                activity = this@OhmyappDetailOtherActivity,
                title = resources.getString(R.string.msg_error_login_title),
                msg = resources.getString(R.string.msg_error_login),
                buttonLabel = resources.getString(R.string.str_login_button),
                cancelButtonLabel = resources.getString(R.string.str_cancel)
            )
                .filter { it }
                .subscribe { if (it) moveToLogin() }
                .addTo(disposable)
        }
    }
}
