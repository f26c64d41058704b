/*
 * Shows the signed-in customer either their current dry subscription or a list of products sorted
 * by price. Every resume re-runs one chain: the stored credentials log in again, the new login
 * message and token are saved, and then the subscription query decides which layout to show.
 * Products are fetched only when no current, future-dated subscription qualifies. Each request is
 * an RxJava Single that runs on the IO scheduler, is observed on the main thread and is added to
 * the shared disposable. completeDry sends a dry-completion request for one booking and, on
 * success, re-runs the whole chain.
 */
package io.syveren.ui.drylink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding2.view.RxView

import io.syveren.R
import io.syveren.databinding.FragmentDryLinkUserSubscribeListBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.getLoginUserId
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Date
import java.util.LinkedHashMap

import org.bson.json.JsonObject
import org.json.JSONObject

class DryLinkUserSubscribeFragment : BaseFragment() {
    private var toolbarTitle: String? = null
    private var mBinding: FragmentDryLinkUserSubscribeListBinding? = null
    /**
     * Non-null view of mBinding; reading it before onCreateView has set mBinding throws
     * NullPointerException.
     */
    private val binding get() = mBinding!!
    /**
     * The current user's parsed login message. It is lateinit, so onResume must set it before any
     * request callback reads subscribeStatus.
     */
    private lateinit var userInfo: JSONObject
    /**
     * Product records from the last product query. The list is handed by reference to the adapter,
     * so clearing or filling it changes what the adapter holds.
     */
    var list: MutableList<Map<*, *>> = mutableListOf(
    )
    /**
     * The first record of the subscription query, set only when that subscription qualifies.
     * bindSubscribeData reads product, totalDryCount and remainDryCount from it.
     */
    private var subscribeData: MutableMap<String, Any?> = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentDryLinkUserSubscribeListBinding.inflate(inflater, container, false)
        val view = binding.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.toolbar.alpha = 0.0f
    }

    override fun onResume() {
        super.onResume()
        // userInfo is re-parsed on every resume and again when reLogin stores the new login
        // message, so subscribeStatus reflects the latest one.
        userInfo = toJsonObject(appOption.userInfo)
        initUI()
    }

    private fun initUI() {
        // The overlay stays up through reLogin and the subscription query. Whichever later step
        // ends the chain or fails hides it.
        binding.loading.loading.visibility = View.VISIBLE

        RxView.clicks(binding.lyHowSubscribe).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(
                    Intent(
                        requireActivity(),
                        DryLinkUserLandingActivity::class.java
                    )
                )
            }.addTo(disposable)

        reLogin()
    }

    private fun reLogin() {
        val loginPw = appOption.loginPw
        val paramMap = mutableMapOf<String, Any?>(
            Pair("loginId", appOption.loginId),
            Pair("loginPw", loginPw),
            Pair("registerType", appOption.registerType),
            Pair("isShortToken", true)
        )
        val json = JSONObject(paramMap)
        // The password login built from these params is the default request. The flags below
        // replace it with a social or admin-token login, and they are checked in order, so the
        // first true flag wins. Each flag is read with !!, so a null flag throws
        // NullPointerException.
        var single = HttpAppClient.getAppInstance().requestLogin(json, appOption.sysLocale!!)
        if (appOption.isAutoLogin!!) {
            single = HttpAppClient.getAppInstance().requestLogin(json, appOption.sysLocale!!)
        } else if (appOption.isSocialAutoLogin!!) {
            val thirdPartyParams = mapOf(
                "userId" to appOption.socialId,
                "email" to appOption.loginId,
                "socialType" to appOption.socialType,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            )
            val tpJson = JSONObject(thirdPartyParams)
            single = HttpAppClient.getAppInstance()
                .requestSnsLogin(tpJson, appOption.sysLocale!!)
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            single = HttpAppClient.getAppInstance().requestOhmyappLogin(
                "Bearer " + appOption.ohmyToken,
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )
        }
        // subscribeOn puts the network call on the IO scheduler, and observeOn delivers results on
        // the main thread so views can be touched. On failure, doOnError shows the toast first,
        // and then the error consumer below hides the overlay. The other requests in this class
        // follow the same pattern.
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                showToast(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ token ->
                if (token.code == 1) {
                    // On success the login message is stored in appOption and in both parsed
                    // copies. The access token is stored in appOption and on this fragment, so the
                    // requests that follow send the new token.
                    appOption.userInfo = token.message
                    userInfo = toJsonObject(token.message)
                    appOption.token = token.accessToken
                    this.token = token.accessToken
                    baseUserInfo = toJsonObject(token.message)

                    // The message is read as BSON extended JSON, so an _id written as {"$oid":
                    // ...} becomes an ObjectId. A missing _id throws through !!, and a
                    // non-ObjectId _id makes asObjectId throw. userIndex receives the ObjectId's
                    // hex string.
                    val doc: JsonObject = JsonObject(token.message.toString())
                    val map = doc.toBsonDocument()
                    appOption.userIndex = (map["_id"]!!.asObjectId().value).toString()

                    // The subscription query starts only after the new token is saved, because it
                    // sends appOption.token.
                    getSubscribeDataFromServer()
                } else {
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }

            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    private fun bindSubscribeData() {
        RxView.clicks(binding.btnCompleteDry).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getBookingHistoryDataFromServer()
            }.addTo(disposable)

        if (subscribeData.containsKey("product")) {
            val product = subscribeData["product"] as Map<*, *>
            if (product.containsKey("name")) {
                binding.tvTitleLabel.text = product["name"].toString()
            }
            if (product.containsKey("dryCount")) {
                // This line is written only when product has a dryCount key, but the number it
                // shows is subscribeData's totalDryCount.
                binding.tvDryMonthCount.text =
                    "월 ${subscribeData["totalDryCount"].toString().toDouble()
                        .toInt()}회"
            }
            // A price of 39000.0 becomes 39000 before numberWithComma formats it.
            if (product.containsKey("price")) {
                binding.tvDryMonthPrice.text =
                    "${
                        numberWithComma(
                            product["price"].toString().toDouble().toInt()
                        )
                    }원"
            }
        }
        // Both counts must be present. With totalDryCount 8.0 and remainDryCount 3.0, the text
        // reads that 3 of 8 dries remain.
        if (subscribeData.containsKey("remainDryCount") && subscribeData.containsKey("totalDryCount")) {
            binding.tvDryCount.text =
                "총 ${subscribeData["totalDryCount"].toString().toDouble().toInt()}회 중 ${
                    subscribeData["remainDryCount"].toString().toDouble().toInt()
                }회 남았어요"
        }
        RxView.clicks(binding.lyMyDry).observeOn(AndroidSchedulers.mainThread())
            .subscribe { startActivity(Intent(requireActivity(), DryLinkUserMyDryActivity::class.java)) }.addTo(disposable)
        RxView.clicks(binding.lyCard).observeOn(AndroidSchedulers.mainThread())
            .subscribe { startActivity(Intent(requireActivity(), DryLinkUserCreditCardActivity::class.java)) }.addTo(disposable)
        RxView.clicks(binding.lySubscribeChange).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(
                    Intent(
                        requireActivity(),
                        DryLinkUserSubscribeChangeActivity::class.java
                    )
                )
            }.addTo(disposable)
    }

    private fun getBookingHistoryDataFromServer() {
        binding.loading.loading.visibility = View.VISIBLE

        // LinkedHashMap keeps insertion order, so the stages are sent as $match, $group,
        // $replaceRoot. That order filters to this customer, keeps the first booking per designer,
        // and then makes that booking the result document.
        val groupMap = LinkedHashMap<String, Any>()

        // Inside a Kotlin string template, ${"$"} yields a literal dollar sign, so keys such as
        // $match reach the server unchanged. $$ROOT is built from two of them.
        groupMap["${"$"}match"] = mapOf(
            "${"$"}and" to listOf(
                mapOf("customer._id" to mapOf("${"$"}eq" to getLoginUserId()))
            )
        )

        val groupByMap = mapOf(
            "_id" to "${"$"}designer._id",
            "booking" to mapOf("${"$"}first" to "${"$"}${"$"}ROOT")
        )
        groupMap["${"$"}group"] = groupByMap
        val replaceRootMap = mapOf("newRoot" to "${"$"}booking")
        groupMap["${"$"}replaceRoot"] = replaceRootMap
        val pipelineMap = mapOf("pipeline" to groupMap)

        val json = JSONObject(pipelineMap)

        // With a non-blank token the Bearer overload is used; otherwise the call has no auth
        // header. appOption.token!! throws if the token is null.
        var single =
            if (appOption.token!!.isNotBlank()) HttpAppClient.getAppInstance()
                .requestFeedData(
                    "Bearer " + appOption.token,
                    "bookingHistory",
                    "bookingHistory", json
                )
            else HttpAppClient.getAppInstance()
                .requestFeedData(
                    "bookingHistory",
                    "bookingHistory", json
                )
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                showToast(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ feedData ->
                binding.loading.loading.visibility = View.GONE
                // The bookings, one per designer, are shown in a bottom sheet. An empty result
                // shows an alert saying there is no booking history.
                if (feedData.data.isNotEmpty()) {
                    val list = BottomSheetDialogPaymentList()
                    list.setList(feedData.data as MutableList<Map<*, *>>)
                    list.show(childFragmentManager, TAG)
                } else {
                    showAlert("예약 내역이 없습니다.")
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    private fun getSubscribeDataFromServer() {
        val groupMap = LinkedHashMap<String, Any>()

        // Matches only this customer's subscriptions whose status is the string "1" or "2". Here
        // the pipeline holds just this match stage.
        groupMap["${"$"}match"] = mapOf(
            "${"$"}and" to listOf(
                mapOf("customer._id" to mapOf("${"$"}eq" to getLoginUserId())),
                mapOf("status" to mapOf("${"$"}in" to listOf("1", "2")))
            )
        )

        val pipelineMap = mapOf("pipeline" to groupMap)

        val json = JSONObject(pipelineMap)

        var single =
            if (appOption.token!!.isNotBlank()) HttpAppClient.getAppInstance()
                .requestFeedData(
                    "Bearer " + appOption.token,
                    "subscribe",
                    "subscribe", json
                )
            else HttpAppClient.getAppInstance()
                .requestFeedData(
                    "subscribe",
                    "subscribe", json
                )
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                showToast(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ feedData ->
                if (feedData.data.isNotEmpty()) {
                    if (userInfo.has("subscribeStatus")) {
                        if (userInfo.getString("subscribeStatus")
                                .toDouble().toInt() == 1 ||
                            userInfo.getString("subscribeStatus")
                                .toDouble().toInt() == 2
                        ) {
                            // The subscription is shown only while its next payment date lies ahead
                            if (Date((((((feedData.data[0] as Map<*, *>)["nextPaymentsDate"] as Map<*, *>)["${"$"}date"]) as Double).toLong())).after(
                                    Date()
                                )
                            ) {
                                // Only data[0] is used, so if several subscriptions match, the
                                // first one returned decides the layout.
                                subscribeData =
                                    feedData.data[0] as MutableMap<String, Any?>
                                binding.loading.loading.visibility = View.GONE
                                binding.lyHowSubscribe.visibility =
                                    View.GONE
                                binding.rvProductList.visibility =
                                    View.GONE
                                binding.lySubscribe.visibility = View.VISIBLE

                                bindSubscribeData()
                                // Leaving the lambda here keeps the product-list fallback at its
                                // end from running.
                                return@subscribe
                            } else {
                                // A subscription whose next payment date has passed is treated
                                // like no subscription, and the product list is shown.
                                binding.lyHowSubscribe.visibility =
                                    View.VISIBLE
                                binding.rvProductList.visibility =
                                    View.VISIBLE
                                binding.lySubscribe.visibility = View.GONE

                                binding.loading.loading.visibility = View.VISIBLE
                                getProductDataFromServer()
                                return@subscribe
                            }
                        }
                    }
                }
                // This is reached when the data is empty, subscribeStatus is missing, or
                // subscribeStatus is neither 1 nor 2.
                binding.lyHowSubscribe.visibility =
                    View.VISIBLE
                binding.rvProductList.visibility =
                    View.VISIBLE
                binding.lySubscribe.visibility = View.GONE

                // The overlay is shown again because the product query hides it when it ends.
                binding.loading.loading.visibility = View.VISIBLE
                getProductDataFromServer()
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    private fun getProductDataFromServer() {
        val paramsMap = mutableMapOf<String, Any>()

        // A sort value of 1 orders products by ascending price; the pipeline is this single $sort
        // stage.
        val sortMap = JSONObject(mapOf("price" to 1))

        val pipeline = mapOf("${"$"}sort" to sortMap)
        val pipelineMap = mapOf("pipeline" to pipeline)

        val json = JSONObject(pipelineMap)

        var single =
            if (appOption.token!!.isNotBlank()) HttpAppClient.getAppInstance()
                .requestFeedData(
                    "Bearer " + appOption.token,
                    "product",
                    "product", json
                )
            else HttpAppClient.getAppInstance()
                .requestFeedData(
                    "product",
                    "product", json
                )
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                showToast(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ feedData ->
                list.clear()
                // The list is cleared before refilling, so repeated resumes do not duplicate
                // products. A new adapter and layout manager are set only when products come back.
                if (feedData.data.isNotEmpty()) {
                    list.addAll(feedData.data)

                    // The adapter receives the shared list, this fragment and the shared
                    // disposable.
                    val adapter =
                        DryLinkSubscribeInfoViewAdapter(
                            requireActivity(),
                            list,
                            this,
                            disposable
                        )
                    val layoutManager = LinearLayoutManager(requireActivity())
                    binding.rvProductList.adapter = adapter
                    binding.rvProductList.layoutManager = layoutManager
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * Reads the designer id from item at booking.designer._id.$oid and posts it as a
     * customerBooking event. On success it confirms with an alert and then calls onResume, which
     * repeats the login, subscription and product steps so the shown counts refresh.
     */
    fun completeDry(item: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE

        val paramsMap = mutableMapOf<String, Any>()

        // If any nested level is missing or of another type, the exception is logged and an alert
        // is shown; no request goes out without designerOid.
        try {
            // If any nested level is absent, the failed cast or null key throws inside the try,
            // and the catch below handles it.
            paramsMap["designerOid"] = (((item["booking"] as Map<*, *>)["designer"] as Map<*, *>)["_id"] as Map<*, *>)["${"$"}oid"].toString()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.stackTraceToString())
            binding.loading.loading.visibility = View.GONE
            showAlert(resources.getString(R.string.msg_error_not_found_item))
            return
        }

        val json = JSONObject(paramsMap)

        // Unlike the feed queries, this request always sends the Bearer header, with no check for
        // a blank token.
        HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer " + appOption.token,
            "customerBooking",
            "customerBooking",
            json, appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                Log.d("MainActivity", "doOnError")
                Toast.makeText(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ code ->
                if (code.code == 1) {
                    showAlertDialogNoTitle(
                        requireActivity(),
                        "디자이너에게 드라이 완료 요청이 전송되었습니다."
                    ).toObservable().subscribe {
                        // onResume runs once the alert's observable emits. It re-parses userInfo
                        // and re-runs initUI, which begins again with reLogin.
                        onResume()
                    }.addTo(disposable)
                } else {
                    // A code other than 1 shows the server's message text as the alert.
                    showAlert(code.message.toString())
                }
                // The overlay is hidden as soon as the alert opens, not when it closes.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    override fun onDryLinkProductItemClick(item: Map<*, *>) {
        super.onDryLinkProductItemClick(item)

        // The map must be Serializable to travel as the "item" extra; otherwise the cast throws
        // ClassCastException.
        startActivity(
            Intent(
                requireActivity(),
                DryLinkUserProductDetailActivity::class.java
            ).putExtra("item", item as Serializable)
        )
    }

    private fun showAlert(msg: String) {
        // The dialog's observable is subscribed with no handlers just to show it. Its subscription
        // goes into disposable, so it is released along with the fragment's other subscriptions.
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe()
            .addTo(disposable)
    }

    companion object {
        /**
         * Used as the log tag and as the tag of the payment-list bottom sheet.
         */
        const val TAG = "DryLinkUserSubscribeFragment"

        @JvmStatic
        fun newInstance(title: String) =
            DryLinkUserSubscribeFragment().apply {
                // The title is set on the new instance before it is returned.
                toolbarTitle = title
            }
    }
}
