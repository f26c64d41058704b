/*
 * Hosts a CashUpGiftListFragment, created with an empty string argument, inside the mainContainer
 * of the shared ActivityOhmyBasicBinding layout. Before that it fills the desc and name texts from
 * string resources and applies system bar insets.
 */
package io.syveren.ui.cashup

import android.os.Bundle

import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

import org.json.JSONObject

class CashUpGiftListActivity : BaseActivity() {

    /**
     * Set at the start of onCreate, and the binding accessor throws while it is null.
     */
    private var mBinding: ActivityOhmyBasicBinding? = null
    private val binding get() = mBinding!!

    private var userInfo: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)

        initActivityBinding()
        applySystemBarInsets(binding.root)

        // Runs only on first creation; after a configuration change the restored fragment is kept.
        // Using replace keeps a single fragment in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, CashUpGiftListFragment.newInstance(""))
                .commit()
        }
    }

    companion object {
        const val TAG = "CashUpGiftListActivity"
    }
}
