/*
 * Shows gift goods from a paged goods-list API in a scrolling list with pull-to-refresh. initUi
 * wires the adapter, a scroll listener and the refresh handler, then asks for the first page.
 * getList appends each page to the shared list and advances start. start, isLast and isLoading
 * together let only one request run at a time and stop requests after the last page. Refresh
 * resets all three and clears the list before asking again.
 */
package io.syveren.ui.cashup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.syveren.R
import io.syveren.databinding.BasicScrollListBinding
import io.syveren.databinding.ViewCashupGiftItemBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.errorLog
import io.syveren.utils.numberWithComma
import io.syveren.utils.parseInt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * 캐쉬업 기프트 스토어: the gift goods of the Giftishow goods list, a page at a time, under the
 * tab's menu name.
 */
class CashUpGiftListFragment : BaseFragment() {

    companion object {
        const val TAG = "CashUpGiftListFragment"

        // Giftishow's goods-list API code. The auth values are placeholders, like the offer-wall
        // keys of CashUpChargeActivity.
        private const val GIFTISHOW_API_CODE = "0101"
        private const val GIFTISHOW_AUTH_CODE = "YOUR_GIFTISHOW_AUTH_CODE"
        private const val GIFTISHOW_AUTH_TOKEN = "YOUR_GIFTISHOW_AUTH_TOKEN"
        /**
         * Rows asked for per page; a page with fewer rows than this is taken as the last one.
         */
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(title: String) = CashUpGiftListFragment().apply {
            this.title = title
        }
    }

    private var mBinding: BasicScrollListBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; the !! throws if a request callback touches
     * the view outside that span.
     */
    internal val binding get() = mBinding!!

    private var title = ""
    /**
     * GiftAdapter holds this same list by reference, so pages are added here and the adapter is
     * only notified.
     */
    private val list: MutableList<Map<*, *>> = mutableListOf()
    private var viewAdapter: GiftAdapter? = null

    // 1-based page asked next; isLast stops the paging once a page comes back short.
    private var start = 1
    private var isLast = false
    /**
     * Set while a request is in flight, so scrolling to the bottom again does not ask for the same
     * page twice.
     */
    private var isLoading = false
    private var listRequest: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = BasicScrollListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {
        // The host activity passes an empty title and shows its own bar, so the toolbar is only
        // shown for a tab.
        binding.toolbar.toolbar.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        binding.toolbar.toolbarTitle.text = title
        binding.toolbar.btnBack.visibility = View.GONE

        viewAdapter = GiftAdapter(list)
        binding.rvList.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvList.adapter = viewAdapter
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page is asked for when the last row shows.
                if (!recyclerView.canScrollVertically(1) && !isLast && !isLoading) getList()
            }
        })
        binding.lyRefresh.setOnRefreshListener {
            // The pending request is disposed first, so a page asked for before the refresh cannot
            // be appended after the list is cleared.
            listRequest?.dispose()
            start = 1
            isLast = false
            list.clear()
            viewAdapter?.notifyDataSetChanged()
            getList()
        }

        getList()
    }

    /**
     * 기프트 상품 목록을 가져옴
     */
    private fun getList() {
        isLoading = true
        binding.loading.loading.visibility = View.VISIBLE

        // start and PAGE_SIZE are sent as strings; after two full pages start is 3, so the third
        // page of 20 is asked for. If the result or its goodsList is absent, the page counts as
        // empty and sets isLast: 20 rows keep paging and 7 rows end it. The subscription is kept
        // in listRequest so refresh can cancel it.
        HttpAppClient.appInstance.requestGiftishowList(
            GIFTISHOW_API_CODE,
            GIFTISHOW_AUTH_CODE,
            GIFTISHOW_AUTH_TOKEN,
            "N",
            start.toString(),
            PAGE_SIZE.toString()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    isLoading = false
                    binding.loading.loading.visibility = View.GONE
                    binding.lyRefresh.isRefreshing = false
                    errorLog(TAG, error)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    isLoading = false
                    binding.loading.loading.visibility = View.GONE
                    binding.lyRefresh.isRefreshing = false
                    val response = it as Map<*, *>
                    // "0000" is the API's success code; any other code carries its message.
                    if (response["code"].toString() != "0000") {
                        // A failing code also stops further paging until a refresh resets isLast.
                        isLast = true
                        Toast.makeText(requireActivity(), response["message"]?.toString() ?: resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        return@subscribeBy
                    }
                    val goodsList = (response["result"] as Map<*, *>?)?.get("goodsList") as List<Map<*, *>>? ?: emptyList()
                    list.addAll(goodsList)
                    isLast = goodsList.size < PAGE_SIZE
                    start++
                    viewAdapter?.notifyDataSetChanged()
                    binding.lyEmptyMassage.root.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            ).also { listRequest = it }.addTo(disposable)
    }

    /**
     * One row per gift: its image, brand, name and sale price.
     */
    inner class GiftAdapter(private val items: List<Map<*, *>>) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            // Rows are inflated against the parent for layout params but not attached, because
            // RecyclerView attaches them itself.
            return GiftViewHolder(ViewCashupGiftItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        inner class GiftViewHolder(val binding: ViewCashupGiftItemBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: Map<*, *>) {
                binding.tvBrand.text = item["brandName"]?.toString() ?: ""
                binding.tvName.text = item["goodsName"]?.toString() ?: ""
                // salePrice goes through parseInt and is formatted by numberWithComma with the app
                // locale, or with ko when that locale is null.
                binding.tvPrice.text = parseInt(item["salePrice"]).numberWithComma(appOption.sysLocale ?: "ko")
                Glide.with(binding.ivGoods).load(item["goodsImgS"]?.toString()).into(binding.ivGoods)
            }
        }
    }
}
