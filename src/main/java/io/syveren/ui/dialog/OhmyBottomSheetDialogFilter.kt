/*
 * Shows a bottom sheet that lists filter options from items and hands the tapped option to the
 * parent fragment. Callers set activityName, actionItem and items before the view is created. When
 * the adapter reports a tap, onBottomSheetFilterItemClick forwards the option with actionItem to
 * the parent, then dismisses. The view binding exists only from onCreateView until onDismiss
 * clears it.
 */
package io.syveren.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

class OhmyBottomSheetDialogFilter : BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogBottomSheetFilterBinding? = null
    /**
     * Throws if read before onCreateView or after onDismiss, because mBinding is null outside that
     * span.
     */
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    /**
     * Bound to the fragment lifecycle in onCreate and shared with the list adapter.
     */
    val disposable = AutoDisposable()
    /**
     * Only the two fragment class names checked in onBottomSheetFilterItemClick route a result;
     * any other value means a tap just closes the sheet.
     */
    var activityName = ""
    var metaCode = ""
    var actionItem: MutableMap<String, Any> = mutableMapOf()
    /**
     * Handed to the adapter as-is in onViewCreated, so it must be filled before the view is
     * created.
     */
    var items: MutableList<Map<*, *>> = mutableListOf()
    var metaData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * The explicit JVM name keeps this from clashing with the setter generated for the public var
     * of the same name.
     */
    @JvmName("putActivityName")
    fun setActivityName(activityName: String) { this.activityName = activityName }
    @JvmName("putActionItem")
    fun setActionItem(actionItem: MutableMap<String, Any?>) { this.actionItem = actionItem as MutableMap<String, Any> }
    @JvmName("putMetaCode")
    fun setMetaCode(metaCode: String) { this.metaCode = metaCode }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the theme takes effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogBottomSheetFilterBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radius = 10.dpToPx()

        val shape = GradientDrawable()
        shape.setColor(Color.parseColor(appOption.bg))
        // The array holds four x/y pairs, starting top-left and going clockwise, so only the
        // top-left and top-right corners get the 10dp radius.
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        binding.lyConstraint.background = shape

        val adapter = BottomSheetFilterAdapter(requireActivity(), disposable, items, this)
        val manager = LinearLayoutManager(requireActivity())

        binding.rvList.apply {
            this.adapter = adapter
            layoutManager = manager
        }
    }

    private fun setupRatio(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<View>(io.syveren.R.id.design_bottom_sheet) as View
        val behavior = BottomSheetBehavior.from<View>(bottomSheet)
        // Needs a measured view; for example, a view 800px tall peeks at 400px.
        behavior.peekHeight = requireView().measuredHeight/2
    }

    private fun getWindowHeight(): Int {
        // Calculate window height
        val displayMetrics = DisplayMetrics()
        (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun getBottomSheetDialogDefaultHeight(): Int {
        // For example, a 2000px window gives 800px.
        return getWindowHeight() * 40 / 100
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBinding = null
        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    override fun onBottomSheetFilterItemClick(item: Map<*, *>) {
        super.onBottomSheetFilterItemClick(item)
        // The parent is cast to the type the name gives, so a different parent type throws
        // ClassCastException.
        if(activityName == "OhmyBasicFragment"){
            (parentFragment as OhmyBasicFragment).bottomSheetFilter(item, actionItem)
        } else if (activityName == "OhmyBasicCategoryFeedFragment") {
            (parentFragment as OhmyBasicCategoryFeedFragment).bottomSheetFilter(item, actionItem)
        }

        dismiss()


    }



}
