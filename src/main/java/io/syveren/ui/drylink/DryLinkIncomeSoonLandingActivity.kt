/*
 * Static help screen: it inflates its layout, loads a fixed drawable into the landing image with
 * Glide, and closes itself when the toolbar's back button is tapped.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserLandingBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkIncomeSoonLandingActivity : BaseActivity() {
    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    private var mBinding: ActivityDryLinkUserLandingBinding? = null
    private val binding get() = mBinding!!
    private val list: MutableList<Map<*, *>> = emptyList<Map<*, *>>().toMutableList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserLandingBinding.inflate(layoutInflater)
        initActivityBinding()

        setContentView(binding.root)

        // Glide.with(this) ties the image load to this activity's lifecycle, so the request is
        // dropped when the activity is destroyed.
        Glide.with(this).load(R.drawable.image_faq).into(binding.ivLanding)

        // The click subscription is added to disposable so it is released with the activity's
        // other subscriptions.
        binding.toolbar.btnBack.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            }.addTo(disposable)
    }

    //////////////////////////////////////////////////////////////////////////////////
    private fun showAlert(msg: String) {
        // Converts the dialog to an observable and subscribes without handlers, tying the
        // subscription to this activity's disposable.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

}
