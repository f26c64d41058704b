/*
 * Lists the user's saved cards in a bottom sheet and makes the tapped card the payment card. The
 * opener passes the cards through setList, which copies them into list before the view exists.
 * DryLinkSelectCardDialogViewAdapter shows them and calls back onUpdateCardItemClick. That method
 * sends an updateCard event to the creditCard flow with the card's customer_uid. On a success
 * code, the host activity reloads through changeCard and the sheet closes.
 */
package io.syveren.ui.drylink

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetDryLinkUserPaymentBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.Interaction
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Bottom sheet listing the user's cards; the tapped card becomes the payment card ("updateCard")
 * and the host DryLinkUserCreditCardActivity reloads.
 */
class BottomSheetDialogCard : BottomSheetDialogFragment(), Interaction {
    companion object {
        const val TAG = "BottomSheetDialogCard"
    }

    private var mBinding: DirlogBottomSheetDryLinkUserPaymentBinding? = null
    private val binding get() = mBinding!!
    val disposable = AutoDisposable()
    private val list = mutableListOf<Map<*, *>>()

    private val appOption = App.appOptions

    /**
     * The caller's entries are copied into this sheet's own list, so later changes to the caller's
     * list do not reach the adapter.
     */
    fun setList(list: List<Map<*, *>>) {
        this.list.clear()
        this.list.addAll(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DirlogBottomSheetDryLinkUserPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button takes the app's navigation color; that string must parse as a color.
        binding.btnClose.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.btnClose.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }.addTo(disposable)
        binding.rvList.adapter = DryLinkSelectCardDialogViewAdapter(requireActivity(), list, this, disposable)
        binding.rvList.layoutManager = LinearLayoutManager(requireActivity())
    }

    override fun onUpdateCardItemClick(item: Map<*, *>) {
        super.onUpdateCardItemClick(item)
        val query = mutableMapOf<String, String>()
        try {
            // If cardData is absent or not a map, the cast fails and the error is logged, but the
            // request still goes out with an empty query.
            query["customer_uid"] = (item["cardData"] as Map<*, *>)["customer_uid"].toString()
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

        // appOption.sysLocale must be set; otherwise the !! throws before any request is made.
        HttpAppClient.getAppInstance().requestEventFlow(
            "Bearer ${appOption.token}",
            "creditCard",
            "updateCard",
            JSONObject(query),
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // On a failure, the toast is shown here and the error subscriber below only logs
                // the error.
                requireActivity().showToast(resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Code 1 is success and requires the host to be a DryLinkUserCreditCardActivity.
                // Any other code shows the server's message in an alert and leaves the sheet open.
                if (it.code == 1) {
                    (activity as DryLinkUserCreditCardActivity).changeCard()
                    dismiss()
                } else {
                    requireActivity().showAlertDialogNoTitle(it.message.toString()).toObservable().subscribe().addTo(disposable)
                }
            }, {
                Log.e(TAG, it.stackTraceToString())
            }).addTo(disposable)
    }

    override fun onClick(v: View?) {
    }
}
