package io.syveren.ui.ohmyappSample

import android.content.Context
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

class OhmyappDetailActivity: BaseActivity() {
    private var isDataChange: Boolean = false

    private var isReplyClear = false
    private var replySkip = 0

    private var list: List<Map<*,*>> = mutableListOf()
    private var domainItem: MutableMap<String, Any?> = mutableMapOf()
    private var replyLimit = 15

    private val activityResult: ActivityResultLauncher<Intent>

    override fun onFeedItemLikeClick(item: Map<*, *>, like: Boolean) {
        super.onFeedItemLikeClick(item, like)
        // A blank or null token shows the login prompt and returns, so no like or dislike request
        // is sent.
        if(token.isNullOrBlank()){

            val single = showConfirmDialog(
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
            single
                ?.filter { state -> state }
                ?.subscribe{
                    state ->
                    if (state){
                        moveToLogin()
                    }
                }?.addTo(disposable)
            return
        }

        // The like endpoint takes the item id as an extended-JSON ObjectId, {"$oid": "<hex>"}. The
        // item is sent through JSON into a BSON document so its "_id" can be read as an ObjectId.
        // This throws if "_id" is missing or is not an ObjectId.
        val  req= JSONObject(
            mutableMapOf(
                "\$oid" to JsonObject(JSONObject(item).toString()).toBsonDocument().getObjectId("_id").value.toString()
            )
        )

        if(like){
            like(req)
        }else{
            disLike(req)
        }
    }
    override fun onStoreItemClick(item:Map<*,*>) {
        super.onStoreItemClick(item)
        // "aos" must hold a map. A missing "marketUrl" becomes the string "null" and is still
        // passed to ACTION_VIEW.
        val map = item["aos"] as Map<*, *>
        val url = map["marketUrl"].toString()
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    override fun onRereplyMoreItemClick(item:Map<*,*>,parentItem:Map<*,*>){
        super.onRereplyMoreItemClick(item,parentItem)

        val bso = OhmyBottomSheetDialogReReplyCrud()
        // These unchecked casts make the bottom sheet share the same map instances, not copies.
        bso.item = item as MutableMap<String, Any?>
        bso.parentItem = parentItem as MutableMap<String, Any?>
        bso.activityName = "OhmyappDetailActivity"
        bso.show(supportFragmentManager,"OhmyappDetailActivity");
    }
    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val bso = OhmyBottomSheetDialogReReplyCrud()
        bso.item = item as MutableMap<String, Any?>
        bso.activityName = "OhmyappDetailActivity"
        bso.show(supportFragmentManager,"OhmyappDetailActivity");
    }


    override fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {
        super.onCreateReReplyItemClick(item, option)
        var intent = Intent(this,OhmyReReplyActivity::class.java)

        // Without a "version" key, or with an unknown value, the first reply screen is used. "v2"
        // and "v3" both open the V2 screen.
        if(option.containsKey("version")){
            when (option["version"]){
                "v1"->intent = Intent(this,OhmyReReplyActivity::class.java)
                "v2"->intent = Intent(this,OhmyReReplyActivityV2::class.java)
                "v3"->intent = Intent(this,OhmyReReplyActivityV2::class.java)
                else -> {
                    intent = Intent(this,OhmyReReplyActivity::class.java)
                }
            }
        }
        // The maps are passed as Serializable extras, so the cast throws unless the runtime map
        // class implements Serializable.
        intent.putExtra("item",item as Serializable)
        intent.putExtra("metaCode","service");
        intent.putExtra("option",option as Serializable)
        intent.putExtra("collectionName","service");
        activityResult.launch(intent)
    }

    private fun createReply(value:String = "", item:Map<*,*> = emptyMap<Any, Any>(),position:Int = 0,itemData:MutableMap<String,Any?> = mutableMapOf()){

        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        // The reload restarts from offset zero with a limit equal to the previous skip count, and
        // isReplyClear is set for the reload.
        replyLimit = replySkip
        replySkip = 0
        // The domain item's "_id" must be a map; the cast throws if it is absent or of another
        // type.
        val map1 = domainItem["_id"] as Map<*, *>
        val reqData:MutableMap<String,Any?> = mutableMapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to JSONObject(map1),
            "component" to "_reply",
            "type" to "text",
            "value" to if(value.length > 0) value else binding.etReply.text.toString()
        )
        val data = JSONObject(reqData)

        // In preview mode the reply is not sent; the input is cleared and the screen reloaded
        if(isOhmyapp() && appOption.isPreview!!){

            val view = this.currentFocus
            if (view != null) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            isDataChange = true
            binding.etReply.text.clear()
            initUi()

        }else{

            // Each call creates its own view model and observers. They are tied to this activity's
            // lifecycle, so they are dropped when it is destroyed.
            val model = ApiViewModel()
            model.getData.observe(this,{
                if(it != null){
                    val view = currentFocus
                    if (view != null) {
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    isDataChange = true
                    binding.etReply.text.clear()
                    initUi()
                }
            })
            model.loadError.observe(
                this,
                {
                    // An empty string on loadError means no error, so no toast is shown.
                    if(it!= ""){
                        showToast(this@OhmyappDetailActivity,it.toString())
                    }
                }
            )
            model.loading.observe(
                this,
                {
                    // A null loading value leaves the spinner as it is.
                    if(it != null){
                        if(it){
                            binding.loading.loading.visibility = View.VISIBLE
                        }else{
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                }
            )

            model?.fetchData(
                ApiModel(ApiType.create,"_docTimeline","_docTimeline",null, null,null,data))
        }
    }


    private fun deleteReply(item:Map<*,*>){

        binding.loading.loading.visibility = View.VISIBLE
        isReplyClear = true
        replyLimit = replySkip
        replySkip = 0

        // A delete is sent as an update on _docTimeline, with "type" set to "delete" and the
        // reply's "_id".
        val query:MutableMap<String,Any?> = mutableMapOf(
            "_id" to item["_id"],
            "type" to "delete",
        )
        val data = JSONObject(query)

        val model = ApiViewModel()
        model.getData.observe(this,{
            if(it != null){
                isDataChange = true
                initUi()
            }
        })
        model.loadError.observe(
            this,
            {
                if(it!= ""){
                    showToast(this@OhmyappDetailActivity,it.toString())
                }
            }
        )
        model.loading.observe(
            this,
            {
                if(it != null){
                    if(it){
                        binding.loading.loading.visibility = View.VISIBLE
                    }else{
                        binding.loading.loading.visibility = View.GONE
                    }
                }
            }
        )

        model?.fetchData(
            ApiModel(ApiType.update,"_docTimeline","_docTimeline",null, null,null,data))
    }

    /**
     * The action strings must match the ones the bottom sheet sends; any other action does
     * nothing.
     */
    fun reReplyCrudItemClick(item:Map<*,*>,parentItem: Map<*,*>,action:String){
        when(action){
            "update"->{
                val intent = Intent(this,OhmyReReplyActivity::class.java)
                // A reply with no parent opens the reply screen with only "replyItem" set.
                if(!parentItem.isNullOrEmpty()){
                    intent.putExtra("item",parentItem as Serializable)
                }
                intent.putExtra("replyItem",item as Serializable)
                activityResult.launch(intent)
            }
            "delete"->{
                val single = showConfirmDialog(
                    null,
                    getString(R.string.msg_confirm_delete_reply))
                // The filter lets only a confirmed dialog through, so the delete runs only after
                // the user agrees.
                single
                    ?.filter { state -> state }
                    ?.subscribe{
                            state ->
                        if (state){
                            deleteReply(item)
                        }
                    }?.addTo(disposable)
            }
            "reportItem" ->{
                reportItem(item,isReply = true)
            }
            "reportUser" ->{
                reportItem(item,isUser = true)
            }
            "blockItem"->{

                val singleBlock = showConfirmDialog(
                    resources.getString(R.string.msg_confirm_block_reply_title),
                    resources.getString(R.string.msg_confirm_block_reply_desc)
                )
                singleBlock
                    ?.filter { state -> state }
                    ?.subscribe{ state -> if (state){
                        // An empty map and position 0 are passed, and the reply itself goes as the
                        // item argument.
                        val newMap:Map<String,Any> = emptyMap();
                        block(newMap,0,item as MutableMap<String, Any?>,isReply = true)
                    }
                    }?.addTo(disposable)


            }
            "blockUser"->{
                val singleBlock = showConfirmDialog(
                    resources.getString(R.string.msg_confirm_block_user_title),
                    resources.getString(R.string.msg_confirm_block_user_desc)
                )
                singleBlock    ?.filter { state -> state }
                    ?.subscribe {
                            state ->
                        if (state) {
                            val newMap:Map<String,Any> = emptyMap();

                            block(newMap,0,item as MutableMap<String, Any?>,isUser = true,isReply = true)

                        }
                    }?.addTo(disposable)
            }
        }

    }
    private fun reportItem(item: Map<*, *>,isUser:Boolean = false,isReply:Boolean = false){
        // The token must not be null here; an empty token shows the login prompt instead of the
        // report flow.
        if (token!!.isNotEmpty()) {
            val query: MutableMap<String, Any?> = mutableMapOf(
                "filters" to listOf(
                    mapOf(
                        "method" to "eq",
                        "fieldName" to "_code",
                        "value" to "_reportStatus"
                    )
                )
            )
            val data = JSONObject(query)

            val model = ApiViewModel()
            model.getData.observe(this, {
                if (it != null) {

                    // When a code entry exists, the first entry's "_subs" list goes to the radio
                    // dialog as the choices. Without one, the report is sent at once with an empty
                    // reason.
                    if (it.containsKey("result") && ((it["result"] as List<*>).isNotEmpty())) {
                        // Each result entry is expected to be a BSON Document; the cast throws
                        // otherwise.
                        val code = (it["result"] as List<*>)[0] as Document

                        val list = code["_subs"] as List<*>
                        val intent = Intent(this, RadioDialogActivity::class.java)
                        val itemId = domainItem["_id"] as Map<*,*>
                        intent.putExtra("itemId", itemId as Serializable)
                        intent.putExtra("item", item as Serializable)
                        intent.putExtra("list", list as Serializable)
                        intent.putExtra("radioType", "report")
                        intent.putExtra("isUser", isUser)
                        intent.putExtra("isReply", isReply)
                        activityResult.launch(intent)
                    }else{

                        var reqData = mutableMapOf(
                            "reason" to ""
                        )
                        report(reqData)
                    }
                }
            })
            model.loadError.observe(
                this,
                {
                    if(it!= ""){
                        showToast(this@OhmyappDetailActivity,it.toString())
                    }
                }
            )
            model.loading.observe(
                this,
                {
                    if(it != null){
                        if(it){
                            binding.loading.loading.visibility = View.VISIBLE
                        }else{
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                }
            )

            // This lists _code entries whose "_code" field equals "_reportStatus"; their "_subs"
            // supply the report reasons.
            model?.fetchData(
                ApiModel(ApiType.list, "_code", "_code", null, null, null, data)
            )


        }else{

            val single = showConfirmDialog(
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
            single
                ?.filter { state -> state }
                ?.subscribe{
                        state ->
                    if (state){
                        moveToLogin()
                    }
                }?.addTo(disposable)


        }


    }
}
