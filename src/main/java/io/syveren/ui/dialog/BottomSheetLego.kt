/*
 * Bottom-sheet dialog that embeds an OhmyMultiBasicFragment, built from metaCode and preDocument,
 * into its container view. Callers must set metaCode and preDocument before the dialog's view is
 * created, because onViewCreated reads them once to build the child. The view binding is valid
 * only from onCreateView until onDismiss. The sheet's background is drawn in code with the app's
 * bg color.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetLegoBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.utils.dpToPx

class BottomSheetLego : BottomSheetDialogFragment() {

    var menuName = ""
    var metaCode = ""
    var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var mBinding: DialogBottomSheetLegoBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDismiss has cleared
     * mBinding.
     */
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    val disposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mBinding = DialogBottomSheetLegoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val radius = dpToPx(10)
        val gd = GradientDrawable()
        gd.setColor(Color.parseColor(appOption.bg))
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded.
        gd.cornerRadii = floatArrayOf(radius, radius, radius, radius,0f,0f,0f,0f)
        view.background = gd

        // metaCode is both the child's first argument and its fragment tag, and replace swaps out
        // whatever child already sits in R.id.container.
        childFragmentManager.beginTransaction().replace(R.id.container,
            OhmyMultiBasicFragment.newInstance(
                metaCode,
                null,
                fullscreen = false,
                showNavigationIcon = true,
                preDocument = preDocument),metaCode)
            .commit()

    }

    override fun onDismiss(dialog: DialogInterface) {
        mBinding = null
        super.onDismiss(dialog)
    }
}
