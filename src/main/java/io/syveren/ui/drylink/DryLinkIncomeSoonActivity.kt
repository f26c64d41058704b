/*
 * Shows a designer's pending income. It first requests the summed income amount of the user's
 * incomeHistory entries with status "0" or "2" and writes it to the total label, and only then
 * requests those same entries, newest first, to fill the list. Both requests are rebuilt and
 * re-sent from onResume, so the screen refreshes each time it returns to the foreground. Fetched
 * rows go into one mutable list that the adapter reads directly. Tapping a row opens a detail
 * screen, and tapping the guide area opens the landing screen.
 */
package io.syveren.ui.drylink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.model.FeedDataList
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.databinding.ActivityDryLinkIncomeSoonListBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class DryLinkIncomeSoonActivity : BaseActivity() {
    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    private var mBinding: ActivityDryLinkIncomeSoonListBinding? = null
    /**
     * Non-null view of mBinding; reading it before onCreate assigns mBinding throws
     * NullPointerException.
     */
    private val binding get() = mBinding!!
    private lateinit var viewAdapter: DryLinkIncomeSoonViewAdapter
    /**
     * The same list instance is handed to the adapter in initUi, so it is cleared and refilled in
     * place rather than replaced.
     */
    private val list: MutableList<Map<*, *>> = emptyList<Map<*, *>>().toMutableList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkIncomeSoonListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
    }

    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE
        // The loading indicator stays visible until the list request finishes or either request
        // fails.
        binding.loading.loading.visibility = View.VISIBLE

        // The list request runs from this request's success handler on the main thread, so the
        // adapter assigned below is in place before any rows arrive.
        getIncomeSoonPriceSumDataFromServer()
        viewAdapter =
                DryLinkIncomeSoonViewAdapter(this, list, this, disposable)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = LinearLayoutManager(this@DryLinkIncomeSoonActivity)
        }
        binding.lyIncomeSoonGuide.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { startActivity(Intent(this, DryLinkIncomeSoonLandingActivity::class.java)) }
            .addTo(disposable)
    }

    /**
     * The user's _id string read from the stored user info is parsed as JSON text into a
     * JSONObject, so the match compares designer._id against an object, not a plain string.
     */
    private fun getIncomeSoonPriceSumDataFromServer() {
        // Sums the income amount of this designer's entries with status 0 or 2
        var query = mapOf(
            "\$group" to mapOf(
                "_id" to emptyMap<String, String>(),
                "totalAmount" to mapOf("\$sum" to "\$incomeAmount")
            ),
            "\$match" to mapOf("\$and" to listOf(
                mapOf("\$or" to listOf(
                    mapOf("status" to mapOf("\$eq" to "0")),
                    mapOf("status" to mapOf("\$eq" to "2"))
                )),
                mapOf("designer._id" to mapOf("\$eq" to JSONObject(
                    toJsonObject(appOption.getUserInfo()).getString("_id"))))
            ))
        )

        HttpAppClient.getAppInstance()
            .run {
                // A blank token selects the requestFeedData overload without an Authorization
                // header; a null token throws here because of !!.
                if (!appOption.getToken()!!.isBlank()) {
                    requestFeedData("Bearer ${appOption.getToken()}",
                        "incomeHistory",
                        "incomeHistory",
                        JSONObject(mapOf("pipeline" to query)))
                } else
                    requestFeedData("incomeHistory","incomeHistory",JSONObject(mapOf("pipeline" to query)))
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // On failure the toast shows first, then the error consumer below logs the error
                // and hides the loading indicator, and the list request is never made.
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ it: FeedDataList ->
                try {
                    // Takes totalAmount from the first aggregation result and truncates it, e.g.
                    // 150000.0 becomes 150000 before numberWithComma formats it and the won suffix
                    // is appended.
                    binding.tvPriceSum.text = "${
                        numberWithComma((it.data[0] as Map<*, *>)["totalAmount"].toString().toDouble().toInt())
                    }원"
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                    // An empty result, where data[0] fails, or a missing or non-numeric
                    // totalAmount shows zero instead of breaking the chain.
                    binding.tvPriceSum.text = "0원"
                }
                // Runs whether or not the sum parsed, so the list still loads when the total falls
                // back to zero.
                getDataListFromServer()
            }, {
                Log.e(TAG, it.stackTraceToString())
                binding.loading.loading.visibility = View.GONE
            })
            .addTo(disposable)
    }

    /**
     * Uses the same status and designer filter as the sum request, without grouping, sorted by
     * _createTime descending.
     */
    private fun getDataListFromServer() {
        val query = mapOf(
            "\$match" to mapOf("\$and" to listOf(
                mapOf("\$or" to listOf(
                    mapOf("status" to mapOf("\$eq" to "0")),
                    mapOf("status" to mapOf("\$eq" to "2"))
                )),
                mapOf("designer._id" to mapOf("\$eq" to JSONObject(
                    toJsonObject(appOption.getUserInfo()).getString("_id"))))
            )),
            "\$sort" to mapOf("_createTime" to -1)
        )
        HttpAppClient.getAppInstance()
            .run {
                if (!appOption.getToken()!!.isBlank()) {
                    requestFeedData(
                        "Bearer ${appOption.getToken()}",
                        "incomeHistory",
                        "incomeHistory",
                        JSONObject(mapOf("pipeline" to query))
                    )
                } else
                    requestFeedData("incomeHistory", "incomeHistory", JSONObject(mapOf("pipeline" to query)))
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ it: FeedDataList ->
                binding.loading.loading.visibility = View.GONE
                // Clearing first means an empty response leaves an empty list rather than the rows
                // from the previous resume.
                list.clear()
                if (it.data.isNotEmpty()) {
                    list.addAll(it.data)
                }
                // The adapter holds this same list, so this full refresh is what makes it rebind
                // to the new contents.
                viewAdapter.notifyDataSetChanged()
            }, {
                Log.e(TAG, it.stackTraceToString())
                binding.loading.loading.visibility = View.GONE
            })
            .addTo(disposable)
    }

    /**
     * item["_id"] must be a map, and its $oid value becomes the itemId extra, or the text "null"
     * if that key is absent.
     */
    override fun onRowFeedItemClick(item: Map<*, *>, metaCode: String, position: Int) {
        super.onRowFeedItemClick(item, metaCode, position)

        startActivity(
            Intent(this, OhmyDetailActivity::class.java).apply {
                putExtra("metaCode", metaCode)
                putExtra("position", position)
                putExtra("itemId", "${((item["_id"]) as Map<*, *>)["\$oid"]}")
            }
        )
    }

    //////////////////////////////////////////////////////////////////////////////////
    private fun showAlert(msg: String) {
        // Converts the dialog to an observable and subscribes without handlers, tying the
        // subscription to the activity's disposable.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
    //////////////////////////////////////////////////////////////////////////////////
}
