/*
 * Shows a record's customer profile and its memo replies, starting from a map passed in the
 * intent's "data" extra. The reply list is one mutable list handed to the adapter once; every
 * refresh clears and refills it, then notifies the adapter. Creating or editing a memo opens the
 * create screen for a result. An OK result, like a confirmed delete, refetches the record by its
 * "_id" and replaces data with the server copy.
 */
package io.syveren.ui.drylink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkMyDryMemoListBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.Serializable

class DryLinkMyDryMemoActivity : BaseActivity() {

    companion object {
        const val TAG = "DryLinkMyDryMemoActivity"
    }

    /**
     * Reading binding throws once onDestroy has set mBinding to null, so it is only valid between
     * onCreate and onDestroy.
     */
    private val binding get() = mBinding!!
    private var mBinding : ActivityDryLinkMyDryMemoListBinding? = null

    /**
     * Registered when the activity is constructed, as the result API requires registration before
     * the activity starts; only RESULT_OK triggers a refetch.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if(result.resultCode == AppCompatActivity.RESULT_OK) {
            getDataFromServer()
        }

    }

    private lateinit var viewAdapter: DryLinkMyDryMemoViewAdapter
    private lateinit var viewManager: LinearLayoutManager
    /**
     * This instance is given to the adapter, so it is only cleared and refilled, never reassigned;
     * a new list would not reach the adapter.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()
    private var data: MutableMap<String, Any?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkMyDryMemoListBinding.inflate(layoutInflater)
        initActivityBinding(toolbar = binding.toolbar)
        setContentView(binding.root)

        viewAdapter = DryLinkMyDryMemoViewAdapter(this, list, this, disposable)
        viewManager = LinearLayoutManager(this)

        // The "data" extra is required: the !! throws if it is absent, and the cast assumes a map
        // with String keys.
        @Suppress("UNCHECKED_CAST")
        data = intent.getSerializableExtra("data")!! as MutableMap<String, Any?>

        binding.rvList.apply {
            this.adapter = viewAdapter
            this.layoutManager = viewManager
        }

        try {
            // Replies live in data["_docTimelineReply"]["list10"]. If either is missing or of
            // another type, the cast throws, the error is logged and the list stays empty.
            val list10 = (data["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>
            list.clear()
            list.addAll(list10)
            viewAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, after onCreate has set data.
        initUi()
    }

    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        // data must hold a "customer" map; this cast sits outside the try, so any other value
        // throws here.
        val customer = data["customer"] as Map<*, *>

        try {
            // Both a missing and a null avatar become the string "null" and get the placeholder. A
            // value containing "http" is loaded as is. Any other value is treated as a path
            // appended to the configured service host, or to a fixed host when that setting is
            // blank. Any exception also falls back to the placeholder.
            if(customer["avatar"].toString() != "null") {
                if(customer["avatar"].toString().contains("http")) {
                    Glide.with(this)
                        .load(customer["avatar"].toString())
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                } else {
                    Glide.with(this)
                        .load((if(appOption.getOhmyServiceUrl()!!.isNotBlank()) "https://${appOption.getOhmyServiceUrl()}/" else "https://app.service.example/") + customer["avatar"])
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }
            } else {
                Glide.with(this)
                    .load(R.drawable.empty_user_48_alicegreen)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }
        } catch (e: Exception) {
            Glide.with(this)
                .load(R.drawable.empty_user_48_alicegreen)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivProfile)
        }
        // The round background and clipToOutline together clip the loaded image to the
        // background's outline.
        binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true


        try {
            binding.tvName.text = customer["nickname"].toString()
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

        binding.btnCreate.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(this, DryLinkMyDryMemoCreateActivity::class.java)
                // Passes the current data, which after a refetch is the server's copy.
                intent.putExtra("data", data as Serializable)
                activityResult.launch(intent)
            }.addTo(disposable)


    }

    private fun getDataFromServer() {
        binding.loading.loading.visibility = View.VISIBLE

        // Builds one $match stage selecting the document whose _id equals the current record's,
        // sent as {"pipeline": {"$match": {"$and": [{"_id": {"$eq": id}}]}}}.
        val pip = mutableMapOf<String, Any>()
        pip["\$match"] = mapOf("\$and" to listOf(
            mapOf("_id" to mapOf("\$eq" to data["_id"]))
        ))

        val jsonObject = JSONObject(mapOf("pipeline" to pip))
        // With a non-blank token, the request carries a Bearer header and targets "tradeHistory".
        // Otherwise it uses the overload without a token and targets "trade".
        val appInstance = HttpAppClient.getAppInstance()
        (if (appOption.getToken()!!.isNotBlank())
            appInstance.requestFeedData("Bearer ${appOption.getToken()}", "tradeHistory", "trade", jsonObject)
        else
            appInstance.requestFeedData("trade", "trade", jsonObject))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // The toast comes from doOnError. The error consumer below only hides the loading
                // overlay.
                val err = getString(R.string.msg_error_server)
                showToast(this, err)
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                binding.loading.loading.visibility = View.GONE
                // Only the first result is used. An empty result leaves data and the list
                // unchanged.
                if(it.data.isNotEmpty()) {
                    data = it.data[0] as MutableMap<String, Any?>
                    val list10 = (data["_docTimelineReply"] as Map<*, *>)["list10"] as List<Map<*, *>>
                    list.clear()
                    list.addAll(list10)
                    viewAdapter.notifyDataSetChanged()
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)

    }

    override fun onMoreItemClick(item: Map<*, *>) {
        super.onMoreItemClick(item)

        // The sheet receives the reply map and this screen's TAG as activityName.
        val dialog = DryLinkUserBottomSheetDialogCrud()
        dialog.item = item as Map<String, Any>
        dialog.activityName = TAG
        dialog.show(supportFragmentManager, TAG)
    }

    /**
     * "update" reopens the create screen with the record and the reply under "replyData". "delete"
     * removes the reply, and any other value does nothing.
     */
    fun moreItemClick(item: Map<*, *>, value: String) {
        if(value == "update") {
            val intent = Intent(this, DryLinkMyDryMemoCreateActivity::class.java)
            intent.putExtra("data", data as Serializable)
            intent.putExtra("replyData", item as Serializable)
            activityResult.launch(intent)
        } else if (value == "delete") {
            delete(item)
        }
    }

    private fun delete(item : Map<*, *>) {

        // Deletes by the reply's _id from "_docTimeline". Unlike the fetch, it always sends a
        // Bearer header, even when the token is blank.
        val jsonObject = JSONObject(mapOf("_id" to item["_id"]))
        HttpAppClient.getAppInstance().requestDelete("Bearer ${appOption.getToken()}", "_docTimeline", "_docTimeline", jsonObject, appOption.getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.e(TAG, it.stackTraceToString())
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Only code 1 counts as success. The refetch runs when the alert's observable
                // emits; other codes are ignored and errors are only logged.
                if(it.code == 1) {
                    showAlertDialogNoTitle(this, "삭제되었습니다.").toObservable()
                        .subscribe {
                            getDataFromServer()
                        }.addTo(disposable)
                }
            }, { }).addTo(disposable)
    }

    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }
}
