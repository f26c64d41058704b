/*
 * Shows a designer's own dashboard: an ad banner, total income, review count and a trade list that
 * can be filtered. Each onResume rebuilds the screen through initUI, which wires click streams and
 * starts a chain of server requests; each success fills one section and starts the next request.
 * The trade list is kept whole in list and copied into showList, which the adapter displays, so
 * filtering never refetches. A multi-image banner scrolls itself from a view-lifecycle coroutine
 * that drives a ValueAnimator fake drag. Trade and banner taps come back through callbacks
 * overridden from BaseFragment, and every Rx subscription is added to getDisposable().
 */
package io.syveren.ui.drylink

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.FragmentDryLinkMyDryBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.livePushCount
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class DryLinkMyDryFragment() : BaseFragment() {

    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so the view model is shared
     * at activity scope; it holds the banner items and the current pager position that the
     * auto-scroll loop reads.
     */
    lateinit var bannerViewModel: BannerViewModel
    private var mBinding: FragmentDryLinkMyDryBinding? = null
    /**
     * Dereferences with !!, so it is only usable once onCreateView has assigned mBinding.
     */
    private val binding get() = mBinding!!

    private lateinit var viewAdapter: DryLinkMyDryViewAdapter
    private lateinit var viewManager: LinearLayoutManager
    /**
     * list keeps the full trade result from the server, and showList is the filtered copy the
     * adapter holds by reference. Both are always refilled in place with clear/addAll, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private val list: MutableList<Map<*, *>> = mutableListOf()
    private val showList: MutableList<Map<*, *>> = mutableListOf()
    private val subscribeData: MutableMap<String, Any> = mutableMapOf()

    /**
     * The auto-scroll loop in autoScrollViewPager runs only while this is true.
     */
    var isBannerRun = true
    private lateinit var bannerViewAdapter: DryLinkAdImageBannerAdapter
    /**
     * Handed to the banner adapter by reference in onViewCreated, so the server result must be
     * written into this same list, which happens with clear/addAll.
     */
    var bannerList = mutableListOf<Map<*, *>>()
    /**
     * Holds the most recent page-slide animation so onDestroyView can cancel it. While it is
     * non-null, a banner reload does not start another auto-scroll loop.
     */
    private var animator: ValueAnimator? = null

    /**
     * Parsed again from the stored user info on each initUI call, and read by both banner click
     * paths to check designerStatus.
     */
    private lateinit var userInfo: JSONObject

    /**
     * Assigned only through newInstance.
     */
    private var toolbarTitle: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentDryLinkMyDryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping the view model to requireActivity() rather than to the fragment lets the banner
        // position outlive this fragment's view.
        bannerViewModel = ViewModelProvider(requireActivity()).get(BannerViewModel::class.java)

        // The toolbar starts fully transparent.
        binding.toolbar.toolbar.alpha = 0f

        // The adapter receives this fragment as well, which is how banner taps can reach
        // onBannerItemClicked.
        bannerViewAdapter = DryLinkAdImageBannerAdapter(requireActivity(), bannerList, getDisposable(), this)
        binding.vpImageSet.adapter = bannerViewAdapter

        // Every page change is stored in the view model. autoScrollViewPager reads that stored
        // value and moves to position + 1, so the callback and the loop must stay in step.
        binding.vpImageSet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                bannerViewModel.setCurrentBannerPosition(position)

                // position이 bannerList.size보다 커질 수 있으므로, 나머지 연산으로 현재 페이지의 인덱스를 구함
                try {
                    // Example: position 5 with 3 banners gives 5 % 3 + 1 = 3, shown as "3 / 3".
                    // With an empty bannerList the % throws ArithmeticException, which the catch
                    // logs.
                    binding.tvImageSetCnt?.text = "${(position % bannerList.size) + 1} / ${bannerList.size}"
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Because initUI runs on every resume, each return to this fragment reloads all four
        // sections and builds a new list adapter.
        initUI()
    }

    override fun onDestroyView() {
        // Cancelling goes through onAnimationCancel, which calls endFakeDrag, so the pager is not
        // left in a fake drag. Clearing the field lets the next view start a fresh auto-scroll
        // loop.
        animator?.cancel()
        animator = null
        super.onDestroyView()
    }

    private fun initUI() {

        // Shown here and hidden either by the last request in the chain or by the error handler of
        // whichever request fails.
        binding.loading.loading.visibility = View.VISIBLE

        userInfo = toJsonObject(getAppOption().getUserInfo())

        // This subscription has no observeOn, so the badge change is posted with runOnUiThread. It
        // only ever shows the badge; hiding happens in the ivPush click handler below.
        livePushCount.asObservable().subscribe {
            if (it > 0) {
                requireActivity().runOnUiThread {
                    binding.ivPushBadge.visibility = View.VISIBLE
                }
            }
        }.addTo(getDisposable())

        getImageBannerDataFromServer()

        RxView.clicks(binding.ivPush)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Clears the count in both the stored option and the live counter, so the badge
                // stays hidden until the count rises above zero again.
                getAppOption().setPushCnt(0)
                livePushCount.set(0)
                binding.ivPushBadge.visibility = View.GONE

                val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
                intent.putExtra("metaCode", "pushHistory")
                intent.putExtra("title", "알림")
                // Launched through activityResult, not startActivity, so a tab-change result from
                // the history screen can switch the host's tab.
                activityResult.launch(intent)

            }.addTo(getDisposable())

        RxView.clicks(binding.lyCalculate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(requireActivity(), DryLinkIncomeSoonActivity::class.java))
            }.addTo(getDisposable())

        // A new adapter is bound to the same showList on each call, so it shows whatever the trade
        // request last copied into that list.
        viewAdapter = DryLinkMyDryViewAdapter(requireActivity(), showList, this, getDisposable())
        viewManager = LinearLayoutManager(requireActivity())
        binding.rvList.adapter = viewAdapter
        binding.rvList.layoutManager = viewManager

        RxView.clicks(binding.icMap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                startActivity(Intent(requireActivity(), DryLinkDesignerMapActivity::class.java))
            }.addTo(getDisposable())
    }

    /**
     * Sends a pipeline whose single $match stage keeps documents with _documentStatus "1" and
     * ooAppCategory "dryDesigner".
     */
    private fun getImageBannerDataFromServer() {
        val pipeline: MutableMap<String, Any> = mutableMapOf()
        val rsvBody = JSONObject(
            mapOf(
                "pipeline" to pipeline.apply {
                    this["\$match"] = mapOf(
                        "\$and" to listOf(
                            mapOf(
                                "_documentStatus" to mapOf(
                                    "\$eq" to "1"
                                )
                            ),
                            mapOf(
                                "ooAppCategory" to mapOf(
                                    "\$eq" to "dryDesigner"
                                )
                            )
                        )
                    )
                }
            )
        )

        HttpAppClient.getAppInstance().requestFeedData(
            "ad",
            "ad",
            rsvBody
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io())
            .subscribe({
                val size: Int = it.recordsTotal.toDouble().toInt()
                if (size > 0) {
                    binding.lyImageBanner.visibility = View.VISIBLE

                    // This inner size shadows the outer one and counts the records actually
                    // returned. More than one selects the pager; exactly one selects the static
                    // image.
                    val size = it.data.size
                    if (size > 1) {
                        binding.ivImageSet.visibility = View.GONE
                        binding.lyImageSetViewPager.visibility = View.VISIBLE
                        // The list is cleared before refilling so that a reload on resume replaces
                        // the items instead of appending them.
                        bannerList.clear()
                        binding.tvImageSetCnt.visibility = View.VISIBLE
                        bannerList.addAll(it.data)
                        bannerViewModel.setBannerItem(bannerList)
                        // The counter is reset to the first page here, because onPageSelected may
                        // not fire for a list replaced in place.
                        binding.tvImageSetCnt.text = "1 / " + bannerList.size
                        binding.vpImageSet.background = ContextCompat.getDrawable(
                            requireActivity(), R.drawable.box_rounded_gray16)
                        binding.vpImageSet.clipToOutline = true
                        bannerViewAdapter.notifyDataSetChanged()


                        // Once a slide has run, the loop from an earlier load is left running and
                        // no second loop is started.
                        if (animator == null) {
                            autoScrollViewPager(binding.vpImageSet)
                        }


                    } else {

                        binding.ivImageSet.visibility = View.VISIBLE
                        binding.lyImageSetViewPager.visibility = View.GONE

                        val JOImages = it.data[0]

                        try {
                            // Uses only the first entry of bannerImage, read as a list of maps
                            // with a path key. A different shape throws, and the catch below hides
                            // the whole banner section.
                            var imagePath: String = (JOImages["bannerImage"] as List<*>).let { images ->
                                (images[0] as Map<*, *>)["path"].toString()
                            }

                            if (!imagePath.contains("http")) {
                                imagePath = (if (getAppOption().getOhmyServiceUrl()!!.isNotBlank()) {
                                        getAppOption().getOhmyServiceUrl() + "/"
                                } else {
                                        "service.example/"
                                }) + imagePath
                                imagePath = "https://$imagePath"

                                Glide
                                    .with(this)
                                    .load(imagePath)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivImageSet)
                            } else {
                                Glide
                                    .with(this)
                                    .load(imagePath)
                                    .centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivImageSet)
                            }

                            binding.ivImageSet.background = ContextCompat.getDrawable(
                                requireActivity(), R.drawable.box_rounded_gray16)
                            // clipToOutline clips the image to the outline of the rounded
                            // background set just above.
                            binding.ivImageSet.clipToOutline = true

                            RxView.clicks(binding.ivImageSet)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // Same gate as onBannerItemClicked. Only ads with readAuth
                                    // "authDesigner" check designerStatus: "2" shows an
                                    // under-review alert, while "0" or "-1" offers the
                                    // verification screen. Any other status, or a missing key,
                                    // opens adLink. JSONObject.getString coerces numbers, so a
                                    // numeric 2 also matches "2".
                                    if (JOImages.containsKey("readAuth") && JOImages["readAuth"].toString() == "authDesigner") {
                                        if (userInfo.has("designerStatus")) {
                                            if (userInfo.getString("designerStatus") == "2") {
                                                showAlert("아직 디자이너 인증 심사중이에요.\n승인 후 다시 확인해주세요.🥲")
                                                return@subscribe
                                            }
                                        }

                                        if (userInfo.has("designerStatus")) {
                                            if (userInfo.getString("designerStatus") == "0" || userInfo.getString("designerStatus") == "-1") {
                                                requireActivity().showConfirmDialog(
                                                    null,
                                                    "앗! 😲\n디자이너 인증이 필요해요.",
                                                    "인증하기",
                                                    "취소"
                                                )
                                                    .filter { res ->
                                                        res
                                                    }
                                                    .subscribe {
                                                        if (it) {
                                                            startActivity(Intent(requireActivity(), DryLinkAuthActivity::class.java))
                                                        }
                                                    }?.addTo(getDisposable())
                                                return@subscribe
                                            }
                                        }
                                        val intent = Intent(requireActivity(), WebViewActivity::class.java)
                                        intent.putExtra("title", "")
                                        intent.putExtra("url", JOImages["adLink"].toString())
                                        startActivity(intent)

                                    } else {
                                        val intent = Intent(requireActivity(), WebViewActivity::class.java)
                                        intent.putExtra("title", "")
                                        intent.putExtra("url", JOImages["adLink"].toString())
                                        startActivity(intent)
                                    }
                                }.addTo(getDisposable())

                        } catch (e: Exception) {
                            // When the single image cannot be set up, the section is hidden but
                            // the chain still moves on to the income request.
                            binding.lyImageBanner.visibility = View.GONE
                        }
                    }

                } else {
                    binding.lyImageBanner.visibility = View.GONE
                }

                // The screen loads in a fixed chain: banner, then income total, then reviews, then
                // the trade list. Each step starts only from the previous step's success, and only
                // the last step, or a failed one, hides the loading view.
                getIncomeHistoryDataFromServer()

            }, {
                // After a banner failure none of the later requests run, so income, reviews and
                // trades keep their previous values.
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }

    private fun getIncomeHistoryDataFromServer() {
        val pipeline: MutableMap<String, Any> = mutableMapOf()
        // The stored user's _id is itself JSON text, parsed into a JSONObject so the filter
        // compares against that object rather than a string.
        val userId = JSONObject(toJsonObject(getAppOption().getUserInfo()).getString("_id"))

        val rsvBody = JSONObject(
            mapOf(
                "pipeline" to pipeline.apply {
                    // A single $group with an empty _id sums incomeAmount over every matching
                    // record into one row. mutableMapOf keeps insertion order, so $group sits
                    // before $match in the map.
                    this["\$group"] = mapOf(
                        "_id" to emptyMap<String, Any>(),
                        "totalAmount" to mapOf(
                            "\$sum" to "\$incomeAmount"
                        )
                    )
                    // Only records with status "0" or "2" that belong to this designer are
                    // counted.
                    this["\$match"] = mapOf(
                        "\$and" to listOf(
                            mapOf(
                                "\$or" to listOf(
                                    mapOf(
                                        "status" to mapOf(
                                            "\$eq" to "0"
                                        )
                                    ),
                                    mapOf(
                                        "status" to mapOf(
                                            "\$eq" to "2"
                                        )
                                    )
                                )
                            ),
                            mapOf(
                                "designer._id" to mapOf(
                                    "\$eq" to userId
                                )
                            )
                        )
                    )
                }
            )
        )

        // A non-blank token is sent as a Bearer header; otherwise the overload without a token is
        // used. A null token throws at the !!.
        val disposable = (if (getAppOption().getToken()!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                "Bearer " + getAppOption().getToken(),
                "incomeHistory",
                "incomeHistory",
                rsvBody
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                "incomeHistory",
                "incomeHistory",
                rsvBody
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io())
            .subscribe({
                // Only the first row is read. totalAmount goes through Double so a value such as
                // 150000.0 becomes 150000 before numberWithComma and the "원" suffix. A value that
                // cannot be parsed shows "0원". An empty result leaves the earlier text unchanged.
                if (!it.data.isNullOrEmpty()) {
                    try {
                        binding.tvPrice.text = numberWithComma(
                            it.data[0]["totalAmount"].toString().toDouble().toInt()
                        ) + "원"
                    } catch (e: Exception) {
                        Log.e(TAG, e.stackTraceToString())
                        binding.tvPrice.text = "0원"
                    }
                }

                getReviewDataFromServer()
            }, {
                binding.loading.loading.visibility = View.GONE
            })

        disposable.addTo(getDisposable())
    }

    /**
     * Filters customer reviews only by this designer's id, with no status condition.
     */
    private fun getReviewDataFromServer() {
        val pipeline: MutableMap<String, Any> = mutableMapOf()
        val userId = JSONObject(toJsonObject(getAppOption().getUserInfo()).getString("_id"))

        val rsvBody = JSONObject(
            mapOf(
                "pipeline" to pipeline.apply {
                    this["\$match"] = mapOf(
                        "\$and" to listOf(
                            mapOf(
                                "designer._id" to mapOf(
                                    "\$eq" to userId
                                )
                            )
                        )
                    )
                }
            )
        )

        val disposable = (if (getAppOption().getToken()!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                "Bearer " + getAppOption().getToken(),
                "customerReview",
                "customerReview",
                rsvBody
            )

        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                "customerReview",
                "customerReview",
                rsvBody
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io())
            .subscribe({
                if (!it.data.isNullOrEmpty()) {
                    // The count is simply the number of records returned; the round trip through
                    // Double does not change it. With no records the label keeps its previous
                    // text.
                    val reviewCount = it.data.size.toString().toDouble().toInt()
                    binding.tvReviewCount.text = reviewCount.toString() + "건"
                }

                RxView.clicks(binding.lyReview)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val intent = Intent(requireActivity(), DryLinkUserReviewListActivity::class.java)
                        // The review list receives the filter key "designer._id" and the id as the
                        // JSON text of userId.
                        intent.putExtra("userType", "designer._id")
                        intent.putExtra("isDesigner", true)
                        intent.putExtra("id", userId.toString())
                        startActivity(intent)
                    }
                    .addTo(getDisposable())

                getDryListDataFromServer()
            }, {
                binding.loading.loading.visibility = View.GONE
            })

        disposable.addTo(getDisposable())
    }

    /**
     * Fetches this designer's trades sorted by _createTime descending, so the newest trade comes
     * first.
     */
    private fun getDryListDataFromServer() {
        val pipeline: MutableMap<String, Any> = mutableMapOf()

        val rsvBody = JSONObject(
            mapOf(
                "pipeline" to pipeline.apply {
                    this["\$match"] = mapOf(
                        "\$and" to listOf(
                            mapOf(
                                "designer._id" to mapOf(
                                    "\$eq" to JSONObject(
                                        toJsonObject(getAppOption().getUserInfo()).getString("_id")
                                    )
                                )
                            )
                        )
                    )
                    this["\$sort"] = mapOf(
                        "_createTime" to -1
                    )
                }
            )
        )

        val disposable = (if (getAppOption().getToken()!!.isNotBlank()) {
            HttpAppClient.getAppInstance().requestFeedData(
                "Bearer " + getAppOption().getToken(),
                "tradeHistory",
                "trade",
                rsvBody
            )
        } else {
            HttpAppClient.getAppInstance().requestFeedData(
                "tradeHistory",
                "trade",
                rsvBody
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io())
            .subscribe({

                // As the last step of the chain, this request hides the loading view as soon as it
                // succeeds.
                binding.loading.loading.visibility = View.GONE

                // With an empty result, list and showList keep their old contents and the filter
                // button is not wired.
                if (!it.data.isNullOrEmpty()) {
                    list.clear()
                    list.addAll(it.data)
                    showList.clear()
                    showList.addAll(list)
                    viewAdapter.notifyDataSetChanged()

                    RxView.clicks(binding.lyFilter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            BottomSheetDialogMyDryFilter().show(childFragmentManager, TAG)
                        }.addTo(getDisposable())
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            })

        disposable.addTo(getDisposable())
    }

    /**
     * Case 0 shows every trade; 1 ("시술전") and 2 ("시술완료") keep only trades whose tradeStatus equals
     * num. Other positive values keep matching trades but leave the label as it was, and negative
     * values show everything. showList is cleared first, so each call starts over from the full
     * list.
     */
    fun filterList(num: Int) {
        showList.clear()

        when (num) {
            0 -> binding.tvFilter.text = resources.getString(R.string.str_all)
            1 -> binding.tvFilter.text = "시술전"
            2 -> binding.tvFilter.text = "시술완료"
        }

        if (num > 0) {
            val newList = mutableListOf<Map<*, *>>()
            list.forEach {
                if (it["tradeStatus"].toString().toDouble().toInt() == num) {
                    newList.add(it)
                }
            }
            showList.addAll(newList)

        } else {
            showList.addAll(list)
        }

        viewAdapter.notifyDataSetChanged()
    }

    private fun completeDry(item: Map<*, *>) {

        binding.loading.loading.visibility = View.VISIBLE

        val params: MutableMap<String, Any> = mutableMapOf()
        try {
            // The trade's ObjectId is read from _id.$oid. If _id is not a map, the error is logged
            // and the request goes out without tradeOid.
            params["tradeOid"] = (item["_id"] as Map<*, *>)["\$oid"].toString()
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

        // Unlike the feed requests, this one always sends the Bearer header, and it also needs a
        // non-null system locale because of the !!.
        HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer " + getAppOption().getToken(),
            "designerBooking",
            "designerBooking",
            JSONObject(params),
            getAppOption().getSysLocale()!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("MainActivity", "doOnError")
                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Code 1 means the trade was completed. Closing the alert calls onResume(), which
                // reruns initUI and reloads every section. Any other code shows the server's
                // message.
                if (it.code == 1) {
                    requireActivity().showAlertDialogNoTitle("최종 거래가 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            onResume()
                        }.addTo(getDisposable())
                } else {
                    showAlert(it.message.toString())
                }

                // Runs after both the success and failure branches, so the loading view hides
                // whatever the code is.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(getDisposable())
    }

    override fun onDryLinkMyDryCompleteItemClick(item: Map<*, *>) {
        super.onDryLinkMyDryCompleteItemClick(item)
        // A completion tap goes directly to the server request, with no confirmation step.
        completeDry(item)
    }

    override fun onDryLinkMyDryMemoItemClick(item: Map<*, *>) {
        super.onDryLinkMyDryMemoItemClick(item)

        val intent = Intent(requireActivity(), DryLinkMyDryMemoActivity::class.java)
        // The item is passed as a Serializable extra, so the map it holds must be a serializable
        // implementation.
        intent.putExtra("data", item as Serializable)
        startActivity(intent)
    }

    override fun onBannerItemClicked(item: Map<*, *>) {
        super.onBannerItemClicked(item)

        // Same designerStatus gate as the single-image click in getImageBannerDataFromServer; in
        // this path the item comes from the pager adapter.
        if (item.containsKey("readAuth") && item["readAuth"].toString() == "authDesigner") {
            if (userInfo.has("designerStatus")) {
                if (userInfo.getString("designerStatus") == "2") {
                    showAlert("아직 디자이너 인증 심사중이에요.\n승인 후 다시 확인해주세요.🥲")
                    return
                }
            }

            if (userInfo.has("designerStatus")) {
                if (userInfo.getString("designerStatus") == "0" || userInfo.getString("designerStatus") == "-1") {
                    requireActivity().showConfirmDialog(
                        null,
                        "앗! 😲\n디자이너 인증이 필요해요.",
                        "인증하기",
                        "취소"
                    )
                        .filter { res ->
                            res
                        }
                        .subscribe {
                            if (it) {
                                startActivity(Intent(requireActivity(), DryLinkAuthActivity::class.java))
                            }
                        }?.addTo(getDisposable())
                    return
                }
            }
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", item["adLink"].toString())
            startActivity(intent)

        } else {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", item["adLink"].toString())
            startActivity(intent)
        }
    }

    private fun showAlert(msg: String) {
        // Subscribes with no handler only to show the dialog; the disposable is kept so it is
        // released with the others.
        requireActivity().showAlertDialogNoTitle(msg)
            .toObservable()
            .subscribe()
            .addTo(getDisposable())
    }

    private fun autoScrollViewPager(viewPager2: ViewPager2) {
        // Launched in viewLifecycleOwner's scope so the loop is cancelled when the view is
        // destroyed. whenCreated suspends the block until the lifecycle is at least CREATED.
        viewLifecycleOwner.lifecycleScope.launch {
            whenCreated {
                // The size is checked once, when the loop starts.
                if (bannerList.size > 1) {
                    while (isBannerRun) {
                        delay(3000)
                        // Every 3000 ms, slides over 800 ms to the stored position + 1. A tick is
                        // skipped while no position has been recorded yet.
                        bannerViewModel.currentBannerPositionValue?.let { item ->
                            if (bannerList.isNotEmpty()) {
                                viewPager2.setCurrentItem(item + 1, 800)
                            }
                        }
                    }
                }
            }
        }
    }

    fun ViewPager2.setCurrentItem(
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width
    ) {
        // Animates over the pixel distance to the target. With a width of 1000, current page 2 and
        // target 3, it animates 0..1000, and each frame fake-drags by the negative change since
        // the previous frame, so the page moves left in step with the interpolator.
        animator = ValueAnimator.ofInt(0, pagePxWidth * (item - currentItem)).apply {
            var previousValue = 0
            addUpdateListener {
                val currentValue = it.animatedValue as Int
                val currentPxToDrag = (currentValue - previousValue).toFloat()
                fakeDragBy(-currentPxToDrag)
                previousValue = currentValue
            }
            // beginFakeDrag runs on start, and endFakeDrag runs on both end and cancel, so every
            // drag that starts is closed. Assigning the result to the animator field is what lets
            // onDestroyView cancel it.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { beginFakeDrag() }
                override fun onAnimationEnd(animation: Animator) {
                    endFakeDrag()
                }
                override fun onAnimationCancel(animation: Animator) { endFakeDrag() }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            setInterpolator(interpolator)
            setDuration(duration)
        }
        animator?.start()
    }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == TAB_CHANGE_CODE && it.data != null){
            if (it.data!!.hasExtra("tabIndex")){
                // OhmyappMainActivity is checked first because its name also contains
                // "MainActivity"; with the other order it would be cast to MainActivity.
                if(requireActivity().localClassName.contains("OhmyappMainActivity")){
                    (activity as OhmyappMainActivity)
                        .replaceFragment(it.data!!.getIntExtra("tabIndex", 0))
                }else if (requireActivity().localClassName.contains("MainActivity")){
                    (activity as MainActivity)
                        .replaceFragment(it.data!!.getIntExtra("tabIndex", 0))
                }
            }
        }else if (it.resultCode == 300) {
            var returnString = it.data?.extras?.getString("eventType")
            if (returnString != null) {
                val mainActivity = activity as? MainActivity ?: return@registerForActivityResult
                when { returnString == "my" ->
                        mainActivity.replaceFragmentMy()
                    returnString == "tab" ->
                        it.data?.extras?.getInt("index")?.let { index ->
                            mainActivity.replaceFragment(index)
                        }
            }
            }
        }
    }

    companion object {

        const val TAG = "DryLinkMyDryFragment"

        @JvmStatic
        fun newInstance(title: String): DryLinkMyDryFragment =
            DryLinkMyDryFragment().apply {
                toolbarTitle = title
            }

    }
}
