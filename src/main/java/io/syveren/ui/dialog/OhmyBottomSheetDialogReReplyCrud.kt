/*
 * Shows a bottom sheet of actions for a comment or reply and sends the chosen action to the
 * activity that opened it. Before the sheet is shown, the caller sets item, parentItem and
 * activityName. onViewCreated reads them to pick the button labels, to show either the author's
 * delete button or the block and report buttons, and to wire the clicks. Each click calls
 * reReplyCrudItemClick on the host activity that activityName selects, passing the action string,
 * then dismisses the sheet. Click subscriptions are collected in disposable, which onCreate binds
 * to the fragment lifecycle.
 */
package io.syveren.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetCrudBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyReReplyActivityV2
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyBottomSheetDialogReReplyCrud : BottomSheetDialogFragment() {
    private var mBinding: DialogBottomSheetCrudBinding? = null
    /**
     * This non-null accessor works only between onCreateView and onDismiss, because mBinding is
     * null outside that span and the !! throws.
     */
    private val binding get() = mBinding!!
    private val appOption = App.appOptions
    /**
     * The token is chosen once, at construction, from the app mode, and the !! throws if that
     * token in App.appOptions is still null when the fragment is created.
     */
    private val token: String
    val disposable = AutoDisposable()
    /**
     * onViewCreated expects this map to contain _createUser._id.$oid; if either nested map is
     * missing, the cast fails there.
     */
    var item: Map<String, Any> = mutableMapOf()
    var metaData: Map<String, Any> = mutableMapOf()
    /**
     * A non-empty map marks the target as a reply and switches the labels to the reply variants;
     * the map is otherwise passed unchanged to the host callback.
     */
    var parentItem: Map<String, Any> = mutableMapOf()
    var metaCode = ""
    /**
     * Selects which host activity class receives the click; a name that matches no branch delivers
     * nothing, and the sheet only dismisses.
     */
    var activityName = ""

    init {
        token = if (isOhmyapp()) {
            appOption.ohmyToken!!
        } else {
            appOption.token!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Binding to the lifecycle means the button click subscriptions are disposed together with
        // the fragment.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogBottomSheetCrudBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cornerNumber = 10.dpToPx()

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.parseColor(appOption.bg));
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded; for example, 10 dp at density 3 gives 30 px.
        gradientDrawable.cornerRadii = floatArrayOf(
            cornerNumber, cornerNumber,
            cornerNumber, cornerNumber,
            0f, 0f, 0f, 0f
        )
        binding.lyConstraint.background = gradientDrawable

        if (parentItem.isNotEmpty()) {
            binding.btnDelete.text = resources.getString(R.string.label_delete_reply)
            binding.btnBlockItem.text = resources.getString(R.string.label_block_reply)
            binding.btnReportItem.text = resources.getString(R.string.label_report_reply)
            binding.btnBlockUser.text = resources.getString(R.string.label_block_user)
            binding.btnReportUser.text = resources.getString(R.string.label_report_user)
        } else {
            binding.btnDelete.text = resources.getString(R.string.label_delete)
            binding.btnBlockItem.text = resources.getString(R.string.label_block)
            binding.btnReportItem.text = resources.getString(R.string.label_report)
            binding.btnBlockUser.text = resources.getString(R.string.label_block_user)
            binding.btnReportUser.text = resources.getString(R.string.label_report_user)
        }

        // Each entry pairs a visible button with the action string sent to the host, and only
        // buttons added here get click handlers.
        val buttonList = mutableListOf<Map<String, Any>>()
        // The author of the item may delete it; everyone else may block or report it
        if (token.isNotEmpty() && ((item["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"] == getLoginUserId().getString("\$oid")) {
            binding.btnDelete.isVisible = true
            binding.btnBlockItem.isVisible = false
            binding.btnBlockUser.isVisible = false
            binding.btnReportItem.isVisible = false
            binding.btnReportUser.isVisible = false
            buttonList.add(mapOf("button" to binding.btnDelete, "value" to "delete"))
        } else {
            binding.btnDelete.isVisible = false
            binding.btnBlockItem.isVisible = true
            binding.btnBlockUser.isVisible = true
            binding.btnReportItem.isVisible = true
            binding.btnReportUser.isVisible = true
            buttonList.add(mapOf("button" to binding.btnBlockItem, "value" to "blockItem"))
            buttonList.add(mapOf("button" to binding.btnBlockUser, "value" to "blockUser"))
            buttonList.add(mapOf("button" to binding.btnReportItem, "value" to "reportItem"))
            buttonList.add(mapOf("button" to binding.btnReportUser, "value" to "reportUser"))
        }
        // The update button is hidden in both branches, so this sheet never offers an edit.
        binding.btnUpdate.isVisible = false
        // Delete and both block buttons first get the base0 color, while the report buttons keep
        // their layout color; in dark mode all five are then set to white.
        binding.btnDelete.setTextColor(Color.parseColor(appOption.base0))
        binding.btnBlockItem.setTextColor(Color.parseColor(appOption.base0))
        binding.btnBlockUser.setTextColor(Color.parseColor(appOption.base0))
        if (appOption.colorMode == "dark") {
            binding.btnDelete.setTextColor(Color.parseColor("#FFFFFF"))
            binding.btnBlockItem.setTextColor(Color.parseColor("#FFFFFF"))
            binding.btnBlockUser.setTextColor(Color.parseColor("#FFFFFF"))
            binding.btnReportItem.setTextColor(Color.parseColor("#FFFFFF"))
            binding.btnReportUser.setTextColor(Color.parseColor("#FFFFFF"))
        }

        buttonList.forEachIndexed { index, map ->
            val btn = map["button"] as AppCompatButton
            btn.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Both ReReply names target the same activity class and differ only in the
                    // last argument, true or false; each cast assumes the host really is that
                    // class and throws a ClassCastException otherwise.
                    when (activityName) {
                        "OhmyReReplyActivityV2" -> {
                            (activity as OhmyReReplyActivityV2).reReplyCrudItemClick(item, parentItem, map["value"].toString(), true)
                        }
                        "OhmyReReplyActivityV2Reply"-> {
                            (activity as OhmyReReplyActivityV2).reReplyCrudItemClick(item, parentItem, map["value"].toString(), false)
                        }
                        "OhmyDetailActivity" -> {
                            (activity as OhmyDetailActivity).reReplyCrudItemClick(item, parentItem, map["value"].toString())
                        }
                        "OhmyappDetailActivity" -> {
                            (activity as OhmyappDetailActivity).reReplyCrudItemClick(item, parentItem, map["value"].toString())
                        }
                        "OhmyappDetailOtherActivity" -> {
                            (activity as OhmyappDetailOtherActivity).reReplyCrudItemClick(item, parentItem, map["value"].toString())
                        }
                    }
                    // The sheet dismisses after every click, even when no branch matched.
                    dismiss()
                }.addTo(disposable)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the binding here means nothing may touch binding after dismissal.
        mBinding = null
        super.onDismiss(dialog)
    }
}
