/*
 * Shows a bottom sheet for paying for a subscription plan: on each resume it queries the server
 * for the logged-in user's active credit cards and fills the plan name and price from `data`. The
 * caller sets `data` before the sheet resumes. If a card exists, the subscribe button hands off to
 * the host activity's `subscribe()`. Otherwise, tapping the card area starts card creation there,
 * and the subscribe button only shows an alert. The host activity must be
 * `DryLinkUserProductDetailActivity` because it is cast to that type.
 */
package io.syveren.ui.drylink

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetDryLinkPaymentBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.Interaction
import io.syveren.utils.getLoginUserId
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class BottomSheetDialogDryLinkPayment : BottomSheetDialogFragment(), Interaction {
    companion object {
        const val TAG = "BottomSheetDialogCard"
    }

    private var mBinding: DirlogBottomSheetDryLinkPaymentBinding? = null
    /**
     * Valid only between `onCreateView` and view destruction; reading it outside that window
     * throws.
     */
    private val binding get() = mBinding!!
    /**
     * Every click and request subscription is added here, so it is tied to the fragment lifecycle
     * through `bindTo` in `onCreate`.
     */
    val disposable = AutoDisposable()
    var activityName: String = ""
    /**
     * Only the "name" and "price" keys are read, and each is optional.
     */
    var data: MutableMap<String, Any> = mutableMapOf()
    /**
     * Replaced by the first card record when the server returns at least one card.
     */
    var cardData: MutableMap<String, Any?> = mutableMapOf()

    private val appOption = App.appOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DirlogBottomSheetDryLinkPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the card list is fetched again, for example after returning
        // from card creation.
        initUi()
    }

    private fun initUi() {
        binding.btnClose.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.btnClose.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }.addTo(disposable)
        getDataFromServer()
    }

    private fun getDataFromServer() {

        // Active credit cards registered by the logged-in user
        val query = mapOf(
            "\$match" to mapOf(
                "\$and" to listOf(
                    mapOf("user._id" to mapOf("\$eq" to getLoginUserId())),
                    mapOf("cardStatus" to "1")
                )
            )
        )

        // Sent as an aggregation pipeline whose single match stage requires both the user id and a
        // card status of "1".
        val body = JSONObject(
            mapOf(
                "pipeline" to query
            )
        )

        val appInstance = HttpAppClient.getAppInstance()
        (when {
            // The token must be non-null; a blank token uses the overload without an Authorization
            // header.
            appOption.token!!.isNotBlank() -> appInstance.requestFeedData("Bearer ${appOption.token}", "creditCard", "creditCard", body)
            else -> appInstance.requestFeedData("creditCard", "creditCard", body)
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // The toast is raised here because the subscribe error consumer below is empty.
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ dataList: FeedDataList ->
                if (data.containsKey("name")) {
                    binding.tvTitle.text = data["name"].toString()
                    binding.btnSubscribe.text = "결제하고 ${data["name"]} 구독하기"
                }
                if (data.containsKey("price")) {
                    // The price string is parsed as a double and truncated, so "9900.7" becomes
                    // 9900 before comma formatting.
                    binding.tvPrice.text = "매달 ${numberWithComma(data["price"].toString().toDouble().toInt())}원 (vat 별도)"
                }
                if (dataList.data.isNotEmpty()) {
                    // Only the first returned card is used, even when several match.
                    cardData = dataList.data[0] as MutableMap<String, Any?>
                    binding.lyCreateCard.visibility = View.GONE
                    binding.tvCard.visibility = View.VISIBLE
                    val cardInfo = cardData["cardData"] as Map<*, *>
                    binding.tvCard.text = "${cardInfo["card_name"]} ${cardInfo["card_number"]}"

                    // With a card on file, subscribing delegates to the activity and closes the
                    // sheet.
                    binding.btnSubscribe.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                        (activity as DryLinkUserProductDetailActivity).subscribe()
                        dismiss()
                    }.addTo(disposable)

                } else {
                    binding.lyCreateCard.visibility = View.VISIBLE
                    binding.tvCard.visibility = View.GONE
                    binding.lyCreateCard.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        (activity as DryLinkUserProductDetailActivity).createCard()
                        dismiss()
                    }.addTo(disposable)

                    // Without a card, subscribing is blocked with an alert until a card is
                    // registered.
                    binding.btnSubscribe.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        showAlert("카드를 등록해주세요.")
                    }.addTo(disposable)
                }
            }, { }).addTo(disposable)

    }

    private fun showAlert(msg: String) {
        // The dialog result is ignored; subscribing only makes it show, and `disposable` owns the
        // subscription.
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(disposable)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }
}
