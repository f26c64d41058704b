/*
 * Shows a bottom sheet with a reply button; pressing it asks the hosting
 * DryLinkUserReviewListActivity to run designerCrudItemClick with position 0, the item map and the
 * reply action, then closes the sheet. Callers fill item before showing it.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.DirlogBottomSheetDryLinkReplyBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkBottomSheetDialogReply : BottomSheetDialogFragment() {
    private var mBinding: DirlogBottomSheetDryLinkReplyBinding? = null
    /**
     * Valid only after onCreateView has set mBinding; reading it earlier throws.
     */
    private val binding get() = mBinding!!
    val disposable = AutoDisposable()
    var item = mutableMapOf<String, Any>()
    var activityName = ""
    var metaCode = ""
    var metaData = mutableMapOf<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The click subscription added in onViewCreated goes into this disposable, tied here to
        // the fragment lifecycle.
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mBinding = DirlogBottomSheetDryLinkReplyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast below throws if the sheet is shown from any other activity.
        RxView.clicks(binding.btnReply)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (activity as DryLinkUserReviewListActivity).designerCrudItemClick(
                    0,
                    item,
                    "reply"
                )
                dismiss()
            }.addTo(disposable)
    }
}
