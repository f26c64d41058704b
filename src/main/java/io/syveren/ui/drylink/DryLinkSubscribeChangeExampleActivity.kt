/*
 * Shows a landing screen with a fixed image loaded by Glide and a toolbar back button that closes
 * the activity. The view binding is inflated before setContentView, and every Rx subscription is
 * added to the disposable inherited from BaseActivity.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserLandingBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkSubscribeChangeExampleActivity: BaseActivity() {

    companion object {
        const val TAG = "DryLinkAuthActivity"
    }

    private var mBinding: ActivityDryLinkUserLandingBinding? = null
    /**
     * The non-null assertion throws if this is read before onCreate sets mBinding.
     */
    private val binding get() = mBinding!!

    private var list = mutableListOf<Map<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserLandingBinding.inflate(layoutInflater)
        // Runs after mBinding is set and before setContentView.
        initActivityBinding()
        setContentView(binding.root)

        Glide.with(this)
            .load(R.drawable.img_change)
            .into(binding.ivLanding)


        binding.toolbar.btnBack.let { btn ->
            RxView.clicks(btn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The tap is observed on the main thread, so finish runs there.
                    finish() // 해당 액티비티 종료
                }
                .addTo(disposable)
        }



    }

    private fun showAlert(msg: String) {
        // The dialog is subscribed with no handlers, and the subscription is kept in disposable so
        // it ends with the activity's subscriptions.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }




}
