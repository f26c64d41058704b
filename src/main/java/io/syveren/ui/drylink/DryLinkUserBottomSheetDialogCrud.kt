/*
 * A bottom sheet with update and delete actions for item. The caller sets activityName and item
 * before showing it. A tap on either button calls a method on the host activity chosen by
 * activityName, passing the button's index, the item and the action string, and then closes the
 * sheet. The subscriptions are tied to the fragment's lifecycle through the AutoDisposable bound
 * in onCreate. The share button is hidden. The report and block buttons get labels but no click
 * handlers here, and metaCode and metaData are not read in this class.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetCrudBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkUserBottomSheetDialogCrud : BottomSheetDialogFragment() {


    private var mBinding: DirlogBottomSheetCrudBinding? = null
    /**
     * The non-null assertion throws if this is used before onCreateView.
     */
    private val binding get() = mBinding!!

    val disposable = AutoDisposable()

    // 액티비티 이름
    var activityName: String = ""
    var metaCode: String = ""
    var item: Map<String, Any> = mutableMapOf()
    var metaData: Map<String, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so that the theme applies when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // Binding to the fragment lifecycle lets the click subscriptions end with the fragment.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false; the fragment returns the root, and the dialog attaches it.
        mBinding = DirlogBottomSheetCrudBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnShare.text = resources.getString(R.string.str_share_emoji)
        binding.btnReport.text = resources.getString(R.string.str_report_emoji)
        binding.btnBlock.text = resources.getString(R.string.str_block_user_emoji)
        binding.btnUpdate.text = resources.getString(R.string.str_update_emoji)
        binding.btnDelete.text = resources.getString(R.string.str_delete_emoji)

        var btnList = mutableListOf<Map<Any, Any>>(
            mapOf("button" to binding.btnUpdate, "value" to "update"),
            mapOf("button" to binding.btnDelete, "value" to "delete")
        )

        // The share button is hidden, so it cannot be tapped.
        binding.btnShare.visibility = View.GONE
        btnList = mutableListOf()

        btnList.add(mapOf("button" to binding.btnUpdate, "value" to "update"))
        btnList.add(mapOf("button" to binding.btnDelete, "value" to "delete"))

        // The final list makes index 0 "update" and index 1 "delete". This index is what
        // customerCrudItemClick and designerCrudItemClick receive.
        btnList.forEachIndexed { index, btn ->
            RxView.clicks(btn["button"] as AppCompatButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // The host activity must be of the class each branch casts to, or the cast
                    // throws. For any other activityName, no callback runs, but the sheet still
                    // closes.
                    when (activityName) {
                        "DryLinkUserReviewListActivity_customer" ->
                            (activity as DryLinkUserReviewListActivity).customerCrudItemClick(index, item, btn["value"].toString())
                        "DryLinkUserReviewListActivity_designer" ->
                            (activity as DryLinkUserReviewListActivity).designerCrudItemClick(index, item, btn["value"].toString())
                        "DryLinkMyDryMemoActivity" ->
                            (activity as DryLinkMyDryMemoActivity).moreItemClick(item, btn["value"].toString())
                    }

                    // The sheet closes after every tap, whatever branch ran.
                    dismiss()
                }.addTo(disposable)
        }

    }

}
