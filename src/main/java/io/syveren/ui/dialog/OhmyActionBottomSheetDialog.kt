/*
 * Shows a bottom sheet of action rows and sends the tapped row's action back to the screen that
 * opened it. The opener fills activityName, item and actionItems through the put setters before
 * the view is created. onViewCreated hands actionItems and item to OhmyActionAdapter, which calls
 * back into onActionItemClick. That callback picks the host by activityName, casting the activity
 * or parent fragment, calls its action with item as the data, and dismisses.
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
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

/**
 * Bottom sheet of a "bottomSheet" action: one row per entry of actionItems, showing its "text".
 * A tapped row closes the sheet and runs its "action" on the host named by activityName, with
 * item as the row data.
 */
class OhmyActionBottomSheetDialog : BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogBottomSheetFilterBinding? = null
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    val disposable = AutoDisposable()

    var activityName = ""
    var metaCode = ""
    var item: MutableMap<String, Any?> = mutableMapOf()
    var metaData: MutableMap<String, Any?> = mutableMapOf()
    var actionItems: MutableList<Map<*, *>> = mutableListOf()

    /**
     * JvmName gives Java callers putX names, because the var properties already generate setX
     * methods with the same JVM signatures.
     */
    @JvmName("putActivityName")
    fun setActivityName(activityName: String) { this.activityName = activityName }
    @JvmName("putMetaCode")
    fun setMetaCode(metaCode: String) { this.metaCode = metaCode }
    @JvmName("putItem")
    fun setItem(item: MutableMap<String, Any?>) { this.item = item }
    @JvmName("putMetaData")
    fun setMetaData(metaData: MutableMap<String, Any?>) { this.metaData = metaData }
    @JvmName("putActionItems")
    fun setActionItems(actionItems: MutableList<Map<*, *>>) { this.actionItems = actionItems }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The disposable is bound in onCreate, before onViewCreated passes it to the adapter.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogBottomSheetFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The array gives x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order, so the last four zeros leave the bottom corners square.
        val radius = dpToPx(10).toFloat()
        val shape = GradientDrawable()
        // appOption.bg must be a color string that Color.parseColor accepts, or view setup throws.
        shape.setColor(Color.parseColor(appOption.bg))
        // Only the top corners are rounded.
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        binding.lyConstraint.background = shape

        binding.rvList.apply {
            // item is cast to a map with non-null values for the adapter. onActionItemClick later
            // passes this same map object as data.
            adapter = OhmyActionAdapter(requireActivity(), disposable, actionItems, this@OhmyActionBottomSheetDialog, itemData = item as Map<String, Any>)
            layoutManager = LinearLayoutManager(requireActivity())
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The binding is dropped on dismiss so a closed sheet does not keep its views.
        mBinding = null
        super.onDismiss(dialog)
    }

    override fun onActionItemClick(item: Map<*, *>, itemData: MutableMap<String, Any>) {
        super.onActionItemClick(item, itemData)
        // The row's "action" runs; a row that carries a "type" itself is the action. Any other row
        // only closes the sheet, and a host name not listed runs nothing.
        val action = item["action"] as? Map<*, *> ?: item.takeIf { it.containsKey("type") }
        // data is this sheet's item, not the parameter of the same name. For a row {text,
        // action:{type:...}} the inner action map runs; for a row {text, type:...} the row itself
        // runs.
        val data = this.item
        if (action != null) when (activityName) {
            "OhmyCrudActivity" -> (requireActivity() as OhmyCrudActivity).action(action, 0, data)
            "OhmyBasicFragment" -> (requireParentFragment() as OhmyBasicFragment).action(action, 0, data)
            "OhmyBasicCategoryFeedFragment" -> (requireParentFragment() as OhmyBasicCategoryFeedFragment).action(action, 0, data)
            "RowDialogActivity" -> (requireActivity() as RowDialogActivity).action(action, 0, data)
            "OhmyDetailActivity" -> (requireActivity() as OhmyDetailActivity).action(action, 0, data)
            "OhmyMultiBasicFragment" -> (requireParentFragment() as OhmyMultiBasicFragment).action(action, 0, data)
        }
        // The sheet is dismissed on every tap, whether or not an action was found.
        dismiss()
    }
}
