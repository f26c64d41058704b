/*
 * Lists the reviews for the id passed in the intent and decides whether the logged-in user may
 * write one. Each onResume runs initUi, which fires two independent server queries. One loads the
 * reviews, newest first, into a shared list and a fresh adapter. The other looks for a matching
 * trade of this user and, if one is found, shows the write-review button. Item menus open bottom
 * sheets. customerCrudItemClick and designerCrudItemClick route an action string to an edit screen
 * or to delete, and a successful delete reloads through onResume.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserReviewListBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.Interaction
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.json.JSONObject

class DryLinkUserReviewListActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserReviewListBinding? = null
    /**
     * Throws if read before onCreate or after onDestroy, because onDestroy clears mBinding.
     */
    private val binding get() = mBinding!!
    private var userType = ""
    private var oid = ""
    private var list = mutableListOf<Map<*, *>>()
    private var isDesigner = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserReviewListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(toolbar = binding.toolbar)
        // Both the userType and id extras are required, and !! throws if either is missing.
        // userType becomes a field name in the review query, and oid must be JSON object text.
        userType = intent.getStringExtra("userType")!!
        isDesigner = intent.getBooleanExtra("isDesigner", false)
        oid = intent.getStringExtra("id")!!
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Reloading here refreshes the list after returning from the create or edit screens. delete
     * also calls onResume directly to reload.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {
        binding.toolbar.apply {
            toolbarUnderLine.visibility = View.INVISIBLE
            btnBack.visibility = View.VISIBLE
        }
        // Only getDataListFromServer's handlers hide this spinner; the trade query never touches
        // it.
        binding.loading.loading.visibility = View.VISIBLE
        getReviewDesignerFromServer()
        getDataListFromServer()
    }

    private fun getDataListFromServer() {
        val pipeLine: MutableMap<String, Any> = mutableMapOf()
        // Matches reviews whose userType field equals the object parsed from oid. JSONObject
        // throws if oid is not object text. The sort of _createTime by -1 puts the newest reviews
        // first.
        pipeLine["\$match"] = mapOf("\$and" to listOf(mapOf(userType to mapOf("\$eq" to JSONObject(oid)))))
        pipeLine["\$sort"] = JSONObject(mapOf("_createTime" to -1))
        val data = JSONObject(mapOf("pipeline" to pipeLine))

        // token must be non-null, or !! throws. A blank token picks the overload that sends no
        // Bearer header.
        val observable = if (appOption.token!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                    "Bearer ${appOption.token}",
                    "customerReview",
                    "customerReview",
                    data
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                    "customerReview",
                    "customerReview",
                    data
            )
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // Shows the toast on failure; the subscribe error handler below then hides the spinner.
        observable.doOnError {
            showToast(this, resources.getString(R.string.msg_error_server))
        }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    list.clear()
                    // list was just cleared, and the adapter holds this same instance. Refilling
                    // it therefore replaces the earlier rows instead of appending duplicates on
                    // each resume.
                    if (result.data.isNotEmpty()) {
                        list.addAll(result.data)
                        val adapter = DryLinkUserReviewListViewAdapter(
                                this as Activity,
                                list,
                                this as Interaction,
                                disposable,
                                isDesigner
                        )
                        val layoutManager = LinearLayoutManager(this)
                        // The label is built from list.size, so 3 fetched reviews put 3 in the
                        // text.
                        binding.tvReviewCount.text = "리뷰 ${list.size}개"
                        binding.rvList.apply {
                            this.adapter = adapter
                            this.layoutManager = layoutManager
                        }
                    } else {
                        // The list is now empty. An adapter left from an earlier load redraws with
                        // no rows, and on the first load rvList has no adapter, so ?. skips the
                        // call.
                        binding.rvList.adapter?.notifyDataSetChanged()
                        binding.tvReviewCount.text = "리뷰 ${list.size}개"
                    }
                    binding.loading.loading.visibility = View.GONE
                }, {
                    binding.loading.loading.visibility = View.GONE
                })
                .addTo(disposable)
    }

    private fun getReviewDesignerFromServer() {
        val pipeLine: MutableMap<String, Any> = mutableMapOf()
        // Finds trades where the customer is the logged-in user, the designer equals oid and
        // tradeStatus is "2". Any hit enables writing a review.
        pipeLine["\$match"] = mapOf(
                "\$and" to listOf(
                        mapOf("customer._id" to mapOf("\$eq" to getLoginUserId())),
                        mapOf("designer._id" to mapOf("\$eq" to JSONObject(oid))),
                        mapOf("tradeStatus" to mapOf("\$eq" to "2"))
                )
        )
        val data = JSONObject(mapOf("pipeline" to pipeLine))

        val observable = if (appOption.token!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                    "Bearer ${appOption.token}",
                    "tradeHistory",
                    "trade",
                    data
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                    "tradeHistory",
                    "trade",
                    data
            )
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.doOnError {
            showToast(this, resources.getString(R.string.msg_error_server))
        }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    if (result.data.isNotEmpty()) {
                        // The first matching trade is sent as the "tradeData" extra. The map must
                        // be Serializable, or the cast throws on click.
                        binding.tvReview.visibility = View.VISIBLE
                        binding.tvReview
                                .clicks()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    val intent = Intent(this, DryLinkUserReviewCreateActivity::class.java)
                                    intent.putExtra("tradeData", result.data[0] as Serializable)
                                    startActivity(intent)
                                }
                                .addTo(disposable)
                    } else {
                        binding.tvReview.visibility = View.GONE
                    }
                }, { })
                .addTo(disposable)
    }

    override fun onMoreCustomerItemClick(item: Map<*, *>) {
        super.onMoreCustomerItemClick(item)
        // Customer and designer menus differ only in activityName; both use metaCode
        // customerReview and an empty metaData.
        val modal = DryLinkUserBottomSheetDialogCrud()
        modal.item = item as Map<String, Any>
        modal.activityName = "DryLinkUserReviewListActivity_customer"
        modal.metaCode = "customerReview"
        modal.metaData = mutableMapOf<String, Any>()
        modal.show(supportFragmentManager, "DryLinkUserReviewListActivity")
    }

    override fun onMoreDesignerItemClick(item: Map<*, *>) {
        super.onMoreDesignerItemClick(item)
        val modal = DryLinkUserBottomSheetDialogCrud()
        modal.item = item as Map<String, Any>
        modal.activityName = "DryLinkUserReviewListActivity_designer"
        modal.metaCode = "customerReview"
        modal.metaData = mutableMapOf<String, Any>()
        modal.show(supportFragmentManager, "DryLinkUserReviewListActivity")
    }

    override fun onMoreDesignerReplyItemClick(item: Map<*, *>) {
        super.onMoreDesignerReplyItemClick(item)
        // Replies use the reply bottom sheet, with the item cast to a mutable map.
        val modal = DryLinkBottomSheetDialogReply()
        modal.item = item as MutableMap<String, Any>
        modal.activityName = "DryLinkUserReviewListActivity_designer"
        modal.metaCode = "customerReview"
        modal.metaData = mutableMapOf<String, Any>()
        modal.show(supportFragmentManager, "DryLinkUserReviewListActivity")
    }

    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, DryLinkImageZoomActivity::class.java)
        intent.putExtra("url", item)
        startActivity(intent)
    }

    /**
     * Actions other than "update" and "delete" do nothing. An update reopens the create screen
     * with the review as the "data" extra.
     */
    fun customerCrudItemClick(index: Int, item: Map<*, *>, action: String) {
        when (action) {
            "update" -> {
                val intent = Intent(this, DryLinkUserReviewCreateActivity::class.java)
                intent.putExtra("data", item as Serializable)
                startActivity(intent)
            }
            "delete" -> delete(item, "customerReview")
        }
    }

    fun designerCrudItemClick(index: Int, item: Map<*, *>, action: String) {
        when (action) {
            "reply" -> {
                val intent = Intent(this, DryLinkDesignerReviewCreateActivity::class.java)
                intent.putExtra("data", item as Serializable)
                startActivity(intent)
            }
            "update" -> {
                val intent = Intent(this, DryLinkDesignerReviewCreateActivity::class.java)
                intent.putExtra("data", item as Serializable)
                startActivity(intent)
            }
            "delete" -> delete(item, "_docTimeline")
        }
    }

    /**
     * Customer reviews are deleted by the item's own _id from customerReview. For _docTimeline,
     * the id is replaced as the existing comment describes. The casts throw if _docTimelineReply
     * or list10 is missing, and an empty list10 throws on index 0.
     */
    private fun delete(item: Map<*, *>, metaCode: String) {
        var postParams = JSONObject(mapOf("_id" to item["_id"]))
        if (metaCode == "_docTimeline") {
            // A designer reply is deleted by the id of the first entry in its reply list
            val customCode = item["_docTimelineReply"] as Map<*, *>
            val docCodeList = customCode["list10"] as List<Map<*, *>>
            postParams = JSONObject(mapOf("_id" to docCodeList[0]["_id"]))
        }

        // The same metaCode serves as both meta code and collection name. sysLocale must be
        // non-null.
        HttpAppClient.getAppInstance().requestDelete(
                token = "Bearer ${appOption.token}",
                metaCode = metaCode,
                collectionName = metaCode,
                documentJson = postParams,
                language = appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { exception -> Log.e(TAG, exception.stackTraceToString()) }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    run {
                        // Only code 1 counts as success. Once the dialog's observable emits,
                        // onResume reloads both queries. Other codes do nothing, and failures are
                        // only logged under TAG.
                        if (result.code == 1) {
                            showAlertDialogNoTitle(this, "삭제되었습니다.")
                                    .toObservable()
                                    .subscribe {
                                        onResume()
                                    }.addTo(disposable)
                        }
                    }
                }, { }).addTo(disposable)
    }

    /**
     * Shows a message dialog whose subscription is tied to disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
                .toObservable()
                .subscribe()
                .addTo(disposable)
    }

    companion object {
        const val TAG = "DryLinkUserReviewListActivity"
    }
}
