/*
 * Hosts the calendar screen. It inflates the shared basic layout, fills its two status texts and
 * reads "metaCode" from the launching intent. On a fresh start only, it places an
 * OhmyCalendarFragment in mainContainer, tagged with that code.
 */
package io.syveren.ui.ohmyapp.calendar

import android.os.Bundle
import io.syveren.R
import io.syveren.databinding.ActivityOhmyBasicBinding
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding

class OhmyCalendarActivity : BaseActivity() {

    private var mBinding: ActivityOhmyBasicBinding? = null
    /**
     * Throws if read before onCreate sets mBinding.
     */
    private val binding get() = mBinding!!
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var metaCode:String

    companion object{
        const val TAG = "OhmyMultiBasicActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyBasicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(hasToolbar = false)

        binding.root.applySystemBarInsets()

        binding.desc.text=this.resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text=this.resources.getString(R.string.str_back_to_my_app)


        // A missing extra yields null, which toString turns into the text "null", so the fragment
        // tag is never null.
        this.metaCode  =this.intent.getStringExtra("metaCode").toString()

        // This runs only on the first onCreate, so after recreation the restored fragment is kept
        // under the metaCode tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, OhmyCalendarFragment.newInstance(), metaCode).commit()
        }

    }
}
