/*
 * Shows customer reviews in a two-column grid and loads them from the feed endpoint 20 at a time.
 * getDataFromServer builds a pipeline with skip, limit, sort and match stages from the shared
 * paging state (startIdx, isLast, order). It then merges each response into the list that the
 * adapter reads directly. Reaching the bottom of the grid loads the next page. A swipe-refresh, a
 * change of sort order, or a cancelled return from the detail screen first resets startIdx and
 * isLast, so the next response replaces the list. Item clicks open the review detail, and image
 * double-taps open a zoom screen.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.FragmentDryLinkUserReviewListBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.Interaction
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class DryLinkUserReviewListFragment: BaseFragment() {
    companion object {
        const val TAG: String = "DryLinkUserReviewListFragment"
        @JvmStatic
        fun newInstance(designerOid: String): DryLinkUserReviewListFragment {
            return DryLinkUserReviewListFragment().apply {
                this.designerOid = designerOid
            }
        }
    }
    private var toolbarTitle: String? = null
    private var mBinding: FragmentDryLinkUserReviewListBinding? = null
    private var userInfo: JSONObject? = null
    /**
     * The adapter holds this exact list. getDataFromServer clears, trims and appends to it, then
     * notifies the adapter.
     */
    var list: MutableList<Map<*, *>> = mutableListOf()
    private var designerOid = ""
    private lateinit var viewAdapter: DryLinkUserReviewListAdapter
    private lateinit var viewManager: GridLayoutManager
    /**
     * A RESULT_CANCELED from the detail screen reloads the list.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_CANCELED) {
            // Resetting both fields makes the next response clear the list instead of appending to
            // it.
            startIdx = 0
            isLast = false
            getDataFromServer()
        }
    }
    /**
     * Throws if it is read before onCreateView has set mBinding.
     */
    private val binding get() = mBinding!!
    /**
     * Becomes true once the list holds the server's recordsTotal entries. While it is true,
     * scrolling stops loading pages.
     */
    private var isLast = false
    /**
     * Used as $skip for the next request and set to the list size after each response.
     */
    private var startIdx = 0
    /**
     * A value of 1 sorts by like count and then by newest. Any other value sorts by newest only.
     */
    private var order = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentDryLinkUserReviewListBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.toolbar.alpha = 0F
        binding.rvList.setOnScrollChangeListener(object: RecyclerView.OnScrollListener(), View.OnScrollChangeListener{
            override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Fades the title in with the list's scroll offset: at 50 alpha is 0.5, and it
                // reaches 1.0 at 100.
                binding.toolbar.toolbarTitle.alpha = (binding.rvList.computeVerticalScrollOffset()*0.01).toFloat()
                binding.toolbar.toolbarUnderLine.alpha = (binding.rvList.computeVerticalScrollOffset()*0.01).toFloat()
                // At the top, pull-to-refresh is enabled. At the bottom, the next page loads
                // unless isLast is set. In between, refresh is disabled so a pull only refreshes
                // from the top.
                if (!binding.rvList.canScrollVertically(-1)) { binding.lyRefresh.isEnabled = true
                } else {
                    if (!binding.rvList.canScrollVertically(1)) {
                        try {
                            if (!isLast) { getDataFromServer() }
                        } catch (e: Exception) {
                            Log.e(TAG, e.stackTraceToString())
                            if (!isLast) { getDataFromServer() }
                        }
                    } else { binding.lyRefresh.isEnabled = false }
                }
            }
        })
        // A swipe always restarts from the first page.
        val swipe = binding.lyRefresh.refreshes().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startIdx = 0
            isLast = false

            try {
                getDataFromServer()
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
                if (!isLast) { getDataFromServer() }
            }
        }
        swipe.addTo(disposable)
        binding.lyFilter.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            BottomSheetDialogReviewListOrder().show(childFragmentManager, TAG)
        }.addTo(disposable)
        // Two columns per row.
        viewManager = GridLayoutManager(requireActivity(), 2)
        viewAdapter = DryLinkUserReviewListAdapter(requireActivity(), list, this as Interaction, disposable)

        binding.rvList.adapter = viewAdapter
        binding.rvList.layoutManager = viewManager
        getDataFromServer()
    }
    override fun onResume() {
        super.onResume()
        userInfo = getAppOption().userInfo.toJsonObject()
    }
    private fun getDataFromServer() {
        if (!binding.lyRefresh.isRefreshing) {
            binding.loading.loading.visibility = View.VISIBLE
        }
        binding.loading.loading.visibility = View.VISIBLE
        // For example, startIdx 40 gives {"$skip":40,"$limit":20}, which requests entries 41 to
        // 60.
        val documentMap = mutableMapOf<String, Any>("\$skip" to startIdx, "\$limit" to 20)
        when (order) {
            1 -> {
                documentMap["\$sort"] = mapOf("_docTimelineSummary.like" to -1, "_createTime" to -1)
            }
            0 -> {
                documentMap["\$sort"] = mapOf("_createTime" to -1)
            }
            else -> {
                documentMap["\$sort"] = mapOf("_createTime" to -1)
            }
        }
        // Filters by the designer's ObjectId. If blocked users exist, this $match is replaced
        // further down.
        if (designerOid.isNotEmpty()) { documentMap["\$match"] = mapOf("\$and" to listOf(mapOf("designer._id" to mapOf("\$oid" to designerOid)))) }

        // Exclude reviews written by or about blocked users
        val blockArray = mutableListOf<Map<String, Any?>>()
        // Assumes token is non-null. A blank token skips the block filter.
        if (getAppOption().token!!.isNotBlank()) {
            try {
                // Each blocked user adds two $ne conditions. For example, 2 blocked users plus a
                // designer gives 5 conditions under $and.
                val userMap = ObjectMapper().readValue(getAppOption().userInfo, Map::class.java)
                if (userMap!!.containsKey("blockedUsers")) {
                    @Suppress("UNCHECKED_CAST")
                    for (blocked in userMap["blockedUsers"] as List<Map<*, *>>) {
                        blockArray.add(mapOf("_createUser._id" to mapOf("\$ne" to blocked["_id"])))
                        blockArray.add(mapOf("designer._id" to mapOf("\$ne" to blocked["_id"])))
                    }
                }
            } catch (e: Exception) {
                // A parse failure is only logged, and the query goes out without the block filter.
                Log.e("ohmyFilterUtil", e.stackTraceToString())
            }
        }
        // When blocked users exist, this $match also carries the designer condition set above.
        if (blockArray.isNotEmpty()) {
            // The designer condition goes first so the replaced $match still limits results to
            // this designer.
            if (designerOid.isNotEmpty()) { blockArray.add(0, mapOf("designer._id" to mapOf("\$oid" to designerOid))) }
            documentMap["\$match"] = mapOf("\$and" to blockArray)
        }

        // The server receives the stages wrapped under "pipeline".
        val query = JSONObject(mapOf("pipeline" to documentMap))
        Log.e(TAG, "documentJson : $query")
        (if (getAppOption().token!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData("Bearer ${getAppOption().token}", "customerReview", "customerReview", query)
        } else {
            HttpAppClient.getAppInstance().requestFeedData("customerReview", "customerReview", query)
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                // doOnError only shows the toast. The error consumer below still hides the loading
                // view and stops the refresh spinner.
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ data->
                binding.loading.loading.visibility = View.GONE
                // startIdx 0 marks a fresh load, so the old entries are dropped.
                if (startIdx == 0) { list.clear() }
                // Entries equal to incoming ones are removed first, so a review shifted by new
                // posts ends up only once, at its new position.
                list.removeIf { data.data.contains(it) }
                list.addAll(data.data)
                // For example, 20 existing entries plus 20 received make startIdx 40 for the next
                // page.
                startIdx = list.size
                // For example, with recordsTotal 35 the third page brings the list to 35, and
                // loading stops.
                isLast = (list.size >= data.recordsTotal.toInt())
                viewAdapter.notifyDataSetChanged()

                binding.loading.loading.visibility = View.GONE
                binding.lyRefresh.isRefreshing = false
            }, {
                binding.loading.loading.visibility = View.GONE
                binding.lyRefresh.isRefreshing = false
            }).addTo(disposable)
    }

    /**
     * Only 0 and 1 change the order and fetch. Any other value resets paging without loading
     * anything.
     */
    fun orderList(num: Int) {
        startIdx = 0
        isLast = false
        when (num) {
            1 -> {
                order = 1
                getDataFromServer()
                // The label text matches the like-count sort chosen above.
                binding.tvFilter.text = "좋아요순"
            }
            0 -> {
                order = 0
                getDataFromServer()
                binding.tvFilter.text = "최신순"
            }
        }
    }
    override fun onDryLinkDesignerReviewItemClick(item: Map<*,*>) {
        super.onDryLinkDesignerReviewItemClick(item)
        val intent = Intent(requireActivity(), DryLinkUserReviewDetailActivity::class.java)
        // Expects item["_id"] to be a map holding "$oid". That value becomes the detail screen's
        // "oid" extra.
        intent.putExtra("oid", "${(item["_id"] as Map<*,*>)["\$oid"]}")
        // Launched through activityResult, so a RESULT_CANCELED return reloads the list from the
        // start.
        activityResult.launch(intent)
    }

    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(requireActivity(), DryLinkImageZoomActivity::class.java)
        // The double-tapped image string is passed as the "url" extra.
        intent.putExtra("url", item)
        startActivity(intent)
    }
    private fun showAlert(msg: String) { requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(disposable) }
}
