/*
 * Bottom sheet whose three buttons call filterList with 0, 1 or 2 on the parent
 * DryLinkMyDryFragment and then close the sheet. The click subscriptions are collected in an
 * AutoDisposable that onCreate binds to the fragment lifecycle, ahead of onViewCreated.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetDryLinkMyDryFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers

class BottomSheetDialogMyDryFilter : BottomSheetDialogFragment() {
    private var mBinding: DirlogBottomSheetDryLinkMyDryFilterBinding? = null
    /**
     * Throws if touched before onCreateView or after mBinding is cleared.
     */
    private val binding: DirlogBottomSheetDryLinkMyDryFilterBinding get() = mBinding!!
    val disposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applying the custom bottom sheet theme here works because onCreate runs before the
        // dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DirlogBottomSheetDryLinkMyDryFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent must be a DryLinkMyDryFragment; any other parent, or none, makes this cast
        // throw when the view is created.
        val fragment = parentFragment as DryLinkMyDryFragment
        // The click stream is switched to the main thread so filterList runs there; button 0 maps
        // to filter value 0.
        binding.btn0.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.filterList(0)
            dismiss()
        }.addTo(disposable)

        binding.btn1.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.filterList(1)
            dismiss()
        }.addTo(disposable)

        binding.btn2.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.filterList(2)
            dismiss()
        }.addTo(disposable)

    }
}
