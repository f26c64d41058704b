/*
 * Shows a guide screen: Glide loads the guide drawable into ivLanding, and the toolbar back button
 * closes the activity. The click subscription goes into the inherited disposable, so it is
 * released with the activity's other subscriptions.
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

class DryLinkUserLandingActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserLandingBinding? = null
    private val binding get() = mBinding!!

    private var list: List<Map<*, *>> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserLandingBinding.inflate(layoutInflater)
        initActivityBinding()
        setContentView(binding.root)
        Glide.with(this).load(R.drawable.image_guide).into(binding.ivLanding)
        // Each back-button click calls finish on the main thread.
        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        } addTo disposable
    }

    /**
     * Shows a message dialog with no follow-up and keeps its subscription in disposable.
     */
    private fun showAlert(msg : String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }


    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

}
