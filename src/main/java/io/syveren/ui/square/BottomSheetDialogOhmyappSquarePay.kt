/*
 * Shows a payment bottom sheet with the order total and the card saved in the user info. It then
 * either charges that card or opens a card-entry flow by calling ohmySquareCheckOut on the host
 * screen named by activityName. The caller fills the public fields before showing the sheet.
 * initUi rebuilds the view and click handlers on every resume, and again when an activity launched
 * through activityResult returns REFRESH_CODE. Each click path hands off to the host and then
 * dismisses the sheet. All click subscriptions go into one AutoDisposable tied to the fragment
 * lifecycle.
 */
package io.syveren.ui.square

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.DirlogBottomSheetCloverPayBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.isOhmyapp
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.parseDouble
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

class BottomSheetDialogOhmyappSquarePay : BottomSheetDialogFragment,
    Interaction {
    constructor() {}

    /**
     * Holds the view binding. It is set in onCreateView, and binding throws if it is read before
     * then.
     */
    private var _binding: DirlogBottomSheetCloverPayBinding? = null
    private val binding get() = _binding!!

    /**
     * Collects every Rx subscription made here. onCreate binds it to the lifecycle, so
     * subscriptions are released with the fragment.
     */
    val disposable: AutoDisposable = AutoDisposable()
    var isCart: Boolean = false
    var activityName: String = ""
    /**
     * Passed through toMutableMapAny to the host's checkout call on both click paths.
     */
    var data: MutableMap<String, Any?> = mutableMapOf()
    var item: Map<String, Any> = mapOf()
    /**
     * Only the "total" entry is read, to fill the price label.
     */
    var inputData: MutableMap<String, Any?> = mutableMapOf()
    var preDocument: MutableMap<String, Any?> = mutableMapOf()
    var cardData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * checkOut rebuilds this before each charge. openSquareWebView passes it as it stands, which
     * may be empty or hold the last checkOut values.
     */
    var checkMap: MutableMap<String, Any?> = mutableMapOf()
    var orderId: String = ""
    var inOutStatus: String = "togo"

    /**
     * Captured once when the fragment is constructed, from the app-wide options.
     */
    private var appOption: AppOptions = App.appOptions


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DirlogBottomSheetCloverPayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Rebuilding here refreshes the card line whenever the sheet becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi() {
        binding.btnClose.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.backNav))

        addTo(
            RxView.clicks(binding.btnClose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                }, disposable
        )

        var gd = GradientDrawable()
        gd.setColor(Color.parseColor(appOption.main!!)) // Changes this drawbale to use a single color instead of a gradient
        gd.cornerRadius = dpToPx(10).toFloat()
        binding.btnSubscribe.background = gd

        binding.tvPaymentCard.isVisible = true
        binding.imageView18.isVisible = false

        // The total is parsed as a double, formatted with 2 as the second argument, and prefixed
        // with a dollar sign.
        binding.tvPrice.text = "$" + numberWithCommaWithPoint(inputData["total"].parseDouble(), 2)
        binding.tvPaymentCard.text = "CHANGE CARD & PAYMENT"

        // Spans from 0 to length, so the whole label is underlined.
        val spanString = SpannableString(binding.tvPaymentCard.text).apply {
            setSpan(UnderlineSpan(), 0, length, 0)
        }
        binding.tvPaymentCard.text = spanString
        binding.tvPaymentCard.setTextColor(Color.parseColor(appOption.main))

        // An Ohmyapp build with a blank ohmyServiceUrl reads ohmyUserInfo. Every other case reads
        // userInfo. checkOut repeats the same choice so both use the same user.
        val userInfo = if (isOhmyapp()) {
            if (appOption.ohmyServiceUrl!!.isBlank()) {
                appOption.ohmyUserInfo
            } else {
                appOption.userInfo
            }
        } else {
            appOption.userInfo
        }
        val userInfoJson = userInfo.toJsonObject()

        if (userInfoJson.has("cardData")) {
            val cardJosn = userInfoJson.getJSONObject("cardData")
            // Masks the card from brand, bin and last_4. For example, brand VISA, bin 411111 and
            // last_4 1234 give "VISA 4111 11** **** 1234". The bin must have at least four
            // characters for substring(0, 4).
            binding.tvCard.text = "${cardJosn["card_brand"]} " +
                    "${cardJosn["bin"].toString().substring(0, 4)} " +
                    "${cardJosn["bin"].toString().substring(4)}** **** " +
                    "${cardJosn["last_4"]}"

            // With a saved card, the main button charges it directly, and the underlined label
            // opens the flow in card-change mode.
            addTo(
                RxView.clicks(binding.btnSubscribe)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        checkOut()
                    }, disposable
            )
            addTo(
                RxView.clicks(binding.tvPaymentCard)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        openSquareWebView(isCart, true)
                    }, disposable
            )
        } else {
            // With no saved card, the label is greyed and gets no click handler. The main button
            // opens card entry instead.
            binding.tvCard.text = "Click the CHECKOUT button"
            binding.tvPaymentCard.setTextColor(Color.parseColor(appOption.disabled!!))

            addTo(
                RxView.clicks(binding.btnSubscribe)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        openSquareWebView(isCart)
                    }, disposable
            )
        }

    }

    /**
     * Registered as a property initializer, so the registration happens during construction,
     * before the fragment is created. A REFRESH_CODE result re-runs initUi to show the new card.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == REFRESH_CODE) {
                initUi()
            }
        }

    /**
     * Picks the host from activityName and casts activity or parentFragment to match. It passes
     * true as the third argument, where checkOut passes false. An unrecognised name reaches no
     * host but still dismisses the sheet.
     */
    private fun openSquareWebView(isCart: Boolean = false, isCardChange: Boolean = false) {
        when (activityName) {
            "OhmyDetailActivity" -> {
                (activity as OhmyDetailActivity).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), true, isCart, isCardChange, inOutStatus
                )
            }
            "OhmyCrudActivity" -> {
                (activity as OhmyCrudActivity).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), true, isCart, isCardChange, inOutStatus
                )
            }
            "OhmyMultiBasicFragment" -> {
                (parentFragment as OhmyMultiBasicFragment).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), true, isCart, isCardChange, inOutStatus
                )
            }
        }
        dismiss()
    }

    private fun checkOut() {
        // Clearing first keeps entries from an earlier call out of this request.
        checkMap.clear()

        val userInfo = if (isOhmyapp()) {
            if (appOption.ohmyServiceUrl!!.isBlank()) {
                appOption.ohmyUserInfo
            } else {
                appOption.userInfo
            }
        } else {
            appOption.userInfo
        }
        val userInfoJson = userInfo.toJsonObject()

        // Reads the user id from the nested "_id" object's "$oid" field. getJSONObject throws if
        // "_id" is absent.
        checkMap.put("userId", userInfoJson.getJSONObject("_id")["\$oid"])

        // A direct charge always uses the saved card, so no card change and an empty token are
        // sent.
        checkMap.put("isCardChange", false)
        checkMap.put("cardToken", "")
        checkMap.put("isCart", isCart)
        checkMap.put("inOutStatus", inOutStatus)

        // Uses the shorter host call. Cart, card-change and eat-in or to-go details reach the host
        // only through checkMap.
        when (activityName) {
            "OhmyDetailActivity" -> {
                (activity as OhmyDetailActivity).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), false, isCart
                )
            }
            "OhmyCrudActivity" -> {
                (activity as OhmyCrudActivity).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), false, isCart
                )
            }
            "OhmyMultiBasicFragment" -> {
                (parentFragment as OhmyMultiBasicFragment).ohmySquareCheckOut(
                    checkMap, data.toMutableMapAny(), false, isCart
                )
            }
        }
        dismiss()
    }

    /**
     * The dialog's subscription goes into the same disposable, so it ends with the fragment.
     */
    private fun showAlert(msg: String) {
        addTo(
            requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe(),
            disposable
        )
    }

    companion object {
        /**
         * A fixed tag for the fragment manager, used when the sheet is shown or looked up.
         */
        const val TAG = "BottomSheetDialogCard"
    }

    override fun onClick(v: View) {
        TODO("Not yet implemented")
    }
}
