/*
 * Shows a non-cancelable bottom sheet that hosts an OhmyMultiBasicFragment built from metaCode,
 * the caller's maps and flags, and on dismissal hands inputData, action and itemData to the host
 * named by activityName. Callers must set the fields before onCreate runs, because onCreate passes
 * them to the child. onCreate clears DocumentObject and adds the child. onCreateView sizes the
 * sheet when the dialog is shown. onViewCreated rounds the top corners, sets the peek height after
 * layout and swaps in a refreshed child.
 */
package io.syveren.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetLegoBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

class OhmyActionBottomSheetDialogLego : BottomSheetDialogFragment(), Interaction {
    private var mBinding: DialogBottomSheetLegoBinding? = null
    /**
     * Throws once onDismiss has set mBinding to null, so it is only usable between onCreateView
     * and dismissal.
     */
    private val binding get() = mBinding!!

    private val appOption = App.appOptions
    /**
     * Bound to this fragment's lifecycle in onCreate.
     */
    val disposable = AutoDisposable()

    /**
     * Must equal one of the six strings matched in onDismiss; any other value, including the empty
     * default, makes dismissal hand nothing back.
     */
    var activityName: String = ""
    var metaCode: String = ""
    var itemData = mutableMapOf<String, Any?>()
    var preDocument = mutableMapOf<String, Any?>()
    var inputData = mutableMapOf<String, Any?>()

    var isToolbar = true
    var isSurvey = false
    var isNested = false

    /**
     * Passed unchanged to the host's action call on dismiss, and stays empty unless a caller fills
     * it.
     */
    var action = mutableMapOf<String, Any?>()

    /**
     * The JVM name keeps this function from clashing with the setter Kotlin already generates for
     * the itemData property, which has the same signature; the other four work the same way.
     */
    @JvmName("putItemData")
    fun setItemData(itemData: MutableMap<String, Any?>) { this.itemData = itemData }
    @JvmName("putInputData")
    fun setInputData(inputData: MutableMap<String, Any?>) { this.inputData = inputData }
    @JvmName("putPreDocument")
    fun setPreDocument(preDocument: MutableMap<String, Any?>) { this.preDocument = preDocument }
    @JvmName("putActivityName")
    fun setActivityName(activityName: String) { this.activityName = activityName }
    @JvmName("putMetaCode")
    fun setMetaCode(metaCode: String) { this.metaCode = metaCode }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Clears the shared DocumentObject before the child fragment is created, so the child
        // starts without leftover entries.
        DocumentObject.clear()

        // The child is tagged with metaCode and attaches to mainContainer once this fragment's
        // view exists.
        childFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, OhmyMultiBasicFragment.newInstance(metaCode, null, isToolbar = isToolbar, isLego = true, preDocument = preDocument, inputData = inputData, isSurvey = isSurvey, isNested = isNested), metaCode)
            .commit()
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogBottomSheetLegoBinding.inflate(inflater, container, false)
        // The dialog already exists at this point, so this listener replaces the one set in
        // onCreateDialog, and the peek height comes from onViewCreated instead.
        dialog?.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
            // The cast throws if the sheet view is not found; otherwise the sheet is made as tall
            // as the display, for example 2400 px.
            val layoutParams = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
            // Stretch the sheet to the full screen height
            layoutParams.height = resources.displayMetrics.heightPixels
            bottomSheet!!.layoutParams = layoutParams
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back press and outside taps do not close the sheet, so it closes only when code
        // dismisses it.
        dialog.setCancelable(false)
        dialog.setOnShowListener {
            setupRatio(it as BottomSheetDialog)
        }
        return dialog
    }

    private fun setupRatio(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Peek height is half the root's measured height, for example 1800 px gives 900 px;
        // measuredHeight is 0 before layout.
        behavior.peekHeight = requireView().measuredHeight / 2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the call until after the first layout pass, so measuredHeight is set.
        view.post {
            val dialog = dialog as BottomSheetDialog
            setupRatio(dialog)
        }
        val myRadius = dpToPx(10).toFloat()
        val drawable = GradientDrawable()
        // parseColor throws IllegalArgumentException if appOption.bg is not a color string it
        // accepts.
        drawable.setColor(Color.parseColor(appOption.bg))
        // The values are x,y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the top corners are rounded by 10 dp.
        drawable.cornerRadii = floatArrayOf(
            myRadius,
            myRadius,
            myRadius,
            myRadius,
            0.0F,
            0.0F,
            0.0F,
            0.0F
            )
        binding.mainContainer.background = drawable
        // Swaps out the child added in onCreate for one built with the same flags and tag plus isRefresh = true.
        // State loss is allowed so the commit does not throw after state is saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, OhmyMultiBasicFragment.newInstance(metaCode, null, isToolbar = isToolbar, isLego = true, preDocument = preDocument, inputData = inputData, isSurvey = isSurvey, isNested = isNested, isRefresh = true), metaCode)
            .commitAllowingStateLoss()
    }


    override fun onDismiss(dialog: DialogInterface) {
        // The binding is released before the host is notified.
        mBinding = null
        super.onDismiss(dialog)
        // requireActivity and requireParentFragment throw if there is no such host, and each cast
        // throws if the host is not the named type.
        when (activityName) {
            "OhmyCrudActivity" -> requireActivity().let { (it as OhmyCrudActivity).inputData = inputData as MutableMap<String, Any>; it.action(action, itemData = itemData) }
            "OhmyBasicFragment" -> requireParentFragment().let { (it as OhmyBasicFragment).inputData = inputData; it.action(action, 0, itemData) }
            "OhmyBasicCategoryFeedFragment" -> requireParentFragment().let { (it as OhmyBasicCategoryFeedFragment).inputData = inputData; it.action(action, 0, itemData) }
            "RowDialogActivity" -> requireActivity().let { (it as RowDialogActivity).inputData = inputData; it.action(action, itemData = itemData) }
            "OhmyDetailActivity" -> requireActivity().let { (it as OhmyDetailActivity).inputData = inputData; it.action(action, itemData = itemData) }
            "OhmyMultiBasicFragment" -> requireParentFragment().let { (it as OhmyMultiBasicFragment).inputData = inputData; it.action(action, itemData = itemData) }
        }
    }

    override fun onClick(v: View) {
        TODO("Not yet implemented")
    }


}
