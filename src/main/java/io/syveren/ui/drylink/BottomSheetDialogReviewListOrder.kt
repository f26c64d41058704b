/*
 * Bottom sheet with two sort buttons. Each click passes 0 or 1 to orderList on the parent
 * DryLinkUserReviewListFragment and then dismisses the sheet. Subscriptions go into an
 * AutoDisposable that onCreate binds to the lifecycle before onViewCreated subscribes.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetDryLinkReviewListOrderBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers

class BottomSheetDialogReviewListOrder : BottomSheetDialogFragment() {

    private var mBinding: DirlogBottomSheetDryLinkReviewListOrderBinding? = null
    /**
     * Non-null view access, valid only after onCreateView has inflated the layout.
     */
    private val binding: DirlogBottomSheetDryLinkReviewListOrderBinding get() = mBinding!!
    val disposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Binding here, before any clicks are subscribed, lets the AutoDisposable cover every
        // subscription made in onViewCreated.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DirlogBottomSheetDryLinkReviewListOrderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet must be hosted by a DryLinkUserReviewListFragment; otherwise this cast throws
        // as soon as the view is created.
        val fragment = parentFragment as DryLinkUserReviewListFragment
        // btn0 passes order 0 and btn1 passes order 1; each closes the sheet after the parent has
        // reordered.
        binding.btn0.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.orderList(0)
            dismiss()
        }.addTo(disposable)
        binding.btn1.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.orderList(1)
            dismiss()
        }.addTo(disposable)

    }
}
