/*
 * Bottom sheet that offers a paid subscription, showing its name and monthly price from `data` and
 * the logged-in user's registered credit card fetched from the server. onCreate applies the sheet
 * style and ties `disposable` to the fragment lifecycle, onCreateView inflates the binding, and
 * every onResume runs initUi, which tints the close button and starts the card query. The response
 * callback fills the labels and wires the buttons: with a card, subscribing calls the host
 * activity's ohmySubscribe; without one, the card area calls the host's createCard. Callers must
 * fill `data` before showing the sheet, and the host must be an OhmyDetailActivity.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetOhmyappPaymentBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.Interaction
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.numberWithComma
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class BottomSheetDialogOhmyappPayment : BottomSheetDialogFragment(),
    Interaction {


    /**
     * Non-null view of mBinding, usable only after onCreateView has assigned it.
     */
    private val binding get() = mBinding!!
    private var mBinding: DirlogBottomSheetOhmyappPaymentBinding? = null
    /**
     * Holds the Rx subscriptions not made per resume; bound to the lifecycle in onCreate so they are
     * disposed along with the fragment.
     */
    val disposable = AutoDisposable()
    private val resumeDisposable = CompositeDisposable()

    var activityName = ""
    /**
     * Read only for the keys "name" and "price", and only once the card response arrives.
     */
    var data = mutableMapOf<String, Any>()
    /**
     * Replaced by the first card record returned by the server.
     */
    var cardData = mutableMapOf<String, Any?>()
    /**
     * Captured once at construction; supplies the button colour, both bearer tokens and the
     * request locale.
     */
    private var appOption : AppOptions = App.appOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DirlogBottomSheetOhmyappPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onClick(v: View) {
        TODO("Not yet implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Running on each resume refetches the card, so returning from the card-change screen
        // shows the current card.
        initUi()
    }

    override fun onPause() {
        resumeDisposable.clear()
        super.onPause()
    }

    private fun initUi() {
        // Color.parseColor throws IllegalArgumentException if backNav is not a parseable colour
        // string.
        binding.btnClose.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.btnClose.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            dismiss()
        }.let { resumeDisposable.add(it) }
        getDataFromServer()
    }

    private fun getDataFromServer() {
        // Builds {"pipeline": {"$match": {"$and": [{"user._id": {"$eq": userId}}, {"cardStatus":
        // "1"}]}}}, selecting this user's cards whose status is "1".
        val pipeClause = mutableMapOf<String,Any>()
        val idQuery = mapOf(
            "user._id" to mapOf(
                "\$eq" to getLoginUserId()
            )
        )
        val cateQuery = mapOf(
            "cardStatus" to "1"
        )
        pipeClause["\$match"] = mapOf("\$and" to listOf(idQuery,cateQuery))
        val myFilter = JSONObject(mapOf("pipeline" to pipeClause))
        // Both branches send the same query; only the bearer token differs.
        val call = if(isOhmyapp()){
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.ohmyToken}", "creditCard", "creditCard", myFilter,appOption.sysLocale!!)
        }else{
            HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "creditCard", "creditCard", myFilter,appOption.sysLocale!!)
        }
        // The request runs on the io scheduler and results are delivered on the main thread, where
        // the views are touched.
        call.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io()).subscribe({
                if (data.containsKey("name")){
                    binding.tvTitle.text = data["name"].toString()
                    binding.btnSubscribe.text = "결제하고 ${data["name"]} 구독하기"
                }
                if (data.containsKey("price")){
                    binding.tvPrice.text = "매달 ${numberWithComma(data["price"].toString().toDouble().toInt())}원 (vat 별도)"
                }
                if (it.data.isNotEmpty()) {
                    // Only the first returned card is used; any others are ignored.
                    cardData = it.data[0] as MutableMap<String, Any?>
                    binding.lyCreateCard.isVisible = false
                    binding.tvCard.isVisible = true
                    binding.imgNext.isVisible = true
                    // Each card record must carry a nested "cardData" map holding card_name and
                    // card_number.
                    val payAccount = cardData["cardData"] as Map<*, *>
                    "${payAccount["card_name"]} ${payAccount["card_number"]}".also { binding.tvCard.text = it }
                    binding.tvCard.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        startActivity(Intent(requireActivity(), OhmyUserChangeCreditCardActivity::class.java))
                    }.let { resumeDisposable.add(it) }
                    binding.imgNext.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        startActivity(Intent(requireActivity(), OhmyUserChangeCreditCardActivity::class.java))
                    }.let { resumeDisposable.add(it) }
                    // The cast requires the host to be an OhmyDetailActivity; any other host
                    // throws ClassCastException on click.
                    binding.btnSubscribe.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        (activity as OhmyDetailActivity).ohmySubscribe()
                        dismiss()
                    }.let { resumeDisposable.add(it) }
                } else {
                    // With no card, the create-card area opens card registration, and the
                    // subscribe button only shows an alert asking the user to register a card.
                    binding.lyCreateCard.isVisible = true
                    binding.tvCard.isVisible = false
                    binding.lyCreateCard.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        (activity as OhmyDetailActivity).createCard()
                        dismiss()
                    }.let { resumeDisposable.add(it) }
                    binding.btnSubscribe.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        showAlert("카드를 등록해주세요.")
                    }.let { resumeDisposable.add(it) }
                }
            }, {}).let { resumeDisposable.add(it) }
    }

    private fun showAlert(msg : String) {
        // The dialog result is turned into an observable and its subscription is added to
        // `disposable`, so it ends with the fragment.
        showAlertDialogNoTitle(requireActivity(),msg).toObservable().subscribe().addTo(disposable)
    }



    companion object {
        const val TAG = "BottomSheetDialogCard"
    }
}
