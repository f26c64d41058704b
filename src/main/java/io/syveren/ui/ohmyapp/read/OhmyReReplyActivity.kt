/*
 * Screen for writing a reply to a timeline entry or editing an existing reply. onCreate reads the
 * target entry, metaCode, collectionName and, for edits, the existing reply from the intent
 * extras. initUi runs on every resume: it fills the header with author, text and date, styles the
 * views and wires the OK button to createReply or update according to isUpdate. Both requests go
 * to the _docTimeline endpoint and show the loading overlay while pending. On success they set
 * REPLY_RELOAD as the result and close the screen, and their subscriptions are held in the shared
 * disposable.
 */
package io.syveren.ui.ohmyapp.read

import android.graphics.Color
import com.jakewharton.rxbinding3.view.clicks
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import io.syveren.R
import io.syveren.REPLY_RELOAD
import io.syveren.databinding.ActivityOhmyReReplyCreateBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dateStr
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.initActivityBinding
import io.syveren.utils.limitLength
import io.syveren.utils.replyMaxLength
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class OhmyReReplyActivity : BaseActivity () {

  private var mBinding: ActivityOhmyReReplyCreateBinding? = null
  /**
   * Non-null view access, valid only between onCreate and onDestroy; after onDestroy sets mBinding
   * to null, any use throws.
   */
  private val binding get() = mBinding!!

  /**
   * Existing reply being edited; update sends this whole map back with only its value replaced.
   * Stays empty when a new reply is created.
   */
  private var replyItem : MutableMap<String,Any> = mutableMapOf()
  /**
   * Entry being replied to; its _id and documentId feed the create request, so createReply needs
   * it to be set.
   */
  private var item : MutableMap<String,Any> = mutableMapOf()
  private var metaCode : String = ""
  private var collectionName : String = ""

  /**
   * Chooses update over createReply when OK is clicked; set by the presence of the replyItem extra
   * alone.
   */
  private var isUpdate = false
  /**
   * Guards the editor prefill so it happens once per activity instance rather than on every
   * resume.
   */
  private var isPrefilled = false
  companion object {
    const val TAG = "OojooGroupDiaryAddActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding = ActivityOhmyReReplyCreateBinding.inflate(layoutInflater)
    setContentView(binding.root)

    initActivityBinding(toolbar = binding.toolbar)
    applySystemBarInsets(binding.root)

    if(intent.hasExtra("item")){
      // Unchecked cast of the serialized map; the !! throws if the key exists but holds null.
      item = intent.getSerializableExtra("item")!! as MutableMap<String,Any>
    }

    if(intent.hasExtra("metaCode")){
      metaCode = intent.getStringExtra("metaCode").toString()
    }

    if(intent.hasExtra("collectionName")){
      collectionName = intent.getStringExtra("collectionName").toString()
    }

    if(intent.hasExtra("replyItem")){
      isUpdate = true
      replyItem = intent.getSerializableExtra("replyItem")!! as MutableMap<String,Any>
    }
  }

  override fun onDestroy() {
    mBinding = null
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    // Runs on each resume, so the header, styling and click handling are set up again every time
    // the screen returns to the front.
    initUi()
  }

  private fun initUi() {
    binding.btnOk.text = resources.getString(R.string.label_create_re_reply)
    limitLength(binding.etReReply, replyMaxLength)
    var profile = mapOf<String,Any>()

    // The header shows item when it is present and otherwise replyItem; one of them must hold a
    // _createUser map, or the cast throws.
    if(item.isNotEmpty()){
      profile = item["_createUser"] as Map<String, Any>
      // Entries marked as deleted show a fixed message instead of their stored value.
      binding.tvComment.text = if (item.containsKey("type") && item["type"].toString() == "delete")
      {
        resources.getString(R.string.msg_delete_re_reply)
      } else {
        item["value"].toString()
      }
      // The $date value is parsed as a Double and then truncated to Long, so a string such as
      // "1700000000000.0" becomes 1700000000000 milliseconds for dateStr.
      binding.tvCreateDate.text = dateStr((item["_createTime"] as Map<String,Any>)["\$date"].toString().toDouble().toLong()).toString()
    }else{
      profile = replyItem["_createUser"] as Map<String, Any>
      binding.tvComment.text = replyItem["value"].toString()
      binding.tvCreateDate.text = dateStr((replyItem["_createTime"] as Map<String,Any>)["\$date"].toString().toDouble().toLong()).toString()
    }

    try {
      // Store managers are labelled by store name; if the store map is missing, the cast throws
      // and the label falls back to nickname or name per appOption.isNickName.
      if (profile["registerType"] == "storeManager") {
        binding.tvName.text = try {
          (profile["store"] as Map<String, Any>)["storeName"].toString()
        } catch (e: Exception) {
          (if (appOption.isNickName!!) profile["nickname"] else profile["name"]).toString()
        }
      } else {
        binding.tvName.text = (if (appOption.isNickName!!) profile["nickname"] else profile["name"]).toString()
      }
    } catch (e: Exception) {
      binding.tvName.text = (if (appOption.isNickName!!) profile["nickname"] else profile["name"]).toString()
    }

    // Relative avatar paths are resolved against the service host
    Glide.with(this)
      .load(
        (if (profile["avatar"].toString().contains("http"))
          profile["avatar"] else
          "https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/") + profile["avatar"]
        )
      )
      .centerCrop()
      .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
      .into(binding.ivProfile)

    // The round drawable with clipToOutline crops the loaded avatar to the drawable's outline.
    binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
    binding.ivProfile.clipToOutline = true
    // Theme colours are strings parsed at runtime; Color.parseColor throws
    // IllegalArgumentException on an unrecognised format.
    binding.tvName.setTextColor(Color.parseColor(appOption.baseM1))
    binding.tvName.typeface = resources.getFont(R.font.pretendard_regular)
    binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

    binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
    binding.tvComment.typeface = resources.getFont(R.font.pretendard_medium)
    binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

    binding.tvCreateDate.setTextColor(Color.parseColor(appOption.baseM2))
    binding.tvCreateDate.typeface = resources.getFont(R.font.pretendard_regular)
    binding.tvCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

    // Rounded backgrounds are built in code from theme colours, and dpToPx scales the radius with
    // screen density.
    val etReReplyRadius = GradientDrawable()
    etReReplyRadius.setColor(Color.parseColor(appOption.textField))
    etReReplyRadius.cornerRadius = dpToPx(20)
    binding.etReReply.background = etReReplyRadius

    val radius = GradientDrawable()
    radius.setColor(Color.parseColor(appOption.main))
    radius.cornerRadius = dpToPx(16)
    binding.btnOk.background = radius
    binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
    binding.btnOk.typeface = resources.getFont(R.font.pretendard_regular)
    binding.btnOk.setTextColor(Color.parseColor(appOption.baseM3))

    // Prefills the editor with the stored text on the first run of initUi only, so edits made
    // before a later resume are kept.
    if(replyItem.isNotEmpty() && !isPrefilled){
      isPrefilled = true
      isUpdate = true
      binding.etReReply.setText(replyItem["value"].toString())
    }

    // isUpdate is read at click time, so the prefill step below can still switch a click to
    // update.
    binding.btnOk.clicks()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        if(isUpdate){
          update()
        }else{
          createReply()
        }
      }.addTo(disposable)
  }

  /**
   * Needs item set: item["_id"] must be a map holding $oid, or the cast throws before any request
   * is made.
   */
  private fun createReply(){
    binding.loading.loading.visibility = View.VISIBLE

    val params = mapOf<String, Any>(
      "metaCode" to metaCode,
      "collectionName" to collectionName,
      "documentId" to mapOf<String, Any?>("\$oid" to ((item["_id"] as Map<String, Any>)["\$oid"] )),
      "component" to "_reply",
      "type" to "text",
      "value" to binding.etReReply.text.toString(),
      "json" to mapOf<String, Any?>("_id" to item["documentId"])
    )

    // JSONObject converts the nested maps into nested JSON objects for the request body.
    val json = JSONObject(params)

    // The request runs on the io scheduler and its result is handled on the main thread. On error
    // the overlay is hidden and a toast is shown, and the screen stays open so the text can be
    // sent again.
    HttpAppClient.appInstance
      .requestCreate("Bearer $token","_docTimeline", "_docTimeline" , json, appOption.sysLocale!!)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .subscribeBy(
        onError = {
          binding.loading.loading.visibility = View.GONE
          errorLog(TAG, it)
          Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        },
        onSuccess = {
          binding.loading.loading.visibility = View.GONE
          setResult(REPLY_RELOAD)
          finish()
        }
      )
      .addTo(disposable)
  }

  private fun update(){
    binding.loading.loading.visibility = View.VISIBLE

    // Writes the edited text into replyItem in place, so after a failed request the map already
    // holds the new text and a retry sends it again.
    replyItem["value"] =  binding.etReReply.text.toString()

    // Sends the entire stored reply map, including its own identifying fields, with the new value.
    HttpAppClient.appInstance
      .requestUpdate("Bearer $token", "_docTimeline", "_docTimeline", JSONObject(replyItem), appOption.sysLocale!!)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .subscribeBy(
        onError = {
          binding.loading.loading.visibility = View.GONE
          Log.e(TAG, it.stackTraceToString())
          Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        },
        onSuccess = {
          binding.loading.loading.visibility = View.GONE
          setResult(REPLY_RELOAD)
          finish()
        }
      )
      .addTo(disposable)
  }

  private fun showAlert(msg: String){
    showAlertDialogNoTitle(this,msg).toObservable()
      .subscribe()
      .addTo(disposable)
  }
}
