/*
 * Shows the sheet's item maps in a RecyclerView and closes on the close button. The host fills the
 * list with setList before the view is built. The adapter reports a completed item back through
 * the Interaction callback, and the sheet forwards it to its parent fragment and dismisses itself.
 */
package io.syveren.ui.drylink

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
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
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Bottom sheet listing the customer's bookings (one per designer); completing one hands it to the
 * parent DryLinkUserSubscribeFragment's completeDry.
 */
class BottomSheetDialogPaymentList : BottomSheetDialogFragment(), Interaction {
    companion object {
        const val TAG = "BottomSheetDialogPaymentList"
    }

    private var mBinding: DirlogBottomSheetDryLinkUserPaymentBinding? = null
    private val binding get() = mBinding!!
    val disposable = AutoDisposable()
    /**
     * Filled only by setList and handed to the adapter in onViewCreated; nothing here notifies the
     * adapter of later changes, so call setList before the view is created.
     */
    private val list = mutableListOf<Map<*, *>>()

    private val appOption = App.appOptions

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
        // Color.parseColor throws IllegalArgumentException when backNav is not a valid color
        // string.
        binding.btnClose.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.btnClose.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }.addTo(disposable)
        // This fragment is the Interaction, so item callbacks from the adapter arrive in the
        // overrides below.
        binding.rvList.adapter = DryLinkUserPaymentDialogViewAdapter(requireActivity(), list, this, disposable)
        binding.rvList.layoutManager = LinearLayoutManager(requireActivity())
    }

    /**
     * The sheet must be shown as a child of a DryLinkUserSubscribeFragment; any other parent makes
     * the cast throw ClassCastException. completeDry runs before dismiss, so the parent gets the
     * item while the sheet is still attached.
     */
    override fun onDryLinkUserPaymentCompleteItemClick(item: Map<*, *>) {
        super.onDryLinkUserPaymentCompleteItemClick(item)
        (parentFragment as DryLinkUserSubscribeFragment).completeDry(item)
        dismiss()
    }

    override fun onClick(v: View?) {
    }
}
