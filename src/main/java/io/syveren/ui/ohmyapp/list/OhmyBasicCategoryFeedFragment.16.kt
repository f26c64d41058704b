/*
 * Handles the like toggle on a feed item. When a token is present, it reads the item's _id, sends
 * a like or dislike, and updates that row's _docTimelineLike counts in place. It then runs the
 * item's configured action, if any. Without a token it offers a login dialog instead. The rows in
 * list, metaData and the inherited disposable are the state these steps share.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.disLike
import io.syveren.utils.like
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    /**
     * Read only when the caller passes an empty collectionName; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var metaData: Document
    /**
     * Rows are looked up by adapter position, and each row's "_docTimelineLike" value is cast to
     * MutableMap so counts can be rewritten in place.
     */
    private val list = mutableListOf<Map<*, *>>()
    private var filter: String = ""

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        metaCode: String,
        collectionName: String,
        like: Boolean,
        position: Int,
        legoItem: Map<*, *>
    ) {
        super.onFeedItemLikeClick(item, itemData, metaCode, collectionName, like, position, legoItem)
        // A null token throws here; a blank token means no login and goes to the dialog branch.
        if (token!!.isNotBlank()) {
            // Round-trips itemData through JSON into a BSON document so that _id can be read as an
            // ObjectId; this throws if _id is absent or not an ObjectId.
            val id = JSONObject(itemData).toString()
            val objectId = JsonObject(id).toBsonDocument().getObjectId("_id").value.toString()
            // Rewraps the hex id in extended-JSON {"$oid": ...} form for the like request.
            val oidObject = JSONObject(mapOf("\$oid" to objectId))

            when (like) {
                true -> {
                    // An empty metaCode falls back to the fragment's own metaCode, and an empty
                    // collectionName falls back to metaData's documentMeta.collection.
                    like(if (metaCode.isEmpty())this.metaCode else metaCode, collectionName.ifEmpty { (metaData["documentMeta"] as Map<*,*>)["collection"].toString() }, oidObject, disposable, requireActivity())
                    // If the row has no like map, the cast fails; the error is logged and the
                    // count update still runs.
                    try{
                        // Increase User Like Count After like
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)

                    }catch (e: Exception){
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                    if (list[position].containsKey("_docTimelineLike")) {
                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).contains("count")){

                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value"to ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() + 1)
                        }else{
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value"to 1)
                        }
                    } else {
                        (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] = mutableMapOf<String, Any?>("myCount" to mapOf("value" to 1), "count" to mapOf("value" to 1))
                    }

                }
                false ->{
                    disLike(if (metaCode.isEmpty())this.metaCode else metaCode, collectionName.ifEmpty { (metaData["documentMeta"] as Map<*,*>)["collection"].toString() }, oidObject, disposable, requireActivity())
                    try{
                        // Remove User Like Count After unlike
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

                    }catch (e: Exception){
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                    // The decrement is clamped at zero: a count of 0 stays 0, and a count of 3
                    // becomes 2.0.
                    if (list[position].containsKey("_docTimelineLike")) {
                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).contains("count")){

                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value"to if (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble()-1 < 0) 0 else ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1)
                        }else{
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value"to 0)
                        }
                    } else {
                        (list[position] as MutableMap<String, Any?>)["_docTimelineLike"] = mutableMapOf<String, Any?>("count" to mapOf("value" to 0))
                    }

                }
            }


            // Runs after the counts are updated and receives the position and a mutable copy of
            // itemData.
            if (legoItem.containsKey("action")) {
                action(
                    legoItem["action"].toMapAny(),
                    position,
                    itemData.toMutableMapAny()
                )

            }
        } else {
            // The dialog emits true on confirm; filter drops false, so only a confirmation reaches
            // moveToLogin.
            showConfirmDialog(
                requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
                .filter {
                        b -> b
                }.subscribe {
                        b -> if (b) moveToLogin()
                }.addTo(disposable)
        }
    }
}
