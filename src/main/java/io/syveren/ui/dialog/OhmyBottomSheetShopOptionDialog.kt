/*
 * Shows a product's options in a bottom sheet and feeds the picked one back to a multi-list host.
 * The opener sets item, optionAction, inputData and the pre and post documents before the view is
 * created. onViewCreated evaluates optionAction's data against them into option maps for
 * OhmyShopOptionItemAdapter. A tapped option comes back through onShopItemClick, which stores it
 * in inputData, copies inputData into the host fragment and runs the action.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataReturn
import io.syveren.utils.toListOfMaps

/**
 * Bottom sheet of a "shopOption" action: lists the product's option items (optionAction["data"],
 * resolved against item) the way OhmyShopOptionItemActivity lists them. The picked option goes into
 * inputData under optionAction["id"] ("shopOption" without one), then optionAction["action"] runs
 * on the host.
 */
class OhmyBottomSheetShopOptionDialog : BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogBottomSheetFilterBinding? = null
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    val disposable = AutoDisposable()

    var activityName = ""
    var metaCode = ""
    var item: MutableMap<String, Any?> = mutableMapOf()
    var optionAction: MutableMap<String, Any> = mutableMapOf()
    var inputData: MutableMap<String, Any?> = mutableMapOf()
    var preDocument: MutableMap<String, Any?> = mutableMapOf()
    var postDocument: MutableMap<String, Any?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogBottomSheetFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val radius = dpToPx(10).toFloat()
        val shape = GradientDrawable()
        shape.setColor(Color.parseColor(appOption.bg))
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        binding.lyConstraint.background = shape

        // getDataReturn receives item, the data spec and the documents. Its result is turned into
        // a list of maps, one for each option row the adapter shows.
        val options = getDataReturn(item, optionAction["data"], preDocument, inputData, postDocument = postDocument).toListOfMaps()
        binding.rvList.apply {
            // delimiter defaults to a spaced slash and currency to an empty string when
            // optionAction leaves them out.
            adapter = OhmyShopOptionItemAdapter(requireActivity(), disposable, options, this@OhmyBottomSheetShopOptionDialog, true,
                (optionAction["delimiter"] ?: " / ").toString(), (optionAction["currency"] ?: "").toString())
            layoutManager = LinearLayoutManager(requireActivity())
        }
    }

    override fun onShopItemClick(item: Map<*, *>) {
        super.onShopItemClick(item)
        // The key comes from optionAction's id, so option sheets with different ids keep separate
        // picks in inputData. Without an id, the pick is stored under shopOption.
        inputData[(optionAction["id"] ?: "shopOption").toString()] = item
        val action = optionAction["action"] as? Map<*, *>
        // Only an OhmyMultiBasicFragment host receives the pick and the action. With any other
        // host, the choice stays in this sheet's inputData and the sheet just closes.
        if (action != null && activityName == "OhmyMultiBasicFragment") {
            (requireParentFragment() as OhmyMultiBasicFragment).let {
                // inputData is copied into the host before action runs, so the action sees the
                // pick.
                it.inputData.putAll(inputData)
                it.action(action, 0, this.item)
            }
        }
        dismiss()
    }

    override fun onClick(v: View?) {
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBinding = null
        super.onDismiss(dialog)
    }
}
